/*
 * Builds and draws a chart of nested time cells for one birth record: twelve luck periods, then
 * the years, months, days and two-hour periods inside whichever cell is selected in the row above,
 * each cell bounded by Julian-day start and end values. PutInfo and PutLiuInfo load the data; Run
 * fills the luck row and locates a starting date; Set_LiuPan_Date, Find_YunYear and Click_LiuShi
 * set the selection; Calc_XingYunGrid rebuilds every row below a changed one. Calc_LiuNianGua
 * fills the header text and the per-level hexagram values that Pai_LiuNianGua passes to m_liuYao.
 * DrawPan paints the header, the hexagram chart and the cell rows, and records the rectangles
 * Click_LiuShi later hit-tests.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

public class MXianLiuPan {
    /**
     * Holds the message for the last failure; methods that return false or 1 set it, and
     * successful calls leave the old text in place.
     */
    public String g_sErr;

    private MYiDateEx m_yiDate = new MYiDateEx(); //易日期函数计算类
    private THeLuoInfo m_info = new THeLuoInfo(); //原始的排盘所需要的数据
    private THeLuo_LiuNianInfo m_liuInfo = new THeLuo_LiuNianInfo(); //本年运气排
    private MLiuYaoSearchExt m_liuYao = new MLiuYaoSearchExt(null); //筮卦类
    /**
     * Indexed by level 0 to 4 (luck, year, month, day, hour); Calc_LiuNianGua fills both arrays
     * and Pai_LiuNianGua reads the entry at m_iLiuInd, so the former must run first.
     */
    private byte[] m_iGua = new byte[5], m_iDong = new byte[5]; //几层卦的数值
    private TYunGridInfo m_xingYun = new TYunGridInfo(); //星运数据
    private TYunClickData m_clickYun = new TYunClickData();//数据格子的显示和选择
    private String m_sHead; //头数据
    /**
     * Only Change_YunGua changes it, cycling 0 to 4, and it indexes the five-name label arrays as
     * well as m_iGua and m_iDong.
     */
    private int m_iLiuInd; //大运=0 流年=1 流月=2 流日=3 流时=4 就是什么层次的量
    /**
     * Set in DrawPan to one fifteenth of a reference glyph's width before the drawing helpers that
     * use it are called.
     */
    private float m_fLineWid;

    /**
     * ReadSet stores the saved preference minus 5, so a stored 20 gives 15-pixel text.
     */
    private int m_iFontSize; //屏幕上的字符大小
    private Activity m_content;

    public MXianLiuPan(Activity content) {
        m_content = content;
    }

    /**
     * Static, so all instances share it; UiInit sets it to screen width divided by three glyph
     * widths, e.g. 1080 / (40 * 3) = 9 cells, and Calc_XingYun copies it into iViewCount.
     */
    static private int m_iYunShowCount = 5; //每个年月星运格子宽上的度几个

    //查找对应日期，是否正确
    private boolean Find_YunYear(short[] nDate) {
        int i, j;
        double fJulian;
        TYunGridData gridData = null;
        TYunClickItem pClick = null;

        fJulian = m_yiDate.Cal2Julian(nDate);
        // The one-second shift is applied before both the birth-date check and every cell
        // comparison below.
        fJulian += 1.1574074074074073e-05; //一秒

        if (fJulian < m_info.fStartDate) {
            g_sErr = "流年日期要在出生日之前！";
            return false;
        }

        for (i = 0; i < 5; i++) {
            switch (i) {
                case 0: {
                    gridData = m_xingYun.yun;
                    pClick = m_clickYun.yun;
                }
                break;

                case 1: {
                    gridData = m_xingYun.year;
                    pClick = m_clickYun.year;
                }
                break;

                case 2: {
                    gridData = m_xingYun.month;
                    pClick = m_clickYun.month;
                }
                break;

                case 3: {
                    gridData = m_xingYun.day;
                    pClick = m_clickYun.day;
                }
                break;

                case 4: {
                    gridData = m_xingYun.hour;
                    pClick = m_clickYun.hour;
                }
                break;
            }
            // A linear scan; when no cell matches, j ends equal to iCount and the outer loop stops
            // early, leaving i below 5.
            for (j = 0; j < gridData.iCount; j++) {
                if (fJulian >= gridData.item[j].fStartDate && fJulian < gridData.item[j].fEndDate)
                    break;
            }

            if (j >= gridData.iCount)
                break;

            pClick.iPos = (short) j;
            // Rounds the selection down to the start of its page, e.g. iPos 7 with iShowCount 5
            // gives an offset of 5, so the chosen cell is visible.
            pClick.iArrowOffset = (short) (pClick.iPos / gridData.iShowCount * gridData.iShowCount);

            // The hour row has no row beneath it, so only levels 0 to 3 trigger a rebuild.
            if (i < 4) { //默认到时辰
                m_clickYun.iClass = (byte) i;
                Calc_XingYunGrid();
            }
        }
        if (i < 5)
            g_sErr = "这个时间没有对应的日期格子！";

        return (i >= 5);
    }

    /**
     * When the cells fit in the view, all are shown; otherwise the first and last slots become
     * arrow buttons, e.g. 12 cells in a 7-slot view give 5 data cells per page.
     */
    private void Yun_GridArrow(TYunGridData gridData, int iCount) {
        gridData.iCount = (short) iCount;
        if (gridData.iCount <= m_clickYun.iViewCount) {
            gridData.bArrow = false;
            gridData.iShowCount = gridData.iCount;
        } else {
            gridData.bArrow = true;
            gridData.iShowCount = (short) (m_clickYun.iViewCount - 2);
        }
    }

    //把公历转农历，可能是闰月
    private boolean YiGongNong(short[] gDate, short[] nDate) {
        if (gDate[3] == 23)
            m_yiDate.IncDay(gDate); //晚上下一天

        return (m_yiDate.Gong_Nong(gDate, nDate));
    }

    //知道公历，计算四柱
    public void Get_GongLi_GanZhi(short[] gDate, short[] Gz) {
        int i, k, yueZhi, yueGan;
        short t;
        short[] t5 = new short[5];
        short[][] sanqi = new short[3][5];
        double fJulian0, fJulian;

        fJulian = m_yiDate.Cal2Julian(gDate);

        m_yiDate.GetJieQiDate(gDate[0], (short) 2, true, t5);
        fJulian0 = m_yiDate.Cal2Julian(t5);
        k = t5[0];
        if (fJulian < fJulian0) //在此之前，则算上一年的
            k--;
        Gz[5] = (short) k;
        // Adding 60 * 100 is a multiple of 60, so the remainder is unchanged, while the sum stays
        // non-negative for any year above -6897.
        Gz[0] = (short) ((k + 897 + 60 * 100) % 60); //某年干支

        //月干支
        m_yiDate.Julian2Cal(fJulian + 0.0006828703703703704, t5);
        yueZhi = m_yiDate.GetYue_SanJieQi(t5, sanqi);
        // The year stem is folded to 1..5 (a remainder of 0 counts as 10, then 6..10 drop by 5),
        // since stems five apart start their months alike. Example: stem 1 and a month branch of 3
        // give yueZhi 0 and yueGan (3 + 0) % 10 = 3, encoded with branch (0 + 3) % 12 = 3.
        i = Gz[0] % 10;
        if (i == 0)
            i = 10;
        if (i > 5)
            i -= 5;
        yueZhi -= 3;
        if (yueZhi < 0)
            yueZhi += 12;
        yueGan = ((i * 2 + 1) % 10 + yueZhi) % 10;

        Gz[1] = (short) m_yiDate.EncGanZhi((short) yueGan, (short) ((yueZhi + 3) % 12));
        //日干支
        Gz[2] = (short) m_yiDate.GetRiZhu(gDate);
        if (gDate[3] == 23)
            Gz[2] = (short) ((Gz[2] + 1) % 60); //子时，加一天
        //时
        k = Gz[2] % 10;
        t = gDate[3];
        if (k == 0)
            k = 5;
        // Odd hours round up to the following even hour, so 13:00 and 14:59 both use t = 14:
        // branch (7 + 1) % 12 = 8 and, for day stem 1, hour stem (1 + 7) % 10 = 8; 23 wraps to 0.
        if (t % 2 == 1) { //奇数时辰的话，变成是偶数
            t++;
            t %= 24;
        }
        yueGan = (k * 2 - 1 /*甲*/ + t / 2) % 10;
        i = (t / 2 + 1 + 12) % 12;
        k = m_yiDate.EncGanZhi((short) yueGan, (short) i);
        Gz[3] = (short) k;
        //分
        k = gDate[3] * 60 + gDate[4] + 1440 - 60;
        k %= 1440;
        k /= 10;
        k %= 12;
        k++; //分，地支

        yueGan = Gz[3] % 10;
        if (yueGan == 0)
            yueGan = 5;
        yueGan = ((yueGan * 2 - 1) + k - 1) % 10; //分干
        Gz[4] = (short) m_yiDate.EncGanZhi((short) yueGan, (short) k);
    }

    /**
     * Rebuilds every row below m_clickYun.iClass from the selected cell of the row above and
     * resets each rebuilt row's selection and page to 0. Class 0 rebuilds years, months, days and
     * hours; class 3 rebuilds only hours. Each cell's iClass (2 to 5) tells DrawLiu_CellText how
     * to label it.
     */
    private void Calc_XingYunGrid() {
        TYunGridData gridData = null;
        TYunItemData item, parent;
        short count;
        short[] t5 = new short[5];
        short[] Gz = new short[6];
        int i, j;
        int t, wYear = 0;
        int wMonth;
        double fJulian = 0.0, fEndDate;
        short wGz = 0;

        if (m_clickYun.iClass == 0) {
            gridData = m_xingYun.year;
            parent = m_xingYun.yun.item[m_clickYun.yun.iPos];
            // One year cell per age in the luck period, e.g. ages 5 to 14 give 10 cells; the first
            // starts at the period's own start, the rest at that year's index-2 solar term.
            count = (short) (parent.iEndAge - parent.iStartAge + 1);
            for (fJulian = 0, i = 0; i < count; i++) {
                item = m_xingYun.year.item[i];
                item.iClass = 2; //年星运
                item.iYear = (parent.iYear + i);
                item.iAge = (short) (parent.iStartAge + i);

                if (i == 0)
                    fJulian = parent.fStartDate;
                else {
                    m_yiDate.GetJieQiDate((short) item.iYear, (short) 2, true, t5);
                    fJulian = m_yiDate.Cal2Julian(t5);
                }

                item.fStartDate = fJulian;
                m_yiDate.GetJieQiDate((short) (item.iYear + 1), (short) 2, true,
                        t5);
                item.fEndDate = m_yiDate.Cal2Julian(t5);
                item.iGanZhi = (short) ((item.iYear + 897 +
                        60 * 100) % 60);

                item.cName = String.format("%d岁", item.iAge);
            }
            Yun_GridArrow(gridData, count);
            m_clickYun.year.iPos = 0;
            m_clickYun.year.iArrowOffset = 0;
        }

        // The day and hour rows are bounded by the end of the selected year cell, read even when
        // the year row was not rebuilt.
        fEndDate = m_xingYun.year.item[m_clickYun.year.iPos].fEndDate;
        //月
        if (m_clickYun.iClass < 2) {
            gridData = m_xingYun.month;
            parent = m_xingYun.year.item[m_clickYun.year.iPos];
            wMonth = 0;
            i = 0;
            for (;; ) {
                item = m_xingYun.month.item[i];
                item.iClass = 3; //月星运
                if (i == 0) {
                    fJulian = parent.fStartDate;
                    m_yiDate.Julian2Cal(fJulian, t5);
                    Get_GongLi_GanZhi(t5, Gz);
                    wGz = Gz[1];
                    wYear = Gz[5];
                    // Turns the month pillar's branch into a month number 1..12, e.g. branch code
                    // 3 gives 2; month 1 takes its solar term from the following year, hence the
                    // year step.
                    wMonth = wGz % 12 - 1;
                    if (wMonth < 1) {
                        wMonth += 12;
                    }

                    if (wMonth == 1)
                        wYear++;
                } else {
                    m_yiDate.GetJieQiDate((short) wYear, (short) wMonth, true, t5);
                    fJulian = m_yiDate.Cal2Julian(t5);
                }
                // Month cells stop at the parent year's end, or after the cell whose successor
                // would have branch code 3.
                if (fJulian >= parent.fEndDate)
                    break;

                item.fStartDate = fJulian;
                for (j = 0; j < 5; j++)
                    item.iGongDate[j] = t5[j];
                item.iNongDate[5] = (short) (YiGongNong(item.iGongDate, item.iNongDate) ? 1 : 0);
                // The end is the next month's solar term, rolling from month 12 to month 1 of the
                // next year.
                j = wMonth + 1;
                if (j > 12)
                    m_yiDate.GetJieQiDate((short) (wYear + 1), (short) 1, true, t5);
                else
                    m_yiDate.GetJieQiDate((short) wYear, (short) j, true, t5);

                item.fEndDate = m_yiDate.Cal2Julian(t5);
                item.iGanZhi = wGz;
                item.cName = String.format("%s月", Global.DiZhi[wGz % 12]);
                if (++wMonth > 12) {
                    wMonth = 1;
                    wYear++;
                }
                wGz++;
                wGz %= 60;
                i++;
                if (wGz % 12 == 3)   //月的遍历
                    break;
            }
            Yun_GridArrow(gridData, i);
            m_clickYun.month.iPos = 0;
            m_clickYun.month.iArrowOffset = 0;
        }

        //日
        if (m_clickYun.iClass < 3) {
            gridData = m_xingYun.day;
            // Day cells run until the month pillar of a cell start no longer matches the parent
            // month, or until the selected year cell ends; the do-while writes at least one cell
            // unless the first check fails.
            parent = m_xingYun.month.item[m_clickYun.month.iPos];
            i = 0;
            fJulian = 0.0;
            do {
                item = m_xingYun.day.item[i];
                item.iClass = 4; //日星运
                if (i == 0)
                    fJulian = parent.fStartDate;
                t = i > 0 ? 1 : 0;

                //第二格起往后偏61分钟再算月柱
                m_yiDate.Julian2Cal(fJulian + 0.04236111111111111 * t, t5);

                Get_GongLi_GanZhi(t5, Gz);
                if (Gz[1] != parent.iGanZhi)
                    break;
                item.fStartDate = fJulian;
                item.iGanZhi = Gz[2];
                m_yiDate.Julian2Cal(fJulian, t5);
                for (j = 0; j < 5; j++)
                    item.iGongDate[j] = t5[j];
                item.iNongDate[5] = (short) (YiGongNong(item.iGongDate, item.iNongDate) ? 1 : 0);
                item.cName = String.format("%d-%d%s日", item.iGongDate[1],
                        item.iGongDate[2], Global.DiZhi[item.iGanZhi % 12]
                );

                // Only the first cell keeps the month's exact start; its end is set so that every
                // following day runs from 23:00 to 23:00. A start at 23:xx first moves one hour
                // forward so the next day's 23:00 is taken.
                if (i == 0) {
                    if (t5[3] == 23)
                        m_yiDate.Julian2Cal(item.fStartDate + 0.041666666666666664, t5); //加一小时

                    t5[3] = 0;
                    t5[4] = 0;
                    fJulian = m_yiDate.Cal2Julian(t5);
                    fJulian -= 0.041666666666666664; //从前一天23点开始
                }

                fJulian += 1;
                item.fEndDate = fJulian;

                i++;
            }
            while (fJulian < fEndDate);

            Yun_GridArrow(gridData, i);
            m_clickYun.day.iPos = 0;
            m_clickYun.day.iArrowOffset = 0;
        }

        //时辰
        if (m_clickYun.iClass < 4) {
            gridData = m_xingYun.hour;
            // The first hour cell starts at the day cell's start; its end is aligned to period
            // edges so later cells each last two hours.
            parent = m_xingYun.day.item[m_clickYun.day.iPos];
            i = 0;
            for (;; ) {
                item = m_xingYun.hour.item[i];
                item.iClass = 5; //时星运
                if (i == 0) {
                    fJulian = parent.fStartDate;
                    m_yiDate.Julian2Cal(fJulian, t5);
                    Get_GongLi_GanZhi(t5, Gz);
                    wGz = Gz[3];
                } else
                    m_yiDate.Julian2Cal(fJulian, t5);

                item.fStartDate = fJulian;
                item.iGanZhi = wGz;

                item.cName = String.format("%s时", Global.DiZhi[item.iGanZhi % 12]);
                for (j = 0; j < 5; j++)
                    item.iGongDate[j] = t5[j];
                if (i == 0) {
                    if (t5[3] == 23)
                        m_yiDate.Julian2Cal(item.fStartDate + 0.041666666666666664, t5); //加一小时

                    // Rebuilds the clock hour from the branch, minus one hour: branch code 1 gives
                    // 00:00 - 1h = 23:00, so that cell ends at 01:00.
                    t5[3] = (short) ((item.iGanZhi % 12 - 1 + 12) % 12);

                    t5[3] *= 2;
                    t5[4] = 0;
                    fJulian = m_yiDate.Cal2Julian(t5);
                    fJulian -= 0.041666666666666664; //时辰从奇数点开始
                }
                fJulian += 0.08333333333333333; //两小时
                item.fEndDate = fJulian;
                wGz++;
                wGz %= 60;

                i++;
                // Stops after the cell that precedes branch code 1 again, or once the selected
                // year cell's end is reached.
                if (wGz % 12 == 1 || fJulian >= fEndDate)
                    break;
            }
            Yun_GridArrow(gridData, i);
            m_clickYun.hour.iPos = 0;
            m_clickYun.hour.iArrowOffset = 0;
        }
    }

    //本大运，流的点儿
    public double Get_LiuJulian() {
        return m_clickYun.fSelDate;
    }

    /**
     * Reads the luck row, so Calc_XingYun must run first. A current time outside the luck periods
     * is replaced by two minutes after the first period's start.
     */
    public void InitXingYun() {
        double fJulian, fJulian1;
        short[] t5 = new short[5];

        Global.GetNow(t5); //获得当前时间
        fJulian = m_yiDate.Cal2Julian(t5);

        fJulian1 = m_xingYun.yun.item[0].fStartDate + 0.001388888888888889; //两分钟
        if (fJulian >= m_xingYun.yun.item[m_xingYun.yun.iCount - 1].fEndDate ||
                fJulian < fJulian1)
            fJulian = fJulian1;

        //默认就是最近的十步开始的那一天吧
        m_yiDate.Julian2Cal(fJulian, t5);
        Set_LiuPan_Date(t5);
    }

    /**
     * Rejects dates before the birth start or at or after the last luck period's end. fSelDate and
     * bShow are set before the cell search, so they keep the new values even when the search
     * fails, and its message is replaced by a general one.
     */
    public boolean Set_LiuPan_Date(short[] gDate) {
        double fJulian = m_yiDate.Cal2Julian(gDate);
        if (fJulian < m_info.fStartDate || fJulian >=
                m_xingYun.yun.item[m_xingYun.yun.iCount - 1].fEndDate) {
            g_sErr = "流年时间必须在10步运内！";
            return false;
        }

        m_clickYun.fSelDate = fJulian;
        m_clickYun.bShow = true;
        if (!Find_YunYear(gDate)) {
            g_sErr = "流年时间越界！";
            return false;
        }
        return true;
    }

    /**
     * Called on each DrawPan, so a changed font preference takes effect on the next paint.
     */
    public void ReadSet() {
        SharedPreferences config = m_content.getSharedPreferences(Global.PreName,
                Context.MODE_PRIVATE);

        m_iFontSize = config.getInt("fontsize", Global.G_DefFontSize);
        m_iFontSize -= 5;
    }

    /**
     * Measures a wide glyph at the configured size; must run before Calc_XingYun for the new cell
     * count to be used.
     */
    public void UiInit() {
        ReadSet();

        Paint paint = new Paint(); //画笔
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(m_iFontSize);
        int tWidth = (int) paint.measureText("国");
        m_iYunShowCount = main.m_heLuo.m_scrWid / (tWidth * 3);
    }

    /**
     * Resets the selection data and fills the luck row from tDaYun[1..12]; index 0 of tDaYun is
     * not read here.
     */
    private void Calc_XingYun() {
        int i, j, wYear;
        TYunGridData gridData;
        TYunItemData item;
        short[] nDate = new short[5];
        double fJulian;

        m_clickYun.ZeroData();
        m_clickYun.iViewCount = (byte) m_iYunShowCount; //格子显示几个

        //大运
        gridData = m_xingYun.yun;
        // The luck row always has 12 cells, with the same arrow rule as Yun_GridArrow.
        gridData.iCount = 12;
        if (gridData.iCount <= m_clickYun.iViewCount) {
            gridData.bArrow = false;
            gridData.iShowCount = gridData.iCount;
        } else {
            gridData.bArrow = true;
            gridData.iShowCount = (short) (m_clickYun.iViewCount - 2);
        }
        m_clickYun.yun.iArrowOffset = 0;
        for (i = 0, j = 1; i < 12; i++, j++) {
            item = gridData.item[i];
            item.iClass = 1;
            item.cName = String.format("%s运", Global.NumberStr[i + 1]);
            // Example: start year 1990 and a period covering ages 5 to 14 gives wYear 1994 and
            // iRange 10, ending at the index-2 solar term of 2004.
            wYear = m_info.iStartYear + m_info.tDaYun[j].iAge - 1;

            item.iYear = wYear;
            item.iStartAge = m_info.tDaYun[j].iAge;
            item.iEndAge = m_info.tDaYun[j].iAgeEnd;
            item.iRange = (byte) (item.iEndAge - item.iStartAge + 1);
            if (i == 0)
                fJulian = m_info.fStartDate;
            else {
                m_yiDate.GetJieQiDate((short) wYear, (short) 2, true, nDate);
                fJulian = m_yiDate.Cal2Julian(nDate);
            }
            item.fStartDate = fJulian;

            m_yiDate.GetJieQiDate((short) (wYear + item.iRange), (short) 2, true,
                    nDate);
            item.fEndDate = m_yiDate.Cal2Julian(nDate);
        }
    }

    //绘制流年（年月日时）
    private void DrawLiu_SwitchDate(Canvas canvas, Paint paint, int width, int height,
                                    int startY) {
        int tHeight, tWidth;
        float t;

        t = paint.getStrokeWidth();
        paint.setStrokeWidth(m_fLineWid);

        Paint.FontMetrics fm = paint.getFontMetrics(); //取得参数
        // Line height is three quarters of the font's full height, used for every box height here.
        tHeight = (int) ((fm.bottom - fm.top) * 0.75f);   //行距

        tWidth = (int) paint.measureText("国"); //得到宽度

        //画出日期开启关闭按钮
        Rect rect = m_clickYun.rcSwitch;
        rect.right = width;
        rect.left = rect.right - 2 * tWidth;
        rect.top = startY;
        rect.bottom = rect.top + 3 * tHeight;

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, paint);
        //画个点
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(rect.left + rect.width() / 2, rect.top + rect.height() / 2,
                5, paint);
        //打开对话框显示看看
        rect = m_clickYun.rcDialog;
        rect.right = m_clickYun.rcSwitch.right;
        rect.left = m_clickYun.rcSwitch.left;
        rect.top = m_clickYun.rcSwitch.bottom;
        rect.bottom = rect.top + 4 * tHeight;

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, paint);
        //画出文字来 时间
        paint.setStyle(Paint.Style.FILL);
        String str = "时";
        // Each label character is centred horizontally and vertically in the top or bottom half of
        // its box.
        canvas.drawText(str, (int) (rect.left + (rect.width() - paint.measureText(str)) / 2.0f),
                rect.top + (rect.height() / 2 - tHeight) / 2 + tHeight, paint);
        str = "间";
        canvas.drawText(str, (int) (rect.left + (rect.width() - paint.measureText(str)) / 2.0f),
                rect.top + (rect.height() / 2 - tHeight) / 2 + rect.height() / 2 + tHeight, paint);

        //排卦
        rect = m_clickYun.rcGua;
        rect.right = m_clickYun.rcSwitch.right;
        rect.left = m_clickYun.rcSwitch.left;
        rect.top = m_clickYun.rcDialog.bottom;
        rect.bottom = rect.top + 4 * tHeight;

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, paint);

        //画出文字来，上下各一个字
        paint.setStyle(Paint.Style.FILL);
        String[] cTemp = {"大运", "流年", "流月", "流日", "流时"};
        String name = cTemp[m_iLiuInd];
        str = name.substring(0, 1);
        canvas.drawText(str, (int) (rect.left + (rect.width() - paint.measureText(str)) / 2.0f),
                rect.top + (rect.height() / 2 - tHeight) / 2 + tHeight, paint);

        str = name.substring(1, 2);
        canvas.drawText(str, (int) (rect.left + (rect.width() - paint.measureText(str)) / 2.0f),
                rect.top + (rect.height() / 2 - tHeight) / 2 + rect.height() / 2 + tHeight, paint);

        paint.setStrokeWidth(t);
    }

    /**
     * Draws a filled blue triangle inside rect. For a 60 x 60 cell dx = dy = 10: direction 0 gives
     * (20,30), (40,20), (40,40), pointing left; any other value gives (20,40), (20,20), (40,30),
     * pointing right. Paint is left blue, so callers reset the colour before drawing text.
     */
    private void DrawLiu_Arrow(Canvas canvas, Paint paint, Rect rect, byte direct) {
        //画个三角
        Path path = new Path();
        float[] x = new float[3];
        float[] y = new float[3];
        int i, dx, dy;

        dx = (int) (rect.width() / 6.0);
        dy = rect.height() / 6;
        x[0] = rect.left + rect.width() / 2;
        y[0] = rect.top + rect.height() / 2;
        if (direct == 0) { //方向，0向左，其他向右
            x[0] = x[0] - dx;
            x[1] = x[0] + 2 * dx;
            y[1] = y[0] - dy;
            x[2] = x[0] + 2 * dx;
            y[2] = y[0] + dy;
        } else {
            x[0] = x[0] - dx;
            y[0] = y[0] + dy;
            x[1] = x[0];
            y[1] = y[0] - 2 * dy;
            x[2] = x[0] + 2 * dx;
            y[2] = y[0] - dy;
        }

        path.reset();
        path.moveTo(x[0], y[0]);
        for (i = 1; i < x.length; i++)
            path.lineTo(x[i], y[i]);
        path.close();

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawPath(path, paint);
    }

    //求出搜行的字体的最合适大小
    private float Yun_MaxFontSize(Paint paint, String s, float value, int wid) {
        Rect rect = new Rect();
        float t;

        wid = (int) (wid * 0.94);
        value++;
        paint.setTextSize(value);

        do {
            value--;
            paint.setTextSize(value);
            paint.getTextBounds(s, 0, s.length(), rect);
            t = paint.measureText(s); //得到宽度
        }
        while (t >= wid && value > 5);

        return value;
    }

    //画格子内部的东西
    private void DrawLiu_CellText(Canvas canvas, Paint paint, Rect rc, TYunItemData item) {
        String str, s1;
        Rect rect = new Rect();
        float k, v;
        int fontSize, wHour, wYear;

        fontSize = m_iFontSize;
        v = fontSize;
        if (item.iClass < 2) {
            str = String.format("%s", item.cName);
            k = Yun_MaxFontSize(paint, str, v, rc.width()); //这个最大字体
            paint.setTextSize(k);

            paint.getTextBounds(str, 0, str.length(), rect);
            canvas.drawText(str, (int) (rc.left + (rc.width() - paint.measureText(str)) / 2.0f),
                    rc.top + (rc.height() / 2 - rect.height()) / 2 + rect.height(), paint);
            paint.setTextSize(fontSize);

            str = String.format("%d-%d", item.iStartAge, item.iEndAge);
            // The age range starts three steps smaller than the name.
            k = Yun_MaxFontSize(paint, str, v - 3, rc.width()); //这个最大字体
            paint.setTextSize(k);
            paint.getTextBounds(str, 0, str.length(), rect);
            canvas.drawText(str, (int) (rc.left + (rc.width() - paint.measureText(str)) / 2.0f),
                    rc.top + (rc.height() / 2 - rect.height()) / 2 + rc.height() / 2 + rect.height(), paint);
            paint.setTextSize(fontSize);
        }

        if (item.iClass == 2) {
            str = String.format("%d岁", item.iAge);
            paint.getTextBounds(str, 0, str.length(), rect);
            canvas.drawText(str, (int) (rc.left + (rc.width() - paint.measureText(str)) / 2.0f),
                    rc.top + (rc.height() / 2 - rect.height()) / 2 + rect.height(), paint);

            wYear = item.iYear;
            str = String.format("%d", wYear <= 0 ? wYear - 1 : wYear); //公元前没有0年
            k = Yun_MaxFontSize(paint, str, v, rc.width()); //这个最大字体
            paint.setTextSize(k);
            paint.getTextBounds(str, 0, str.length(), rect);
            canvas.drawText(str, (int) (rc.left + (rc.width() - paint.measureText(str)) / 2.0f),
                    rc.top + (rc.height() / 2 - rect.height()) / 2 + rc.height() / 2 + rect.height(), paint);
            paint.setTextSize(fontSize);
        }

        if (item.iClass == 3) {
            str = item.cName;
            k = Yun_MaxFontSize(paint, str, v, rc.width()); //这个最大字体
            paint.setTextSize(k);
            paint.getTextBounds(str, 0, str.length(), rect);
            canvas.drawText(str, (int) (rc.left + (rc.width() - paint.measureText(str)) / 2.0f),
                    rc.top + (rc.height() / 2 - rect.height()) / 2 + rect.height(), paint);
            paint.setTextSize(fontSize);

            str = String.format("%d-%d", item.iGongDate[1], item.iGongDate[2]);
            k = Yun_MaxFontSize(paint, str, v, rc.width()); //这个最大字体
            paint.setTextSize(k);
            paint.getTextBounds(str, 0, str.length(), rect);
            canvas.drawText(str, (int) (rc.left + (rc.width() - paint.measureText(str)) / 2.0f),
                    rc.top + (rc.height() / 2 - rect.height()) / 2 + rc.height() / 2 + rect.height(), paint);
            paint.setTextSize(fontSize);

        }

        if (item.iClass == 4) {
            str = String.format("%d-%d%s", item.iGongDate[1], item.iGongDate[2],
                    Global.DiZhi[item.iGanZhi % 12]
            );
            k = Yun_MaxFontSize(paint, str, v, rc.width()); //这个最大字体
            paint.setTextSize(k);
            paint.getTextBounds(str, 0, str.length(), rect);
            canvas.drawText(str, (int) (rc.left + (rc.width() - paint.measureText(str)) / 2.0f),
                    rc.top + (rc.height() / 2 - rect.height()) / 2 + rect.height(), paint);
            paint.setTextSize(fontSize);

            s1 = String.format("%d", item.iNongDate[1]);
            if (item.iNongDate[5] == 1)
                s1 = "闰" + s1;
            str = s1 + String.format(".%d", item.iNongDate[2]);
            paint.getTextBounds(str, 0, str.length(), rect);
            canvas.drawText(str, (int) (rc.left + (rc.width() - paint.measureText(str)) / 2.0f),
                    rc.top + (rc.height() / 2 - rect.height()) / 2 + rc.height() / 2 + rect.height(), paint);
        }

        if (item.iClass == 5) {
            str = item.cName;
            paint.getTextBounds(str, 0, str.length(), rect);
            canvas.drawText(str, (int) (rc.left + (rc.width() - paint.measureText(str)) / 2.0f),
                    rc.top + (rc.height() / 2 - rect.height()) / 2 + rect.height(), paint);

            // Turns the branch code back into a clock hour: code 1 gives (0 * 2 - 1 + 24) % 24 =
            // 23, code 2 gives 1.
            wHour = item.iGanZhi % 12; //变成时辰
            wHour -= 1;
            if (wHour < 0)
                wHour += 12;
            wHour *= 2;
            wHour -= 1;

            wHour += 24;
            wHour %= 24;
            str = String.format("%d点", wHour);
            paint.getTextBounds(str, 0, str.length(), rect);
            canvas.drawText(str, (int) (rc.left + (rc.width() - paint.measureText(str)) / 2.0f),
                    rc.top + (rc.height() / 2 - rect.height()) / 2 + rc.height() / 2 + rect.height(), paint);
        }
    }

    /**
     * Lays out the five rows top to bottom, each 2.8 line heights tall and spanning from x = 0 to
     * the toggle box, and stores each row's rect for Click_LiuShi. Each row is split into
     * iViewCount equal cells; integer division may leave unused pixels at the right.
     */
    private void Draw_LiuShi_Rect(Canvas canvas, Paint paint, int width, int height, int startY) { //根据记录画格子
        int i, cellLeft, n, wWidth, k, wHeight;
        int kPos;
        Rect rcCell = new Rect();

        k = m_iFontSize;
        float t = paint.getStrokeWidth();
        paint.setStrokeWidth(m_fLineWid); //设置横线比较粗
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(k);
        Paint.FontMetrics fm = paint.getFontMetrics(); //取得参数
        int tHeight = (int) ((fm.bottom - fm.top) * 0.75f);   //行距

        TYunGridData gridData = null;
        TYunClickItem clickItem = null;

        for (i = 0; i < 5; i++) {
            switch (i) {
                case 0: {
                    gridData = m_xingYun.yun;
                    clickItem = m_clickYun.yun;
                }
                break;

                case 1: {
                    gridData = m_xingYun.year;
                    clickItem = m_clickYun.year;
                }
                break;

                case 2: {
                    gridData = m_xingYun.month;
                    clickItem = m_clickYun.month;
                }
                break;

                case 3: {
                    gridData = m_xingYun.day;
                    clickItem = m_clickYun.day;
                }
                break;

                case 4: {
                    gridData = m_xingYun.hour;
                    clickItem = m_clickYun.hour;
                }
            }

            clickItem.rc.left = 0;
            clickItem.rc.right = m_clickYun.rcSwitch.left;
            clickItem.rc.top = startY; //重新计算开始位置的Y
            clickItem.rc.bottom = (int) (clickItem.rc.top + tHeight * 2.8);
            paint.setColor(Color.BLACK);

            canvas.drawLine(clickItem.rc.left, clickItem.rc.top, clickItem.rc.right,
                    clickItem.rc.top, paint);

            wWidth = clickItem.rc.width();
            wWidth /= m_clickYun.iViewCount;

            //求出线，画出来
            wHeight = clickItem.rc.height();
            cellLeft = clickItem.rc.left;
            k = clickItem.rc.top;

            // With arrows the first slot is the left arrow, so starting one before the page offset
            // puts item iArrowOffset in the second slot.
            kPos = clickItem.iArrowOffset; //多出来的起始位置

            if (gridData.bArrow)
                kPos--;

            paint.setColor(Color.BLACK);
            for (n = 0; n < m_clickYun.iViewCount; n++) {
                //格子之间的分界线
                if (n < m_clickYun.iViewCount - 1) {
                    paint.setColor(Color.BLACK);

                    canvas.drawLine(cellLeft + wWidth, clickItem.rc.top, cellLeft + wWidth,
                            clickItem.rc.bottom, paint);
                }

                // The selected item gets a grey fill one pixel inside the cell before its text is
                // drawn.
                if (kPos == clickItem.iPos) {
                    //画个阴影吧
                    rcCell.left = cellLeft;
                    rcCell.top = k;
                    rcCell.right = rcCell.left + wWidth - 1;
                    rcCell.bottom = rcCell.top + wHeight - 1;
                    paint.setColor(Color.rgb(192, 192, 192));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(rcCell, paint);
                }
                rcCell.left = cellLeft;
                rcCell.top = k;
                rcCell.right = rcCell.left + wWidth;
                rcCell.bottom = rcCell.top + wHeight;

                if (gridData.bArrow && (n == 0 || n == m_clickYun.iViewCount - 1)) //显示箭头
                    DrawLiu_Arrow(canvas, paint, rcCell, (byte) (n == 0 ? 0 : 1));
                else if (kPos >= 0 && kPos < gridData.iCount) {
                    paint.setColor(Color.BLACK);
                    DrawLiu_CellText(canvas, paint, rcCell, gridData.item[kPos]);
                }
                kPos++;
                cellLeft += wWidth;
            }
            startY = clickItem.rc.bottom;
        }

        paint.setColor(Color.BLACK);

        // Closes the grid with a bottom line and the left and right borders over all five rows.
        canvas.drawLine(m_clickYun.hour.rc.left, m_clickYun.hour.rc.bottom,
                m_clickYun.hour.rc.right, m_clickYun.hour.rc.bottom, paint);
        canvas.drawLine(m_clickYun.yun.rc.left, m_clickYun.yun.rc.top,
                m_clickYun.hour.rc.left, m_clickYun.hour.rc.bottom, paint);
        canvas.drawLine(m_clickYun.yun.rc.right - 1, m_clickYun.yun.rc.top,
                m_clickYun.hour.rc.right - 1, m_clickYun.hour.rc.bottom, paint);

        paint.setStrokeWidth(t);
    }

    /**
     * Handles a tap and returns a code: 2 opened the date dialog, 3 toggled the grid, 4 changed
     * the hexagram level, 5 grid hidden, -1 outside every row, 1 empty cell (message in g_sErr), 0
     * a new moment selected. Uses rectangles from the last draw, and the strict bounds exclude
     * edge pixels.
     */
    public int Click_LiuShi(int x, int y) {
        Rect rc = new Rect();

        TYunGridData gridData = null;
        int i, j, wPos, wWidth, wArrow;
        TYunClickItem pClick = null;

        rc = m_clickYun.rcDialog;
        if (x > rc.left && x < rc.right && y > rc.top && y < rc.bottom) { //日期对话框
            Intent intent = new Intent(m_content, LiuNianPanDlg.class);
            m_content.startActivity(intent);
            return 2;
        }

        rc = m_clickYun.rcSwitch;
        if (x > rc.left && x < rc.right && y > rc.top && y < rc.bottom) { //日期开关
            m_clickYun.bShow = !m_clickYun.bShow;
            return 3;
        }

        rc = m_clickYun.rcGua;
        if (x > rc.left && x < rc.right && y > rc.top && y < rc.bottom) { //排年月日时卦
            Change_YunGua();
            return 4;
        }

        if (!m_clickYun.bShow)
            return 5;

        for (i = 0; i < 5; i++) {
            switch (i) {
                case 0:
                    gridData = m_xingYun.yun;
                    pClick = m_clickYun.yun;
                    break;

                case 1:
                    gridData = m_xingYun.year;
                    pClick = m_clickYun.year;
                    break;

                case 2:
                    gridData = m_xingYun.month;
                    pClick = m_clickYun.month;
                    break;

                case 3:
                    gridData = m_xingYun.day;
                    pClick = m_clickYun.day;
                    break;

                case 4:
                    gridData = m_xingYun.hour;
                    pClick = m_clickYun.hour;
                    break;
            }
            rc = pClick.rc;
            if (x > rc.left && x < rc.right && y > rc.top && y < rc.bottom)
                break;
        }
        if (i >= 5)
            return -1;

        m_clickYun.iClass = (byte) i;
        wWidth = rc.width() / m_clickYun.iViewCount; //每个格子里面的宽度

        //首先得到格子的
        wPos = (x - rc.left) / wWidth % m_clickYun.iViewCount; //选择的是几个，应该是全数中的位置
        if (gridData.bArrow) { //显示箭头
            wArrow = 0;
            // Arrow slots move the page by iShowCount, e.g. offset 5 with 5 per page: left gives
            // 0, right gives 10. A page outside the row keeps the old offset and selection;
            // otherwise the selection moves to the page's first item.
            if (wPos == 0) //当前的箭头位置
                wPos = pClick.iArrowOffset - gridData.iShowCount;
            else if (wPos == m_clickYun.iViewCount - 1)
                wPos = pClick.iArrowOffset + gridData.iShowCount;
            else {
                // A middle slot n maps to offset + n - 1, e.g. offset 5 and slot 2 give item 6.
                wPos = pClick.iArrowOffset + wPos - 1;
                wArrow = 10000;
            }

            if (wArrow != 10000) {
                if (wPos >= 0 && wPos < gridData.iCount)
                    pClick.iArrowOffset = (short) wPos;
                else
                    wPos = pClick.iPos; //保持原来的选择
            }
        }

        if (wPos < 0 || wPos >= gridData.iCount) {
            g_sErr = "空白格子没有时间可以选择！";
            return 1;
        }

        //找到这个东西了
        pClick.iPos = (short) wPos;
        // Rebuilds rows below the tapped one; for a tap in the hour row nothing is rebuilt.
        if (m_clickYun.iClass < 5)
            Calc_XingYunGrid(); //已经选择了就往下计算
        pClick = m_clickYun.hour;
        j = pClick.iPos;
        if (j < 0 || j >= m_xingYun.hour.iCount) {
            g_sErr = "空白格子没有时间可以选择！";
            return 1;
        }
        // The selected moment is the middle of the selected hour cell, e.g. a 23:00 to 01:00 cell
        // gives 00:00.
        float k = (float) ((m_xingYun.hour.item[j].fEndDate -
                m_xingYun.hour.item[j].fStartDate) / 2.0);
        if (k <= 0.0f)
            k = (float) (k + 5.9101654846335695e-05);

        m_clickYun.fSelDate = m_xingYun.hour.item[j].fStartDate + k; //这个时间就是流年时间

        return 0;
    }

    /**
     * Hands the data to CopyData of the held object, which the rest of this class reads.
     */
    public void PutInfo(THeLuoInfo info) {
        m_info.CopyData(info);
    }

    public void PutLiuInfo(THeLuo_LiuNianInfo info) {
        m_liuInfo.CopyData(info);
    }

    /**
     * Returns the month branch for a Julian date; tt only receives solar-term data that is then
     * discarded.
     */
    private int GetYueZhi(double fJulian) {
        short[] nDate = new short[5];
        short[][] tt = new short[3][5];
        m_yiDate.Julian2Cal(fJulian, nDate);
        return (m_yiDate.GetYue_SanJieQi(nDate, tt));
    }

    //根据名字变成的内卦
    private boolean NameToGua(String name, char[] guaName) {
        String[] n0 = {"天", "泽", "火", "雷", "风", "水", "山", "地"};
        char[] cGua = new char[4];
        int i, j, k;
        String s, s1;

        for (i = 0; i < 64; i++) {
            if (Global.Gua64J[i].equals(name))
                break;
        }
        if (i >= 64)
            return false;

        s = Global.Gua64[i]; //64卦的全名
        if (i % 8 == 0) { //自身卦
            s1 = s.substring(2, 3);
            s = s1 + s1;
        } else  //其他的
            s = s.substring(0, 2);

        for (i = 0; i < 2; i++) {
            s1 = s.substring(i, i + 1);

            for (j = 0; j <= 7; j++)
                if (s1.equals(n0[j])) {
                    Global.G_MakeGua((short) j, cGua);
                    for (k = 0; k < 3; k++)
                        guaName[i * 3 + k] = cGua[k];
                    break;
                }
        }
        // A NUL character ends the six symbol characters, so guaName needs seven slots.
        guaName[6] = 0;
        return true;
    }

    //把卦序号变成六位的爻值字符
    private void GuaInd_Binary(int wInd, char[] sBinary) {
        int i, j, k, m;
        char[] cTemp = new char[4];
        String s0;
        String[] n0 = {"天", "泽", "火", "雷", "风", "水", "山", "地"};
        String s1, s = Global.Gua64[wInd];

        if ((wInd % 8) == 0) {
            s0 = s.substring(s.length() - 1, s.length());
            s1 = s0 + s0;
        } else {
            s1 = s.substring(0, 2);
        }

        k = 0;
        for (i = 1; i <= 2; i++) {
            //先得到名字上下
            s0 = s1.substring(i - 1, i);

            for (j = 0; j <= 7; j++)
                if (s0.compareTo(n0[j]) == 0) {
                    //第i个字节取出符号
                    Global.G_MakeGua((short) j, cTemp);
                    for (m = 0; m < 3; m++)
                        sBinary[k + m] = cTemp[m];
                    k += 3;
                    break;
                }
        }
        sBinary[6] = 0;
    }

    /**
     * Builds m_sHead as '#'-separated lines: the date line, one line per level with its hexagram,
     * moving line and palace, then the four pillars. It also stores each level's hexagram index
     * and moving line for Pai_LiuNianGua.
     */
    public void Calc_LiuNianGua() {
        byte wInd = 0, w64Gua, wDong = 0, wGuaGong = 0;
        int i, j, yaoWei, wYear;
        String str, dayStr, gStr, s;
        short wAge;
        char[] guaValue = new char[7];

        wAge = m_liuInfo.iAge;
        // Finds the luck period holding the age; when none does, period 0 is used.
        for (j = 1; j <= 12; j++) {
            if (wAge >= m_info.tDaYun[j].iAge &&
                    wAge <= m_info.tDaYun[j].iAgeEnd) { //在这一步运里面才能
                break;
            }
        }
        if (j > 12)
            j = 0;

        str = String.format("%s月", m_yiDate.NumToHz(m_liuInfo.nDate[1]));
        if (m_liuInfo.nDate[1] == 1)
            str = "正月";
        if (m_liuInfo.nlRun)
            str = "闰" + str.trim();

        dayStr = String.format("%s", m_yiDate.NumToHz(m_liuInfo.nDate[2]));
        // Days 1 to 10 take a prefix, e.g. day 3 is written with the prefix before its number.
        if (m_liuInfo.nDate[2] <= 10)
            dayStr = "初" + dayStr;
        str += dayStr;

        wYear = m_liuInfo.gDate[0];
        gStr = String.format("%d-%d-%d %d:%d ", wYear <= 0 ? wYear - 1 : wYear,
                m_liuInfo.gDate[1], m_liuInfo.gDate[2],
                m_liuInfo.gDate[3], m_liuInfo.gDate[4]);
        i = m_yiDate.GetWeek(m_liuInfo.gDate);

        s = gStr + String.format("星期%s，%s（%d岁）#", Global.MyWeek[i], str, wAge);

        for (i = 0; i < 5; i++) {
            switch (i) {
                case 0: {
                    wInd = m_info.tDaYun[j].iGua; //大运
                    wGuaGong = m_info.tDaYun[j].iGuaGong;
                    wDong = m_info.tDaYun[j].iDong;
                    str = "大运";
                }
                break;

                case 1: {
                    wInd = m_info.tLiuNian[wAge].iGua; //流年
                    wGuaGong = m_info.tLiuNian[wAge].iGuaGong;
                    wDong = m_info.tLiuNian[wAge].iDong;
                    str = "流年";
                }
                break;

                case 2: {
                    wInd = m_liuInfo.iGua[0]; //流月
                    wGuaGong = m_liuInfo.iGuaGong[0];
                    wDong = m_liuInfo.iDong[0];
                    str = "流月";
                }
                break;

                case 3: {
                    wInd = m_liuInfo.iGua[1]; //流日
                    wGuaGong = m_liuInfo.iGuaGong[1];
                    wDong = m_liuInfo.iDong[1];
                    str = "流日";
                }
                break;

                case 4: {
                    wInd = m_liuInfo.iGua[2]; //流时
                    wGuaGong = m_liuInfo.iGuaGong[2];
                    wDong = m_liuInfo.iDong[2];
                    str = "流时";
                }
                break;
            }

            m_iGua[i] = wInd;
            m_iDong[i] = wDong;

            s += String.format("%s：%s ", str, Global.Gua64[wInd]);

            //这个卦的数值取出一个二进制数位
            GuaInd_Binary(wInd, guaValue);

            // The moving line's value selects its position in the symbol string, e.g. wDong 0
            // reads guaValue[5].
            yaoWei = 5 - wDong; //第几爻
            //取的那位
            w64Gua = (byte) (guaValue[yaoWei] - '0');
            // Symbols 1 and 3 become 9 and all others 6; 2 stays 2 because the test is strictly
            // greater than 2.
            if (w64Gua > 2)
                w64Gua -= 2;

            w64Gua = (byte) ((w64Gua == 1) ? 9 : 6);

            // For the two end positions the line name comes before the number, for the four middle
            // ones after it.
            if (yaoWei == 5 || yaoWei == 0)
                s += String.format("%s%s", Global.YaoWeiName[5 - yaoWei],
                        (w64Gua == 9) ? "九" : "六"
                );
            else
                s += String.format("%s%s", (w64Gua == 9) ? "九" : "六",
                        Global.YaoWeiName[5 - yaoWei]);
            //八卦卦宫所在位置
            s += String.format("(%s)", Global.XianGua[wGuaGong]);

            s += "#";
        }
        //干支显示在上面的，打印出来
        s += String.format("%s%s年　", Global.TianGan[m_liuInfo.Gz[0] % 10],
                Global.DiZhi[m_liuInfo.Gz[0] % 12]);

        s += String.format("%s%s月　", Global.TianGan[m_liuInfo.Gz[1] % 10],
                Global.DiZhi[m_liuInfo.Gz[1] % 12]);

        s += String.format("%s%s日　", Global.TianGan[m_liuInfo.Gz[2] % 10],
                Global.DiZhi[m_liuInfo.Gz[2] % 12]);

        s += String.format("%s%s时#", Global.TianGan[m_liuInfo.Gz[3] % 10],
                Global.DiZhi[m_liuInfo.Gz[3] % 12]);

        m_sHead = s;
    }

    //排指定层次上的流年的卦
    public boolean Pai_LiuNianGua() {
        char[] zg = new char[7];
        char[] bg = new char[7];
        TGuaInput inputValue = new TGuaInput();
        byte guaValue;
        int i;

        //得到内外卦
        if (!NameToGua(Global.Gua64J[m_iGua[m_iLiuInd]], zg)) {
            g_sErr = "找不到这个卦名简称！请输入64卦名简称，比如“地天泰”卦，就输入“泰”！";
            return false;
        }
        for (i = 0; i < 7; i++)
            bg[i] = zg[i];
        // Only the moving position differs between zg and bg; every other position is copied
        // unchanged.
        i = 5 - m_iDong[m_iLiuInd];
        guaValue = (byte) (zg[i] - '0'); //0还是1
        zg[i] = (char) (guaValue + '2'); //0变2，1变3
        bg[i] = (char) ('3' - guaValue); //0变3，1变2

        //占卦用的固定输入
        "某人".getChars(0, 2, inputValue.name, 0);
        "求测某事！".getChars(0, 5, inputValue.lei, 0);

        inputValue.guaIndex = 1;
        inputValue.nlorgl = false;
        inputValue.nlrun = false;
        inputValue.date[0] = 2021;
        inputValue.date[1] = 6;
        inputValue.date[2] = 6;
        inputValue.date[3] = 6;
        inputValue.date[4] = 6;
        inputValue.sheng = 0;
        inputValue.shi = 0;
        for (i = 0; i < 7; i++) {
            inputValue.zg[i] = zg[i];
            inputValue.bg[i] = bg[i];
        }
        // A failure's message is copied from m_liuYao so callers read it from this object.
        if (!m_liuYao.Run(inputValue)) {
            g_sErr = m_liuYao.g_sErr;
            return false;
        }
        return true;
    }


    //计算星运格子并定位到当前时间
    public void Run() {
        Calc_XingYun(); //计算大运格子
        InitXingYun(); //定位起始的位置
    }

    /**
     * Fills the area below startY only while the grid is shown; the buttons are drawn in either
     * case.
     */
    private void Draw_XianLiu(Canvas canvas, Paint paint, int width, int height, int startY) {
        Rect rect = new Rect();

        paint.setTextSize(m_iFontSize);

        //先将格子布满,大运，行运，日期和时辰
        rect.top = startY;
        rect.bottom = height;
        rect.left = 0;
        rect.right = width;
        if (m_clickYun.bShow) {
            paint.setColor(Global.BkColor);
            canvas.drawRect(rect, paint);
        }
        //画出日期开启关闭按钮
        DrawLiu_SwitchDate(canvas, paint, width, height, rect.top);

        if (m_clickYun.bShow)
            Draw_LiuShi_Rect(canvas, paint, width, height, rect.top); //布满
    }

    //画出图来,被PaintView调用的函数//
    public void DrawPan(Canvas canvas, Paint paint, int width, int height) {
        RectF rc = new RectF();
        String str, s;

        ReadSet();

        paint.setColor(Global.BkColor);
        paint.setStyle(Paint.Style.FILL);
        rc.left = 0;
        rc.right = width;
        rc.top = 0;
        rc.bottom = height;
        canvas.drawRect(rc, paint); //设背景

        paint.setAntiAlias(true); //抗锯齿
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(m_iFontSize);

        paint.setColor(Color.BLACK);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float tHeight = fm.bottom - fm.top;
        float tWidth = paint.measureText("国");

        int k;
        float t = paint.getStrokeWidth();
        // The line width scales with the glyph size, e.g. a 30-pixel glyph gives 2-pixel lines.
        m_fLineWid = tWidth / 15;
        paint.setStrokeWidth(m_fLineWid);

        //根据#，把这个串打印成行
        int dLeft = 3;
        int lastStart = 0;
        float maxY = 3;
        int line = 0;
        k = m_sHead.indexOf("#", line);
        // Each '#' ends a line; text after the last '#' is not drawn. Lines advance by 1.25 line
        // heights.
        while (k != -1) {
            line++;
            // In the header built by Calc_LiuNianGua the seventh line is the pillars line.
            if (line == 7) { //第七行起红色加粗
                paint.setColor(Color.RED);
                paint.setFakeBoldText(true);
            }

            s = m_sHead.substring(lastStart, k);
            canvas.drawText(s, dLeft, maxY + tHeight, paint);

            maxY += tHeight + tHeight / 4.0f;
            lastStart = k + 1;
            k = m_sHead.indexOf("#", lastStart); //换行
        }
        paint.setFakeBoldText(false);

        //先画卦图，也有星运图。首先状态改变
        String[] cTemp = {"大运", "流年", "流月", "流日", "流时"};
        str = cTemp[m_iLiuInd];
        maxY += tHeight / 3.0f;
        // Draw_PaiGua returns the next free y, so the grid is placed below the chart.
        maxY = m_liuYao.Draw_PaiGua(canvas, paint, (int) maxY, width, m_iFontSize, str);

        paint.setStrokeWidth(t);

        Draw_XianLiu(canvas, paint, width, height, (int) (maxY + tHeight));
    }

    //1.大运，2.流年，3.流月，4.流日 5.流时，农历
    private void Change_YunGua() {
        m_iLiuInd++;
        m_iLiuInd %= 5;

        //重新排信息和卦
        Pai_LiuNianGua();
    }
}
