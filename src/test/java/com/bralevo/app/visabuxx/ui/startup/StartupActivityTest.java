/*
 * Launches the startup screen twice in one test. The same call opens WhatsNewActivity the first
 * time and LoginActivityExtended the second, so the first launch leaves state that the second one
 * reads.
 */
package com.bralevo.app.visabuxx.ui.startup;

import static org.junit.Assert.assertEquals;

import com.bralevo.app.visabuxx.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void launcherShowsWhatsNewOnFirstRunAndLoginOnTheNext() {
        // Each launch idles for 2500 before the check, which gives the startup screen time to move
        // on to the next activity.
        AppDriver first = AppDriver.launch(StartupActivity.class).idleFor(2500);
        assertEquals(WhatsNewActivity.class, first.current().getClass());

        AppDriver next = AppDriver.launch(StartupActivity.class).idleFor(2500);
        assertEquals(LoginActivityExtended.class, next.current().getClass());
    }
}
