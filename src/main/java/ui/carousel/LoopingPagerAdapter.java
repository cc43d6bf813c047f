/*
 * Makes the content pager loop when it has more than one item and the session's accessibility mode
 * is off. It does this by reporting a huge page count and folding each page position back onto the
 * list.
 */
package ui.carousel;

import android.app.Activity;
import android.view.ViewGroup;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.util.StringUtils;

import java.util.List;

import app.details.modules.BasePresenter;

public final class LoopingPagerAdapter<T extends ContentViewHolder> extends ContentPagerAdapter<T> {

  public final boolean looping;

  public LoopingPagerAdapter(Activity activity, BasePresenter viewFactory, List list) {
    super(activity, viewFactory, list);
    looping =
        StringUtils.hasItems(list) && list.size() > 1 && !AppManager.sessionHelper.getVoiceOver().isAccessibilityActive();
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Wrap the virtual position back onto the real list
    if (looping){
      position = position % contents.size();
    }
    super.destroyItem(container, position, object);
  }

  @Override
  public int getCount() {
    return looping ? Integer.MAX_VALUE : contents.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    if (looping){
      // Positions are taken modulo the list size; for example, with 3 items, position 7 binds item
      // 1. Looping is fixed when the adapter is constructed.
      position = position % contents.size();
    }
    return super.instantiateItem(container, position);
  }
}
