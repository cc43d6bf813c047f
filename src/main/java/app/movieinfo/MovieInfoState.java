/*
 * Mutable holder shared by loader and subscriber: host activity and movie.
 */
package app.movieinfo;

import com.symerex.client.connect.core.models.MovieInfoModel;

public final class MovieInfoState {
    public static final int DEFAULT_CODE = 0;
    public MovieInfoHost activity;
    public MovieInfoModel movie;
}
