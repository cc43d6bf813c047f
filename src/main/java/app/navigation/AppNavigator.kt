package app.navigation

/**
 * The navigator of an activity of the app, which the start sequence's tasks open screens with.
 */
interface AppNavigator : Navigator
