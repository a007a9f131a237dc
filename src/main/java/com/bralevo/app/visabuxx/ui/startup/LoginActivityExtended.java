/*
 * Extends the login screen so that every new-user path opens AddNewCardActivity instead of the
 * terms screen. A new-user button, an add-a-card area and the inherited registration triggers all
 * call addNewUser with request code 1001. After the base resume runs, each resume resets the
 * global account type to unknown. This screen also picks its full-screen alert layout from the
 * typed nickname and the account type.
 */
package com.bralevo.app.visabuxx.ui.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bralevo.app.visabuxx.R;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ThemesSetting;
import com.bralevo.app.visabuxx.util.ViewUtils;

public class LoginActivityExtended extends LoginActivity {

    private Button btnNewUser;
    private RelativeLayout addACardLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        btnNewUser = (Button) findViewById(R.id.btnNewUser);
        addACardLayout = (RelativeLayout) findViewById(R.id.addacardLayout);

        btnNewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewUser();
            }
        });

        addACardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewUser();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Globals.accoutType = AccountType.UNKNOWN;
    }

    /**
     * Passes an empty nickname and the typed password, as the parent's registration does; an OK
     * result for code 1001 finishes this screen.
     */
    private void addNewUser() {
        Bundle bundle = new Bundle();
        bundle.putString("NicknameTag", "");
        bundle.putString("PaswordTag", mPassword.getText().toString());
        ViewUtils.startPageForResult(bundle, LoginActivityExtended.this, 1001, AddNewCardActivity.class);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 1002 || requestCode == 1001) && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * With this override, the parent's registration triggers all go to the add-card screen: the
     * new-user dropdown entry, unknown nicknames, missing stored users and simulator option 0.
     */
    @Override
    protected void selectAccountRegister() {
        addNewUser();
    }

    /**
     * A null user gives the default theme; otherwise isBuxxAccount, not the user argument, chooses
     * between the buxx and GPR themes.
     */
    protected void setSelectUserTheme(UserItem user) {
        if (user == null)
            Globals.setThemeOption(ThemesSetting.THEME_DEFAULT);
        else if (isBuxxAccount()) {
            Globals.setThemeOption(ThemesSetting.THEME_BUXX);
        } else
           Globals.setThemeOption(ThemesSetting.THEME_GPR);
    }

    /**
     * Uses the default layout when the trimmed nickname has no stored user, and the buxx layout
     * when isBuxxAccount holds. Otherwise it uses the GPR layout only while the global account
     * type is known, and the default one if not. The local selectedUser only tests whether the
     * user exists and hides the inherited field.
     */
    @Override
    protected int getAlertFullScreenLayoutId() {
        String name = mNickname.getText().toString().trim();
        UserItem selectedUser = UserModuleManager.getInstance(this).getUser(name);
        if(selectedUser == null)
           return R.layout.alert_full_screen;
        else if(isBuxxAccount()){
            return R.layout.alert_full_screen_buxx;
        }else{
            if (Globals.accoutType != AccountType.UNKNOWN)
               return R.layout.alert_full_screen_gpr;
            else
               return R.layout.alert_full_screen;
        }
    }
}
