/*
 * Callers get the content untyped and must cast it themselves.
 */
package app.movieinfo

/**
 * The screen a movie's info is shown on: it hands over the content it shows.
 */
interface MovieInfoHost {
    fun getContentData(): Any?
}
