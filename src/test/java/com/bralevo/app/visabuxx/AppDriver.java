package com.bralevo.app.visabuxx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens the way Android does under Robolectric: every activity that a screen starts is
 * created and shown, a finished one is removed and its result handed back to the one below it, which started it.
 */
public final class AppDriver {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public static AppDriver launch(Class<? extends Activity> launcher) {
        return new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), launcher));
    }

    /** Starts a screen from an intent, over the screens already open. */
    public AppDriver start(Intent intent) {
        open(intent);
        return follow();
    }

    /** The screen in front. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Opens the activities that were started and closes the finished ones, until nothing changes. */
    public AppDriver follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                open(next);
                changed = true;
            }
            for (ActivityController<? extends Activity> c : stack.toArray(new ActivityController[0])) {
                if (c.get().isFinishing()) {
                    close(c);
                    changed = true;
                }
            }
        }
        return this;
    }

    /** Lets time pass on the main looper (timers such as the splash's) and follows what it starts. */
    public AppDriver idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return follow();
    }

    /** Waits, for at most ten seconds, until the condition holds; web calls answer on worker threads. */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            follow();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** A view of the screen in front, or of the dialog over it, by its id name, or else by its text. */
    public View view(String idOrText) {
        for (View root : roots()) {
            View found = find(root, idOrText);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view '" + idOrText + "' on " + screen());
    }

    /** The text of a view of the screen or its dialog, by id name. */
    public String text(String id) {
        return String.valueOf(((TextView) view(id)).getText());
    }

    /** Waits, as waitFor does, until the view with this id name is shown with this text. */
    public boolean waitForText(String id, String text) {
        return waitFor(() -> {
            try {
                return text(id).equals(text);
            } catch (AssertionError notShownYet) {
                return false;
            }
        });
    }

    public AppDriver tap(String idOrText) {
        View v = view(idOrText);
        if (!v.performClick() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        return follow();
    }

    public AppDriver type(String id, String text) {
        ((EditText) view(id)).setText(text);
        return this;
    }

    public AppDriver back() {
        current().onBackPressed();
        return follow();
    }

    /** The texts a person sees: the screen's name, then each shown text with its view's id name. */
    public String screen() {
        StringBuilder out = new StringBuilder("[" + current().getClass().getSimpleName() + "]\n");
        for (View root : roots()) {
            texts(root, out);
        }
        return out.toString();
    }

    private void open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | RuntimeException e) {
            return; // another app's screen (dialer, browser, mail): recorded by Robolectric, not run here
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // An open instance of the class and the screens above it close, without results.
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().getClass() == cls) {
                    while (stack.peek() != c) {
                        stack.pop().pause().stop().destroy();
                    }
                    stack.pop().pause().stop().destroy();
                    break;
                }
            }
        }
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    private void close(ActivityController<? extends Activity> c) {
        Activity finished = c.get();
        ActivityController<? extends Activity> starter = null;
        for (Iterator<ActivityController<? extends Activity>> i = stack.iterator(); i.hasNext(); ) {
            if (i.next() == c) {
                starter = i.hasNext() ? i.next() : null;
                break;
            }
        }
        stack.remove(c);
        c.pause().stop().destroy();
        if (starter != null) {
            Activity below = starter.get();
            Intent request = finished.getIntent();
            try {
                shadowOf(below).receiveResult(request, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a request code
            }
            if (!below.isFinishing() && stack.peek() == starter) {
                starter.resume();
            }
        }
    }

    private Iterable<View> roots() {
        Deque<View> roots = new ArrayDeque<>();
        roots.push(current().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.push(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    private static View find(View v, String idOrText) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (idOrText.equals(idName(v)) || (v instanceof TextView && idOrText.equals(String.valueOf(((TextView) v).getText())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), idOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = idName(v);
            out.append("  ").append(id == null ? "" : id + ": ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
