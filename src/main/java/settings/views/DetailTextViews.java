package settings.views;

import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.arvigwifi.tv.platform.R;

import com.symerex.client.connect.core.ui.AnimatedTextView;
import com.symerex.client.connect.core.ui.LocalizedTextView;

/**
 * Holds the text views of a scrolling detail layout under readable names.
 */
public final class DetailTextViews {
    /** The layout's root. */
    public final ScrollView root;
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
     * and video info become line1 to line6. The ScrollView is kept as the root.
     */
    public DetailTextViews(ScrollView containerView, LocalizedTextView headingText, AnimatedTextView fieldText, AnimatedTextView errorDescText, AnimatedTextView radioText, AnimatedTextView radioInfoText, AnimatedTextView pinInfoText, AnimatedTextView videoInfoText) {
        root = containerView;
        heading = headingText;
        line1 = fieldText;
        line2 = errorDescText;
        line3 = radioText;
        line4 = radioInfoText;
        line5 = pinInfoText;
        line6 = videoInfoText;
    }

    public ScrollView getRoot() {
        return root;
    }

    /**
     * Inflates the TV legal menu (tv_legal_menu_fragment): its heading and its six options, terms
     * and conditions, accessibility statement, do-not-sell, privacy center, privacy policy and
     * about Nielsen, as line1 to line6.
     */
    public static DetailTextViews inflate(LayoutInflater inflater) {
        ScrollView root = (ScrollView) inflater.inflate(R.layout.tv_legal_menu_fragment, null, false);
        return new DetailTextViews(root,
                root.findViewById(R.id.tv_legal_menu_heading),
                root.findViewById(R.id.tv_legal_menu_option_terms_condition),
                root.findViewById(R.id.tv_legal_menu_option_accessibility_statement),
                root.findViewById(R.id.tv_legal_menu_option_dns),
                root.findViewById(R.id.tv_legal_menu_option_privacy_center),
                root.findViewById(R.id.tv_legal_menu_option_privacy_policy_text),
                root.findViewById(R.id.tv_legal_menu_option_about_nielsen));
    }
}
