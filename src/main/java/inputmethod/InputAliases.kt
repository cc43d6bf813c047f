package inputmethod

/** androidx.core's commit-content listener and content info, under the names the dispatcher gives them. */
typealias OnCommitContentListener = androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener

typealias OutOfHomeUtil = androidx.core.view.inputmethod.InputContentInfoCompat
