/*
 * Callback with one no-argument method, onFinish, for notifying a listener.
 */
package com.zalneto.simontokbrowsernew.application.utils;

public interface NativeLoaderListener {
    void onFinish();
}
