package me.MelteNex.HeLuo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class MHeLuoPan {
    private static final byte[] NaGan = {9, 4, 6, 7, 8, 5, 3, 0};
    private static final String[] chNumber = {"０", "１", "２", "３", "４", "５", "６", "７", "８", "９", "１０"};
    /**
     * Row spacing used by Draw_PaiGua. It is recomputed on every DrawHeLuoPan call.
     */
    private int LH = 15;
    /**
     * Indexed by ganzhi % 10. Each value indexes chNumber, so it must stay within 0..10.
     */
    private final byte[] TianShu = {2, 6, 2, 8, 7, 1, 9, 3, 4, 6};
    /**
     * Indexed by ganzhi % 12. Both values of each pair index chNumber, so they must stay within
     * 0..10.
     */
    private final byte[][] DiShu = {{1, 6}, {1, 6}, {5, 10}, {3, 8}, {3, 8}, {5, 10}, {2, 7}, {2, 7}, {5, 10}, {4, 9},
            {4, 9}, {5, 10}};
    private byte[] m_cOneYao;
    private int m_fontSize;
    public int g_iPan;
    private short[] m_iGong;
    private short[] m_iNong;
    private int m_iBenBottom;
    private THeLuoInfo m_info;
    private TMlInfo m_input;
    private TSetHeLuo m_set;
    public MYiDateEx m_yiConn;
    private Rect m_scRect;

    private void DrawHeLuoPan(Canvas canvas, Paint paint, int iPanW, int iSpecial) {
        int j;
        Rect rc = new Rect();
        ReadSet();
        paint.setColor(Global.BkColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(m_scRect, paint);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize((float) m_fontSize);
        paint.setColor(Color.BLACK);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.bottom - fm.top;
        paint.measureText("国");
        paint.getTextBounds("国", 0, "国".length(), rc);
        // Row spacing is 0.9 of a glyph height when g_iPan is 0, and half a glyph height
        // otherwise.
        if (g_iPan == 0) {
            LH = (int) (((double) rc.height()) * 0.9d);
        } else {
            LH = rc.height() / 2;
        }
        String id = String.format("%s月", new Object[]{m_yiConn.NumToHz(m_iNong[1])});
        // Month 1 always prints as 正月, replacing the converted number.
        if (m_iNong[1] == 1) {
            id = "正月";
        }
        if (m_input.nlrun) {
            id = "" + "闰" + id;
        } else {
            id = "" + id;
        }
        String jh = String.format("%s", new Object[]{m_yiConn.NumToHz(m_iNong[2])});
        // Days up to 10 get the 初 prefix; day 11 and later print without it.
        id = id + (m_iNong[2] <= 10 ? "初" + jh : jh);
        int j2;

        String ls;
        if (m_set.iDate == 0) {
            j2 = m_iGong[0];
            // Years at or below zero print one lower: stored 0 shows as -1, and stored -1 shows as
            // -2.
            if (j2 <= 0) {
                j = j2 - 1;
            } else {
                j = j2;
            }
            ls = String.format("%d-%d-%d %d:%d　%s　%s(北京时间)", new Object[]{Integer.valueOf(j), Short.valueOf(m_iGong[1]), Short.valueOf(m_iGong[2]), Short.valueOf(m_iGong[3]), Short.valueOf(m_iGong[4]), Global.MyWeek[m_yiConn.GetWeek(m_iGong)], id});
            paint.getTextBounds(ls, 0, ls.length(), rc);
            j = 0 + rc.height();
            canvas.drawText(ls, (float) 3, (float) j, paint);
        } else {
            j2 = m_iGong[0];
            if (j2 <= 0) {
                j = j2 - 1;
            } else {
                j = j2;
            }
            ls = String.format("%d-%d-%d %d:%d　%s　%s", new Object[]{Integer.valueOf(j), Short.valueOf(m_iGong[1]), Short.valueOf(m_iGong[2]), Short.valueOf(m_iGong[3]), Short.valueOf(m_iGong[4]), Global.MyWeek[m_yiConn.GetWeek(m_iGong)], id});
            if (m_set.iDate == 1) {
                ls = ls + "(真太阳时)";
            } else {
                ls = ls + "(地方时)";
            }
            paint.getTextBounds(ls, 0, ls.length(), rc);
            j = 0 + rc.height();
            canvas.drawText(ls, 3.0f, (float) j, paint);
        }
        if (m_input.sex) {
            id = "乾造：";
        } else {
            id = "坤造：";
        }
        int j4 = j + rc.height();
        canvas.drawText(id + String.format("%s，%s", new Object[]{String.valueOf(m_input.name).trim(), String.valueOf(m_input.diname).trim()}), 3.0f, (float) j4, paint);
        j = j4 + 0;
        // Four equal columns, and each string is centred within its column. For example, iPanW =
        // 400 gives 100-pixel columns.
        int j6 = iPanW / 4;
        rc.left = 0;
        rc.top = j;
        paint.setColor(Color.BLACK);
        int j7 = 0;
        while (j7 < 4) {
            String ch = chNumber[TianShu[m_info.Gz[j7] % 10]];
            canvas.drawText(ch, rc.left + (j6 - paint.measureText(ch)) / 2.0f, ((float) rc.top) + height, paint);
            rc.left += j6;
            j7++;
        }
        j = rc.top + (((int) height) + 0);
        rc.left = 0;
        rc.top = j;
        paint.setColor(Color.RED);
        paint.setFakeBoldText(true);
        j7 = 0;
        while (j7 < 4) {
            String ch = Global.TianGan[m_info.Gz[j7] % 10];
            canvas.drawText(ch, (int) (rc.left + (j6 - paint.measureText(ch)) / 2.0f), ((float) rc.top) + height, paint);
            ch = Global.DiZhi[m_info.Gz[j7] % 12];
            canvas.drawText(ch, rc.left + (j6 - paint.measureText(ch)) / 2.0f, (((float) rc.top) + height) + height, paint);
            rc.left += j6;
            j7++;
        }
        paint.setFakeBoldText(false);
        j = rc.top + (((int) (height + height)) + 0);
        rc.left = 0;
        rc.top = j;
        j7 = 0;
        while (j7 < 4) {
            int j8 = m_info.Gz[j7] % 12;
            String ch = String.format("%s、%s", new Object[]{chNumber[DiShu[j8][0]], chNumber[DiShu[j8][1]]});
            j = (int) (rc.left + (j6 - paint.measureText(ch)) / 2.0f);
            paint.setColor(Color.BLACK);
            canvas.drawText(ch, (float) j, ((float) rc.top) + height, paint);
            j8 = m_info.Gz[j7];
            // Odd ganzhi numbers round up to the next even one, mod 60, before halving, so pairs
            // share an entry. Both 1 and 2 give 1, and both 59 and 0 give 0.
            if (j8 % 2 == 1) {
                j8 = (j8 + 1) % 60;
            }
            ch = String.format("%s", new Object[]{Global.NaYin[j8 / 2]});
            paint.setColor(Color.rgb(0, 128, 0));
            canvas.drawText(ch, rc.left + (j6 - paint.measureText(ch)) / 2.0f, (((float) rc.top) + height) + height, paint);
            rc.left += j6;
            j7++;
        }
        // This is the y just below the two text rows. Draw_PaiGua takes it as its starting row,
        // even though the parameter is named iPanW.
        j = (int) (((float) rc.top) + (((float) ((int) (height + height))) + 0.0f));
        Draw_PaiGua(canvas, paint, j);
    }


    private void Draw_PaiGua(Canvas canvas, Paint paint, int iPanW) {
        int iYin;
        int j;
        int j2;
        // -1 marks "no hidden line" for both the row and the branch. Either slot at -1 leaves that
        // slot unused.
        int[][] iPos = {{-1, -1}, {-1, -1}};
        int iPos_ch = 0;
        int iRow = iPanW;
        Rect rc = new Rect();
        Rect _r = new Rect();
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize((float) m_fontSize);
        paint.setColor(Color.BLACK);
        paint.getTextBounds("国", 0, "国".length(), rc);
        float fw = (float) rc.width();
        float fh = (float) rc.height();
        float iYs = 0.4f * fh;
        j = m_info.gua.Gz[2] % 10;
        switch (j) {
            case 5:
                j2 = 3;
                break;
            case 6:
                j2 = 4;
                break;
            default:
                if (j % 2 == 1) {
                    j = (j + 1) % 10;
                }
                j2 = j / 2;
                if (j2 == 4) {
                    j2 = 5;
                    break;
                }
                break;
        }
        j = ((j2 + 6) - 1) % 6;
        // The earlier chart takes its hidden lines from the stored gua data. The later chart
        // computes its own below.
        for (j2 = 0; j2 < 2; j2++) {
            for (int j3 = 0; j3 < 2; j3++) {
                iPos[j2][j3] = m_info.gua.fuShen[j2][j3];
            }
        }
        j2 = iRow + 2;
        // The Gua64 slot is index * 8 + gIndex - 1. For example, index 2 with gIndex 3 gives slot
        // 18. A gIndex of 7 or 8 adds a suffix.
        int i2 = (m_info.gua.gua[0].index * 8) + m_info.gua.gua[0].gIndex;
        String id = String.format("先天:%s", new Object[]{Global.Gua64[i2 - 1]});
        id = id + String.format("(%s", new Object[]{Global.XianGua[m_info.gua.gua[0].index]});
        if (m_info.gua.gua[0].gIndex == 7) {
            id = id + "-游)";
        } else if (m_info.gua.gua[0].gIndex == 8) {
            id = id + "-归)";
        } else {
            id = id + ")";
        }
        id = id + String.format(" 正:%s　反:%s", new Object[]{Global.Gua64[m_info.xianZheng], Global.Gua64[m_info.xianFan]});
        paint.setColor(Color.rgb(128, 0, 0));
        paint.getTextBounds(id, 0, id.length(), rc);
        iRow = j2 + rc.height();
        iRow += LH;
        paint.setFakeBoldText(true);
        canvas.drawText(id, (float) 2, (float) iRow, paint);
        paint.setFakeBoldText(false);
        iRow += 2;
        paint.setColor(Color.BLUE);
        for (i2 = 1; i2 <= 6; i2++) {
            String ks;
            if (m_set.naGan) {
                ks = String.format("%s", new Object[]{Global.LiuShenJ[j]});
            } else {
                ks = String.format("%s", new Object[]{Global.LiuShen[j]});
            }
            // Rows run top-down, so i2 = 1 writes index 5 and the bottom row writes index 0. The
            // later chart reads liuShen back, so this loop must run first.
            m_info.gua.liuShen[6 - i2] = (byte) j;
            j--;
            if (j < 0) {
                j = 5;
            }
            j2 = 1;
            String one;
            if (iPos[0][0] == i2 || iPos[1][0] == i2) {
                if (i2 == iPos[0][0]) {
                    j2 = 0;
                }
                // This takes the branch's element (DiZhiwx / 2) minus the gua's element. Adding 5
                // once brings a negative difference back into 0..4, as long as both terms lie in
                // 0..4.
                int fj = (Global.DiZhiwx[iPos[j2][1]] / 2) - m_info.gua.gua[0].wXing;
                if (fj < 0) {
                    fj += 5;
                }
                // 安干法
                byte dz = NaGan[m_info.gua.gua[0].index];
                // For gua index 0 or 7, the upper three rows (i2 > 3) use a stem two places
                // further on, mod 10.
                if ((m_info.gua.gua[0].index == 0 || m_info.gua.gua[0].index == 7) && i2 > 3) {
                    dz = (byte) ((dz + 2) % 10);
                }

                one = ks + String.format("%s", new Object[]{Global.LiuQinJ[fj]});
                if (m_set.naGan) {
                    one = one + Global.TianGan[dz];
                }

                one = one + String.format("%s", new Object[]{Global.DiZhi[iPos[j2][1]]});
                j2 = 4;
            } else if (iPos[0][0] > -1 || iPos[1][0] > -1) {
                if (m_set.naGan) {
                    one = ks + "　　　";
                    j2 = 4;
                } else {
                    one = ks + "　　";
                    j2 = 3;
                }
            } else {
                one = ks + "　";
                j2 = 2;
            }
            // The column is counted in glyph widths: 2 with no hidden line, 3 or 4 with padding, 4
            // on a hidden-line row. Values above 2 get one extra width as a gap. With fw = 20,
            // column 4 becomes 5 and gives x = 102.
            if (j2 > 2) {
                j2++;
            }
            paint.getTextBounds(one, 0, one.length(), rc);
            iRow += rc.height();
            iRow += LH;
            canvas.drawText(one, 2.0f, (float) iRow, paint);
            j2 = ((int) (((float) j2) * fw)) + 2;
            // Subtracting 48 turns a digit character into its value. Values 1 and 3 draw one full
            // bar 1.5 glyphs wide. Any other value draws two pieces, each a third of that width,
            // at 0 and at 0.67 of it.
            iPos_ch = m_info.xianGua[i2 - 1] - 48;
            rc.left = j2;
            rc.right = (int) (((double) rc.left) + (1.5d * ((double) fw)));
            rc.top = iRow - ((int) fh);
            rc.bottom = rc.top + ((int) fh);
            paint.setColor(Color.BLACK);
            if (!(iPos_ch == 1 || iPos_ch == 3)) {
                _r.left = rc.left;
                _r.top = (int) (((float) rc.top) + ((((float) rc.height()) - iYs) / 2.0f));
                _r.right = rc.left + (rc.width() / 3);
                _r.bottom = (int) (_r.top + iYs);
                canvas.drawRect(_r, paint);
                _r.left = (int) (((double) rc.left) + (0.67d * ((double) rc.width())));
                _r.right = _r.left + (rc.width() / 3);
                canvas.drawRect(_r, paint);
            } else {
                _r.left = rc.left;
                _r.top = (int) (((float) rc.top) + ((((float) rc.height()) - iYs) / 2.0f));
                _r.right = rc.right;
                _r.bottom = (int) (_r.top + iYs);
                canvas.drawRect(_r, paint);
            }
            // The bar is 1.5 glyphs wide, so starting the text at 1.8 leaves a gap of 0.3 glyph.
            j2 = (int) (((double) j2) + (1.8d * ((double) fw)));
            paint.setColor(Color.BLUE);
            int lq = m_info.gua.zYao[0][6 - i2];
            lq = (Global.DiZhiwx[lq] / 2) - m_info.gua.gua[0].wXing;
            if (lq < 0) {
                lq += 5;
            }
            // The computed relation is stored back into zYao[1] as well as shown.
            m_info.gua.zYao[1][6 - i2] = (byte) lq;
            if (m_set.naGan) {
                one = "" + String.format("%s", new Object[]{Global.LiuQinJ[lq]});
            } else {
                one = "" + String.format("%s", new Object[]{Global.LiuQin[lq]});
            }
            if (m_set.naGan) {
                one = one + Global.TianGan[m_info.gua.zYao[2][6 - i2]];
            }
            one = one + String.format("%s%s ", new Object[]{Global.DiZhi[m_info.gua.zYao[0][6 - i2]], Global.WuXingJ[Global.DiZhiwx[m_info.gua.zYao[0][6 - i2]] / 2]});
            ks = "";
            // shi and ying use the same bottom-up index as the arrays, so row i2 matches index 6 -
            // i2.
            if (i2 == 6 - m_info.gua.gua[0].shi) {
                ks = "世";
            } else if (i2 == 6 - m_info.gua.gua[0].ying) {
                ks = "应";
            }
            if (ks.length() > 0) {
                one = one + String.format("%s　", new Object[]{ks});
            } else {
                one = one + "　　";
            }
            if (m_info.xianYuan == 6 - i2) {
                one = one + "元　";
            } else {
                one = one + "　　";
            }
            int age = m_info.xianAge[6 - i2];
            // A '1' line spans 9 years and any other line spans 6. For example, age 3 on a '1'
            // line prints "03--11岁".
            if (m_info.xianGua[i2 - 1] == '1') {
                iYin = age + 8;
            } else {
                iYin = age + 5;
            }
            if (age < 10) {
                one = one + String.format("0%d--", new Object[]{Integer.valueOf(age)});
            } else {
                one = one + String.format("%d--", new Object[]{Integer.valueOf(age)});
            }
            if (iYin < 10) {
                one = one + String.format("0%d岁", new Object[]{Integer.valueOf(iYin)});
            } else {
                one = one + String.format("%d岁", new Object[]{Integer.valueOf(iYin)});
            }
            canvas.drawText(one, (float) j2, (float) iRow, paint);
        }
        // Reset so hidden lines from the earlier chart never carry into the later one.
        iPos[0][0] = -1;
        iPos[0][1] = -1;
        iPos[1][0] = -1;
        iPos[1][1] = -1;
        j = 0;
        j2 = -1;
        // 找出后天卦中缺少的六亲，作为伏神
        while (j < 6) {
            i2 = 0;
            for (int i3 = 0; i3 < 6; i3++) {
                i2 = (Global.DiZhiwx[m_info.gua.bYao[0][i3]] / 2) - m_info.gua.gua[2].wXing;
                if (i2 < 0) {
                    i2 += 5;
                }
                if (i2 == j) {
                    break;
                }
            }
            if (i2 != j) {
                iPos_ch = m_info.gua.gua[2].index;
                int iai = 1;

                // Gua indexes 0, 3, 5 and 6 step forward through the branches; all others step
                // backward.
                if (!(iPos_ch == 0 || iPos_ch == 3 || iPos_ch == 5 || iPos_ch == 6)) {
                    iai = -1;
                }
                int zhi = m_cOneYao[iPos_ch];
                for (i2 = 0; i2 < 6; i2++) {
                    int fj = (Global.DiZhiwx[zhi] / 2) - m_info.gua.gua[2].wXing;
                    if (fj < 0) {
                        fj += 5;
                    }
                    if (fj == j) {
                        j2++;
                        iPos[j2][0] = 6 - i2;
                        iPos[j2][1] = zhi;
                    }
                    zhi = (zhi + (iai * 2)) % 12;
                    // Java % keeps the sign of a negative operand. For example, stepping back from
                    // 0 gives -2 % 12 = -2, and adding 12 gives 10.
                    if (zhi < 0) {
                        zhi += 12;
                    }
                }
            }
            j++;
        }
        // 后天卦
        i2 = (m_info.gua.gua[2].index * 8) + m_info.gua.gua[2].gIndex;
        id = String.format("后天:%s", new Object[]{Global.Gua64[i2 - 1]});
        id = id + String.format("(%s", new Object[]{Global.XianGua[m_info.gua.gua[2].index]});
        if (m_info.gua.gua[2].gIndex == 7) {
            id = id + "-游)";
        } else if (m_info.gua.gua[2].gIndex == 8) {
            id = id + "-归)";
        } else {
            id = id + ")";
        }
        id = id + String.format(" 正:%s　反:%s", new Object[]{Global.Gua64[m_info.houZheng], Global.Gua64[m_info.houFan]});
        paint.setColor(Color.rgb(128, 0, 0));
        paint.getTextBounds(id, 0, id.length(), rc);
        iRow += rc.height();
        iRow += LH;
        paint.setFakeBoldText(true);
        canvas.drawText(id, 2.0f, (float) iRow, paint);
        paint.setFakeBoldText(false);
        iRow += 2;
        paint.setColor(Color.BLUE);
        for (i2 = 1; i2 <= 6; i2++) {
            byte dz;
            String ks;
            // This reuses the six-spirit order stored by the first loop, so both charts show the
            // same spirits row for row.
            j = m_info.gua.liuShen[6 - i2];
            if (m_set.naGan) {
                ks = String.format("%s", new Object[]{Global.LiuShenJ[j]});
            } else {
                ks = String.format("%s", new Object[]{Global.LiuShen[j]});
            }
            j2 = 1;
            String one;
            if (iPos[0][0] == i2 || iPos[1][0] == i2) {
                if (i2 == iPos[0][0]) {
                    j2 = 0;
                }
                j = (Global.DiZhiwx[iPos[j2][1]] / 2) - m_info.gua.gua[2].wXing;
                if (j < 0) {
                    j += 5;
                }
                dz = NaGan[m_info.gua.gua[2].index];
                if ((m_info.gua.gua[2].index == 0 || m_info.gua.gua[2].index == 7) && i2 > 3) {
                    dz = (byte) ((dz + 2) % 10);
                }
                one = ks + String.format("%s", new Object[]{Global.LiuQinJ[j]});
                if (m_set.naGan) {
                    one = one + Global.TianGan[dz];
                }
                one = one + String.format("%s", new Object[]{Global.DiZhi[iPos[j2][1]]});
                j2 = 4;
            } else if (iPos[0][0] > -1 || iPos[1][0] > -1) {
                if (m_set.naGan) {
                    one = ks + "　　　";
                    j2 = 4;
                } else {
                    one = ks + "　　";
                    j2 = 3;
                }
            } else {
                one = ks + "　";
                j2 = 2;
            }
            if (j2 > 2) {
                j2++;
            }
            paint.getTextBounds(one, 0, one.length(), rc);
            iRow += rc.height();
            iRow += LH;
            canvas.drawText(one, 2.0f, (float) iRow, paint);
            j2 = ((int) (((float) j2) * fw)) + 2;
            iPos_ch = m_info.houGua[i2 - 1] - 48;
            rc.left = j2;
            rc.right = (int) (((double) rc.left) + (1.5d * ((double) fw)));
            rc.top = iRow - ((int) fh);
            rc.bottom = rc.top + ((int) fh);
            paint.setColor(Color.BLACK);
            if (!(iPos_ch == 1 || iPos_ch == 3)) {
                _r.left = rc.left;
                _r.top = (int) (((float) rc.top) + ((((float) rc.height()) - iYs) / 2.0f));
                _r.right = rc.left + (rc.width() / 3);
                _r.bottom = (int) (_r.top + iYs);
                canvas.drawRect(_r, paint);
                _r.left = (int) (((double) rc.left) + (0.67d * ((double) rc.width())));
                _r.right = _r.left + (rc.width() / 3);
                canvas.drawRect(_r, paint);
            } else {
                _r.left = rc.left;
                _r.top = (int) (((float) rc.top) + ((((float) rc.height()) - iYs) / 2.0f));
                _r.right = rc.right;
                _r.bottom = (int) (_r.top + iYs);
                canvas.drawRect(_r, paint);
            }
            j2 = (int) (((double) j2) + (1.8d * ((double) fw)));
            paint.setColor(Color.BLUE);
            j = m_info.gua.bYao[0][6 - i2];
            j = (Global.DiZhiwx[j] / 2) - m_info.gua.gua[2].wXing;
            if (j < 0) {
                j += 5;
            }
            // The later chart's relations are written back into bYao[1].
            m_info.gua.bYao[1][6 - i2] = (byte) j;
            if (m_set.naGan) {
                one = "" + String.format("%s", new Object[]{Global.LiuQinJ[j]});
            } else {
                one = "" + String.format("%s", new Object[]{Global.LiuQin[j]});
            }
            if (m_set.naGan) {
                one = one + Global.TianGan[m_info.gua.bYao[2][6 - i2]];
            }
            one = one + String.format("%s%s ", new Object[]{Global.DiZhi[m_info.gua.bYao[0][6 - i2]], Global.WuXingJ[Global.DiZhiwx[m_info.gua.bYao[0][6 - i2]] / 2]});
            ks = "";
            if (i2 == 6 - m_info.gua.gua[2].shi) {
                ks = "世";
            } else if (i2 == 6 - m_info.gua.gua[2].ying) {
                ks = "应";
            }
            if (ks.length() > 0) {
                one = one + String.format("%s　", new Object[]{ks});
            } else {
                one = one + "　　";
            }
            if (m_info.houYuan == 6 - i2) {
                one = one + "元　";
            } else {
                one = one + "　　";
            }
            j = m_info.houAge[6 - i2];
            if (m_info.houGua[i2 - 1] == '1') {
                iYin = j + 8;
            } else {
                iYin = j + 5;
            }
            if (j < 10) {
                one = one + String.format("0%d--", new Object[]{Integer.valueOf(j)});
            } else {
                one = one + String.format("%d--", new Object[]{Integer.valueOf(j)});
            }
            if (iYin < 10) {
                one = one + String.format("0%d岁", new Object[]{Integer.valueOf(iYin)});
            } else {
                one = one + String.format("%d岁", new Object[]{Integer.valueOf(iYin)});
            }
            canvas.drawText(one, (float) j2, (float) iRow, paint);
        }
        // Records the y of the last drawn row.
        m_iBenBottom = iRow;
    }
}
