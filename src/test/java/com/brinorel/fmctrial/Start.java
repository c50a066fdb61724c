/*
 * Runs MainActivity under Robolectric from the words of the input system property, one step at a
 * time, and prints a line after each step. Every step idles the main looper before it reports, so
 * that work posted by a tap, a click or a resume has run. The static helpers here are also used by
 * MainActivityTest.
 */
package com.brinorel.fmctrial;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, with Robolectric as the host: launches MainActivity, plays the words of -Dinput
 * (tap, wait, x, buy, resume; each may be followed by a count) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Only built here; start() runs setup, so the activity is created when the test starts.
     */
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    /**
     * Index into the Ads log, so that each report prints only the messages logged since the one
     * before.
     */
    int logsSeen;

    @Test
    public void start() {
        controller.setup();
        report("start");
        // With no input, split gives one empty word, which plays nothing but still prints a
        // report.
        String[] words = System.getProperty("input", "").trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            // A numeric word after a word is that word's count and is consumed by ++i: "tap 10
            // wait" plays tap ten times, then wait once.
            int times = i + 1 < words.length && words[i + 1].matches("\\d+") ? Integer.parseInt(words[++i]) : 1;
            for (int n = 0; n < times; n++) {
                play(word);
            }
        }
    }

    static List<AlertDialog> showing() {
        List<AlertDialog> list = new ArrayList<>();
        // getShownDialogs also keeps dialogs that have been closed, hence the isShowing() filter;
        // the cast expects every shown dialog to be an AlertDialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) list.add((AlertDialog) d);
        }
        return list;
    }

    static void tap(View v) {
        // Both events land at (1, 1), and only the down reaches the activity's touch hook.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** One at a time: a tick that a second runs posts the next. */
    static void waitSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** As a finger would: a disabled button does nothing. */
    static void press(int which) {
        List<AlertDialog> dialogs = showing();
        // The last dialog in the list is the newest one, so the press goes to the top dialog.
        Button b = dialogs.get(dialogs.size() - 1).getButton(which);
        if (b.isEnabled()) b.performClick();
        // Idling runs the handlers that the click posted, so callers see the dialog closed or the
        // intent started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void play(String word) {
        // A tap only when no dialog is open, and x or buy only when one is; otherwise the word
        // just idles and reports.
        if (word.equals("tap") && showing().isEmpty()) {
            tap(controller.get().findViewById(com.brinorel.fmclibrary.R.id.render));
        } else if (word.equals("wait")) {
            waitSeconds(1);
        } else if (word.matches("x|buy") && !showing().isEmpty()) {
            press(word.equals("x") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
        } else if (word.equals("resume")) {
            controller.pause().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
        report(word);
    }

    void report(String word) {
        List<AlertDialog> dialogs = showing();
        String line = word + ": " + dialogs.size() + " trial dialog(s)";
        if (!dialogs.isEmpty()) {
            AlertDialog top = dialogs.get(dialogs.size() - 1);
            line += ", top " + shadowOf(top).getTitle();
            for (Button b : new Button[] {top.getButton(AlertDialog.BUTTON_POSITIVE), top.getButton(AlertDialog.BUTTON_NEGATIVE)}) {
                line += " [" + b.getText() + (b.isEnabled() ? " enabled]" : " disabled]");
            }
        }
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // reported once.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        if (started != null) line += "; started " + started.getAction() + " " + started.getData();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ads");
        for (; logsSeen < logs.size(); logsSeen++) line += "; ads: " + logs.get(logsSeen).msg;
        System.out.println(line);
    }
}
