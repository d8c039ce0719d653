// Stand-in for Fetch2 (fetch2core): the callback that receives a Fetch call's result.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
