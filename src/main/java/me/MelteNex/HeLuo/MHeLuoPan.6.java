package me.MelteNex.HeLuo;

/**
 * Builds the chart's yearly and period hexagram data and its ganzhi values. Per-person results go
 * into m_info and m_liuInfo, and errors are reported through g_sErr.
 */
public class MHeLuoPan {
    public MYiDateEx m_yiConn;

    private short[]     m_iGong;
    private THeLuoInfo  m_info;
    private TMlInfo     m_input;
    private THeLuo_LiuNianInfo m_liuInfo;
    public String g_sErr;

    /**
     * Fills tDaYun[1..12] and tLiuNian by age. The first six periods come from xianGua/xianYuan
     * and the next six from houGua/houYuan. yaoPos carries from one period into the next and from
     * the first half into the second.
     */
    private void Calc_XingYunData() {
        int i, j;
        short iYearLa;
        short[] iKey1 = new short[1];
        short[] iKey2 = new short[1];
        int iDaYunDiZhi[] = new int[12];
        int iDeltaDaYunDiZhi;
        char szGua[] = new char[7];

        boolean bDong = false;
        // The ten-year branch sequence runs forward when sex is true and the year ganzhi is odd,
        // or when sex is false and it is even. Otherwise it runs backward.
        if (this.m_input.sex && (this.m_info.Gz[0] % 2) == 1 || !this.m_input.sex && (this.m_info.Gz[0] % 2) == 0) {
            iDeltaDaYunDiZhi = 1;
        } else {
            iDeltaDaYunDiZhi = -1;
        }
        for (i = 1; i <= 12; i++) {
            // Adding 60 keeps the sum non-negative before % 60. For example, Gz[1]=5 stepping
            // backward gives entry 0 = 4, and entry 5 = (5-6+60)%60 = 59.
            iDaYunDiZhi[i - 1] = (this.m_info.Gz[1] + i * iDeltaDaYunDiZhi + 60) % 60;
        }

        // pos: moving line of the current period; yaoPos: moving line of the current year,
        // carried over from one period to the next
        int pos = this.m_info.xianYuan;
        int yaoPos = 0;
        iYearLa = this.m_iGong[0];

        // When iGong[0] does not give the chart's year ganzhi, step back one year. The decrement
        // that follows makes age 1 fall on that year: 1990 becomes 1989, and 1989+1 = 1990.
        iYearLa = (short)(((iYearLa + 897 + 6000) % 60 == this.m_info.Gz[0]) ? iYearLa : iYearLa - 1);
        iYearLa--;

        Calc_GuaData(this.m_info.xianGua, iKey1, iKey2);
        int iGuaGong = (int)iKey1[0];
        int iGua = (int)iKey2[0];
        int iDongYao;
        for (i = 1, j = 0; i <= 6; i++) {
        	int liuNianStartAge = (int)this.m_info.xianAge[pos];
        	int liuNianEndAge;
            // Line pos is stored at index 5-pos, so pos 0 is the last character. A '1' line spans
            // nine years (start..start+8 inclusive). Any other line spans six years
            // (start..start+5).
            if (this.m_info.xianGua[5 - pos] == '1') {
                liuNianEndAge = liuNianStartAge + 8;
                bDong = true;
            }
            else {
                liuNianEndAge = liuNianStartAge + 5;
                bDong = false;
            }
            this.m_info.tDaYun[i].iAge = (byte)this.m_info.xianAge[pos];
            this.m_info.tDaYun[i].iAgeEnd = (byte)liuNianEndAge;
            this.m_info.tDaYun[i].iYear = (short)(iYearLa + liuNianStartAge);
            // Holds the period number 1..6 here, not a sexagenary value.
            this.m_info.tDaYun[i].iGanZhi = (byte)i;
            this.m_info.tDaYun[i].bDong = bDong;
            this.m_info.tDaYun[i].iDong = (byte)pos;
            // The period hexagram is the base hexagram with line pos flipped between '1' and '2'.
            My_strcpy(szGua, this.m_info.xianGua, 6);
            if (szGua[5 - pos] == '1') {
                szGua[5 - pos] = '2';
            }
            else {
                szGua[5 - pos] = '1';
            }
            iGuaGong = Calc_GuaData(szGua, iKey1, iKey2);
            this.m_info.tDaYun[i].iGuaGong = (byte)iGuaGong;
            // For example, palace 2 and key 3 give 2*8+3-1 = 19.
            iGua = (iGuaGong * 8 + iKey1[0] - 1);
            this.m_info.tDaYun[i].iGua = (byte)iGua;
            // Reset to the unchanged base hexagram. Within the period, yearly flips then
            // accumulate on szGua and are never undone year by year.
            My_strcpy(szGua, this.m_info.xianGua, 6);
            for (j = liuNianStartAge; j <= liuNianEndAge; j++) {
            	int liuNianYear = iYearLa + j;
            	int liuNianGanZhi = (liuNianYear + 897 + 6000) % 60;

            	this.m_info.tLiuNian[j].iAge = (byte)j;
            	this.m_info.tLiuNian[j].iYear = (short)liuNianYear;
            	this.m_info.tLiuNian[j].iGanZhi = (byte)liuNianGanZhi;
                // Ages before daYunAge get the marker 100. After that, each iDaYunDiZhi entry
                // covers ten years. With daYunAge=3, age 25 uses entry (25-3)/10 = 2. Ages at or
                // beyond daYunAge+120 would index past the 12 entries.
                if (j < this.m_info.baZi.daYunAge) {
                    this.m_info.tLiuNian[j].iDaYun = 100;
                }
                else {
                    this.m_info.tLiuNian[j].iDaYun = (byte)iDaYunDiZhi[(j - this.m_info.baZi.daYunAge) / 10];
                }
                int nextYaoPos;
                // Six-year period: the first year flips line pos. Each later year flips the next
                // line up, wrapping from 5 to 0.
                if (!bDong) {
                    if (j == liuNianStartAge) {
                        yaoPos = pos;
                    }
                    iDongYao = 5 - yaoPos;
                    if (szGua[iDongYao] == '1') {
                        szGua[iDongYao] = '2';
                    }
                    else {
                        szGua[iDongYao] = '1';
                    }
                    nextYaoPos = (yaoPos + 1) % 6;
                }
                else {
                	// Nine-year period. Odd and even year ganzhi differ only in the first year.
                	// Odd leaves the hexagram unflipped; even flips line pos. The second year
                	// flips the opposite line (pos+3)%6. The third year flips pos again and
                	// restarts the climb at pos+1.
                	if (liuNianGanZhi%2 == 1) {
                		if (j == liuNianStartAge) {
                			nextYaoPos = yaoPos;
                			yaoPos = pos;
                        }
                		else if (j == liuNianStartAge + 1) {
                			int newPos = (pos+3)%6;
                			
                			iDongYao = 5 - newPos;
                			if (szGua[iDongYao] == '1') {
                				szGua[iDongYao] = '2';
                			}
                			else {
                				szGua[iDongYao] = '1';
                			}
                			nextYaoPos = yaoPos;
                			yaoPos = newPos;
                		}
                		else if (j != liuNianStartAge + 2) {
                			iDongYao = 5 - yaoPos;
                    		if (szGua[iDongYao] == '1') {
                                szGua[iDongYao] = '2';
                            }
                            else {
                                szGua[iDongYao] = '1';
                            }
                            nextYaoPos = (yaoPos + 1) % 6;
                		}
                		else {
                			if (szGua[5 - pos] == '1') {
                				szGua[5 - pos] = '2';
                            }
                            else {
                            	szGua[5 - pos] = '1';
                            }
                            nextYaoPos = (pos + 1) % 6;
                            yaoPos = pos;
                		}
                	}
            		else
                	{
                		if (j == liuNianStartAge) {
                			if (szGua[5 - pos] == '1') {
                				szGua[5 - pos] = '2';
                            }
                            else {
                            	szGua[5 - pos] = '1';
                            }
                			nextYaoPos = yaoPos;
                			yaoPos = pos;
                		}
                		else if (j == liuNianStartAge + 1) {
                			int newPos = (pos+3)%6;
                			
                			iDongYao = 5 - newPos;
                			if (szGua[iDongYao] == '1') {
                				szGua[iDongYao] = '2';
                			}
                			else {
                				szGua[iDongYao] = '1';
                			}
                			nextYaoPos = yaoPos;
                			yaoPos = newPos;
                		}
                		else if (j != liuNianStartAge + 2) {
                			iDongYao = 5 - yaoPos;
                    		if (szGua[iDongYao] == '1') {
                                szGua[iDongYao] = '2';
                            }
                            else {
                                szGua[iDongYao] = '1';
                            }
                            nextYaoPos = (yaoPos + 1) % 6;
                		}
                		else {
                			if (szGua[5 - pos] == '1') {
                				szGua[5 - pos] = '2';
                            }
                            else {
                            	szGua[5 - pos] = '1';
                            }
                            nextYaoPos = (pos + 1) % 6;
                            yaoPos = pos;
                		}
                	}
                }

                iGuaGong = Calc_GuaData(szGua, iKey1, iKey2);
                this.m_info.tLiuNian[j].iGuaGong = (byte)iGuaGong;
                iGua = iGuaGong * 8 + iKey1[0]-1;
                this.m_info.tLiuNian[j].iGua = (byte)iGua;
                iDongYao = 5 - yaoPos;
                // Reads the digit at the reported line. Values above 2 are folded down by 2, so
                // bDong is true only for '1' or '3'.
                int iTemp = (int)szGua[iDongYao] - 0x30;
                if (iTemp > 2) {
                    iTemp -= 2;
                }
                if (iTemp == 1) {
                    this.m_info.tLiuNian[j].bDong = true;
                }
                else {
                    this.m_info.tLiuNian[j].bDong = false;
                }
                // Equals yaoPos, the line reported for this year before advancing.
                this.m_info.tLiuNian[j].iDong = (byte)(5 - iDongYao);
                yaoPos = nextYaoPos;
            }
            pos++;
            pos = pos % 6;
        }

        // Writes tDaYun[7..12], and its iGanZhi gets 7..12. Both halves write tLiuNian by age, so
        // a later write for the same age replaces the earlier one.
        pos = this.m_info.houYuan;
        iGuaGong = Calc_GuaData(this.m_info.houGua, iKey1, iKey2);
        iGua = iKey1[0];
        for(i=0;i<6;i++) {
        	int liuNianStartAge = this.m_info.houAge[pos];
        	int liuNianEndAge;
            if (this.m_info.houGua[5 - pos] == '1') {
                liuNianEndAge = liuNianStartAge + 8;
                bDong = true;
            }
            else {
                liuNianEndAge = liuNianStartAge + 5;
                bDong = false;
            }
            this.m_info.tDaYun[i + 7].iAge = (byte)liuNianStartAge;
            this.m_info.tDaYun[i + 7].iAgeEnd = (byte)liuNianEndAge;
            this.m_info.tDaYun[i + 7].iYear = (short)(iYearLa + liuNianStartAge);
            this.m_info.tDaYun[i + 7].iGanZhi = (byte)(i + 7);
            this.m_info.tDaYun[i + 7].bDong = bDong;
            this.m_info.tDaYun[i + 7].iDong = (byte)pos;
            My_strcpy(szGua, this.m_info.houGua, 6);
            if (szGua[5 - pos] == '1') {
                szGua[5 - pos] = '2';
            }
            else {
                szGua[5 - pos] = '1';
            }
            iGuaGong = Calc_GuaData(szGua, iKey1, iKey2);
            this.m_info.tDaYun[i + 7].iGuaGong = (byte)iGuaGong;
            iGua = (iGuaGong * 8 + iKey1[0] - 1);
            this.m_info.tDaYun[i + 7].iGua = (byte)iGua;

            My_strcpy(szGua, this.m_info.houGua, 6);
            for (j = liuNianStartAge; j <= liuNianEndAge; j++) {
            	int liuNianYear = iYearLa + j;
            	int liuNianGanZhi = (liuNianYear + 897) % 60;

            	this.m_info.tLiuNian[j].iAge = (byte)j;
            	this.m_info.tLiuNian[j].iYear = (short)liuNianYear;
            	this.m_info.tLiuNian[j].iGanZhi = (byte)liuNianGanZhi;
                if (j < this.m_info.baZi.daYunAge) {
                    this.m_info.tLiuNian[j].iDaYun = 100;
                }
                else {
                    this.m_info.tLiuNian[j].iDaYun = (byte)iDaYunDiZhi[(j - this.m_info.baZi.daYunAge) / 10];
                }
                int nextYaoPos;
                if (!bDong) {
                    if (j == liuNianStartAge) {
                        yaoPos = pos;
                    }
                    iDongYao = 5 - yaoPos;
                    if (szGua[iDongYao] == '1') {
                        szGua[iDongYao] = '2';
                    }
                    else {
                        szGua[iDongYao] = '1';
                    }
                    nextYaoPos = (yaoPos + 1) % 6;
                }
                else {
                	if (liuNianGanZhi%2 == 1) {
                		if (j == liuNianStartAge) {
                			nextYaoPos = yaoPos;
                			yaoPos = pos;
                		}
                		else if (j == liuNianStartAge + 1) {
                			int newPos = (pos+3)%6;
                			
                			iDongYao = 5 - newPos;
                			if (szGua[iDongYao] == '1') {
                				szGua[iDongYao] = '2';
                			}
                			else {
                				szGua[iDongYao] = '1';
                			}
                			nextYaoPos = yaoPos;
                			yaoPos = newPos;
                		}
                		else if (j != liuNianStartAge + 2) {
                			iDongYao = 5 - yaoPos;
                    		if (szGua[iDongYao] == '1') {
                                szGua[iDongYao] = '2';
                            }
                            else {
                                szGua[iDongYao] = '1';
                            }
                            nextYaoPos = (yaoPos + 1) % 6;
                		}
                		else {
                			if (szGua[5 - pos] == '1') {
                				szGua[5 - pos] = '2';
                            }
                            else {
                            	szGua[5 - pos] = '1';
                            }
                            nextYaoPos = (pos + 1) % 6;
                            yaoPos = pos;
                		}
                	}
            		else
                	{
                		if (j == liuNianStartAge) {
                			if (szGua[5 - pos] == '1') {
                				szGua[5 - pos] = '2';
                            }
                            else {
                            	szGua[5 - pos] = '1';
                            }
                			nextYaoPos = yaoPos;
                			yaoPos = pos;
                        }
                		else if (j == liuNianStartAge + 1) {
                			int newPos = (pos+3)%6;
                			
                			iDongYao = 5 - newPos;
                			if (szGua[iDongYao] == '1') {
                				szGua[iDongYao] = '2';
                			}
                			else {
                				szGua[iDongYao] = '1';
                			}
                			nextYaoPos = yaoPos;
                			yaoPos = newPos;
                		}
                		else if (j != liuNianStartAge + 2) {
                			iDongYao = 5 - yaoPos;
                    		if (szGua[iDongYao] == '1') {
                                szGua[iDongYao] = '2';
                            }
                            else {
                                szGua[iDongYao] = '1';
                            }
                            nextYaoPos = (yaoPos + 1) % 6;
                		}
                		else {
                			if (szGua[5 - pos] == '1') {
                				szGua[5 - pos] = '2';
                            }
                            else {
                            	szGua[5 - pos] = '1';
                            }
                            nextYaoPos = (pos + 1) % 6;
                            yaoPos = pos;
                		}
                	}
                }

                iGuaGong = Calc_GuaData(szGua, iKey1, iKey2);
                this.m_info.tLiuNian[j].iGuaGong = (byte)iGuaGong;
                iGua = (iGuaGong * 8 + iKey1[0]-1);
                this.m_info.tLiuNian[j].iGua = (byte)iGua;
                iDongYao = 5 - yaoPos;
                int iTemp = (int)szGua[iDongYao] - 0x30;
                if (iTemp > 2) {
                    iTemp -= 2;
                }
                if (iTemp == 1) {
                    this.m_info.tLiuNian[j].bDong = true;
                }
                else {
                    this.m_info.tLiuNian[j].bDong = false;
                }
                this.m_info.tLiuNian[j].iDong = (byte)(5 - iDongYao);
                yaoPos = nextYaoPos;
            }
            pos++;
            pos = pos % 6;
        }
    }

