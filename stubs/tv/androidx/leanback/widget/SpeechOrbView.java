// Stand-in for leanback's SpeechOrbView: the focusable microphone button of the search bar.
package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SpeechOrbView extends ImageView {
    private boolean listening;

    public SpeechOrbView(Context context) {
        this(context, null);
    }

    public SpeechOrbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setImageResource(android.R.drawable.ic_btn_speak_now);
    }

    /**
     * Listening shows only as the selected state here, while leanback's orb changes colours and
     * animates.
     */
    public void showListening() {
        listening = true;
        setSelected(true);
    }

    public void showNotListening() {
        listening = false;
        setSelected(false);
    }

    public boolean isListening() {
        return listening;
    }
}
