/*
 * Callback that delivers one result as a left and a right string.
 */
package com.elmetia.listener;

public interface StringPairListener {
    public void onResult(String left, String right);
}
