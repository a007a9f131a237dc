/*
 * Supplies the behaviour every screen of the app builds on: theming at creation, a focus-driven
 * session check, and the handling of each web service reply. Each screen makes itself the web
 * service listener in onCreate and again in onResume, so replies reach whichever screen was last
 * created or resumed. Success replies update balances, the transaction list or the token, and
 * failures become alerts. The waiting dialog and the alert each have one slot, replaced or cleared
 * on the UI thread. Sign-in ends in checkCardStatus, which fills Globals from the authentication
 * reply and routes to home; showLogin and clearSession undo that state.
 */
package com.bralevo.app.visabuxx.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.FocusStatusService;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.localytics.AttributeAppLaunched;
import com.bralevo.app.visabuxx.localytics.AttributeAppSessionEnded;
import com.bralevo.app.visabuxx.localytics.AttributeSignOut;
import com.bralevo.app.visabuxx.localytics.AttributeSignUp;
import com.bralevo.app.visabuxx.localytics.LocalyticsEvents;
import com.bralevo.app.visabuxx.localytics.LocalyticsHelper;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.ui.help.HelpActivity;
import com.bralevo.app.visabuxx.ui.home.HomeActivity;
import com.bralevo.app.visabuxx.ui.password.PasswordCardNumberActivity;
import com.bralevo.app.visabuxx.ui.social.ChildSocialRequestActivity;
import com.bralevo.app.visabuxx.ui.startup.LoginActivity;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.CardStatus;
import com.bralevo.app.visabuxx.util.Constants;
import com.bralevo.app.visabuxx.util.ContactManager;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.FileManager;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ManualStatus;
import com.bralevo.app.visabuxx.util.ThemesSetting;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.validation.ValidationResult;
import com.bralevo.app.visabuxx.validation.ValidatorBase;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.model.Card;
import com.bralevo.app.visabuxx.webservice.model.Transaction;
import com.bralevo.app.visabuxx.webservice.response.AuthenticateTokenResponse;
import com.bralevo.app.visabuxx.webservice.response.AuthenticationResponse;
import com.bralevo.app.visabuxx.webservice.response.CheckSessionResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.ResponseErrorNumber;
import com.bralevo.app.visabuxx.webservice.response.TransactionHistoryResponse;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of every screen. It applies the theme before views inflate, receives every web service
 * reply (replies arrive on worker threads, so every UI helper here posts to the UI thread itself),
 * shows the waiting, alert and full-screen dialogs, and carries the login, session and sign-out
 * flow.
 */
public class ActivityBase extends AppCompatActivity implements WebServiceHelper.WebServiceListener {

    /**
     * Told of the transactions of each history page, on the UI thread.
     */
    public static interface TransactionUpdateListener {
        /**
         * ResponseSuccessCallBack always passes updateNow as true, and passes scrollToBottom as
         * true only for pages after the first, so later pages land below the rows already shown.
         */
        void passTransaction(ArrayList<Transaction> trArray, boolean updateNow, boolean scrollToBottom);

        /**
         * Called with true by getCardHistory and for a reply of page 1 or below, and with false
         * for later pages, so earlier rows stay in the list.
         */
        void clearTransaction(boolean doClearTrans);
    }

    /**
     * Process-wide: set while a session check is on its way, so focus changes do not send another.
     */
    protected static boolean CheckSessionInProgress = false;

    // Sign-up analytics values; set by the registration and password screens, sent by llEventSignup.
    protected static String llSignupInvalidInfo = LocalyticsUtils.getNAString();
    /**
     * Each starts as the analytics N/A value, and llEventSignup sends N/A again for any of them a
     * screen set to null.
     */
    protected static String llSignupPasswordValid = LocalyticsUtils.getNAString();
    protected static String llSignupTime = LocalyticsUtils.getNAString();
    /**
     * These are static, so a value set on one screen lasts until a later screen sends the event;
     * llEventSignup does not reset them after sending.
     */
    protected static String llSignupPasswordResetSuccess = LocalyticsUtils.getNAString();

    /**
     * Created and registered in onCreate through registerStatusChangeReceiver. onDestroy
     * unregisters it inside a try, because it may already have been unregistered.
     */
    protected BroadcastReceiver focusReceiver;
    /**
     * Looked up in onStart from the layout's backButton id; null on screens whose layout has no
     * such view.
     */
    protected Button btnBack;
    /**
     * The one alert currently held. showAlertLayout replaces it, and dismissCustomAlertDialog or
     * the alert's own dismiss listener sets it back to null.
     */
    protected CustomAlertDialog customAlertDialog;
    /**
     * History page last requested. getCardHistory resets it to 1, and a reply with no positive
     * PageNumber is treated as this page.
     */
    protected int curHistoryPage = 1;

    /**
     * Only read and written inside UI-thread runnables; null when no waiting dialog is up or after
     * dismissWaiting has run.
     */
    private Dialog waitingDialog;
    /**
     * True between onResume and onPause; the focus receiver checks the session only while this
     * screen is in front.
     */
    private boolean inForeground;
    /**
     * Holds the result of bindService, so onDestroy only unbinds a connection that was actually
     * made.
     */
    private boolean focusServiceBound;
    /**
     * Receives each history page. While it is null, history replies only update the card balances.
     */
    private TransactionUpdateListener transUpdateListener;
    /**
     * Set when the activity object is built and again by setScreenStartTime; read back through
     * getScreenStartTime.
     */
    private Date screenStartTime = new Date();
    /**
     * Read by onCreateOptionsMenu; setSignoutLayout sets it from whether a token is held and then
     * rebuilds the menu.
     */
    private boolean showSignout;

