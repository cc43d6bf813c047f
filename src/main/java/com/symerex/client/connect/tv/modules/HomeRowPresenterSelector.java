/*
 * Picks a Leanback presenter for each home-screen item by its runtime type. All presenters are
 * built once in the constructor, and every call hands out those same instances. The default and
 * poster presenters share one row header presenter. The poster and grid presenters take their
 * horizontal spacing from the poster row margin dimension.
 */
package com.symerex.client.connect.tv.modules;

import android.content.Context;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowHeaderPresenter;

import app.tv.ui.FilterRowAdapter;
import app.tv.ui.FullBleedModulePresenter;
import app.tv.ui.InlinePresenter;
import app.tv.ui.NullPresenter;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.presenters.ContentActionListener;

public final class HomeRowPresenterSelector extends PresenterSelector {
   public final InlinePresenter defaultPresenter;
   public final InlinePresenter gridPresenter;
   public final FullBleedModulePresenter menuPresenter;
   public final InlinePresenter posterPresenter;
   public final Presenter[] presenters;

   public HomeRowPresenterSelector(Context context, ContentActionListener listener) {
      RowHeaderPresenter headers = new RowHeaderPresenter(R.layout.browse_row_header_layout,true);
      this.menuPresenter = new FullBleedModulePresenter(listener);
      // The grid presenter is built with a null argument and, unlike the default and poster
      // presenters, gets no header presenter.
      this.gridPresenter = new InlinePresenter((Object) null);
      this.gridPresenter.horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.poster_row_margin);
      this.defaultPresenter = new InlinePresenter();
      this.defaultPresenter.setHeaderPresenter(headers);
      this.posterPresenter = new InlinePresenter();
      this.posterPresenter.horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.poster_row_margin);
      this.posterPresenter.setHeaderPresenter(headers);
      // Array order is default, poster, grid, and getPresenters returns this same array instance
      // on every call.
      this.presenters = new Presenter[]{this.defaultPresenter, this.posterPresenter, this.gridPresenter};
   }

   @Override // androidx.leanback.widget.PresenterSelector
   public final Presenter getPresenter(Object obj) {
      // Checks run in order and the first matching type wins; a ListRow and any unmatched object
      // both end at the default presenter.
      if (obj instanceof NullPresenter) {
         return this.posterPresenter;
      } else if (obj instanceof FilterRowAdapter) {
         return this.gridPresenter;
      } else if (obj instanceof ListRow) {
         return this.defaultPresenter;
      } else if (obj instanceof FullBleedModulePresenter.FullBleedItem) {
         return this.menuPresenter;
      } else {
         return this.defaultPresenter;
      }
   }

   @Override // androidx.leanback.widget.PresenterSelector
   public final Presenter[] getPresenters() {
      return this.presenters;
   }
}
