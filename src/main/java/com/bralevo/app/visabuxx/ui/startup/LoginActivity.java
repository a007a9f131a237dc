/*
 * Runs the login screen. It has a nickname field backed by a dropdown of stored nicknames with a
 * new-user entry at the top, a password field, a remember-me box, and links to password recovery
 * and help. On submit, a nickname that is not in that list goes to registration; a known one is
 * looked up, its password is validated, and a web-service authentication request is sent. The
 * results come back through the success and failure callbacks, which read selectedUser as set
 * earlier by the lookup, the dropdown, the launch intent or showLogin. Child screens start with
 * request code 1001 (registration) or 1002 (password), and an OK result from either finishes this
 * screen. The test methods build debug menus that jump straight to alert, account-type or password
 * screens.
 */
package com.bralevo.app.visabuxx.ui.startup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.localytics.LocalyticsHelper;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.ui.help.HelpActivity;
import com.bralevo.app.visabuxx.ui.home.HomeActivity;
import com.bralevo.app.visabuxx.ui.password.ChildResetPasswordActivity;
import com.bralevo.app.visabuxx.ui.password.ParentResetPasswordActivity;
import com.bralevo.app.visabuxx.ui.password.PasswordCardNumberActivity;
import com.bralevo.app.visabuxx.ui.registration.TermsActivity;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.ContactManager;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.MySpinner;
import com.bralevo.app.visabuxx.util.ThemesSetting;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.validation.UserPasswordInputValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.AuthenticationResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends ActivityBase {

    /**
     * A TextView rather than an EditText: its text comes from the dropdown or a stored user, and
     * tapping it opens the spinner.
     */
    protected TextView mNickname;

    EditText mPassword;

    /**
     * Opened in code from the dropdown button or the nickname field; its adapter and listener are
     * replaced each time the nickname list is rebuilt.
     */
    MySpinner spinner;
    Button dropdownButton;

    CheckBox cbRememberMe;
    Button btnLogin;
    private TextView txtLinkForgotPassword;
    private TextView txtLinkHelp;

    /**
     * The stored user that the current login attempt is about; the response callbacks and
     * llEventLogin read it, so each path sets it before authentication is requested.
     */
    private UserItem selectedUser;
    /**
     * Null until getNicknameList first runs; after that, index 0 always holds the new-user label,
     * so the list is never empty.
     */
    protected ArrayList<String> nicknameList;

    /**
     * Resets the theme option and clears the web-service token before super.onCreate runs, so no
     * session left from an earlier login carries into this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Globals.setThemeOption(ThemesSetting.THEME_DEFAULT);
        WebServiceHelper.setToken(null);

        super.onCreate(savedInstanceState);

        tagScreen("Landing Screen");

        setContentView(R.layout.activity_login);

        LinearLayout nickname = (LinearLayout) findViewById(R.id.layNickname);
        mNickname = (TextView) nickname.findViewById(R.id.txtNickname);
        mPassword = (EditText) nickname.findViewById(R.id.txtPassword);
        dropdownButton = (Button) nickname.findViewById(R.id.dropdown_button);
        spinner = (MySpinner) nickname.findViewById(R.id.dropdown_spinner);

        cbRememberMe = (CheckBox) findViewById(R.id.remember_me);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        txtLinkForgotPassword = (TextView) findViewById(R.id.txtLinkForgotPassword);
        txtLinkHelp = (TextView) findViewById(R.id.txtLinkHelp);

        txtLinkForgotPassword.setOnClickListener(clicked);
        txtLinkHelp.setOnClickListener(clicked);
        btnLogin.setOnClickListener(clicked);
        dropdownButton.setOnClickListener(clicked);
        mNickname.setOnClickListener(clicked);

        mPassword.setOnEditorActionListener(done);

        // An optional UserTag extra carries a stored user. Remember-me restores its nickname and
        // checkbox. Auto-login also fills the nickname, so it shows even when remember-me is off,
        // and authenticates at once with the stored userName and password, with autoLogin true.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedUser = (UserItem) bundle.getSerializable("UserTag");
            if (selectedUser != null) {
                if (selectedUser.rememberMe > 0) {
                    mNickname.setText(selectedUser.nickname);
                    cbRememberMe.setChecked(selectedUser.rememberMe > 0);
                }
                if (selectedUser.autoLogin > 0) {
                    mNickname.setText(selectedUser.nickname);
                    showWaiting(this);
                    requestAuthentication(selectedUser.userName, selectedUser.password, true);
                }
            }
        }

        Globals.AppStarted = true;

        // These sign-up analytics values are not declared in this class, so they are inherited
        // from ActivityBase; each starts as the not-available marker.
        llSignupInvalidInfo = LocalyticsUtils.getNAString();
        llSignupPasswordValid = LocalyticsUtils.getNAString();
        llSignupTime = LocalyticsUtils.getNAString();
    }


    /**
     * Rebuilds the dropdown on every resume, so nicknames stored while another screen was on top
     * appear. A new adapter is attached each time and the selection listener is set again after
     * it.
     */
    @Override
    protected void onResume() {
        Globals.setThemeOption(ThemesSetting.THEME_DEFAULT);
        super.onResume();

        getNicknameList();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, R.layout.dropdown_list_item, nicknameList);

        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(dropdownItemSelected);
    }

    /**
     * Rebuilds nicknameList from scratch: the localized new-user label first, then each stored
     * nickname trimmed of outer whitespace, in the order the user module returns them. For stored
     * names " Bob " and "Ann" the list is [new-user label, "Bob", "Ann"]. The trim matters because
     * Login_Clicked compares the trimmed field text with contains().
     */
    protected void getNicknameList() {
        nicknameList = new ArrayList<String>();

        nicknameList.add(getString(R.string.new_user));

        for (String string : UserModuleManager.getInstance(this).getUserNicknameList()) {
            nicknameList.add(string.trim());
        }
    }

    /**
     * Four views share this listener, dispatched by view id. The forgot-password and help links
     * set analytics flags that llEventLogin reports later. Help also resets the account type and
     * theme to their defaults before opening the help page. The dropdown button and the nickname
     * text both open the spinner.
     */
    View.OnClickListener clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.txtLinkForgotPassword) {
                llPasswordForgot = true;
                String name = mNickname.getText().toString().trim();
                selectForgotPassword(name);
            } else if (v.getId() == R.id.btnLogin) {
                Login_Clicked();
            } else if (v.getId() == R.id.dropdown_button || v.getId() == R.id.txtNickname) {
                spinner.performClick();
            } else if (v.getId() == R.id.txtLinkHelp) {
                llHelpSelected = true;
                Globals.accoutType = AccountType.UNKNOWN;
                Globals.setThemeOption(ThemesSetting.THEME_DEFAULT);
                ViewUtils.startPage(null, LoginActivity.this, HelpActivity.class);
            }
        }
    };

    // Submits the login when the keyboard's done action is pressed
    private TextView.OnEditorActionListener done = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false lets the editor still run its default handling of the done action,
            // such as closing the soft keyboard.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Login_Clicked();
            }
            return false;
        }
    };

    /**
     * Empty text shows a validation alert and stops. Registration is chosen when the name equals
     * the new-user label ignoring case, when the list is missing or empty, or when the name is not
     * an exact, case-sensitive entry; otherwise doLogin runs. Example: with list [new-user,
     * "Bob"], typing "bob" fails contains() and goes to registration, while "Bob" logs in.
     */
    protected void Login_Clicked() {
        String name = mNickname.getText().toString().trim();
        if (name == null || name.length() == 0) {
            showAlert(this, getString(R.string.title_validation_failed), getString(R.string.validate_nickname_empty));
            return;
        }

        if (name.compareToIgnoreCase(getString(R.string.new_user)) == 0 || nicknameList == null || nicknameList.size() <= 0 || !nicknameList.contains(name))
            selectAccountRegister();
        else {
            // login user with the nickname
            doLogin(name);
        }
    }

    /**
     * With no stored user for the name, opens card-number entry without extras. A stored user
     * first gets its card theme applied when accountType is non-empty; then child accounts go to
     * the child reset page and all others to the parent reset page, each given the untrimmed field
     * text under NicknameTag. All three use request code 1002, so a successful reset finishes this
     * screen.
     */
    protected void selectForgotPassword(String name) {
        UserItem tmpUser = UserModuleManager.getInstance(this).getUser(name);
        Bundle bundle = new Bundle();
        bundle.putString("NicknameTag", mNickname.getText().toString());
        if (tmpUser == null) {
            ViewUtils.startPageForResult(null, LoginActivity.this, 1002, PasswordCardNumberActivity.class);
        } else {
            if (!TextUtils.isEmpty(tmpUser.accountType)) {
                setCardTypeTheme(tmpUser.accountType);
            }
            if (tmpUser.getAccountType() == AccountType.CHILD) {
                ViewUtils.startPageForResult(bundle, LoginActivity.this, 1002, ChildResetPasswordActivity.class);
            } else {
                ViewUtils.startPageForResult(bundle, LoginActivity.this, 1002, ParentResetPasswordActivity.class);
            }
        }
    }

    /**
     * Only the help and forgot-password clicks set these, and only to true, so once set they stay
     * true for the life of this activity instance and go into every later login event.
     */
    private boolean llPasswordForgot;
    private boolean llHelpSelected;

    /**
     * The user found by the lookup becomes selectedUser for the callbacks. The request goes out
     * only when runValidation accepts the typed password under UserPasswordInputValidator. It
     * authenticates with the stored userName, not the nickname, and autoLogin false. A nickname
     * with no stored user goes to registration.
     */
    protected void doLogin(final String nickname) {

        selectedUser = UserModuleManager.getInstance(this).getUser(nickname);
        if (selectedUser != null) {
            String pass = mPassword.getText().toString();
            if (runValidation(UserPasswordInputValidator.class, pass))
                requestAuthentication(selectedUser.userName, pass, false);
        } else {
            selectAccountRegister();
        }
    }

    /**
     * Handles authentication responses; if selectedUser is null, handling stops without further
     * action. Otherwise it logs a successful login event, sets remember-me from the checkbox, and
     * takes the account type from the response's card type. It publishes that type to Globals and
     * passes the user and response to checkCardStatus. Other response types go to the base
     * handler.
     */
    @Override
    public void ResponseSuccessCallBack(ResponseBase response) {
        dismissWaiting();
        Utils.printResponse(response);
        if (response instanceof AuthenticationResponse) {
            if (selectedUser == null)
                return;

            llEventLogin(true);

            // An auto-login authenticated with the stored password and never filled the field, so
            // the stored value is kept rather than replaced by the field's text.
            if (selectedUser.autoLogin == 0)
                selectedUser.password = mPassword.getText().toString();

            selectedUser.rememberMe = cbRememberMe.isChecked() ? 1 : 0;

            AuthenticationResponse authResponse = (AuthenticationResponse) response;
            selectedUser.accountType = authResponse.cardType;
            Globals.accoutType = selectedUser.getAccountType();

            checkCardStatus(this, selectedUser, authResponse);
        } else
            super.ResponseSuccessCallBack(response);
    }

    /**
     * A failed authentication logs a failed login event and calls updateAutoLogin for the selected
     * nickname with false and an empty string. Every failure, authentication or not, then reaches
     * the base handler.
     */
    @Override
    public void ResponseFailedCallBack(ResponseBase response) {
        dismissWaiting();
        if (response instanceof AuthenticationResponse) {
            llEventLogin(false);

            UserModuleManager.getInstance(this).updateAutoLogin(selectedUser.nickname, false, "");
        }

        super.ResponseFailedCallBack(response);
    }

    /**
     * Both branches open the card-number screen with request code 1002; only with a selected user
     * does it receive the trimmed nickname under NicknameTag.
     */
    @Override
    protected void selectPasswordReset() {
        Bundle bundle = new Bundle();
        bundle.putString("NicknameTag", mNickname.getText().toString().trim());
        if (selectedUser == null) {
            ViewUtils.startPageForResult(null, LoginActivity.this, 1002, PasswordCardNumberActivity.class);
        } else {
            ViewUtils.startPageForResult(bundle, LoginActivity.this, 1002, PasswordCardNumberActivity.class);
        }
    }

    /**
     * Finishes this screen when registration (1001) or a password screen (1002) returns RESULT_OK;
     * any other code or result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 1002 || requestCode == 1001) && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Debug menu whose parent and child options both open the card-number screen with request code
     * 1002.
     */
    protected void testForgetPassword() {
        String[] types = {"Parent Account", "Child Account"};
        showDebug(this, "Forgot Password", types, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ViewUtils.startPageForResult(null, LoginActivity.this, 1002, PasswordCardNumberActivity.class);
                        break;
                    case 1:
                        ViewUtils.startPageForResult(null, LoginActivity.this, 1002, PasswordCardNumberActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Debug menu that sets the global account type to parent or child and opens the home screen
     * with the back stack cleared, without any authentication.
     */
    protected void testAccountType() {
        String[] types = {"Parent Account", "Child Account"};
        showDebug(this, "Account Type", types, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Globals.accoutType = AccountType.PARENT;
                        ViewUtils.startPageWithClearStack(null, LoginActivity.this, HomeActivity.class);
                        break;
                    case 1:
                        Globals.accoutType = AccountType.CHILD;
                        ViewUtils.startPageWithClearStack(null, LoginActivity.this, HomeActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Debug menu. Option 0 starts registration, and 1 and 2 show the red and yellow account alerts
     * in the layout from getAlertFullScreenLayoutId, which subclasses may override. Option 3 opens
     * the account-type menu, so green leads to the home screen. Option 4 opens a nested menu of
     * login error alerts.
     */
    protected void testLoginSimulator() {
        String[] options = {"Account Authentication", "Red Status", "Yellow Status", "Green Status", "Login Error Views"};
        showDebug(this, "Login Simulator", options, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The outer menu is closed first so the next menu or alert does not open on top of
                // it.
                dialog.dismiss();
                switch (which) {
                    case 0:
                        selectAccountRegister();
                        break;
                    case 1:
                        showAccountRed(LoginActivity.this, false, getAlertFullScreenLayoutId());
                        break;
                    case 2:
                        showAccountYellow(LoginActivity.this, "", getAlertFullScreenLayoutId());
                        break;
                    case 3:
                        testAccountType();
                        break;
                    case 4: {
                        String[] options = {"Invalid Password", "Password Blocked", "Invalid Account Data", "Account Blocked"};
                        showDebug(LoginActivity.this, "Login Error", options, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        showAlert(LoginActivity.this, getString(R.string.title_invalid_password), getString(R.string.alert_invalid_password));
                                        break;
                                    case 1:
                                        // Password-blocked alert: its positive button opens the
                                        // forgot-password debug menu, and cancelling does nothing.
                                        showCenterScreenAlert(LoginActivity.this, getString(R.string.title_password_blocked), getString(R.string.alert_password_blocked),
                                                getString(R.string.button_reset_password), getString(R.string.button_cancel),
                                                new CustomAlertDialog.AlertCallback() {

                                                    @Override
                                                    public void GetAlertButton(int button) {
                                                        if (button == DialogInterface.BUTTON_POSITIVE) {
                                                            testForgetPassword();
                                                        }
                                                    }

                                                    @Override
                                                    public void AlertCancelled() {
                                                    }
                                                }, false);
                                        break;
                                    case 2:
                                        showAlert(LoginActivity.this, getString(R.string.title_invalid_account_data), getString(R.string.alert_invalid_account_data));
                                        break;
                                    case 3:
                                        // Account-blocked alert: its positive button opens the
                                        // customer-care contact.
                                        showCenterScreenAlert(LoginActivity.this, getString(R.string.title_account_blocked), getString(R.string.alert_account_blocked),
                                                getString(R.string.button_callCustomerCare), getString(R.string.button_cancel),
                                                new CustomAlertDialog.AlertCallback() {

                                                    @Override
                                                    public void GetAlertButton(int button) {
                                                        if (button == DialogInterface.BUTTON_POSITIVE) {
                                                            ContactManager.getInstance().showCustomerCare(LoginActivity.this);
                                                        }
                                                    }

                                                    @Override
                                                    public void AlertCancelled() {
                                                    }
                                                }, false);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Opens the terms screen with request code 1001, passing an empty nickname and the typed
     * password under PaswordTag. An OK result finishes this screen through onActivityResult.
     */
    protected void selectAccountRegister() {
        Bundle bundle = new Bundle();
        bundle.putString("NicknameTag", "");
        bundle.putString("PaswordTag", mPassword.getText().toString());
        ViewUtils.startPageForResult(bundle, LoginActivity.this, 1001, TermsActivity.class);

        return;
    }

    /**
     * Shows the waiting indicator and starts authentication on the shared WebServiceHelper, with
     * empty strings and false for the other arguments. The callbacks above handle the
     * AuthenticationResponse and dismiss the indicator.
     */
    protected void requestAuthentication(String userID, String Password, Boolean autoLogin) {
        showWaiting(this);
        WebServiceHelper.getInstance().authenticate("", userID, Password, "", false, autoLogin);

    }

    /**
     * Stores the trimmed nickname in Globals and saves the remember-me choice for it; an empty
     * nickname skips both. getUpdatedUserFromApp is called only when updateRememberMe reports a
     * count above zero.
     */
    @Override
    protected void saveLogin() {

        String name = mNickname.getText().toString().trim();
        boolean remember = cbRememberMe.isChecked();

        if (name == null || name.length() == 0) {
            return;
        }

        Globals.nickname = name;
        // save remember me
        int updatedCount = UserModuleManager.getInstance(this).updateRememberMe(name, remember);
        if (updatedCount > 0) {
            getUpdatedUserFromApp();
        }
    }

    /**
     * Back does not close the login screen. It unregisters the inherited focusReceiver when one is
     * set, logging any exception, for example when it was already unregistered, and then moves the
     * whole task to the background.
     */
    @Override
    public void onBackPressed() {
        if (focusReceiver != null)
            try {
                unregisterReceiver(focusReceiver);
            } catch (Exception ex) {
                DebugLogUtil.print(ex, ex.getMessage());
            }
        moveTaskToBack(true);
    }

    /**
     * Resets the screen in place for a fresh login. It closes any custom alert, clears the
     * nickname, password and checkbox, and drops the token. It then rebuilds the dropdown as
     * onResume does and restores the last login user the way onCreate restores the intent's user.
     * Unlike onCreate, that user becomes selectedUser even without remember-me or auto-login, and
     * auto-login alone does not fill in the nickname.
     */
    @Override
    protected void showLogin(ActivityBase activity) {
        dismissCustomAlertDialog();

        mNickname.setText("");
        mPassword.setText("");
        cbRememberMe.setChecked(false);
        //set the global token to null
        WebServiceHelper.setToken(null);

        UserItem item = UserModuleManager.getInstance(activity).getLastLoginUser();

        getNicknameList();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, R.layout.dropdown_list_item, nicknameList);

        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(dropdownItemSelected);
        if (item != null) {
            selectedUser = item;
            if (item.rememberMe > 0) {
                mNickname.setText(item.nickname);
                cbRememberMe.setChecked(item.rememberMe > 0);
            }
            if (item.autoLogin > 0) {
                showWaiting(this);
                requestAuthentication(item.userName, item.password, true);
            }
        }
    }

    /**
     * The new-user label, matched ignoring case, starts registration. Any other name fills the
     * nickname field, clears the password and looks up the stored user. A found user sets the
     * checkbox from its remember-me value and sets the global account type and card theme; an
     * unknown name clears the checkbox.
     */
    protected AdapterView.OnItemSelectedListener dropdownItemSelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Reads the label from the row view, which works because ArrayAdapter with
            // dropdown_list_item requires that row to be a TextView; trimming matches the trimmed
            // list entries.
            String name = ((TextView) view).getText().toString().trim();
            if (name.equalsIgnoreCase(getString(R.string.new_user))) {
                selectAccountRegister();
            } else {
                mNickname.setText(name);
                mPassword.setText("");

                selectedUser = UserModuleManager.getInstance(LoginActivity.this).getUser(name);
                if (selectedUser != null) {
                    cbRememberMe.setChecked(selectedUser.rememberMe > 0);

                    Globals.accoutType = selectedUser.getAccountType();
                    setCardTypeTheme(selectedUser.accountType);
                } else {
                    cbRememberMe.setChecked(false);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            mNickname.setText("");
        }
    };

    /**
     * Tags one Login analytics event with these values: remember-me from the checkbox, and
     * auto-login from selectedUser, or the not-available marker when no user is selected. It also
     * sends the outcome and the forgot-password and help flags.
     */
    protected void llEventLogin(boolean loginSuccess) {
        //Localytics
        Map<String, String> llEventData = new HashMap<>();
        llEventData.put("Remember Me selected", LocalyticsUtils.getBooleanValue(cbRememberMe.isChecked()));
        if(selectedUser != null) {
            llEventData.put("Auto login was used", LocalyticsUtils.getBooleanValue(selectedUser.autoLogin > 0));
        }else {
            llEventData.put("Auto login was used", LocalyticsUtils.getNAString());
        }
        llEventData.put("Login Success", LocalyticsUtils.getBooleanValue(loginSuccess));
        llEventData.put("Password Forgot", LocalyticsUtils.getBooleanValue(llPasswordForgot));
        llEventData.put("Help selected", LocalyticsUtils.getBooleanValue(llHelpSelected));
        LocalyticsHelper.tag("Login", llEventData);
    }
}
