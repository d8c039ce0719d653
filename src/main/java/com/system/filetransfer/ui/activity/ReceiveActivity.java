/*
 * Shows the receive screen: devices found over NSD, a QR-scan entry and, for users without the pro
 * purchase, a banner ad. The NetServiceBrowser calls onServiceFound and onServiceLost, which
 * rebuild the device rows and hand them to the main thread. A device tap or a scanned code gives a
 * server URL. A WebServerBinder bound to that URL reports back through onTaskLoaded, which queues
 * one Fetch download per task file, or through onError. discoveredServices and the device adapter
 * rows share one order, so a row's position also indexes its service. receiveSession must be set
 * before onTaskLoaded can build download URLs.
 */
package com.system.filetransfer.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.system.filetransfer.Application;
import com.system.filetransfer.R;
import com.system.filetransfer.adapter.DeviceManagementRecyclerViewAdapter;
import com.system.filetransfer.bean.DeviceManagementInformationBean;
import com.system.filetransfer.bean.Task;
import com.system.filetransfer.bean.TaskFile;
import com.system.filetransfer.bean.TemporaryEquipment;
import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.bean.database.SystemType;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.StringUtils;
import app.nearby.BrowserListener;
import app.nearby.NetServiceBrowser;
import app.nearby.NsdDnsResolver;
import app.nearby.PurchaseStore;
import app.nearby.ReceiveFilesTaskListener;
import app.nearby.WebServerBinder;
import app.media.notify.ToastRunnable;
import app.filetransfer.ui.task.DismissDialogListener;
import app.filetransfer.ui.task.HideProgressTask;
import app.filetransfer.ui.task.InputDialogClickListener;
import app.filetransfer.ui.task.ReceiveUrlTask;
import app.clipboard.CoroutineUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.exception.FetchException;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import okhttp3.HttpUrl;

