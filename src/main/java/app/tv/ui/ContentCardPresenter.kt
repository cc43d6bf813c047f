/*
 * Turns ContentData items into DraweeCardView tiles for a Leanback row. The card style, style
 * resource, recording handler and badge, progress and compact flags are copied once from
 * CardPresenterOptions when the presenter is constructed. onCreateViewHolder builds and prepares a
 * card once per holder. onBindViewHolder then fills the card for each item: its texts, content
 * description, info area and image, with the image path chosen by card style, and finally it
 * attaches the recording key interceptor. Badge subscriptions follow the window lifecycle:
 * attaching a card binds one through BadgePresenter, and detaching it unsubscribes and stops the
 * card's animations. The holder keeps the bound ContentData so the attach step can find it.
 */
package app.tv.ui

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.di.DependencyComponent
import app.focus.FocusHighlightListener
import app.helpers.AudioCapabilitiesHolder
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentData.Type
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.presenters.BadgePresenter
import com.symerex.client.connect.core.presenters.BadgeView
import com.symerex.client.connect.core.recording.RecordingResultCallback
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageUtils
import com.symerex.client.connect.core.util.TextLinesControllerListener
import com.symerex.client.connect.core.util.metadata.MetadataTemplate
import com.symerex.client.connect.tv.presenters.DraweeCardView
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor
import com.symerex.client.rest.data.ImageData
import com.symerex.client.util.StringUtils

/**
 * A Presenter adds View features to data (for example, text values, images) to help users
 * understand the data present in each object.
 *
 *
 * This Presenter loads images of each card asynchronously using Fresco and uses various
 * configuration elements to customize the card design.
 */
open class ContentCardPresenter(options: CardPresenterOptions?) : Presenter() {

    /**
     * Layout mode from the options. Its numeric values select the card size, the text rules and
     * the image path in onBindViewHolder; for example, 5 takes the logo branch and 6 builds the
     * title from the episode-number template.
     */
    val cardStyle: Int
    /**
     * Style resource handed to every DraweeCardView that onCreateViewHolder creates.
     */
    val cardStyleRes: Int
    /**
     * Shared helper for text extraction (getTextForDisplay) and for the poster image branch
     * (bindPosterImage).
     */
    val helper = CardUtils
    val recordingHandler: RecordingKeyInterceptor?

    val badgeEnabled: Boolean
    val progressEnabled: Boolean
    val compactInfo: Boolean
    /**
     * One badge presenter is shared by all cards of this presenter; each attach creates a separate
     * subscription, which is stored on that card's badge view.
     */
    val badgeSubscriber = BadgePresenter()



    /**
     * Constructor.
     *
     * @param options See [CardPresenterOptions]
     */
    init {
        // options must not be null, because the !! throws NullPointerException on null. The values
        // are read only here, so changing the options object later does not reach this presenter.
        cardStyle = options!!.layoutMode
        cardStyleRes = options.styleRes
        recordingHandler = options.recordingHandler
        badgeEnabled = options.badgeEnabled
        progressEnabled = options.progressEnabled
        compactInfo = options.compactInfo
    }





    /**
     * Builds the card from the application context with the configured style resource. Style 9
     * overrides the card size with the landscape dimensions before setupView runs.
     */
    final override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context: Context = parent.getContext().getApplicationContext()
        val view = DraweeCardView(context, cardStyleRes)

        if (cardStyle == 9) {
            view.setCardDimensions(
                context.getResources().getDimensionPixelSize(R.dimen.tv_landscape_width),
                context.getResources().getDimensionPixelSize(R.dimen.tv_landscape_height)
            )
        }

        // setupView is open, so a subclass can change the focus or info-area setup; it runs once
        // per created view, before any bind.
        setupView(view)

