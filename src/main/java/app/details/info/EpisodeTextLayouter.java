/*
 * Sizes the description and cast/crew text of a detail card to the parent's height once layout has
 * run. layoutTexts registers a one-shot pre-draw listener. Inside it, each text is measured with
 * no line limit at the parent's inner width, and the heights and line counts are stored in the
 * instance fields. Line limits are then chosen by whether everything fits, and the divider is
 * shown when either text ends ellipsized. The fields carry values between these steps and are not
 * reset, so a reused instance would start from old measurements.
 */
package app.details.info;

import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.metadata.MetadataTemplate;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.util.StringUtils;

public final class EpisodeTextLayouter {
    /**
     * Cap on description lines: 3 on mobile and 6 otherwise, fixed when the class loads.
     */
    public static final int MAX_LINES;
    public int descriptionHeight;
    public int descriptionLineCount;
    /**
     * Height reserved for the limited cast/crew lines plus their margins, subtracted from the
     * parent height when sizing the description; it stays 0 when no cast/crew text is shown.
     */
    public int descriptionMaxHeight;
    /**
     * Holds the measured height and line count of the cast/crew view, not of a title.
     */
    public int titleHeight;
    public int titleLineCount;
    public boolean fitsInAvailableHeight = false;
    public boolean hasCastCrewText = false;

    static {
        MAX_LINES = AppManager.isMobile() ? 3 : 6;
    }

