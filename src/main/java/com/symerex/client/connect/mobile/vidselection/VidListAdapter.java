/*
 * Shows one row per Vid with its display name and a click listener, highlighting the Vid whose
 * display name matches the selected name read from VidSelectionManager when the adapter is built.
 * The list is held by reference, so the activity's list and the adapter's list are the same
 * object. Row views are inflated once per holder, and each bind sets that row's text, selection
 * state and listener.
 */
package com.symerex.client.connect.mobile.vidselection;

import android.view.ViewGroup;

import app.callbacks.ListenerAdapter;

import app.detail.OptionClickListener;

import app.vid.VidSelectionManager;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.ui.AnimatedTextView;
import com.symerex.client.rest.data.Vid;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for showing VID list
 */
public final class VidListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<Vid> vids;
    public final SelectionListener selectionListener;
    /**
     * Read once in the constructor, so a selection made later through VidSelectionManager is not
     * shown until a new adapter is created.
     */
    public final String selectedName;

    public VidListAdapter(ArrayList<Vid> arrayList, ListenerAdapter selectionListener) {
        this.vids = arrayList;
        this.selectionListener = selectionListener;
        selectedName = VidSelectionManager.getInstance().getSelectedVidName();
        for (Vid vid : this.vids) {
            if (StringUtils.isNotEmpty(this.selectedName) && vid.display_name.equals(selectedName)) {
                // selected name,useless temporarily
                this.vids.indexOf(vid);
                break;
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.vids.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        VidViewHolder vidVH = (VidViewHolder) holder;
        Vid vid = this.vids.get(position);
        vidVH.nameView.setText(vid.display_name);
        // If selectedName is null, equals returns false and no row is highlighted. Both branches
        // set the selected state because holders are recycled; without the else, a reused row
        // would keep an earlier highlight.
        if (vid.display_name.equals(this.selectedName)) {
            vidVH.nameView.setSelected(true);
            vidVH.nameView.requestFocus();

        } else {
            vidVH.nameView.setSelected(false);
        }

        // A new listener is made on every bind so that a recycled row reports its current Vid, not
        // the one it showed before.
        vidVH.nameView.setOnClickListener(new OptionClickListener(6, this, vid));
    }



    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.vid_row_layout, parent, false);
        return new VidViewHolder(view);
    }

    public static final class VidViewHolder extends RecyclerView.ViewHolder {
        public final AnimatedTextView nameView;

        public VidViewHolder(View itemView) {
            super(itemView);
            // The cast needs the row layout's view to be an AnimatedTextView.
            nameView = (AnimatedTextView) itemView.findViewById(R.id.txt_vid_display_name);
            nameView.setFixedColors(R.color.highlight, R.color.non_selected_text_color_normal_state,
                    R.color.non_selected_text_color_normal_state);
        }

    }

    public interface SelectionListener {
    }

}
