/*
 * An HDMIListener that adds only a public final Context, set once in the constructor.
 */
package com.symerex.client.connect.core.media.playback;

import android.content.Context;

import com.symerex.client.connect.core.util.HDMIListener;

public class PlaybackHDMIListener extends HDMIListener {
	public final Context context;

	public PlaybackHDMIListener(Context context) {
		super();

		this.context = context;
	}
}
