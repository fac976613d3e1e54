// Stand-in for the Fast Android Networking library's request priority; it sets the priority of
// the thread that runs the request.
package com.androidnetworking.common;

public enum Priority {
    LOW(Thread.MIN_PRIORITY),
    MEDIUM(Thread.NORM_PRIORITY),
    HIGH(Thread.NORM_PRIORITY + 2),
    IMMEDIATE(Thread.MAX_PRIORITY);

    final int threadPriority;

    Priority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