@SuppressWarnings("ConstantConditions")
public final class ReceiveActivity extends AppCompatActivity
    implements BrowserListener, ReceiveFilesTaskListener {

  public static final int initialState;
  /**
   * Starts as an empty list so the device click handler's size check holds before any discovery.
   * It is replaced, never changed in place, by each found or lost callback.
   */
  public List<NsdServiceInfo> discoveredServices;
  /**
   * Holds one Discover placeholder row until services are found, then one Device row per service.
   */
  public DeviceManagementRecyclerViewAdapter deviceAdapter;
  public DeviceManagementRecyclerViewAdapter scanAdapter;
  /**
   * Created in onCreate and stopped in onDestroy, but only when its started flag is set.
   */
  public NetServiceBrowser nsdBrowser;
  public AdView adView;
  /**
   * Set by ConnectCoroutine. onTaskLoaded uses its URL as the host and port of every download.
   */
  public WebServerBinder receiveSession;
  /**
   * Loaded with a repeat count of 1, so each tap plays it twice.
   */
  public Animation rotateAnimation;

  public ReceiveActivity() {
    discoveredServices = EmptyList.INSTANCE;
  }

  /**
   * Wires the two lists, the float button and NSD browsing, and starts the pro check that may load
   * an ad. Discovery starts here once, and again on each float button tap.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_receive);
    MobileAds.initialize(this, EmptyInitListener.INSTANCE);

    // Ad.
    adView = new AdView(this);
    // The AdView joins the layout at once, but it is only given a size and loaded later, by
    // LoadAdCoroutine.
    ConstraintLayout ad_view_container = (ConstraintLayout) getCachedView(R.id.ad_view_container);
    ad_view_container.addView(adView);
    CoroutineUtils.launch(
        GlobalScope.INSTANCE, null, null, new CheckProCoroutine(null),
        3, null);

    // Device list: a tap on a Device row resolves that row's service to an http URL and hands it
    // to ReceiveUrlTask.
    RecyclerView devicesRecyclerView = (RecyclerView) getCachedView(R.id.devicesRecyclerView);
    devicesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    BaseRecyclerAdapter.OnItemClickListener deviceAdapterClickListener =
        new BaseRecyclerAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(Object holder, int position) {
            List<DeviceManagementInformationBean> dataList = null;
            if (deviceAdapter != null) dataList = deviceAdapter.getDataList();
            if (dataList == null) {
              dataList = EmptyList.INSTANCE;
            }
            // incorrect service tag
            if (!Intrinsics.areEqual(
                dataList.get(position).getTag(),
                "ReceiveDevicesViewTypeDevice")) {
              return;
            }
            // Rows and discoveredServices are built in the same order, so the position indexes the
            // service. The size check stops a tap that lands between a list change and the row
            // refresh.
            if (discoveredServices.size() > position) {
              NsdServiceInfo service = discoveredServices.get(position);
              ConstraintLayout progressContent = (ConstraintLayout) getCachedView(R.id.progressContent);
              // The progress overlay stays visible until some later step hides it, for example
              // FailureCoroutine on error.
              progressContent.setVisibility(View.VISIBLE);

              URL url;
              try {
                url = new URL(
                    "http",
                    service.getHost().getHostName(),
                    service.getPort(),
                    "");
              } catch (MalformedURLException exception) {
                // rethrow lets the checked exception leave this listener method, which cannot
                // declare it.
                throw rethrow(exception);
              }

              CoroutineUtils.launch(
                  GlobalScope.INSTANCE, null, null, new ReceiveUrlTask(ReceiveActivity.this, url, null),
                  3, null);
            }
          }
        };
    deviceAdapter = new DeviceManagementRecyclerViewAdapter(this, deviceAdapterClickListener);
    RecyclerView recyclerView = devicesRecyclerView;
    RecyclerView.Adapter adapter = deviceAdapter;
    recyclerView.setAdapter(adapter);
    String title = getString(R.string.receive_header_device_discover_title);
    Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.recei…er_device_discover_title)");
    // This placeholder uses the same string and icon that onServiceFound and onServiceLost fall
    // back to when no service is left.
    List<DeviceManagementInformationBean> list =
        CoroutineUtils.listOf(
            new DeviceManagementInformationBean(
                title,
                R.drawable.receive_devices_discover,
                "ReceiveDevicesViewTypeDiscover"));
    if (deviceAdapter != null) deviceAdapter.setDataList(list);

    // Scan list: a single row whose tap opens CodeScanActivity. Request code 100 is the one
    // onActivityResult waits for.
    RecyclerView sendRecyclerView = (RecyclerView) getCachedView(R.id.sendRecyclerView);
    sendRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    BaseRecyclerAdapter.OnItemClickListener scanAdapterClickListener =
        (holder, position) -> {
          List<DeviceManagementInformationBean> dataList = null;
          if (scanAdapter != null) dataList = scanAdapter.getDataList();
          if (dataList == null) {
            dataList = EmptyList.INSTANCE;
          }
          // The size check keeps get(position) from running on an empty list before setDataList is
          // called.
          if (dataList.size() > 0) {
            // incorrect service tag
            if (!Intrinsics.areEqual(
                dataList.get(position).getTag(),
                "ReceiveDevicesViewTypeScan")) {
              return;
            }

            Intent intent = new Intent(this, CodeScanActivity.class);
            startActivityForResult(intent, 100);
          }
        };
    scanAdapter = new DeviceManagementRecyclerViewAdapter(this, scanAdapterClickListener);
    recyclerView = sendRecyclerView;
    adapter = scanAdapter;
    recyclerView.setAdapter(adapter);
    if (scanAdapter != null) {
      title = getString(R.string.receive_header_other_scan_title);
      Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.recei…_header_other_scan_title)");
      list =
          CoroutineUtils.listOf(
              new DeviceManagementInformationBean(
                  title,
                  R.drawable.receive_devices_sacn,
                  "ReceiveDevicesViewTypeScan"));
      scanAdapter.setDataList(list);
    }

    rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
    if (rotateAnimation != null) rotateAnimation.setRepeatCount(1);

    FloatingActionButton floatButton = (FloatingActionButton) getCachedView(R.id.floatButton);
    floatButton.setOnClickListener(new FloatButtonClickListener(this));

    // The browser reports back to this activity through the BrowserListener callbacks.
    nsdBrowser = new NetServiceBrowser("_hypobenthos._tcp", this);
    nsdBrowser.start(this);

    // Runs after the views are set up. Up navigation then arrives in onOptionsItemSelected as
    // android.R.id.home.
    setSupportActionBar((Toolbar) getCachedView(R.id.toolbar));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_help, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Clears the started flag before it stops discovery, so it stops the browser at most once and
   * skips a browser that never started.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (nsdBrowser != null && nsdBrowser.started) {
      nsdBrowser.started = false;
      NsdManager nsdManager = nsdBrowser.manager;
      if (nsdManager != null) nsdManager.stopServiceDiscovery(nsdBrowser);
    }
  }

  /**
   * Rebuilds every device row from the browser's full list, not just the service that was found,
   * so the rows always match discoveredServices in size and order.
   */
  @Override
  public void onServiceFound(NetServiceBrowser browser, NsdServiceInfo serviceInfo) {
    Intrinsics.checkNotNullParameter(browser, "browser");
    Intrinsics.checkNotNullParameter(serviceInfo, "serviceInfo");
    discoveredServices = browser.getServices();

    List<DeviceManagementInformationBean> list = new ArrayList<>();
    for (NsdServiceInfo each : discoveredServices) {
      TemporaryEquipment tempEqu = toTemporaryEquipment(each);
      int imageRes = R.drawable.device_management_laptop;
      // Android and iOS equipment get the phone icon. Everything else, including a service that
      // could not be turned into equipment, gets the laptop icon.
      if ((tempEqu != null && tempEqu.getSystem_type() == SystemType.Android.getValue())
          || (tempEqu != null && tempEqu.getSystem_type() == SystemType.IOS.getValue())) {
        imageRes = R.drawable.device_management_phone;
      }

      String model = "";
      if (tempEqu != null && tempEqu.getModel() != null) {
        model = tempEqu.getModel();
      }

      String code = "";
      if (tempEqu != null && tempEqu.getCode() != null) {
        code = tempEqu.getCode();
      }

      // The row title is "model (code)". Model Desk with code 2AB gives "Desk (2AB)", and a null
      // equipment gives " ()".
      DeviceManagementInformationBean bean =
          new DeviceManagementInformationBean(
              (model + " (" + code + ')'),
              imageRes,
              "ReceiveDevicesViewTypeDevice");
      list.add(bean);
    }
    // With no services the list gets the Discover placeholder, whose tag makes a tap on it do
    // nothing in the device click handler.
    if (list.size() == 0) {
      list.clear();
      String title = getString(R.string.receive_header_device_discover_title);
      Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.recei…er_device_discover_title)");
      DeviceManagementInformationBean bean =
          new DeviceManagementInformationBean(
              title,
              R.drawable.receive_devices_discover,
              "ReceiveDevicesViewTypeDiscover");
      list.add(bean);
    }

    final List<DeviceManagementInformationBean> finalList = list;
    // Adapter changes must happen on the main thread, so the finished list goes to a coroutine on
    // the main dispatcher.
    CoroutineUtils.launch(
        GlobalScope.INSTANCE, Dispatchers.getMain(), null, new ServiceFoundCoroutine(this, finalList, null),
        2, null);
    // clear old sources
    List<NsdServiceInfo> newSources = browser.getServices();
    Intrinsics.checkNotNullParameter(newSources, "sources");
    NsdDnsResolver.services.clear();
    // add current sources
    NsdDnsResolver.services.addAll(newSources);
  }

  /**
   * Same rebuild as onServiceFound, from the list after the loss. An empty list falls back to the
   * Discover row. Unlike onServiceFound, it leaves NsdDnsResolver.services as it was.
   */
  @Override
  public void onServiceLost(NetServiceBrowser browser, NsdServiceInfo serviceInfo) {
    Intrinsics.checkNotNullParameter(browser, "browser");
    Intrinsics.checkNotNullParameter(serviceInfo, "serviceInfo");
    discoveredServices = browser.getServices();

    List<DeviceManagementInformationBean> list = new ArrayList<>();
    for (NsdServiceInfo each : discoveredServices) {
      TemporaryEquipment tempEqu = toTemporaryEquipment(each);
      int imageRes = R.drawable.device_management_laptop;
      if ((tempEqu != null && tempEqu.getSystem_type() == SystemType.Android.getValue())
          || (tempEqu != null && tempEqu.getSystem_type() == SystemType.IOS.getValue())) {
        imageRes = R.drawable.device_management_phone;
      }

      String model = "";
      if (tempEqu != null && tempEqu.getModel() != null) {
        model = tempEqu.getModel();
      }

      String code = "";
      if (tempEqu != null && tempEqu.getCode() != null) {
        code = tempEqu.getCode();
      }

      DeviceManagementInformationBean bean =
          new DeviceManagementInformationBean(
              (model + " (" + code + ')'),
              imageRes,
              "ReceiveDevicesViewTypeDevice");
      list.add(bean);
    }
    if (list.size() == 0) {
      list.clear();
      String title = getString(R.string.receive_header_device_discover_title);
      Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.recei…er_device_discover_title)");
      DeviceManagementInformationBean bean =
          new DeviceManagementInformationBean(
              title,
              R.drawable.receive_devices_discover,
              "ReceiveDevicesViewTypeDiscover");
      list.add(bean);
    }

    final List<DeviceManagementInformationBean> finalList = list;
    CoroutineUtils.launch(
        GlobalScope.INSTANCE, Dispatchers.getMain(), null, new ServiceLostCoroutine(this, finalList, null),
        2, null);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Every accepted code returns early after launching ConnectCoroutine. Any other result with
    // RESULT_OK falls through to the unsupported toast.
    if (requestCode == 100) {
      if (resultCode == RESULT_OK) {
        String codeData = null;
        if (data != null) codeData = data.getStringExtra("SCAN_QR_CODE_DATA");
        if (codeData != null) {
          Uri codeUri = Uri.parse(codeData);
          boolean connectSupported = false;
          if (codeUri != null
              && codeUri.getScheme() != null
              && Intrinsics.areEqual(codeUri.getScheme(), "octofile")) {
            if (codeUri.getHost() != null && Intrinsics.areEqual(codeUri.getHost(), "connect")) {
              connectSupported = true;
            }
          }

          if (connectSupported) {
            // A missing d parameter becomes an empty byte array and decodes to an empty string.
            // That string parses to a URI with no host and ends in the toast.
            String encodedData = codeUri.getQueryParameter("d");
            byte[] originalData;
            try {
              originalData = Base64.decode(
                  (encodedData == null ? new byte[0] : encodedData.getBytes(Charsets.UTF_8)),
                  Base64.NO_WRAP | Base64.URL_SAFE);
            } catch (IllegalArgumentException exception) {
              // A missing or malformed d decodes to nothing, which ends in the unsupported toast.
              originalData = new byte[0];
            }
            Intrinsics.checkNotNullExpressionValue(originalData, "originalData");
            // Only the host and port of the decoded URI are used. Its scheme and path are dropped
            // and the connection always uses http.
            Uri serverUri = Uri.parse(new String(originalData, Charsets.UTF_8));
            if (serverUri != null && serverUri.getHost() != null) {
              URL url;
              try {
                // When the decoded URI has no port, getPort returns -1, and URL treats -1 as the
                // protocol's default port.
                url = new URL("http", serverUri.getHost(), serverUri.getPort(), "");
              } catch (MalformedURLException exception) {
                throw rethrow(exception);
              }
              CoroutineUtils.launch(
                  GlobalScope.INSTANCE, null, null, new ConnectCoroutine(url, null),
                  3, null);
              return;
            }
          }
        }

        String message = getString(R.string.receive_dialog_connect_unsupported_message);
        // Toast shows directly on the main thread and is posted to the main looper from any other
        // thread.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()))
          Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        else
          new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, message));
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkNotNullParameter(item, "item");
    // Help opens the web guide in WebViewActivity through its url extra, and the home button
    // closes this screen. Both cases still reach super.
    switch (item.getItemId()) {
      case R.id.action_help:
        Intent intent = new Intent(this, WebViewActivity.class);
        String url = StringUtils.websiteUrl("/guide/");
        intent.putExtra("url", url);
        startActivity(intent);
        break;
      case android.R.id.home:
        finish();
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Turns a resolved NSD service into equipment by building a map and round-tripping it through
   * Gson JSON, so the map keys must match TemporaryEquipment's field names. It returns null only
   * when the host has neither a name nor an address.
   */
  public final TemporaryEquipment toTemporaryEquipment(NsdServiceInfo serviceInfo) {
    String host = serviceInfo.getHost().getHostName() != null
        ? serviceInfo.getHost().getHostName()
        : serviceInfo.getHost().getHostAddress();
    int port = serviceInfo.getPort();
    Map<String, Object> result = new LinkedHashMap<>();
    Map<String, byte[]> attributes = serviceInfo.getAttributes();
    Intrinsics.checkNotNullExpressionValue(attributes, "service.attributes");
    // Each TXT attribute becomes a UTF-8 string entry. Attributes with no value are skipped.
    for (Map.Entry<String, byte[]> entry : attributes.entrySet()) {
      byte[] tempValue = entry.getValue();
      if (tempValue != null) {
        String value = new String(tempValue, Charsets.UTF_8);
        try {
          String key = entry.getKey();
          Intrinsics.checkNotNullExpressionValue(key, "it.key");
          result.put(key, value);
        } catch (Exception exception) {
          System.out.println(exception);
        }
      }
    }

    // model and code come from TXT attributes when the service sends them. system_type, system,
    // host, port and serviceName are always written here and override any attribute with the same
    // key.
    if (host != null) {
      String name = serviceInfo.getServiceName();
      Intrinsics.checkNotNullExpressionValue(name, "service.serviceName");
      String identifier = "_";
      // Example: service name Desk_2AB splits into Desk and 2AB, which become the model and code
      // when no attribute gives them. A name with no underscore gives both fields the whole name.
      List<String> nameParts = StringsKt.split(name, new String[]{identifier}, false, 0);

      if (!result.containsKey("model")) {
        String model = (String) CollectionsKt.firstOrNull(nameParts);
        result.put("model", model != null ? model : "");
      }
      if (!result.containsKey("code")) {
        Intrinsics.checkNotNullParameter(nameParts, "$this$lastOrNull");
        // Code falls back to the last element of nameParts, or "" when nameParts is empty.
        String lastPart = nameParts.isEmpty() ? null : nameParts.get(nameParts.size() - 1);
        result.put("code", lastPart != null ? lastPart : "");
      }
      result.put("system_type", 0);
      result.put("system", "unknown");
      Object currentCode = result.get("code");
      if (currentCode instanceof String) {
        String currentCodeString = (String) currentCode;
        Character firstChar = null;
        Intrinsics.checkNotNullParameter(currentCodeString, "$this$firstOrNull");
        // An empty code, or one that starts with no decimal digit, leaves system type 0. Otherwise
        // the first character gives it: code "3XY" gives 3.
        if (!(currentCodeString.length() == 0)) firstChar = currentCodeString.charAt(0);
        // Example: code 2AB gives system type 2, and a code starting with a letter gives 0.
        int systemType = firstChar != null && Character.isDigit(firstChar) ? Integer.parseInt(String.valueOf(firstChar)) : 0;
        result.put("system_type", systemType);
        // The system name is picked by comparing the type with the SystemType values. A number
        // that matches none of them keeps "unknown".
        if (systemType == SystemType.IOS.getValue()) {
          result.put("system", "iOS");
        } else if (systemType == SystemType.Android.getValue()) {
          result.put("system", "android");
        } else if (systemType == SystemType.MacOS.getValue()) {
          result.put("system", "masOS");
        } else if (systemType == SystemType.Windows.getValue()) {
          result.put("system", "windows");
        } else if (systemType == SystemType.Html.getValue()) {
          result.put("system", "html");
        } else {
          result.put("system", "unknown");
        }
      }
      result.put("host", host);
      result.put("port", port);
      String serviceName = serviceInfo.getServiceName();
      Intrinsics.checkNotNullExpressionValue(serviceName, "service.serviceName");
      result.put("serviceName", serviceName);

      Gson jsonParser = new Gson();
      String jsonString = jsonParser.toJson(result);
      // Gson writes the map to JSON and reads it back as TemporaryEquipment. Keys with no matching
      // field are dropped.
      return jsonParser.fromJson(jsonString, TemporaryEquipment.class);
    } else {
      return null;
    }
  }

  /**
   * Maps view ids to views that were already looked up, and is filled lazily by getCachedView.
   */
  public HashMap viewCache;

  /**
   * Looks up a view by id once and then serves it from the cache. A null result is stored too, but
   * it reads back as a miss, so findViewById runs again next time.
   */
  public View getCachedView(int cacheId) {
    if (viewCache == null) viewCache = new HashMap();
    View view = (View) viewCache.get(cacheId);
    if (view == null) {
      view = findViewById(cacheId);
      viewCache.put(cacheId, view);
    }
    return view;
  }

  /**
   * Does nothing until ConnectCoroutine has set receiveSession and its URL. After that it queues
   * every accepted file of the task in one batch.
   */
  @Override
  public void onTaskLoaded(Task task) {
    URL receiveSessionUrl = null;
    if (receiveSession != null) receiveSessionUrl = receiveSession.url;
    if (receiveSessionUrl != null) {
      List<Request> requests = new ArrayList<>();
      if (task != null) {
        Iterable<TaskFile> files = task.getFiles();
        if (files != null) {
          for (TaskFile each : files) {
            // Files are saved under the save path, at the name the sender gives.
            String downloadPath = Application.Companion.getSavePath();
            String fileName = each.getName();
            // A named file is skipped when either its raw name or its URL-decoded name resolves
            // outside the save folder. This blocks names such as ../x or %2E%2E%2Fx.
            if (fileName != null
                && (!isInsideFolder(downloadPath, fileName)
                    || !isInsideFolder(downloadPath, Uri.decode(fileName)))) {
              continue;
            }
            HttpUrl.Builder httpBuilder = new HttpUrl.Builder();
            httpBuilder.scheme("http");
            String host = receiveSessionUrl.getHost();
            Intrinsics.checkNotNullExpressionValue(host, "url.host");
            httpBuilder.host(host);
            httpBuilder.port(receiveSessionUrl.getPort());
            httpBuilder.addQueryParameter("fid", each.getFid());
            String password = task.getPassword();
            httpBuilder.addQueryParameter("password", password != null ? password : "");
            httpBuilder.addPathSegment("download");
            httpBuilder.addPathSegment(each.getName());
            HttpUrl url = httpBuilder.build();
            String downloadUrl = url.toString();
            // The target is the save path with the file name appended. appendEncodedPath keeps the
            // name as given, without further encoding.
            Uri downloadedPath = new Uri.Builder()
                .appendEncodedPath(downloadPath)
                .appendEncodedPath(each.getName())
                .build();
            Intrinsics.checkNotNullExpressionValue(downloadedPath, "downloadedPath");
            Intrinsics.checkParameterIsNotNull(downloadUrl, "url");
            Intrinsics.checkParameterIsNotNull(downloadedPath, "fileUri");
            String fileUriString = downloadedPath.toString();
            Intrinsics.checkExpressionValueIsNotNull(fileUriString, "fileUri.toString()");
            Request request = new Request(downloadUrl, fileUriString);
            request.setPriority(Priority.HIGH);
            requests.add(request);
          }
        }
      }
      // An empty task still enqueues an empty batch, so the callback and its toast still run.
      try {
        Fetch.Impl
            .getDefaultInstance().enqueue(requests, new Func() {
              // The callback gets one pair per request: the request and its Fetch error. It hides
              // the progress overlay on the main thread, then shows a single toast for the whole
              // batch.
              @Override public void call(Object result) {
                List list = (List) result;
                Intrinsics.checkNotNullParameter(list, "list");
                CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), null,
                    new HideProgressTask(ReceiveActivity.this, null),
                    2, null);

                List skippedList = new ArrayList<>();
                for (Object each : list) {
                  // Any request whose error is not NONE is counted as skipped.
                  if (((Pair) each).getSecond() != Error.NONE) skippedList.add(each);
                }
                if (skippedList.size() > 0) {
                  String text = getString(R.string.receive_skipped_existing_task);
                  Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.receive_skipped_existing_task)");
                  for (Object each : skippedList) {
                    String file = ((Request) ((Pair) each).getFirst()).getFile();
                    // Each skipped file adds its name after the last slash plus a comma. Files
                    // /s/a.txt and /s/b.txt add "a.txt,b.txt,".
                    text += StringsKt.substringAfterLast(file, "/", file) + ",";
                  }
                  ReceiveActivity context = ReceiveActivity.this;
                  String message = text;
                  if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()))
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                  else
                    new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, message));
                } else {
                  final Activity context = ReceiveActivity.this;
                  final String message = context.getString(R.string.receive_task_created_successfully);
                  if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()))
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                  else
                    new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, message));
                }
              }
            });
      } catch (FetchException exception) {
        // A FetchException while enqueuing shows only its message, and the progress overlay is not
        // hidden here.
        String message = exception.getMessage();
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()))
          Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        else
          new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, message));
      }
    }
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public void onError(String message, Integer code) {
    Intrinsics.checkNotNullParameter(message, "message");

    CoroutineUtils.launch(
        GlobalScope.INSTANCE, Dispatchers.getMain(), null,
        new FailureCoroutine(code, message, null),
        2, null);
  }

  /**
   * Returns true only when name, resolved against base, lands strictly inside base. Example: base
   * /s with name a.txt gives /s/a.txt and true. The name ../x gives /x and false. An empty name
   * gives /s itself and false, because of the trailing separator. The separator also keeps /s2
   * from passing as inside /s. Any IOException counts as outside.
   */
  private static boolean isInsideFolder(String base, String name) {
    try {
      // getCanonicalFile resolves .. segments and symlinks before the prefix compare. A null base
      // is treated as the current directory.
      File baseDir = new File(base != null ? base : "").getCanonicalFile();
      File target = new File(baseDir, name).getCanonicalFile();
      return target.getPath().startsWith(baseDir.getPath() + File.separator);
    } catch (IOException exception) {
      return false;
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Binds a WebServerBinder to the scanned server URL. That sets receiveSession, which
   * onTaskLoaded later reads, and registers this activity for onTaskLoaded and onError.
   */
  private final class ConnectCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private URL serverUrl;
    private CoroutineScope scope;

    private ConnectCoroutine(URL serverUrl, Continuation completion) {
      super(2, completion);
      this.serverUrl = serverUrl;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      ConnectCoroutine coroutine = new ConnectCoroutine(serverUrl, completion);
      coroutine.scope = (CoroutineScope) value;
      return (Continuation<Unit>) ((Continuation) coroutine);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
      // Runs the body at once. The body never suspends, so the result is always Unit.
      return ((ConnectCoroutine) (Continuation) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      receiveSession = new WebServerBinder(serverUrl);
      if (receiveSession != null) receiveSession.bind(null, ReceiveActivity.this);
      return Unit.INSTANCE;
    }
  }

  /**
   * Handles binder errors on the main thread. It hides the progress overlay, opens an input dialog
   * when the code is 1001, and always toasts the message, for 1001 as well.
   */
  private final class FailureCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private CoroutineScope scope;

    private FailureCoroutine(Integer code, String message, Continuation completion) {
      super(2, completion);
      this.code = code;
      this.message = message;
    }

    private final Integer code;

    private final String message;

    @SuppressWarnings("ConstantConditions")
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      FailureCoroutine coroutine = new FailureCoroutine(code, message, completion);
      coroutine.scope = (CoroutineScope) value;
      return (Continuation<Unit>) ((Continuation) coroutine);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
      return ((FailureCoroutine) (Continuation) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      ConstraintLayout progressContent = (ConstraintLayout) getCachedView(R.id.progressContent);
      progressContent.setVisibility(View.GONE);

      if (code != null && code.intValue() == 1001) {
        View viewInflated = View.inflate(ReceiveActivity.this, R.layout.layout_input_bar, null);
        Intrinsics.checkNotNullExpressionValue(viewInflated, "viewInflated");
        EditText inputView = viewInflated.findViewById(R.id.inputView);
        Intrinsics.checkNotNullExpressionValue(inputView, "viewInflated.inputView");
        inputView.setHint(getString(R.string.receive_dialog_placeholder));
        // The dialog cannot be dismissed by back or by an outside touch. Cancel just closes it,
        // and submit hands the inflated view to InputDialogClickListener.
        AlertDialog dialog =
            new AlertDialog.Builder(ReceiveActivity.this)
                .setTitle(R.string.receive_dialog_title)
                .setMessage(R.string.receive_dialog_message)
                .setView(viewInflated)
                // cancelable including cancelable on touch outside.
                .setCancelable(false)
                .setNegativeButton(
                    R.string.receive_dialog_cancel,
                    DismissDialogListener.instance)
                .setPositiveButton(
                    R.string.receive_dialog_submit,
                    new InputDialogClickListener(ReceiveActivity.this, viewInflated))
                .create();

        dialog.show();
      }

      if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()))
        Toast.makeText(ReceiveActivity.this, message, Toast.LENGTH_LONG).show();
      else
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(ReceiveActivity.this, message));

      return Unit.INSTANCE;
    }
  }

  /**
   * Checks the pro purchase for the current equipment and starts LoadAdCoroutine only for users
   * who do not have it. The ad load runs on the main dispatcher in this coroutine's scope because
   * it sizes and loads views.
   */
  private final class CheckProCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private CoroutineScope scope;

    private CheckProCoroutine(Continuation completion) {
      super(2, completion);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      CheckProCoroutine coroutine = new CheckProCoroutine(completion);
      coroutine.scope = (CoroutineScope) value;
      return (Continuation<Unit>) ((Continuation) coroutine);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
      return ((CheckProCoroutine) (Continuation) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      // scope is set in create before invokeSuspend runs, so the child launch uses the scope this
      // coroutine runs in.
      CoroutineScope currentScope = scope;
      PurchaseStore store = new PurchaseStore(
          ReceiveActivity.this,
          Equipment.Companion.getCurrent().getId());
      if (!store.purchase.isPro()) {
        CoroutineUtils.launch(
            currentScope, Dispatchers.getMain(), null,
            new LoadAdCoroutine(null),
            2, null);
      }

      return Unit.INSTANCE;
    }
  }

  /**
   * Gives the AdView a unit id and an anchored adaptive banner size for the current orientation,
   * then loads one ad request.
   */
  private final class LoadAdCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private CoroutineScope scope;

    private LoadAdCoroutine(Continuation completion) {
      super(2, completion);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      LoadAdCoroutine coroutine = new LoadAdCoroutine(completion);
      coroutine.scope = (CoroutineScope) value;
      return (Continuation<Unit>) ((Continuation) coroutine);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
      return ((LoadAdCoroutine) (Continuation) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @SuppressWarnings("ConstantConditions")
    public final Object invokeSuspend(Object result) {
      CoroutineUtils.throwOnFailure(result);
      if (adView != null) adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

      if (adView != null) {
        WindowManager windowManager = getWindowManager();
        Intrinsics.checkNotNullExpressionValue(windowManager, "windowManager");
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Density turns pixels into the dp width that AdSize expects.
        float density = outMetrics.density;

        ConstraintLayout ad_view_container = (ConstraintLayout) getCachedView(R.id.ad_view_container);
        Intrinsics.checkNotNullExpressionValue(ad_view_container, "ad_view_container");
        float adWidthPixels = ad_view_container.getWidth();

        // Fall back to the screen width while the container has no width.
        if (adWidthPixels == 0.0F) adWidthPixels = outMetrics.widthPixels;

        // Example: a container that is not laid out yet, on a 1080 px screen with density 2.75,
        // gives 1080 / 2.75 = 392.7, cut to 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ReceiveActivity.this, adWidth);
        Intrinsics.checkNotNullExpressionValue(adSize, "AdSize.getCurrentOrienta…nnerAdSize(this, adWidth)");
        adView.setAdSize(adSize);
      }

      // The request is built and loadAd is called even if the size block was skipped, but only
      // when adView is not null.
      AdRequest request = new AdRequest.Builder().build();
      BaseAdView loader = adView;
      if (loader != null) loader.loadAd(request);

      return Unit.INSTANCE;
    }
  }

  static {
    initialState = 0;
  }
}
