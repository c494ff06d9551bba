/*
 * Test helper that drives the app through Robolectric the way a user would. start builds main from
 * the launcher intent, opens the password screen main starts, types the password and hands that
 * screen's result back. After that, menu and tap send touch events to the chart view, open builds
 * whichever screen main queued next, and back returns that child's result to main. open and back
 * share the last intent, so each back must follow the open for the same child. toast and toasts
 * read what the shadow toast system recorded.
 */
package me.MelteNex.HeLuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user does: launcher start, password, menu-bar taps, child screens. */
class AppRun {
    main act;

    /** Starts main as the launcher does, with a mounted storage card, and answers the password. */
    static AppRun start(String password) {
        return start(password, android.os.Environment.MEDIA_MOUNTED);
    }

    /** A new process (no chart yet) on a device with this storage state and a device id. */
    static AppRun start(String password, String storage) {
        Context ctx = RuntimeEnvironment.getApplication();
        // m_panFlag is static, so it is cleared on every start to make the run look like a fresh
        // process with no chart.
        main.m_panFlag = false;
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(storage);
        android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a9c0e12ab77d4");
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        AppRun r = new AppRun();
        r.act = Robolectric.buildActivity(main.class, launch).setup().get();
        Activity pass = r.open();
        ((EditText) pass.findViewById(R.id.EdtPassIn)).setText(password);
        pass.findViewById(R.id.BtoOkPass).performClick();
        r.back(pass);
        return r;
    }

    View chart() { return act.getWindow().getDecorView().findViewById(android.R.id.content); }

    /** Draws the current content view as the screen shows it. */
    Bitmap draw() {
        View v = chart();
        // The bitmap takes the laid-out content view's current size; two draws can then be
        // compared with Bitmap.sameAs.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** A finger tap (down and up) at x, y on the chart view. */
    void tap(float x, float y) {
        // Events go to the first child of the content frame, the view main set as its content, in
        // that view's own coordinates.
        View v = ((android.view.ViewGroup) chart()).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps cell n (0 分析 … 4 菜单) of the menu bar. */
    void menu(int n) {
        View v = ((android.view.ViewGroup) chart()).getChildAt(0);
        draw();
        // The bar is split into five equal cells; the tap lands 10 px inside cell n and halfway
        // down Global.MyMenuHei, e.g. n = 2 on a 480 px wide view taps x = 202.
        tap(v.getWidth() / 5f * n + 10, Global.MyMenuHei / 2f);
    }

    /** Opens the next screen main started (the permission request is no screen); null when none. */
    Activity open() {
        Intent it;
        // Started intents with no component, such as the permission request, are skipped until a
        // screen intent is found or none is left.
        do it = shadowOf(act).getNextStartedActivity(); while (it != null && it.getComponent() == null);
        if (it == null) return null;
        // Kept for back, which must report the child's result against the same request intent.
        last = it;
        try {
            Class<? extends Activity> c = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, it);
            return ctl.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Intent last;

    /** Hands the finished child's result back to main, as the system does. */
    void back(Activity child) {
        org.robolectric.shadows.ShadowActivity s = shadowOf(child);
        // The result code and data are whatever the child set before it finished.
        shadowOf(act).receiveResult(last, s.getResultCode(), s.getResultIntent());
    }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** Every toast shown so far, oldest first. */
    static java.util.List<String> toasts() {
        java.util.List<String> l = new java.util.ArrayList<>();
        for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            l.add(org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(t), "text"));
        return l;
    }
}
