// Stand-in for leanback's TitleView: the default title of a branded fragment, a text title at the top.
package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleView extends FrameLayout implements TitleViewAdapter.Provider {
    private final TextView textView;
    private final TitleViewAdapter titleViewAdapter = new TitleViewAdapter() {
        @Override
        public View getSearchAffordanceView() {
            // Always null in this stub, while leanback's TitleView returns its search orb view
            // here.
            return null;
        }

        @Override
        public void setTitle(CharSequence titleText) {
            textView.setText(titleText);
        }

        @Override
        public CharSequence getTitle() {
            return textView.getText();
        }
    };

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence titleText) {
        textView.setText(titleText);
    }

    public CharSequence getTitle() {
        return textView.getText();
    }

    @Override
    public TitleViewAdapter getTitleViewAdapter() {
        return titleViewAdapter;
    }
}
