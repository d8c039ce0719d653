/*
 * Serves both as a helper for tests and as a runnable start check. startApplication resets statics
 * left by earlier tests, fixes ANDROID_ID and wires ClipboardAccessService so that bindService
 * calls get its binder; other tests call it in their setup. idleUntil is the polling wait they
 * use. The start test launches an activity chosen by system properties and runs the looper. It
 * then draws the decor view into a PNG and prints the visible texts. main runs it directly and
 * exits with 0 or 1.
 */
package com.system.filetransfer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.media.notify.TransferTask;
import app.nearby.DatabaseManager;

import com.system.filetransfer.service.ClipboardAccessService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The app's start in its host (Robolectric): the manifest's Application is created and its
 * onCreate runs, then the launcher activity (or the one named by -Dstart.activity, with an
 * optional -Dstart.data URI and -Dstart.extra=key=value) is launched; the screen is drawn to a PNG
 * and the texts it shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {
    /**
     * Kept between calls so the previous service can be destroyed before the next one is built.
     */
    private static ServiceController<ClipboardAccessService> clipboardService;

    /**
     * Gives the device its ANDROID_ID (as a phone has one), then creates the manifest's
     * Application, whose onCreate runs for real.
     */
    public static void startApplication() {
        // A new process: statics that outlive one test's Application start over.
        TransferTask.instance.listener = null;
        TransferTask.instance.reset();
        DatabaseManager.shared.database = null;
        try {
            // FileProvider caches its path roots per authority in a static map. Clearing it stops
            // a new Application from reusing roots resolved against the previous one.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the setup rather than leaving the cache in place.
            throw new AssertionError(e);
        }
        // -Dstart.androidId overrides the id; otherwise a fixed default keeps runs repeatable.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, System.getProperty("start.androidId", "5eed0c0ffee0a11d"));
        android.app.Application application = RuntimeEnvironment.getApplication();
        // The host creates a bound service and hands its binder to bindService callers.
        Intent service = new Intent(application, ClipboardAccessService.class);
        if (clipboardService != null) {
            clipboardService.destroy();
        }
        // create runs only onCreate, so onBind is called by hand to get the binder.
        clipboardService = Robolectric.buildService(ClipboardAccessService.class, service).create();
        IBinder binder = clipboardService.get().onBind(service);
        // From here on, bindService with this intent connects to that binder without a real
        // service start.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(), binder);
    }

    /**
     * Runs the main looper (and lets background work go on) until the condition holds, or fails
     * after the timeout.
     */
    public static void idleUntil(String what, BooleanSupplier condition, long timeoutMillis) {
        // The deadline is checked only after one looper pass and one test of the condition, so a
        // condition that already holds succeeds even with a timeout of 0.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The pause lets background threads move forward between passes of the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void start() throws Exception {
        startApplication();
        String name = System.getProperty("start.activity", "com.system.filetransfer.ui.activity.MainActivity");
        Class<? extends Activity> activityClass = Class.forName(name).asSubclass(Activity.class);
        // A launcher-style intent by default; start.data replaces it with ACTION_VIEW on that URI.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String data = System.getProperty("start.data");
        if (data != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        }
        String extra = System.getProperty("start.extra");
        if (extra != null) {
            // Splits at the first '=': "mode=dark=1" gives key "mode" and value "dark=1". Without
            // an '=', indexOf returns -1 and substring throws.
            int eq = extra.indexOf('=');
            intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
        }
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Twenty passes with 50 ms sleeps, about a second, so work that background threads post
        // after setup lands before drawing.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view, which follows the screen set in @Config. The NATIVE
        // graphics mode on the class is what makes draw give real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Defaults to target/start.png, resolved against the working directory unless -Dstart.png
        // is set.
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, so texts inside it are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, each indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Exits with 0 only when every test passed, so a script can check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
