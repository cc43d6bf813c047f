// Stand-in for leanback's SearchEditText: the search query field, telling a listener when the keyboard is
// dismissed with the back key.
package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class SearchEditText extends EditText {
    public interface OnKeyboardDismissListener {
        void onKeyboardDismiss();
    }

    private OnKeyboardDismissListener keyboardDismissListener;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setOnKeyboardDismissListener(OnKeyboardDismissListener listener) {
        keyboardDismissListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyboardDismissListener != null) {
            keyboardDismissListener.onKeyboardDismiss();
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
