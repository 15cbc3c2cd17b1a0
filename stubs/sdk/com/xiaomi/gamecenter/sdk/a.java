package com.xiaomi.gamecenter.sdk;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the Xiaomi game-center SDK's event-bus class {@code a}: hands every call on to
 * org.greenrobot EventBus' default bus (a = register, b = unregister, c = post, d = postSticky).
 */
public class a {

    /** A subscriber already on the bus is left as it is (the Application registers its singleton handler once per start). */
    public static void a(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void b(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void c(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void d(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
