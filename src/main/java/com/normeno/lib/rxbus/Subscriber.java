/*
 * Binds one subscriber method to its target object, together with the event type, code and thread
 * mode it was registered with, and calls it by reflection.
 */
package com.normeno.lib.rxbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 作用描述： 一个订阅方法及其订阅信息
 */
public class Subscriber {
    public final Object target;
    public final Method method;
    public final Class<?> eventType;
    public final int code;
    public final ThreadMode mode;

    public Subscriber(Object target, Method method, Class<?> eventType, int code, ThreadMode mode) {
        this.target = target;
        this.method = method;
        this.eventType = eventType;
        this.code = code;
        this.mode = mode;
        // The method is made accessible once here, so private subscriber methods can be invoked
        // later.
        this.method.setAccessible(true);
    }

    /**
     * 调用订阅方法，无参方法不传事件数据
     */
    public void invoke(Object payload) {
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(target);
            } else {
                method.invoke(target, payload);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // The reflection wrapper is stripped, so callers see the subscriber's own exception as
            // the cause.
            throw new RuntimeException(e.getCause());
        }
    }
}
