/*
 * Shows each SeasonSummary as one text row in the season strip and marks one of them as selected.
 * onBindViewHolder builds the label from string resources, styles the row at selectedPosition with
 * the bold typeface and underline and every other row with the normal typeface and no underline,
 * then sets the text color from the entry's enabled flag. Both typefaces are created once in the
 * constructor and shared by all rows.
 */
package app.detail;

import android.view.ViewGroup;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.tiles2.SeasonSummary;
import strings.StringProvider;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;

import app.di.DependencyComponent;

import java.util.List;

public final class SeasonSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final Typeface normalTypeface;
    public final Typeface selectedTypeface;
    public final List<SeasonSummary> seasons;
    /**
     * Fetched from the app-wide dependency component when the adapter is created, so that
     * component must exist before construction.
     */
    public final StringProvider stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
    /**
     * Starts at 0, so the first entry is drawn as selected until this field changes and the row is
     * bound again.
     */
    public int selectedPosition = 0;

    public final class SeasonViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;

        public SeasonViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.season_item_title);
        }
    }

    public SeasonSelectorAdapter(List<SeasonSummary> list, Context context) {
        this.seasons = list;
        this.context = context;
        Typeface create = Typeface.create("sans-serif-light", Typeface.BOLD);
        this.selectedTypeface = create;
        this.normalTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        String a;
        int paintFlags;
        SeasonViewHolder seasonViewHolder = (SeasonViewHolder) viewHolder;
        List<SeasonSummary> list = this.seasons;
        SeasonSummary seasonSummary = i < list.size() ? list.get(i) : null;
        // A season row reads the season text resource, a space and the name: if the resource gives
        // "Season" and the name is "3", the row reads "Season 3". Any other entry shows the
        // all-episodes title instead of a name.
        if (seasonSummary.isSeason) {
            a = this.stringProvider.getString(R.string.season_full_text) + " " + seasonSummary.getName();
        } else {
            a = this.stringProvider.getString(R.string.all_episodes_title);
        }
        TextView textView = seasonViewHolder.titleText;
        textView.setText(a);
        int i2 = this.selectedPosition;
        Context context = this.context;
        // The selected entry is bold and underlined
        if (i == i2) {
            textView.setTypeface(this.selectedTypeface);
            textView.setTextColor(context.getResources().getColor(R.color.selected_text_color_normal_state));
            // The selected row gets the underline flag set and all others get
            // it cleared, so reused holders never keep a stale underline.
            paintFlags = textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;
        } else {
            textView.setTypeface(this.normalTypeface);
            textView.setTextColor(context.getResources().getColor(R.color.non_selected_text_color_normal_state));
            paintFlags = textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
        }
        textView.setPaintFlags(paintFlags);
        // This color replaces the one chosen in the selection branch above, so the final color
        // follows only the enabled flag (white or gray), while selection shows through typeface
        // and underline.
        if (list.get(i).enabled) {
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.gray));
        }
        // Only non-season entries have their width switched to wrap their text; season rows keep
        // whatever width their layout params already hold.
        if (!seasonSummary.isSeason) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(layoutParams);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        return new SeasonViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.season_selector_item, recyclerView, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.seasons.size();
    }
}
