/*
 * Routes events between objects through one process-wide RxJava subject. register scans a target's
 * own methods for the Subscribe annotation and records each one as a Subscriber in maps keyed by
 * event type or by target. Each Subscriber gets its own Flowable, filtered by type or by code and
 * moved to the requested thread. post sends a bare object, while postWithCode and postEmpty wrap
 * the object with a code. Each subscription hands matching items to dispatch, which calls the
 * method only while it is still recorded. unregister, given the same target, disposes those
 * streams and drops the target's entries.
 */
package com.normeno.lib.rxbus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 作用描述： 基于RxJava的事件总线
 * 通过Subscribe注解标记订阅方法，注册时通过反射查找这些方法
 * RxBus支持事件类型和事件Code码两种方式将事件传递给订阅者
 * RxBus使用带有背压的Flowable实现
 * RxBus非粘性
 * RxBus支持指定消息所在的线程
 * 发送错误的Code码、类型或者参数类型在Event事件类型下会没有响应且无法感知
 */

public class RxBus {

    /**
     * 发布订阅对象
     */
    private final Subject<Object> subject;

    /**
     * RxBus 单例对象
     */
    private static volatile RxBus instance;

    /**
     * 基于事件订阅关系
     */
    private Map<Class, List<Subscriber>> subscribersByEvent;
    /**
     * 基于目标对象的RxJava事件源关系，这个主要用于取消订阅关系
     */
    private Map<Object, List<Disposable>> disposables;

    /**
     * 基于目标对象的事件类型关系
     */
    private Map<Object, List<Class>> targetEventTypes;

