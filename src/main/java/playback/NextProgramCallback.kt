package playback

/**
 * What runs once the program after an ended live program plays: the program-change check of the
 * session callback (it tells the listeners and, unless the next program plays live, schedules
 * the catch-up info update).
 */
typealias NextProgramCallback = app.imageload.CatchupScheduleAction
