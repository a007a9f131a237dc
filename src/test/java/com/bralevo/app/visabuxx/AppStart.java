package com.bralevo.app.visabuxx;

import com.bralevo.app.visabuxx.ui.startup.StartupActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts the app the way its host does: Robolectric creates VisaBuxApp from the manifest, the launcher
 * StartupActivity starts and the splash timer runs; then each screen's texts are printed and commands
 * are read from standard input:
 * <pre>
 *   tap ID|TEXT        click a view (a button, a link, a list row)
 *   type ID TEXT       put text into an edit field
 *   wait [MS]          let time pass (timers, web calls); 2000 ms when no number is given
 *   back               press back
 *   quit               stop (so does the end of the input)
 * </pre>
 * Run it with start.sh, which also serves the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.launch(StartupActivity.class).idleFor(2500);
        System.out.println(app.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "tap":
                        app.tap(line.trim().substring(4));
                        break;
                    case "type":
                        app.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "wait":
                        app.idleFor(words.length > 1 ? Long.parseLong(words[1]) : 2000);
                        break;
                    case "back":
                        app.back();
                        break;
                    default:
                        System.out.println("commands: tap ID|TEXT, type ID TEXT, wait [MS], back, quit");
                        continue;
                }
                long settled = System.currentTimeMillis() + 1500; // web calls answer on worker threads
                app.waitFor(() -> System.currentTimeMillis() > settled);
            } catch (AssertionError e) {
                System.out.println(e.getMessage());
                continue;
            }
            System.out.println(app.screen());
        }
    }
}
