/*
 * Last step of the bind chain: on a successful getFiles reply it joins the equipment from the bind
 * reply, the task id from the task reply and the returned file list with the password into a Task
 * for the listener, reaching them through its parent handlers.
 */
package app.nearby;

import com.system.filetransfer.bean.Task;
import com.system.filetransfer.bean.TaskFile;
import com.system.filetransfer.bean.WebServerFilesResponseBean;
import com.system.filetransfer.bean.WebServerTaskResponseBean;
import com.system.filetransfer.bean.database.Equipment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FilesResponseHandler extends Lambda<Unit>
        implements Function1<WebServerFilesResponseBean, Unit> {
    public final TaskResponseHandler parent;
    public final WebServerTaskResponseBean taskResponse;

    public FilesResponseHandler(TaskResponseHandler parent, WebServerTaskResponseBean taskResponse) {
        super(1);
        this.parent = parent;
        this.taskResponse = taskResponse;
    }

    @Override
    public Unit invoke(WebServerFilesResponseBean filesResponse) {
        if (filesResponse.isSuccess()) {
            Equipment equipment = this.parent.bindResponse.getData();
            String id = this.taskResponse.getData();
            List<TaskFile> files = filesResponse.getData();
            // A success reply with any of the three parts missing reports a null task, not an
            // error.
            if (equipment != null && id != null && files != null) {
                // The password is the raw bind argument, so it may be null here.
                Task task = new Task(id, files, equipment, this.parent.parent.password);
                this.parent.parent.binderListener.onTaskLoaded(task);
            } else {
                this.parent.parent.binderListener.onTaskLoaded(null);
            }
        } else {
            this.parent.parent.binderListener.onError(filesResponse.getMessage(), filesResponse.getCode());
        }
        return Unit.INSTANCE;
    }
}
