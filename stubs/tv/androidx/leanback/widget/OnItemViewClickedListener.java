// Stand-in for leanback's OnItemViewClickedListener.
package androidx.leanback.widget;

public interface OnItemViewClickedListener extends BaseOnItemViewClickedListener<Row> {
}
