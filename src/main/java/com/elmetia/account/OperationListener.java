package com.elmetia.account;

/**
 * Told how an account operation (login, register, password, email) ended.
 */
public interface OperationListener {
    void onResult(boolean success, int errCode, String msg);
}
