/*
 * Sets the status-bar color and icon style of one Activity's window, and acts only when dark mode
 * is requested. It tries, in order, a reflected window extra flag, a reflected meizuFlags bit, and
 * the platform LIGHT_STATUS_BAR flag. The first attempt also reads a version through a getprop
 * subprocess, which decides whether the method stops there or goes on.
 */
package app.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StatusBarStyler {
    public Activity activity;
    public List<Activity> activities = new ArrayList<>();


    public StatusBarStyler(Activity activity) {
        this.activity = activity;
        activities.add(activity);
    }

    /**
     * 设置状态栏样式适用于 Activity Window 设置 决定状态栏的字体和颜色
     * @param inDarkMode 是否是暗黑模式 boolean
     * @param statusBarColor 状态栏颜色 int
     */
    public void applyStatusBarStyle(final boolean inDarkMode,final int statusBarColor) {
        final Activity activity = this.activity;

        // Color.TRANSPARENT is also 0, so a transparent bar cannot be requested and comes out
        // white.
        final int color = statusBarColor == 0 ? Color.WHITE : statusBarColor;

        // When inDarkMode is false, nothing below runs and the window is left unchanged.
        if (inDarkMode) {  // 仅在暗黑模式下处理

            boolean could_set_miui_style = false; // 是否能设置 miui 的状态栏样式
            Class<? extends Window> clazz;

            Window window = activity.getWindow();
            if (window != null) {
                clazz = window.getClass();
                // The flag constant and setExtraFlags(int, int) are found by reflection; any
                // missing class, field or method, or a failed invoke, is caught and leaves this
                // attempt unavailable.
                try {
                    Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    int darkModeFlag = field.getInt(layoutParams);
                    Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                    could_set_miui_style = true;
                } catch (Exception e) {
                    could_set_miui_style = false;
                }
            }

            if (could_set_miui_style) {

                int value = -1;
                BufferedReader input = null;
                String line = null;
                try {
                    // Only the first output line is read; an IOException is logged and leaves line
                    // null.
                    Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
                    input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                    line = input.readLine();
                    input.close();
                    process.destroy();
                } catch (IOException ex) {
                    Log.e("MIUITypeUtils", "Unable to read sysprop " + "ro.miui.ui.version.name", ex);
                    line = null;
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            Log.e("MIUITypeUtils", "Exception while closing InputStream", e);
                        }
                    }

                }
                if (line != null) {
                    try {
                        // The first character is dropped and the rest parsed, so V12 gives 12; an
                        // empty line or a non-numeric remainder is logged and value stays -1.
                        value = Integer.parseInt(line.substring(1));
                    } catch (Exception e) {
                        Log.e("MIUITypeUtils", "get miui version code error, version : " + line);
                        Log.e("MIUITypeUtils", Log.getStackTraceString(e));
                    }
                }

                // Below 9, including -1 when the version was unread, only the color is set and the
                // method returns; 9 or more, such as 12, goes on to the attempts below.
                if (value < 9) {
                    activity.getWindow().setStatusBarColor(color);
                    return;
                }

            }

            boolean could_set_meizu_style = false; // 是否能设置 魅族 的状态栏样式
            Window window1 = activity.getWindow();
            if (window1 != null) {
                // If either reflected field is absent, the exception is caught and this attempt is
                // unavailable.
                try {
                    WindowManager.LayoutParams lp = window1.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    // OR keeps the existing bits: flags 0b0001 with bit 0b1000 become 0b1001.
                    value |= bit;
                    meizuFlags.setInt(lp, value);
                    window1.setAttributes(lp);
                    could_set_meizu_style = true;
                } catch (Exception e) {
                    could_set_meizu_style = false;
                }
            }
            // Success here sets the color and returns without adding the platform flag.
            if (could_set_meizu_style) {
                activity.getWindow().setStatusBarColor(color);
                return;
            }

            // 其余情况 ： 设置状态栏颜色 设置状态栏字体
            Window window2 = activity.getWindow();
            window2.setStatusBarColor(color);
            // setSystemUiVisibility replaces the whole flag set, so any other system-UI flags on
            // the decor view are cleared.
            View decorView = window2.getDecorView();
            // 设置暗色状态栏字体
            decorView.setSystemUiVisibility(0 | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return;
        }


    }
}
