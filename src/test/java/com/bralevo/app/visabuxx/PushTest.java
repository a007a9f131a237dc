package com.bralevo.app.visabuxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.ui.home.HomeActivity;
import com.bralevo.app.visabuxx.ui.startup.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public BackendRule backend = new BackendRule();

    public static AppDriver login(String nickname, String userName, String password) {
        Application app = RuntimeEnvironment.getApplication();
        UserModuleManager.getInstance(app).add(new UserItem(userName, nickname, "", "", ""));
        AppDriver app1 = AppDriver.launch(LoginActivity.class);
        ((android.widget.TextView) app1.view("txtNickname")).setText(nickname);
        app1.type("txtPassword", password).tap("btnLogin");
        assertTrue(app1.waitFor(() -> app1.current() instanceof HomeActivity));
        return app1;
    }

    @Test
    public void afterLoginTheServerHoldsTheDeviceRegistration() {
        AppDriver app = login("Dana", "dana.parker", "Parent1");
        assertTrue(app.waitFor(() -> !backend.state().pushRegistrations("dana.parker").isEmpty()));
        assertEquals("dana.parker", backend.state().pushRegistrations("dana.parker").get(0).accountNo);
    }
}
