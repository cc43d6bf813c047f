/*
 * Binds movie poster cells for a grid of ContentData items and fills the shared EventLogger's
 * navigation and referrer fields when a cell is clicked or its details are opened. For each cell,
 * the details view is hidden and the "poster" image is loaded through FrescoImage. The title text
 * shows while the image loads and is hidden once the final image is set. The description view gets
 * the item's genres joined by commas. Opening details fills the logger fields first, then hands
 * the item to the ContentAdapter base.
 */
package app.movies2;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.util.FilterManager;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.connect.core.util.NoOpControllerListener;
import com.symerex.client.connect.mobile.ContentAdapter;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class MoviesCellAdapter extends ContentAdapter
{
    public MoviesCellAdapter(FragmentActivity fragment, List<ContentData> assets)
    {
        super(fragment, R.layout.movies_cell, assets);

        this.showProgress = false;
        this.useAreaClicks = false;
    }

    /**
     * Does nothing; the poster for these cells is loaded in bindCellDetails instead.
     */
    @Override
    public void bindThumbnail(ImageView thumbnail, ContentData data)
    {

    }

    @Override
    public void bindCellDetails(final ContentData data, ImageView image, final TextView title,
        final View details)
    {
        // The details view is hidden for every movie cell, whatever the item holds.
        details.setVisibility(View.GONE);

        FrescoImage.Builder builder = new FrescoImage.Builder(image);
        builder.fromContent(data, "poster", false);
        builder.setDimensionsFromIntegers(R.integer.movies_image_width, R.integer.movies_image_height);
        builder.aspect = FrescoImage.ImageAspect.POSTER;
        // onSubmit writes the title as soon as the image request starts, and onFinalImageSet hides
        // it once the poster is shown, so the title stays visible only while no final image has
        // been set.
        builder.controllerListener = new NoOpControllerListener()
        {
            @Override
            public void onSubmit(String id, Object callerContext)
            {
                setFirstLineText(title, data);
            }

            @Override
            public void onFinalImageSet(final String id, final Object imageInfo, final Animatable animatable)
            {
                title.setVisibility(View.GONE);
            }
        };
        builder.load();
    }

    @Override
    public void bindDescription(TextView description, ContentData data)
    {
        // Cells whose view has no description are left alone.
        if (description == null)
        {
            return;
        }
        FilterManager.getInstance();
        // Genres come from vod when present, otherwise from program, otherwise null; an empty or
        // missing result sets empty text, and two genres such as "Drama" and "Comedy" become
        // "Drama, Comedy".
        ArrayList<String> displayGenres = FilterManager.toDisplayGenres(data.vod != null ? data.vod.genre_list : data.program != null ? data.program.genre_list : null);
        description.setText(StringUtils.isNotEmptyList(displayGenres) ? StringUtils.join(displayGenres, ", ") : "");
    }

    /**
     * Left empty because the title is written by the image listener in bindCellDetails.
     */
    @Override
    public void bindTitle(TextView title, ContentData data)
    {

    }

    @Override
    public void onItemClick(int position, ContentData content)
    {
        // The positions that reach the logger are 0-based, but the list item position below is
        // stored 1-based, so position 3 is logged as "4".
        EventLogger.getInstance().navigationInfo.updateTileInfo(position, "vod movie", content.title);
        EventLogger.getInstance().referrerInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.getValue();
        EventLogger.getInstance().referrerInfo.ReferrerSourceTitle = "No Module (Browse All)";
        EventLogger.getInstance().referrerInfo.ReferrerRowPosition = "0";
        EventLogger.getInstance().referrerInfo.ReferrerSourceTemplateId = "poster_grid";
        EventLogger.getInstance().referrerInfo.ReferrerSourceListItemPosition = String.valueOf(position + 1);
    }

    @Override
    public void openDetails(int position, ContentData data)
    {
        // A null item or id logs nothing and skips the base openDetails entirely.
        if (data == null || data.id == null)
        {
            return;
        }

        EventLogger.getInstance().contentInfo.update(data, "");
        EventLogger.getInstance().navigationInfo.updateTileInfo(position, "vod movie", data.title);
        EventLogger.getInstance().referrerInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.getValue();
        // Unlike onItemClick, the source title here is the BROWSE_MOVIES value.
        EventLogger.getInstance().referrerInfo.ReferrerSourceTitle = ContentInfo.ReferrerCategoryType.BROWSE_MOVIES.getValue();
        EventLogger.getInstance().referrerInfo.ReferrerRowPosition = "0";
        EventLogger.getInstance().referrerInfo.ReferrerSourceTemplateId = "poster_grid";
        EventLogger.getInstance().referrerInfo.ReferrerSourceListItemPosition = String.valueOf(position + 1);

        // Runs only after every logger field above has been set.
        super.openDetails(position, data);
    }
}
