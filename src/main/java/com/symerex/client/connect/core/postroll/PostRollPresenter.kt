/*
 * Fills the post-roll screen shown after an episode ends, binding a PostrollAd onto a holder of
 * views inflated from postroll_screen. bind decides what is visible from the model: titles, a
 * background image on non-TV devices, an autoplay countdown, and play-next, delete-recording and
 * view-all-episodes buttons. Clicks and countdown events go to PostRollActions through the
 * listener classes in this package. Model flags such as countdownHidden and deleteHidden are read
 * on every bind, so a later bind of the same model keeps what was hidden.
 */
package com.symerex.client.connect.core.postroll

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingButtonBinder
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.core.util.metadata.MetadataTemplate
import app.di.DependencyComponent
import app.helpers.AudioCapabilitiesHolder
import strings.StringProvider

/**
 * The presenter for the post-roll stuff, shown after an episode has finished playing.
 */
class PostRollPresenter {
    /**
     * Each child view is looked up by id once, when the holder is built, so bind does no searches.
     */
    data class PostRollViewHolder(
        val root: ViewGroup) {
        val backgroundImage: ImageView = root.findViewById(R.id.background_image)
        val title: TextView = root.findViewById(R.id.title)
        val currentEpisodeTitle: TextView = root.findViewById(R.id.current_episode_title)
        val nextEpisodeTitle: TextView = root.findViewById(R.id.next_episode_title)
        val countdownTimer: CountdownView = root.findViewById(R.id.countdown_timer)
        val buttonContainer: ViewGroup = root.findViewById(R.id.post_roll_buttons)
        val playNextButton: Button = root.findViewById(R.id.play_next_button)
        val deleteRecordingButton: Button = root.findViewById(R.id.delete_recording_button)
        val viewAllEpisodesButton: Button = root.findViewById(R.id.view_all_episodes_button)
    }

    /**
     * Holds the most recently bound holder.
     */
    var viewHolder: PostRollViewHolder? = null

