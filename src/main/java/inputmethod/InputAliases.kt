package inputmethod

/** androidx.core's commit-content listener, under the name the dispatcher gives it. */
typealias OnCommitContentListener = androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
