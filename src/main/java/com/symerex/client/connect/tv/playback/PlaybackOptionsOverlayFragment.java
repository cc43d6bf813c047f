/*
 * Hosts the playback options rows as a child fragment on an overlay screen. On first view creation
 * it builds a PlaybackOptionsRowsFragment, hands it the menu host, content host, start-over option
 * and content data set on this fragment, and adds it under a fixed tag. When a child with that tag
 * already exists, as after recreation, it is reused instead of being rebuilt.
 */
package com.symerex.client.connect.tv.playback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;

public class PlaybackOptionsOverlayFragment extends BaseMenuFragment
{
    /**
     * Null until onViewCreated runs, and back requests are ignored until then.
     */
    public PlaybackOptionsRowsFragment optionsRows;

    public StartOverPlaybackOptionModel startOverOption;

    public ContentData contentData;

    /** Set before the view is inflated: the screen shows over playback as an overlay. */
    public boolean overlayMode;

    public PlaybackOptionsOverlayFragment() { }

    @Override
    public boolean isOverlayScreen()
    {
        return overlayMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflating the view always switches the screen into overlay mode, whatever was set
        // before.
        overlayMode = true;
        return inflater.inflate(R.layout.playback_options_overlay_fragment, container, false);
    }

    @Override
    public void onBackRequested()
    {
        if (null != optionsRows) {
            ((TvUiNavigator) menuHost).doPop(true);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("PlaybackOptionsOverlayTag");

        // startOverOption and contentData must be set before the view is created, since they are
        // copied into the new child only here.
        if (fragment == null) {
            optionsRows = new PlaybackOptionsRowsFragment();
            optionsRows.menuHandler = menuHost;
            optionsRows.tvHelper = contentHost;
            optionsRows.startOverOption = startOverOption;
            optionsRows.contentData = contentData;

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.playback_options_fragment_container, optionsRows, "PlaybackOptionsOverlayTag");
            // commit only schedules the transaction, so the child is not attached yet when this
            // method returns.
            transaction.commit();
        } else {
            optionsRows = (PlaybackOptionsRowsFragment) fragment;
        }
    }

    @Override
    public String getScreenName()
    {
        return "Playback Options Overlay";
    }
}