    public final void layoutTexts(final ItemViewHolder holder, final ContentData content) {
        final ViewGroup parent = (ViewGroup) holder.getParentView();
        final TextView descriptionView = holder.getDescriptionView();
        final TextView castCrewView = holder.getCastCrewView();
        final TextView dividerView = holder.getDividerView();
        // Waits for the pre-draw pass because parent and view sizes are still zero before layout.
        parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override // android.view.ViewTreeObserver.OnPreDrawListener
            public boolean onPreDraw() {
                String prefix;
                // Removing the listener first makes this run once; returning false at the end
                // cancels the current draw so the frame is drawn again with the new limits.
                parent.getViewTreeObserver().removeOnPreDrawListener(this);
                int parentHeight = parent.getHeight() - (parent.getPaddingTop() + parent.getPaddingBottom());
                String castCrew = TokenTranslationMaps.translate(content, "cast_crew");
                StringBuilder prefixedDescription = new StringBuilder();
                // The air-date prefix is added only for episodes whose original air date is not
                // Long.MIN_VALUE, that have no upcoming scheduled start (negative result) and no
                // ongoing recording.
                if (content.contentType == ContentData.ContentType.EPISODE &&
                        ContentDataUtils.getOriginalAirDate(content) != Long.MIN_VALUE) {
                    if (RecordingUtils.getNextScheduledStartTime(content) < 0 &&
                            !RecordingUtils.hasOngoingRecording(content)) {
                        prefix = MetadataTemplate.formatMetadata(content, "{original_air_date_mmdd}") + " ";
                    } else {
                        prefix = "";
                    }
                } else {
                    prefix = "";
                }
                String description = prefixedDescription.append(prefix)
                        .append(TokenTranslationMaps.translate(content, "description")).toString();
                // Cast/crew is allowed when the view exists and the content is not a "shared_ref"
                // episode.
                boolean hasCastCrew = (castCrewView != null) && !(content.refTypeName.equals("shared_ref") && content.contentType == ContentData.ContentType.EPISODE);

                hasCastCrewText = hasCastCrew;
                // 8 and 0 are View.GONE and View.VISIBLE; the divider starts hidden.
                int castVisibility = 8;
                int castMargins = 0;
                if (hasCastCrew) {
                    if (castCrewView != null && StringUtils.hasText(castCrew)) {
                        castCrewView.setVisibility(View.VISIBLE);
                        // Measures with no line limit and an unspecified height to get the full
                        // text height, then hides the view until its limit is chosen.
                        castCrewView.setMaxLines(Integer.MAX_VALUE);
                        castCrewView.setText(castCrew);
                        int width = EpisodeTextLayouter.measureTextWidthSpec(parent, castCrewView);
                        castCrewView.measure(width, View.MeasureSpec.makeMeasureSpec(0, 0));
                        titleHeight = castCrewView.getMeasuredHeight();
                        titleLineCount = castCrewView.getLineCount();
                        castCrewView.setVisibility(View.GONE);
                    }
                    // Margins are counted whenever cast/crew is allowed, even if its text is
                    // empty.
                    ViewGroup.MarginLayoutParams castParams = (ViewGroup.MarginLayoutParams) castCrewView.getLayoutParams();
                    castMargins = castParams.topMargin + castParams.bottomMargin;
                }
                if (StringUtils.hasText(description)) {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    descriptionView.setText(description);
                    int width = EpisodeTextLayouter.measureTextWidthSpec(parent, descriptionView);
                    descriptionView.measure(width, View.MeasureSpec.makeMeasureSpec(0, 0));
                    descriptionHeight = descriptionView.getMeasuredHeight();
                    descriptionLineCount = descriptionView.getLineCount();
                    descriptionView.setVisibility(View.GONE);
                }
                ViewGroup.MarginLayoutParams descriptionParams = (ViewGroup.MarginLayoutParams) descriptionView.getLayoutParams();
                int descriptionMargins = descriptionParams.topMargin + descriptionParams.bottomMargin;
                // Example: cast 40, description 200, margins 16 and 8 give 264, which fits a
                // parent height of 300.
                fitsInAvailableHeight = titleHeight + descriptionHeight + castMargins + descriptionMargins <= parentHeight;
                if (castCrewView != null) {
                    if (hasCastCrewText && StringUtils.hasText(castCrew)) {
                        int lineHeight = titleHeight / titleLineCount;
                        int castLines;
                        if (AppManager.isMobile()) {
                            // On mobile this is one more line than measured, capped at 2 (1 gives
                            // 2, 3 gives 2); elsewhere it is 2 lines if everything fits and 1 if
                            // not.
                            castLines = Math.min(titleLineCount + 1, 2);
                        } else {
                            if (fitsInAvailableHeight) {
                                castLines = 2;
                            } else {
                                castLines = 1;
                            }
                        }
                        // Example: line height 20, 2 lines and margins 12 reserve 52.
                        descriptionMaxHeight = lineHeight * castLines + castMargins;
                        castCrewView.setMaxLines(castLines);
                        castCrewView.setText(castCrew);
                        castCrewView.setVisibility(View.VISIBLE);
                    } else {
                        castCrewView.setVisibility(View.GONE);
                    }
                }
                if (StringUtils.hasText(description)) {
                    if (AppManager.isMobile()) {
                        // On mobile the description gets its measured line count plus one, capped
                        // at MAX_LINES.
                        descriptionView.setMaxLines(Math.min(descriptionLineCount + 1, MAX_LINES));
                    } else if (!fitsInAvailableHeight) {
                        // On tablets, dropping one line before estimating the line height makes
                        // that estimate larger, which yields fewer available lines.
                        if (AppManager.isTablet() && descriptionLineCount > 1) {
                            descriptionLineCount = descriptionLineCount - 1;
                        }

                        // Ceiling division: height 200 over 6 lines gives (200+5)/6 = 34.
                        int estimatedLineHeight = (descriptionHeight + descriptionLineCount - 1) / descriptionLineCount;
                        // Example: (300 - 52 - 12) / 34 = 6 lines, then capped at MAX_LINES.
                        int availableLines = (parentHeight - descriptionMaxHeight - descriptionMargins) / estimatedLineHeight;
                        descriptionView.setMaxLines(Math.min(availableLines, MAX_LINES));
                    } else {
                        // When everything fits, the whole measured text is shown.
                        descriptionView.setMaxLines(descriptionLineCount);
                    }
                    descriptionView.setText(description);
                    descriptionView.setVisibility(View.VISIBLE);
                } else {
                    descriptionView.setVisibility(View.GONE);
                }

                // the divider is shown when either text is cut off at its last line
                Layout descriptionLayout = descriptionView.getLayout();
                // A missing layout or zero lines counts as not ellipsized; only the last line's
                // ellipsis count is checked.
                boolean isDescriptionEllipsized = descriptionLayout != null && descriptionLayout.getLineCount() > 0
                        && descriptionLayout.getEllipsisCount(descriptionLayout.getLineCount() - 1) > 0;

                if (!isDescriptionEllipsized) {
                    Layout castCrewLayout = castCrewView != null ? castCrewView.getLayout() : null;
                    boolean isCastCrewEllipsized = castCrewLayout != null && castCrewLayout.getLineCount() > 0
                            && castCrewLayout.getEllipsisCount(castCrewLayout.getLineCount() - 1) > 0;
                    if (isCastCrewEllipsized) {
                        castVisibility = 0;
                    }
                } else {
                    castVisibility = 0;
                }
                if (dividerView != null) {
                    dividerView.setVisibility(castVisibility);
                }
                return false;
            }
        });
    }

    /**
     * Builds an exact width spec from the view's current width when that is positive and within
     * the parent's inner width minus the view's margins, otherwise from that maximum. For example,
     * parent 400, padding 16+16 and margins 8+8 give 352, and a view width of 0 or 500 becomes 352
     * while 300 stays 300.
     */
    public static int measureTextWidthSpec(ViewGroup parent, TextView view) {
        int measuredViewWidth = view.getWidth();
        ViewGroup.MarginLayoutParams descriptionParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int maxWidth = parent.getWidth() - (parent.getPaddingRight() + parent.getPaddingLeft() + descriptionParams.rightMargin + descriptionParams.leftMargin);
        int width = (measuredViewWidth <= 0 || measuredViewWidth > maxWidth) ? maxWidth : measuredViewWidth;
        return View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    }
}
