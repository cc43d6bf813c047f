package com.symerex.client.connect.tv.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The TV snack bar of the main screen (tv_snack_bar in tv_main). It is hidden on the next key
 * release while it shows.
 */
class TvSnackBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
