package callback

/** The accessibility manager's touch-exploration listener, under the name the search bar's dispatcher gives it. */
typealias Callback = android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
