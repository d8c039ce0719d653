package app.nearby;

import com.system.filetransfer.bean.WebServerBindResponseBean;
import com.system.filetransfer.bean.WebServerFilesResponseBean;
import com.system.filetransfer.bean.WebServerTaskResponseBean;
import com.system.filetransfer.bean.database.Equipment;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;

import u.a0;
import u.c0;
import u.g0;
import u.i0;

/**
 * Fetches a receive task from a remote device in three chained requests (bind, task, getFiles).
 * All three share this binder's client and the caller's listener.
 */
public final class WebServerBinder {

    public final URL url;
    public final a0 client;

    public WebServerBinder(URL url) {
        this.url = url;
        a0.a builder = new a0.a();
        Proxy proxy = Proxy.NO_PROXY;
        if (!t.q.c.h.a(proxy, builder.l)) {
            builder.C = null;
        }
        builder.l = proxy;
        builder.a(NsdDnsResolver.INSTANCE);
        // One client per binder. BindResponseHandler and TaskResponseHandler reach it through
        // binder.client for the later requests in the chain.
        client = new a0(builder);
    }

    // Requests "bind", then "task", then "getFiles" on the remote device and reports the resulting task.
    public final void bind(String password, ReceiveFilesTaskListener listener) {
        // java.net.URL.getPort returns -1 when the URL has no explicit port, and that value is
        // passed on unchanged.
        String host = url.getHost();
        int port = url.getPort();
        String protocol = url.getProtocol();
        if (host != null && protocol != null) {
            String passwordValue;
            // A null password is sent as an empty query value. The original, possibly null, value
            // is kept separately and ends up in the Task.
            if (password != null) {
                passwordValue = password;
            } else {
                passwordValue = "";
            }
            Equipment.Companion companion = Equipment.Companion;
            // token and code are read once here and reused unchanged for the task and getFiles
            // requests.
            String token = companion.getCurrent().getId();
            String code = companion.getCurrent().code();
            u.w_2.a urlBuilder = new u.w_2.a();
            urlBuilder.k(protocol);
            urlBuilder.g(host);
            urlBuilder.i(port);
            urlBuilder.b("bind");
            urlBuilder.c("password", passwordValue);
            urlBuilder.c("token", token);
            urlBuilder.c("code", code);
            u.w_2 bindUrl = urlBuilder.d();
            c0.a requestBuilder = new c0.a();
            requestBuilder.c();
            requestBuilder.g(bindUrl);
            c0 bindRequest = requestBuilder.b();
            u.e_2 call = client.b(bindRequest);
            // Both passwordValue and password are passed so the two forms stay apart: the first
            // goes into queries, the second into the Task.
            BindCallback callback = new BindCallback(new BindResponseHandler(protocol, host, port, passwordValue,
                    token, code, password, listener, this));
            ((u.l0.g.e_2) call).f(callback);
            return;
        }
        // No request is sent in this case, and the listener gets a null error code.
        listener.onError("Could not get device information", null);
    }

    /**
     * Holds the bind step's state. The later handlers read host, credentials and listener from
     * here, so every request in the chain hits the same endpoint with the same query values.
     */
    static final class BindResponseHandler extends t.q.c.i
            implements t.q.b.l_2<WebServerBindResponseBean, t.l_2> {
        final String binderProtocol;
        final String binderHost;
        final int binderPort;
        final String binderPassword;
        final String binderToken;
        final String binderCode;
        final String password;
        final ReceiveFilesTaskListener binderListener;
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
        public t.l_2 invoke(WebServerBindResponseBean bindResponse) {
            // Only a successful bind starts the task request. A failed bind ends the chain with
            // the server's message and code.
            if (bindResponse.isSuccess()) {
                u.w_2.a urlBuilder = new u.w_2.a();
                urlBuilder.k(binderProtocol);
                urlBuilder.g(binderHost);
                urlBuilder.i(binderPort);
                urlBuilder.b("task");
                urlBuilder.c("password", binderPassword);
                urlBuilder.c("token", binderToken);
                urlBuilder.c("code", binderCode);
                u.w_2 taskUrl = urlBuilder.d();
                c0.a requestBuilder = new c0.a();
                requestBuilder.c();
                requestBuilder.g(taskUrl);
                c0 taskRequest = requestBuilder.b();
                u.e_2 call = binder.client.b(taskRequest);
                // bindResponse is carried forward because its data becomes the Task's Equipment.
                TaskCallback callback = new TaskCallback(new TaskResponseHandler(this, bindResponse));
                ((u.l0.g.e_2) call).f(callback);
            } else {
                binderListener.onError(bindResponse.getMessage(), bindResponse.getCode());
            }
            return t.l_2.a;
        }
    }

