/*
 * Fills an InfoView with a series item's details: the title with its language suffix, a subtitle
 * line, a recording status icon, artwork, favorite state, text layout and network logo. Nearly all
 * data comes from the item's seriesContent. The only exception is the upcoming airing time, which
 * comes from upcomingEpisode. One EpisodeImageLoader is kept per binder and reused by every bind
 * call. The favorite and text-layout helpers are built fresh on each call.
 */
package app.details.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.DalnoVikItem;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.ui.NetworkLogoBinder;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.metadata.MetadataTemplate;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.util.StringUtils;

/**
 * Binder for display and binding content data to an {@link ItemViewHolder}.
 */
public final class ContentInfoBinder {

    /**
     * Created once per binder with the application context, so it does not hold on to any single
     * view's context.
     */
    public final EpisodeImageLoader artwork;

    public ContentInfoBinder () {
        artwork = new EpisodeImageLoader(AppManager.getAppContext());
    }

    /**
     * Update a view holder with content data.
     * @param content the recording corresponding to the view.
     */
    public void bind(InfoView viewHolder, DalnoVikItem content) {

        ContentData contentData = content.seriesContent;

        // The suffix is appended straight to the title with no separator.
        String s_eTxt = ContentUtils.getLanguageCodeSuffix(contentData);
        viewHolder.getTitleView().setText(contentData.title + s_eTxt);

        ContentData contentData1 = content.seriesContent;
        String seasonEpisode = ContentUtils.getSeasonEpisode(contentData1);
        // The season/episode text is placed directly before the template result with no separator,
        // and either part can be empty.
        String detailsTxt = seasonEpisode + MetadataTemplate.formatMetadata(contentData1, "{genre} • {parental_guidance_rating}");
        StringBuilder subTitle = new StringBuilder(detailsTxt);

        ContentData upcoming = content.upcomingEpisode;
        if (upcoming != null) {
            String upcomingTime = TokenTranslationMaps.translate(upcoming, "upcoming_time");
            if (StringUtils.isNotEmpty(upcomingTime)) {
                // The bullet goes in only when earlier text exists. An item with no season, genre
                // or rating therefore shows the airing time alone, with no leading bullet.
                if (StringUtils.isNotEmpty(subTitle.toString())) {
                    subTitle.append(" • ");
                }
                subTitle.append(upcomingTime);
            }
        }

        TextView subtitleView = viewHolder.getSubtitleView();
        // An empty subtitle is hidden with GONE, so it takes no layout space.
        if (StringUtils.isNotEmpty(subTitle.toString())) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subTitle.toString());
        }
        else {
            subtitleView.setVisibility(View.GONE);
        }

        String contentId = contentData1.id;
        // -1 means no status icon applies.
        int drawableId = -1;
        // A recording in progress takes priority over a finished recording. The icon goes in the
        // end (right) compound drawable slot.
        if (RecordingUtils.isRecordingInProgress(contentId, null)) {
            drawableId = R.drawable.icon_recording;
        } else if (StringUtils.hasValue(RecordingUtils.getRecording(contentId))) {
            drawableId = R.drawable.icon_recorded;
        }
        if (drawableId != -1) {
            subtitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
            subtitleView.setCompoundDrawablePadding((int) subtitleView.getContext().getResources().getDimension(R.dimen.general_info_textview_padding));
        }
        else {
            // Clears any icon an earlier bind left on this view.
            subtitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        ImageView artworkView = viewHolder.getBackgroundView();
        // The && chain short-circuits. A view that already has an image is left alone; otherwise
        // the main image is tried, then the fallback. The placeholder is shown on the divider view
        // only when both loads report failure.
        if (!EpisodeImageLoader.hasImage(artworkView) && !artwork.tryLoadImage(artworkView, contentData) && !artwork.tryLoadFallbackImage(artworkView, contentData)) {
            artwork.showPlaceholder(viewHolder.getDividerView(), contentData);
        }

        new FavoriteBinder().bind(viewHolder, contentData);
        new EpisodeTextLayouter().layoutTexts(viewHolder, contentData);

        //Set Network Logo
        ImageView logo = viewHolder.getThumbnailView();
        // The network name is resolved from the series content, with null passed as the second
        // argument.
        NetworkLogoBinder.loadNetworkLogo(logo, NetworkLogoBinder.Companion.resolveNetworkName(content.seriesContent, null));
    }
}
