package com.elmetia.core;

/**
 * Holds the current module status of the own profile.
 */
public class StateManager {
    private static final StateManager instance = new StateManager();
    private final ModuleStatus status = new ModuleStatus();

    public static StateManager getInstance() {
        return instance;
    }

    public ModuleStatus getStatus() {
        return status;
    }
}
