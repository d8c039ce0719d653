/*
 * Holds one shared transfer task: a duplicate-free list of SendFileBean elements, an id that is
 * set while the task is started, and a listener that is told of changes. start assigns the id and
 * reset clears both the id and the list. Adding elements and resetting both end with onChanged.
 */
package app.media.notify;

import com.system.filetransfer.bean.OFUUID;
import com.system.filetransfer.bean.SendFileBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final  class TransferTask {
    public static final TransferTask instance = new TransferTask();
    public static final TransferTask empty = null;
    public  String taskId;
    public TaskListener listener;
    public final List<SendFileBean> elements = new ArrayList();

    public final void addElement(SendFileBean element){
        // contains relies on SendFileBean.equals, and a duplicate is skipped, but onChanged still
        // fires.
        if(!elements.contains(element)) {
            elements.add(element);
        }
        TaskListener taskListener = this.listener;
        if(taskListener != null) {
            taskListener.onChanged(this);
        }
    }

    public final void addElements(List<SendFileBean> list){
        Iterator<SendFileBean> it = list.iterator();
        while (it.hasNext()) {
            SendFileBean bean = it.next();
            if(!elements.contains(bean)) {
                elements.add(bean);
            }
        }
        TaskListener taskListener = this.listener;
        if(taskListener != null) {
            taskListener.onChanged(this);
        }
    }

    public final void reset(){
        // A task with an id was started, so emptying it reports onCleared, while a task that was
        // never started reports onStopped. In both cases onChanged follows once the id and list
        // are cleared.
        if(taskId != null) {
            TaskListener taskListener = this.listener;
            if(taskListener != null) {
                taskListener.onCleared(this);
            }
        } else {
            TaskListener taskListener = this.listener;
            if(taskListener != null) {
                taskListener.onStopped(this);
            }
        }
        this.taskId = null;
        elements.clear();
        TaskListener taskListener = listener;
        if(taskListener != null) {
            taskListener.onChanged(this);
        }
    }

    public final void start(){
        // A second start keeps the first id and only prints a message, so call reset before
        // starting again.
        if(taskId != null) {
            System.out.println("Error: Task id is not null!");
        } else {
            taskId = OFUUID.Companion.getUUID();
            TaskListener taskListener = listener;
            if(taskListener != null) {
                taskListener.onStarted(this);
            }
        }
    }

    public final int size(){
        return elements.size();
    }

    /**
     * Returns a snapshot, so callers can iterate over it while elements keeps changing.
     */
    public final List<SendFileBean> copyElements(){
        return CollectionsKt.toList(elements);
    }
}
