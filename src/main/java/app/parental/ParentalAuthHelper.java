package app.parental;

import android.app.Activity;
import android.content.Context;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.CoreAPI;
import com.symerex.client.rest.MobiErrorException;
import com.symerex.client.util.StringUtils;
import com.symerex.platform.identity.dto.Token;
import com.symerex.platform.identity.rest.AuthManagerServiceApi;


import app.playback.TemplateLoader;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.schedulers.Schedulers;


public final class ParentalAuthHelper {

    public final Context context;
    public final CoreAPI api;
    public final AuthManagerServiceApi authApi;
    public final AuthController authController;
    public final ProfileManager profileManager;

    public ParentalAuthHelper(Activity context, CoreAPI api, AuthManagerServiceApi authApi, AuthController authController, ProfileManager profileManager) {
        this.context = context;
        this.api = api;
        this.authApi = authApi;
        this.authController = authController;
        this.profileManager = profileManager;
    }

    public final String getActiveProfileId() {
        String profileId = profileManager.getActiveProfileId();
        // Throws rather than returning an empty id, so callers never build requests for a missing
        // profile.
        if (StringUtils.isEmpty(profileId)) throw new IllegalStateException("No active profile");
        return profileId;
    }

    public final boolean isParentalControlEnabled() {
        // Reads the active profile twice; false when no profile is active.
        return profileManager.getActiveProfile() != null
                && profileManager.getActiveProfile().account.parental_control_enabled;
    }

    /**
     * Checks a parental PIN: asks the identity service for tokens with it (on the io scheduler);
     * HTTP errors are translated the way the rest client translates them. Emits true when the
     * answer holds both an access and a refresh token, false otherwise.
     */
    @SuppressWarnings("unchecked")
    public final Single<Boolean> refreshToken(String pin) {
        Single<Token> tokens = Single.defer(() -> (SingleSource<Token>) new TemplateLoader(pin, 1, this).get());
        return tokens
                .onErrorResumeNext(t -> (SingleSource<Token>) MobiErrorException.handleHttpExceptionAsSingleRx3(t))
                .map(ParentalAuthHelper::isValidToken)
                .subscribeOn(Schedulers.io());
    }

    /** A token counts as valid only when both the access and refresh tokens are non-empty. */
    public static boolean isValidToken(Token token) {
        return StringUtils.isNotEmpty(token.getAccessToken()) && StringUtils.isNotEmpty(token.getRefreshToken());
    }

    /** The Authorization header of the PIN check: "Bearer" and the current access token. */
    public final String buildAuthHeader() {
        return "Bearer " + authController.getAccessToken();
    }
}
