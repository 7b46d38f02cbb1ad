package com.normeno.lib.rxbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作用描述： 标记RxBus的订阅方法
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    /**
     * 事件Code码，-1 表示只按事件类型订阅
     */
    int code() default -1;

    /**
     * 回调所在的线程
     */
    ThreadMode threadMode() default ThreadMode.CURRENT_THREAD;
}
