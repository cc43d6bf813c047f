/*
 * Binds ContentData items into DraweeCardView cards for a recently watched row. onCreateViewHolder
 * reads the card and identifier sizes from resources into presenter fields and derives the focused
 * sizes from them. onBindViewHolder loads the main image or a placeholder, an optional OTT
 * identifier image and the text, then installs a CardFocusListener that animates between the
 * normal and focused sizes, plus a listener that settles the sizes when an animation ends.
 * bindMetadata fills the title, subtitle and content description and, for one content kind, keeps
 * an EPG subscription on the CardViewHolder that onUnbindViewHolder cancels.
 */
package app.tv.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.leanback.widget.Presenter;

import app.callbacks.StringJoiner;
import app.di.DependencyComponent;
import app.helpers.AudioCapabilitiesHolder;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import app.tiles3.DeferredAction;

import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.CallbackDispatcher;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ott.OttHelper;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.connect.core.util.TextLinesControllerListener;
import com.symerex.client.connect.core.util.metadata.MetadataTemplate;
import com.symerex.client.connect.tv.playback.PlaybackController;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.MediaData;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import java.util.List;

import rx.schedulers.Schedulers;

public final class RecentlyWatchedPresenter extends Presenter {
    public static final int NONE = 0;
    public final RecordingKeyInterceptor recordingController;
    public PlaybackController playbackController;
    public Drawable placeholder;
    public int cardWidth;
    public int cardHeight;
    public int identifierWidth;
    public int identifierHeight;
    public int focusedCardWidth;
    public int focusedCardHeight;
    public int focusedIdentifierWidth;
    public int focusedIdentifierHeight;

    public RecentlyWatchedPresenter(RecordingKeyInterceptor recordingController) {
        this.recordingController = recordingController;
    }

    /**
     * Picks the card subtitle from the format list: movies is checked first and takes its own
     * branch; sports, news or tv use the season-and-episode and title template; a null list or no
     * match gives an empty string. For formats [tv, movies] the movies branch wins.
     */
    public static String buildSubtitle(ContentData contentData) {
        List<String> formats = contentData.getFormats();
        String stringBuilder = "";
        if (formats != null) {
            if (formats.contains("movies")) {
                stringBuilder = contentData.imageUrl;
            } else if (formats.contains("sports") || formats.contains("news") || formats.contains("tv")) {
                stringBuilder = MetadataTemplate.formatMetadata(contentData, "{season_and_episode} - {title}");
            }
        }
        return stringBuilder;
    }

