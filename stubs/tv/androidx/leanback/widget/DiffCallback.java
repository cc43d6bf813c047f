// Stand-in for leanback's DiffCallback: tells whether two items are the same item, and whether its contents changed.
package androidx.leanback.widget;

public abstract class DiffCallback<Value> {
    public abstract boolean areItemsTheSame(Value oldItem, Value newItem);

    public abstract boolean areContentsTheSame(Value oldItem, Value newItem);
}
