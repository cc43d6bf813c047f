/*
 * Pages through a list of ContentData. The module presenter builds each page's view fresh, and the
 * view is removed again when the pager discards it. instantiateItem returns the page view itself,
 * which is why isViewFromObject compares by identity. reporter is passed to every bind and stays
 * null unless a caller sets it.
 */
package ui.carousel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.datasources.ContentData;

import app.details.modules.BasePresenter;
import app.details.modules.ModulePresenter;
import filters.ContentFilter;
import pager.PagerAdapterBase;

import java.util.List;

public class ContentPagerAdapter<T extends ContentViewHolder> extends PagerAdapterBase {

  public ContentFilter reporter;
  public final List<ContentData> contents;
  public final ModulePresenter viewFactory;
  public final Activity activity;

  public ContentPagerAdapter(Activity activity,
      BasePresenter viewFactory, List contents) {
    this.activity = activity;
    this.contents = contents;
    this.viewFactory = viewFactory;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return contents.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    ModulePresenter viewFactory = this.viewFactory;
    RecyclerView.ViewHolder holder = viewFactory.createViewHolder(container);
    View view = holder.itemView;
    // The presenter must create ContentViewHolder instances or this cast throws; the holder learns
    // its list position before the item is bound.
    ContentViewHolder contentHolder = (ContentViewHolder) holder;
    contentHolder.bindPosition(position);
    viewFactory.bindItem((ContentData)contents.get(position), holder, activity, reporter);
    container.addView(view, 0);
    return view;
  }

  @Override
  public final boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
