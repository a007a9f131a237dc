/*
 * Runs the main signed-in screen: a three-page pager (locator, history, settings) below a header
 * that shows the selected card's name, balances and profile photo. Each page change slides one of
 * two headers (layTop or layTopAccount) into view and rebinds click listeners so that only the
 * visible header's buttons respond. Choosing a card in the title spinner replaces
 * Globals.currentCard and reloads history, balances and avatar; web service replies come back
 * through the two response callbacks and are routed by response type. A vertical fling expands the
 * pager over the header or collapses it again. The photo flow runs camera or gallery, then crop,
 * through onActivityResult, with all three steps sharing one temp file.
 */
package com.bralevo.app.visabuxx.ui.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.localytics.LocalyticsHelper;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.provider.InternalStorageContentProvider;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.ui.locator.LocatorActivity;
import com.bralevo.app.visabuxx.ui.startup.LoginActivity;
import com.bralevo.app.visabuxx.ui.transfer.ChildFundingRequestActivity;
import com.bralevo.app.visabuxx.ui.transfer.ParentTransferActivity;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.CardStatus;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.FileManager;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.PushHelper;
import com.bralevo.app.visabuxx.util.RuntimePermission;
import com.bralevo.app.visabuxx.util.SocialUtils;
import com.bralevo.app.visabuxx.util.ThemesSetting;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.model.Card;
import com.bralevo.app.visabuxx.webservice.model.FundingCard;
import com.bralevo.app.visabuxx.webservice.response.GetSocialStatusResponse;
import com.bralevo.app.visabuxx.webservice.response.LocatorResponse;
import com.bralevo.app.visabuxx.webservice.response.PushRegisterResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.TransactionHistoryResponse;
import com.bralevo.app.visabuxx.webservice.response.TransferListResponse;
import com.viewpagerindicator.TitlePageIndicator;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends ActivityBase implements GestureDetector.OnGestureListener, PushHelper.PushHelperListener {
    /**
     * These are request codes for the photo flow. Other results use 1002, 1003, 1004 and 1008, and
     * permissions use 1000 and 3000, so all of these must stay distinct.
     */
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_SELECT_FILE = 1;
    private static final int REQUEST_CODE_CROP_IMAGE = 2;
    ImageButton btnReload;
    ImageButton btnTransfer;
    Button btnSignout;
    ImageButton btnFacebook;
    ImageButton btnTwitter;
    RelativeLayout layTop;
    LinearLayout layoutPager;
    /**
     * Written by the locator page through setSearchLocation and forwarded to LocatorActivity when
     * an upward fling happens on that page.
     */
    private String searchLocation;
    ViewPagerEx mViewPager;
    TextView txtBalance;
    TextView txtCurrentBalance;
    /**
     * View id of the share button that was tapped, kept because for child accounts sharing can
     * only start after the asynchronous social-status reply arrives.
     */
    private int toShareId;
    LinearLayout imageProfileLayout;
    /**
     * Pixel offset of a horizontal page scroll in progress; onFling ignores every fling unless
     * this is 0, so a sideways page drag is never read as expand or collapse.
     */
    private int scrollOffset;
    RelativeLayout titleLayout;
    private TextView titleText;
    Spinner spinner;
    TitlePageIndicator pageTabStrip;
    RelativeLayout balanceLayout;
    ImageView imageProfile;
    ImageView imageProfileLeft;
    ImageView imageProfileRight;
    ImageView imageTitleBar;
    LinearLayout layImageProfileLeft;
    LinearLayout layImageProfileRight;
    TextView txtProfileName;
    private PushHelper pushHelper;
    /**
     * True for two seconds after a back press; a second press inside that window closes the
     * activity.
     */
    private boolean backPress;
    /**
     * Static, so the header title survives a new instance of this activity; onResume writes it
     * back into titleText.
     */
    private static String titleName;
    CollectionPagerAdpater collectionPagerAdapter;
    GestureDetector gestureScanner;
    ImageView nicknameDropdownIcon;
    protected String adminNumber;
    /**
     * True while the pager is expanded over the header; only the animation-end listeners change
     * it, so it stays unchanged while an animation runs.
     */
    boolean swipedUp;
    /**
     * Page shown before the current selection; onPageSelected compares against it to pick the
     * header transition, and only then updates it.
     */
    private int lastSelected;
    /**
     * Set by both animation listeners from start to end; onFling refuses new flings while it is
     * true.
     */
    boolean inAnimation;
    /**
     * One-shot flag set by updateBalance and cleared by getItemData, which then skips one spinner
     * selection.
     */
    protected boolean balanceUpdateOnly;
    RelativeLayout homeLayout;
    private boolean ATMChecked;
    private boolean branchChecked;
    private boolean visaLinkChecked;
    /**
     * Minimum vertical travel in pixels for a fling to count; the velocity limit below is in
     * pixels per second.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    private static final int PAGE_INDEX_LOCATOR = 0;
    private static final int PAGE_INDEX_HISOTRY = 1;
    private static final int PAGE_INDEX_ACCOUNT = 2;
    RelativeLayout layTopAccount;
    ImageView balanceHelp;
    private ArrayList<String> mCameraPermissions = new ArrayList<>();
    private ArrayList<String> mLocationPermissions = new ArrayList<>();
    boolean llAccountRemoveSuccess;
    boolean llHistoryMoreSelected;
    boolean llInfoViewed;
    boolean llCardDetailsChanged;
    boolean llPasswordChanged;
    boolean llPasswordInvalid;
    boolean llCardSuspended;
    LocalyticsListener localyticsListener;
    LocationsResponseListener locationListener;
    /**
     * Resting left margin of layTop, read in onCreate; every header slide starts or ends at this x
     * offset.
     */
    int pxLeftMargine = 0;
    String llFragmentScreenName;
    /**
     * One file serves as camera output, gallery copy target and crop input and output, so all
     * photo steps operate on the same path.
     */
    private File mFileTemp;
    /**
     * These three photo flags are reported as attributes of the photo analytics event.
     */
    boolean isPhotoFromCameraRoll;
    boolean isPhotoTaken;
    boolean isPhotoCancel;
    /**
     * Spinner position last chosen through getItemData; it stays 0 until the user picks a card.
     */
    private int cardSelectedIndex = 0;

    // Title clicked: open the card spinner
    private View.OnClickListener spinnerClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Recorded for the Gestures analytics event as soon as the title is tapped, even if no
            // other card is then chosen.
            llCardDetailsChanged = true;
            spinner.performClick();
            // The selection listener is attached here, after the list is opened, rather than in
            // onCreate; selections made in code before the first tap reach no listener.
            spinner.setOnItemSelectedListener(onDropdownItemSelected);
        }
    };

    // Share button clicked
    private View.OnClickListener shareclicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id is saved first because the child path below shares only after the server
            // replies.
            toShareId = v.getId();
            // Child accounts must first ask the server whether sharing is enabled for the first
            // admin; the GetSocialStatusResponse branch of ResponseSuccessCallBack either shares
            // or shows the request alert, and dismisses the waiting dialog.
            if(Globals.accoutType == AccountType.CHILD){
                showWaiting(HomeActivity.this);
                String admin = Globals.getChildAdmin(0);
                WebServiceHelper.getInstance().getSocialStatus(admin);
            }else {
                SocialUtils.startSharing(HomeActivity.this, toShareId);
            }
        }
    };

    // Button clicked
    View.OnClickListener btnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the balance or its label reloads the history of the card currently shown.
            if (v.getId() == R.id.balance || v.getId() == R.id.available_balance_label) {
                if (Globals.currentCard != null) {
                    getCardHistory(Globals.currentCard.adminNumber);
                }
            } else if (v.getId() == R.id.btnReload) {
                ViewUtils.startPage(null, HomeActivity.this, ReloadActivity.class);
            } else if (v.getId() == R.id.btnTransfer) {

                // Primary accounts fetch the transfer list first; its reply fills both Globals
                // lists and opens ParentTransferActivity with request code 1004.
                if (isPrimaryAccount()) {
                    showWaiting(HomeActivity.this);
                    // Both lists are reset before the request; the TransferListResponse branch
                    // refills them.
                    Globals.fundingParentCards = null;
                    Globals.fundingToChilderensCard = new ArrayList<>();
                    WebServiceHelper.getInstance().getTransferList();
                } else {
                    ViewUtils.startPageForResult(null, HomeActivity.this, 1003, ChildFundingRequestActivity.class);
                }
            } else if (v.getId() == R.id.button_signout) {
                llEventSignout();
                // Auto-login is turned off for the stored nickname before the login screen is
                // shown.
                UserModuleManager.getInstance(HomeActivity.this).updateAutoLogin(Globals.nickname, false, "");
                // reset the theme option back to normal
                Globals.setThemeOption(ThemesSetting.THEME_DEFAULT);
                showLogin(HomeActivity.this);
            } else if (v.getId() == R.id.icon_profile) {
                // The title-bar avatar jumps to the settings page, whose header holds the large
                // avatar.
                mViewPager.setCurrentItem(PAGE_INDEX_ACCOUNT);
            } else if (v.getId() == R.id.imageProfile) {
                // The large avatar on the settings header opens the take/choose/cancel photo
                // dialog.
                selectImage();
            } else if (v.getId() == R.id.help_balance) {
                help_Clicked(v);
            }
        }
    };

    // ViewPager page changed listener
    ViewPager.OnPageChangeListener viewPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 0 whenever the pager rests exactly on a page, which is the only state in which
            // onFling acts.
            scrollOffset = positionOffsetPixels;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {

            // The screen name stored here is read later by llEventGestures for its Current Screen
            // attribute.
            switch (position) {
                case PAGE_INDEX_LOCATOR:
                    tagScreen("Locator");
                    llFragmentScreenName = "Locator";
                    break;
                case PAGE_INDEX_HISOTRY:
                    tagScreen("History");
                    llFragmentScreenName = "History";
                    break;
                case PAGE_INDEX_ACCOUNT:
                    tagScreen("Settings");
                    llFragmentScreenName = "Settings";
                    break;
            }

            // Swipe paging is off while the locator page shows and back on for the other two
            // pages.
            if (position == PAGE_INDEX_LOCATOR) {
                mViewPager.setPagingEnabled(false);
            } else {
                mViewPager.setPagingEnabled(true);
            }
            if (imageTitleBar != null) {
                imageTitleBar.setVisibility(View.VISIBLE);
            }
            if (btnSignout != null) {
                btnSignout.setVisibility(View.GONE);
            }

            // Leaving the locator page asks the registered listener, if any, to send its
            // analytics.
            if (lastSelected == PAGE_INDEX_LOCATOR && position != lastSelected && localyticsListener != null) {
                localyticsListener.callLocalytics();
            }

            // Leaving settings: share buttons and the large avatar are unbound and the home header
            // buttons rebound; a translate animation moves only the drawing, so a header slid off
            // screen would still take taps at its laid-out place.
            if (lastSelected == PAGE_INDEX_ACCOUNT && position != lastSelected) {
                btnFacebook.setOnClickListener(null);
                btnTwitter.setOnClickListener(null);

                btnReload.setOnClickListener(btnClicked);
                btnTransfer.setOnClickListener(btnClicked);
                imageProfile.setOnClickListener(null);
                txtBalance.setOnClickListener(btnClicked);
                balanceHelp.setOnClickListener(btnClicked);

                setHomeViewTitle();


                // Slides layTopAccount from its rest x to one screen width right, fully off
                // screen; with a 1080 px screen and margin 0 it moves from 0 to 1080 over 150 ms.
                final TranslateAnimation scanAnimation = new TranslateAnimation(pxLeftMargine, ViewUtils.getScreenSize().x, 0.0f, 0.0f);
                // fillAfter keeps the header drawn at its end point, because the animation does
                // not change its layout position.
                scanAnimation.setFillAfter(true);
                scanAnimation.setDuration(150);
                layTopAccount.startAnimation(scanAnimation);

                final Handler handler = new Handler();
                // The delay equals the first slide's duration, so layTop enters from the left just
                // as the settings header has left to the right.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TranslateAnimation mTranslateAnimation = new TranslateAnimation(-ViewUtils.getScreenSize().x, pxLeftMargine, 0.0f, 0.0f);
                        mTranslateAnimation.setFillAfter(true);
                        mTranslateAnimation.setDuration(150);
                        layTop.startAnimation(mTranslateAnimation);

                        if (imageProfileLayout != null) {
                            imageProfileLayout.setVisibility(View.GONE);
                            layImageProfileLeft.setVisibility(View.GONE);
                            layImageProfileRight.setVisibility(View.GONE);
                        }
                    }
                }, scanAnimation.getDuration());
            } else if (position == PAGE_INDEX_ACCOUNT) {

                if (imageTitleBar != null) {
                    imageTitleBar.setVisibility(View.GONE);
                }
                if (btnSignout != null) {
                    btnSignout.setVisibility(View.VISIBLE);

                    titleName = getResources().getString(R.string.page_settings);
                    titleText.setText(titleName);
                }

                btnFacebook.setOnClickListener(shareclicked);
                btnTwitter.setOnClickListener(shareclicked);

                btnReload.setOnClickListener(null);
                btnTransfer.setOnClickListener(null);
                imageProfile.setOnClickListener(btnClicked);
                txtBalance.setOnClickListener(null);
                balanceHelp.setOnClickListener(null);
                balanceHelp.setOnClickListener(null);


                // layTop slides from its rest x to one screen width left, off screen.
                final TranslateAnimation mTranslateAnimation = new TranslateAnimation(pxLeftMargine, -ViewUtils.getScreenSize().x, 0.0F, 0.0F);
                mTranslateAnimation.setFillAfter(true);
                mTranslateAnimation.setDuration(150);
                layTop.startAnimation(mTranslateAnimation);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Copying layTop's layout params drops the off-screen left margin set in
                        // onCreate, so layTopAccount lays out where layTop sits before it slides
                        // in from the right.
                        layTopAccount.setLayoutParams(layTop.getLayoutParams());
                        TranslateAnimation scanAnimation = new TranslateAnimation(ViewUtils.getScreenSize().x, pxLeftMargine, 0.0f, 0.0f);
                        scanAnimation.setFillAfter(true);
                        scanAnimation.setDuration(150);
                        layTopAccount.startAnimation(scanAnimation);

                        // The avatar row appears only after layTop has left, so the two headers
                        // never show their avatars at once.
                        if (imageProfileLayout != null) {
                            imageProfileLayout.setVisibility(View.VISIBLE);
                            layImageProfileLeft.setVisibility(View.VISIBLE);
                            layImageProfileRight.setVisibility(View.VISIBLE);
                        }
                    }
                }, mTranslateAnimation.getDuration());


            } else if (position == PAGE_INDEX_LOCATOR) {
                // On the locator page the avatar row is hidden without any header slide.
                if (imageProfileLayout != null) {
                    imageProfileLayout.setVisibility(View.GONE);
                    layImageProfileLeft.setVisibility(View.GONE);
                    layImageProfileRight.setVisibility(View.GONE);
                }
            }

            // Updated only after every comparison above has used the old value.
            lastSelected = position;

            // An expanded pager collapses 200 ms after landing on the locator or settings page;
            // only the history page keeps the expanded state.
            if (swipedUp && (lastSelected == PAGE_INDEX_LOCATOR || lastSelected == PAGE_INDEX_ACCOUNT)) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeDown();
                    }
                }, 200);
            }

            // The title opens the card spinner only for primary accounts and only on the locator
            // and history pages.
            if (isPrimaryAccount()) {
                if (position == PAGE_INDEX_LOCATOR || position == PAGE_INDEX_HISOTRY) {
                    titleLayout.setOnClickListener(spinnerClicked);

                    if (nicknameDropdownIcon != null)
                        nicknameDropdownIcon.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setOnClickListener(null);
                    nicknameDropdownIcon.setVisibility(View.GONE);
                }
            } else {
                titleLayout.setOnClickListener(null);
                nicknameDropdownIcon.setVisibility(View.GONE);
            }
        }
    };

    // Card selected in the drop-down list
    protected AdapterView.OnItemSelectedListener onDropdownItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Spinner positions match Globals.childrenArray indexes, because setChildrenNameList
            // builds the items in that order.
            getItemData(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // With no selection the balance texts are cleared instead of showing a stale card.
            txtBalance.setText("");
            txtCurrentBalance.setText("");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // This activity is its own gesture listener; of its callbacks only onFling does any work.
        gestureScanner = new GestureDetector(this, this);
        collectionPagerAdapter = new CollectionPagerAdpater(getSupportFragmentManager(), this);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The action bar is hidden; the title, spinner and buttons come from the activity layout
        // instead.
        actionBar.hide();

        nicknameDropdownIcon = (ImageView) findViewById(R.id.dropdown_icon);

        mViewPager = (ViewPagerEx) findViewById(R.id.pager);
        mViewPager.setAdapter(collectionPagerAdapter);
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result is returned, so a touch that completes an accepted fling
                // is consumed here.
                return gestureScanner.onTouchEvent(event);
            }
        });
        // Leaves a 4 dp gap between neighbouring pages while swiping.
        mViewPager.setPageMargin(ViewUtils.dpToPx(4));

        pageTabStrip = (TitlePageIndicator) findViewById(R.id.tabs);
        pageTabStrip.setViewPager(mViewPager);
        // Page changes reach viewPagerChangeListener through the indicator, which is bound to the
        // pager on the line above.
        pageTabStrip.setOnPageChangeListener(viewPagerChangeListener);
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            pageTabStrip.setTabDisableClick(true);
        } else {
            pageTabStrip.setTabDisableClick(true);
        }

        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleText = (TextView) titleLayout.findViewById(R.id.title);
        spinner = (Spinner) titleLayout.findViewById(R.id.dropdown_spinner);

        layTop = (RelativeLayout) findViewById(R.id.layTop);
        layoutPager = (LinearLayout) findViewById(R.id.layoutPager);

        txtBalance = (TextView) findViewById(R.id.balance);
        txtCurrentBalance = (TextView) findViewById(R.id.currentBalance);
        balanceLayout = (RelativeLayout) findViewById(R.id.balanceLayout);

        layTopAccount = (RelativeLayout) findViewById(R.id.layTopAccount);

        setTextFontParams(txtBalance);

        btnReload = (ImageButton) findViewById(R.id.btnReload);
        btnTransfer = (ImageButton) findViewById(R.id.btnTransfer);
        btnReload.setOnClickListener(btnClicked);
        btnTransfer.setOnClickListener(btnClicked);
        txtBalance.setOnClickListener(btnClicked);
        findViewById(R.id.available_balance_label).setOnClickListener(btnClicked);

        // The pager opens on history; lastSelected is set to match because onPageSelected compares
        // against it on the first change.
        mViewPager.setCurrentItem(PAGE_INDEX_HISOTRY);
        lastSelected = PAGE_INDEX_HISOTRY;

        // layTopAccount is parked one screen width to the right until settings is opened; on a
        // 1080 px screen its left margin becomes 1080.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layTopAccount.getLayoutParams();
        layoutParams.leftMargin = ViewUtils.getScreenSize().x;
        layTopAccount.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layTopParams = (RelativeLayout.LayoutParams) layTop.getLayoutParams();

        // Read after layTop's params are available and before any slide, so every animation
        // returns the headers to this offset.
        pxLeftMargine = layTopParams.leftMargin;

        imageProfileLayout = (LinearLayout) findViewById(R.id.imageProfile_layout);


        imageProfile = (ImageView) findViewById(R.id.imageProfile);
        imageProfile.setOnClickListener(btnClicked);
        imageProfileLeft = (ImageView) findViewById(R.id.imageProfileLeft);
        imageProfileRight = (ImageView) findViewById(R.id.imageProfileRight);

        layImageProfileLeft = (LinearLayout) findViewById(R.id.layImageProfileLeft);
        layImageProfileRight = (LinearLayout) findViewById(R.id.layImageProfileRight);

        imageTitleBar = (ImageView) findViewById(R.id.icon_profile);


        // The two side avatars are tilted to opposite angles of 15 around the centre avatar.
        ViewUtils.rotateView(layImageProfileLeft, 15);
        ViewUtils.rotateView(layImageProfileRight, -15);

        txtProfileName = (TextView) findViewById(R.id.txtProfileName);
        setTextFontParams(txtProfileName);

        btnSignout = (Button) findViewById(R.id.button_signout);
        btnSignout.setOnClickListener(btnClicked);

        btnFacebook = (ImageButton) findViewById(R.id.btnFacebook);
        btnTwitter = (ImageButton) findViewById(R.id.btnTwitter);

        btnFacebook.setOnClickListener(shareclicked);
        btnTwitter.setOnClickListener(shareclicked);

        // setViewLayout makes the first card current before setAvatar below checks
        // Globals.currentCard.
        setViewLayout();

        // The temp file path is resolved before setAvatar and before any photo step writes to it.
        prepareUserAvatarTempFile();
        setAvatar();

        imageTitleBar.setVisibility(View.VISIBLE);
        btnSignout.setVisibility(View.GONE);

        // Push registration reports back through DeviceRegisterSuccessCallBack, since this
        // activity is the helper's listener.
        pushHelper = new PushHelper(this, this);

        balanceHelp = (ImageView) findViewById(R.id.help_balance);
        balanceHelp.setOnClickListener(btnClicked);

        titleText.setGravity(Gravity.CENTER);
        // Same title-tap rule as onPageSelected, applied here for the history page the activity
        // opens on.
        if (isPrimaryAccount()) {
            if (nicknameDropdownIcon != null)
                nicknameDropdownIcon.setVisibility(View.VISIBLE);
            titleLayout.setOnClickListener(spinnerClicked);
        } else {
            if (nicknameDropdownIcon != null)
                nicknameDropdownIcon.setVisibility(View.GONE);
        }

        // Only with a signed-in user: push registration, the shared Globals.homeActivity
        // reference, the initial analytics state and the location permission request.
        if (Globals.getUser() != null) {
            String username = Globals.getUser().userName;
            pushHelper.registerDevice(username);

            Globals.homeActivity = this;
            Globals.AppStarted = true;
            llInfoViewed = true;
            llFragmentScreenName = "History";

            // Card status RED marks the card as suspended for analytics.
            llCardSuspended = Globals.cardStatus.equals(CardStatus.RED.toString());

            askForLocationPermission();

        }
    }

    /**
     * Resolves the avatar file from Globals.getAvatarPath; if that throws, the error is logged and
     * mFileTemp keeps its previous value, which is null before the first success.
     */
    private void prepareUserAvatarTempFile() {
        try {
            mFileTemp = FileManager.getInstance().getFile(this, Globals.getAvatarPath());
        } catch (Exception e) {
            DebugLogUtil.print(e, "getProfileAvatar");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Play Services availability is checked on every resume, before any push work depends on
        // it.
        pushHelper.checkPlayServices();

        // Restores the static title, which a page change or another instance may have set while
        // this one was away.
        if (titleText != null) {
            titleText.setText(titleName);
        }
        // Balances are reread from Globals.currentCard, which other screens such as the transfer
        // flow can update while this one is paused.
        if (Globals.currentCard != null) {
            txtBalance.setText(Utils.formatCurrency(Globals.currentCard.balance));
            String cText = String.format(getString(R.string.label_current_balance), Utils.formatCurrency(Globals.currentCard.currentBalance));
            txtCurrentBalance.setText(cText);
        }

        Log.e("onLifeCycle", "onResume");
    }

    /**
     * Three cases: card and photo show the photo in all four image views and make the title avatar
     * open settings; card without photo shows placeholders with an inert title avatar; no card
     * shows placeholders but keeps the title avatar clickable.
     */
    private void setAvatar() {

        if (Globals.currentCard != null) {
            Bitmap bitmap = getProfileAvatar();
            if (bitmap != null) {
                imageProfile.setImageBitmap(bitmap);
                imageProfileLeft.setImageBitmap(bitmap);
                imageProfileRight.setImageBitmap(bitmap);

                String nickname = "";
                if (Globals.currentCard != null) {
                    nickname = Globals.currentCard.firstName;
                    txtProfileName.setText(nickname);
                }
                imageTitleBar.setImageBitmap(bitmap);
                imageTitleBar.setOnClickListener(btnClicked);
            } else {
                imageProfile.setImageResource(R.drawable.camera2);
                imageProfileLeft.setImageResource(R.drawable.camera2);
                imageProfileRight.setImageResource(R.drawable.camera2);
                imageTitleBar.setImageResource(R.drawable.transparent);
                txtProfileName.setText("Click to add");
                imageTitleBar.setOnClickListener(null);
            }
        } else {
            imageProfile.setImageResource(R.drawable.camera2);
            imageProfileLeft.setImageResource(R.drawable.camera2);
            imageProfileRight.setImageResource(R.drawable.camera2);
            imageTitleBar.setImageResource(R.drawable.transparent);
            txtProfileName.setText("Click to add");
            imageTitleBar.setOnClickListener(btnClicked);
        }
    }

    /**
     * Rebuilds the spinner, then makes the first card current, shows its title and balances and
     * keeps its admin number for the history fragment's arguments. An empty card list changes
     * nothing and leaves Globals.currentCard as it was.
     */
    protected void setViewLayout() {

        setChildrenNameList();

        if (Globals.childrenArray.size() > 0) {
            Globals.currentCard = Globals.childrenArray.get(0);


            if (Globals.currentCard != null) {

                setHomeViewTitle();

                String balance = Utils.formatCurrency(Globals.currentCard.balance);
                String cBalance = String.format(getString(R.string.label_current_balance), Utils.formatCurrency(Globals.currentCard.currentBalance));
                txtBalance.setText(balance);
                txtCurrentBalance.setText(cBalance);

                adminNumber = Globals.currentCard.adminNumber;
            }
        }
    }

    /**
     * Only primary accounts get spinner items, one per card, so item i always describes
     * Globals.childrenArray entry i.
     */
    protected void setChildrenNameList() {

        if (isPrimaryAccount()) {
            ArrayList<String> childrenNameList = new ArrayList<>();
            String nameTotal;

            for (Card card : Globals.childrenArray) {
                String balance = Utils.formatCurrency(card.balance);
                // Each item is the card's first name plus its formatted balance, with three spaces
                // put before the balance.
                nameTotal = String.format(getResources().getString(R.string.child_namelist_format), card.firstName, "   " + balance);
                childrenNameList.add(nameTotal);
            }
            // set drop-down list
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    R.layout.dropdown_namelist_item, childrenNameList);
            // Setting a new adapter resets the spinner to position 0, which can fire a selection;
            // updateBalance guards against that with balanceUpdateOnly.
            spinner.setAdapter(adapter);
        }
    }

    public void setLocationsListener(LocationsResponseListener listener) {
        locationListener = listener;
    }

    public void setLocalyticsListener(LocalyticsListener listener) {
        localyticsListener = listener;
    }

    /**
     * Switches the shown card: replaces Globals.currentCard, restarts history at page 1 and
     * requests it, then refreshes the title, both balances and the avatar file and image.
     */
    protected void getItemData(int position) {

        // Swallows exactly one selection. Example: card 2 is shown, a transfer rebuilds the
        // spinner, the spinner reports position 0, and this return keeps card 2 current.
        if (balanceUpdateOnly) {
            balanceUpdateOnly = false;
            return;
        }

        cardSelectedIndex = position;

        Globals.currentCard = Globals.childrenArray.get(position);
        if (Globals.currentCard != null) {
            // History paging restarts at 1 because getMoreTrans counts up from this value for the
            // card now shown.
            curHistoryPage = 1;
            getCardHistory(Globals.currentCard.adminNumber);

            titleName = Globals.currentCard.firstName + " " + Globals.currentCard.lastName;
            titleText.setText(titleName);

            txtBalance.setText(Utils.formatCurrency(Globals.currentCard.balance));
            String cText = String.format(getString(R.string.label_current_balance), Utils.formatCurrency(Globals.currentCard.currentBalance));
            txtCurrentBalance.setText(cText);

            prepareUserAvatarTempFile();
            setAvatar();
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The detector can pass a null start event, and without it no vertical distance can be
        // measured.
        if (e1 == null) {
            return false;
        }
        // Flings are ignored on settings, while an animation runs, and during a horizontal page
        // scroll.
        if (lastSelected == PAGE_INDEX_ACCOUNT) {
            return false;
        }
        if (inAnimation) {
            return false;
        }

        if (scrollOffset != 0) {
            return false;
        }

        // Positive diffY means the finger moved down. Example: a drag from y 800 to 650 gives
        // -150; at 500 px/s both limits of 100 pass and it counts as an upward fling.
        float diffY = e2.getY() - e1.getY();
        if ((Math.abs(diffY) > SWIPE_THRESHOLD) && (Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD)) {
            // A downward fling acts only when the pager is expanded, and then collapses it.
            if (diffY > 0) {
                if (swipedUp) {
                    swipeDown();
                    return true;
                }

            } else {
                // An upward fling while already expanded is not consumed.
                if (swipedUp) {
                    return false;
                }

                if (lastSelected == PAGE_INDEX_LOCATOR) {
                    // On the locator page an upward fling opens LocatorActivity with the
                    // activity's own launch extras plus the current search text and the three
                    // filter flags, instead of expanding the pager.
                    Bundle extras = getIntent().getExtras();
                    extras.putString("com.bralevo.app.visabuxx.locator.fulladdress", getSearchLocation());
                    extras.putBoolean("com.bralevo.app.visabuxx.locator.branch", isBranchChecked());
                    extras.putBoolean("com.bralevo.app.visabuxx.locator.atm", isATMChecked());
                    extras.putBoolean("com.bralevo.app.visabuxx.locator.visalinks", isVisaLinkChecked());
                    ViewUtils.startPage(extras, this, LocatorActivity.class);
                } else {
                    swipeUp();
                }
                return true;
            }
            // A downward fling with the pager collapsed falls through unconsumed.
            return false;
        } else {
            return false;
        }
    }

    /**
     * Slides the pager down by the header's height over 300 ms; fillAfter is false, so the end
     * listener moves the pager by layout rather than leaving it drawn at the offset.
     */
    public void swipeDown() {
        Animation animationSlideInTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f + layTop.getHeight());
        animationSlideInTop.setRepeatMode(0);
        animationSlideInTop.setDuration(300);
        animationSlideInTop.setFillAfter(false);

        animationSlideInTop.setAnimationListener(homePagerAnimDownListener);

        layoutPager.setAnimation(animationSlideInTop);
        layoutPager.startAnimation(animationSlideInTop);
    }

    Animation.AnimationListener homePagerAnimDownListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            inAnimation = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the animation before the new layout params stops the pager from flashing at
            // the animated offset.
            layoutPager.clearAnimation();
            inAnimation = false;
            swipedUp = false;

            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The pager sits below layTop again, and swipe paging, turned off by swipeUp, is
            // restored.
            ll.addRule(RelativeLayout.BELOW, layTop.getId());
            layoutPager.setLayoutParams(ll);
            layoutPager.invalidate();
            mViewPager.setPagingEnabled(true);
        }
    };

    /**
     * Slides the pager up by the header's height, then its end listener lays it directly below the
     * title bar; swipe paging stays off until swipeDown finishes.
     */
    public void swipeUp() {
        Animation animationSlideInTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f - layTop.getHeight());

        animationSlideInTop.setRepeatMode(0);
        animationSlideInTop.setDuration(300);
        animationSlideInTop.setFillAfter(false);

        animationSlideInTop.setAnimationListener(homePagerUpAnimListener);

        layoutPager.setAnimation(animationSlideInTop);
        layoutPager.startAnimation(animationSlideInTop);
        mViewPager.setPagingEnabled(false);
    }

    Animation.AnimationListener homePagerUpAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            inAnimation = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            layoutPager.clearAnimation();
            inAnimation = false;
            swipedUp = true;

            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Below the title bar the pager covers the area the header used to fill.
            ll.addRule(RelativeLayout.BELOW, titleLayout.getId());
            layoutPager.setLayoutParams(ll);
            layoutPager.invalidate();
        }
    };

    public TitlePageIndicator getPagerTabStrip() {
        return pageTabStrip;
    }

    @Override
    public void ResponseSuccessCallBack(ResponseBase response) {
        // The waiting dialog is dismissed before routing so that every response type, including
        // those passed to the base class, ends the spinner.
        dismissWaiting();
        // Transaction history is rendered by the base class.
        if (response instanceof TransactionHistoryResponse) {
            super.ResponseSuccessCallBack(response);
        } else if (response instanceof LocatorResponse) {
            dismissWaiting();
            // Locator results go to whichever page registered through setLocationsListener; with
            // none registered they are dropped.
            if (locationListener != null) {
                LocatorResponse lr = (LocatorResponse) response;
                locationListener.passLocatorResponse(lr);
            }
        } else if (response instanceof TransferListResponse) {

            TransferListResponse transferListResponse = (TransferListResponse) response;
            // Both lists are written before ParentTransferActivity starts; its result returns
            // under request code 1004.
            Globals.fundingParentCards = (ArrayList) transferListResponse.fundingCards;
            Globals.fundingToChilderensCard = (ArrayList) transferListResponse.childrensCards;
            ViewUtils.startPageForResult(null, HomeActivity.this, 1004, ParentTransferActivity.class);

        } else if (response instanceof GetSocialStatusResponse) {

            GetSocialStatusResponse statusResponse = (GetSocialStatusResponse) response;
            // When sharing is enabled the share for the saved button starts; otherwise the child
            // is shown the request alert.
            if(statusResponse.Enable) {
                SocialUtils.startSharing(this, toShareId);
            }else {
                showRequestSocialAlert(HomeActivity.this);
            }

        } else {
            super.ResponseSuccessCallBack(response);
        }
    }

    @Override
    protected void childDisplayBalanceUpdate(String balance, String currentBalance) {
        // The base class update runs first; these lines then set this header's balance texts.
        super.childDisplayBalanceUpdate(balance, currentBalance);

        txtBalance.setText(Utils.formatCurrency(balance));

        String cBalance = String.format(getString(R.string.label_current_balance), Utils.formatCurrency(currentBalance));
        txtCurrentBalance.setText(cBalance);
    }

    //异常返回
    @Override
    public void ResponseFailedCallBack(ResponseBase response) {
        // Failed locator responses still reach the listener so the page can react; a failed push
        // registration clears the stored registration; all other failures go to the base class.
        dismissWaiting();
        if (response instanceof LocatorResponse) {
            if (locationListener != null) {
                LocatorResponse lr = (LocatorResponse) response;
                locationListener.passLocatorResponse(lr);
            }
            return;
        } else if (response instanceof PushRegisterResponse) {
            pushHelper.clearRegister();
            return;
        }
        super.ResponseFailedCallBack(response);
    }

    /**
     * Offers take, choose or cancel; the tapped item is recognised by its text, so the three
     * labels must differ.
     */
    protected void selectImage() {

        final CharSequence[] items = {getResources().getString(R.string.photo_take),
                getResources().getString(R.string.photo_choose),
                getResources().getString(R.string.photo_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.photo_title));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals(getResources().getString(R.string.photo_take))) {
                    // Taking a photo needs runtime permissions first; choosing from the gallery
                    // opens the picker directly.
                    isPhotoTaken = true;
                    isPhotoFromCameraRoll = false;
                    askForPermission();
                } else if (items[which].equals(getResources().getString(R.string.photo_choose))) {
                    isPhotoFromCameraRoll = true;
                    isPhotoTaken = false;
                    openGallery();
                } else if (items[which].equals(getResources().getString(R.string.photo_cancel))) {
                    isPhotoFromCameraRoll = false;
                    isPhotoTaken = false;
                    // Cancelling here is reported as a canceled photo event, with both source
                    // flags false.
                    llEventPhotoAdded(true);
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Transfer result: the receiving card's alias id is matched against card admin numbers and
        // its balances updated; the method returns here whatever the result code.
        if (requestCode == 1004) {
            if (resultCode == RESULT_OK) {

                Bundle extras = intent.getExtras();

                if (extras != null) {
                    String newBalance = extras.getString("TransferNewBalanceTag");
                    String currentBalance = extras.getString("TransferCurrentBalanceTag");
                    FundingCard fundingCard = (FundingCard) extras.getSerializable("TransferToTag");
                    if (fundingCard != null) {
                        // Argument order is admin number, current balance, then new balance.
                        updateBalance(fundingCard.aliasId, currentBalance, newBalance);
                    }
                }
            }
            return;
        }

        // Password change result: OK sets the changed flag; any other result records the suspended
        // and invalid flags sent back, when an intent is present.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                llPasswordChanged = true;
            } else {
                llPasswordChanged = false;
                if (intent != null) {
                    llCardSuspended = intent.getBooleanExtra("Card suspended", false);
                    llPasswordInvalid = intent.getBooleanExtra("Password invalid", false);
                }
            }
        }

        // Account removal result sets the success flag, then processing continues below.
        if (requestCode == 1008) {
            if (resultCode == RESULT_OK) {
                llAccountRemoveSuccess = true;
            } else {
                llAccountRemoveSuccess = false;
            }
        }

        // Every non-OK result not handled above ends here after clearing the external wait; a
        // cancelled crop also counts as a canceled photo.
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                llEventPhotoAdded(true);
            }
            resetWaitExternal();
            return;
        }

        switch (requestCode) {
            // The camera has already written to mFileTemp through EXTRA_OUTPUT, so cropping can
            // start from that file.
            case REQUEST_CODE_CAMERA:
                startCropImage();
                break;

            case REQUEST_CODE_SELECT_FILE:
                try {
                    InputStream inputStream = getContentResolver().openInputStream(intent.getData());
                    // The picked image is copied into mFileTemp so the crop reads the same file
                    // whatever the source; if the copy throws, no crop is started.
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    Utils.copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                    startCropImage();
                } catch (Exception e) {
                    DebugLogUtil.print(e, "Error while creating temp file");
                }
                break;

            case REQUEST_CODE_CROP_IMAGE:
                llEventPhotoAdded(false);

                // CropImage returns its output path; without it the method returns before
                // setAvatar, resetWaitExternal and the base class call.
                String path = intent.getStringExtra("image-path");
                if (path == null) {
                    return;
                }

                // The avatar is redrawn from the cropped file.
                setAvatar();

                resetWaitExternal();
                break;
        }
        // Reached only with an OK result for codes other than 1004 that were not stopped earlier.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Opens the cropper on mFileTemp with a 1:1 aspect and scaling on; the result returns under
     * REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage() {
        try {
            Intent intent = new Intent(this, CropImage.class);
            intent.putExtra("image-path", mFileTemp.getPath());
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            // The external-wait flag is set before leaving for the cropper; onActivityResult
            // clears it through resetWaitExternal.
            Globals.waitExternal = true;
            startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
        } catch (ActivityNotFoundException e) {
            DebugLogUtil.print(e, "cannot open gallery");
        }
    }

    private void askForPermission() {
        // The list is rebuilt on each call: camera always, storage only when not yet granted.
        mCameraPermissions.clear();
        mCameraPermissions.add(android.Manifest.permission.CAMERA);

        if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mCameraPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // When isPermissionsGranted returns false no picture is taken here;
        // onRequestPermissionsResult calls takePicture once the CAMERA_REQUEST grant comes back.
        if (!RuntimePermission.newInstance().isPermissionsGranted(HomeActivity.this, mCameraPermissions, RuntimePermission.CAMERA_REQUEST)) {
            return;
        }
        takePicture();
    }

    /**
     * Requests fine location under LOCATION_REQUEST; this class's onRequestPermissionsResult
     * reacts only to CAMERA_REQUEST.
     */
    private void askForLocationPermission() {
        mLocationPermissions.clear();
        mLocationPermissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);

        if (!RuntimePermission.newInstance().isPermissionsGranted(HomeActivity.this, mLocationPermissions, RuntimePermission.LOCATION_REQUEST)) {
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RuntimePermission.CAMERA_REQUEST) {
            // The camera opens only when isGranted accepts the grant results for this request
            // code.
            if (RuntimePermission.newInstance().isGranted(HomeActivity.this, requestCode, grantResults)) {
                takePicture();
            }
        }
    }

    /**
     * Launches the system camera with its output aimed at mFileTemp; if no camera app is found,
     * the error is logged and nothing else happens.
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            String state = Environment.getExternalStorageState();
            // With external storage mounted, the photo goes to mFileTemp through FileProvider, and
            // the authority built here must match the provider declared for the app. Otherwise the
            // internal storage provider receives it, into the file of mFileTemp's name.
            Uri uri = Environment.MEDIA_MOUNTED.equals(state) ?
                    FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getApplicationContext().getPackageName() + ".my.package.name.provider", mFileTemp)
                    : Uri.withAppendedPath(InternalStorageContentProvider.CONTENT_URI, mFileTemp.getName());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, REQUEST_CODE_CAMERA);
            // Flags the app as waiting on an external activity; onActivityResult clears it.
            Globals.waitExternal = true;
        } catch (ActivityNotFoundException e) {
            DebugLogUtil.print(e, "cannot take picture");
        }
    }

    /**
     * Opens an image picker; the chosen image's URI returns under REQUEST_CODE_SELECT_FILE and is
     * then copied into mFileTemp.
     */
    private void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
            Globals.waitExternal = true;
        } catch (ActivityNotFoundException e) {
            DebugLogUtil.print(e, "cannot open gallery");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The home screen is the root screen, so the back button shown in the shared layout is
        // hidden.
        btnBack = (Button) findViewById(R.id.backButton);
        if (btnBack != null) {
            btnBack.setVisibility(View.GONE);
        }
        Log.e("onLifeCycle", "onStart");
    }

    /**
     * Needs two presses within two seconds to exit. Example: a press at 0 s shows the toast, a
     * press at 1.5 s ends the session and finishes; a press at 2.5 s would only show the toast
     * again.
     */
    @Override
    public void onBackPressed() {
        if (!backPress) {
            this.backPress = true;
            Toast.makeText(this, "Press back button again to exit the app.", Toast.LENGTH_SHORT).show();
        } else {
            llEventSessionEnded();
            finish();
        }
        // Every press schedules its own reset two seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPress = false;
            }
        }, 2000);
    }

    /**
     * Sends the push registration id for the signed-in user to the server; if that call fails,
     * ResponseFailedCallBack clears the registration.
     */
    @Override
    public void DeviceRegisterSuccessCallBack() {
        String username = Globals.getUser().userName;
        String RegId = pushHelper.getRegId();
        WebServiceHelper.getInstance().pushRegister(username, RegId);
    }

    // Gesture
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here leaves the down event to the normal touch handling.
        return false;
    }

    /**
     * Builds the three pages on demand; the state adapter can destroy and rebuild them, so getItem
     * reads the current Globals and activity values each time.
     */
    public static class CollectionPagerAdpater extends FragmentStatePagerAdapter {
        HomeActivity homeActivity;

        /**
         * This form leaves homeActivity null; this activity always uses the two-argument form.
         */
        public CollectionPagerAdpater(FragmentManager fm) {
            super(fm);
        }

        public CollectionPagerAdpater(FragmentManager fm, HomeActivity homeActivity) {
            super(fm);
            this.homeActivity = homeActivity;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i) {
                case PAGE_INDEX_LOCATOR:
                    fragment = new LocatorFragment();
                    ((LocatorFragment) fragment).setHomeActivity(homeActivity);
                    Bundle args = new Bundle();
                    args.putString("object", "Locator");
                    fragment.setArguments(args);
                    break;
                case PAGE_INDEX_HISOTRY:
                    HistoryListFragment histFragment = new HistoryListFragment();
                    histFragment.setHomeActivity(homeActivity);
                    // The history page reuses the activity's launch extras bundle and adds the
                    // admin number that setViewLayout stored.
                    Bundle historyArgs = homeActivity.getIntent().getExtras();
                    historyArgs.putSerializable("object", null);
                    historyArgs.putString("AdminNumberTag", homeActivity.adminNumber);
                    histFragment.setArguments(historyArgs);
                    return histFragment;
                case PAGE_INDEX_ACCOUNT:
                    fragment = new AccountFragment();
                    ((AccountFragment) fragment).setHomeActivity(homeActivity);
                    Bundle args2 = new Bundle();
                    // The settings page receives the card that is current when the page is built.
                    args2.putSerializable("object", Globals.currentCard);
                    fragment.setArguments(args2);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String name = "";
            switch (position) {
                case PAGE_INDEX_LOCATOR:
                    name = homeActivity.getResources().getString(R.string.page_locator);
                    break;
                case PAGE_INDEX_HISOTRY:
                    name = homeActivity.getResources().getString(R.string.page_history);
                    break;
                case PAGE_INDEX_ACCOUNT:
                    name = homeActivity.getResources().getString(R.string.page_settings);
                    break;
            }
            return name;
        }

        @Override
        public int getCount() {
            // Must match the three PAGE_INDEX constants used in getItem and getPageTitle.
            return 3;
        }


    }


    public int getCardSelectedIndex() {
        return cardSelectedIndex;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the detector before the views; an accepted fling is consumed and
        // never reaches the children.
        if (gestureScanner != null) {
            if (gestureScanner.onTouchEvent(ev))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    // Load the next page of transactions
    public void getMoreTrans() {
        // Advances the page counter before requesting it, so the first call after getItemData asks
        // for page 2; the result is drawn by the base class.
        llHistoryMoreSelected = true;
        curHistoryPage++;

        showWaiting(HomeActivity.this);
        WebServiceHelper.getInstance().GetTransactions(curHistoryPage, Globals.currentCard.adminNumber);
    }

    /**
     * Leaves the title unchanged when no card is current.
     */
    protected void setHomeViewTitle() {
        if (Globals.currentCard != null) {
            titleName = Globals.currentCard.firstName + " " + Globals.currentCard.lastName;
            titleText.setText(titleName);
        }
    }

    /**
     * Called with the alias id and balances from a finished transfer. The skip flag is set first
     * because setChildrenNameList below resets the spinner to position 0.
     */
    protected void updateBalance(String adminNumber, String currentBalance, String balance) {

        // Needed only when the shown card is not the first; if it is, a reset to 0 keeps it
        // selected anyway.
        if (!Globals.childrenArray.get(0).adminNumber.equalsIgnoreCase(Globals.currentCard.adminNumber)) {
            balanceUpdateOnly = true;
        }

        // The header changes only when the transfer target is the card on screen.
        if (Globals.currentCard.adminNumber.equalsIgnoreCase(adminNumber)) {
            childDisplayBalanceUpdate(balance, currentBalance);
        }

        // Only primary accounts hold a card list; the first card with a matching admin number,
        // compared ignoring case, is updated and the spinner rebuilt with the new figures.
        if (isPrimaryAccount()) {
            for (Card card : Globals.childrenArray) {
                if (card.adminNumber.equalsIgnoreCase(adminNumber)) {
                    card.balance = balance;
                    card.currentBalance = currentBalance;
                    break;
                }
            }

            setChildrenNameList();
        }
    }

    // Ask to remove the current user account
    public void showRemoveAccount() {
        // Without a signed-in user there is nothing to remove.
        if (Globals.getUser() == null) {
            return;
        }


        // Captured before the dialog so the failure message can name the same user.
        final String removeNickname = Globals.getUser().nickname;
        String format = getString(R.string.alert_remove_user_account);
        String msg = String.format(format, removeNickname);

        showCenterScreenAlert(HomeActivity.this, "", msg, getString(R.string.button_yes), getString(R.string.button_no), new CustomAlertDialog.AlertCallback() {
            @Override
            public void GetAlertButton(int buttonType) {
                // BUTTON_POSITIVE is the Yes button passed above. The user is deleted from the local store and
                // the stack is cleared back to login.
                if (buttonType == DialogInterface.BUTTON_POSITIVE) {
                    boolean success = UserModuleManager.getInstance(HomeActivity.this).delete(Globals.getUser());
                    if (success) {
                        // reset the theme option back to normal
                        Globals.setThemeOption(ThemesSetting.THEME_DEFAULT);
                        ViewUtils.startPageWithClearStack(null, HomeActivity.this, LoginActivity.class);
                    } else {
                        String f = getString(R.string.alert_remove_user_account_failed);
                        String msg = String.format(f, removeNickname);
                        showAlert(HomeActivity.this, "", msg);
                    }
                }
            }

            @Override
            public void AlertCancelled() {
            }
        }, true);
    }

    /**
     * The locator page writes the search text and the three filter flags through these accessors;
     * onFling reads them to fill LocatorActivity's extras.
     */
    public String getSearchLocation() {
        return searchLocation;
    }

    public void setSearchLocation(String searchLocation) {
        this.searchLocation = searchLocation;
    }

    public boolean isATMChecked() {
        return ATMChecked;
    }

    public void setATMChecked(boolean isChecked) {
        this.ATMChecked = isChecked;
    }

    public boolean isBranchChecked() {
        return branchChecked;
    }

    public void setBranchChecked(boolean isChecked) {
        this.branchChecked = isChecked;
    }

    public boolean isVisaLinkChecked() {
        return visaLinkChecked;
    }

    public void setVisaLinkChecked(boolean isChecked) {
        this.visaLinkChecked = isChecked;
    }

    /**
     * Switches to history only from the locator page; from settings it does nothing.
     */
    public void showHisotryTab() {
        if (mViewPager.getCurrentItem() == PAGE_INDEX_LOCATOR) {
            mViewPager.setCurrentItem(PAGE_INDEX_HISOTRY);
        }
    }

    /**
     * Reports how the photo flow ended: canceled, plus the source flags set in selectImage.
     */
    protected void llEventPhotoAdded(boolean canceled) {

        Map<String, String> attributes = new HashMap<String, String>();

        attributes.put("Cancel", LocalyticsUtils.getBooleanValue(canceled));
        attributes.put("Photo taken", LocalyticsUtils.getBooleanValue(isPhotoTaken));
        attributes.put("Camera roll", LocalyticsUtils.getBooleanValue(isPhotoFromCameraRoll));

        LocalyticsHelper.tag("Photo Added", attributes);
    }

    /**
     * Collects the page name and the session flags into one Gestures event; a missing page name is
     * sent as the NA value, and Screen expanded is always NA.
     */
    protected void llEventGestures() {

        Map<String, String> attributes = new HashMap<String, String>();

        if (llFragmentScreenName == null) {
            attributes.put("Current Screen", LocalyticsUtils.getNAString());
        } else {
            attributes.put("Current Screen", llFragmentScreenName);
        }

        attributes.put("Info viewed", LocalyticsUtils.getBooleanValue(llInfoViewed));
        attributes.put("History more selected", LocalyticsUtils.getBooleanValue(llHistoryMoreSelected));
        attributes.put("Card details changed", LocalyticsUtils.getBooleanValue(llCardDetailsChanged));
        attributes.put("Screen expanded", LocalyticsUtils.getNAString());

        LocalyticsHelper.tag("Gestures", attributes);
    }

    @Override
    protected void callLocalytics() {
        // The base class analytics hook is answered with the Gestures event.
        llEventGestures();
    }

    protected int getHistoryTextColor() {
        // Text color the history list uses for this screen.
        return getResources().getColor(R.color.text_blue);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolls are left to the pager; only flings are handled by this listener.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    public interface LocationsResponseListener {
        /**
         * Receives both successful and failed locator responses, so implementations must handle
         * either.
         */
        void passLocatorResponse(LocatorResponse lr);
    }


    public interface LocalyticsListener {
        /**
         * Called when the pager leaves the locator page.
         */
        void callLocalytics();
    }
}
