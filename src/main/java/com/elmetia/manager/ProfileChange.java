package com.elmetia.manager;

import com.elmetia.core.ModuleStatus;

/**
 * One change a notifier hands its listeners; each notifier fills the fields it has.
 */
public class ProfileChange {
    public boolean loggedIn;
    public String snsType;
    public ModuleStatus status;
    public int action;
    public Object data;
}
