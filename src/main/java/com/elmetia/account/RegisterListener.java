package com.elmetia.account;

/**
 * Told how a registration ended; data is what the server answered (may be null).
 */
public interface RegisterListener {
    void onComplete(boolean success, int errCode, Object data);
}
