/*
 * Shows one transaction handed over in the launching intent and lets the user share it to social
 * networks. onCreate reads the serialized Transaction, fills the text views and picks an icon,
 * then prepares a temp photo file. Each share button goes through shareClicked: child accounts
 * first ask the web service whether sharing is enabled and continue in ResponseSuccessCallBack,
 * while other accounts build the message at once. Facebook posts go through performPublish, which
 * logs in, requests publish permission and parks a PendingAction that onSessionStateChange and
 * handlePendingAction run once permission arrives. Instagram shares capture or pick a photo into
 * mFileTemp and send it from onActivityResult, and leaving with back records Localytics events.
 */
package com.bralevo.app.visabuxx.ui.history;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.localytics.AttributeSocialMediaShare;
import com.bralevo.app.visabuxx.localytics.AttributeTransactionDetail;
import com.bralevo.app.visabuxx.localytics.LocalyticsHelper;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.provider.InternalStorageContentProvider;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.alerts.FacebookShareDialog;
import com.bralevo.app.visabuxx.ui.social.ChildSocialSetupActivity;
import com.bralevo.app.visabuxx.ui.social.ParentSocialSetupActivity;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.RuntimePermission;
import com.bralevo.app.visabuxx.util.SocialUtils;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.model.Transaction;
import com.bralevo.app.visabuxx.webservice.response.GetSocialStatusResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on ActivityBase for showWaiting, dismissWaiting, showAlert and the web-service
 * ResponseSuccessCallBack hook, and forwards resume, pause, destroy, state saving and activity
 * results to the Facebook UiLifecycleHelper.
 */
public class HistoryDetailActivity extends ActivityBase {
    /**
     * Work deferred until Facebook login or publish permission completes; handlePendingAction only
     * acts on POST_STATUS_UPDATE, and any other value reaches a branch that does nothing.
     */
    private enum PendingAction {
        NONE, POST_PHOTO, POST_STATUS_UPDATE
    }

    /**
     * Request codes that onActivityResult switches on; both the camera capture and the gallery
     * pick feed the Instagram share.
     */
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_SELECT_FILE = 1;
    /**
     * Passed to the runtime-permission helper and checked again in onRequestPermissionsResult
     * before taking a picture.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1000;

    /**
     * Facebook SDK helper that tracks session state and native dialog calls; it is built in
     * onCreate with callback, so session changes reach onSessionStateChange.
     */
    private UiLifecycleHelper uiHelper;

    /**
     * View id of the last share button pressed. It is read again after the asynchronous
     * social-status response to choose the platform, and in tagLocalytics, where 0 means no share
     * was attempted.
     */
    private int toShareId;
    private boolean canPresentShareDialog;
    /**
     * Set from the intent extras; stays null when the extras are missing or the cast fails, which
     * llEventTransactionDetail checks before tagging.
     */
    Transaction transcation;
    private List<GraphUser> tags;
    /**
     * Filled by the me-request after a fresh Facebook login, just before the pending post runs.
     */
    private GraphUser user;
    private GraphPlace place;

    /**
     * Message built from merchant and address. It is set before a Facebook publish or an Instagram
     * photo choice, and read later by the share popup, the dialog builder and onActivityResult.
     */
    private String contentToShare;
    /**
     * Temp photo file under external storage when it is mounted, otherwise in the app files dir.
     * Camera output and gallery copies both land here before being shared through a FileProvider
     * URI.
     */
    private File mFileTemp;

    /**
     * Rebuilt on each askForPermission call, so permissions from an earlier attempt never carry
     * over.
     */
    private ArrayList<String> mCameraPermissions = new ArrayList<>();

    // UI elements
    TextView mMerchant, mTransStatus;
    TextView mAmount;
    TextView mDate;
    TextView mAddress;

    ImageView ivTransType;

    ImageButton btnFacebook, btnTwitter, btnGooglePlus;

