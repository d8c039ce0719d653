// Stand-in for Fetch2: the settable part of a Request (its priority).
package com.tonyodev.fetch2;

public class RequestInfo {
    private Priority priority = Priority.NORMAL;

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
