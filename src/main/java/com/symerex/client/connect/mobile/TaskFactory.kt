/*
 * Shorthands that wrap startup tasks into a parallel group or an ordered sequential list.
 */
package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.AppManagerTasks

internal fun taskGroupOf(vararg tasks: AppManagerTasks.AppTask) = AppManagerTasks.ParallelTasks(*tasks)

internal fun taskListOf(vararg tasks: AppManagerTasks.AppTask) = AppManagerTasks.SequentialTasks(tasks.toList())
