// Stand-in for Firebase's ComponentContainer: hands a component factory the components it asks for.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {
    <T> Set<T> setOf(Class<T> anInterface);
}
