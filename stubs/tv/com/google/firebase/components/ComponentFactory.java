// Stand-in for Firebase's ComponentFactory: builds a component from the container's other components.
package com.google.firebase.components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