    companion object {
        fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup) : PostRollViewHolder{
            // The view is inflated without attaching it to parent, so the caller adds it itself.
            val postRollView = inflater.inflate(R.layout.postroll_screen, parent, false)
            val postRollRoot = postRollView as ViewGroup
            return PostRollViewHolder(postRollRoot)
        }
    }


    /**
     * @param vh view holder instance that this will be bound to
     * @param model model object containing post roll information
     * @param actions to perform when options are selected
     */
    fun bind(vh: PostRollViewHolder, model: PostrollAd, actions: PostRollActions, recHost: RecordingButtonBinder?) {
        viewHolder = vh
        val previousEpisode = model.previousEpisode
        val currentEpisode = model.currentEpisode
        // The previous episode's summary is preferred. For example, if the previous summary is
        // null and the current one is "S", the title is "S"; if both are null, the title is empty.
        val title =
                if (previousEpisode == null) {
                    currentEpisode.summary
                } else {
                    previousEpisode.summary ?: currentEpisode.summary
                }
        vh.title.text = title ?: ""
        vh.currentEpisodeTitle.text = MetadataTemplate.formatMetadata(currentEpisode, "{season_and_episode} - {title}")
        val hasNextEpisode = model.hasNextEpisode()
        val nextEpisode = model.nextEpisode
        vh.nextEpisodeTitle.apply {
            // The next-episode title is only shown when one exists, which makes the !! safe here.
            if (hasNextEpisode) {
                visibility = View.VISIBLE
                text = MetadataTemplate.formatMetadata(nextEpisode!!, "{season_and_episode} - {title}")
            } else {
                visibility = View.GONE
            }
        }

        val useTvUx = AppManager.isTvDevice
        vh.backgroundImage.also {
            // On TV devices the background is hidden. Elsewhere the image comes from the next
            // episode, or from the previous one when there is no next. If no image is found, the
            // view's visibility is left unchanged.
            if (!useTvUx) {
                val image = if (hasNextEpisode) {
                    if (nextEpisode != null) {
                        AudioCapabilitiesHolder.getImageData(nextEpisode)
                    } else null
                } else if (previousEpisode != null) {
                    AudioCapabilitiesHolder.getImageData(previousEpisode)
                } else null
                if (image != null) {
                    it.visibility = View.VISIBLE
                    FrescoImage.Builder(it).also { builder ->
                        builder.applyImageData(image)
                        builder.sizeForType(1)
                        builder.load()
                    }
                }
            } else{it.visibility = View.GONE}
        }

        val clientConfig = (AppManager.dependencies as DependencyComponent).clientConfig
        // The countdown length comes from client config rather than the view's default of 15.
        val countdownTimerSecs = clientConfig.getInt("post_roll_countdown_timer_secs")
        vh.countdownTimer.also { countdownView ->
            if (!hasNextEpisode) {
                countdownView.cancelCountdown()
                countdownView.visibility = View.GONE
            }
            else {
                if (!model.countdownHidden) {
                    val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
                    val tvWhite = countdownView.resources.getColor(R.color.tv_white)
                    // The provider is set before setCountdownStart so that even the first value is
                    // drawn formatted, and the listener is set before startCountdown so that
                    // onCountdownStarted can make the view visible.
                    countdownView.textProvider = CountdownTextProvider(tvWhite)
                    countdownView.setCountdownStart(countdownTimerSecs)
                    countdownView.listener = PostRollCountdownListener(countdownView, model, actions, stringProvider)
                    countdownView.startCountdown()
                } else {
                    // INVISIBLE keeps the countdown's space in the layout, unlike the GONE used
                    // when there is no next episode.
                    countdownView.cancelCountdown()
                    vh.countdownTimer.visibility = View.INVISIBLE
                }
            }
        }

        run{
            vh.playNextButton.also{
                // The button is shown only when there is a next episode, so the listener's
                // nextEpisode!! has a value.
                if(hasNextEpisode) {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener(PlayNextClickListener(this,vh, actions,model))
                } else { it.visibility = View.GONE } } }

        // Delete is offered only for an individual recording that is not hidden and has not
        // already been deleted from this screen.
        val isRecordingAndVisible = currentEpisode.type == ContentData.Type.INDIVIDUAL_RECORDING && !currentEpisode.hidden
        with(vh.deleteRecordingButton) {
            if (isRecordingAndVisible && !model.deleteHidden) {
                this.visibility = View.VISIBLE
                // The callback hides this button and sets deleteHidden once a delete succeeds.
                recHost?.bindRecordingAction(
                        vh.deleteRecordingButton,
                        model.currentEpisode,
                        2,
                        PostRollRecordingCallback(vh, model),
                        true,
                        4
                )
            } else {
                this.visibility = View.GONE
            }
        }

        // The previous episode is passed as the first argument, so the click does nothing when
        // there is none.
        vh.viewAllEpisodesButton.setOnClickListener(ActionClickListener(ActionClickListener.VIEW_ALL_EPISODES, previousEpisode, actions, model))
    }

    /**
     * Builds the countdown label from a localized template, with the number in bold and in the
     * given color.
     */
    class CountdownTextProvider(private val color: Int) : CountdownView.TextProvider
    {
        private val stringProvider :StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider

        override fun formatText(seconds: Int): SpannableStringBuilder {
            val textValue = "$seconds"
            //format the countdown value with its unit
            val parameters = ImmutableMap.singletonMap("{COUNTDOWN_TIME}",
                    if (seconds == 1) {"$textValue" + " sec" } else {"$textValue" + " secs" })
            //format the template string
            val formattedText = stringProvider.getString(R.string.post_roll_autoplay_countdown_label, parameters)!!
            // The span covers the first occurrence of the digits in the formatted text; for 12
            // that is two characters starting at that index.
            val textStart = formattedText.indexOf(textValue, 0)
            val textEnd = textStart + textValue.length
            val builder = SpannableStringBuilder(formattedText)
            builder.setSpan(StyleSpan(Typeface.BOLD), textStart, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(color), textStart, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return builder
        }
    }

}
