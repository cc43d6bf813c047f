/*
 * Supplies deferred Rx work chosen by kind. Kind 0 builds a DalnoVikItem from the model's episode
 * content name, its episode id and the profile's sorted user region. It stores that item as the
 * model's request and returns its load. Kind 1 loads related content for that request, so it
 * depends on kind 0 having run on the same model. Any other kind flips the active profile's
 * parental control through the API and then saves the changed profile through the profile manager.
 */
package app.details.episodes;

import app.di.DependencyComponent;
import app.helpers.ConfigDecryptor;
import app.parental.ParentalAuthHelper;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.models.DalnoVikItem;
import com.symerex.client.rest.data.Account;
import com.symerex.client.rest.data.ParentalControl;
import com.symerex.client.rest.data.Profile;

public final class SeriesSourceTask
implements io.reactivex.rxjava3.functions.Supplier {
    public final int kind;
    public final Object source;
    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                final SeriesModel seriesModel = (SeriesModel)this.source;
                seriesModel.getClass();
                // episodeInfo must already be set; the item is keyed by its content name, not by
                // contentId.
                final DalnoVikItem dalnoVikItem = new DalnoVikItem(seriesModel.episodeInfo.getContent().name, seriesModel.episodeId, ((DependencyComponent) AppManager.dependencies).getProfileManager().getSortedUserRegion());
                seriesModel.request = dalnoVikItem;
                return hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(dalnoVikItem.load());
            }
            case 1: {
                final SeriesModel seriesModel = ((SeriesPresenter)this.source).request;
                // request is null until kind 0 has run on this model, so this must be subscribed
                // after that load.
                return seriesModel.cache.loadRelated(seriesModel.request.getContent()).toObservable();
            }
            default: {
                final ParentalAuthHelper parentalAuthHelper = (ParentalAuthHelper)this.source;
                final String profileId = parentalAuthHelper.getActiveProfileId();
                final ParentalControl parentalControl = new ParentalControl();
                // Toggles parental control: switched off when it is currently on.
                if (parentalAuthHelper.isParentalControlEnabled()) {
                    parentalControl.parental_control_tv = "false";
                    parentalControl.parental_control_movie = "false";
                    parentalControl.enabled = false;
                } else {
                    parentalControl.parental_control_tv = "true";
                    parentalControl.parental_control_movie = "true";
                    parentalControl.enabled = true;
                }
                final String accountId = parentalAuthHelper.authController.getAccountId();
                final io.reactivex.rxjava3.core.Completable parentalUpdate = ConfigDecryptor.toCompletable(parentalAuthHelper.api.updateParentalControl(accountId, profileId, parentalControl));
                final ProfileManager profileManager = parentalAuthHelper.profileManager;
                final Profile activeProfile = profileManager.getActiveProfile();
                // Without an active profile the supplier throws IllegalStateException instead of
                // returning work.
                if (activeProfile != null) {
                    final Account account = activeProfile.account;
                    // The PIN stays set; the local account's parental flag follows the toggle's
                    // new state.
                    account.pin_enabled = true;
                    account.parental_control_enabled = parentalControl.enabled;
                    // andThen subscribes the local profile update only after the parental control
                    // update completes, and skips it if that update fails.
                    return parentalUpdate.andThen(hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(profileManager.updateProfile(activeProfile).toCompletable()));
                }
                throw new IllegalStateException("No active profile");
            }
        }
    }

    public SeriesSourceTask(final Object o, final int kind) {
        this.kind = kind;
        this.source = o;
    }
}