    /**
     * Saved by enum name in onSaveInstanceState and restored in onCreate, so a post waiting on
     * login survives recreation.
     */
    private PendingAction pendingAction = PendingAction.NONE;

    FacebookShareDialog facebookShareDialog;

    /**
     * Bundle key for pendingAction; the same key must be used for writing and for reading.
     */
    private final String PENDING_ACTION_BUNDLE_KEY = "com.bralevo.app.visabuxx:PendingAction";
    /**
     * Outcome of the child account's social-status check. It is reported in the Transaction Detail
     * analytics event and stays false when no check was made.
     */
    private boolean llHasSocialMediaShare;

    /**
     * Handed to UiLifecycleHelper; it only forwards to onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state,
                         Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    /**
     * Receives native share-dialog results through uiHelper.onActivityResult; both outcomes are
     * only logged.
     */
    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
            Log.d("HelloFacebook", "Success!");
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Tagged after super returns; the fields still hold the transaction and the last share
        // choice, which is all tagLocalytics reads.
        tagLocalytics();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen name for analytics; llEventSocialMediaShare reports the same string as its
        // previous screen.
        tagScreen("Transaction Details");

        setContentView(R.layout.activity_history_detail);

        // Listeners for all four share buttons, including Instagram, which has no field of its
        // own; the three with fields get the same listener again below.
        findViewById(R.id.btnFacebook).setOnClickListener(btnClicked);
        findViewById(R.id.btnTwitter).setOnClickListener(btnClicked);
        findViewById(R.id.btnGooglePlus).setOnClickListener(btnClicked);
        findViewById(R.id.btnInstagram).setOnClickListener(btnClicked);

        mMerchant = (TextView) findViewById(R.id.trans_merchant);
        mAmount = (TextView) findViewById(R.id.trans_amount);
        mDate = (TextView) findViewById(R.id.trans_date);
        mAddress = (TextView) findViewById(R.id.trans_address);
        mTransStatus = (TextView) findViewById(R.id.trans_status);
        ivTransType = (ImageView) findViewById(R.id.trans_type);

        btnFacebook = (ImageButton) findViewById(R.id.btnFacebook);
        btnTwitter = (ImageButton) findViewById(R.id.btnTwitter);
        btnGooglePlus = (ImageButton) findViewById(R.id.btnGooglePlus);
        btnFacebook.setOnClickListener(btnClicked);
        btnTwitter.setOnClickListener(btnClicked);
        btnGooglePlus.setOnClickListener(btnClicked);

        // get detail on the transaction from the put extra bundle
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // The key must match the one the caller used with putExtra; a value of another
                // type throws ClassCastException, which the catch below logs.
                transcation = (Transaction) extras
                        .getSerializable("TransactionItemTag");
                if (transcation != null) {
                    mMerchant.setText(transcation.merchant);
                    mAmount.setText(Utils.formatCurrency(transcation.amount));
                    mAddress.setText(transcation.address);

                    // Status label: 'pending' shows Pending, 'post' or 'posted' show Posted, and
                    // any other value is shown as it is. A null status throws here, and the catch
                    // leaves the remaining views unset.
                    if (transcation.status.equalsIgnoreCase("pending")) {
                        mTransStatus.setText(String.format(getString(R.string.label_transaction_status), "Pending"));
                    } else if (transcation.status.equalsIgnoreCase("post")
                            || transcation.status.equalsIgnoreCase("posted")) {
                        mTransStatus.setText(String.format(getString(R.string.label_transaction_status), "Posted"));
                    } else {
                        mTransStatus.setText(String.format(getString(R.string.label_transaction_status), transcation.status));
                    }

                    // Full weekday and date, spaces, then a 12-hour clock. If the formatter yields
                    // lower-case markers, the replace turns 03:45pm into 03:45PM, and ' MT' is
                    // appended before display.
                    String dateTime = Utils.getTransactionDate(transcation.time, "EEEE, MMMM dd, yyyy     hh:mma");
                    dateTime = dateTime.replace("am", "AM").replace("pm", "PM");

                    mDate.setText(dateTime + " MT");

                    // Pending transactions always use the pending icon whatever their category;
                    // otherwise the name is 'transaction_' plus the category, so category food
                    // gives transaction_food. A non-positive id is treated as not found, and the
                    // background is cleared to color 0 (transparent).
                    int resId;
                    if (transcation.status.equalsIgnoreCase("pending")) {
                        resId = Utils.getImageResId("transaction_pending");
                    } else {
                        resId = Utils.getImageResId("transaction_" + transcation.category);
                    }
                    if (resId > 0) {
                        ivTransType.setBackgroundResource(resId);
                    } else {
                        ivTransType.setBackgroundColor(0);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading or showing the transaction is only logged, so the
                // screen still opens with whatever views were already filled.
                DebugLogUtil.print(e);
            }
        }