    /**
     * Reduces every outcome to a WebServerBindResponseBean so the handler has a single path. An
     * unsuccessful or empty response becomes code 1 "Request Failed"; a transport error becomes
     * code 1 with the exception message.
     */
    public static final class BindCallback implements u.f {
        public final t.q.b.l_2<? super WebServerBindResponseBean, t.l_2> callback;

        public BindCallback(t.q.b.l_2<? super WebServerBindResponseBean, t.l_2> completion) {
            callback = completion;
        }

        @Override
        public void a(u.e_2 call, g0 response) throws IOException {
            if (response.m()) {
                i0 body = response.j;
                String json;
                if (body != null) {
                    json = body.t();
                } else {
                    json = null;
                }
                if (json != null) {
                    WebServerBindResponseBean bean = new e.g.e.i().b(json, WebServerBindResponseBean.class);
                    callback.invoke(bean);
                } else {
                    callback.invoke(new WebServerBindResponseBean(1, "Request Failed", null));
                }
            } else {
                callback.invoke(new WebServerBindResponseBean(1, "Request Failed", null));
            }
        }

        @Override
        public void b(u.e_2 call, IOException e) {
            String localizedMessage = e.getLocalizedMessage();
            // A null exception message becomes "", so the bean's message is not null on this path.
            callback.invoke(new WebServerBindResponseBean(1,
                    localizedMessage == null ? "" : localizedMessage, null));
        }
    }

    /**
     * Same outcome mapping as BindCallback, applied to the task response.
     */
    public static final class TaskCallback implements u.f {
        public final t.q.b.l_2<? super WebServerTaskResponseBean, t.l_2> callback;

        public TaskCallback(t.q.b.l_2<? super WebServerTaskResponseBean, t.l_2> completion) {
            callback = completion;
        }

        @Override
        public void a(u.e_2 call, g0 response) throws IOException {
            if (response.m()) {
                i0 body = response.j;
                String json;
                if (body != null) {
                    json = body.t();
                } else {
                    json = null;
                }
                if (json != null) {
                    WebServerTaskResponseBean bean = new e.g.e.i().b(json, WebServerTaskResponseBean.class);
                    callback.invoke(bean);
                } else {
                    callback.invoke(new WebServerTaskResponseBean(1, "Request Failed", null));
                }
            } else {
                callback.invoke(new WebServerTaskResponseBean(1, "Request Failed", null));
            }
        }

        @Override
        public void b(u.e_2 call, IOException e) {
            String localizedMessage = e.getLocalizedMessage();
            callback.invoke(new WebServerTaskResponseBean(1,
                    localizedMessage == null ? "" : localizedMessage, null));
        }
    }

    /**
     * Same outcome mapping as BindCallback, applied to the file list response.
     */
    public static final class FilesCallback implements u.f {
        public final t.q.b.l_2<? super WebServerFilesResponseBean, t.l_2> callback;

        public FilesCallback(t.q.b.l_2<? super WebServerFilesResponseBean, t.l_2> completion) {
            callback = completion;
        }

        @Override
        public void a(u.e_2 call, g0 response) throws IOException {
            if (response.m()) {
                i0 body = response.j;
                String json;
                if (body != null) {
                    json = body.t();
                } else {
                    json = null;
                }
                if (json != null) {
                    WebServerFilesResponseBean bean = new e.g.e.i().b(json, WebServerFilesResponseBean.class);
                    callback.invoke(bean);
                } else {
                    callback.invoke(new WebServerFilesResponseBean(1, "Request Failed", null));
                }
            } else {
                callback.invoke(new WebServerFilesResponseBean(1, "Request Failed", null));
            }
        }

        @Override
        public void b(u.e_2 call, IOException e) {
            String localizedMessage = e.getLocalizedMessage();
            callback.invoke(new WebServerFilesResponseBean(1,
                    localizedMessage == null ? "" : localizedMessage, null));
        }
    }
}
