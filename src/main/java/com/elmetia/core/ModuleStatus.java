package com.elmetia.core;

/**
 * Which of the own profile's modules (topics, map, praise) show their mark.
 */
public class ModuleStatus {
    private boolean topicEnabled;
    private boolean mapEnabled;
    private boolean praiseEnabled;

    public boolean isTopicEnabled() {
        return topicEnabled;
    }

    public boolean isMapEnabled() {
        return mapEnabled;
    }

    public boolean isPraiseEnabled() {
        return praiseEnabled;
    }
}