        // Must exist before the lifecycle forwards in onResume, onPause, onSaveInstanceState and
        // onActivityResult, which all call into it.
        uiHelper = new UiLifecycleHelper(this, callback);
        // A post that waited on a Facebook login or permission survives a recreation.
        if (savedInstanceState != null) {
            pendingAction = PendingAction.valueOf(savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY));
        }

        // The SDK check is overwritten with false on the next line, so postStatusUpdate never
        // takes the native-dialog branch and performPublish is called with false.
        canPresentShareDialog = FacebookDialog.canPresentShareDialog(this,
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
        canPresentShareDialog = false;

        // The choice of directory here should match takePicture, which uses a FileProvider URI for
        // this file only when storage is mounted.
        String state = Environment.getExternalStorageState();
        String photoPath = Globals.getPhotoPath();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), photoPath);
        } else {
            mFileTemp = new File(getFilesDir(), photoPath);
        }

        // Start of viewing time, later measured against the current time in
        // llEventTransactionDetail.
        setScreenStartTime();
    }

    /**
     * While a post is pending, a cancelled login clears it silently and an authorization failure
     * clears it and shows an alert. Otherwise an updated token, which is how a publish-permission
     * grant arrives, runs the pending post, and a newly OPENED session asks for publish
     * permission.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        DebugLogUtil.debug(String.format("onSessionStateChange facebook state %s error %s", state, exception));

        if (pendingAction != PendingAction.NONE) {
            boolean cancel = exception instanceof FacebookOperationCanceledException;
            if (cancel || exception instanceof FacebookAuthorizationException) {
                if (!cancel) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.cancel)
                            .setMessage(R.string.permission_not_granted)
                            .setPositiveButton(R.string.button_okay, null)
                            .show();
                }
                pendingAction = PendingAction.NONE;
                DebugLogUtil.debug("onSessionStateChange not handling pending action.");
                return;
            }
        }

        if (state == SessionState.OPENED_TOKEN_UPDATED) {
            handlePendingAction();
        } else if (state == SessionState.OPENED) {
            Session.getActiveSession().requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSION));
        }
    }

    /**
     * Clears pendingAction before dispatching, so postStatusUpdate can set it again when
     * permission is still lacking without this call repeating the post.
     */
    private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;

        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case POST_STATUS_UPDATE:
                postStatusUpdate();
                break;
            case NONE:
                break;
            default:
                break;
        }
    }

    /**
     * Three routes: the native share dialog, the in-app popup when publish permission is held, or,
     * with neither, re-parking the post so the next token update retries it.
     */
    private void postStatusUpdate() {
        if (canPresentShareDialog) {
            FacebookDialog shareDialog = createShareDialogBuilder().build();
            uiHelper.trackPendingDialogCall(shareDialog.present());
        } else if (hasPublishPermission()) {
            showSharePopup();
        } else {
            DebugLogUtil.debug("postStatusUpdate no permission to publish");
            pendingAction = PendingAction.POST_STATUS_UPDATE;
        }
    }

    /**
     * Runs on the UI thread because it can be reached from Facebook request and session callbacks.
     */
    private void showSharePopup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes any other custom alert first so the share popup is the only one showing.
                dismissCustomAlertDialog();

                facebookShareDialog = new FacebookShareDialog(HistoryDetailActivity.this, R.style.alertStyle, getResources().getString(R.string.facebook), contentToShare);
                facebookShareDialog.setContentView(R.layout.alert_sharefb);
                facebookShareDialog.setOnDismissListener(alertDismissClicked());
                facebookShareDialog.setButton(getString(R.string.button_share), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // get EditText
                        EditText text = (EditText) facebookShareDialog.findViewById(R.id.share_edit);

                        showWaiting(HistoryDetailActivity.this);

                        // Read once, up front; the same final string goes into the request and
                        // into the success message.
                        final String message = text.getText().toString();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showWaiting(HistoryDetailActivity.this);

                                // Posts through the active session with the place and tags fields;
                                // the callback dismisses the spinner and reports the result.
                                Request request = Request.newStatusUpdateRequest(
                                        Session.getActiveSession(), message, place, tags,
                                        new Request.Callback() {
                                            @Override
                                            public void onCompleted(Response response) {
                                                dismissWaiting();
                                                showPublishResult(message, response.getGraphObject(), response.getError());
                                            }
                                        });
                                request.executeAsync();
                            }
                        });
                    }
                });
                facebookShareDialog.setCancelable(true);
                facebookShareDialog.show();
            }
        });
    }

    /**
     * On success the text is the success string, the posted message and the new post id joined
     * with no separators, so message Hi and id 123 give the success string followed by Hi123.
     * Errors show the SDK message, and any exception, such as a null result, is only logged.
     */
    private void showPublishResult(String message, GraphObject result, FacebookRequestError error) {
        try {
            String title;
            String alertMessage;
            if (error == null) {
                title = getString(R.string.title_success);
                String id = result.cast(GraphObjectWithId.class).getId();
                alertMessage = getString(R.string.successfully_posted_post) + message + id;
            } else {
                title = getString(R.string.error);
                alertMessage = error.getErrorMessage();
            }

            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(alertMessage)
                    .setPositiveButton(R.string.button_okay, null)
                    .show();
        } catch (Exception e) {
            DebugLogUtil.print(e, "showPublishResult");
        }
    }

    /**
     * Facebook permission needed for posting; hasPublishPermission checks for it and both
     * permission requests ask for it.
     */
    private final static String PERMISSION = "publish_actions";

    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        // A missing session counts as no permission.
        return session != null && session.getPermissions().contains(PERMISSION);
    }

    /**
     * Builder for the native share dialog; its description is contentToShare, so contentToShare
     * must be set before this runs.
     */
    private FacebookDialog.ShareDialogBuilder createShareDialogBuilder() {
        return new FacebookDialog.ShareDialogBuilder(this)
                .setCaption("navybuxx")
                .setName(getString(R.string.app_name))
                .setDescription(contentToShare)
                .setLink("https://play.google.com/store/apps/details?id=com.bralevo.app.visabuxx.VisaBuxxApplication");
    }

    /**
     * With an active session: publish permission runs the post now; an open session without
     * permission requests it and returns, leaving pendingAction for onSessionStateChange; a closed
     * session is cleared and dropped. After that, canShowShareDialog runs the action directly, and
     * with no session a new login is opened.
     */
    private void performPublish(PendingAction action, boolean canShowShareDialog, String message) {
        Session session = Session.getActiveSession();
        contentToShare = message;

        if (session != null) {
            // Check for publish permissions
            pendingAction = action;
            if (hasPublishPermission()) {
                handlePendingAction();
                return;
            } else if (session.isOpened()) {
                try {
                    session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSION));
                } catch (Exception e) {
                    DebugLogUtil.print(e, "facebook session problem requestNewPublishPermissions.");
                }
                return;
            } else {
                DebugLogUtil.debug("performPublish session is not null and without permission");
                try {
                    // Setting session to null sends the code below into the fresh-login branch.
                    session.closeAndClearTokenInformation();
                    session = null;
                } catch (Exception ce) {
                    DebugLogUtil.print(ce, "facebook session problem, close and clear token.");
                }
            }
        }

        // When both branches are skipped (a session that could not be cleared, with no dialog),
        // nothing is posted on this call.
        if (canShowShareDialog) {
            pendingAction = action;
            handlePendingAction();
        } else if (session == null) {
            pendingAction = action;
            // Opens a login with UI allowed. Only an opened state proceeds, and the user profile
            // is fetched before the pending post runs.
            Session.openActiveSession(this, true, new Session.StatusCallback() {

                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    if (session.isOpened()) {
                        DebugLogUtil.debug("facebook log in succeed");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Request request = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
                                    @Override
                                    public void onCompleted(GraphUser usr, Response response) {
                                        // A null user means the profile request failed; the token
                                        // is cleared so the next attempt starts a new login, and
                                        // an error alert is shown.
                                        if (usr != null) {
                                            user = usr;
                                            handlePendingAction();
                                        } else {
                                            try {
                                                if (session != null) {
                                                    session.closeAndClearTokenInformation();
                                                }
                                            } catch (Exception ce) {
                                                DebugLogUtil.print(ce, "facebook session problem, close and clear token.");
                                            }
                                            DebugLogUtil.debug("facebook log in failed, user is null.");
                                            showAlert(HistoryDetailActivity.this, getResources().getString(R.string.error_sharing),
                                                    getResources().getString(R.string.error_sharing_login_user_detail));
                                        }
                                    }
                                });

                                request.executeAsync();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Typed view of a Graph response that exposes its id; showPublishResult casts the post result
     * to it.
     */
    private interface GraphObjectWithId extends GraphObject {
        String getId();
    }

    /**
     * Stores the button id before branching so the later asynchronous steps and the analytics know
     * the platform. Twitter, Google+ and Instagram require their app to be installed, otherwise an
     * error alert is shown on Globals.currentActivity.
     */
    private View.OnClickListener btnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toShareId = v.getId();

            if (v.getId() == R.id.btnFacebook) {
                shareClicked();
            } else if (v.getId() == R.id.btnInstagram) {
                if (Utils.appInstalledOrNot(HistoryDetailActivity.this, "com.instagram.android")) {
                    shareClicked();
                } else {
                    Globals.currentActivity.showAlert(Globals.currentActivity, Globals.currentActivity.getResources().getString(R.string.error_sharing),
                            Globals.currentActivity.getResources().getString(R.string.error_sharing_instagram));
                }
            } else if (v.getId() == R.id.btnTwitter) {
                if (Utils.appInstalledOrNot(HistoryDetailActivity.this, "com.twitter.android")) {
                    shareClicked();
                } else {
                    Globals.currentActivity.showAlert(Globals.currentActivity, Globals.currentActivity.getResources().getString(R.string.error_sharing),
                            Globals.currentActivity.getResources().getString(R.string.error_sharing_twitter));
                }
            } else if (v.getId() == R.id.btnGooglePlus) {
                if (Utils.appInstalledOrNot(HistoryDetailActivity.this, "com.google.android.apps.plus")) {
                    shareClicked();
                } else {
                    Globals.currentActivity.showAlert(Globals.currentActivity, Globals.currentActivity.getResources().getString(R.string.error_sharing),
                            Globals.currentActivity.getResources().getString(R.string.error_sharing_google));
                }
            }
        }
    };

    /**
     * Child accounts show a spinner and ask the web service for the social status of the first
     * child admin, and the flow continues in ResponseSuccessCallBack. Other accounts build the
     * message at once, using the merchant-only string when the address view is empty and the
     * merchant-plus-location string otherwise.
     */
    private void shareClicked() {
        if (Globals.accoutType == AccountType.CHILD) {
            showWaiting(HistoryDetailActivity.this);
            String guid = Globals.getChildAdmin(0);
            WebServiceHelper.getInstance().getSocialStatus(guid);
        } else {
            String extraAddress = mAddress.getText().toString();
            String content = (extraAddress.length() == 0 ?
                    String.format(getString(R.string.social_media_content),
                            mMerchant.getText().toString()) :
                    String.format(getString(R.string.social_media_content_with_location),
                            mMerchant.getText().toString(), extraAddress));

            if (toShareId == R.id.btnFacebook) {
                // Marks that an external app or login is about to take over; onActivityResult
                // clears it.
                Globals.waitExternal = true;
                performPublish(PendingAction.POST_STATUS_UPDATE, canPresentShareDialog, content);
            } else if (toShareId == R.id.btnInstagram) {
                contentToShare = content;
                selectImage();
            } else {
                // Twitter and Google+ hand off to SocialUtils with the button id selecting the
                // platform.
                SocialUtils.startSharing(HistoryDetailActivity.this, toShareId, content);
            }
        }
    }

    /**
     * Continuation of the child flow started in shareClicked; other response types go to the base
     * class.
     */
    @Override
    public void ResponseSuccessCallBack(ResponseBase response) {
        // callback : success
        dismissWaiting();

        if (response instanceof GetSocialStatusResponse) {
            Utils.printResponse(response);

            // Enabled repeats the parent-account share path using toShareId stored at click time;
            // disabled records that and asks the user to request social access.
            if (((GetSocialStatusResponse) response).Enable) {
                llHasSocialMediaShare = true;

                String extraAddress = mAddress.getText().toString();
                String content = (extraAddress.length() == 0 ?
                        String.format(getString(R.string.social_media_content),
                                mMerchant.getText().toString()) :
                        String.format(getString(R.string.social_media_content_with_location),
                                mMerchant.getText().toString(), extraAddress));

                if (toShareId == R.id.btnFacebook) {
                    Globals.waitExternal = true;
                    performPublish(PendingAction.POST_STATUS_UPDATE, canPresentShareDialog, content);
                } else if (toShareId == R.id.btnInstagram) {
                    contentToShare = content;
                    selectImage();
                } else {
                    SocialUtils.startSharing(HistoryDetailActivity.this, toShareId, content);
                }
            } else {
                llHasSocialMediaShare = false;

                showRequestSocialAlert(this);
            }
        } else {
            super.ResponseSuccessCallBack(response);
        }
    }

    /**
     * Debug chooser; items 0 to 3 call SocialUtils directly, and items 4 and 5 both fall to the
     * default branch, which runs shareClicked.
     */
    @SuppressWarnings("unused")
    protected void test() {
        showDebug(this, "Social Networking", new String[]{"Posting fb", "Posting Twitter", "Posting g+", "Posting Instagram", "post page(not needed now)", "Normal flow"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        SocialUtils.ShareFacebook("", getResources().getString(R.string.app_name));
                        break;
                    case 1:
                        SocialUtils.shareTwitter1(getResources().getString(R.string.app_name));
                        break;
                    case 2:
                        SocialUtils.ShareGoogle("", getResources().getString(R.string.app_name));
                        break;
                    case 3:
                        SocialUtils.shareInstagram("", getResources().getString(R.string.app_name), null);
                        break;
                    default:
                        shareClicked();
                        break;
                }
            }
        });
    }

    @SuppressWarnings("unused")
    protected void testPosting() {
        // Debug prompt; only button index 0 leads to the setup flow.
        showDebug(this, "Setup Needed", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        socialNetworkingSetup();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Primary accounts open the parent setup screen; other accounts go through the child debug
     * prompt.
     */
    protected void socialNetworkingSetup() {
        if (isPrimaryAccount()) {
            ViewUtils.startPage(null, this, ParentSocialSetupActivity.class);
        } else {
            testSetupChild();
        }
    }

    @SuppressWarnings("unused")
    protected void testSetupChild() {
        // Index 0 opens child setup and index 1 shows the request-access alert; other indexes do
        // nothing.
        showDebug(this, "Allowed by Parent?", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ViewUtils.startPage(null, HistoryDetailActivity.this, ChildSocialSetupActivity.class);
                        break;
                    case 1:
                        showRequestSocialAlert(HistoryDetailActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper must see resume so the SDK can update the active session.
        uiHelper.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
        // Stored by name for the PendingAction.valueOf call in onCreate.
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result clears the external-wait flag and is forwarded only to the Facebook
        // helper, so a cancelled login or dialog still reaches the SDK. An OK result shares the
        // photo for a camera or gallery request and then goes to both super and the helper, since
        // a Facebook login result also arrives here.
        if (resultCode != RESULT_OK) {
            resetWaitExternal();

            uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
        } else {
            InputStream in;
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    // The camera has already written to mFileTemp through the EXTRA_OUTPUT URI;
                    // the authority string must match the one used in takePicture and in the
                    // gallery branch.
                    Uri imageUriAfterResize = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.package.name.provider", mFileTemp);

                    SocialUtils.shareInstagram("", contentToShare, imageUriAfterResize);
                    break;
                case REQUEST_CODE_SELECT_FILE:
                    // The picked image is copied into mFileTemp so Instagram gets a FileProvider
                    // URI for a file this app owns. A failed copy is only logged and nothing is
                    // shared.
                    try {
                        in = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fOut = null;
                        fOut = new FileOutputStream(mFileTemp);
                        Utils.copyStream(in, fOut);
                        fOut.close();
                        in.close();

                        SocialUtils.shareInstagram("", contentToShare, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getApplicationContext().getPackageName() + ".my.package.name.provider", mFileTemp));
                    } catch (Exception e) {
                        DebugLogUtil.print(e, "Error while creating temp file");
                    }

                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
            uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);

            // Clears the external-wait flag two seconds after returning rather than at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Globals.waitExternal = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    // addphoto - start

    protected void selectImage() {
        // Runs on the UI thread because it can be reached from the web-service callback. The
        // chosen row is matched by comparing its text with the same string resources that built
        // the list.
        runOnUiThread(new Runnable() {
            public void run() {
                final CharSequence[] items =
                        {getResources().getString(R.string.photo_take),
                                getResources().getString(R.string.photo_choose),
                                getResources().getString(R.string.photo_cancel)};

                AlertDialog.Builder builder = new AlertDialog.Builder(HistoryDetailActivity.this);
                builder.setTitle(getResources().getString(R.string.photo_title));
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals(getResources().getString(R.string.photo_take))) {
                            askForPermission();
                        } else if (items[item].equals(getResources().getString(R.string.photo_choose))) {
                            openGallery();
                        } else if (items[item].equals(getResources().getString(R.string.photo_cancel))) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    private void askForPermission() {

        // Camera is always requested; storage is added only when it is not yet granted.
        mCameraPermissions.clear();
        mCameraPermissions.add(android.Manifest.permission.CAMERA);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            mCameraPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // When the helper reports that not every permission is held, this returns, and
        // onRequestPermissionsResult calls takePicture once the grant arrives.
        if(!RuntimePermission.newInstance().isPermissionsGranted(this,mCameraPermissions, REQUEST_CODE_PERMISSIONS)){
            return;
        }
        takePicture();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == REQUEST_CODE_PERMISSIONS){
            // Denied permissions end the flow with no message.
            if(RuntimePermission.newInstance().isGranted(this,requestCode,grantResults)){
               takePicture();
            }
        }
    }

    private void takePicture() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            // Mounted storage gets a FileProvider URI for mFileTemp; otherwise the app's internal
            // storage provider URI is used.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        getApplicationContext().getApplicationContext().getPackageName()
                                + ".my.package.name.provider",
                        mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

            cameraIntent.putExtra("return-data", true);
            // The flag is set only after the intent starts; if no camera app exists,
            // ActivityNotFoundException skips it and is logged.
            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
            Globals.waitExternal = true;
        } catch (ActivityNotFoundException e) {
            DebugLogUtil.print(e, "cannot take picture");
        }
    }

    private void openGallery() {
        try {
            // Any image picker may answer; the chosen URI comes back in onActivityResult as
            // data.getData().
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
            Globals.waitExternal = true;
        } catch (ActivityNotFoundException e) {
            DebugLogUtil.print(e, "cannot open gallery");
        }
    }

    // addphoto - end

    protected void tagLocalytics() {
        // The share event is only recorded when a button was pressed during this visit.
        llEventTransactionDetail();

        if (toShareId != 0) {
            llEventSocialMediaShare(toShareId);
        }
    }

    protected void llEventTransactionDetail() {
        // Nothing is tagged when the intent held no readable transaction.
        if (transcation == null) {
            return;
        }

        Map<String, String> socialSharedlyticsTag = new HashMap<>();

        // transcation type
        socialSharedlyticsTag.put("Transaction type", transcation.type);

        // amount total
        socialSharedlyticsTag.put("Amount total", transcation.amount);

        // status
        if (transcation.status.equalsIgnoreCase("post") ||
                transcation.status.equalsIgnoreCase("posted")) {
            // Only 'post' or 'posted' count as POSTED, so 'pending' and any other status are
            // NOT_POSTED.
            socialSharedlyticsTag.put("Status", AttributeTransactionDetail.StatusType.POSTED.toString());
        } else {
            socialSharedlyticsTag.put("Status", AttributeTransactionDetail.StatusType.NOT_POSTED.toString());
        }

        // time
        String timeInterval = LocalyticsUtils.getTimeInterval(getScreenStartTime(), new Date());
        // Time between setScreenStartTime in onCreate and this call, as formatted by
        // LocalyticsUtils.
        socialSharedlyticsTag.put("Time viewing item", timeInterval);

        // social meida share
        socialSharedlyticsTag.put("Social media share", LocalyticsUtils.getBooleanValue(llHasSocialMediaShare));

        // post event tag
        LocalyticsHelper.tag("Transaction Detail", socialSharedlyticsTag);
    }

    /**
     * Maps the button id to a platform, with any unknown id reported as OTHER. Success, location
     * and audience are always sent as the NA value because this screen does not track them.
     */
    protected void llEventSocialMediaShare(int toShare) {
        Map<String, String> socialSharedlyticsTag = new HashMap<>();

        if (toShare == R.id.btnFacebook) {
            socialSharedlyticsTag.put("Platform", AttributeSocialMediaShare.PlatformType.FACEBOOK.toString());
        } else if (toShare == R.id.btnTwitter) {
            socialSharedlyticsTag.put("Platform", AttributeSocialMediaShare.PlatformType.TWIITTER.toString());
        } else if (toShare == R.id.btnGooglePlus) {
            socialSharedlyticsTag.put("Platform", AttributeSocialMediaShare.PlatformType.GOOLGE_PLUS.toString());
        } else if (toShare == R.id.btnInstagram) {
            socialSharedlyticsTag.put("Platform", AttributeSocialMediaShare.PlatformType.INSTAGRAM.toString());
        } else {
            // should not happen here
            socialSharedlyticsTag.put("Platform", AttributeSocialMediaShare.PlatformType.OTHER.toString());
        }

        // previous screen
        String prevScreen = "Transaction Details";
        // Constant, because this event is only ever fired from this screen.
        socialSharedlyticsTag.put("Previous screen", prevScreen);

        // success
        socialSharedlyticsTag.put("Success", LocalyticsUtils.getNAString());

        // location selected
        socialSharedlyticsTag.put("Location selected", LocalyticsUtils.getNAString());

        // audience selected
        socialSharedlyticsTag.put("Audience selected", LocalyticsUtils.getNAString());

        // post event tag
        LocalyticsHelper.tag("Social Media Share", socialSharedlyticsTag);
    }
    
}
