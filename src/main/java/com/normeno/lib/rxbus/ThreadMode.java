package com.normeno.lib.rxbus;

/**
 * 作用描述： 订阅方法回调所在的线程
 */
public enum ThreadMode {
    /** 发送事件的线程 */
    CURRENT_THREAD,
    /** 主线程 */
    MAIN,
    /** 新线程 */
    NEW_THREAD
}