    /**
     * 获取RxBus实例
     */
    public static RxBus getInstance() {
        // Double-checked locking: the volatile field makes an instance built inside the lock
        // visible to threads that return at the first check without locking.
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    private RxBus() {
        this.disposables = new HashMap<>();
        this.targetEventTypes = new HashMap<>();
        this.subscribersByEvent = new HashMap<>();
        // toSerialized lets post be called from several threads without overlapping onNext calls.
        // A PublishSubject delivers only to streams subscribed at the moment of the post, so
        // nothing is replayed to later registrations.
        this.subject = PublishSubject.create().toSerialized();
    }

    /**
     * 获取指定类型的订阅对象
     * 使用BUFFER背压策略
     *
     * @param eventType 事件类型
     * @param <T>       事件类型
     * @return RxJava的Flowable对象
     */
    public <T> Flowable<T> observe(Class<T> eventType) {
        // Every call builds a new Flowable on the shared subject; ofType keeps only items from
        // post that are instances of eventType.
        return subject.toFlowable(BackpressureStrategy.BUFFER)
                .ofType(eventType);
    }

    /**
     * 获取指定事件Code码和数据类型的订阅对象
     *
     * @param code      事件Code
     * @param eventType 事件类型
     * @param <T>       事件类型对象
     * @return RxJava的Flowable对象
     */
    private <T> Flowable<T> observeCode(final int code, final Class<T> eventType) {
        // Unwraps coded events. For postWithCode(7, "hi"), a subscriber with code 7 and a String
        // parameter passes the filter and receives "hi". One with code 7 and an Integer parameter
        // is dropped without any error.
        return subject.toFlowable(BackpressureStrategy.BUFFER)
                .ofType(BusEvent.class)
                .filter(new Predicate<BusEvent>() {
                    @Override
                    public boolean test(BusEvent rxEvent) throws Exception {
                        return rxEvent.getCode() == code && eventType.isInstance(rxEvent.getPayload());
                    }
                })
                .map(new Function<BusEvent, Object>() {

                    @Override
                    public Object apply(BusEvent rxEvent) throws Exception {
                        return rxEvent.getPayload();
                    }
                })
                .cast(eventType);
    }


    /**
     * 注册目标对象中带有Subscribe注解的方法，支持一个参数或者没有参数的方法
     *
     * @param target 目标对象
     */
    public void register(final Object target) {
        // getDeclaredMethods returns only the methods declared by the target's own class, so
        // annotated methods inherited from a superclass are not registered.
        final Method[] declaredMethods = target.getClass().getDeclaredMethods();

        for (Method declaredMethod : declaredMethods) {
            if (declaredMethod.isAnnotationPresent(Subscribe.class)) {
                Class<?>[] parameterTypes = declaredMethod.getParameterTypes();
                // With one parameter, its declared type becomes the event type this subscriber
                // listens for.
                if (parameterTypes != null && parameterTypes.length == 1) {
                    Class<?> eventType = parameterTypes[0];
                    addTargetType(target, eventType);
                    Subscribe subscribe = declaredMethod.getAnnotation(Subscribe.class);
                    // The code selects the stream in subscribe: -1 means type-based delivery, and
                    // any other value means code-based delivery.
                    int subscribeCode = subscribe.code();
                    ThreadMode threadMode = subscribe.threadMode();

                    final Subscriber subscriber = new Subscriber(target, declaredMethod, eventType, subscribeCode, threadMode);
                    addSubscriber(eventType, subscriber);
                    subscribe(subscriber);

                    // 单独处理无参数的事件
                } else if (parameterTypes == null || parameterTypes.length == 0) {
                    // A no-argument method is filed under NoPayloadEvent. With code -1 it reacts
                    // to post(new NoPayloadEvent()), and with another code to postEmpty(code).
                    // Annotated methods with two or more parameters match neither branch and are
                    // skipped.
                    addTargetType(target, NoPayloadEvent.class);
                    Class<?> eventType = NoPayloadEvent.class;
                    Subscribe subscribe = declaredMethod.getAnnotation(Subscribe.class);
                    int subscribeCode = subscribe.code();
                    ThreadMode threadMode = subscribe.threadMode();

                    final Subscriber subscriber = new Subscriber(target, declaredMethod, eventType, subscribeCode, threadMode);
                    addSubscriber(NoPayloadEvent.class, subscriber);
                    subscribe(subscriber);
                }
            }
        }
    }

    /**
     * Records which event types a target registered, so unregister knows which subscriber lists to
     * clean; a type already recorded is not added again.
     */
    private void addTargetType(Object target, Class<?> eventType) {
        List<Class> eventTypes = this.targetEventTypes.get(target);
        if (eventTypes == null) {
            eventTypes = new ArrayList<>();
            this.targetEventTypes.put(target, eventTypes);
        }
        if (!eventTypes.contains(eventType)) {
            eventTypes.add(eventType);
        }
    }

    private void addSubscriber(Class<?> eventType, Subscriber subscriber) {
        List<Subscriber> subscribers = this.subscribersByEvent.get(eventType);

        if (subscribers == null) {
            subscribers = new ArrayList<>();
            this.subscribersByEvent.put(eventType, subscribers);
        }
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    private void addDisposable(Object target, Disposable disposable) {
        List<Disposable> disposables = this.disposables.get(target);

        if (disposables == null) {
            disposables = new ArrayList<>();
            this.disposables.put(target, disposables);
        }
        if (!disposables.contains(disposable)) {
            disposables.add(disposable);
        }
    }


    /**
     * 处理订阅关系
     *
     * @param subscriber 要添加的订阅对象
     */
    private void subscribe(final Subscriber subscriber) {

        Flowable<?> flowable;

        // Example: a String method annotated with code 5 subscribes via observeCode(5,
        // String.class), so post("x") never reaches it. With code -1 it would receive post("x")
        // but not postWithCode(5, "x").
        if (subscriber.code == -1) {
            flowable = observe(subscriber.eventType);
        } else {
            flowable = observeCode(subscriber.code, subscriber.eventType);
        }

        // Every subscriber owns a separate subscription, and this Disposable is the handle that
        // stops it.
        Disposable disposable = this.applyThreadMode(flowable, subscriber)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dispatch(subscriber, o);
                    }
                });

