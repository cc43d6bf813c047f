// Stand-in for leanback's BaseCardView: a focusable card that lays its views out in a frame.
package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseCardView extends FrameLayout {
    public static final int CARD_TYPE_MAIN_ONLY = 0;
    public static final int CARD_TYPE_INFO_OVER = 1;
    public static final int CARD_TYPE_INFO_UNDER = 2;
    public static final int CARD_TYPE_INFO_UNDER_WITH_EXTRA = 3;

    private int cardType = CARD_TYPE_MAIN_ONLY;

    public BaseCardView(Context context) {
        this(context, null);
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setCardType(int type) {
        // Any value is stored here, whereas leanback's card logs a type outside 0 to 3 and falls
        // back to CARD_TYPE_MAIN_ONLY.
        cardType = type;
        requestLayout();
    }

    public int getCardType() {
        return cardType;
    }
}
