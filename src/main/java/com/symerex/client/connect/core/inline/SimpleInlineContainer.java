/*
 * A horizontal, centered LinearLayout that acts as a GuideOverlay by swapping its child views with
 * 350 ms fade transitions. setFocusDownView fades a view in by adding it, and show fades
 * everything out by removing all children, so isVisible turns false after show until a view is
 * added again. The pendingUpdate flag only gates canDismiss. Upward and downward focus searches
 * first run the matching navigate listener, and an upward search is redirected to focusUpView when
 * one is set.
 */
package com.symerex.client.connect.core.inline;

import android.content.Context;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.content.GuideOverlay;

/**
 * Defines a simple container we can use as a basic GuideOverlay object
 * Uses Transitions to handle animating the contents in and out
 */
public class SimpleInlineContainer extends LinearLayout
    implements
    GuideOverlay
{
  /**
   * While true, canDismiss reports false; it is set through setPendingUpdate.
   */
  public boolean pendingUpdate = false;

  /**
   * Run on every upward focus search from this container, before the target is chosen; may be
   * null.
   */
  public Runnable onNavigateUpListener;

  public Runnable onNavigateDownListener;

  public View focusUpView;

  /**
   * Each constructor applies the same horizontal orientation and centered gravity, so inflated and
   * code-built containers lay out alike.
   */
  public SimpleInlineContainer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER);
  }

  public SimpleInlineContainer(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER);
  }

  public SimpleInlineContainer(Context context)
  {
    super(context);
    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER);
  }

  /*
   * (non-Javadoc)
   * 
   * @see app.content.GuideOverlay#canDismiss()
   */
  @Override
  public final boolean canDismiss()
  {
    return pendingUpdate ? false : true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see app.content.GuideOverlay#dismiss()
   */
  @Override
  public final void dismiss()
  {
    requestFocus();
  }

  /**
   * While the container reports zero height, as before layout, this falls back to the first
   * child's height; with no children it returns 0.
   */
  public int getContainerHeight()
  {
    if (getHeight() != 0)
    {
      return getHeight();
    }
    else if (getChildCount() != 0)
    {
      return getChildAt(0).getHeight();
    }
    else
    {
      return 0;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see app.content.GuideOverlay#getView()
   */
  @Override
  public ViewGroup getView()
  {
    return this;
  }

  /*
   * (non-Javadoc)
   * 
   * @see app.content.GuideOverlay#isVisible()
   */
  @Override
  public final boolean isVisible()
  {
    // Needs both a child and a laid-out height, so it stays false before the first layout pass
    // even when views were already added.
    return getChildCount() > 0 && getHeight() > 0;
  }

  /*
   * (non-Javadoc)
   * 
   * @see app.content.GuideOverlay#setFocusDownView(android.view.View)
   */
  @Override
  public final void setFocusDownView(View replacement)
  {
    Transition fade = new Fade(Fade.IN);
    fade.setDuration(350l);
    TransitionSet tSet = new TransitionSet();
    tSet.addTransition(fade);
    // beginDelayedTransition must run before addView so the change is captured and animated as a
    // fade-in.
    TransitionManager.beginDelayedTransition(this, tSet);

    addView(replacement);
  }

  @Override
  public void setFocusUpView(View view)
  {
    focusUpView = view;
  }

  public void setNegativeTopMargin(int marginDimenResId)
  {
    // Requires the view to already hold layout params of a MarginLayoutParams type, otherwise the
    // cast or the field write fails.
    MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
    // Converts the dimension to pixels and negates it, e.g. a 12 px resource gives topMargin -12,
    // shifting the container upward.
    int marginDp = getResources().getDimensionPixelSize(marginDimenResId) * -1;
    params.topMargin = marginDp;
    // Setting the params again requests a new layout so the changed margin takes effect.
    setLayoutParams(params);
  }

  @Override
  public void setOnNavigateDownListener(Runnable onNavigateDownListener)
  {
    this.onNavigateDownListener = onNavigateDownListener;
  }

  @Override
  public void setOnNavigateUpListener(Runnable onNavigateUpListener)
  {
    this.onNavigateUpListener = onNavigateUpListener;
  }

  /*
   * (non-Javadoc)
   * 
   * @see app.content.GuideOverlay#setPendingUpdate(boolean)
   */
  @Override
  public void setPendingUpdate(boolean replacePending)
  {
    pendingUpdate = replacePending;
  }

  /*
   * (non-Javadoc)
   * 
   * @see app.content.GuideOverlay#show()
   */
  @Override
  public final void show()
  {
    Transition fade = new Fade(Fade.OUT);
    fade.setDuration(350l);
    // The transition starts before removeAllViews so every removed child fades out.
    TransitionManager.beginDelayedTransition(this, fade);

    removeAllViews();
  }

  @Override
  public final View focusSearch(View focused, int direction)
  {
    // The listener runs before the focus target is chosen, even when focus ends up not moving.
    if (direction == View.FOCUS_UP)
    {
      if (onNavigateUpListener != null)
      {
        onNavigateUpListener.run();
      }

      if (focusUpView == null)
      {
        return super.focusSearch(focused, direction);
      }

      return focusUpView;
    }
    else if (direction == View.FOCUS_DOWN)
    {
      if (onNavigateDownListener != null)
      {
        onNavigateDownListener.run();
      }
    }

    return super.focusSearch(focused, direction);
  }

}
