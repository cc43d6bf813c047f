// Stand-in for leanback's OnItemViewSelectedListener.
package androidx.leanback.widget;

public interface OnItemViewSelectedListener extends BaseOnItemViewSelectedListener<Row> {
}
