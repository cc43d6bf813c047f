/*
 * Static helpers that build and show alerts through builder objects: each method fills a builder's
 * title, message and button fields, then calls show(). Text comes either from Android resources or
 * from the StringProvider held by the shared dependency component. buildNoResultsMessage only
 * returns formatted text and shows nothing.
 */
package com.symerex.client.connect.core.util;

import android.content.Context;
import android.content.res.Resources;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreListener;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import alert.AlertBuilder;
import alert.DismissAction;
import alert.ErrorAlert;
import alert.SimpleAlert;
import app.di.DependencyComponent;
import dialogs.MessageAlert;
import app.error2.ErrorLabel;
import app.tasks3.PurchaseCallback;
import strings.StringProvider;

public class AlertHelper {

    /**
     * Cuts the query to its first 50 characters and adds the ellipsis string, then substitutes the
     * result for the {QUERY} placeholder. A 60-character query becomes 50 characters plus the
     * ellipsis, while a 50-character query is left whole. A null query throws on length().
     */
    public static String buildNoResultsMessage(String query) {
        if (query.length() > 50) {
            query = query.substring(0, 50) + ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.ellipsis);
        }
        return ((DependencyComponent) AppManager.dependencies).getStringProvider().getFormattedString(R.string.no_search_results_message, ImmutableMap.singletonMap("{QUERY}", query));
    }

    /**
     * The listener is given the throwable before anything is shown. The alert then uses the
     * generic error type with a fixed title and the caller's message resource.
     */
    public static void showDnsError(int messageId, Throwable th, CoreListener coreListener) {
        coreListener.onError(th);
        AlertBuilder builder = new ErrorAlert.ErrorAlertBuilder(ErrorType.GENERIC_ERROR);
        builder.titleId = R.string.no_dns_title;
        builder.messageId = messageId;
        builder.show();
    }

    public static void showPurchaseAlert(ContentData contentData, Context context, PurchaseCallback purchaseCallback) {
        Resources resources = context.getResources();
        StringProvider stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
        MessageAlert.MessageAlertBuilder builder = new MessageAlert.MessageAlertBuilder("Not purchased: content data ref type: " + contentData.refTypeName + " content id: " + contentData.id);
        String string = resources.getString(R.string.purchase_alert_title);
        // A non-empty title configured under the key purchase_alert_title replaces the resource
        // title; an empty one keeps it.
        String configuredTitle = stringProvider.getStringByKey("purchase_alert_title");
        if (!configuredTitle.isEmpty()) {
            string = configuredTitle;
        }
        builder.titleId = -1;
        builder.title = string;
        String message = stringProvider.getString(R.string.purchase_alert_message);
        builder.messageId = -1;
        builder.message = message;
        // The code shown on the alert comes from an error label built from "MED" with index 13.
        ErrorLabel label = new ErrorLabel("MED");
        label.index = 13;
        builder.code = label.label();
        builder.setOkOnly();
        // The alert has only an OK button, and dismissing it goes through a DismissAction that
        // wraps the purchase callback.
        builder.dismissListener = new DismissAction(purchaseCallback);
        builder.show();
    }

    /**
     * Shows a plain alert with a fixed message resource and an OK button.
     */
    public static void showDisasterRecoveryAlert() {
        AlertBuilder builder = new SimpleAlert.SimpleAlertBuilder();
        builder.messageId = R.string.disaster_recovery_message_play;
        builder.positiveButtonTextId = R.string.ok;
        builder.show();
    }
}