    /**
     * Uses the summary for sports or news, and for tv only when the summary is non-empty; anything
     * else, including a null format list, keeps the title. Formats [tv] with an empty summary give
     * the title, while [news] with an empty summary gives the empty summary.
     */
    public static String getDisplayTitle(ContentData contentData) {
        List<String> formats = contentData.getFormats();
        return (formats == null || !(formats.contains("sports") || formats.contains("news") || (formats.contains("tv") && StringUtils.isNotEmpty(contentData.getSummary())))) ? contentData.title : contentData.getSummary();
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
        boolean usePostprocessor;
        ContentData contentData = (ContentData) obj;
        CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;
        DraweeCardView draweeCardView = (DraweeCardView) viewHolder.view;
        // The placeholder drawable is used only when there is neither a sortKey nor any image.
        boolean showPlaceholder = StringUtils.isEmpty(contentData.sortKey) && StringUtils.isNullOrEmpty(contentData.getImages());
        SimpleDraweeView simpleDraweeView = draweeCardView.getMainImageView();
        GenericDraweeHierarchy genericDraweeHierarchy = simpleDraweeView.getHierarchy();
        if (showPlaceholder) {
            // Sizes are reset on every bind because a recycled card may still carry the focused
            // sizes from its previous item.
            draweeCardView.setIdentifierSize(this.identifierWidth, this.identifierHeight);
            draweeCardView.setImageSize(this.cardWidth, this.cardHeight);
            draweeCardView.setImagePlaceHolderInfo(contentData.title);
            simpleDraweeView.setImageResource(R.drawable.placeholder_landscape);
        } else {
            FrescoImage.Builder hierarchy = new FrescoImage.Builder(simpleDraweeView);
            if (contentData.type == ContentData.Type.CHANNEL) {
                usePostprocessor = false;
            } else {
                usePostprocessor = true;
            }
            // Padding and scale type are set for every item, so a recycled card that last showed a
            // channel does not keep its 30 px padding or FIT_CENTER scaling.
            int padding = 0;
            if (contentData.type == ContentData.Type.CHANNEL) {
                padding = 30;
            }
            simpleDraweeView.setPadding(padding, padding, padding, padding);
            genericDraweeHierarchy.setActualImageScaleType(contentData.type != ContentData.Type.CHANNEL ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_CENTER);
            draweeCardView.setIdentifierSize(this.identifierWidth, this.identifierHeight);
            draweeCardView.setImageSize(this.cardWidth, this.cardHeight);
            genericDraweeHierarchy.setPlaceholderImage(this.placeholder, contentData.type != ContentData.Type.CHANNEL ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_CENTER);
            draweeCardView.setImagePlaceHolderInfo(contentData.getSummary());
            hierarchy.setDimensionsFromIntegers(R.integer.tv_recently_watched_item_image_width, R.integer.tv_recently_watched_item_image_height);
            ImageData cardImage = AudioCapabilitiesHolder.getCardImage(contentData);
            hierarchy.applyImageData(cardImage);
            hierarchy.controllerListener = new TextLinesControllerListener(draweeCardView.getImagePlaceHolderInfo(), false);
            hierarchy.usePostprocessor = usePostprocessor;
            hierarchy.load();
        }

        // The OTT identifier is handled only when the aggregation provider id contains the fixed
        // marker; otherwise the identifier view keeps whatever visibility it already had.
        if (OttHelper.getSuperAggregationProviderId().contains("bte2")) {
            String providerId;
            String refType = contentData.refTypeName;
            // refTypeName selects the source of the provider id: the first media of a series, the
            // vod, or the EPG channel. An empty series media list or any other type yields an
            // empty id.
            if (refType.equals("series")) {
                List<MediaData> list = contentData.series.media;
                if (!list.isEmpty()) {
                    providerId = list.get(0).providerId;
                } else {
                    providerId = "";
                }
            } else if (refType.equals("vod")) {
                providerId = contentData.vod.provider_id;
            } else if (refType.equals("channel")) {
                providerId = contentData.epgChannel.providerId;
            } else {
                providerId = "";
            }
            ImageData ottIdentifier = ((DependencyComponent) AppManager.dependencies).getOttAppProvider().getIdentifierImage(providerId);
            // Without an identifier image the view is GONE, so it takes no space; with one, the
            // image loads at the normal identifier size.
            if (ottIdentifier != null) {
                draweeCardView.setIdentifierVisibility(View.VISIBLE);
                FrescoImage.Builder identifierImage = new FrescoImage.Builder(draweeCardView.getOttIdentifierImageView());
                identifierImage.applyImageData(ottIdentifier);
                int width = this.identifierWidth;
                int height = this.identifierHeight;
                identifierImage.width = width;
                identifierImage.height = height;
                identifierImage.load();
            } else {
                draweeCardView.setIdentifierVisibility(View.GONE);
            }
        }

        bindMetadata(cardViewHolder, draweeCardView, contentData);
        this.recordingController.attachKeyInterceptor(draweeCardView, contentData, null);

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
                boolean hasFocus = draweeCardView.hasFocus();
                RecentlyWatchedPresenter recentlyWatchedPresenter = RecentlyWatchedPresenter.this;
                if (hasFocus) {
                    draweeCardView.setIdentifierSize(recentlyWatchedPresenter.focusedIdentifierWidth, recentlyWatchedPresenter.focusedIdentifierHeight);
                    draweeCardView.setImageSize(recentlyWatchedPresenter.focusedCardWidth, recentlyWatchedPresenter.focusedCardHeight);
                    View view = draweeCardView.focusedInfoView;
                    if (view != null && !draweeCardView.focusedInfoDisabled) {
                        // The focused info view stays hidden when it is absent or disabled.
                        view.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                draweeCardView.setIdentifierSize(recentlyWatchedPresenter.identifierWidth, recentlyWatchedPresenter.identifierHeight);
                draweeCardView.setImageSize(recentlyWatchedPresenter.cardWidth, recentlyWatchedPresenter.cardHeight);
                draweeCardView.hideFocusedInfo();
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }

            @Override
            public final void onAnimationStart(Animation animation) {
            }
        };
        // A new listener on each bind captures the current item, so the channel check in
        // CardFocusListener uses the item now shown.
        draweeCardView.setOnFocusChangeListener(new CardFocusListener(this, animationListener, cardViewHolder, draweeCardView, contentData));
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        Resources resources = viewGroup.getResources();
        // These fields are shared by all cards and are filled only here, so binding or focus
        // handling before the first view holder is created would see zero sizes.
        this.placeholder = resources.getDrawable(R.drawable.placeholder_landscape);
        this.cardWidth = resources.getDimensionPixelSize(R.dimen.tv_recently_watched_card_width);
        this.cardHeight = resources.getDimensionPixelSize(R.dimen.tv_recently_watched_card_height);
        this.identifierWidth = resources.getDimensionPixelSize(R.dimen.ott_identifier_card_width);
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.ott_identifier_card_height);
        this.identifierHeight = dimensionPixelSize;
        // Focused sizes scale the normal ones by 1.447 and truncate: a 300 px width becomes 434
        // px, since 300 × 1.447 = 434.1.
        this.focusedIdentifierWidth = (int) (((float) this.identifierWidth) * 1.447f);
        this.focusedIdentifierHeight = (int) (((float) dimensionPixelSize) * 1.447f);
        this.focusedCardWidth = (int) (((float) this.cardWidth) * 1.447f);
        this.focusedCardHeight = (int) (((float) this.cardHeight) * 1.447f);
        DraweeCardView draweeCardView = new DraweeCardView(viewGroup.getContext(), R.style.RecentlyWatchedImageCardView);
        draweeCardView.setFocusedImageSize(this.focusedCardWidth, this.focusedCardHeight);
        draweeCardView.setFocusable(true);
        draweeCardView.setFocusableInTouchMode(true);
        RelativeLayout container = draweeCardView.getContainer();
        // Fixing the height at the focused size means growing on focus does not change the row
        // height.
        container.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.getLayoutParams().height = this.focusedCardHeight;
        container.setGravity(Gravity.CENTER);
        return new CardViewHolder(draweeCardView);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // The playback controller is one presenter-wide reference, so unbinding any card detaches
        // it from that card and clears it for all cards.
        if (this.playbackController != null) {
            this.playbackController.detach((DraweeCardView) viewHolder.view);
            this.playbackController = null;
        }
        CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;
        // Cancelling stops the EPG request started by bindMetadata from delivering to the
        // DeferredAction built for this card once the card is recycled.
        if (cardViewHolder.subscription != null) {
            cardViewHolder.subscription.unsubscribe();
            cardViewHolder.subscription = null;
        }
    }

    /**
     * Called at bind and again on focus for channels. The title and subtitle start as the item's
     * title and an empty string, and the content type's ordinal chooses what replaces them; other
     * ordinals keep those defaults.
     */
    public final void bindMetadata(CardViewHolder cardViewHolder, DraweeCardView draweeCardView, ContentData contentData) {
        String title = contentData.title;
        String subtitle = "";
        switch (contentData.type.ordinal()) {
            case 2:
                // Ordinal 2 keeps the default text and starts an EPG programs query from now for
                // the item's channel on the io scheduler, handing results to a DeferredAction on
                // the main thread and errors to CallbackDispatcher.
                cardViewHolder.subscription = AppManager.sessionHelper.getEpgService().getProgramsObservable(TimeUtils.now(), contentData.epgChannel.channelId, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DeferredAction(5, this, draweeCardView, contentData), new CallbackDispatcher(15));
                break;
            case 3:
                title = getDisplayTitle(contentData);
                subtitle = buildSubtitle(contentData);
                List formats = contentData.getFormats();
                // When the formats contain movies and a program is present, the program year
                // replaces the built subtitle.
                if (!(formats == null || contentData.program == null || !formats.contains("movies"))) {
                    if (contentData.program != null) {
                        subtitle = contentData.program.year;
                    } else {
                        subtitle = contentData.imageUrl;
                    }
                }
                break;
            case 6:
                // Movies match case-insensitively here and keep the title; other formats switch
                // the title to the summary.
                if (ContentUtils.containsIgnoreCase("movies", contentData.getFormats())) {
                    subtitle = buildSubtitle(contentData);
                    break;
                } else {
                    title = contentData.getSummary();
                    subtitle = buildSubtitle(contentData);
                    break;
                }
            case 4:
                // A MOVIE content type keeps the title and shows the vod year, or an empty
                // subtitle when there is no vod. Other content types use the summary and the built
                // subtitle.
                if (ContentData.ContentType.MOVIE == contentData.contentType) {
                    if (contentData.vod != null) {
                        subtitle = contentData.vod.year;
                    }
                } else {
                    title = contentData.getSummary();
                    subtitle = buildSubtitle(contentData);
                    break;
                }
                break;
            case 5:
            case 7:
                // An empty summary keeps the original title, and in this case the subtitle is the
                // item's own subtitle field.
                if (StringUtils.isNotEmpty(contentData.getSummary())) {
                    title = contentData.getSummary();
                }
                subtitle = contentData.subtitle;
                break;
        }
        // The language code suffix is appended to whichever title was chosen, and this combined
        // text is also the start of the content description.
        String fullTitle = new StringBuilder().append(title).append(ContentUtils.getLanguageCodeSuffix(contentData)).toString();
        draweeCardView.setTitleText(fullTitle);
        draweeCardView.setContentText(subtitle);
        // The subtitle variable is reused for the spoken text: the year for movies, otherwise the
        // accessibility season-and-episode template. It is appended after a space unless it equals
        // the full title ignoring case, so a title News with spoken text news reads just News.
        subtitle = ContentData.ContentType.MOVIE == contentData.contentType ? MetadataTemplate.formatMetadata(contentData, "{year}") : MetadataTemplate.formatMetadata(contentData, "{season_and_episode_accessibility} - {title}");
        draweeCardView.setContentDescription(!fullTitle.equalsIgnoreCase(subtitle) ? StringJoiner.concat(fullTitle, " ", subtitle) : fullTitle);
    }

    public static final class CardViewHolder extends Presenter.ViewHolder {
        /**
         * Holds the EPG subscription from bindMetadata; each such bind replaces it, and unbind
         * cancels it and sets it to null.
         */
        public Subscription subscription;

        public CardViewHolder(DraweeCardView draweeCardView) {
            super(draweeCardView);
        }
    }
}
