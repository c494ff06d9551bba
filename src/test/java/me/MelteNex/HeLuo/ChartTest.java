/*
 * Tests charting through the app itself. AppRun starts main with a password, input fills InputDlg
 * opened from the 新建 bar cell, and ok presses its OK button and returns the result to main. The
 * checks then read main's statics m_panFlag, g_data and m_heLuo. Later tests swipe between chart
 * pages, tap the 流年 grid, and use the 分析 screen and ShowDecDlg. The pickers are Spinner positions,
 * so month m is position m - 1, while hour and minute positions equal their values.
 */
package me.MelteNex.HeLuo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Jobs 2–5: 新建, the chart pages, 分析 and ShowDecDlg. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static void pick(Activity a, int id, int pos) {
        ((Spinner) a.findViewById(id)).setSelection(pos);
        // A Spinner selection reaches its listener through the main looper, so idle runs it before
        // the next step reads anything the listener updates.
        idle();
    }

    private static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** 新建 filled with name, place 杭州, a date and 12:30; the caller presses a button. */
    private static Activity input(AppRun app, String name, int y, int m, int d) {
        app.menu(1);
        Activity in = app.open();
        type(in, R.id.EdtName, name);
        type(in, R.id.EdtPlace, "杭州");
        type(in, R.id.EdtYear, "" + y);
        pick(in, R.id.SpnMonth, m - 1);
        pick(in, R.id.SpnDay, d - 1);
        pick(in, R.id.SpnHour, 12);
        pick(in, R.id.SpnMinute, 30);
        return in;
    }

    private static void ok(AppRun app, Activity in) {
        in.findViewById(R.id.BtoInputOk).performClick();
        // back must follow the click so main receives InputDlg's result for the intent open
        // returned.
        app.back(in);
    }

    private static AppRun chart(String name) {
        AppRun app = AppRun.start("12");
        ok(app, input(app, name, 1984, 2, 8));
        return app;
    }

    private static void swipe(AppRun app) {
        View v = ((ViewGroup) app.chart()).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A 200 px right-to-left drag at one height; two such swipes go from page 0 to page 1 and
        // back to 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 200, 0));
    }

    /** The 流年 date the chart holds, {y, m, d, h, min}. */
    private static short[] liuDate() {
        short[] d = new short[5];
        // Get_LiuDate gives a Julian day number, which is turned back into a calendar date with
        // the chart's own Julian2Cal.
        main.m_heLuo.m_yiConn.Julian2Cal(main.m_heLuo.Get_LiuDate(), d);
        return d;
    }

    @Test
    public void newChartCastsItsNumbersAndHexagrams() {
        AppRun app = AppRun.start("12");
        // The screen drawn before any chart is kept to prove that charting changes what is shown.
        Bitmap logo = app.draw();
        Activity in = input(app, "李四", 1984, 6, 15);
        pick(in, R.id.SpnHour, 8);
        ok(app, in);
        assertEquals(main.Ret_Pai, shadowOf(in).getResultCode());
        assertTrue(AppRun.toasts().toString(), main.m_panFlag);
        assertFalse(app.draw().sameAs(logo));
        // the annual chart was run, so page 0 shows its 流年 lines under the chart
        assertEquals(1, main.m_heLuo.g_iPan);
        app.menu(0);
        String s = text(app.act, R.id.TxtShowDecText);
        assertTrue(s, s.startsWith("命主姓名:李四  出生地:杭州。"));
        // unregistered: the year is forced to 1999
        assertTrue(s, s.contains("公历：1999年6月15日8时30分"));
        assertTrue(s, s.contains("乾造"));
        // 己卯 庚午 戊戌 丙辰, worked by hand: odd 9+3+1 +3+7+5+5 = 33, even 8+8+2+10+10 = 38;
        // less 25 and 30 they give 天卦 艮(8) over 地卦 艮(8)
        assertTrue(s, s.contains("天数:33，地数:38，天卦:艮(8)，地卦:艮(8)。"));
        // 先天卦 艮为山, 元堂 初六; that line flipped gives 山火贲, its trigrams swapped the 后天卦
        // 火山旅, with the 元堂 three places up at 九四
        assertTrue(s, s.contains("先天卦：艮为山("));
        assertTrue(s, s.contains("后天卦：火山旅("));
        assertTrue(s, s.matches("(?s).*先天卦注解：\n◆艮为山：[^◆]*◇初六：.*后天卦注解：\n◆火山旅：[^◆]*◇九四：.*"));
    }

    @Test
    public void lunarDateConvertsAndMissingDatesAreRefused() {
        AppRun app = AppRun.start("12");
        Activity in = input(app, "王五", 1984, 1, 1);
        // Position 1 is the lunar calendar; month 1 day 1 of the forced year 1999 is expected to
        // come out as 1999-2-16.
        pick(in, R.id.SpnCalendar, 1);
        ok(app, in);
        assertTrue(main.m_heLuo.g_sMerge, main.m_heLuo.g_sMerge.contains("公历：1999年2月16日12时30分"));
        // 1999 has no leap month, so 闰四月 of any typed year is refused
        in = input(app, "王五", 2001, 4, 1);
        pick(in, R.id.SpnCalendar, 1);
        ((CheckBox) in.findViewById(R.id.ChkRun)).setChecked(true);
        ok(app, in);
        assertFalse(main.m_panFlag);
        assertEquals("农历1999年没有闰四月", AppRun.toast());
        in = input(app, "王五", 1999, 2, 30);
        pick(in, R.id.SpnCalendar, 0);
        ok(app, in);
        assertFalse(main.m_panFlag);
        assertEquals("不存在这个日期", AppRun.toast());
    }

    @Test
    public void unknownPlaceTakesTheCommonAddress() {
        RuntimeEnvironment.getApplication().getSharedPreferences("xa_heluo", 0).edit()
                .putString("commAddr_name", "温州").putString("commAddr_long", "120 39")
                .putString("commAddr_lat", "28 0").commit();
        AppRun app = AppRun.start("12");
        Activity in = input(app, "赵六", 1984, 2, 8);
        // A province and a typed longitude are set first, to show that choosing the last province,
        // the common address, still overrides both the place name and the coordinates.
        pick(in, R.id.SpnProvince, 11);
        type(in, R.id.EdtLong, "119");
        pick(in, R.id.SpnProvince, Global.StrProvince.length - 1);
        assertEquals("温州", text(in, R.id.EdtPlace));
        ok(app, in);
        TMlInfo m = main.g_data.ming;
        assertEquals("温州", String.valueOf(m.diname).trim());
        // The stored longitude "120 39" is degrees and minutes: 120 + 39/60 = 120.65, which
        // replaces the typed 119.
        assertEquals(120.65f, m.jingdu, 1e-4);
        assertEquals(28f, m.weidu, 1e-4);
        assertEquals(34, m.sheng);
        assertTrue(main.m_heLuo.g_sMerge.contains("出生地:温州"));
    }

    @Test
    public void cancelKeepsTheChart() {
        AppRun app = chart("张三");
        Activity in = input(app, "李四", 1990, 5, 5);
        in.findViewById(R.id.BtoInputCancel).performClick();
        // Cancel finishes with RESULT_CANCELED, and back still delivers it, so the test also
        // checks how main handles a cancel.
        assertTrue(in.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(in).getResultCode());
        app.back(in);
        assertTrue(main.m_panFlag);
        assertEquals("张三", String.valueOf(main.g_data.ming.name).trim());
        assertTrue(main.m_heLuo.g_sMerge.startsWith("命主姓名:张三"));
    }

    @Test
    public void swipeSwitchesChartPages() {
        AppRun app = chart("张三");
        Bitmap p0 = app.draw();
        swipe(app);
        assertEquals(1, main.m_heLuo.g_iPanPage);
        assertFalse(app.draw().sameAs(p0));
        swipe(app);
        assertEquals(0, main.m_heLuo.g_iPanPage);
        // Back on page 0, the drawing matches the first one pixel for pixel.
        assertTrue(app.draw().sameAs(p0));
    }

    @Test
    public void gridTapPicksCellAndRerunsLiuNian() {
        AppRun app = chart("张三");
        swipe(app);
        app.draw();
        // The grid's click data is private to m_xianLiu, so it is read by reflection after a draw.
        TYunClickData c = ReflectionHelpers.getField(main.m_heLuo.m_xianLiu, "m_clickYun");
        assertEquals("一运 on the first page", 0, c.yun.iArrowOffset);
        // with arrows (12 cells, fewer slots) slot 0 is the left arrow
        float w = c.yun.rc.width() / c.iViewCount, a = c.iViewCount < 12 ? 1 : 0;
        // Touch coordinates include the menu bar above the chart, so its height is added to the
        // row's centre.
        int yun = c.yun.rc.centerY() + Global.MyMenuHei;
        // 一运 starts at birth
        app.tap((a + 0.5f) * w, yun);
        assertArrayEquals(new short[] {1999, 2, 8}, Arrays.copyOf(liuDate(), 3));
        app.draw();
        // third month of the first year: 辰月 from 清明 1999-4-5
        app.tap((a + 2.5f) * w, c.month.rc.centerY() + Global.MyMenuHei);
        assertArrayEquals(new short[] {1999, 4, 5}, Arrays.copyOf(liuDate(), 3));
        assertEquals(1, main.m_heLuo.g_iPanPage);
        // 二运 starts at a 立春; forced into 1999 that precedes birth
        app.tap((a + 1.5f) * w, yun);
        assertEquals("流年时间必须在出生时间后面！", AppRun.toast());
        assertArrayEquals(new short[] {1999, 4, 5}, Arrays.copyOf(liuDate(), 3));
    }

    @Test
    public void analysisScreenShowsCopiesAndGoesBack() {
        AppRun app = AppRun.start("12");
        app.menu(0);
        app.act.findViewById(R.id.BtoOtherExplain).performClick();
        assertEquals("请先排一个正确的河洛盘！", AppRun.toast());
        // When there is no valid chart, no ShowDecDlg is queued.
        assertFalse(String.valueOf(shadowOf(app.act).peekNextStartedActivityForResult()).contains("ShowDecDlg"));
        app.act.findViewById(R.id.BtoRetTu).performClick();
        ok(app, input(app, "张三", 1984, 2, 8));
        app.menu(0);
        idle();
        Activity a = app.act;
        // Position 4 is age 5, as the comparison with MakeYunText(5) shows, and the text box shows
        // that age's yearly reading.
        pick(a, R.id.SpnLiuNianAge, 4);
        assertEquals(main.m_heLuo.MakeYunText(5), text(a, R.id.TxtShowDecText));
        assertTrue(text(a, R.id.TxtShowDecText).contains("【5岁流年，2003年"));
        a.findViewById(R.id.BtoHeLuoExplain).performClick();
        assertEquals(main.m_heLuo.g_sMerge, text(a, R.id.TxtShowDecText));
        a.findViewById(R.id.BtoCopyText).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the whole merged chart text that is on screen.
        assertEquals(main.m_heLuo.g_sMerge, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制完成！", AppRun.toast());
        a.findViewById(R.id.BtoRetTu).performClick();
        // Returning puts the chart view back as the content's first child.
        assertTrue(((ViewGroup) app.chart()).getChildAt(0) instanceof HeLuoPic);
    }

    @Test
    public void showDecClosesOnTheItemShownAndMainKeepsIt() {
        AppRun app = chart("张三");
        app.menu(0);
        app.act.findViewById(R.id.BtoOtherExplain).performClick();
        Activity d = app.open();
        pick(d, R.id.SpnSelDec, 0);
        d.findViewById(R.id.BtoDec).performClick();
        assertEquals(main.m_heLuo.g_sMerge, text(d, R.id.TxtShowDec));
        pick(d, R.id.SpnSelDec, 3);
        // Items after 0 read as age and year; in the forced 1999 chart, item 3 is 3岁 2001年.
        assertEquals("3岁 2001年", ((Spinner) d.findViewById(R.id.SpnSelDec)).getSelectedItem());
        d.findViewById(R.id.BtoDec).performClick();
        assertTrue(text(d, R.id.TxtShowDec).contains("【3岁流年，2001年"));
        // moved but not shown: Close still reports item 3
        pick(d, R.id.SpnSelDec, 5);
        d.findViewById(R.id.BtoRetDec).performClick();
        assertEquals(main.Ret_AutoDec, shadowOf(d).getResultCode());
        app.back(d);
        // main keeps the last item shown, 3, and reopening ShowDecDlg selects it and shows its
        // text again.
        assertEquals(3, main.m_selItem);
        app.act.findViewById(R.id.BtoOtherExplain).performClick();
        d = app.open();
        assertEquals(3, ((Spinner) d.findViewById(R.id.SpnSelDec)).getSelectedItemPosition());
        assertTrue(text(d, R.id.TxtShowDec).contains("【3岁流年，2001年"));
    }
}
