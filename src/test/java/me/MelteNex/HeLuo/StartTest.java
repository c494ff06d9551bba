/*
 * Robolectric tests of start-up and of main's chart view: the start password, the storage
 * permission request and its answers, the drawn screen, the lock icon and exit by Back.
 * AppRun.start answers the password dialog with the given text. The drawing tests render main with
 * app.draw and count pixels by colour in fixed regions. count is the shared pixel test, and lock
 * and tapLock both place the lock icon at the right edge, one and a half menu heights down.
 */
package me.MelteNex.HeLuo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /** Pixels in [l,r) x [t,b) that pass the test: 0 any ink (not white), 1 green, 2 red. */
    private static int count(Bitmap bmp, int l, int t, int r, int b, int kind) {
        int n = 0;
        for (int y = t; y < b; y++)
            for (int x = l; x < r; x++) {
                int c = bmp.getPixel(x, y), R = Color.red(c), G = Color.green(c), B = Color.blue(c);
                // Kind 0 counts any non-white pixel; kind 1 needs green above both other channels
                // by more than 40, kind 2 red by more than 60, so (200,100,100) counts as red
                // since 200 > 160, but (130,100,100) does not.
                if (kind == 0 ? c != Color.WHITE : kind == 1 ? G > R + 40 && G > B + 40 : R > G + 60 && R > B + 60) n++;
            }
        return n;
    }

    /** Green (unlocked) or red (locked) lock icon pixels on the drawn chart view. */
    private static int lock(AppRun app, int kind) {
        Bitmap b = app.draw();
        // The lock box is the rightmost twentieth of the width and a twentieth of the height tall,
        // starting 1.5 menu heights down; on a 400-pixel-wide bitmap it spans x 380 to 400.
        int w = b.getWidth(), h = b.getHeight(), top = Global.MyMenuHei + Global.MyMenuHei / 2;
        return count(b, w - w / 20, top, w, top + h / 20, kind);
    }

    private static void tapLock(AppRun app) {
        Bitmap b = app.draw();
        // Taps the middle of that same box: w/40 in from the right edge and h/40 below its top.
        app.tap(b.getWidth() - b.getWidth() / 40f, Global.MyMenuHei * 1.5f + b.getHeight() / 40f);
    }

    @Test
    public void startAsksPasswordThenShowsUnregisteredChartView() {
        AppRun app = AppRun.start("12");
        // 1314 is the request code main uses for storage, the same one storagePermissionAnswer
        // replies to.
        assertEquals(1314, shadowOf(app.act).getLastRequestedPermission().requestCode);
        assertFalse(app.act.isFinishing());
        // The chart container's first child is the HeLuoPic drawing view.
        assertTrue(((android.view.ViewGroup) app.chart()).getChildAt(0) instanceof HeLuoPic);
        assertEquals("玄奥河洛理数2.1未注册！", app.act.getTitle().toString());
        assertTrue(AppRun.toasts().contains(app.act.getString(R.string.Id_StartInfo)));
        Bitmap b = app.draw();
        // The menu bar is five equal cells across the top, MyMenuHei tall; each check looks at the
        // middle half of a cell in both directions.
        int w = b.getWidth(), h = b.getHeight(), cell = w / 5, mh = Global.MyMenuHei;
        for (int i = 0; i < 5; i++)   // each menu cell has its word drawn in its middle
            assertTrue("cell " + i, count(b, cell * i + cell / 4, mh / 4, cell * i + cell * 3 / 4, mh * 3 / 4, 0) > 0);
        // A centred square of side w/4 must hold more than w inked pixels, more than four of its
        // full rows.
        assertTrue("logo", count(b, (w - w / 4) / 2, (h - w / 4) / 2, (w + w / 4) / 2, (h + w / 4) / 2, 0) > w);
        assertTrue("lock", lock(app, 1) > 0);
    }

    @Test
    public void wrongOrCancelledPasswordClosesApp() {
        AppRun app = AppRun.start("13");
        assertTrue(app.act.isFinishing());
        assertEquals("启动密码错误！", AppRun.toast());

        // Built by hand instead of with AppRun.start, so the password dialog is still open to be
        // cancelled.
        AppRun cancel = new AppRun();
        Context ctx = RuntimeEnvironment.getApplication();
        cancel.act = Robolectric.buildActivity(main.class,
                ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).setup().get();
        Activity pass = cancel.open();
        assertTrue(pass instanceof InputPassDlg);
        pass.findViewById(R.id.BtoCancelPass).performClick();
        cancel.back(pass);
        assertTrue(cancel.act.isFinishing());
    }

    @Test
    public void lockBlocksMenuUntilTappedAgain() {
        AppRun app = AppRun.start("12");
        tapLock(app);
        assertTrue(AppRun.toasts().contains("锁定屏幕！"));
        assertTrue(lock(app, 2) > 0);
        app.menu(1);
        // While locked, a menu tap starts nothing.
        assertNull(app.open());

        tapLock(app);
        assertEquals("屏幕可点击！", AppRun.toast());
        assertTrue(lock(app, 1) > 0);
        app.menu(1);
        assertTrue(app.open() instanceof InputDlg);
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws InterruptedException {
        AppRun app = AppRun.start("12");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        app.act.dispatchKeyEvent(back);
        assertEquals("再按一次返回键退出", AppRun.toast());
        Thread.sleep(3100);   // main times Back with the wall clock
        app.act.dispatchKeyEvent(back);   // too late: only the hint again
        assertFalse(app.act.isFinishing());
        // This press is within three seconds of the previous one, so main finishes.
        app.act.dispatchKeyEvent(back);
        assertTrue(app.act.isFinishing());
    }

    @Test
    public void storagePermissionAnswer() {
        AppRun app = AppRun.start("12");
        String[] perm = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
        app.act.onRequestPermissionsResult(1314, perm, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("只有开启了存储权限，才能把案例保存在手机上！", AppRun.toast());
        // Cleared so the next assertion cannot pass on the toast just shown.
        ShadowToast.reset();
        app.act.onRequestPermissionsResult(1314, perm, new int[0]);   // cancelled: also denied
        assertEquals("只有开启了存储权限，才能把案例保存在手机上！", AppRun.toast());
        assertFalse(app.act.isFinishing());
        // Granting finishes main, as its toast asks for a restart.
        app.act.onRequestPermissionsResult(1314, perm, new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals("已经开启存储权限，请重启软件！", AppRun.toast());
        assertTrue(app.act.isFinishing());
    }
}
