/*
 * Loads content related to the movie held in the shared state and returns that result after
 * passing it through ConfigDecryptor.wrap.
 */
package app.movieinfo;

import com.symerex.client.connect.core.models.MovieInfoModel;
import com.symerex.client.connect.core.models.RelatedContentLoader;

import app.helpers.ConfigDecryptor;

import functions.ResultTask;

public final class MovieInfoLoader implements ResultTask {
    public final MovieInfoState state;

    public MovieInfoLoader(MovieInfoState movieInfoState) {
        this.state = movieInfoState;
    }

    @Override // tasks.ResultTask
    public final Object call() {
        MovieInfoModel movieInfoModel = this.state.movie;
        // Fails with NullPointerException if state.movie has not been set before the task runs.
        movieInfoModel.getClass();
        return ConfigDecryptor.wrap(new RelatedContentLoader().loadRelated(movieInfoModel.getContent()));
    }
}
