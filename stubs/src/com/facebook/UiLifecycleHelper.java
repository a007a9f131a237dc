/*
 * Stand-in for the Facebook SDK 3.x UiLifecycleHelper: while its activity is resumed, its callback
 * hears the state changes of the active session; it hands a share dialog's result to the caller.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private final Session.StatusCallback callback;
    private FacebookDialog.PendingCall pendingCall;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onResume() {
        if (callback != null && !Session.activeSessionCallbacks.contains(callback)) {
            Session.activeSessionCallbacks.add(callback);
        }
    }

    public void onPause() {
        Session.activeSessionCallbacks.remove(callback);
    }

    public void onDestroy() {
        Session.activeSessionCallbacks.remove(callback);
    }

    public void onSaveInstanceState(Bundle outState) {
        // The stand-in session lives in memory only: nothing to save.
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        this.pendingCall = pendingCall;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
        if (pendingCall == null || pendingCall.requestCode != requestCode) {
            return;
        }
        FacebookDialog.PendingCall call = pendingCall;
        pendingCall = null;
        if (dialogCallback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            dialogCallback.onComplete(call, data != null ? data.getExtras() : null);
        } else {
            dialogCallback.onError(call, new FacebookOperationCanceledException(), null);
        }
    }
}
