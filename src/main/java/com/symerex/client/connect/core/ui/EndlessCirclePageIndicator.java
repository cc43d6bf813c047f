/*
 * Draws one circle per page in a centered horizontal row, filled for the selected page and
 * outlined for the others. setViewPager subscribes this view to the pager's selection events, and
 * each selection stores the circle to fill and redraws; setCount sets how many circles there are.
 * In endless mode the pager position is reduced modulo the count, so a pager that repeats its
 * pages still fills the right circle.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots with the current page filled. An endless indicator maps the pages of an endlessly
 * repeating pager back onto its real count.
 */
public class EndlessCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean endless;
    private int count;
    private int current;

    public EndlessCirclePageIndicator(Context context) {
        super(context);
    }

    public EndlessCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsEndlessIndicator(boolean endless) {
        this.endless = endless;
    }

    public void setViewPager(ViewPager pager) {
        // Removing first means a second setViewPager call with the same pager does not register
        // this listener twice.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        onPageSelected(pager.getCurrentItem());
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With a count of 4, pager position 10 fills circle 2; while the count is 0 the raw
        // position is kept, which avoids a division by zero.
        current = endless && count > 0 ? position % count : position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With one page or none there is nothing to tell apart, so no circles are drawn.
        if (count <= 1) {
            return;
        }
        // Radius is a quarter of the height and centers are four radii apart; a 200-wide, 20-high
        // view with 3 circles gives radius 5, step 20 and a first center at 80.
        float radius = getHeight() / 4f;
        float step = radius * 4f;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
