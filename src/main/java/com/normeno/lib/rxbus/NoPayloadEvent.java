package com.normeno.lib.rxbus;

/**
 * 作用描述： 不携带对象数据的事件
 */
public class NoPayloadEvent {
}
