/*
 * Client side of a pairing with a remote device: bind sends GET bind, and each successful JSON
 * reply triggers the next GET, task and then getFiles. All three requests carry the same password,
 * token and code query parameters. Each request is enqueued on OkHttp, and a Callback class per
 * step turns the HTTP outcome into a response bean through Gson. It hands that bean to a handler,
 * which either sends the next request or calls the listener's onError. Handlers keep references to
 * the one before them, so the last step can reach the listener, the raw password and the earlier
 * replies. Nothing blocks: bind returns before any listener call.
 */
package app.nearby;

import com.google.gson.Gson;
import com.system.filetransfer.bean.WebServerBindResponseBean;
import com.system.filetransfer.bean.WebServerFilesResponseBean;
import com.system.filetransfer.bean.WebServerTaskResponseBean;
import com.system.filetransfer.bean.database.Equipment;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class WebServerBinder {

    /**
     * Only its host, port and protocol are used; any path or query on it is ignored.
     */
    public final URL url;
    /**
     * One client serves all three requests of every bind call.
     */
    public final OkHttpClient client;

    public WebServerBinder(URL url) {
        this.url = url;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Requests bypass any proxy, and host names are resolved by NsdDnsResolver instead of
        // OkHttp's default system lookup.
        builder.proxy(Proxy.NO_PROXY);
        builder.dns(NsdDnsResolver.INSTANCE);
        client = new OkHttpClient(builder);
    }

    // Requests "bind", then "task", then "getFiles" on the remote device and reports the resulting task.
    public final void bind(String password, ReceiveFilesTaskListener listener) {
        // java.net.URL.getPort returns -1 when the URL has no explicit port; the protocol's
        // default port is used then.
        String host = url.getHost();
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        String protocol = url.getProtocol();
        // Without a host or protocol no request is sent, and the listener gets an error with a
        // null code.
        if (host != null && protocol != null) {
            String passwordValue;
            // A null password goes out as an empty query value; the original null is still kept
            // for the Task built at the end.
            if (password != null) {
                passwordValue = password;
            } else {
                passwordValue = "";
            }
            Equipment.Companion companion = Equipment.Companion;
            // token is the current Equipment's id and code is its code(); both go on all three
            // requests.
            String token = companion.getCurrent().getId();
            String code = companion.getCurrent().code();
            HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
            urlBuilder.scheme(protocol);
            urlBuilder.host(host);
            urlBuilder.port(port);
            urlBuilder.addPathSegment("bind");
            urlBuilder.addQueryParameter("password", passwordValue);
            urlBuilder.addQueryParameter("token", token);
            urlBuilder.addQueryParameter("code", code);
            HttpUrl bindUrl = urlBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.get();
            requestBuilder.url(bindUrl);
            Request bindRequest = requestBuilder.build();
            Call call = client.newCall(bindRequest);
            // The handler captures everything the task and getFiles steps need, since those run
            // later on callback threads.
            BindCallback callback = new BindCallback(new BindResponseHandler(protocol, host, port, passwordValue,
                    token, code, password, listener, this));
            call.enqueue(callback);
            return;
        }
        listener.onError("Could not get device information", null);
    }

    /**
     * Handles the bind reply: on success it sends GET task with the stored parameters and chains a
     * TaskResponseHandler holding this reply; otherwise it forwards the reply's message and code
     * to the listener.
     */
    static final class BindResponseHandler extends Lambda<Unit>
            implements Function1<WebServerBindResponseBean, Unit> {
        final String binderProtocol;
        final String binderHost;
        final int binderPort;
        final String binderPassword;
        final String binderToken;
        final String binderCode;
        /**
         * The raw password argument, possibly null; binderPassword is the value actually sent.
         */
        final String password;
        final ReceiveFilesTaskListener binderListener;
        /**
         * Gives the later steps access to the shared client.
         */
        final WebServerBinder binder;

        BindResponseHandler(String binderProtocol, String binderHost, int binderPort, String binderPassword,
                            String binderToken, String binderCode, String password,
                            ReceiveFilesTaskListener binderListener, WebServerBinder binder) {
            super(1);
            this.binderProtocol = binderProtocol;
            this.binderHost = binderHost;
            this.binderPort = binderPort;
            this.binderPassword = binderPassword;
            this.binderToken = binderToken;
            this.binderCode = binderCode;
            this.password = password;
            this.binderListener = binderListener;
            this.binder = binder;
        }

        @Override
        public Unit invoke(WebServerBindResponseBean bindResponse) {
            if (bindResponse.isSuccess()) {
                HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
                urlBuilder.scheme(binderProtocol);
                urlBuilder.host(binderHost);
                urlBuilder.port(binderPort);
                urlBuilder.addPathSegment("task");
                urlBuilder.addQueryParameter("password", binderPassword);
                urlBuilder.addQueryParameter("token", binderToken);
                urlBuilder.addQueryParameter("code", binderCode);
                HttpUrl taskUrl = urlBuilder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.get();
                requestBuilder.url(taskUrl);
                Request taskRequest = requestBuilder.build();
                Call call = binder.client.newCall(taskRequest);
                TaskCallback callback = new TaskCallback(new TaskResponseHandler(this, bindResponse));
                call.enqueue(callback);
            } else {
                binderListener.onError(bindResponse.getMessage(), bindResponse.getCode());
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Turns the outcome of the bind request into a WebServerBindResponseBean for its function;
     * every failure path produces a bean with code 1, so the handler sees one shape.
     */
    public static final class BindCallback implements Callback {
        public final Function1<? super WebServerBindResponseBean, Unit> callback;

        public BindCallback(Function1<? super WebServerBindResponseBean, Unit> completion) {
            callback = completion;
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // isSuccessful is true only for status codes 200 to 299.
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                String json;
                if (body != null) {
                    // string reads the whole body and closes it, which releases the connection.
                    json = body.string();
                } else {
                    json = null;
                }
                if (json != null) {
                    // Gson fills the bean from the body's fields; malformed JSON makes fromJson
                    // throw out of onResponse.
                    WebServerBindResponseBean bean = new Gson().fromJson(json, WebServerBindResponseBean.class);
                    callback.invoke(bean);
                } else {
                    // A missing body is reported as the generic Request Failed bean.
                    callback.invoke(new WebServerBindResponseBean(1, "Request Failed", null));
                }
            } else {
                // The unread response is closed first so its connection is freed; the HTTP status
                // is not passed on.
                response.close();
                callback.invoke(new WebServerBindResponseBean(1, "Request Failed", null));
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Network errors, timeouts and cancellations arrive here; the exception's message, or
            // an empty string, becomes the bean's message.
            String localizedMessage = e.getLocalizedMessage();
            callback.invoke(new WebServerBindResponseBean(1,
                    localizedMessage == null ? "" : localizedMessage, null));
        }
    }

    /**
     * Same handling as BindCallback, producing WebServerTaskResponseBean values for the task step.
     */
    public static final class TaskCallback implements Callback {
        public final Function1<? super WebServerTaskResponseBean, Unit> callback;

        public TaskCallback(Function1<? super WebServerTaskResponseBean, Unit> completion) {
            callback = completion;
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                String json;
                if (body != null) {
                    json = body.string();
                } else {
                    json = null;
                }
                if (json != null) {
                    WebServerTaskResponseBean bean = new Gson().fromJson(json, WebServerTaskResponseBean.class);
                    callback.invoke(bean);
                } else {
                    callback.invoke(new WebServerTaskResponseBean(1, "Request Failed", null));
                }
            } else {
                // Same closing rule as in BindCallback: the body is released before the failure
                // bean is sent.
                response.close();
                callback.invoke(new WebServerTaskResponseBean(1, "Request Failed", null));
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            String localizedMessage = e.getLocalizedMessage();
            callback.invoke(new WebServerTaskResponseBean(1,
                    localizedMessage == null ? "" : localizedMessage, null));
        }
    }

    /**
     * Same handling again for the getFiles step, yielding WebServerFilesResponseBean values whose
     * data is the file list.
     */
    public static final class FilesCallback implements Callback {
        public final Function1<? super WebServerFilesResponseBean, Unit> callback;

        public FilesCallback(Function1<? super WebServerFilesResponseBean, Unit> completion) {
            callback = completion;
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                String json;
                if (body != null) {
                    json = body.string();
                } else {
                    json = null;
                }
                if (json != null) {
                    WebServerFilesResponseBean bean = new Gson().fromJson(json, WebServerFilesResponseBean.class);
                    callback.invoke(bean);
                } else {
                    callback.invoke(new WebServerFilesResponseBean(1, "Request Failed", null));
                }
            } else {
                response.close();
                callback.invoke(new WebServerFilesResponseBean(1, "Request Failed", null));
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // As in the other callbacks, a failed call becomes a code-1 bean carrying the
            // exception message.
            String localizedMessage = e.getLocalizedMessage();
            callback.invoke(new WebServerFilesResponseBean(1,
                    localizedMessage == null ? "" : localizedMessage, null));
        }
    }
}
