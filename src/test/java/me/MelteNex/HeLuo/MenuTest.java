/*
 * Tests the eight items of the 菜单 screen end to end. item opens the menu from bar cell 4, presses
 * button n, checks that main got Ret_Cus_Menu_One + n, and opens whatever main started next. The
 * tests cover the locked 反推 item and exit, the 流年 dialog, settings that later screens and the next
 * chart pick up, the menu bar height range, hexagram texts, registration and help. Every test
 * starts its own process with the storage permission already granted; tests that change
 * Global.MyMenuHei put it back, because it is static.
 */
package me.MelteNex.HeLuo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    private static final int[] MENU = {R.id.BtoMenu1, R.id.BtoMenu2, R.id.BtoMenu3, R.id.BtoMenu4,
            R.id.BtoMenu5, R.id.BtoMenu6, R.id.BtoMenu7, R.id.BtoMenu8};
    private AppRun app;

    /** 菜单 → item n; returns the screen main started for it (null if none). */
    private Activity item(int n) {
        app.menu(4);
        Activity m = app.open();
        m.findViewById(MENU[n - 1]).performClick();
        // Each button answers with a code offset by n, so a wrong button fails here before main
        // acts on it.
        assertEquals(main.Ret_Cus_Menu_One + n, shadowOf(m).getResultCode());
        app.back(m);
        // null means main started no screen for the item, as after a refusal or on exit.
        return app.open();
    }

    /** 新建 → InputDlg: a man born (1999, forced) month/day 12:00, charted by main. */
    private void chart(int month, int day) {
        app.menu(1);
        Activity in = app.open();
        ((EditText) in.findViewById(R.id.EdtYear)).setText("1999");
        ((Spinner) in.findViewById(R.id.SpnMonth)).setSelection(month - 1);
        ((Spinner) in.findViewById(R.id.SpnDay)).setSelection(day - 1);
        ((Spinner) in.findViewById(R.id.SpnHour)).setSelection(12);
        ((Spinner) in.findViewById(R.id.SpnMinute)).setSelection(0);
        in.findViewById(R.id.BtoInputOk).performClick();
        app.back(in);
        // The toasts go into the failure message, so a refused chart shows the reason.
        assertTrue(AppRun.toasts().toString(), main.m_panFlag);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Work that a click posts to the main looper finishes before the test reads any state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs(Activity a) {
        return a.getSharedPreferences("xa_heluo", 0);
    }

    /** The first age whose yearly reading names its 大运 (the age the 大运 starts). */
    private static int yunAge() {
        for (int age = 1; age < 30; age++)
            if (main.m_heLuo.MakeYunText(age).contains("运-")) return age;
        return -1;
    }

    private static float sp(int size) {
        // Text sizes are set in sp, so the expected pixel size is 12 sp under the system display
        // metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                android.content.res.Resources.getSystem().getDisplayMetrics());
    }

    @Before
    public void newProcess() {
        // the storage permission was granted at the first start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void fanTuiStaysClosedUnregisteredAndExitQuits() {
        app = AppRun.start("12");
        assertNull(item(5));
        assertEquals("请先注册！", AppRun.toast());
        // Item 8 starts no screen and finishes main.
        assertNull(item(8));
        assertTrue(app.act.isFinishing());
    }

    @Test
    public void liuNianPanRunsThePickedDateAfterBirth() {
        app = AppRun.start("12");
        assertNull(item(3));
        assertEquals("请先点“新建”排一个本命盘！", AppRun.toast());
        chart(3, 1);
        Activity liu = item(3);
        assertTrue(liu instanceof LiuNianPanDlg);
        // the birth year, January: before birth, refused, the screen stays
        ((Spinner) liu.findViewById(R.id.SpnY2)).setSelection(0);
        ((Spinner) liu.findViewById(R.id.SpnM2)).setSelection(0);
        click(liu, R.id.BtoPaiLiu);
        assertEquals("流年时间必须在出生时间后面！", AppRun.toast());
        assertFalse(liu.isFinishing());
        // 2010-06-15 08:30 is run and becomes the chart's 流年 date
        ((Spinner) liu.findViewById(R.id.SpnY2)).setSelection(11);
        ((Spinner) liu.findViewById(R.id.SpnM2)).setSelection(5);
        ((Spinner) liu.findViewById(R.id.SpnD2)).setSelection(14);
        ((Spinner) liu.findViewById(R.id.SpnH2)).setSelection(8);
        ((Spinner) liu.findViewById(R.id.SpnMinute2)).setSelection(30);
        // Positions 11, 5, 14, 8 and 30 read back below as 2010年, 6月, 15日 and minute 30, so year
        // positions count from 1999 and the others are zero-based.
        click(liu, R.id.BtoPaiLiu);
        assertEquals(main.Ret_LiuPan, shadowOf(liu).getResultCode());
        app.back(liu);
        // Running a 流年 chart switches main to page 1.
        assertEquals(1, main.m_heLuo.g_iPanPage);
        liu = item(3);
        assertEquals("2010年", ((Spinner) liu.findViewById(R.id.SpnY2)).getSelectedItem());
        assertEquals("6月", ((Spinner) liu.findViewById(R.id.SpnM2)).getSelectedItem());
        assertEquals("15日", ((Spinner) liu.findViewById(R.id.SpnD2)).getSelectedItem());
        assertEquals(30, ((Spinner) liu.findViewById(R.id.SpnMinute2)).getSelectedItemPosition());
    }

    @Test
    public void settingsSavedInSetDlgReachLaterScreensAndTheNextChart() {
        app = AppRun.start("12");
        chart(3, 1);
        int exact = yunAge();
        Activity set = item(1);
        ((Spinner) set.findViewById(R.id.SpnUiFontSize)).setSelection(7);   // 12号
        ((Spinner) set.findViewById(R.id.SpnBaZiDaYun)).setSelection(2);    // 公历简算
        int old = Global.MyMenuHei;
        ((EditText) set.findViewById(R.id.EdtMenuHei)).setText("50");
        click(set, R.id.BtoSet);
        // Set changes the static MyMenuHei at once, so it is put back for the tests that follow.
        Global.MyMenuHei = old;
        assertTrue(set.isFinishing());
        assertEquals(12, prefs(set).getInt("uisize", 5));
        assertEquals(2, prefs(set).getInt("yunDate", 0));
        // still the old chart until a new one is made
        assertEquals(exact, yunAge());
        chart(3, 1);
        // man, yin year 己卯: counted back to 立春 (Feb 4), 25 days: (25 - 5) / 3 + 2 = 8
        assertEquals(8, yunAge());
        assertNotEquals(exact, yunAge());

        Activity liu = item(3);
        for (int id : new int[]{R.id.SpnY2, R.id.SpnM2, R.id.SpnD2, R.id.SpnH2, R.id.SpnMinute2}) {
            Spinner s = liu.findViewById(id);
            View v = s.getSelectedView();
            // A spinner that has not been laid out has no selected view, so the adapter builds the
            // view it would show.
            if (v == null) v = s.getAdapter().getView(s.getSelectedItemPosition(), null, s);
            assertEquals(sp(12), ((TextView) v).getTextSize(), 0.01);
        }
        set = item(1);
        assertEquals(sp(12), ((TextView) set.findViewById(R.id.TextViewBaZiDaYun)).getTextSize(), 0.01);
        assertEquals(sp(12), ((TextView) set.findViewById(R.id.TextViewUiFont)).getTextSize(), 0.01);
        assertEquals("公历简算", ((Spinner) set.findViewById(R.id.SpnBaZiDaYun)).getSelectedItem());
    }

    @Test
    public void menuBarHeightOutside30To400IsRefused() {
        app = AppRun.start("12");
        Activity set = item(1);
        int old = Global.MyMenuHei;
        ((Spinner) set.findViewById(R.id.SpnUiFontSize)).setSelection(7);
        EditText hei = set.findViewById(R.id.EdtMenuHei);
        // A value below the range, above it, an empty field, and a number too long for an int are
        // all refused the same way.
        for (String h : new String[]{"29", "401", "", "99999999999"}) {
            hei.setText(h);
            click(set, R.id.BtoSet);
            assertEquals("导航栏高度，数字在 30-400之间！！", AppRun.toast());
            assertFalse(set.isFinishing());
            // A refusal saves nothing, not even the font size chosen on the same screen.
            assertFalse(prefs(set).contains("uisize"));
            assertFalse(prefs(set).contains("menuHei"));
            assertEquals(old, Global.MyMenuHei);
        }
        hei.setText("30");
        click(set, R.id.BtoSet);
        Global.MyMenuHei = old;
        assertTrue(set.isFinishing());
        // 30 is the lowest height accepted.
        assertEquals(30, prefs(set).getInt("menuHei", 0));
    }

    @Test
    public void guaYaoCiShowsTheHexagramTextsInLineOrder() {
        app = AppRun.start("12");
        Activity g = item(4);
        EditText in = g.findViewById(R.id.EdtGuaIn);
        // picking 兑宫, second hexagram, puts its name in the field
        ((Spinner) g.findViewById(R.id.SpnGongCi)).setSelection(1);
        // Choosing the palace refills the hexagram spinner; the looper runs between the two picks
        // so the second pick works on the new list.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) g.findViewById(R.id.SpnGuaCi)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("泽水困", in.getText().toString());
        in.setText("天山遯");
        click(g, R.id.BtoSearchCi);
        String t = text(g, R.id.TxtShowCi);
        // The hexagram text comes first, marked ※, then each line text marked ★, and each must
        // appear after the one before it.
        int at = t.indexOf("※天山遯:天山遯 卦辞");
        assertTrue(t, at >= 0);
        String[] lines = {"初六:天山遯 初爻", "六二:天山遯 二爻", "九三:天山遯 三爻",
                "九四:天山遯 四爻", "九五:天山遯 五爻", "上九:天山遯 上爻"};
        for (String l : lines) {
            int p = t.indexOf("★" + l);
            assertTrue(t, p > at);
            at = p;
        }
        // a pure hexagram doubles its image: 坤为地 is six yin lines and ends with 用六
        in.setText("坤为地");
        click(g, R.id.BtoSearchCi);
        t = text(g, R.id.TxtShowCi);
        assertTrue(t, t.contains("★初六:坤为地 初爻") && t.contains("★上六:坤为地 上爻") && t.contains("★用六"));
        in.setText("天山");
        click(g, R.id.BtoSearchCi);
        // A name shorter than 3 characters is refused before any lookup.
        assertEquals("卦名字数在3至4个！", AppRun.toast());
        in.setText("天山遁");
        click(g, R.id.BtoSearchCi);
        assertEquals("卦名输错了，比如“天山遯”！这样就是对的！", AppRun.toast());
        // A refused search leaves the last text shown in place.
        assertTrue(t, text(g, R.id.TxtShowCi).contains("坤为地"));
    }

    @Test
    public void softRegShowsTheSerialAndRefusesCodes() {
        app = AppRun.start("12");
        Activity reg = item(6);
        String serial = text(reg, R.id.EdtSerNum);
        assertTrue(serial.length() > 0);
        assertEquals(main.m_chkSoft.Fsoftsn, serial);
        EditText code = reg.findViewById(R.id.EdtRegNum);
        // Fourteen digits get the enter-a-code toast and fifteen characters with a letter get the
        // digits-only toast; only fifteen digits reach a result.
        code.setText("12345678901234");
        click(reg, R.id.BtoRegOk);
        assertEquals("请输入注册号。", AppRun.toast());
        assertFalse(reg.isFinishing());
        code.setText("12345678901234a");
        click(reg, R.id.BtoRegOk);
        assertEquals("请输入数字。", AppRun.toast());
        assertFalse(reg.isFinishing());
        code.setText("123456789012345");
        click(reg, R.id.BtoRegOk);
        assertEquals(main.Ret_RegOk, shadowOf(reg).getResultCode());
        // The default true makes a missing extra fail; the code is answered, but not as
        // registered, so the title stays unregistered.
        assertFalse(shadowOf(reg).getResultIntent().getBooleanExtra("reg", true));
        app.back(reg);
        assertFalse(main.m_regFlag);
        assertEquals("玄奥河洛理数2.1未注册！", app.act.getTitle().toString());
    }

    @Test
    public void helpShowsTextHomePageAndQrCode() {
        app = AppRun.start("12");
        Activity help = item(7);
        String t = text(help, R.id.TxtHelp);
        assertTrue(t.length() > 0);
        assertNotEquals("文件丢失，无法读取！", t);
        click(help, R.id.BtoHome);
        // The home page opens through an ACTION_VIEW intent, and only the scheme of its address is
        // checked.
        Intent web = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("http"));
        click(help, R.id.BtoQrCode);
        Intent qr = shadowOf(help).getNextStartedActivity();
        assertEquals(ShowQrCodeDlg.class.getName(), qr.getComponent().getClassName());
        // The QR screen is built straight from the intent, because it is a child of help, not of
        // main.
        Activity q = org.robolectric.Robolectric.buildActivity(ShowQrCodeDlg.class, qr).setup().get();
        click(q, R.id.BtoQrClose);
        assertTrue(q.isFinishing());
        click(help, R.id.BtoHelpOk);
        assertTrue(help.isFinishing());
    }
}
