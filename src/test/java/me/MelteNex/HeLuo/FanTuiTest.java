/*
 * Tests FanTuiDlg, which takes four pillar numbers and a sex in its intent and lists the dates
 * whose pillars match. The first test finds a known date and picks its row. It then checks that OK
 * returns that date under date with main.Ret_FanTui, after which main opens InputDlg filled with
 * the date, the solar calendar and the sex. The second test shows that pillars no date can have
 * give an empty list and a toast, and that OK then refuses to close.
 */
package me.MelteNex.HeLuo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 反推（注册之后才开放，故直接建 FanTuiDlg）：四柱找出生日期，选中的经 InputDlg 排盘。 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FanTuiTest {
    private static int spn(Activity a, int id) { return ((Spinner) a.findViewById(id)).getSelectedItemPosition(); }

    @Test
    public void pillarsFindTheBirthDateWhichOpensInInputDlg() {
        AppRun app = AppRun.start("12");
        // 1990-06-15 08:30 的四柱 庚午 壬午 辛亥 壬辰，如 main 排盘后 LetGanZhi 所得
        short[] gz = {7, 19, 48, 29};

        // 注册后的 反推 菜单项就这样打开 FanTuiDlg
        Intent it = new Intent(app.act, FanTuiDlg.class).putExtra("ganzhi", gz).putExtra("sex", false);
        // Started from main, so open and back treat it as main's child.
        app.act.startActivityForResult(it, main.Ret_FanTui);
        Activity ft = app.open();
        ft.findViewById(R.id.BtoFind).performClick();
        ListView lst = (ListView) ft.findViewById(R.id.LstDateFt);
        int pos = -1;
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < lst.getCount(); i++) {
            String s = lst.getItemAtPosition(i).toString();
            all.append(s).append('；');
            if (s.startsWith("1990年6月15日 8时")) pos = i;   // 辰时 7-9 点，列时辰正中
        }
        assertTrue(all.toString(), pos >= 0);
        // performItemClick selects the row the way a tap would, so OK has a date to return.
        lst.performItemClick(null, pos, pos);
        ft.findViewById(R.id.BtoOkFt).performClick();
        assertEquals(main.Ret_FanTui, shadowOf(ft).getResultCode());
        // Only the hour is recovered, so the minute comes back as 0 rather than the 30 the pillars
        // came from.
        assertArrayEquals(new short[] {1990, 6, 15, 8, 0}, shadowOf(ft).getResultIntent().getShortArrayExtra("date"));

        app.back(ft);
        Activity in = app.open();
        assertTrue(in instanceof InputDlg);
        assertEquals("1990", ((EditText) in.findViewById(R.id.EdtYear)).getText().toString());
        // Positions are zero-based: 5 is June, 14 is the 15th, and 8 is hour 8.
        assertEquals(5, spn(in, R.id.SpnMonth));
        assertEquals(14, spn(in, R.id.SpnDay));
        assertEquals(8, spn(in, R.id.SpnHour));
        assertEquals(0, spn(in, R.id.SpnCalendar));   // 公历
        // sex false in FanTuiDlg's intent reaches InputDlg as position 1.
        assertEquals(1, spn(in, R.id.SpnSex));        // 女
    }

    @Test
    public void impossiblePillarsFindNoDate() {
        // 甲年的子月是丙子，没有甲子月
        Intent it = new Intent().putExtra("ganzhi", new short[] {1, 1, 1, 1}).putExtra("sex", true);
        Activity ft = Robolectric.buildActivity(FanTuiDlg.class, it).setup().get();
        ft.findViewById(R.id.BtoFind).performClick();
        assertEquals("1800-2100年间没有这样四柱的日期", AppRun.toast());
        assertEquals(0, ((ListView) ft.findViewById(R.id.LstDateFt)).getCount());
        ft.findViewById(R.id.BtoOkFt).performClick();
        assertEquals("请先查找并选择一个日期", AppRun.toast());
        assertFalse(ft.isFinishing());
    }
}
