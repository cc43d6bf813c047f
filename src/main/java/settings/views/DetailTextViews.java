package settings.views;

import android.widget.ScrollView;

import com.symerex.client.connect.core.ui.AnimatedTextView;
import com.symerex.client.connect.core.ui.LocalizedTextView;

/**
 * Holds the text views of a scrolling detail layout under readable names.
 */
public final class DetailTextViews {
    /**
     * Heading shown above the detail lines.
     */
    public final LocalizedTextView heading;
    public final AnimatedTextView line1;
    public final AnimatedTextView line2;
    public final AnimatedTextView line3;
    public final AnimatedTextView line4;
    public final AnimatedTextView line5;
    public final AnimatedTextView line6;

    /**
     * Stores the lines in parameter order: field, error description, radio, radio info, PIN info
     * and video info become line1 to line6. The ScrollView is not kept.
     */
    public DetailTextViews(ScrollView containerView, LocalizedTextView headingText, AnimatedTextView fieldText, AnimatedTextView errorDescText, AnimatedTextView radioText, AnimatedTextView radioInfoText, AnimatedTextView pinInfoText, AnimatedTextView videoInfoText) {
        heading = headingText;
        line1 = fieldText;
        line2 = errorDescText;
        line3 = radioText;
        line4 = radioInfoText;
        line5 = pinInfoText;
        line6 = videoInfoText;
    }
}
