/*
 * Stand-in for the Facebook SDK 3.x FacebookDialog: the native share dialog is the Facebook app's,
 * so it can be presented only when that app is installed, and present() hands the share to it.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final int SHARE_REQUEST_CODE = 0xface;

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static class PendingCall {
        public final int requestCode;

        PendingCall(int requestCode) {
            this.requestCode = requestCode;
        }
    }

    private final Activity activity;
    private final Intent intent;

    private FacebookDialog(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * Only checks that the Facebook app is installed and ignores the features; the SDK also checks
     * that the installed app's version supports each feature.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public PendingCall present() {
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
        return new PendingCall(SHARE_REQUEST_CODE);
    }

    public static class ShareDialogBuilder {
        private final Activity activity;
        private String caption, name, description, link;

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public ShareDialogBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public FacebookDialog build() {
            // A plain-text ACTION_SEND to the Facebook app; the SDK sends its own native-protocol
            // intent instead.
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .setPackage(FACEBOOK_PACKAGE)
                    .putExtra(Intent.EXTRA_SUBJECT, name)
                    .putExtra(Intent.EXTRA_TITLE, caption)
                    .putExtra(Intent.EXTRA_TEXT, description == null ? link : description + " " + link);
            return new FacebookDialog(activity, intent);
        }
    }
}