    /**
     * Returns false and sets g_sErr when the date is rejected or the year is outside -4712..9999.
     * Otherwise it returns true and sets bJieQi[0] from Gong_Nong. gongLi is read but not
     * modified.
     */
    public boolean GongLi_NongLi(short[] gongLi, short[] nongLi, boolean[] bJieQi) {
        short[]	iDate = new short[5];

        this.g_sErr = "";
        bJieQi[0] = false;
        if (!this.m_yiConn.ChkDate(gongLi)) {
            this.g_sErr = "不存在这个日期";
            return false;
        }
        for (int i = 0; i < 5; i++) {
            iDate[i] = gongLi[i];
        }
        // the hour of 23 already belongs to the next day
        if (gongLi[3] == 23) {
            this.m_yiConn.IncDay(iDate);
        }
        if (iDate[0] <= 9999 && iDate[0] >= -4712) {
            bJieQi[0] = this.m_yiConn.Gong_Nong(iDate, nongLi);
        }
        else {
            this.g_sErr = "流年时间越界，年份在 -4713到9999之间";
            return false;
        }
        return true;
    }
    
    /**
     * Fills m_liuInfo.Gz[0..3] for year, month, day and hour from gDate. Also sets dJieQi and
     * dZhongQi from the first two dates returned by GetYue_SanJieQi.
     */
    private void GetGz_LiuPan() {
    	short[]	iDate = new short[5];
    	double g_dJulian;

        short[][] sanJieQi = new short[3][5];

        g_dJulian = this.m_yiConn.Cal2Julian(this.m_liuInfo.gDate);
        int i;
        this.m_yiConn.GetJieQiDate(this.m_liuInfo.gDate[0], (short)2, true, iDate);
        double jd_ = this.m_yiConn.Cal2Julian(iDate);
        i = iDate[0];
        // Dates before the boundary returned for index 2 belong to the previous year's ganzhi.
        if (g_dJulian < jd_) {
            i--;
        }
        this.m_liuInfo.Gz[0] = (short)((i + 897 + 6000) % 60);

        i = this.m_yiConn.GetYue_SanJieQi(this.m_liuInfo.gDate, sanJieQi);
        // Folds the year stem to 1..5 (0 counts as 10) and derives the month stem offset. For
        // example, stem 7 gives 2, then 5. Stem 0 gives 5, then 11 % 10 = 1.
        int y = this.m_liuInfo.Gz[0] % 10;
        if (y == 0) {
            y = 10;
        }
        if (y > 5) {
            y = y - 5;
        }
        y = y * 2 + 1;
        y = y % 10;

        i = i - 3;
        if (i < 0) {
            i += 12;
        }
        int temp = (i + y) % 10;
        int iGan, iZhi;
        iGan = temp;
        // Adding 3 back undoes the shift above. The branch is the original month index mod 12,
        // while the stem uses the shifted index.
        iZhi = (3 + i) % 12;

        temp = this.m_yiConn.EncGanZhi((short)iGan, (short)iZhi);
        
        this.m_liuInfo.Gz[1] = (short)temp;
        this.m_liuInfo.dJieQi = this.m_yiConn.Cal2Julian(sanJieQi[0]);
        this.m_liuInfo.dZhongQi = this.m_yiConn.Cal2Julian(sanJieQi[1]);
        this.m_liuInfo.Gz[2] = (short)this.m_yiConn.GetRiZhu(this.m_liuInfo.gDate);
        if (this.m_liuInfo.gDate[3] == 23) {
            this.m_liuInfo.Gz[2]++;
            // Hour 23 takes the next day's ganzhi. For example, 59 wraps to 0.
            this.m_liuInfo.Gz[2] = (short)(this.m_liuInfo.Gz[2] % 60);
        }
        int day = this.m_liuInfo.Gz[2] % 10;
        if (day == 0) {
            day = 5;
        }
        else if (day > 5) {
            day = day - 5;
        }
        y = this.m_liuInfo.gDate[3];
        // Odd hours round up to the next even hour, and 23 becomes 0, so each pair of hours maps
        // to one branch. For example, hour 13 gives 14, so the branch is 14/2+1 = 8. With folded
        // day stem 1, the stem is (7+1)%10 = 8.
        if (y % 2 == 1) {
            y += 1;
            y = y % 24;
        }
        iGan = 2 * day - 1;
        iGan = (y / 2 + iGan) % 10;
        iZhi = (y / 2 + 1) % 12;
        temp = this.m_yiConn.EncGanZhi((short)iGan, (short)iZhi);
        y = this.m_liuInfo.gDate[3];
        this.m_liuInfo.Gz[3] = (short)temp;
    }

