package com.symerex.client.connect.core.parental;

import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.parental.PinFocusChangeListener;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.StyleableIds;

/**
 * {@link CustomPinEditTextView} extends {@link ViewGroup} and shows one {@link TextView} per digit.
 * It consumes inputs from a backing {@link EditText}.
 */
public class CustomPinEditTextView extends ViewGroup
{
    /**
     * Child order is fixed: digit boxes sit at indices 0 to digits - 1 and the EditText at index
     * digits. onLayout and PinTextWatcher rely on that order.
     */
    public static final int DEFAULT_VALUE;

    /** Number of digits for the view. */
    public final int digits;

    /** Type of inputs. */
    public final int inputType;

    /** Focus property. */
    public final boolean focusable;

    /** Focus property. */
    public final boolean focusableInTouchMode;

    /** Accent type. */
    public final int accentType;

    /** Digit Width. */
    public final int digitWidth;

    /** Digit height. */
    public final int digitHeight;

    /** Digit spacing. */
    public final int digitSpacing;

    /** Digit text size. */
    public final int digitTextSize;

    /** Accent Width. */
    public final int accentWidth;

    /** Digit elevation. */
    public final int digitElevation;

    /** Digit background. */
    public final int digitBackground;

    /** Digit text color. */
    public final int digitTextColor;

    /** Digit's accent view color. */
    public final int accentColor;

    /** When set, the accent is drawn only for the selected digit. */
    public final boolean alwaysShowAccent;

    /** Mask to be shown for each digit. */
    public String mask = "*";

    /** Input text. */
    public EditText editText;

    /** Listener when user input is complete. */
    public PinListener pinEnteredListener;

    /** Focus change listener. */
    public OnFocusChangeListener focusChangeListener;

    /** Last text length during {@link TextWatcher#afterTextChanged(Editable)}. */
    public int lastLength;

    static
    {
        DEFAULT_VALUE = 0;
    }

    public CustomPinEditTextView(final Context context)
    {
        this(context, null);
    }

