/*
 * Bare holder for a filter row, adding nothing to RecyclerView.ViewHolder.
 */
package com.symerex.client.connect.tv.live

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class FilterViewHolder(item: View) : RecyclerView.ViewHolder(item)