    /**
     * Writes six line characters plus a '\0' at index 6, so szOut must hold at least 7 chars. Each
     * trigram name is matched against the eight names and expanded by G_MakeGua into three
     * characters.
     */
    private void GuaInd_Binary(int k, char[] szOut) {
        String szName[] = {
            "天", "泽", "火", "雷",
            "风", "水", "山", "地"
        };

        char szTemp[] = new char[4];
        String szGua = Global.Gua64[k];
        String p;
        // For indices that are multiples of 8, the name carries one trigram, so its last character
        // is used twice.
        if (k % 8 == 0) {
            p = szGua.substring(szGua.length() - 1, szGua.length());
            p += p;
        }
        else {
        	p = szGua.substring(0, 2);
        }
        int pos = 0;
        for (int i = 1; i <= 2; i++) {
            for (int j = 0; j <= 7; j++) {
                // A character matching none of the eight names writes nothing and does not advance
                // pos.
                if (p.substring(i - 1, i).compareTo(szName[j]) == 0) {
                    Global.G_MakeGua((short)j, szTemp);
                    for (int ii = 0; ii < 3; ii++) {
                        szOut[pos + ii] = szTemp[ii];
                    }
                    pos += 3;
                    break;
                }
            }
        }
        szOut[6] = '\0';
    }
   
}
