/*
 * Drives the app under Robolectric from the command line and prints what each screen shows. main
 * hands its arguments to the test run through a system property, and run starts the named or
 * launcher Activity, replays each step and prints the front screen. A stack of activity
 * controllers stands for the back stack: start pauses the top and pushes the new screen, follow
 * pops finished screens and restarts the one beneath, and front reads the top. waitFor moves the
 * main looper in 100 ms slices and calls follow in each, so screens that clicks or timers open get
 * built.
 */
package renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric, as a launcher (or {@code am start}) would, and plays the user's
 * fingers and eyes. Arguments: an optional Activity class name, then steps:
 * {@code click:ID}, {@code type:ID=TEXT}, {@code row:ID=N}, {@code back}, {@code wait:MS}.
 * The screen in front is printed after the start and after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    private static String[] args = new String[0];
    /**
     * The top is the screen in front; front, find and print need it non-empty, which the first
     * start in run ensures before any of them is called.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public static void main(String[] argv) {
        // a system property reaches the copy of this class that Robolectric's class loader runs
        System.setProperty("runapp.args", String.join("\n", argv));
        Result result = JUnitCore.runClasses(RunApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String given = System.getProperty("runapp.args", "");
        // An empty property yields no arguments, because splitting "" would give one empty step
        // that step() rejects as unknown.
        args = given.isEmpty() ? new String[0] : given.split("\n");
        int first = 0;
        Intent intent;
        // Only a first argument with no colon that is not "back" names an Activity, e.g.
        // "com.example.Main"; "click:ok" or "back" is a step, and the launcher intent is used.
        if (args.length > 0 && !args[0].contains(":") && !args[0].equals("back")) {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), args[0]);
            first = 1;
        } else {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        }
        try {
            start(intent);
        } catch (ClassNotFoundException e) {
            System.out.println(intent.getComponent().getClassName()
                    + " is not in the build: pom.xml excludes it (see README.md)");
            // Returning here ends the run without a test failure, so main exits with 0.
            return;
        }
        waitFor(500);
        print("start");
        for (String step : Arrays.copyOfRange(args, first, args.length)) {
            step(step);
            waitFor(500);
            print(step);
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        // An unknown name throws ClassNotFoundException, which run reports; a class that is no
        // Activity fails asSubclass instead.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            // The old front is paused and stopped but kept, so a later back can restart it.
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    private void step(String step) throws Exception {
        // Example: "type:search=hi=you" gives verb type, rest "search=hi=you", id search and value
        // "hi=you", since only the first '=' splits; "back" gives an empty rest.
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String rest = step.substring(verb.length()).replaceFirst("^:", "");
        String id = rest.contains("=") ? rest.substring(0, rest.indexOf('=')) : rest;
        String value = rest.contains("=") ? rest.substring(rest.indexOf('=') + 1) : "";
        switch (verb) {
            case "click":
                find(id).performClick();
                break;
            case "type":
                ((TextView) find(id)).setText(value);
                break;
            case "row":
                AdapterView<?> list = (AdapterView<?>) find(id);
                int n = Integer.parseInt(value);
                // A ListView has no row views until populateItems lays them out; children count
                // from the first visible row, so row 5 with row 2 on top is child 3.
                shadowOf(list).populateItems();
                list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
                break;
            case "back":
                front().onBackPressed();
                break;
            case "wait":
                // wait reads rest, not value, so "wait:250" works; waitFor rounds up to whole
                // slices, giving 300 ms.
                waitFor(Long.parseLong(rest));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private View find(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        // A showing dialog is searched first, so its view wins over one with the same id behind
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        view = view != null ? view : front().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + name + " on screen");
        }
        return view;
    }

    private Activity front() {
        return stack.peek().get();
    }

    /** Lets the main looper run through the given time, and background threads run beside it. */
    private void waitFor(long ms) throws Exception {
        // Each slice sleeps 10 ms of real time so background threads can progress, then moves the
        // looper clock 100 ms; waitFor(500) is five slices.
        for (long done = 0; done < ms; done += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
    }

    /** Brings forward what the screen in front started, and drops finished screens. */
    private void follow() throws ClassNotFoundException {
        // getNextStartedActivity removes what it returns, so each started intent is handled once,
        // and only one per slice.
        Intent next = shadowOf(front()).getNextStartedActivity();
        if (next != null) {
            // Intents without a component, such as share or mail, leave the app and are only
            // printed.
            if (next.getComponent() != null) {
                start(next);
            } else {
                System.out.println("[started outside the app] " + next);
            }
        }
        // The bottom screen is never popped, so front always has one; a finishing bottom screen is
        // printed with "(finishing)".
        while (stack.size() > 1 && front().isFinishing()) {
            stack.pop().pause().stop().destroy();
            stack.peek().restart().resume();
        }
    }

    private void print(String step) {
        System.out.println("=== after " + step + ": " + front().getClass().getName()
                + (front().isFinishing() ? " (finishing)" : ""));
        printView(front().getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog");
            printView(dialog.getWindow().getDecorView(), "");
        }
        // The latest toast stays reported after later steps until another toast replaces it.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("--- last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void printView(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printView(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
