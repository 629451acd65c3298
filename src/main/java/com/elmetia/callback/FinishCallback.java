package com.elmetia.callback;

/**
 * Told when a page opened by another one has finished.
 */
public interface FinishCallback {
    void onFinish();
}
