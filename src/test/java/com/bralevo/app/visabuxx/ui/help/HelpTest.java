/*
 * Drives the help screens reached from the login screen's help link and checks where each entry
 * leads. FAQ lists open numbered asset pages, and a link inside a FAQ page either starts a dial
 * intent or opens the in-app web screen. The customer-care, about and forgot-password entries
 * start their own screens. Each test builds its own screen stack through helpFromLogin, so no test
 * relies on another's state. Resource and asset lookups go through the Robolectric application
 * held in app.
 */
package com.bralevo.app.visabuxx.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.AppDriver;
import com.bralevo.app.visabuxx.ui.password.PasswordCardNumberActivity;
import com.bralevo.app.visabuxx.ui.registration.WebContentActivity;
import com.bralevo.app.visabuxx.ui.startup.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts here, on the help screen opened from the login screen's help link, without
     * logging in.
     */
    private static AppDriver helpFromLogin() {
        return AppDriver.launch(LoginActivity.class).tap("txtLinkHelp");
    }

    private static WebView faqPage(AppDriver screen) {
        return (WebView) screen.view("faq_info");
    }

    @Test
    public void anFaqEntryOpensItsPage() {
        AppDriver screen = helpFromLogin().tap("faq").tap("faq_select_buxx");
        // Picks the third Buxx FAQ entry by its text; the page loaded is "faq" plus the zero-based
        // index, so index 2 gives faq2.html.
        screen.tap(app.getResources().getStringArray(R.array.list_faq_buxx)[2]);
        assertTrue(screen.current() instanceof FaqDetailsActivity);
        assertEquals("file:///android_asset/faq2.html", shadowOf(faqPage(screen)).getLastLoadedUrl());

        // The two backs return from the detail page and the Buxx list to the FAQ chooser; index 1
        // of the GPR list then gives faqgpr1.html.
        screen.back().back().tap("faq_select_gpr").tap(app.getResources().getStringArray(R.array.list_faq_gpr)[1]);
        assertEquals("file:///android_asset/faqgpr1.html", shadowOf(faqPage(screen)).getLastLoadedUrl());
    }

    @Test
    public void everyFaqEntryHasAnAssetPage() throws Exception {
        // Order matters here, because lists[0] pairs with prefixes[0] and lists[1] pairs with
        // prefixes[1].
        String[][] lists = {app.getResources().getStringArray(R.array.list_faq_buxx),
                app.getResources().getStringArray(R.array.list_faq_gpr)};
        String[] prefixes = {"faq", "faqgpr"};
        for (int l = 0; l < 2; l++) {
            for (int i = 0; i < lists[l].length; i++) {
                // Opening throws if an asset is missing, which fails the test, so a list of n
                // entries needs pages 0 to n-1; three Buxx entries, for example, need faq0 to
                // faq2.
                app.getAssets().open(prefixes[l] + i + ".html").close();
            }
        }
    }

    @Test
    public void faqLinksDialCustomerCareOrOpenWebContent() {
        AppDriver screen = helpFromLogin().tap("faq").tap("faq_select_buxx");
        screen.tap(app.getResources().getStringArray(R.array.list_faq_buxx)[0]);
        WebView page = faqPage(screen);

        // Calls the page's client directly, as a tapped link would; a tel link must become
        // ACTION_DIAL with the phone_NFCU string as its data.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:18005550100");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(app.getString(R.string.phone_NFCU), dial.getData().toString());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.com/buxx/transfer");
        // follow moves the driver to the activity the web link started, here the in-app web
        // content screen.
        screen.follow();
        assertTrue(screen.current() instanceof WebContentActivity);
        assertEquals("https://www.example.com/buxx/transfer", shadowOf((WebView) screen.view("web_content")).getLastLoadedUrl());
    }

    @Test
    public void callCustomerCareDialsTheProgramsNumberAndIsRecordedAsACall() {
        AppDriver screen = helpFromLogin();
        HelpActivity help = (HelpActivity) screen.current();
        screen.tap("call_customercare");
        // The tap records the choice in the help center summary as "Yes", while FAQ viewing stays
        // "No".
        assertEquals("Yes", help.helpCenterSummary.getCalledCustomerCare());
        assertEquals("No", help.helpCenterSummary.getFAQsViewed());

        // The program's own number is then dialed, so the dial data must equal the phone_gpr
        // string.
        screen.view("callcare_gpr").performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(app.getString(R.string.phone_gpr), dial.getData().toString());
    }

    @Test
    public void aboutShowsTheVersionAndTheDisclaimer() {
        AppDriver screen = helpFromLogin().tap("about");
        // The expected text is the about_software_version format filled with the version name this
        // build is expected to carry.
        assertEquals(String.format(app.getString(R.string.about_software_version), "2.0.7"),
                ((TextView) screen.view("software_version")).getText().toString());
        screen.tap("disclaimer");
        assertTrue(screen.current() instanceof DisclaimerActivity);
    }

    @Test
    public void forgotPasswordWhenLoggedOutOpensThePasswordReset() {
        AppDriver screen = helpFromLogin().tap("forgot_password");
        assertTrue(screen.current() instanceof PasswordCardNumberActivity);
    }
}
