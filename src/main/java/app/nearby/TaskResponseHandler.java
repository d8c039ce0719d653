/*
 * Second step of the bind chain: after a successful task reply it sends a GET to getFiles on the
 * same host and port with the same password, token and code. It passes the parsed reply, together
 * with this task reply, to a FilesResponseHandler; a failed reply goes straight to the listener.
 */
package app.nearby;

import com.system.filetransfer.bean.WebServerBindResponseBean;
import com.system.filetransfer.bean.WebServerTaskResponseBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

public final class TaskResponseHandler extends Lambda<Unit>
        implements Function1<WebServerTaskResponseBean, Unit> {
    public final WebServerBinder.BindResponseHandler parent;
    public final WebServerBindResponseBean bindResponse;

    public TaskResponseHandler(WebServerBinder.BindResponseHandler parent, WebServerBindResponseBean bindResponse) {
        super(1);
        this.parent = parent;
        this.bindResponse = bindResponse;
    }

    @Override
    public Unit invoke(WebServerTaskResponseBean taskResponse) {
        if (taskResponse.isSuccess()) {
            HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
            urlBuilder.scheme(this.parent.binderProtocol);
            urlBuilder.host(this.parent.binderHost);
            urlBuilder.port(this.parent.binderPort);
            urlBuilder.addPathSegment("getFiles");
            // All three requests reuse the values stored in the BindResponseHandler, including an
            // empty password when bind received null.
            urlBuilder.addQueryParameter("password", this.parent.binderPassword);
            urlBuilder.addQueryParameter("token", this.parent.binderToken);
            urlBuilder.addQueryParameter("code", this.parent.binderCode);
            HttpUrl url = urlBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.get();
            requestBuilder.url(url);
            Request request = requestBuilder.build();
            // The binder's shared client is used, so the no-proxy and NsdDnsResolver settings
            // apply here too.
            Call call = this.parent.binder.client.newCall(request);
            WebServerBinder.FilesCallback callback =
                    new WebServerBinder.FilesCallback(new FilesResponseHandler(this, taskResponse));
            // enqueue returns at once; the listener is called later from OkHttp's callback thread.
            call.enqueue(callback);
        } else {
            this.parent.binderListener.onError(taskResponse.getMessage(), taskResponse.getCode());
        }
        return Unit.INSTANCE;
    }
}
