/* Stand-in for part of the VPN SDK that CarrierBackend belongs to, which no registry here serves. */
package com.anchorfree.bolts;

import java.util.concurrent.Callable;

import bolts.Continuation;

/**
 * The SDK's task type, handing on to bolts-tasks.
 */
public class Task<T> {
    private final bolts.Task<T> task;

    private Task(bolts.Task<T> task) {
        this.task = task;
    }

    public static <T> Task<T> callInBackground(Callable<T> callable) {
        return new Task<>(bolts.Task.callInBackground(callable));
    }

    public <R> Task<R> continueWith(Continuation<T, R> continuation) {
        return new Task<>(task.continueWith(continuation));
    }
}