    /**
     * Both callbacks are empty: the binding only creates FocusStatusService and keeps it bound
     * while this screen lives. The same object must be passed to unbindService in onDestroy.
     */
    private final ServiceConnection focusConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    // ------------------------------------------------------------------------------------------
    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be in place before super.onCreate and before any view inflates.
        ThemesSetting.changeToTheme(this, Globals.getThemeOption());
        ThemesSetting.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);

        // Globals.currentActivity points at the newest created or resumed screen; onDestroy clears
        // it only while it still points here.
        Globals.currentActivity = this;
        // Screens send requests from onCreate, so the listener is needed before onResume.
        WebServiceHelper.getInstance().setListener(this);
        // Registers the focus receiver and binds the focus service once for each activity
        // instance; onDestroy undoes both.
        registerStatusChangeReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looked up in onStart, after the screen has set its content view in onCreate, so
        // findViewById can find the view.
        btnBack = (Button) findViewById(R.id.backButton);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The date of birth view gets the picker only if it has no click handler yet, for example
        // one set through android:onClick, so a screen's own handler is kept.
        View dob = findViewById(R.id.dob);
        if (dob != null && !dob.hasOnClickListeners()) {
            dob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DOBCLICK(v);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens set the theme option before super.onResume; it is kept for the next screen.
        ThemesSetting.changeToTheme(this, Globals.getThemeOption());
        // Set again here because returning to this screen does not run onCreate, and the screen
        // that was on top may have replaced or cleared it.
        Globals.currentActivity = this;
        inForeground = true;
        // Replaces the listener the screen on top had set, so replies to requests sent after
        // resuming come to this screen.
        WebServiceHelper.getInstance().setListener(this);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so a focus broadcast that arrives while pausing no longer
        // starts a session check.
        inForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The analytics hook runs first, before the receiver, the service binding and the dialogs
        // are torn down.
        callLocalytics();
        if (focusReceiver != null) {
            try {
                unregisterReceiver(focusReceiver);
            } catch (Exception ex) {
                // LoginActivity.onBackPressed may have unregistered it already.
                DebugLogUtil.print(ex, ex.getMessage());
            }
        }
        if (focusServiceBound) {
            try {
                // unbindService throws when the connection is not bound, so the call is wrapped;
                // the flag is cleared either way so it is never unbound twice.
                unbindService(focusConnection);
            } catch (Exception ex) {
                DebugLogUtil.print(ex, ex.getMessage());
            }
            focusServiceBound = false;
        }
        // Both dialogs are dismissed so none stays attached to a window that is going away; each
        // dismiss goes through runOnUiThread.
        dismissWaiting();
        dismissCustomAlertDialog();
        // A later screen may already have taken the slot; only a slot still pointing here is
        // cleared.
        if (Globals.currentActivity == this) {
            Globals.currentActivity = null;
        }
        super.onDestroy();
    }

    public boolean isInForeGround() {
        return inForeground;
    }

    /**
     * Binds FocusStatusService and listens for its focus broadcasts: when the screen comes back on
     * while a user is signed in, the session is checked.
     */
    protected void registerStatusChangeReceiver() {
        // A broadcast without the focus extra reads as false and is ignored.
        focusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean hasFocus = intent.getBooleanExtra(Constants.BROADCAST_TAG_FOCUS_EXTRA, false);
                // Only the screen in front acts, so screens lower in the stack, each with its own
                // receiver, do not all send a check.
                if (hasFocus && isInForeGround()) {
                    checkSession();
                }
            }
        };
        registerReceiver(focusReceiver, new IntentFilter(Constants.BROADCAST_TAG_FOCUS));
        // bindService returns false when the service cannot be bound; onDestroy then skips
        // unbinding.
        focusServiceBound = bindService(new Intent(this, FocusStatusService.class), focusConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sends a session check for the current card unless one is on its way, nobody is signed in, or
     * the user is away in another app started by this one.
     */
    protected void checkSession() {
        // An empty or missing token means nobody is signed in. Globals.waitExternal is true while
        // the user is in a mail, SMS or other app started from here.
        String token = WebServiceHelper.getToken();
        if (token == null || token.length() == 0 || Globals.waitExternal || CheckSessionInProgress) {
            return;
        }
        // The current card's admin number, else the first child's; for example, with no current
        // card the card at index 0 of the children list is used.
        String adminNumber = Globals.currentCard != null ? Globals.currentCard.adminNumber : Globals.getChildAdmin(0);
        if (adminNumber == null || adminNumber.length() == 0) {
            return;
        }
        // Set before the request goes out. The success, failure and connection-error callbacks
        // each clear it for a CheckSessionResponse.
        CheckSessionInProgress = true;
        // The reply reaches the success or a failure callback of whichever screen is the listener
        // when it arrives.
        WebServiceHelper.getInstance().CheckSession(adminNumber);
    }

    /**
     * A user who keeps auto-login (the saved password is the server's encrypted one) gets a new
     * token instead of being signed out; false when there is nothing to sign in with.
     */
    private boolean renewSession() {
        UserItem user = Globals.getUser();
        // An autoLogin of 0 means auto-login is off; any other value together with a non-empty
        // saved password allows a renewal.
        if (user == null || user.autoLogin == 0 || user.password == null || user.password.length() == 0) {
            return false;
        }
        // The flag stays set through the token request so no new check starts; the
        // AuthenticateTokenResponse callbacks clear it.
        CheckSessionInProgress = true;
        // If this request fails, ResponseFailedCallBack treats any AuthenticateTokenResponse as a
        // lost session and shows the expiry alert.
        WebServiceHelper.getInstance().authenticateForToken(user.userName, user.password, true);
        return true;
    }

    /**
     * After a camera, gallery or share activity returns, external waiting ends after a short delay.
     */
    protected void resetWaitExternal() {
        // Posted on the main looper so the flag changes on the UI thread. The constant is in
        // seconds and multiplied by 1000 for milliseconds, e.g. 2 becomes a 2000 ms delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Globals.waitExternal = false;
            }
        }, Constants.WAIT_EXTERNAL_TIME_IN_ACTIVTY_RESULT * 1000);
    }

    // ------------------------------------------------------------------------------------------
    // Web service callbacks (worker threads)

    @Override
    public void ResponseSuccessCallBack(ResponseBase response) {
        // Dismissed for every reply type, including session checks that never showed it; with no
        // dialog up this does nothing.
        dismissWaiting();
        if (response instanceof CheckSessionResponse) {
            // Cleared first so a later focus change can start another check.
            CheckSessionInProgress = false;
            final CheckSessionResponse r = (CheckSessionResponse) response;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread because subclasses draw the balances in their views.
                    childDisplayBalanceUpdate(r.balance, r.currentBalance);
                }
            });
        } else if (response instanceof TransactionHistoryResponse) {
            final TransactionHistoryResponse r = (TransactionHistoryResponse) response;
            // A new list for each reply, handed to the listener and not kept here.
            final ArrayList<Transaction> list = new ArrayList<Transaction>();
            // Pending rows first, then posted ones, so the history groups each status under its dates.
            if (r.pendingTransactions == null && r.postedTransaction == null) {
                // When neither split list is present, the combined transactions list is used; when
                // either is present, the combined list is ignored.
                if (r.transactions != null) {
                    list.addAll(r.transactions);
                }
            } else {
                if (r.pendingTransactions != null) {
                    list.addAll(r.pendingTransactions);
                }
                if (r.postedTransaction != null) {
                    list.addAll(r.postedTransaction);
                }
            }
            // A PageNumber of 0 or below falls back to curHistoryPage. For example, PageNumber 0
            // with curHistoryPage 1 gives page 1, which clears and does not scroll; page 3 keeps
            // the rows and scrolls to the bottom.
            final int page = r.PageNumber > 0 ? r.PageNumber : curHistoryPage;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (transUpdateListener != null) {
                        // Clearing happens before passing, so page 1 replaces the list and later
                        // pages add to it.
                        transUpdateListener.clearTransaction(page <= 1);
                        transUpdateListener.passTransaction(list, true, page > 1);
                    }
                    // Runs even with no listener, so the card balances stay current.
                    childDisplayBalanceUpdate(r.balance, r.currentBalance);
                }
            });
        } else if (response instanceof AuthenticateTokenResponse) {
            // This reply answers renewSession, so the pending session request ends here.
            CheckSessionInProgress = false;
            AuthenticateTokenResponse r = (AuthenticateTokenResponse) response;
            // Both token holders get the new token, so later requests through either one use it.
            WebServiceHelper.setToken(r.token);
            WebUtils.setToken(r.token);
            if (r.card != null) {
                // A reply without a card keeps the old primary card, and a reply with no cards
                // keeps the old children list.
                Globals.setPrimaryCard(r.card);
            }
            if (r.cards != null && r.cards.size() > 0) {
                Globals.childrenArray = new ArrayList<Card>(r.cards);
            }
        }
    }

    /** Either button of a session or password alert goes to sign in. */
    private final CustomAlertDialog.AlertCallback toLogin = new CustomAlertDialog.AlertCallback() {
        @Override
        public void GetAlertButton(int button) {
            showLogin(ActivityBase.this);
        }

        @Override
        public void AlertCancelled() {
            showLogin(ActivityBase.this);
        }
    };

    @Override
    public void ResponseFailedCallBack(ResponseBase response) {
        dismissWaiting();
        // Either kind of session request clears the flag, so one failed check does not block later
        // ones.
        if (response instanceof CheckSessionResponse || response instanceof AuthenticateTokenResponse) {
            CheckSessionInProgress = false;
        }
        // The error number picks the alert below; each failure is also tagged for analytics with
        // the raw code.
        ResponseErrorNumber error = response.errorNumber();
        LocalyticsHelper.tagAppError(response.code, error);
        // InvalidSession and SessionExpired both count as a lost session.
        boolean sessionGone = error == ResponseErrorNumber.InvalidSession || error == ResponseErrorNumber.SessionExpired;
        // A lost session found by a session check is renewed without any alert when renewSession
        // can sign in again. Because && stops early, renewSession runs only when the first two
        // tests pass.
        if (sessionGone && response instanceof CheckSessionResponse && renewSession()) {
            return;
        }
        // A lost session, or any failed token renewal, wipes the session state and shows a
        // non-cancelable alert whose button opens sign in.
        if (sessionGone || response instanceof AuthenticateTokenResponse) {
            clearSession();
            showCenterScreenAlert(this, getString(R.string.title_session_expired), getString(R.string.alert_session_expired),
                    getString(R.string.button_okay), null, toLogin, false);
        } else if (error == ResponseErrorNumber.PasswordLoginExceedLimits) {
            // Too many password attempts: the positive button opens password reset, and cancelling
            // just closes the alert.
            showCenterScreenAlert(this, getString(R.string.title_password_blocked), getString(R.string.alert_password_blocked),
                    getString(R.string.button_reset_password), getString(R.string.button_cancel),
                    new CustomAlertDialog.AlertCallback() {
                        @Override
                        public void GetAlertButton(int button) {
                            if (button == DialogInterface.BUTTON_POSITIVE) {
                                selectPasswordReset();
                            }
                        }

                        @Override
                        public void AlertCancelled() {
                        }
                    }, true);
        } else if (error == ResponseErrorNumber.InvalidPassword) {
            // A wrong password gets a one-button alert and leaves the session as it is.
            showAlert(this, getString(R.string.title_invalid_password), getString(R.string.alert_invalid_password));
        } else if (error == ResponseErrorNumber.AccountBlocked || error == ResponseErrorNumber.CardStateBlocked) {
            // Blocked account or card: the positive button opens customer care; the negative
            // button and cancelling do nothing more.
            showCenterScreenAlert(this, getString(R.string.title_account_blocked), getString(R.string.alert_account_blocked),
                    getString(R.string.button_callCustomerCare), getString(R.string.button_cancel),
                    new CustomAlertDialog.AlertCallback() {
                        @Override
                        public void GetAlertButton(int button) {
                            if (button == DialogInterface.BUTTON_POSITIVE) {
                                ContactManager.getInstance().showCustomerCare(ActivityBase.this);
                            }
                        }

                        @Override
                        public void AlertCancelled() {
                        }
                    }, true);
        } else {
            // Any other failure shows the reply's own message under an empty title.
            showAlert(this, "", response.message);
        }
    }

    @Override
    public void ResponseConnectionError(ResponseBase response) {
        dismissWaiting();
        // Connection errors also end a pending session request, but never sign the user out.
        if (response instanceof CheckSessionResponse || response instanceof AuthenticateTokenResponse) {
            CheckSessionInProgress = false;
        }
        LocalyticsHelper.tagAppError(response.code, response.errorNumber());
        // The reply's message is shown as it came; no retry is made here.
        showAlert(this, "", response.message);
    }

    // ------------------------------------------------------------------------------------------
    // Waiting and alerts; each may be called from any thread.

    /**
     * Shows the single waiting dialog; showing it again while it is up does nothing.
     */
    public void showWaiting(final Activity activity) {
        // A null activity falls back to this screen; the dialog belongs to, and is posted to, the
        // owner.
        final Activity owner = activity != null ? activity : this;
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread, so two calls in a row still create only one dialog.
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    return;
                }
                // No dialog is shown over a finishing activity, whose window is about to go.
                if (owner.isFinishing()) {
                    return;
                }
                // Not cancelable, so only dismissWaiting removes it; each of the three web service
                // callbacks calls it.
                waitingDialog = new Dialog(owner, R.style.alertStyle);
                waitingDialog.setContentView(R.layout.alert_waiting);
                waitingDialog.setCancelable(false);
                waitingDialog.show();
            }
        });
    }

    public void dismissWaiting() {
        // Posted through this activity even when showWaiting used another owner; it clears the one
        // shared field.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissShowing(waitingDialog);
                waitingDialog = null;
            }
        });
    }

    /**
     * Dismissing can throw when the dialog's window is already gone; the error is logged and
     * ignored.
     */
    private static void dismissShowing(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            DebugLogUtil.print(ex, ex.getMessage());
        }
    }

    /**
     * A one-button alert; it replaces an alert already showing. An empty title is hidden.
     */
    public void showAlert(Activity activity, String title, String message) {
        // Cancelable and with no callback, so its button and the back key only close it.
        showCenterScreenAlert(activity, title, message, getString(R.string.button_okay), null, null, true);
    }

    /**
     * A centred alert with a positive and, unless negativeLabel is null, a negative button. The
     * callback hears DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, or AlertCancelled when the
     * alert is cancelled (back key, only when cancelable).
     */
    public void showCenterScreenAlert(Activity activity, final String title, final String message, final String positiveLabel,
                                      final String negativeLabel, final CustomAlertDialog.AlertCallback callback, final boolean cancelable) {
        showAlertLayout(activity, R.layout.alert_center_screen, title, message, positiveLabel, negativeLabel, callback, cancelable);
    }

    private void showAlertLayout(Activity activity, final int layoutId, final String title, final String message, final String positiveLabel,
                                 final String negativeLabel, final CustomAlertDialog.AlertCallback callback, final boolean cancelable) {
        final Activity owner = activity != null ? activity : this;
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On a finishing owner the runnable stops here, so the held alert is neither
                // dismissed nor replaced.
                if (owner.isFinishing()) {
                    return;
                }
                // Already on the UI thread, this dismiss runs at once, so the old alert is closed
                // and the field null before the new alert is stored.
                dismissCustomAlertDialog();
                final CustomAlertDialog dialog = new CustomAlertDialog(owner, R.style.alertStyle);
                dialog.setContentView(layoutId);
                dialog.setTitleText(title);
                dialog.setMessageText(message);
                // One listener serves both buttons; the callback tells them apart by the which
                // value.
                DialogInterface.OnClickListener clicked = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.GetAlertButton(which);
                        }
                    }
                };
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveLabel, clicked);
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeLabel, clicked);
                // When not cancelable, the back key leaves the alert up and the cancel listener
                // never fires.
                dialog.setCancelable(cancelable);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (callback != null) {
                            callback.AlertCancelled();
                        }
                    }
                });
                // A dialog's dismiss listener fires for button clicks, cancels and calls to
                // dismiss alike.
                dialog.setOnDismissListener(alertDismissClicked());
                // Stored before show, so a later alert or dismissCustomAlertDialog can find it.
                customAlertDialog = dialog;
                dialog.show();
            }
        });
    }

    public void dismissCustomAlertDialog() {
        // Posted like dismissWaiting; the field is cleared even when nothing was showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissShowing(customAlertDialog);
                customAlertDialog = null;
            }
        });
    }

    /**
     * Forgets the dismissed alert, if it is the one held, and hides the soft keyboard.
     */
    protected DialogInterface.OnDismissListener alertDismissClicked() {
        return new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss listener of an alert that was replaced may run after the new one is
                // stored; this test keeps it from clearing the newer alert.
                if (customAlertDialog == dialog) {
                    customAlertDialog = null;
                }
                // The keyboard is hidden from whatever view has focus, since the alert may have
                // closed over a text field.
                View focus = getCurrentFocus();
                if (focus != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        };
    }

    /**
     * A list chooser for the debug menus; with no items it offers Yes (0) and No (1).
     */
    protected void showDebug(final Activity activity, final String title, final String[] items, final DialogInterface.OnClickListener listener) {
        final Activity owner = activity != null ? activity : this;
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener receives the index of the chosen row, and the list dialog closes
                // once a row is picked.
                String[] choices = items != null ? items
                        : new String[]{getString(R.string.button_yes), getString(R.string.button_no)};
                new AlertDialog.Builder(owner).setTitle(title).setItems(choices, listener).show();
            }
        });
    }

    /**
     * The full-screen alert layout of the current theme.
     */
    protected int getAlertFullScreenLayoutId() {
        // The theme option in Globals picks the layout; an option that is neither Buxx nor GPR
        // gets the plain layout.
        switch (Globals.getThemeOption()) {
            case ThemesSetting.THEME_BUXX:
                return R.layout.alert_full_screen_buxx;
            case ThemesSetting.THEME_GPR:
                return R.layout.alert_full_screen_gpr;
            default:
                return R.layout.alert_full_screen;
        }
    }

    /**
     * The card is suspended or closed. Customer care is offered; with canContinue the user may go
     * on to the home screen, otherwise the alert only closes.
     */
    protected void showAccountRed(final Activity activity, final boolean canContinue, int layoutId) {
        // Not cancelable, so the user must press a button; the negative label reads Continue or
        // Cancel by canContinue.
        showAlertLayout(activity, layoutId, getString(R.string.title_account_red), getString(R.string.alert_account_red),
                getString(R.string.button_callCustomerCare), getString(canContinue ? R.string.button_continue : R.string.button_cancel),
                new CustomAlertDialog.AlertCallback() {
                    @Override
                    public void GetAlertButton(int button) {
                        // Positive opens customer care and leaves the user on this screen;
                        // negative goes home only with canContinue.
                        if (button == DialogInterface.BUTTON_POSITIVE) {
                            ContactManager.getInstance().showCustomerCare(activity);
                        } else if (canContinue) {
                            showHome(activity);
                        }
                    }

                    @Override
                    public void AlertCancelled() {
                    }
                }, false);
    }

    /**
     * The card needs attention (not yet active or issued); the message names it, then the user
     * goes on to the home screen.
     */
    protected void showAccountYellow(final Activity activity, String name, int layoutId) {
        // A null name becomes empty text, since String.format would print null in the message.
        showAlertLayout(activity, layoutId, getString(R.string.title_account_yellow),
                String.format(getString(R.string.alert_account_yellow), name == null ? "" : name),
                getString(R.string.button_continue), null,
                new CustomAlertDialog.AlertCallback() {
                    @Override
                    public void GetAlertButton(int button) {
                        // Any button and a cancel both go home, so the yellow alert never blocks
                        // the way in.
                        showHome(activity);
                    }

                    @Override
                    public void AlertCancelled() {
                        showHome(activity);
                    }
                }, true);
    }

    /**
     * Welcomes a newly registered or identified user, then signs them in; the authentication reply
     * comes back to the calling screen, which hands it to checkCardStatus.
     */
    protected void showGreetings(final Activity activity, final String userName, final String password) {
        // Uses the full-screen layout of the current theme.
        showAlertLayout(activity, getAlertFullScreenLayoutId(), getString(R.string.title_greetings), getString(R.string.alert_greetings),
                getString(R.string.button_continue), null,
                new CustomAlertDialog.AlertCallback() {
                    @Override
                    public void GetAlertButton(int button) {
                        signIn();
                    }

                    @Override
                    public void AlertCancelled() {
                        signIn();
                    }

                    private void signIn() {
                        // The waiting dialog is shown on the calling activity; the reply's
                        // callback dismisses it.
                        showWaiting(activity);
                        // Signs in with the credentials handed in; the button and cancelling both
                        // take this path.
                        WebServiceHelper.getInstance().authenticate("", userName, password, "", false, false);
                    }
                }, true);
    }

    /**
     * A finished step (a password reset): on OK the user goes to sign in.
     */
    protected void showCongratulations(final Activity activity) {
        // Shares toLogin, so any button or a cancel wipes the session and opens sign in.
        showAlertLayout(activity, getAlertFullScreenLayoutId(), getString(R.string.title_success), getString(R.string.alert_congratulations),
                getString(R.string.button_okay), null,
                toLogin, true);
    }

    /**
     * Sharing is off for this child card: offer to ask the parent to turn it on.
     */
    public void showRequestSocialAlert(final Activity activity) {
        showCenterScreenAlert(activity, getString(R.string.title_social_request), getString(R.string.alert_social_request),
                getString(R.string.button_yes), getString(R.string.button_no),
                new CustomAlertDialog.AlertCallback() {
                    @Override
                    public void GetAlertButton(int button) {
                        if (button == DialogInterface.BUTTON_POSITIVE) {
                            // Only Yes opens the request screen; No and cancelling just close the
                            // alert.
                            ViewUtils.startPage(null, activity, ChildSocialRequestActivity.class);
                        }
                    }

                    @Override
                    public void AlertCancelled() {
                    }
                }, true);
    }

    // ------------------------------------------------------------------------------------------
    // Login, session and sign-out

    /**
     * Ends the session and opens the Login screen with the last signed-in user under "UserTag".
     */
    protected void showLogin(ActivityBase activity) {
        // The session is cleared first, so the login screen starts with no token, user or cards.
        clearSession();
        // Login always uses the default theme, whatever theme the signed-in card used.
        Globals.setThemeOption(ThemesSetting.THEME_DEFAULT);
        // The last user, if any, travels as a Serializable extra, which needs UserItem to
        // implement Serializable.
        UserItem lastUser = UserModuleManager.getInstance(activity).getLastLoginUser();
        Bundle bundle = new Bundle();
        if (lastUser != null) {
            bundle.putSerializable(Constants.UserTag, lastUser);
        }
        // Clearing the back stack means Back from login cannot return to a signed-in screen.
        ViewUtils.startPageWithClearStack(bundle, activity, LoginActivity.class);
    }

    /**
     * Undoes what checkCardStatus sets: both tokens, the user, the cards, the admin number and the
     * card status. resetGlobals runs first, then each named field is set explicitly.
     */
    private void clearSession() {
        WebServiceHelper.setToken(null);
        WebUtils.setToken(null);
        Globals.resetGlobals();
        Globals.setUser(null);
        Globals.currentCard = null;
        Globals.setPrimaryCard(null);
        // An empty list rather than null, so later isEmpty checks on childrenArray work without a
        // null test.
        Globals.childrenArray = new ArrayList<Card>();
        Globals.adminNumber = "";
        Globals.cardStatus = "";
    }

    /**
     * After a successful authentication: keeps the session and the cards, saves the user, picks
     * the theme, and goes on to the home screen, through the red or yellow alert when the card is
     * not in good standing.
     */
    protected void checkCardStatus(ActivityBase activity, UserItem user, AuthenticationResponse authResponse) {
        // Precondition: authResponse and user are not null; both are read without checks.
        WebServiceHelper.setToken(authResponse.token);
        WebUtils.setToken(authResponse.token);
        // A sign-in ends any session renewal still pending.
        CheckSessionInProgress = false;

        Globals.setUser(user);
        // An empty or missing nickname keeps the one already held in Globals.
        if (user.nickname != null && user.nickname.length() > 0) {
            Globals.nickname = user.nickname;
        }
        Globals.setServerTimeZone(authResponse.Zone);
        Globals.setPrimaryCard(authResponse.card);
        Globals.childrenArray = new ArrayList<Card>();
        // Children come from cards when present; a reply with only a primary card puts that card
        // in the list, so the list is not empty whenever card is set.
        if (authResponse.cards != null && authResponse.cards.size() > 0) {
            Globals.childrenArray.addAll(authResponse.cards);
        } else if (authResponse.card != null) {
            Globals.childrenArray.add(authResponse.card);
        }
        // Without a primary card, the admin number of the first child is used.
        Globals.adminNumber = authResponse.card != null ? authResponse.card.adminNumber : Globals.getChildAdmin(0);
        // Home's GPR variant keeps the current card when there are not several cards to pick from.
        Globals.currentCard = Globals.childrenArray.isEmpty() ? authResponse.card : Globals.childrenArray.get(0);

        // The user is saved before the saveLogin hook runs, so a login screen's override finds it
        // stored.
        UserModuleManager.getInstance(activity).update(user);
        activity.saveLogin();

        // The theme follows the account type code, and the option is kept in Globals for the
        // following screens.
        setCardTypeTheme(user.accountType);

        // Primary accounts are judged by their own card; other accounts by the first card in the
        // list, or the primary card when the list is empty. For example, a child sign-in with
        // cards c1 and c2 is judged by c1.
        Card ownCard = isPrimaryAccount() || Globals.childrenArray.isEmpty() ? authResponse.card : Globals.childrenArray.get(0);
        CardStatus status = getCardStatus(ownCard);
        Globals.cardStatus = status.toString();

        // RED covers every manual status not listed as green or yellow in getCardStatus.
        if (status == CardStatus.RED) {
            // ownCard is not null here, because getCardStatus returns GREEN for a null card.
            ManualStatus manual = ManualStatus.getEnum(ownCard.manualStatus);
            // Only the two suspension states let the user continue home; any other red status
            // offers customer care or closing.
            boolean canContinue = manual == ManualStatus.SUSPENDED || manual == ManualStatus.ADMINISTRATIVE_SUSPENDED;
            activity.showAccountRed(activity, canContinue, activity.getAlertFullScreenLayoutId());
        } else if (status == CardStatus.YELLOW) {
            activity.showAccountYellow(activity, ManualStatus.getEnum(ownCard.manualStatus).toString(), activity.getAlertFullScreenLayoutId());
        } else {
            showHome(activity);
        }
    }

    /**
     * GREEN for an active card, YELLOW for one still to be issued, activated or reviewed, RED for a
     * suspended, lost, stolen, expired or closed card.
     */
    protected static CardStatus getCardStatus(Card card) {
        // A missing card counts as good, so sign-in still reaches home.
        if (card == null) {
            return CardStatus.GREEN;
        }
        switch (ManualStatus.getEnum(card.manualStatus)) {
            case ACTIVE:
            case NOT_APPLICABLE:
                // An active card that still needs activation is treated as yellow.
                return card.isActivationRequired ? CardStatus.YELLOW : CardStatus.GREEN;
            case PENDING:
            case CARD_ISSUED:
            case RESEARCH_REQUIRED:
                return CardStatus.YELLOW;
            default:
                return CardStatus.RED;
        }
    }

    /**
     * Posted on the given activity's UI thread, since alert callbacks and web replies may call it;
     * RESULT_OK is set before the stack is cleared and home becomes the only screen.
     */
    private void showHome(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setResult(Activity.RESULT_OK);
                ViewUtils.startPageWithClearStack(new Bundle(), activity, HomeActivity.class);
            }
        });
    }

    /**
     * Hook for the login screen to keep remember-me; the user is already saved.
     */
    protected void saveLogin() {
    }

    protected void saveUserInDB(UserItem item) {
        // The nickname list is rebuilt from the database after each add, so it includes the new
        // user.
        UserModuleManager.getInstance(this).add(item);
        Globals.nicknameList = new ArrayList<String>(UserModuleManager.getInstance(this).getUserNicknameList());
    }

    protected void getUpdatedUserFromApp() {
        // Looked up by the current nickname; when no row matches, Globals keeps the user it has.
        UserItem user = UserModuleManager.getInstance(this).getUser(Globals.nickname);
        if (user != null) {
            Globals.setUser(user);
        }
    }

    protected void selectPasswordReset() {
        ViewUtils.startPageForResult(null, this, 1002, PasswordCardNumberActivity.class);
    }

    public void help_Clicked(View v) {
        ViewUtils.startPage(null, this, HelpActivity.class);
    }

    /**
     * Offers Sign out in the action bar while a user is signed in.
     */
    protected void setSignoutLayout() {
        String token = WebServiceHelper.getToken();
        // Any non-empty token shows the item; supportInvalidateOptionsMenu rebuilds the menu so
        // onCreateOptionsMenu sees the new value.
        showSignout = token != null && token.length() > 0;
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showSignout) {
            // Added in code with the menu_signout id, the id onOptionsItemSelected matches.
            menu.add(Menu.NONE, R.id.menu_signout, Menu.NONE, R.string.menu_signout);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_signout) {
            // The sign-out event is tagged first, while the user is still signed in.
            llEventSignout();
            // With auto-login off and the stored password emptied, this user's saved row no longer
            // passes renewSession's autoLogin and password test.
            UserModuleManager.getInstance(this).updateAutoLogin(Globals.nickname, false, "");
            showLogin(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ------------------------------------------------------------------------------------------
    // Validation

    /**
     * Runs the validator on the value; when it fails, its message is shown and false returned.
     */
    protected boolean runValidation(Class<? extends ValidatorBase> validatorClass, String value) {
        ValidationResult result;
        try {
            // The validator is built by reflection, so it needs a public no-argument constructor;
            // a null value is checked as empty text.
            result = validatorClass.newInstance().ValidateValue(value == null ? "" : value);
        } catch (Exception e) {
            // Any construction or validation exception counts as a failure and shows no alert.
            DebugLogUtil.print(e);
            return false;
        }
        if (!result.isValid()) {
            // The failure message is resolved with this activity as context.
            showAlert(this, getString(R.string.title_validation_failed), result.getMessage(this));
            return false;
        }
        return true;
    }

    /**
     * The date of birth (MM/dd/yyyy) must be given, real, and at least Constants.MinimumAge years
     * back.
     */
    protected boolean validateDOB(String dob) {
        if (dob == null || dob.trim().length() == 0) {
            showAlert(this, getString(R.string.title_validation_failed), getString(R.string.validate_dob_empty));
            return false;
        }
        // Locale.US keeps digit and month handling fixed whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat(Constants.DOB_FORMAT, Locale.US);
        // Strict parsing rejects impossible dates such as 02/30/2001 instead of rolling them into
        // March.
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(dob.trim());
        } catch (ParseException e) {
            showAlert(this, getString(R.string.title_validation_failed), getString(R.string.validate_dob_invalid));
            return false;
        }
        Calendar latest = Calendar.getInstance();
        // The cutoff is today minus MinimumAge years; since after is strict, a birth date on the
        // cutoff passes and one a day later fails.
        latest.add(Calendar.YEAR, -Constants.MinimumAge);
        if (date.after(latest.getTime())) {
            showAlert(this, getString(R.string.title_validation_failed),
                    String.format(getString(R.string.validate_dob_age), Constants.MinimumAge));
            return false;
        }
        return true;
    }

    /**
     * Opens the date picker for the date of birth field (android:onClick="DOBCLICK").
     */
    public void DOBCLICK(View v) {
        Calendar c = Calendar.getInstance();
        // The picker opens exactly MinimumAge years back, the latest date validateDOB accepts.
        c.add(Calendar.YEAR, -Constants.MinimumAge);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // month is zero-based in both DatePicker and Calendar, so it is passed straight
                // through.
                picked.set(year, month, dayOfMonth);
                // Formatted with the same pattern validateDOB parses, so a picked date parses
                // back.
                setDOBText(new SimpleDateFormat(Constants.DOB_FORMAT, Locale.US).format(picked.getTime()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Hook: the screen shows the picked date of birth.
     */
    protected void setDOBText(String dob) {
    }

    // ------------------------------------------------------------------------------------------
    // History, balance and account

    public void setTransUpdateListener(TransactionUpdateListener listener) {
        transUpdateListener = listener;
    }

    /**
     * Loads the first history page of the card; the reply refills the history list.
     */
    protected void getCardHistory(String adminNumber) {
        // The waiting dialog stays until the reply's callback dismisses it.
        showWaiting(this);
        curHistoryPage = 1;
        if (transUpdateListener != null) {
            // The list is cleared at once, so old rows do not show during the load.
            transUpdateListener.clearTransaction(true);
        }
        // Always asks for page 1, matching curHistoryPage set just above.
        WebServiceHelper.getInstance().GetTransactions(1, adminNumber);
    }

    /**
     * Keeps the new balances on the current card; screens override it to show them (UI thread).
     */
    protected void childDisplayBalanceUpdate(String balance, String currentBalance) {
        // Without a current card the new balances are dropped.
        if (Globals.currentCard != null) {
            Globals.currentCard.balance = balance;
            Globals.currentCard.currentBalance = currentBalance;
        }
    }

    protected boolean isPrimaryAccount() {
        // Primary means a parent or GPR primary account, read from the type held in Globals.
        return Globals.accoutType == AccountType.PARENT || Globals.accoutType == AccountType.GPR_PRIMARY;
    }

    protected boolean isBuxxAccount() {
        // Parent, child and Buxx types count; the GPR types do not.
        return Globals.accoutType == AccountType.PARENT || Globals.accoutType == AccountType.CHILD
                || Globals.accoutType == AccountType.BUXX;
    }

    /**
     * Picks the theme option from a card type code: the Buxx codes give THEME_BUXX, the GPR codes
     * THEME_GPR, anything else (or null) THEME_DEFAULT.
     */
    protected void setCardTypeTheme(String cardType) {
        int option = ThemesSetting.THEME_DEFAULT;
        if (cardType != null) {
            // A throwaway UserItem reuses its mapping from type code to AccountType.
            UserItem probe = new UserItem();
            probe.accountType = cardType;
            AccountType type = probe.getAccountType();
            if (type == AccountType.PARENT || type == AccountType.CHILD || type == AccountType.BUXX) {
                option = ThemesSetting.THEME_BUXX;
            } else if (type == AccountType.GPR || type == AccountType.GPR_PRIMARY) {
                option = ThemesSetting.THEME_GPR;
            }
        }
        // The option is kept in Globals for later screens and applied to this one.
        Globals.setThemeOption(option);
        ThemesSetting.changeToTheme(this, option);
    }

    /**
     * The saved profile picture of the current user and card, or null.
     */
    protected Bitmap getProfileAvatar() {
        // An empty path means no avatar is saved; the path is expected to be non-null.
        String path = Globals.getAvatarPath();
        if (path.length() == 0) {
            return null;
        }
        try {
            // A missing file, a decode failure or any exception gives null.
            File file = FileManager.getInstance().getFile(this, path);
            if (file != null && file.exists()) {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        } catch (Exception e) {
            DebugLogUtil.print(e);
        }
        return null;
    }

    protected void sendNotifyByEmail(String to, String body) {
        // Set before the other app starts, so the focus receiver does not check the session while
        // the user is away; resetWaitExternal or a failed start clears it.
        Globals.waitExternal = true;
        // A null recipient gives a bare mailto: address with no recipient filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startExternal(intent);
    }

    protected void sendNotifyBySms(String to, String body) {
        Globals.waitExternal = true;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (to == null ? "" : to)));
        // sms_body is the extra SMS apps commonly read for the message text.
        intent.putExtra("sms_body", body);
        startExternal(intent);
    }

    private void startExternal(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            // startActivity throws when no app can handle the intent; the flag is reset so session
            // checks resume.
            Globals.waitExternal = false;
            DebugLogUtil.print(e);
        }
    }

    protected void showSoftKeyboard(TextView view) {
        // Focus is requested first, since showSoftInput acts on the view that has focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The screen title, shown in the action bar; safe before the content view is set.
     */
    protected void setViewTitle(final String title) {
        // Posted to the UI thread so callers on other threads can set the title.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitle(title);
            }
        });
    }

    protected void setTextFontParams(TextView tv) {
        // Uses the one shared typeface from Utils.
        tv.setTypeface(Utils.getTypeFace());
    }

    protected String getAppVersion() {
        // Read from the application object held in Globals.
        return Globals.application.getAppVersion();
    }

    protected void setScreenStartTime() {
        screenStartTime = new Date();
    }

    protected Date getScreenStartTime() {
        return screenStartTime;
    }

    /**
     * Hook: screens tag their summary event here when they are left for good.
     */
    protected void callLocalytics() {
    }

    // ------------------------------------------------------------------------------------------
    // Analytics

    protected void tagScreen(String name) {
        // The current screen name also goes into App_Error events.
        Globals.setCurrentScreenName(name);
        // The name is stored in Globals before tagging, so the sign-out and session-ended events
        // also report it.
        LocalyticsHelper.tagScreen(name);
    }

    protected void llEventSignup() {
        Map<String, String> data = new HashMap<String, String>();
        // Parent and GPR primary accounts report as parent; every other type as cardholder.
        data.put(AttributeSignUp.User_Type, (isPrimaryAccount() ? AttributeSignUp.UserType.PARENT
                : AttributeSignUp.UserType.CARDHOLDER).toString());
        // Each value falls back to N/A when a screen left it null.
        data.put(AttributeSignUp.Password_Reset_Success, naIfNull(llSignupPasswordResetSuccess));
        data.put(AttributeSignUp.Invalid_Info, naIfNull(llSignupInvalidInfo));
        data.put(AttributeSignUp.Password_Valid, naIfNull(llSignupPasswordValid));
        data.put(AttributeSignUp.Time_At_Sign_Up_Success, naIfNull(llSignupTime));
        LocalyticsHelper.tag(LocalyticsEvents.Sign_Up, data);
    }

    protected void llEventSignout() {
        Map<String, String> data = new HashMap<String, String>();
        data.put(AttributeSignOut.Current_Screen, naIfNull(Globals.getCurrentScreenName()));
        LocalyticsHelper.tag(LocalyticsEvents.Sign_Out, data);
    }

    protected void llEventSessionEnded() {
        Map<String, String> data = new HashMap<String, String>();
        data.put(AttributeAppSessionEnded.Current_Screen, naIfNull(Globals.getCurrentScreenName()));
        // Signed in means a non-empty token at the moment the event is built.
        data.put(AttributeAppSessionEnded.User_Logged_In, LocalyticsUtils.getBooleanValue(isSignedIn(WebServiceHelper.getToken())));
        LocalyticsHelper.tag(LocalyticsEvents.App_Session_Ended, data);
    }

    protected void llEventAppLaunched(String token, AttributeAppLaunched.MechanismType mechanism) {
        Map<String, String> data = new HashMap<String, String>();
        data.put(AttributeAppLaunched.Mechanism, mechanism.toString());
        // AppStarted true reports the app as resumed, false as launched.
        data.put(AttributeAppLaunched.State, (Globals.AppStarted ? AttributeAppLaunched.StateType.RESUMED
                : AttributeAppLaunched.StateType.LAUNCHED).toString());
        data.put(AttributeAppLaunched.Wifi_Available, LocalyticsUtils.getBooleanValue(isWifiConnected()));
        data.put(AttributeAppLaunched.User_Signed_In, LocalyticsUtils.getBooleanValue(isSignedIn(token)));
        LocalyticsHelper.tag(LocalyticsEvents.App_Launched, data);
    }

    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no Wi-Fi network info, Wi-Fi counts as off.
        NetworkInfo info = cm != null ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        return info != null && info.isConnected();
    }

    private static boolean isSignedIn(String token) {
        // The same test checkSession and setSignoutLayout apply: any non-empty token.
        return token != null && token.length() > 0;
    }

    private static String naIfNull(String value) {
        // Empty strings pass through unchanged; only null becomes N/A.
        return value == null ? LocalyticsUtils.getNAString() : value;
    }
}
