// Stand-in for Firebase's Component: what a library provides to the component container, with its factory.
package com.google.firebase.components;

import java.util.Collections;
import java.util.Set;

public final class Component<T> {
    private final Set<Class<? super T>> providedInterfaces;
    private final int type;
    private final ComponentFactory<T> factory;

    private Component(Set<Class<? super T>> providedInterfaces, int type, ComponentFactory<T> factory) {
        this.providedInterfaces = providedInterfaces;
        this.type = type;
        this.factory = factory;
    }

    /** A component that adds [value] to the set of [anInterface] (type 1, a set member). */
    public static <T> Component<T> intoSet(T value, Class<T> anInterface) {
        return new Component<T>(Collections.<Class<? super T>>singleton(anInterface), 1, c -> value);
    }
}