        // Keyed by the target instance, so unregistering one instance leaves the streams of
        // other instances of the same class running.
        addDisposable(subscriber.target, disposable);
    }

    private Flowable applyThreadMode(Flowable<?> flowable, Subscriber subscriber) {
        Scheduler scheduler;

        // CURRENT_THREAD uses trampoline, which runs the callback on the posting thread, queued
        // behind any callback already running there. MAIN hops to the Android main thread, and
        // NEW_THREAD gives the subscription its own worker thread.
        switch (subscriber.mode) {
            case CURRENT_THREAD:
                scheduler = Schedulers.trampoline();
                break;
            case MAIN:
                scheduler = AndroidSchedulers.mainThread();
                break;
            case NEW_THREAD:
                scheduler = Schedulers.newThread();
                break;
            default:
                throw new IllegalStateException("Unknown thread mode: " + subscriber.mode);
        }
        return flowable.observeOn(scheduler);
    }

    private void dispatch(Subscriber subscriber, Object payload) {
        // 只回调Code码一致、目标对象和方法都相同的订阅者
        Class<?> eventType = payload.getClass();
        // The list is looked up by the payload's exact runtime class, so the method is reached
        // only when that class equals the registered parameter type. unregister removes the
        // subscriber from this list, so items still queued by observeOn find no match afterwards
        // and are not delivered.
        List<Subscriber> subscribers = this.subscribersByEvent.get(eventType);
        if (subscribers != null && subscribers.size() > 0) {
            for (Subscriber candidate : subscribers) {

                // A candidate must share the code, target and method of the subscriber whose
                // stream emitted. One emission therefore calls only the entries for that
                // subscriber's own method, not every method listening for this class.
                if (candidate.method.getAnnotation(Subscribe.class).code() == subscriber.code
                        && subscriber.target.equals(candidate.target)
                        && subscriber.method.equals(candidate.method)) {
                    candidate.invoke(payload);
                }
            }
        }
    }

    /**
     * 取消一个持有当前事件目标对象的所有订阅关系，包括通过事件Code码订阅的事件回调
     *
     * @param target 当前事件的持有对象
     */
    public void unregister(Object target) {
        // Targets are matched as HashMap keys against the object given to register; a target that
        // was never registered does nothing here.
        List<Class> eventTypes = this.targetEventTypes.get(target);

        if (eventTypes != null) {
            // disposeSubscriptions runs once per recorded type but acts on the target's whole
            // list, so calls after the first find nothing live to dispose.
            for (Class eventType : eventTypes) {
                // 取消订阅的事件源
                disposeSubscriptions(target);
                removeSubscriber(target, eventType);
            }
            // Dropping the type list makes a second unregister for the same target a no-op.
            this.targetEventTypes.remove(target);
        }
    }

    /**
     * 释放持有当前事件对象的事件源，包含Code和Event对象形式的事件源
     *
     * @param target 当前事件持有对象
     */
    private void disposeSubscriptions(Object target) {
        List<Disposable> disposeObject = this.disposables.get(target);

        if (disposeObject != null) {
            Iterator<Disposable> iterator = disposeObject.iterator();
            while (iterator.hasNext()) {
                Disposable disposable = iterator.next();
                // Only live disposables are disposed and removed; entries already disposed stay in
                // the list.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 从事件订阅关系中移除指定的事件
     *
     * @param target    当前事件订阅关系中持有当前对象的订阅数据
     * @param eventType 要取消订阅的事件类型
     */
    private void removeSubscriber(Object target, Class eventType) {
        List<Subscriber> subscriberList = this.subscribersByEvent.get(eventType);
        if (subscriberList != null) {
            Iterator<Subscriber> iterator = subscriberList.iterator();
            while (iterator.hasNext()) {
                // Removes every subscriber of this type that belongs to the target, whatever its
                // code or method.
                if (iterator.next().target.equals(target)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 将事件和事件编号关联起来，订阅了该Code且参数类型匹配的订阅者会收到事件
     *
     * @param code    实现自定义事件的事件编号
     * @param payload 实现自定义事件的具体数据
     */
    public void postWithCode(int code, Object payload) {
        // Only streams subscribed at this moment see the event; if none match, nothing keeps it.
        subject.onNext(new BusEvent(code, payload));
    }

    /**
     * 将事件以基于事件类型的方式传递消息
     *
     * @param event 实现自定义事件的数据
     */
    public void post(Object event) {
        this.subject.onNext(event);
    }

    /**
     * 向订阅了无参的订阅者发送消息使用Code
     *
     * @param code Code编码
     */
    public void postEmpty(int code) {
        // Reaches no-argument methods registered with this code, because their event type
        // NoPayloadEvent matches the new payload in observeCode's instance check.
        subject.onNext(new BusEvent(code, new NoPayloadEvent()));
    }

    /**
     * 基于事件编号和数据形成的自定义事件
     */
    private class BusEvent {
        /**
         * Both fields are assigned only in the constructor and are read by observeCode's filter
         * and map.
         */
        private int code;
        private Object payload;

        private BusEvent(int code, Object payload) {
            this.code = code;
            this.payload = payload;
        }

        /**
         * 获取当前事件编码
         */
        private int getCode() {
            return code;
        }

        /**
         * 获取当前事件数据
         */
        private Object getPayload() {
            return payload;
        }
    }
}
