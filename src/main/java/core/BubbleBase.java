/*
 * Gives bubble subclasses what they share: the activity as context, its window's decor view, a
 * handler that posts to the main thread, and the seek model. All are fixed at construction, so the
 * activity must already have a window.
 */
package core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.symerex.talsara.MobiTalsaRa;

/** Base of the seek bar's thumbnail bubble: the activity it lives in and the seek model it shows. */
public abstract class BubbleBase {
    public final Context context;
    public final View view;
    public final Handler handler;
    public final MobiTalsaRa seek;

    public BubbleBase(FragmentActivity activity, MobiTalsaRa seek) {
        this.context = activity;
        this.view = activity.getWindow().getDecorView();
        this.handler = new Handler(Looper.getMainLooper());
        this.seek = seek;
    }
}
