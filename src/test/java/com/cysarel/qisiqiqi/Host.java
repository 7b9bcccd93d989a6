package com.cysarel.qisiqiqi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cysarel.qisiqiqi.stubs.StubServer;
import com.obsalio.app.login.BaseSdkFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part under Robolectric: runs the main looper while the stand-in servers answer on
 * other threads, and creates each activity the app starts.
 */
public final class Host {

    /** A stand-in route that fails, so the server answers HTTP 500. */
    public static final StubServer.Route SERVER_ERROR = new StubServer.Route() {
        @Override
        public String answer(StubServer.Request request) {
            throw new IllegalStateException("server error");
        }
    };

    /** The activities next() has created and not yet destroyed. */
    private static final List<ActivityController<?>> CREATED = new ArrayList<ActivityController<?>>();

    private Host() {
    }

    /**
     * Starts the stand-in servers, and tells the libraries that look at the VM's name (Retrofit hands its
     * callbacks to the main thread only on Android) that they run on Android, as under Robolectric they do.
     */
    public static StubServer start() throws IOException {
        System.setProperty("java.vm.name", "Dalvik");
        return StubServer.start();
    }

    /** The player allows each permission the SDKs ask for. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the main looper, and lets time pass, until the condition holds (ten seconds at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Lets this much time pass on the main looper. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next activity the app starts, and creates, starts and resumes it. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        return next(type, null).get();
    }

    /** As next(type), pausing the activity under it (if any) once it is started, as Android does. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> next(Class<T> type, ActivityController<?> under)
            throws Exception {
        final Intent[] started = new Intent[1];
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        if (under != null) {
            under.pause();
        }
        Class<?> actual = Class.forName(started[0].getComponent().getClassName());
        if (!type.isAssignableFrom(actual)) {
            throw new AssertionError("started " + actual.getName() + ", not " + type.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity((Class<T>) actual, started[0]).setup();
        CREATED.add(controller);
        idle(0);
        return controller;
    }

    /**
     * Waits for the next activity the app starts over the one in front, which pauses as on Android; once that
     * activity finishes, the one under it resumes before the finished one is stopped and destroyed.
     */
    public static <T extends Activity> void over(Activity under, Class<T> type) throws Exception {
        ActivityController<?> below = controllerOf(under);
        final ActivityController<T> above = next(type, below);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return above.get().isFinishing();
            }
        });
        above.pause();
        below.resume();
        above.stop().destroy();
        CREATED.remove(above);
        idle(0);
    }

    private static ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : CREATED) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError(activity + " was not created by next()");
    }

    /** Takes each activity created by next() that has finished through pause, stop and destroy, as Android does. */
    public static void closeFinished() {
        for (Iterator<ActivityController<?>> it = CREATED.iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                it.remove();
            }
        }
    }

    /**
     * Plays the part of the WebView, which does not load pages under Robolectric: fetches the page it was told to
     * load and, if the page moves on (a refresh to another address), hands that address to its WebViewClient.
     * @return the page
     */
    public static String browse(WebView view) throws IOException {
        ShadowWebView web = shadowOf(view);
        String page = new Scanner(new URL(web.getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher next = Pattern.compile("url=([^\"]+)\"").matcher(page);
        if (next.find()) {
            web.getWebViewClient().shouldOverrideUrlLoading(view, next.group(1));
        }
        return page;
    }

    /** How many SDK pages the activity's fragment manager holds. */
    public static int pages(FragmentActivity activity) {
        int pages = 0;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            pages += page instanceof BaseSdkFragment && page.isAdded() ? 1 : 0;
        }
        return pages;
    }

    /** The texts a view and its children show, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.length() == 0) {
                shown = ((TextView) view).getHint();
            }
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