        return ContentViewHolder(view)
    }

    /**
     * Compact cards hide the content and air-time lines and shrink the info area to the compact
     * height, then set isCompact so that later binds never show the info area. Other cards start
     * with the info area hidden and get a FocusHighlightListener.
     */
    open fun setupView(view: DraweeCardView) {
        view.setFocusable(true)
        view.setFocusableInTouchMode(true)
        if (compactInfo) {
            view.contentTextView
                .setVisibility(View.GONE)
            view.airTimeTextView
                .setVisibility(View.GONE)

            // The layout params are changed in place and set back on the view so that the new
            // height is applied.
            val p: ViewGroup.LayoutParams =
                view.infoArea
                    .getLayoutParams()
            p.height = view.getResources()
                .getDimensionPixelSize(R.dimen.tv_info_area_height_compact)
            view.infoArea.setLayoutParams(p)
            view.isCompact = true
        } else {
            view.hideInfoArea()
            view.setOnFocusChangeListener(FocusHighlightListener(view, 3))
        }
    }

    /**
     * The item is cast to ContentData and the holder to ContentViewHolder, so any other type
     * throws ClassCastException. The content is stored on the holder because
     * onViewAttachedToWindow later binds badges from it.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val content: ContentData = item as ContentData
        val holder: ContentViewHolder = viewHolder as ContentViewHolder
        holder.content = content
        val cardView: DraweeCardView = holder.view as DraweeCardView
        val infoObject: CardUtils.CardInfo = helper.getTextForDisplay(content)
        // Style 2 suppresses the content and air-time subtitles. Style 6 builds its title from the
        // episode-number template and uses the summary as placeholder text.
        val hasSubtitle: Boolean = cardStyle != 2
        val fullBleedCard: Boolean = cardStyle == 6

        // Title priority: the template for style 6, otherwise the CardUtils title when it is not
        // empty, otherwise the raw content title. The language suffix is appended in every case
        // and written back into infoObject, so the placeholder fallback below sees the suffixed
        // title.
        var cardTitle: String? =
            if (fullBleedCard) MetadataTemplate.formatMetadata(content, "{episode_num}. {title}")
            else if (!TextUtils.isEmpty(infoObject.title)) infoObject.title
            else content.title
        cardTitle += ContentUtils.getLanguageCodeSuffix(content)
        infoObject.title = cardTitle

        cardView.setTitleText(infoObject.title)

        // An empty string is passed instead of skipping the call, so every bind sets the subtitle
        // text explicitly, even for style 2.
        val listingText: String? =
            if (hasSubtitle && !TextUtils.isEmpty(infoObject.contentText)) infoObject.contentText
            else ""
        cardView.setContentText(listingText)

        val airText: String? =
            if (hasSubtitle && !TextUtils.isEmpty(infoObject.airTimeText)) infoObject.airTimeText
            else ""
        cardView.setContentAirTimeText(airText)

        // Placeholder text shown over the image: the summary for style 6, otherwise the CardUtils
        // placeholder, with a fallback to the suffixed title when that placeholder is empty.
        val imagePlaceHolderInfo: String? =
            if (fullBleedCard) {
                content.summary
            } else if (TextUtils.isEmpty(infoObject.imagePlaceHolderInfo)) {
                infoObject.title
            } else {
                infoObject.imagePlaceHolderInfo
            }
        cardView.setImagePlaceHolderInfo(imagePlaceHolderInfo)

        // Use formatted metadata for accessibility content description
        if (AppManager.sessionHelper.getVoiceOver().isAccessibilityActive) {
            // This reads the air-time text back from the card, so it must run after
            // setContentAirTimeText above. Each hyphen in the air time is replaced by the
            // localized accessibility_to string; for example, "8:00-9:00" becomes "8:00", then
            // that string, then "9:00". The result is joined after the title and either the year
            // (for VOD) or the season, episode and title.
            val accessibilityCardContent: String? =
                if (hasSubtitle) {
                    if (content.isVod) MetadataTemplate.formatMetadata(content, "{year}")
                    else MetadataTemplate.formatMetadata(
                        content,
                        "{season_and_episode_accessibility} - {title}"
                    )
                } else ""
            val timeText: String = cardView.getContentAirTimeText().toString()
            var locationName: String =
                (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.accessibility_to)
            locationName = timeText.replace("-", locationName)

            cardView.setContentDescription(
                StringUtils.join(
                    cardView.getTitleText(),
                    accessibilityCardContent,
                    locationName
                )
            )
        } else {
            // Without accessibility, the description holds an identifier instead: the channel
            // name, the recording's program id, or the content id.
            when (content.type) {
                Type.CHANNEL -> cardView.setContentDescription(content.name)
                Type.INDIVIDUAL_RECORDING -> cardView.setContentDescription(content.recording.program_id)
                else -> cardView.setContentDescription(content.id)
            }
        }

        // The badge marker is prepended only when badges and accessibility are both on, and it
        // applies to whichever description was set above.
        if (badgeEnabled && AppManager.sessionHelper.getVoiceOver().isAccessibilityActive) {
            val desc: CharSequence? = cardView.getContentDescription()
            cardView.setContentDescription("{}" + desc)
        }

        // Default load card with text below only.
        cardView.setCardType(2)
        // Each bind resets the card to type 2 and lays it out again before the checks below can
        // switch it.
        cardView.updateLayout()

        val isChannel: Boolean = content.type === Type.CHANNEL

        // Style 7 cards have no info area.
        cardView.setHasInfoArea(cardStyle != 7)

        // The info area is shown only for a non-channel card that already has focus and is not
        // compact; channels and unfocused cards have it hidden at bind time.
        if (!isChannel && cardView.hasFocus()) {
            val view: View? = cardView.infoArea
            if (view != null && !cardView.isCompact) {
                view.setVisibility(View.VISIBLE)
            }
        } else {
            cardView.hideInfoArea()
        }

        // Type 1 applies only when sortKey, images and refTypeName are all empty.
        if (!StringUtils.isNotEmpty(content.sortKey) && !StringUtils.hasItems(content.images) && !StringUtils.isNotEmpty(content.refTypeName)) {
            // If any of these attributes hold values, it means that this tile was pulled down from OVP.
            // Otherwise, this tile was created elsewhere in the local app and used in some other OVP-independent context.
            cardView.setCardType(1)
        }

        // The listener receives the placeholder text and whether style 2 is in use; it is handed
        // to the image request in each of the three paths below.
        val imageView: SimpleDraweeView = cardView.getMainImageView()
        val imageTextListener: TextLinesControllerListener = TextLinesControllerListener(
            cardView.getImagePlaceHolderInfo(),
            cardStyle == 2
        )

        // Poster of the content itself. seriesImage is looked up only when this is null and the
        // content has a series, so at most one of the two is non-null.
        val networkLogo: ImageData? = AudioCapabilitiesHolder.getPosterImage(content) // content image
        // series image, only looked up when the content has no image of its own
        val seriesImage: ImageData? =
            if (networkLogo == null && content.series != null) AudioCapabilitiesHolder.getPosterImage(
                ContentDataFactory.fromSeries(
                    content.series
                )
            ) else null

        // Reset padding before loading a new image.
        imageView.setPadding(0, 0, 0, 0)

        // Three image paths follow. Style 5 loads a logo centered inside a rounded tile with a
        // background. Style 2, or style 0 when a content or series poster exists, goes through
        // CardUtils.bindPosterImage. Every other case sizes the tile by kind and picks an image
        // itself.
        if (cardStyle == 5) {
            // network logos
            val context = cardView.getContext()
            val resources = context.getResources()
            val hierarchy: GenericDraweeHierarchy =
                imageView.getHierarchy()

            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
            hierarchy.setPlaceholderImage(
                resources.getDrawable(R.drawable.placeholder_landscape),
                ScalingUtils.ScaleType.CENTER_CROP
            )
            // The corner radius is truncated to whole pixels before use; for example, 6.5 becomes
            // 6.0.
            hierarchy.setRoundingParams(
                RoundingParams.fromCornersRadius(
                    resources.getDimension(
                        R.dimen.tv_image_corner_radius
                    ).toInt().toFloat()
                )
            )
            hierarchy.setBackgroundImage(context.getDrawable(R.drawable.network_tile_background))

            cardView.setMainImageDimensions(
                resources.getDimensionPixelSize(R.dimen.tv_logo_width),
                resources.getDimensionPixelSize(R.dimen.tv_logo_height)
            )

            // The decode size comes from the channel-logo integer resources, and fromContent
            // requests the content's thumbnail image.
            val builder: FrescoImage.Builder = FrescoImage.Builder(imageView)
            builder.setDimensionsFromIntegers(
                R.integer.epg_channel_logo_width, R.integer.epg_channel_logo_height
            )

            builder.fromContent(content, "thumbnail", true)
            builder.aspect = FrescoImage.ImageAspect.LOGO
            builder.controllerListener = imageTextListener
            builder.load()
        } else if (cardStyle == 2 || (cardStyle == 0 && (networkLogo != null || seriesImage != null))) {
            // The pair carries the content poster and the series poster, of which at most one is
            // non-null.
            helper.bindPosterImage(
                cardView,
                imageView,
                content,
                imageTextListener,
                Pair<ImageData?, ImageData?>(networkLogo, seriesImage)
            )
        } else {
            // For an individual recording with a series, the image search below uses the series
            // instead of the recording itself.
            val isRecordingIndividual: Boolean =
                content.type === Type.INDIVIDUAL_RECORDING
            val context: Context = cardView.getContext()
            val resources: Resources = context.getResources()

            val hierarchy: GenericDraweeHierarchy = imageView.hierarchy

            // For an individual recording, use the series content when it is available.
            val contentForCurrentType: ContentData? =
                if (isRecordingIndividual && content.series != null) ContentDataFactory.fromSeries(
                    content.series
                )
                else content

            // Display size by kind, checked in order: channel first regardless of style, then
            // styles 3, 7 and 4, and landscape size for everything else, including style 0. For
            // example, a channel shown with style 3 gets the channel tile size.
            val sizeResId: Pair<Int, Int>
            if (isChannel) {
                sizeResId = Pair<Int, Int>(
                    R.dimen.tv_channel_tile_width,
                    R.dimen.tv_channel_tile_height
                )
            } else if (cardStyle == 3) {
                sizeResId = Pair<Int, Int>(
                    R.dimen.tv_tile_small_width,
                    R.dimen.tv_tile_small_height
                )
            } else if (cardStyle == 7) {
                sizeResId = Pair<Int, Int>(
                    R.dimen.tv_card_width,
                    R.dimen.tv_card_height
                )
            } else if (cardStyle == 4) {
                sizeResId = Pair<Int, Int>(
                    R.dimen.tv_external_avatar_width,
                    R.dimen.tv_external_avatar_height
                )
            } else {
                sizeResId = Pair<Int, Int>(
                    R.dimen.tv_landscape_width,
                    R.dimen.tv_landscape_height
                )
            }

            cardView.setMainImageDimensions(
                resources.getDimensionPixelSize(sizeResId.first),
                resources.getDimensionPixelSize(sizeResId.second)
            )

            // Channel logos are fitted inside the tile, while other images are cropped to fill it.
            hierarchy.setActualImageScaleType(
                if (isChannel) ScalingUtils.ScaleType.CENTER_INSIDE
                else ScalingUtils.ScaleType.CENTER_CROP
            )
            hierarchy.setPlaceholderImage(
                resources.getDrawable(R.drawable.placeholder_landscape),
                ScalingUtils.ScaleType.CENTER_CROP
            )

            // Style 4 replaces the landscape placeholder set just above with the default avatar.
            // With accessibility on, it also sets the content id as the description, replacing any
            // description set earlier, including the badge prefix.
            if (cardStyle == 4) {
                hierarchy.setPlaceholderImage(R.drawable.default_avatar)
                if (AppManager.sessionHelper.getVoiceOver().isAccessibilityActive) {
                    cardView.setContentDescription(content.id)
                }
            }

            val fallbackBuilder: FrescoImage.Builder = FrescoImage.Builder(imageView)

            // The preference search runs only for styles other than 1, 6, 7 and 9, and only for
            // items that are neither channels nor individual recordings. It takes the first name
            // in shows_image_type_pref that matches an image, and falls back to applyContentData
            // when none match. Every other card uses getTileImage, whose result must be non-null
            // because the private applyImageData extension asserts it.
            if (cardStyle != 1 &&
                cardStyle != 6 &&
                cardStyle != 7 &&
                cardStyle != 9 &&
                !isChannel && !isRecordingIndividual
            ) {
                // Use the image_type_pref array to find the best image to use for this tile
                val imageSourcePrefs: Array<String> = imageView.getResources()
                    .getStringArray(R.array.shows_image_type_pref)
                var selectedImage: ImageData? = null
                for (imageSourcePref in imageSourcePrefs) {
                    selectedImage =
                        ImageUtils.findImageByName(imageSourcePref, contentForCurrentType!!.images)
                    if (selectedImage != null) break
                }
                if (selectedImage != null) {
                    fallbackBuilder.applyImageData(selectedImage)
                } else {
                    fallbackBuilder.applyContentData(contentForCurrentType!!)
                }
            } else {
                fallbackBuilder.applyImageData(
                    AudioCapabilitiesHolder.getTileImage(
                        content
                    )
                )
            }

                // Decode dimensions follow the same order as the display sizes: channel first,
                // then styles 3 and 7. Style 4 and all other styles use the regular tile image
                // size.
                var heightWidthIntRes: Pair<Int, Int>?
                if (isChannel) {
                    heightWidthIntRes = Pair<Int, Int>(
                        R.integer.tv_channel_tile_image_width,
                        R.integer.tv_channel_tile_image_height
                    )
                } else if (cardStyle == 3) {
                    heightWidthIntRes = Pair<Int, Int>(
                        R.integer.tv_tile_small_image_width,
                        R.integer.tv_tile_small_image_height
                    )
                } else if (cardStyle == 7) {
                    heightWidthIntRes = Pair<Int, Int>(
                        R.integer.tv_card_horizontal_image_width,
                        R.integer.tv_card_horizontal_image_height
                    )
                } else {
                    heightWidthIntRes = Pair<Int, Int>(
                        R.integer.tv_tile_image_width,
                        R.integer.tv_tile_image_height
                    )
                }

                fallbackBuilder.setDimensionsFromIntegers(
                    heightWidthIntRes.first,
                    heightWidthIntRes.second
                )

            fallbackBuilder.controllerListener = imageTextListener
            fallbackBuilder.load()
        }

        // The interceptor is attached on every bind, whichever image path was taken; the callback
        // receives this presenter, the content and the card.
        if (recordingHandler != null) {
            recordingHandler.attachKeyInterceptor(
                cardView,
                content,
                RecordingResultCallback(this, content, cardView, 2)
            )
        }
    }



    /**
     * Nothing is released on unbind; badge cleanup happens in onViewDetachedFromWindow instead.
     */
    final override fun onUnbindViewHolder(viewHolder: ViewHolder) {}





    /**
     * Does nothing when badges are disabled. Otherwise cardView and content must be non-null, as
     * the !! and the bindView extension assert. The returned subscription is stored on the badge
     * view so that detaching can cancel it.
     */
    fun updateBadge(content: ContentData?, cardView: DraweeCardView?) {
        if (badgeEnabled) {
            cardView!!.getBadgeView().badgeUpdateSubscription = (
                badgeSubscriber.bindView(
                    cardView.getBadgeView(),
                    cardView.getPlaybackStatusProgressBar(), content, progressEnabled, cardView
                )
            )
        }
    }



    /**
     * Binds badges each time the card enters the window, using the content saved by
     * onBindViewHolder.
     */
    final override fun onViewAttachedToWindow(viewHolder: ViewHolder?) {
        val holder: ContentViewHolder = viewHolder as ContentViewHolder
        updateBadge(holder.content, holder.view as DraweeCardView)
    }

    /**
     * Cancels animations across the whole card tree, then unsubscribes and clears the badge
     * subscription, so that the next attach starts with no live subscription.
     */
    final override fun onViewDetachedFromWindow(viewHolder: ViewHolder) {
        cancelAnimationsRecursive(viewHolder.view)
        val badgeView: BadgeView = (viewHolder.view as DraweeCardView).getBadgeView()
        val subscription = badgeView.badgeUpdateSubscription
        if (subscription != null) {
            subscription.unsubscribe()
        }
        badgeView.badgeUpdateSubscription = null
    }

    /** Stops the running animations of the card and of every view inside it. */
    private fun cancelAnimationsRecursive(view: View) {
        // animate().cancel() stops the ViewPropertyAnimator and clearAnimation() stops a legacy
        // view Animation; both calls are needed to cover both kinds.
        view.animate().cancel()
        view.clearAnimation()
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                cancelAnimationsRecursive(view.getChildAt(i))
            }
        }
    }



    /**
     * As an inner class, each holder keeps a reference to its presenter; content stays null until
     * the first bind.
     */
    inner class ContentViewHolder(view: DraweeCardView) : ViewHolder((view)) {
        var content: ContentData? = null
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }




}

/** The tile image the card asks for by content: the content must have one. */
private fun FrescoImage.Builder.applyImageData(image: ImageData?) = applyImageData(image!!)

/** Badges are bound for a card's content, which the card must have. */
private fun BadgePresenter.bindView(
    badgeView: BadgeView, progressBar: android.widget.ProgressBar, content: ContentData?, disableUpcoming: Boolean, rootView: View?
): rx.Subscription = bindView(badgeView, progressBar, content!!, disableUpcoming, rootView)
