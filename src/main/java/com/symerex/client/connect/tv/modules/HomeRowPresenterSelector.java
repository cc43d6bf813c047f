package com.symerex.client.connect.tv.modules;

import android.content.Context;

import androidx.leanback.widget.a0_2;
import androidx.leanback.widget.l0_2;
import androidx.leanback.widget.m0_2;
import androidx.leanback.widget.p0_2;

import app.tv.ui.FilterRowAdapter;
import app.tv.ui.FullBleedModulePresenter;
import app.tv.ui.InlinePresenter;
import app.tv.ui.NullPresenter;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.presenters.ContentActionListener;

/**
 * Maps row items to one of four row presenters. Unmatched types get the default presenter.
 */
public final class HomeRowPresenterSelector extends m0_2 {
   public final InlinePresenter defaultPresenter;
   public final InlinePresenter gridPresenter;
   public final FullBleedModulePresenter menuPresenter;
   public final InlinePresenter posterPresenter;
   public final l0_2[] presenters;

   public HomeRowPresenterSelector(Context context, ContentActionListener listener) {
      // One header presenter instance is shared by the default and poster rows.
      p0_2 headers = new p0_2(R.layout.browse_row_header_layout,true);
      this.menuPresenter = new FullBleedModulePresenter(listener);
      this.gridPresenter = new InlinePresenter((Object) null);
      this.gridPresenter.horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.poster_row_margin);
      this.defaultPresenter = new InlinePresenter();
      this.defaultPresenter.headerPresenter = headers;
      this.posterPresenter = new InlinePresenter();
      this.posterPresenter.horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.poster_row_margin);
      this.posterPresenter.headerPresenter = headers;
      // The menu presenter is missing from this array even though a() can return it.
      this.presenters = new l0_2[]{this.defaultPresenter, this.posterPresenter, this.gridPresenter};
   }

   @Override // androidx.leanback.widget.m0_2
   public final l0_2 a(Object obj) {
      // The order of checks matters only when an object matches more than one type; the first
      // match wins.
      if (obj instanceof NullPresenter) {
         return this.posterPresenter;
      } else if (obj instanceof FilterRowAdapter) {
         return this.gridPresenter;
      } else if (obj instanceof a0_2) {
         return this.defaultPresenter;
      } else if (obj instanceof FullBleedModulePresenter.FullBleedItem) {
         return this.menuPresenter;
      } else {
         return this.defaultPresenter;
      }
   }

   @Override // androidx.leanback.widget.m0_2
   public final l0_2[] b() {
      return this.presenters;
   }
}
