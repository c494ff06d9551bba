/*
 * Tests the calendar code behind charting by building MHeLuoPan directly on a bare activity and
 * calling Run with a TMlInfo, then reading the pillars through LetGanZhi and the text through
 * g_sMerge. Other tests call MYiDateEx directly: Julian day round trips, day stepping across a
 * leap day and a year end, jie qi dates, the three jie qi that bound a month, Chinese numerals and
 * date checks. The idate preference switches Run between clock time, true solar time and local
 * mean time.
 */
package me.MelteNex.HeLuo;

import static org.junit.Assert.*;

import android.app.Activity;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 排盘的历法：公农历、四柱、节气、真太阳时（注册之后的真实年份，直接调 MHeLuoPan.Run）。 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final MYiDateEx yi = new MYiDateEx();
    private boolean ran;    // 最近一次 Run 的结果

    private MHeLuoPan chart(int y, int mo, int d, int h, int mi, boolean lunar, boolean leap, float longitude) {
        MHeLuoPan p = new MHeLuoPan(act);
        // The chart is never laid out here, so its screen size is set by hand before Run.
        p.m_scrWid = 480;
        p.m_scrHei = 800;
        TMlInfo m = new TMlInfo();
        m.date = new short[] {(short) y, (short) mo, (short) d, (short) h, (short) mi};
        m.nlorgl = lunar;
        m.nlrun = leap;
        m.sex = true;
        m.jingdu = longitude;
        m.weidu = 30;
        // ran keeps Run's result so each test can assert it with g_sErr as the failure message.
        ran = p.Run(m);
        return p;
    }

    private static String pillars(MHeLuoPan p) {
        short[] gz = new short[4];
        p.LetGanZhi(gz);
        StringBuilder s = new StringBuilder();
        // One number per pillar gives both parts: its remainder by 10 indexes TianGan and its
        // remainder by 12 indexes DiZhi, e.g. 48 gives 48 % 10 = 8 and 48 % 12 = 0.
        for (short g : gz) s.append(Global.TianGan[g % 10]).append(Global.DiZhi[g % 12]).append(' ');
        return s.toString().trim();
    }

    private static short[] d(int y, int mo, int d, int h, int mi) {
        return new short[] {(short) y, (short) mo, (short) d, (short) h, (short) mi};
    }

    @Test
    public void solarDateGivesLunarDatePillarsAndJieQi() {
        MHeLuoPan p = chart(1984, 2, 8, 12, 0, false, false, 120);
        assertTrue(p.g_sErr, ran);
        assertEquals("甲子 丙寅 壬申 丙午", pillars(p));
        assertTrue(p.g_sMerge, p.g_sMerge.contains("星期三"));
        assertTrue(p.g_sMerge, p.g_sMerge.contains("正月初七日"));
        assertTrue(p.g_sMerge, p.g_sMerge.contains("节气：立春:1984-2-4 23:18，惊蛰:1984-3-5 17:24"));
        // 立春之前仍是上一年、丑月
        assertTrue(pillars(chart(1984, 2, 4, 12, 0, false, false, 120)).startsWith("癸亥 乙丑 戊辰"));
    }

    @Test
    public void lunarLeapMonthGivesSolarDate() {
        MHeLuoPan p = chart(2023, 2, 10, 12, 0, true, true, 120);
        assertTrue(p.g_sErr, ran);
        assertTrue(p.g_sMerge, p.g_sMerge.contains("公历：2023年3月31日12时0分"));
        assertTrue(p.g_sMerge, p.g_sMerge.contains("闰二月"));
    }

    @Test
    public void trueSolarTimeWestMovesTheHourBack() {
        // The preference is written before chart is called, because Run reads it while charting; 1
        // selects true solar time.
        act.getSharedPreferences("xa_heluo", 0).edit().putInt("idate", 1).commit();
        MHeLuoPan p = chart(1984, 2, 8, 12, 0, false, false, 90);
        // 90°E 早两小时，二月均时差约 -14 分
        Matcher m = Pattern.compile("(\\d+)时(\\d+)分\\(真太阳时\\)").matcher(p.g_sMerge);
        assertTrue(p.g_sMerge, m.find());
        int min = Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
        // Worked example: 90°E is 30° west of 120°E, and 30 × 4 = 120 minutes, so 12:00 becomes
        // 10:00; the equation of time takes about 14 minutes more, giving about 9:46. The window
        // allows ±6 minutes around that.
        assertTrue(m.group(), min >= 9 * 60 + 40 && min <= 9 * 60 + 52);
        // 9:46 falls in the 巳 hour (9 to 11), so only the hour pillar changes; the day stays 壬申.
        assertEquals("甲子 丙寅 壬申 乙巳", pillars(p));
        // 地方平太阳时：只按经度，每度 4 分钟
        act.getSharedPreferences("xa_heluo", 0).edit().putInt("idate", 2).commit();
        p = chart(1984, 2, 8, 12, 0, false, false, 90);
        assertTrue(p.g_sMerge, p.g_sMerge.contains("公历：1984年2月8日10时0分(地方时)"));
    }

    @Test
    public void julianDaysKeepEveryMinuteAndStepDays() {
        short[] t = new short[5];
        // Every minute of one day must survive Cal2Julian followed by Julian2Cal unchanged, so no
        // rounding may drop or shift a minute.
        for (int mi = 0; mi < 1440; mi++) {
            short[] a = d(1990, 6, 15, mi / 60, mi % 60);
            yi.Julian2Cal(yi.Cal2Julian(a), t);
            assertArrayEquals(a, t);
        }
        t = d(1984, 2, 28, 23, 59);
        yi.IncDay(t);
        assertArrayEquals(d(1984, 2, 29, 23, 59), t);
        t = d(1984, 12, 31, 0, 0);
        yi.IncDay(t);
        assertArrayEquals(d(1985, 1, 1, 0, 0), t);
    }

    @Test
    public void jieQiAreNumberedJieAndZhongQi() {
        short[] t = new short[5];
        int[][] want = { // n, 节?1:0, 月, 日
            {1, 1, 1, 6}, {12, 1, 12, 7}, {1, 0, 1, 21}, {6, 0, 6, 21}, {12, 0, 12, 22}};
        for (int[] w : want) {
            yi.GetJieQiDate(1984, w[0], w[1] == 1, t);
            // Dates are compared as yyyymmdd numbers, e.g. 1984-1-6 as 19840106.
            assertEquals(Arrays.toString(w), 1984 * 10000 + w[2] * 100 + w[3], t[0] * 10000 + t[1] * 100 + t[2]);
        }
    }

    @Test
    public void ziMonthRunsFromDaXueToXiaoHanAcrossTheYearEnd() {
        short[][] out = new short[3][5];
        for (short[] day : new short[][] {d(1984, 12, 25, 12, 0), d(1985, 1, 2, 12, 0)}) {
            // A December day and a January day must both report the same month and the same three
            // bounding jie qi, which straddle the year end.
            assertEquals(1, yi.GetYue_SanJieQi(day, out));
            assertArrayEquals(d(1984, 12, 7, 6, 28), out[0]);   // 大雪
            assertArrayEquals(d(1984, 12, 22, 0, 22), out[1]);  // 冬至
            assertArrayEquals(d(1985, 1, 5, 17, 35), out[2]);   // 小寒
        }
    }

    @Test
    public void chineseNumeralsAndRealDates() {
        assertEquals("十", yi.NumToHz(10));
        assertEquals("十一", yi.NumToHz(11));
        assertEquals("二十", yi.NumToHz(20));
        assertEquals("二十三", yi.NumToHz(23));
        assertEquals("一九九〇", yi.NumToHz(1990));
        assertFalse(yi.ChkDate(d(1900, 2, 29, 0, 0)));
        assertTrue(yi.ChkDate(d(2000, 2, 29, 23, 59)));
        assertFalse(yi.ChkDate(d(2000, 3, 1, 24, 0)));
    }
}