    public CustomPinEditTextView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Attribute indices are positions in StyleableIds.emptyStyleAttrIds. Defaults are 4 digits,
     * 50dp by 50dp boxes, 20dp spacing, 15sp text and a 3dp accent.
     */
    public CustomPinEditTextView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.emptyStyleAttrIds);

        digits = a.getInt(13, 4);
        inputType = a.getInt(15, 2);
        focusable = a.getBoolean(10, false);
        focusableInTouchMode = a.getBoolean(11, false);

        accentType = a.getInt(1, 0);
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        digitWidth = a.getDimensionPixelSize(9,
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics));

        digitHeight = a.getDimensionPixelSize(5,
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics));


        digitSpacing = a.getDimensionPixelSize(6,
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics));

        digitTextSize = a.getDimensionPixelSize(8,
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, displayMetrics));

        accentWidth = a.getDimensionPixelSize(2,
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics));

        digitElevation = a.getDimensionPixelSize(4, 0);

        final Resources.Theme theme = getContext().getTheme();

        TypedValue digitBackgroundValue = new TypedValue();

        theme.resolveAttribute(android.R.attr.windowBackground, digitBackgroundValue, true);
        digitBackground = a.getResourceId(3, digitBackgroundValue.resourceId);

        TypedValue digitTextColorValue = new TypedValue();

        theme.resolveAttribute(android.R.attr.textColorPrimary, digitTextColorValue, true);
        // If the theme attribute resolves to a resource, that color is read; otherwise the raw
        // data value is used.
        digitTextColor =
            a.getColor(7, digitTextColorValue.resourceId > 0 ? getResources()
                .getColor(digitTextColorValue.resourceId) : digitTextColorValue.data);

        TypedValue accentColorValue = new TypedValue();

        theme.resolveAttribute(android.R.attr.colorAccent, accentColorValue, true);
        accentColor =
            a.getColor(14, accentColorValue.resourceId > 0 ? getResources()
                .getColor(accentColorValue.resourceId) : accentColorValue.data);

        String mask = a.getString(12);

        if (mask != null)
        {
            this.mask = mask;
        }

        alwaysShowAccent = a.getBoolean(0, true);

        // Recycled only after every attribute read; a must not be used after this.
        a.recycle();

        // add digit boxes
        for (int i = 0; i < digits; i++)
        {
            // Boxes are added before the EditText, so box i is child i.
            DigitTextView textView = new DigitTextView(getContext());

            textView.setWidth(digitWidth);
            textView.setHeight(digitHeight);
            textView.setBackgroundResource(digitBackground);
            textView.setTextColor(digitTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
            textView.setGravity(Gravity.CENTER);
            textView.setElevation(digitElevation);

            addView(textView);
        }

        // add the edit text
        editText = new EditText(getContext());
        editText.setId(R.id.pin_edit_text);
        // Transparent text, background and cursor keep the typed characters hidden, so they show
        // only through the digit boxes.
        editText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        editText.setTextColor(getResources().getColor(android.R.color.transparent));
        editText.setCursorVisible(false);
        // Caps input at digits characters, so the watcher never reaches past the last box.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(digits) });
        editText.setInputType(inputType);
        editText.setFocusable(focusable);
        editText.setFocusableInTouchMode(focusableInTouchMode);
        editText.setOnFocusChangeListener(new PinFocusChangeListener(this));
        editText.addTextChangedListener(new PinTextWatcher(this));
        editText.requestFocus();

        // Added last, so its index equals digits.
        addView(editText);
    }

    /**
     * Builds an on-screen keypad for the PIN in containerView. The touch view takes its digits from
     * the system keyboard, so it builds none; the TV view fills the keypad its screens lay out.
     */
    public void populateKeypad(View containerView)
    {
    }

    public int getAccentColor()
    {
        return accentColor;
    }

    public int getAccentType()
    {
        return accentType;
    }

    public int getAccentWidth()
    {
        return accentWidth;
    }

    public int getDigitBackground()
    {
        return digitBackground;
    }

    public int getDigitElevation()
    {
        return digitElevation;
    }

    public int getDigitHeight()
    {
        return digitHeight;
    }

    public int getDigitSpacing()
    {
        return digitSpacing;
    }

    public int getDigitTextColor()
    {
        return digitTextColor;
    }

    public int getDigitTextSize()
    {
        return digitTextSize;
    }

    public int getDigitWidth()
    {
        return digitWidth;
    }

    public int getDigits()
    {
        return digits;
    }

    public int getInputType()
    {
        return inputType;
    }

    public String getMask()
    {
        return mask;
    }

    /**
     * {link View#onMeasure(int, int)}., The children should be laid out in a single row
     * that's sized according to the digit width and height
     *
     * {@inheritDoc}
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // For 4 digits, width 50 and spacing 20, this is 4 * 50 + 3 * 20 = 260, before padding and
        // twice the elevation are added on each axis.
        final int childWidth = digitWidth * digits + (digitSpacing * (digits - 1));

        int w = childWidth + getPaddingLeft() + getPaddingRight();
        int h = digitHeight + getPaddingTop() + getPaddingBottom();

        w += digitElevation * 2;
        h += digitElevation * 2;

        setMeasuredDimension(w, h);

        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);

        // Every child, the EditText included, is measured with the same values.
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt(i).measure(childWidth, childHeightSpec);
        }
    }

    /**
     * {link View#onLayout(boolean, int, int, int, int)}. The digits are positioned based on their index
     * and the edit text gets a one pixel wide slot, so it is not visible in the UI.
     *
     * {@inheritDoc}
     */
    @Override
    public final void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
    {
        for (int i = 0; i < digits; i++)
        {
            View child = getChildAt(i);
            // For i = 2 with width 50 and spacing 20, left is 2 * 50 + 2 * 20 = 140, then the
            // elevation and left padding are added.
            int left = i * digitWidth + (i > 0 ? digitSpacing * i : 0);

            left += digitElevation;

            final int right = getPaddingLeft() + (i * digitWidth) + (i > 0 ? (digitSpacing * i) : 0) + digitElevation + digitWidth;
            int top = getPaddingTop();
            int bottom = top + digitHeight;

            // Boxes shift down by half the elevation.
            top += (digitElevation / 2);
            bottom += (digitElevation / 2);

            child.layout(getPaddingLeft() + left, top, right, bottom);
        }

        View editTextChild = getChildAt(digits);

        // The EditText gets a one-pixel-wide slot at the origin, so it keeps focus and input while
        // staying out of sight.
        editTextChild.layout(0, 0, 1, getMeasuredHeight());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean shouldDelayChildPressedState()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l)
    {
        // Stored in a field instead of being registered on this view, so this view's own focus
        // changes do not call it.
        focusChangeListener = l;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OnFocusChangeListener getOnFocusChangeListener()
    {
        return focusChangeListener;
    }

    /**
     * @param text
     * @see EditText#setText(CharSequence)
     */
    public void setText(CharSequence text)
    {
        // Text longer than digits is cut to the first digits characters. A null text throws.
        editText.setText((text.length() > digits) ? text.subSequence(0, digits) : text);
    }

    /**
     * @return
     * @see EditText#getText()
     */
    public Editable getText()
    {
        return editText.getText();
    }

    public void setOnPinEnteredListener(PinListener listener)
    {
        this.pinEnteredListener = listener;
    }

    public PinListener getOnPinEnteredListener()
    {
        return pinEnteredListener;
    }

    /**
     * Shows the soft keyboard after a short delay.
     */
    public final void focusInput()
    {
        // Runs 200 ms later on the view's message queue and does nothing if editText is null by
        // then.
        postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (editText != null)
                {
                    InputMethodManager imm =
                        (InputMethodManager) getContext().getSystemService(Service.INPUT_METHOD_SERVICE);

                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }

        }, 200);
    }

    /**
     * Custom text view for the digit view at a specific index. This class houses the visibility control
     * of the accent view.
     */
    public final class DigitTextView extends AppCompatTextView
    {
        /** Paint for the accent view. */
        public final Paint fillPaint = new Paint();

        public DigitTextView(Context context)
        {
            super(context, null, 0);

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(accentColor);
        }

        @Override
        public final void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);

            // The accent is a bottom strip accentWidth tall. It is drawn on every box when
            // alwaysShowAccent is false and only on selected boxes otherwise. Its color is taken
            // once, at construction.
            if (isSelected() || !alwaysShowAccent)
            {
                canvas.drawRect(0, getHeight() - accentWidth, getWidth(), getHeight(), fillPaint);
            }
        }
    }

    /**
     * Methods for use by clients.
     */
    public interface PinListener
    {
        /**
         * Called when user input is complete.
         *
         * @param pin value
         */
        void onPinEntered(final String pin);
    }
}
