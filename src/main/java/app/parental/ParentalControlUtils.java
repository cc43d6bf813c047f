/*
 * Static parental-control helpers. resolveContent passes non-channel content through unchanged.
 * For a channel, it loads the EPG service's programs for the current time on the io background
 * scheduler and maps the result back to a ContentData. isBlockedByRating decides blocking from the
 * content's formatted rating, the configured list of blocked ratings and a force-PIN flag.
 * showForgetPinDialog shows a cancelable alert, and PinCallback is a two-outcome listener for a
 * PIN entry.
 */
package app.parental;

import androidx.fragment.app.FragmentActivity;

import alert.AlertBuilder;
import alert.SimpleAlert;
import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.device.DismissDispatcher;
import com.symerex.client.connect.core.epg.EpgActionDispatcher;
import com.symerex.client.connect.core.epg.EpgDataLoader;
import com.symerex.client.connect.core.util.metadata.MetadataTemplate;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import app.di.DependencyComponent;
import app.flags.FeatureFlags2;
import interop.RxInterop;
import strings.StringProvider;
import io.reactivex.rxjava3.core.Single;
import schedulers.BackgroundSchedulers;

import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;

public final class ParentalControlUtils {

    public interface PinCallback {
        void onCancel();

        void onSuccess();
    }

    public static Single<ContentData> resolveContent(ContentData contentData) {
        // Only CHANNEL content needs an EPG lookup.
        if (contentData.type != ContentData.Type.CHANNEL) return Single.just(contentData);
        EpgDataLoader loader = AppManager.sessionHelper.getEpgService();
        String channelId = contentData.id;
        SingleSubscribeOn programs = (SingleSubscribeOn) RxInterop.toSingle(loader.getProgramsObservable(TimeUtils.nowSeconds(), channelId, false)).subscribeOn(BackgroundSchedulers.io);
        EpgActionDispatcher mapper = new EpgActionDispatcher(2);
        return programs.map(mapper);
    }

    public static boolean isBlockedByRating(ContentData contentData) {
        String formatMetadata = MetadataTemplate.formatMetadata(contentData, "{parental_guidance_rating}");
        boolean blocked = false;
        // The rating list is consulted only while parental controls are on. A missing or empty
        // config value blocks nothing.
        if (((DependencyComponent) AppManager.dependencies).getProfileManager().isParentalControlsEnabled()) {
            String blockedRatings = CoreServices.getClientConfig().getString("blocked_child_protection_ratings");
            // The match is exact string equality between the formatted rating and the entries from
            // splitToList.
            if (StringUtils.isNotEmpty(blockedRatings) ? StringUtils.splitToList(blockedRatings).contains(formatMetadata) : false) return true;
        }
        // When the rating does not block, the force-PIN flag decides. Only a flag equal to Boolean
        // TRUE returns true; false or null returns false.
        Boolean bool = Boolean.TRUE;
        Boolean forcePin = FeatureFlags2.isEnabled(R.string.pref_force_pincheck);
        if (!bool.equals(forcePin)) {
            return blocked;
        }
        return true;
    }

    public static void showForgetPinDialog(FragmentActivity fragment, DismissDispatcher dismissDispatcher) {
        StringProvider strings = ((DependencyComponent) AppManager.dependencies).getStringProvider();
        String message = strings.getString(R.string.forget_pin_alert_message);
        AlertBuilder builder = new SimpleAlert.SimpleAlertBuilder();
        builder.title = strings.getString(R.string.forget_pin_alert_title);
        // The message is set only when it is not empty, and the dismiss listener only when one is
        // given.
        if (StringUtils.isNotEmpty(message)) {
            builder.message = message;
        }
        if (dismissDispatcher != null) {
            builder.dismissListener = dismissDispatcher;
        }
        builder.cancelable = true;
        builder.show(fragment);
    }
}
