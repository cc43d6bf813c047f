/*
 * Shows a full-screen explanation of the permissions the app asks for; the user cannot cancel it.
 * It has one confirm button, whose label depends on mode. Pressing it reports BUTTON_POSITIVE to
 * the caller and then dismisses the dialog. The detail text is HTML built from localized strings.
 * It has a location section on non-TV devices when the location-check flag is on, and a phone
 * section below Android M. PermissionImageGetter turns the icon names in the img tags into
 * drawables. showOverlay posts show() to the activity's main looper.
 */
package com.symerex.client.connect.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import alert.AlertBase;
import android.content.DialogInterface;
import app.di.DependencyComponent;
import featureflags.FeatureFlagsLoader;
import strings.StringProvider;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.util.ContentUtils;

public final class PermissionInfoDialog extends FullScreenDialog {

    public static final int DEFAULT = 0;

    /**
     * These names double as img src keys, which PermissionImageGetter maps back to drawables, so
     * both sides must use the same constants.
     */
    private static final String ICON_PHONE = "ic_phone.png";
    private static final String ICON_LOCATION = "ic_location.png";
    private static final String ICON_FOLDER = "ic_folder.png";

    /**
     * Receives BUTTON_POSITIVE when the confirm button is pressed; may be null.
     */
    public final AlertBase.ButtonListener callback;
    /**
     * A value of 1 labels the button for granting permissions; any other value labels it for
     * opening settings.
     */
    public final int mode;

    public PermissionInfoDialog(Context context, int mode, AlertBase.ButtonListener callback) {
        super(context);
        this.callback = callback;
        this.mode = mode;
    }

    /**
     * Builds one section: the icon, the title in bold in the given color, a blank line, then the
     * detail in small text. Both strings come from the app's StringProvider and are inserted as
     * they are, so any markup in them is parsed by Html.fromHtml.
     */
    public static String buildDetailHtml(int titleResId, String icon, String titleColor, int detailResId) {
        return String.format("<img src=\"%s\"/><b><font color=\"%s\">%s</font></b><br/><br/><small>%s</small>", icon, titleColor,
                ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(titleResId),
                ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(detailResId));
    }

    public final void showOverlay(Activity activity) {
        EventLogger.getInstance().logDebug("LocationChecker", "showing Permission overlay");
        // A missing or destroyed activity only leads to a debug log, and nothing is shown.
        if (activity == null || activity.isDestroyed()) {
            EventLogger.getInstance().logDebug("t", "Context not available to show dialog!");
        } else {
            // Posting to the main looper makes show() run on the UI thread even when showOverlay
            // is called from another thread.
            new Handler(activity.getMainLooper()).post(() -> PermissionInfoDialog.this.show());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_info);
        // Back cannot close the dialog, so the button is the only way out.
        setCancelable(false);

        View.OnClickListener giveAndroidPermissionsClickListener = v -> {
            if (callback != null) {
                callback.onClick(DialogInterface.BUTTON_POSITIVE);
            }
            // This goes through FullScreenDialog.dismiss, which does nothing if the activity is
            // finishing or destroyed.
            PermissionInfoDialog.this.dismiss();
        };

        LocalizedTextView detailTitleText = this.findViewById(R.id.dialog_permission_title_detail);
        // The message is formatted with the app name as its argument.
        detailTitleText.setText(((DependencyComponent) AppManager.dependencies).getStringProvider().getFormattedString(R.string.dialog_permission_detail_msg, ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.app_name)));

        Button confirmButton = findViewById(R.id.dialog_permission_btn);
        StringProvider strings = ((DependencyComponent) AppManager.dependencies).getStringProvider();
        if (mode != 1) {
            confirmButton.setText(strings.getString(R.string.go_to_settings_text));
        } else {
            confirmButton.setText(strings.getString(R.string.give_permissions_text));
        }
        confirmButton.setOnClickListener(giveAndroidPermissionsClickListener);

        // Sets the text of the details TextView defined in the layout programmatically.
        TextView detailsText = findViewById(R.id.dialog_permission_details_text);
        // Masking with 0xFFFFFF drops the alpha, so the color prints as six hex digits: 0xFF336699
        // becomes #336699.
        String permissionTitleColor = String.format("#%06X", (0xFFFFFF & ContentUtils.getColorCompat(getContext(), R.color.permission_dialog_detail_title_text_color)));
        String permissionDetailsHtml = "";
        if (!AppManager.isTvDevice()) {
            ((DependencyComponent) AppManager.dependencies).getClientConfig();
            // Feature flags are loaded first if they are not yet initialized, so the location
            // check below reads real values.
            if (!FeatureFlags.isInitialized()) FeatureFlagsLoader.load(getContext(), null);
            // The location section appears only on non-TV devices, and only when this flag is on.
            if (FeatureFlags.getEnableLocationCheck()) {
                permissionDetailsHtml += buildDetailHtml(R.string.permission_location_title, ICON_LOCATION, permissionTitleColor, R.string.permission_location_details);
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Two line breaks always come before the phone section, even when no location section
            // precedes it.
            permissionDetailsHtml += "<br/><br/>" + buildDetailHtml(R.string.permission_phone_title, ICON_PHONE, permissionTitleColor, R.string.permission_phone_details);
        }

        // When neither section applies, the text is empty. The image getter resolves each img src
        // in the HTML.
        detailsText.setText(Html.fromHtml(permissionDetailsHtml, new PermissionImageGetter(), null));
    }

    /** Implements an image source for usage within the view text */
    public static final class PermissionImageGetter implements Html.ImageGetter {

        /**
         * Maps an img src to a drawable resource. Unknown names fall back to the generic
         * permission info icon.
         */
        @Override
        public Drawable getDrawable(String src) {
            Context context = AppManager.getAppContext();

            int imageResId;

            switch (src) {
                case ICON_LOCATION:
                    imageResId = R.drawable.ic_location;
                    break;
                case ICON_FOLDER:
                    imageResId = R.drawable.ic_folder;
                    break;
                case ICON_PHONE:
                    imageResId = R.drawable.ic_phone;
                    break;
                default:
                    imageResId = R.drawable.ic_permission_info;
                    break;
            }

            // The cast assumes that every mapped resource is a bitmap drawable.
            BitmapDrawable image = ((BitmapDrawable) ContentUtils.getDrawableCompat(context, imageResId));

            if (image != null) {
                int paddingRight = context.getResources().getDimensionPixelSize(R.dimen.permission_dialog_detail_drawable_right_padding);
                int paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.permission_dialog_detail_drawable_bottom_padding);
                // The bounds are enlarged by the padding dimensions so the text keeps its distance
                // from the icon. TOP gravity keeps the bitmap at the top of that larger box
                // instead of stretching it to fill the box.
                image.setBounds(0, 0, image.getIntrinsicWidth() + paddingRight, image.getIntrinsicHeight() + paddingBottom);
                image.setGravity(Gravity.TOP);
            }

            return image;
        }

    }

}
