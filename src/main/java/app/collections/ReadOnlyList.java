/*
 * Wraps a list in a view that reads through to it but cannot change it. Every List method,
 * including equals and hashCode, is forwarded to a Collections.unmodifiableList view of the list
 * passed in, so mutators fail instead of changing the list.
 */
package app.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/** A read-only view of a {@link List}. */
public final class ReadOnlyList<E> implements List<E>, RandomAccess {
    /**
     * The unmodifiable view made in the constructor, not the caller's list. Changes the caller
     * later makes to that list still show through it.
     */
    public final List<E> delegate;

    public ReadOnlyList(List<E> list) {
        // Collections.unmodifiableList throws NullPointerException for a null list, so a null
        // argument fails here rather than on first use.
        delegate = Collections.unmodifiableList(list);
    }

    /**
     * The unmodifiable view throws UnsupportedOperationException for add, addAll, clear, remove,
     * removeAll, retainAll and set, both here and in the overloads below.
     */
    @Override public final boolean add(E object) { return delegate.add(object); }
    @Override public final boolean addAll(Collection<? extends E> collection) { return delegate.addAll(collection); }
    @Override public final void clear() { delegate.clear(); }
    @Override public final boolean contains(Object object) { return delegate.contains(object); }
    @Override public final boolean containsAll(Collection<?> collection) { return delegate.containsAll(collection); }
    /**
     * Equality and hash follow the List contract on elements, so this view equals any List holding
     * the same elements in the same order.
     */
    @Override public final boolean equals(Object object) { return delegate.equals(object); }
    @Override public final E get(int location) { return delegate.get(location); }
    @Override public final int hashCode() { return delegate.hashCode(); }
    @Override public final int indexOf(Object object) { return delegate.indexOf(object); }
    @Override public final boolean isEmpty() { return delegate.isEmpty(); }
    /**
     * Iterators and list iterators come from the unmodifiable view, so their remove, set and add
     * calls also throw.
     */
    @Override public final Iterator<E> iterator() { return delegate.iterator(); }
    @Override public final int lastIndexOf(Object object) { return delegate.lastIndexOf(object); }
    @Override public final ListIterator<E> listIterator() { return delegate.listIterator(); }
    @Override public final boolean remove(Object object) { return delegate.remove(object); }
    @Override public final boolean removeAll(Collection<?> collection) { return delegate.removeAll(collection); }
    @Override public final boolean retainAll(Collection<?> collection) { return delegate.retainAll(collection); }
    @Override public final E set(int location, E object) { return delegate.set(location, object); }
    @Override public final int size() { return delegate.size(); }
    /**
     * The sublist is also an unmodifiable view over the same range of the wrapped list.
     */
    @Override public final List<E> subList(int start, int end) { return delegate.subList(start, end); }
    @Override public final Object[] toArray() { return delegate.toArray(); }
    @Override public final void add(int location, E object) { delegate.add(location, object); }
    @Override public final boolean addAll(int location, Collection<? extends E> collection) { return delegate.addAll(location, collection); }
    @Override public final ListIterator<E> listIterator(int location) { return delegate.listIterator(location); }
    @Override public final E remove(int location) { return delegate.remove(location); }
    @Override public final <T> T[] toArray(T[] array) { return delegate.toArray(array); }
}
