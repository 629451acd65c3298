package com.elmetia.network;

/**
 * 可管理对象, NetworkManager 释放时调用其 destroy 接口来释放数据
 */
public interface Manageable {
    /**
     * Called for each registered object when NetworkManager releases its registry.
     */
    void destroy();
}
