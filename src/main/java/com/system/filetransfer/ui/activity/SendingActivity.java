/*
 * Runs the sending screen, which shares the chosen files through a local HTTP server on port 15315
 * and advertises that server as a network service, so another device can connect by pairing code
 * or by QR link. The static startSession and stopSession build and tear down the AppSession state:
 * server, service registration, code and file list. webServerResponder answers the server's
 * requests from TransferTask and AppSession. onCreate puts shared uris into the transfer task,
 * starts the session, shows the code and a QR image of the connect link, pushes the link to a
 * preselected device and fills the device information list. Leaving through the exit dialog stops
 * the session and finishes the activity.
 */
package com.system.filetransfer.ui.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.system.filetransfer.Application;
import com.system.filetransfer.R;
import com.system.filetransfer.adapter.DeviceInformationRecyclerViewAdapter;
import com.system.filetransfer.bean.DeviceInformationItemBean;
import com.system.filetransfer.bean.FilePreviewBean;
import com.system.filetransfer.bean.OFUUID;
import com.system.filetransfer.bean.SendFileBean;
import com.system.filetransfer.bean.ServiceMessageBean;
import com.system.filetransfer.bean.ServiceMessageContentBean;
import com.system.filetransfer.bean.WebServerResponseBean;
import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.transfer.core.AdHolder;
import app.AppMode;
import app.StringUtils;
import app.nearby.FileServer;
import app.nearby.NsdServiceRegistrar;
import app.nearby.PurchaseStore;
import app.nearby.ServiceMatcher;
import app.media.notify.TransferTask;
import app.filetransfer.ui.task.AppSession;
import app.clipboard.CoroutineUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public class SendingActivity extends AppCompatActivity implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Set by startSession from the "config" preferences and read by webServerResponder on each
     * request; a password is asked for only when this is true and currentPassword is non-empty.
     */
    public static boolean usePassword;
    /**
     * A null or empty value turns the password check off, even when usePassword is true.
     */
    public static String currentPassword;

    /** Answers the bind, task, getFiles and download requests of the local web server. */
    public static final ServiceMatcher webServerResponder = new ServiceMatcher() {
        // Called for the requests that matches accepts. The password check runs first for all four
        // routes, so even /bind is refused when the password is wrong.
        @Override
        public NanoHTTPD.Response resolve(FileServer webServerService, NanoHTTPD.IHTTPSession session) {
            try {
                String password = SendingActivity.currentPassword;
                if (SendingActivity.usePassword && password != null && password.length() > 0) {
                    // Only the first value of the password parameter counts; with
                    // ?password=a&password=b, "a" is compared.
                    List<String> values = session.getParameters().get("password");
                    String receivedPassword;
                    if (values != null) {
                        receivedPassword = CollectionsKt.first(values);
                    } else {
                        receivedPassword = null;
                    }
                    // Both sides are compared as UTF-8 bytes with MessageDigest.isEqual; a missing
                    // parameter counts as a mismatch.
                    if (receivedPassword == null || !MessageDigest.isEqual(receivedPassword.getBytes(StandardCharsets.UTF_8),
                            password.getBytes(StandardCharsets.UTF_8))) {
                        // newFixedLengthResponse with only a text gives status 200, so a refused
                        // client has to read code 1001 from the JSON body.
                        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(new WebServerResponseBean<>(1001, "Invalid Password", null).toJson());
                        response.setMimeType("application/json");
                        return response;
                    }
                }
                NanoHTTPD.IHTTPSession httpSession = session;
                if ("/bind".equals(httpSession.getUri())) {
                    Equipment current = Equipment.Companion.getCurrent();
                    // Code 0 with this device's Equipment as payload, so the client learns which
                    // device it connected to.
                    NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(new WebServerResponseBean<>(0, "success", current).toJson());
                    response.setMimeType("application/json");
                    return response;
                }
                if ("/task".equals(httpSession.getUri())) {
                    // The task id is sent as it is, null included.
                    String taskId = TransferTask.instance.taskId;
                    NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(new WebServerResponseBean<>(0, "success", taskId).toJson());
                    response.setMimeType("application/json");
                    return response;
                }
                if ("/getFiles".equals(httpSession.getUri())) {
                    // These maps carry the fid values that /download looks up, and they are null
                    // after stopSession.
                    List files = AppSession.fileMaps;
                    NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(new WebServerResponseBean<>(0, "success", files).toJson());
                    response.setMimeType("application/json");
                    return response;
                }
                // Any path under /download/ is served; the file is chosen by the fid query
                // parameter, not by the rest of the path.
                if (StringsKt.startsWith(httpSession.getUri(), "/download/", false)) {
                    List<String> values = httpSession.getParameters().get("fid");
                    String fid;
                    if (values != null) {
                        fid = CollectionsKt.first(values);
                    } else {
                        fid = null;
                    }
                    // A download with no fid returns null. A fid that no task element has gets a
                    // not-found response.
                    if (fid != null) {
                        // The first task element whose id equals fid is the one served.
                        Iterator<SendFileBean> iterator = TransferTask.instance.copyElements().iterator();
                        SendFileBean file = null;
                        while (iterator.hasNext()) {
                            SendFileBean candidate = iterator.next();
                            if (fid.equals(candidate.getId())) {
                                file = candidate;
                                break;
                            }
                        }
                        if (file != null) {
                            // The mime type comes from the content resolver and falls back to
                            // application/octet-stream when the resolver has none.
                            String type = Application.Companion.getContext().getContentResolver().getType(file.getUri());
                            String fileMimeType = type == null ? "application/octet-stream" : type;
                            // content uris are opened through the resolver; any other scheme is
                            // read as a file path further down.
                            if ("content".equals(file.getUri().getScheme())) {
                                InputStream inputStream = Application.Companion.getContext().getContentResolver().openInputStream(file.getUri());
                                // The size can be -1 when it can't be read, and that value goes to
                                // serveFile as the length.
                                long contentSize = new FileSizeLookup(file).invoke().longValue();
                                int hashCode = file.getUri().hashCode();
                                // The ETag is derived from the size and the uri of the file
                                int tag = Long.valueOf(contentSize).hashCode() + hashCode;
                                CoroutineUtils.checkRadix(16);
                                // Example: size 2048 and uri hash 100 give 2048 + 100 = 2148, hex
                                // "864". An unknown size of -1 hashes to 0, leaving only the uri
                                // hash. A negative sum gives a leading minus sign.
                                String etag = Integer.toString(tag, 16);
                                NanoHTTPD.Response response;
                                // When the resolver returns no stream, the client gets not-found
                                // rather than an exception.
                                if (inputStream != null) {
                                    Map<String, String> headers = httpSession.getHeaders();
                                    response = webServerService.serveFile(httpSession.getUri(), headers, fileMimeType, etag, inputStream, contentSize);
                                } else {
                                    response = FileServer.notFoundResponse();
                                }
                                return response;
                            }
                            // For any other scheme, for example a file uri, the uri path is read
                            // as a local file; a null path or a missing file gives not-found.
                            String path = file.getUri().getPath();
                            if (path != null) {
                                File diskFile = new File(path);
                                if (diskFile.exists()) {
                                    FileInputStream fileInputStream = new FileInputStream(diskFile);
                                    long length = diskFile.length();
                                    int hashCode = file.getUri().hashCode();
                                    // The ETag follows the same rule as for content uris, with the
                                    // file length in place of the stat size.
                                    int tag = Long.valueOf(length).hashCode() + hashCode;
                                    CoroutineUtils.checkRadix(16);
                                    String etag = Integer.toString(tag, 16);
                                    Map<String, String> headers = httpSession.getHeaders();
                                    return webServerService.serveFile(httpSession.getUri(), headers, fileMimeType, etag, fileInputStream, length);
                                }
                            }
                            return FileServer.notFoundResponse();
                        }
                        // No task element has this fid.
                        return FileServer.notFoundResponse();
                    }
                }
                return null;
            } catch (Throwable thrown) {
                // Checked exceptions from the resolver and the file streams leave unchanged, with
                // no wrapper.
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public boolean matches(FileServer webServerService, NanoHTTPD.IHTTPSession session) {
            NanoHTTPD.IHTTPSession httpSession = session;
            if ("/bind".equals(httpSession.getUri())) {
                return true;
            }
            if ("/task".equals(httpSession.getUri())) {
                return true;
            }
            if ("/getFiles".equals(httpSession.getUri())) {
                return true;
            }
            if (StringsKt.startsWith(httpSession.getUri(), "/download/", false)) {
                return true;
            }
            return false;
        }
    };

    /**
     * Created in onCreate; the recycler view shows deviceInformationList through it.
     */
    public DeviceInformationRecyclerViewAdapter deviceInformationAdapter;
    /**
     * Built in onCreate and added to the ad container; AdLoadCoroutine sizes and loads it later.
     */
    public AdView adView;
    /**
     * An id-to-view map created on first use by findCachedView.
     */
    public HashMap viewCache;
    /**
     * Empty until onCreate fills in the five device information rows.
     */
    public List<DeviceInformationItemBean> deviceInformationList = EmptyList.INSTANCE;

    /**
     * Starts the sharing session once (SendingActivity and SendingServerActivity share it): the
     * password settings the responder reads, the file server on port 15315 and the network
     * service. Returns the new pairing code, or null when the session is already running.
     */
    public static String startSession(Context context) {
        // Read here rather than in the responder, so a changed password applies from the next
        // time a sharing screen is created.
        SharedPreferences sharedPreferences = Application.Companion.getContext().getSharedPreferences("config", 0);
        // A missing key means no password check and a null password.
        usePassword = sharedPreferences.getBoolean("SettingsKeyUsePassword", false);
        currentPassword = sharedPreferences.getString("SettingsKeyCurrentPassword", null);

        // The server lives across screens until stopSession clears this field, so only the first
        // start creates one.
        if (AppSession.transferClient == null) {
            // Port 15315 is also the one given to the service registration below and built into
            // the QR link in onCreate.
            FileServer fileServer = new FileServer(15315);
            fileServer.interceptor = SendingActivity.webServerResponder;
            try {
                // Only an Error is caught and printed here. Any other throwable reaches the
                // caller, unchecked.
                fileServer.start();
            } catch (Error error) {
                System.out.println(error);
            } catch (IOException exception) {
                throw sneakyThrow(exception);
            }
            // The server is stored even when its start ended in a caught Error, so later starts
            // don't retry it until stopSession runs.
            AppSession.transferClient = fileServer;
        }
        // The code and registration are also made once per session; a second screen gets null back
        // and reads AppSession.currentUrl instead.
        if (AppSession.transferSession == null) {
            Equipment me = Equipment.Companion.getCurrent();
            String code = me.code();
            // Example: model "M1" and code "1234" give the service name "M1_1234".
            String serviceName = me.getModel() + "_" + code;
            Pair[] pairs = new Pair[4];
            // These four values go into the service's TXT record, so a browsing device can show
            // who is sharing before it connects.
            pairs[0] = new Pair<>("uuid", me.getId());
            pairs[1] = new Pair<>("name", me.getName());
            pairs[2] = new Pair<>("model", me.getModel());
            pairs[3] = new Pair<>("code", code);
            Map txtRecord = MapsKt.mapOf(pairs);
            // Peers find the file server through this service type and port.
            NsdServiceRegistrar registerer = new NsdServiceRegistrar(serviceName, "_hypobenthos._tcp", 15315, txtRecord);
            CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, new WebServerStarter(context, registerer, null), 3, null);
            // Stored before the registration coroutine runs, so a quick second start does not
            // start another one.
            AppSession.transferSession = registerer;
            // currentUrl holds the pairing code, not a url; onCreate shows it on every screen of
            // the session.
            AppSession.currentUrl = code;
            return code;
        }
        return null;
    }

    /**
     * Stops the session that startSession began and empties the transfer task.
     */
    public static void stopSession() {
        // Each step skips what is already gone, so with no session running this only clears the
        // fields.
        NanoHTTPD server = AppSession.transferClient;
        if (server != null) {
            server.stop();
        }
        // Each shared session field is nulled, so the next startSession builds a
        // new server, registration and code.
        AppSession.transferClient = null;
        NsdServiceRegistrar registrar = AppSession.transferSession;
        if (registrar != null) {
            registrar.unregister();
        }
        AppSession.transferSession = null;
        AppSession.currentUrl = null;
        AppSession.fileMaps = null;
        TransferTask task = TransferTask.instance;
        // The transfer task is reset only when it has an id.
        if (task.taskId != null) {
            task.reset();
        }
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            GlobalScope globalScope = GlobalScope.INSTANCE;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_sending);
            // Ads are initialized before the banner is created; the banner is sized and loaded
            // later, in AdLoadCoroutine, and only for a device without the pro version.
            MobileAds.initialize(this, EmptyAdListener.INSTANCE);
            adView = new AdView(this);
            ((ConstraintLayout) findCachedView(R.id.ad_view_container)).addView(adView);
            // The purchase check is launched on the global scope rather than run inline.
            CoroutineUtils.launch(globalScope, null, null, new OnCreateCoroutine(null), 3, null);

            Intent intent = getIntent();
            if (intent != null && (intent.getAction() != null && "android.intent.action.SEND".equals(intent.getAction())
                    || "android.intent.action.SEND_MULTIPLE".equals(intent.getAction()))) {
                // appMode later decides where the exit dialog leads.
                StringUtils.appMode = AppMode.ShareExtension;
                Iterable uris = CoroutineUtils.extractUris(intent);
                if (uris != null) {
                    ArrayList<SendFileBean> items = new ArrayList<>(CoroutineUtils.collectionSizeOrDefault(uris, 10));
                    for (Uri uri : (Iterable<Uri>) uris) {
                        // Each shared uri gets a fresh UUID as its id; that id is the fid clients
                        // pass to /download.
                        String id = OFUUID.Companion.getUUID();
                        items.add(new SendFileBean(uri, id));
                    }
                    TransferTask.instance.addElements(items);
                    // fileMaps mirrors the items in order as fid-and-name maps, which /getFiles
                    // returns.
                    ArrayList fileMaps = new ArrayList<>(CoroutineUtils.collectionSizeOrDefault(items, 10));
                    for (SendFileBean file : items) {
                        ContentResolver contentResolver = getContentResolver();
                        FilePreviewBean previewInformation = file.previewInformation(contentResolver);
                        Pair[] pairs = new Pair[2];
                        pairs[0] = new Pair<>("fid", file.getId());
                        String name;
                        // A missing preview or name becomes an empty name, so every map has both
                        // keys.
                        if (previewInformation == null || (name = previewInformation.getName()) == null) {
                            name = "";
                        }
                        pairs[1] = new Pair<>("name", name);
                        fileMaps.add(MapsKt.mapOf(pairs));
                    }
                    AppSession.fileMaps = fileMaps;
                }
            }

            // Non-null only on the first screen of a session; SetCodeTextCoroutine then sets the
            // text again on the main dispatcher.
            String code = startSession(this);
            if (code != null) {
                CoroutineUtils.launch(globalScope, Dispatchers.getMain(), null, new SetCodeTextCoroutine(code, null), 2, null);
            }

            // currentUrl is set for any running session, so a screen opened into an existing
            // session still shows its code.
            if (AppSession.currentUrl != null) {
                TextView codeTextView = (TextView) findCachedView(R.id.codeTextView);
                codeTextView.setText(AppSession.currentUrl);
                TextView messageTextView = (TextView) findCachedView(R.id.messageTextView);
                String prompt = getString(R.string.send_sending_prompt);
                String message = String.format(prompt, Arrays.copyOf(new Object[]{AppSession.currentUrl}, 1));
                messageTextView.setText(message);
            }

            TransferTask task = TransferTask.instance;
            task.start();

            Equipment.Companion companion = Equipment.Companion;
            String ip = companion.getIPv4();
            // With no IPv4 address the link falls back to localhost, which names only this device.
            String host = ip == null ? "localhost" : ip;
            String address = new URL("http", host, 15315, "").toString();
            byte[] bytes = address.getBytes(Charsets.UTF_8);
            // URL_SAFE | NO_WRAP is the form the link's readers decode: no '+', '/' or line feed.
            String base64 = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
            String link = "octofile://connect?d=" + StringsKt.replace(base64, "\n", "", false);

            // One QR bitmap is used for both the small image and the zoomable viewer.
            Bitmap qrCode = CoroutineUtils.createQrCode(link, 375);
            ((AppCompatImageView) findCachedView(R.id.codeImageView)).setImageBitmap(qrCode);
            ((PhotoView) findCachedView(R.id.imageViewer)).setImageBitmap(qrCode);
            ((AppCompatImageView) findCachedView(R.id.codeImageView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Tapping the small code image shows the viewer; the Back key hides it again
                    // (see onKeyDown).
                    ImageView imageViewer = (PhotoView) SendingActivity.this.findCachedView(R.id.imageViewer);
                    imageViewer.setVisibility(View.VISIBLE);
                }
            });
            ((PhotoView) findCachedView(R.id.imageViewer)).setOnClickListener(HideOnClickListener.INSTANCE);

            // The link is pushed once to a device chosen before this screen opened; the field is
            // cleared right after the launch, so a rebuilt screen does not push again.
            Equipment currentEquipment = AppSession.currentEquipment;
            if (currentEquipment != null) {
                String pushTitle = getString(R.string.send_sending_push_title);
                // The title format receives this device's name and model and the number of files
                // in the task.
                String title = String.format(pushTitle,
                        Arrays.copyOf(new Object[]{companion.getCurrent().getName(), companion.getCurrent().getModel(),
                                Integer.valueOf(task.size())}, 3));
                ServiceMessageContentBean content = new ServiceMessageContentBean(link);
                String id = currentEquipment.getId();
                ServiceMessageBean serviceMessage = new ServiceMessageBean(id, title, content);
                CoroutineUtils.launch(globalScope, null, null, new PushUrlSender(serviceMessage, link, currentEquipment, null), 3, null);
                AppSession.currentEquipment = null;
            }

            // Asks for the push token; FcmTokenListener registers it on the main thread once the
            // task completes.
            FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
            Task<InstanceIdResult> tokenTask = instance.getInstanceId();
            tokenTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, FcmTokenListener.INSTANCE);

            String unknown = getString(R.string.device_information_value_unknown);
            String ipv4 = companion.getIPv4();
            // A missing address shows the unknown label instead.
            if (ipv4 == null) {
                ipv4 = getString(R.string.device_information_value_unknown);
            }
            String ipv6 = companion.getIPv6();
            if (ipv6 == null) {
                ipv6 = getString(R.string.device_information_value_unknown);
            }

            DeviceInformationItemBean[] items = new DeviceInformationItemBean[5];
            String ssidTitle = getString(R.string.device_information_ssid);
            // The SSID row always shows the unknown label, since no SSID is read here.
            items[0] = new DeviceInformationItemBean(ssidTitle, unknown);
            String nameTitle = getString(R.string.device_information_name);
            String name = companion.getCurrent().getName();
            items[1] = new DeviceInformationItemBean(nameTitle, name);
            String modelTitle = getString(R.string.device_information_model);
            String model = companion.getCurrent().getModel();
            items[2] = new DeviceInformationItemBean(modelTitle, model);
            String ipv4Title = getString(R.string.device_information_ipv4);
            items[3] = new DeviceInformationItemBean(ipv4Title, ipv4);
            String ipv6Title = getString(R.string.device_information_ipv6);
            items[4] = new DeviceInformationItemBean(ipv6Title, ipv6);
            // Five fixed rows, in the order SSID, name, model, IPv4, IPv6.
            deviceInformationList = CollectionsKt.listOf(items);

            RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The activity is both the context and the click listener, so row clicks reach
            // onItemClick.
            this.deviceInformationAdapter = new DeviceInformationRecyclerViewAdapter(this, this);
            RecyclerView recyclerView1 = (RecyclerView) findCachedView(R.id.recyclerView);
            recyclerView1.setAdapter(this.deviceInformationAdapter);
            BaseRecyclerAdapter adapter = this.deviceInformationAdapter;
            if (adapter != null) {
                adapter.setDataList(deviceInformationList);
            }

            // The toolbar becomes the action bar, so its menu items and home button arrive in
            // onOptionsItemSelected.
            setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        } catch (Throwable thrown) {
            // Checked exceptions, for example from building the URL, leave onCreate unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /** Shows the banner ad unless the current device has the pro version. */
    public final class OnCreateCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        /**
         * Set by create and invoke to the coroutine's scope; the ad coroutine is launched in this
         * scope as a child.
         */
        public CoroutineScope coroutineScope;

        public OnCreateCoroutine(Continuation continuation) {
            super(2, continuation);
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            OnCreateCoroutine coroutine = new OnCreateCoroutine(continuation);
            coroutine.coroutineScope = (CoroutineScope) value;
            return (Continuation<Unit>) (Continuation) coroutine;
        }

        @Override
        public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
            // invoke runs the body right away and returns Unit; it never suspends.
            OnCreateCoroutine coroutine = new OnCreateCoroutine(continuation);
            coroutine.coroutineScope = value;
            Unit unit = Unit.INSTANCE;
            coroutine.invokeSuspend(unit);
            return unit;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            CoroutineUtils.throwOnFailure(result);
            CoroutineScope scope = coroutineScope;
            // Each run builds a new PurchaseStore for the current device id, and only a non-pro
            // purchase leads to loading the ad.
            if (!new PurchaseStore(SendingActivity.this, Equipment.Companion.getCurrent().getId()).purchase.isPro()) {
                // Loading the ad touches views, so it is sent to the main dispatcher.
                CoroutineUtils.launch(scope, Dispatchers.getMain(), null, new AdLoadCoroutine(null), 2, null);
            }
            return Unit.INSTANCE;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sending, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /** Loads the adaptive banner and drops a pending interstitial ad. */
    public final class AdLoadCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        public CoroutineScope coroutineScope;

        public AdLoadCoroutine(Continuation continuation) {
            super(2, continuation);
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            AdLoadCoroutine coroutine = new AdLoadCoroutine(continuation);
            coroutine.coroutineScope = (CoroutineScope) value;
            return (Continuation<Unit>) (Continuation) coroutine;
        }

        @Override
        public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
            AdLoadCoroutine coroutine = new AdLoadCoroutine(continuation);
            coroutine.coroutineScope = value;
            Unit unit = Unit.INSTANCE;
            coroutine.invokeSuspend(unit);
            return unit;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            CoroutineUtils.throwOnFailure(result);
            SendingActivity activity = SendingActivity.this;
            AdView banner = activity.adView;
            if (banner != null) {
                // The ad unit id is set before the size and the load; each step checks adView,
                // which onCreate sets before this coroutine is launched.
                banner.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            }
            AdView sizedBanner = activity.adView;
            if (sizedBanner != null) {
                WindowManager windowManager = activity.getWindowManager();
                Display defaultDisplay = windowManager.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                defaultDisplay.getMetrics(metrics);
                float density = metrics.density;
                ViewGroup container = (ConstraintLayout) activity.findCachedView(R.id.ad_view_container);
                // The container width is in pixels, and dividing by density gives the dp width the
                // adaptive size needs. Example: an unmeasured container (width 0) on a
                // 1080-pixel-wide screen at density 2.75 gives 1080 / 2.75 = 392.7, cut to 392.
                float containerWidth = container.getWidth();
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
                        (int) ((containerWidth == 0.0F ? metrics.widthPixels : containerWidth) / density));
                sizedBanner.setAdSize(adSize);
            }
            AdRequest request = new AdRequest.Builder().build();
            BaseAdView loadingBanner = activity.adView;
            if (loadingBanner != null) {
                loadingBanner.loadAd(request);
            }
            // A pending interstitial is shown only if it has loaded, and it is cleared in every
            // case so it is never shown again later.
            AdHolder adHolder = AdHolder.INSTANCE;
            InterstitialAd interstitialAd = adHolder.interstitialAd;
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            adHolder.interstitialAd = null;
            return Unit.INSTANCE;
        }
    }

    /** Shows the pairing code once the service has been set up. */
    public final class SetCodeTextCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        /**
         * The code returned by startSession.
         */
        public CoroutineScope coroutineScope;
        public final String code;

        public SetCodeTextCoroutine(String code, Continuation continuation) {
            super(2, continuation);
            this.code = code;
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            SetCodeTextCoroutine coroutine = new SetCodeTextCoroutine(code, continuation);
            coroutine.coroutineScope = (CoroutineScope) value;
            return (Continuation<Unit>) (Continuation) coroutine;
        }

        @Override
        public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
            SetCodeTextCoroutine coroutine = new SetCodeTextCoroutine(code, continuation);
            coroutine.coroutineScope = value;
            Unit unit = Unit.INSTANCE;
            coroutine.invokeSuspend(unit);
            return unit;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            CoroutineUtils.throwOnFailure(result);
            // Runs on the main dispatcher (see onCreate), so it may touch views.
            TextView codeTextView = (TextView) SendingActivity.this.findCachedView(R.id.codeTextView);
            codeTextView.setText(code);
            TextView messageTextView = (TextView) SendingActivity.this.findCachedView(R.id.messageTextView);
            String prompt = SendingActivity.this.getString(R.string.send_sending_prompt);
            // Example: code "1234" fills the prompt's single placeholder with "1234".
            String message = String.format(prompt, Arrays.copyOf(new Object[]{code}, 1));
            messageTextView.setText(message);
            return Unit.INSTANCE;
        }
    }

    @Override
    public void onItemClick(Object holder, int position) {
        onDeviceInfoClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back, an open QR viewer is hidden first,
        // otherwise the exit dialog is shown. Either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            ImageView imageViewer = (PhotoView) findCachedView(R.id.imageViewer);
            if (imageViewer.getVisibility() == View.VISIBLE) {
                ImageView imageViewer1 = (PhotoView) findCachedView(R.id.imageViewer);
                imageViewer1.setVisibility(View.INVISIBLE);
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the exit dialog, the app-clip item opens AppClipCodeActivity and help opens
        // the guide page in WebViewActivity; super is called for every item.
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId != R.id.action_app_clip) {
                if (itemId == R.id.action_help) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", StringUtils.getUrl("/guide/"));
                    startActivity(intent);
                }
            } else {
                startActivity(new Intent(this, AppClipCodeActivity.class));
            }
        } else {
            showExitDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen is kept awake only while this activity is in the
        // foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, which clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void showExitDialog() {
        // Cancel only dismisses the dialog; Close ends the shared session for every screen that
        // uses it, then leaves.
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.send_sending_dialog_title)
                .setMessage(R.string.send_sending_dialog_message)
                .setNegativeButton(R.string.send_sending_dialog_cancel, DismissOnClickListener.INSTANCE)
                .setPositiveButton(R.string.send_sending_dialog_close, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface it, int button) {
                        it.dismiss();
                        stopSession();
                        // Started from the app, this returns to MainActivity. Started by a share,
                        // it returns to the sharing app.
                        if (StringUtils.appMode == AppMode.App) {
                            // CLEAR_TOP brings an existing MainActivity to the front instead of
                            // stacking a new one above this screen.
                            SendingActivity.this.startActivity(new Intent(SendingActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                        SendingActivity.this.finish();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Each id is looked up once and cached; a null result is stored too, but since get then
     * returns null, the next call looks it up again.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void onDeviceInfoClick() {
    }

    /** Rethrows checked exceptions without declaring them. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased, so the throwable leaves as it is;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
