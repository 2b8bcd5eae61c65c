package com.fennofen.miotvgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.fennofen.miotvgo.phone.FootballClipPlayer;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import standin.backend.BackendServer;

/** Runs the app against the backend stand-in on a loopback port, as the start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        BackendServer.drMode = false;
    }

    @Before
    public void pointAppAtBackend() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        BackendServer.pointApp(RuntimeEnvironment.getApplication());
    }

    @Before
    public void freshGlide() throws Exception {
        // A fresh Glide, as in a fresh process: Robolectric empties the main looper between tests, so a picture whose
        // load ended as the last test did stays pending in Glide's engine, and the same picture here would wait on it.
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * Lets what the test started finish (5 s at most), so that no late AsyncTask result or picture reaches the
     * main looper while Robolectric sets up the next test, before its application exists.
     */
    @After
    public void letTasksFinish() throws Exception {
        waitUntil(() -> settled() && picturesLoaded(), 5000);
    }

    /** True when Glide has no picture load in flight (its engine's jobs leave once their results reach the main looper). */
    private static boolean picturesLoaded() {
        Object glide = ReflectionHelpers.getStaticField(com.bumptech.glide.Glide.class, "glide");
        return glide == null || ((java.util.Map<?, ?>) ReflectionHelpers.getField(
                ReflectionHelpers.getField(glide, "engine"), "jobs")).isEmpty();
    }

    /** The controller Robolectric built the activity with, to send it to the background and back as a user does. */
    public static ActivityController<?> controllerOf(Activity activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** How many of the requests the backend has had so far carry each of these texts. */
    public static long requestsTo(String... texts) {
        synchronized (backend.requests) {
            return backend.requests.stream().filter(r -> java.util.Arrays.stream(texts).allMatch(r::contains)).count();
        }
    }

    /** How many of the app's log lines so far read so. */
    public static long logged(String message) {
        return org.robolectric.shadows.ShadowLog.getLogs().stream().filter(l -> message.equals(l.msg)).count();
    }

    /** Test steps that may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Takes the steps while the backend holds its answers (e.g. the user leaves a screen before its answer comes),
     * then lets the answers come until done holds; returns the uncaught exceptions thrown meanwhile, "[]" for none.
     */
    public static String crashesAfter(Steps whileAnswersHeld, Callable<Boolean> done) throws Exception {
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            synchronized (backend) {
                whileAnswersHeld.run();
            }
            waitFor(() -> !crashes.isEmpty() || done.call());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        return crashes.toString();
    }

    /** True when no AsyncTask runs or waits and the main looper, once run, has nothing left. */
    public static boolean settled() {
        shadowOf(Looper.getMainLooper()).idle();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** For tests that skip MainLoading: AppConfig's base URLs and the host override, as it sets them from pointApp's preferences. */
    public static void pointConfigAtBackend() {
        String base = backend.getBaseUrl();
        AppConfig.apiBaseUrl = base;
        AppConfig.secureApiBaseUrl = base;
        AppConfig.apiPathUrl = base + "/streambox";
        AppConfig.securePathUrl = base + "/streambox";
        AppConfig.apiServiceUrl = base + "/streambox";
        AppConfig.sslCertificateUrl = base + "/SSL/streambox_public.cer";
        RemoteApi.hostOverride = base;
        AppConfig.playersImageUrl = RemoteApi.route(AppConfig.playersImageUrl);
    }

    /** Puts the device on wifi (at home). */
    protected static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lets the main looper and the app's background work run until the condition holds (60 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out waiting", waitUntil(condition, 60000));
    }

    /** As waitFor, for at most the given time; false when the condition still fails then. */
    private static boolean waitUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Starts the app as its users do, from the launcher, and returns the main screen it reaches. */
    public static Activity startApp() throws Exception {
        return startApp(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts MainLoading with the given intent (the launcher's, or a notification's) and returns the main screen it reaches. */
    public static Activity startApp(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(MainLoading.class, intent).setup().get();
        for (int step = 0; step < 2; step++) {
            final Activity current = activity;
            final Intent[] next = new Intent[1];
            waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // First launch: accept the consent and skip the tour, as a user would.
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog instanceof AlertDialog && dialog.isShowing()) {
                        tap(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
                    } else if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_skip) != null) {
                        tap(dialog.findViewById(R.id.tv_skip));
                    }
                    next[0] = shadowOf(current).getNextStartedActivity();
                    return next[0] != null;
                }
            });
            activity = Robolectric.buildActivity(
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        }
        return activity;
    }

    /**
     * Taps the view as a user does. It fails when a user couldn't: the view is not shown on the laid-out screen,
     * has no size, is an image with no art or a text control with no word; or when any other control on the same
     * screen (a view with a click listener) is so.
     */
    public static void tap(View view) throws Exception {
        assertNull(unseen(view), unseen(view));
        controlsShow(view.getRootView());
        view.performClick();
    }

    /** Touches the view at (x, y) as a user's finger does (down, then up), when tap's rule lets a user reach it. */
    public static void touch(View view, float x, float y) throws Exception {
        assertNull(unseen(view), unseen(view));
        controlsShow(view.getRootView());
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps a button that a user can press, once its screen is laid out (shown, with its word, and enabled), and lets the screen answer. */
    public static void press(View button) throws Exception {
        waitFor(() -> button.isLaidOut() && !button.getRootView().isLayoutRequested());
        assertTrue(button + " is disabled", button.isEnabled());
        tap(button);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Taps the list's row at the position once it is laid out, as a user does: the view with the id in it shows. */
    public static void tapRow(android.widget.ListView list, int position, int id) throws Exception {
        waitFor(() -> list.getChildCount() > position && list.getChildAt(position).isLaidOut());
        View row = list.getChildAt(position);
        assertNull(unseen(row.findViewById(id)), unseen(row.findViewById(id)));
        tapItem(list, row);
    }

    /** Taps a row of a list or grid as a user does: the row and every control on its screen pass tap's rule, then the list takes the tap. */
    public static void tapItem(android.widget.AdapterView<?> list, View row) throws Exception {
        assertNull(unseen(row), unseen(row));
        controlsShow(row.getRootView());
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Applies tap's rule to every shown view with a click listener under root (ads aside: no ad server here). */
    public static void controlsShow(View root) throws Exception {
        java.util.List<String> bad = new java.util.ArrayList<>();
        // What the app has just added lays out, and its pictures arrive, before the user taps: ten seconds at most on a busy machine.
        waitUntil(() -> {
            bad.clear();
            firstView(root, v -> {
                if (v.hasOnClickListeners() && v.isShown() && !v.getClass().getName().contains(".ads.") && unseen(v) != null) {
                    bad.add(unseen(v));
                }
                return false; // on through the whole tree
            });
            return bad.isEmpty();
        }, 10000);
        assertTrue(bad.toString(), bad.isEmpty());
    }

    /** Why a user can't see or tap the view, or null when they can. */
    public static String unseen(View v) {
        String name = (v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId()))
                + " on " + v.getContext().getClass().getSimpleName();
        for (View up = v; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (!up.isShown() || !up.isLaidOut() || up.getWidth() <= 0 || up.getHeight() <= 0) {
                return name + ": not shown with a size (" + up.getWidth() + "x" + up.getHeight() + (up == v ? ")" : " in its parent)");
            }
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() == null && v.getBackground() == null) {
            return name + ": an image with no art";
        }
        if (v instanceof TextView && !(v instanceof EditText) && !(v instanceof CompoundButton)
                && ((TextView) v).getText().toString().trim().isEmpty()) {
            return name + ": a text control with no word";
        }
        if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 0 && v.getBackground() == null) {
            return name + ": an empty group";
        }
        return null;
    }

    /** The first view under root, root included and depth first, that matches; or null. */
    public static View firstView(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = firstView(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** On either UI: C. Lim's goal row under root shows the running score, and its button plays that goal's clip. */
    public static void goalRowPlaysItsClip(Activity host, View root) throws Exception {
        View[] row = new View[1];
        waitFor(() -> (row[0] = firstView(root, v -> v instanceof TextView && "C. Lim".equals(((TextView) v).getText().toString()))) != null);
        while (row[0].findViewById(R.id.highlights_match_event_btn1) == null) {
            row[0] = (View) row[0].getParent();
        }
        assertEquals("2 : 1", ((TextView) row[0].findViewById(R.id.highlights_match_event_center_text)).getText().toString());
        tap(row[0].findViewById(R.id.highlights_match_event_btn1));
        Intent clip = nextStarted(host);
        assertEquals(backend.getBaseUrl() + "/stream/CLIP/E3.mp4", clip.getStringExtra("url"));
        assertTrue(Robolectric.buildActivity(FootballClipPlayer.class, clip).setup().get().findViewById(R.id.video_layout).isLaidOut());
    }

    /** The R21 PIN dialog that the activity shows, once it is on screen. */
    public static Dialog pinDialog(Activity host) throws Exception {
        waitFor(() -> host.getFragmentManager().findFragmentByTag("R21Dialog") != null
                && ((DialogFragment) host.getFragmentManager().findFragmentByTag("R21Dialog")).getDialog().isShowing());
        return ((DialogFragment) host.getFragmentManager().findFragmentByTag("R21Dialog")).getDialog();
    }

    /** Types a four-digit PIN into the dialog's boxes, one box at a time. */
    public static void type(Dialog d, String pin) {
        int[] boxes = {R.id.edt_pin1, R.id.edt_pin2, R.id.edt_pin3, R.id.edt_pin4};
        for (int i = 0; i < 4; i++) {
            d.findViewById(boxes[i]).requestFocus();
            ((TextView) d.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
        }
    }

    /** Waits until the activity starts another one, and returns that intent. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
