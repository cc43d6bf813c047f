/*
 * Full-screen overlay that hosts a RecordingOptionsFragment for one asset. The asset, and the base
 * class's menuHost and contentHost, are copied into the child when onViewCreated runs, so they
 * must be set before then. The tag lookup stops a restored or recreated view from adding a second
 * child.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;

public class RecordAssetOptionsFragment extends BaseMenuFragment {
    /**
     * Set by the caller before the view is created, then handed to the child as its content data.
     */
    public ContentData asset;

    @Override
    public final String getScreenName() {
        return "Record Asset Options Overlay";
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.fullScreen = true;
        return layoutInflater.inflate(R.layout.tv_full_view_record_asset_options_fragment, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // When a child already exists under the tag, it is kept and the fields are not copied
        // again.
        if (childFragmentManager.findFragmentByTag("RecordAssetOptionsOverlayTag") == null) {
            RecordingOptionsFragment recordingOptionsFragment = new RecordingOptionsFragment();
            recordingOptionsFragment.menuHandler = this.menuHost;
            recordingOptionsFragment.tvHelper = this.contentHost;
            recordingOptionsFragment.contentData = this.asset;
            androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.record_asset_options_fragment_container, recordingOptionsFragment, "RecordAssetOptionsOverlayTag");
            // A plain commit throws if the fragment's state has already been saved.
            transaction.commit();
        }
    }
}
