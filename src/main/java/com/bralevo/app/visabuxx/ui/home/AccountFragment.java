/*
 * Presents four account actions as tappable text rows and sends each tap through one shared click
 * listener to another screen, two of them started for a result. onCreateView returns null when
 * homeActivity is unset, so setHomeActivity must run before the view is built. On detach it
 * reports an analytics event that combines the remove-account flag kept here with password and
 * card flags read from the host HomeActivity.
 */
package com.bralevo.app.visabuxx.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.localytics.LocalyticsHelper;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.help.HelpActivity;
import com.bralevo.app.visabuxx.ui.password.ChangePasswordActivity;
import com.bralevo.app.visabuxx.ui.settings.RemoveAccountListActivity;
import com.bralevo.app.visabuxx.ui.settings.SettingsActivity;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountFragment extends HomefragmentBase {

    static public final String CARD_OBJECT = "object";
    /**
     * Set true only when the remove-account row is tapped and never reset here, so every later tag
     * from this instance reports it as viewed.
     */
    boolean llAccountRemoveViewed;

    TextView helpCenter ;
    TextView accountSettings ;
    TextView changePassword ;
    TextView removeAccount ;

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Runs on every detach, so one analytics event is sent each time the fragment leaves its
        // activity.
        tagLocalytics();
    }

    private View.OnClickListener clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.help_center) {
                ViewUtils.startPage(null, getActivity(), HelpActivity.class);
            }
            else if (v.getId() == R.id.settings) {

                Bundle data = new Bundle();
                // Passes the card index selected in the host so settings opens for that same card.
                data.putInt("CardSelectIndexTag", homeActivity.getCardSelectedIndex());

                ViewUtils.startPage(data, getActivity(), SettingsActivity.class);
            }
            else if (v.getId() == R.id.change_password) {
                // Request code 1002 is what a result handler must match to tell this flow's result
                // apart from the remove-account flow's 1008.
                ViewUtils.startPageForResult(null, getActivity(), 1002, ChangePasswordActivity.class);
            }
            else if (v.getId() == R.id.remove_account) {
                llAccountRemoveViewed = true;
                ViewUtils.startPageForResult(null, getActivity(), 1008, RemoveAccountListActivity.class);
            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without the host reference the settings click and tagging cannot read host state, so no
        // view is built.
        if (homeActivity == null)
            return null;
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);

        helpCenter = (TextView)rootView.findViewById(R.id.help_center);
        accountSettings = (TextView)rootView.findViewById(R.id.settings);
        changePassword = (TextView)rootView.findViewById(R.id.change_password);
        removeAccount = (TextView)rootView.findViewById(R.id.remove_account);

        helpCenter.setOnClickListener(clicked);
        accountSettings.setOnClickListener(clicked);
        changePassword.setOnClickListener(clicked);
        removeAccount.setOnClickListener(clicked);

        return rootView;
    }

    public void tagLocalytics() {
        if (homeActivity == null)
            return;

        // Any exception while building or sending the event is only logged, so an analytics
        // failure never interrupts detaching.
        try {
            Map<String,String> values = new HashMap<String,String>();
            values.put("Password changed", LocalyticsUtils.getBooleanValue(homeActivity.llPasswordChanged));
            values.put("Account remove viewed", LocalyticsUtils.getBooleanValue(llAccountRemoveViewed));
            values.put("Account remove success", LocalyticsUtils.getBooleanValue(homeActivity.llAccountRemoveSuccess));

            values.put("Card suspended", LocalyticsUtils.getBooleanValue(homeActivity.llCardSuspended));
            values.put("Password invalid", LocalyticsUtils.getBooleanValue(homeActivity.llPasswordInvalid));
            LocalyticsHelper.tag("General Settings", values);
        } catch (Exception ex) {
            DebugLogUtil.print(ex);
        }
    }
}
