// Stand-in for Fetch2: a request's priority; higher priorities start first.
package com.tonyodev.fetch2;

public enum Priority {
    LOW,
    NORMAL,
    HIGH
}
