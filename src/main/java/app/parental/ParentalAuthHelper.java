package app.parental;

import android.app.Activity;
import android.content.Context;

import callbacks.TokenSupplier;
import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.epg.EpgActionDispatcher;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.CoreAPI;
import com.symerex.client.rest.MobiErrorException;
import com.symerex.client.util.StringUtils;
import com.symerex.platform.identity.dto.Token;
import com.symerex.platform.identity.rest.AuthManagerServiceApi;

import functions.Mapper;
import schedulers.BackgroundSchedulers;

import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;

import java.util.Objects;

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
     * Runs the token fetch on the io scheduler; HTTP errors are turned into the fallback result by
     * the translated mapper before the flat-map step.
     */
    public final SingleSubscribeOn refreshToken(String profileId) {
        TokenSupplier tokenSupplier = new TokenSupplier(profileId, 1, this);
        io.reactivex.rxjava3.core.Single deferred = io.reactivex.rxjava3.core.Single.defer(tokenSupplier);
        Mapper fallback = MobiErrorException.translateHttpExceptionSingleRX3(Token.class);
        // The resume operator rejects a null fallback, so this fails early with the same message.
        Objects.requireNonNull(fallback, "fallbackSupplier is null");
        SingleResumeNext resumed = new SingleResumeNext<>(deferred, fallback);
        EpgActionDispatcher mapper = new EpgActionDispatcher(1);
        return new SingleFlatMap<>(resumed, mapper).subscribeOn(BackgroundSchedulers.io);
    }
}
