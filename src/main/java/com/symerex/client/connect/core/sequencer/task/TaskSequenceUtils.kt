/*
 * An empty class: only the implicit no-argument constructor exists.
 */
package com.symerex.client.connect.core.sequencer.task

class TaskSequenceUtils
