// Stand-in for leanback's BaseOnItemViewSelectedListener.
package androidx.leanback.widget;

public interface BaseOnItemViewSelectedListener<T> {
    void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, T row);
}
