/*
 * Base fragment holding the HomeActivity reference that callers set through setHomeActivity.
 */
package com.bralevo.app.visabuxx.ui.home;

import android.support.v4.app.Fragment;

public class HomefragmentBase extends Fragment {

    protected HomeActivity homeActivity;

    public HomefragmentBase() {
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

}
