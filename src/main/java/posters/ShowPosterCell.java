/*
 * Binds content items into poster cells for the shows grid. bindCellDetails loads the poster image
 * and uses the loader's callbacks to show the first-line text while the image loads and hide it
 * once the image is set. bindDescription fills in text only for series. openDetails writes
 * navigation, content and referrer details into the shared event logger before the base adapter
 * opens the item. The thumbnail and title binders do nothing.
 */
package posters;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.connect.core.util.NoOpControllerListener;
import com.symerex.client.connect.mobile.ContentAdapter;

import java.util.List;

/**
 * Adapter that shows each item as a poster cell in the shows grid.
 *
 */
public final class ShowPosterCell extends ContentAdapter
{

	public ShowPosterCell(FragmentActivity context, List<ContentData> items)
	{
		super(context, R.layout.shows_cell, items);
		// Turns off the base adapter's progress display and area clicks for this grid.
		showProgress = false;
		useAreaClicks = false;
	}

	@Override
	public final void bindCellDetails(ContentData item, ImageView artImageView, TextView mainTextView, final View additionalDetails)
	{
		// The extra details view is always hidden in this layout.
		additionalDetails.setVisibility(View.GONE);

		// These are final copies so the anonymous listener can capture them.
		final TextView textView = mainTextView;
		final ContentData data = item;

		FrescoImage.Builder imageBuilder = new FrescoImage.Builder(artImageView);
		imageBuilder.fromContent(data, "poster", false);
		imageBuilder.setDimensionsFromIntegers(R.integer.shows_image_width,
				R.integer.shows_image_height);
		imageBuilder.aspect = FrescoImage.ImageAspect.POSTER;
		// The text is filled in when the request is submitted and hidden only when the final image
		// is set. If that callback never fires, the text stays visible.
		imageBuilder.controllerListener = new NoOpControllerListener() {
			@Override
			public final void onFinalImageSet(String id, Object imageInfo, Animatable animatable)
			{
				textView.setVisibility(View.GONE);
			}

			@Override
			public final void onSubmit(String id, Object callerContext)
			{
				ContentAdapter.setFirstLineText(textView, data);
			}
		};
		imageBuilder.load();
	}

	@Override
	public final void bindDescription(TextView descTextView, ContentData item)
	{
		// Only series items get a description, which is their title. Other item types leave the
		// view as it was.
		if (descTextView != null && item.type == ContentData.Type.SERIES)
		{
			descTextView.setText(item.title);
		}
	}

	@Override
	public final void bindThumbnail(ImageView thumbnail, ContentData item)
	{
	}

	@Override
	public final void bindTitle(TextView title, ContentData item)
	{
	}

	@Override
	public final void openDetails(int position, ContentData item)
	{
		// Items without an id are neither logged nor opened.
		if (item != null && item.id != null)
		{
			// Type is logged as vod for this handler
			EventLogger.getInstance().navigationInfo.updateTileInfo(position, "vod show", item.title);
			EventLogger.getInstance().contentInfo.update(item, "");

			EventLogger.getInstance().referrerInfo.ReferrerCategory = ContentInfo
					.ReferrerCategoryType.IN_APP.getValue();
			EventLogger.getInstance().referrerInfo.ReferrerSourceTitle = ContentInfo
					.ReferrerCategoryType.BROWSE_SHOWS.getValue();
			EventLogger.getInstance().referrerInfo.ReferrerRowPosition = "0";
			EventLogger.getInstance().referrerInfo.ReferrerSourceTemplateId = "poster_grid";
			// The position is zero-based but is logged as one-based, so position 0 is logged as
			// "1".
			EventLogger.getInstance().referrerInfo.ReferrerSourceListItemPosition = String.valueOf(position + 1);

			// All logger fields are set before the base class opens the details.
			super.openDetails(position, item);
		}
	}
}
