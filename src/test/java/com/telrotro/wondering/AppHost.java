package com.telrotro.wondering;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrotro.wondering.core.AppConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the app under Robolectric as Android would. Robolectric makes MEApplication
 * from the manifest; launch() resolves the launcher activity from the manifest's MAIN/LAUNCHER
 * filter and starts it, and settle() plays the activity manager for the activities the app then
 * starts and finishes (one task, a back stack, results handed back to the caller).
 * main() runs Boot: the backend stand-in, the API host set to it, the launch; it prints the
 * visible texts of the first screen and writes target/first-screen.png. LauncherTest drives the
 * same host.
 */
public class AppHost {

    /** The screen the host gives the app: a phone (Robolectric's default is smaller). */
    public static final String SCREEN = "w360dp-h640dp-xhdpi";

    /** A settle() round that goes on this long is taken as a loop of starts. */
    private static final int MAX_ROUNDS = 50;

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        /** Past onStart (an activity that finishes in onCreate never gets there). */
        boolean started;
        boolean resumed;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** What system screens hand back, by intent action (answer()). */
    private final Map<String, Intent> answers = new HashMap<String, Intent>();
    /** The back stack, the top last. */
    private final List<Entry> stack = new ArrayList<Entry>();
    /** Any activity of this run: the started-activity record is global, read through its shadow. */
    private ShadowActivity anyShadow;

    /**
     * A new run takes clicks: ButterKnife's click debounce is static and opens again only by a post
     * to the main looper, which an earlier test may have ended before it ran.
     */
    public AppHost() {
        try {
            SectionPreviewTest.allowClicks();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity as a launcher would and settles; returns the top activity. */
    public Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        if (launcher == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        intent.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(intent, -1);
        return settle();
    }

    /** Starts an activity with the intent its caller builds, and settles; returns the top activity. */
    public Activity start(Intent intent) {
        open(intent, -1);
        return settle();
    }

    /** The data a system screen (a picker, the camera) hands back when started with this action. */
    public void answer(String action, Intent data) {
        answers.put(action, data);
    }

    /**
     * A system screen answers its caller at once: RESULT_OK with its data, else cancelled. Like the
     * camera and the cropper, it writes the picture (the data's file) where EXTRA_OUTPUT asks.
     */
    private void answer(ShadowActivity.IntentForResult start) {
        Intent data = answers.get(start.intent.getAction());
        Uri output = start.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (data != null && data.getData() != null && output != null) {
            try {
                Files.copy(new File(data.getData().getPath()).toPath(), new File(output.getPath()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (start.requestCode >= 0) {
            shadowOf(top()).receiveResult(start.intent,
                    data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        }
    }

    /** Robolectric's microphone gives silence in real time (16-bit mono at 44.1 kHz), not at once. */
    public static void silentMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes * 1000L / 88200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }

    /** The resumed activity, null once the task is empty. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /**
     * Runs the main looper, then opens the activities started meanwhile and closes the finished
     * ones, until nothing changes. Returns the top activity.
     */
    public Activity settle() {
        for (int round = 0; round < MAX_ROUNDS; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
            ShadowActivity.IntentForResult next;
            while ((next = anyShadow.getNextStartedActivityForResult()) != null) {
                started.add(0, next); // the record hands the latest out first
            }
            for (ShadowActivity.IntentForResult start : started) {
                if (start.intent.getComponent() == null) {
                    answer(start);
                } else {
                    open(start.intent, start.requestCode);
                }
            }
            boolean closed = closeFinished();
            if (started.isEmpty() && !closed) {
                return top();
            }
        }
        throw new IllegalStateException("activities keep starting: " + stack.size() + " on the stack");
    }

    /** The visible texts of the top activity's window, in view-tree order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<String>();
        Activity top = top();
        if (top != null) {
            collectTexts(top.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Settles until the condition holds; the backend answers on other threads (10 s at most). */
    public void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            settle();
        }
        assertTrue("shown: " + visibleTexts(), condition.call());
    }

    /** As waitUntil, but the main looper's clock runs too, 100 ms a round (fades, delayed posts). */
    public void runUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
        assertTrue("shown: " + visibleTexts(), condition.call());
    }

    /** Settles until the top screen shows all the texts (10 s at most). */
    public void waitForTexts(final String... texts) throws Exception {
        waitUntil(() -> visibleTexts().containsAll(Arrays.asList(texts)));
    }

    /** A finger's down, move or up at the view's top left corner, then settles. */
    public void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        settle();
    }

    /** A finger held on the view for so many milliseconds of real time (a recording button), settling meanwhile. */
    public void hold(View view, long millis) throws InterruptedException {
        touch(view, MotionEvent.ACTION_DOWN);
        long released = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < released) {
            Thread.sleep(20);
            settle();
        }
        touch(view, MotionEvent.ACTION_UP);
    }

    /** Where the view shows on the screen, whole (no parent or screen edge cuts it); null if it doesn't. */
    public static Rect shownWhole(View view) {
        Rect shown = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth()
                && shown.height() == view.getHeight() ? shown : null;
    }

    /** Draws the top activity's window (native graphics mode) and writes it as a PNG. */
    public void screenshot(File png) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /** Android's order: the one below pauses, the new one comes up, then the one below stops. */
    private void open(Intent intent, int requestCode) {
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class for " + intent, e);
        }
        Entry entry = new Entry(Robolectric.buildActivity(type, intent), intent, requestCode);
        stack.add(entry);
        anyShadow = shadowOf(entry.activity());
        entry.controller.create();
        if (entry.activity().isFinishing()) {
            return; // finished in onCreate: closeFinished destroys it, never shown
        }
        entry.controller.start().postCreate(null).resume().visible();
        entry.started = true;
        entry.resumed = true;
        if (below != null && !below.stopped && !below.activity().isFinishing()) {
            below.controller.saveInstanceState(new Bundle()).stop();
            below.stopped = true;
        }
    }

    /**
     * Removes the finished activities. A finished top hands its result to the one below, which
     * comes back (restart, result, resume) before the finished one stops.
     */
    private boolean closeFinished() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (!entry.activity().isFinishing()) {
                continue;
            }
            closed = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (entry.resumed) {
                entry.controller.pause();
                entry.resumed = false;
            }
            Entry below = wasTop && i > 0 ? stack.get(i - 1) : null;
            if (below != null && !below.activity().isFinishing()) { // a finishing one closes in its turn
                if (below.stopped) {
                    below.controller.restart();
                    below.stopped = false;
                }
                if (entry.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(entry.activity());
                    shadowOf(below.activity()).receiveResult(entry.intent, finished.getResultCode(),
                            finished.getResultIntent());
                }
                below.controller.resume();
                below.resumed = true;
            }
            if (entry.started && !entry.stopped) {
                entry.controller.stop();
            }
            entry.controller.destroy();
        }
        return closed;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The start as one Robolectric run: a phone screen, native graphics. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = SCREEN)
    public static class Boot {
        @Test
        public void start() throws Exception {
            BackendServer server = new BackendServer().start();
            try {
                AppConfig.setApiHost(server.getBaseUrl());
                AppHost host = new AppHost();
                Activity first = host.launch();
                File png = new File("target/first-screen.png").getAbsoluteFile();
                host.screenshot(png);
                List<String> texts = host.visibleTexts();
                System.out.println("First screen: " + first.getClass().getName() + ", "
                        + texts.size() + " visible texts");
                for (String text : texts) {
                    System.out.println("  " + text);
                }
                System.out.println("Screenshot: " + png);
            } finally {
                server.stop();
            }
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Boot.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The app's looper and pool threads never end on their own.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
