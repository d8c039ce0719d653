package app.nearby;

import com.system.filetransfer.bean.WebServerBindResponseBean;
import com.system.filetransfer.bean.WebServerTaskResponseBean;

import u.c0;

/**
 * Second step of the chain. On a successful task reply, it requests the file list from the same
 * device.
 */
public final class TaskResponseHandler extends t.q.c.i
        implements t.q.b.l_2<WebServerTaskResponseBean, t.l_2> {
    public final WebServerBinder.BindResponseHandler parent;
    public final WebServerBindResponseBean bindResponse;

    public TaskResponseHandler(WebServerBinder.BindResponseHandler parent, WebServerBindResponseBean bindResponse) {
        super(1);
        this.parent = parent;
        this.bindResponse = bindResponse;
    }

    @Override
    public t.l_2 invoke(WebServerTaskResponseBean taskResponse) {
        if (taskResponse.isSuccess()) {
            u.w_2.a urlBuilder = new u.w_2.a();
            // Endpoint and credentials come from the bind step, so every request targets the same
            // device with identical query values.
            urlBuilder.k(this.parent.binderProtocol);
            urlBuilder.g(this.parent.binderHost);
            urlBuilder.i(this.parent.binderPort);
            urlBuilder.b("getFiles");
            urlBuilder.c("password", this.parent.binderPassword);
            urlBuilder.c("token", this.parent.binderToken);
            urlBuilder.c("code", this.parent.binderCode);
            u.w_2 url = urlBuilder.d();
            c0.a requestBuilder = new c0.a();
            requestBuilder.c();
            requestBuilder.g(url);
            c0 request = requestBuilder.b();
            u.e_2 call = this.parent.binder.client.b(request);
            // taskResponse is passed on because its data becomes the Task id.
            WebServerBinder.FilesCallback callback =
                    new WebServerBinder.FilesCallback(new FilesResponseHandler(this, taskResponse));
            ((u.l0.g.e_2) call).f(callback);
        } else {
            // A failure ends the chain here, and getFiles is never requested.
            this.parent.binderListener.onError(taskResponse.getMessage(), taskResponse.getCode());
        }
        return t.l_2.a;
    }
}
