package me.MelteNex.HeLuo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class MHeLuoPan {

	public MYiDateEx m_yiConn;
	public int g_iPan;
	public String g_sErr;
	public MXianLiuPan m_xianLiu;

	/* 绘图缓冲区 */
	private Canvas m_scCanvas;
	public Bitmap m_scBitmap;
	private Rect m_scRect;
	private Paint m_sPaint;
	public int m_scrWid;
	public int m_scrHei;

	// 当前显示的盘面页：0:河洛排盘
	public int g_iPanPage;

	// 起局基础数据：
	private double m_fStartDate; // 出生时间
	private double m_fLiuDate; // 流年时间

	private TSetHeLuo m_set;
	private THeLuoInfo m_info;

	private THeLuo_LiuNianInfo m_liuInfo;

	/* 流年相关函数 */
	// 起流运卦
	private void Calc_LiuGua() {
		int iLunNo;
		int iYaoNo;
		int itemp;
		// Slots 1..12 are indexed directly; slot 0 stays unused.
		byte[] iGuaAll = new byte[13];
		byte[] iDongAll = new byte[13];
		byte[] iGuaGongAll = new byte[13];
		char[] sGua = new char[7];

		// These two one-element arrays act as out-parameters of Calc_GuaData.
		short[] psLiuGua[] = new short[2][1];
		short[] sDate = new short[5];
		short iLiuGuaInd;
		short iLiuGuaGong;
		short sLiuDong;
		double gj, fLiuStart;
		double fRiGua;

		short snGua;
		short snDong;
		short snGuaGong;

		short sn1;
		short sn2;
		iLiuGuaInd = 0;
		iLiuGuaGong = 0;

		// 起流年卦
		GuaInd_Binary(m_info.tLiuNian[m_liuInfo.iAge].iGua, sGua);
		sLiuDong = (short) m_info.tLiuNian[m_liuInfo.iAge].iDong;
		sLiuDong++;
		sLiuDong %= 6;

		iYaoNo = 5 - sLiuDong;
		if (sGua[iYaoNo] == '1')
			sGua[iYaoNo] = '2';
		else
			sGua[iYaoNo] = '1';

		sLiuDong %= 6;
		iLiuGuaGong = Calc_GuaData(sGua, psLiuGua[0], psLiuGua[1]);
		// The index is palace times eight plus the 1-based place in the palace minus one, e.g.
		// palace 2, place 3 gives 18.
		iLiuGuaInd = (short) (iLiuGuaGong * 8 + psLiuGua[0][0] - 1);
		iGuaAll[1] = (byte) iLiuGuaInd;
		iDongAll[1] = (byte) sLiuDong;
		iGuaGongAll[1] = (byte) iLiuGuaGong;

		// 计算卦序
		for (iLunNo = 3; iLunNo <= 11; iLunNo = iLunNo + 2) {
			// 当前卦 Gua
			GuaInd_Binary(iGuaAll[iLunNo - 2], sGua);
			// 当前爻 Dong
			itemp = iDongAll[iLunNo - 2];
			// *下一个替卦*
			sLiuDong = (short) (itemp + 1);
			iYaoNo = 5 - sLiuDong % 6;
			if (sGua[iYaoNo] == '1')
				sGua[iYaoNo] = '2';
			else
				sGua[iYaoNo] = '1';
			iLiuGuaGong = Calc_GuaData(sGua, psLiuGua[0], psLiuGua[1]);
			iGuaGongAll[iLunNo] = (byte) iLiuGuaGong;
			iGuaAll[iLunNo] = (byte) (iLiuGuaGong * 8 + psLiuGua[0][0] - 1);
			iDongAll[iLunNo] = (byte) (sLiuDong % 6);
		}
		// This loop must run after the odd loop. Each even slot takes the odd slot before it and
		// moves three lines on, while each odd slot moves one line on from two slots back.
		for (iLunNo = 2; iLunNo <= 12; iLunNo = iLunNo + 2) {
			// 当前卦 Gua
			GuaInd_Binary(iGuaAll[iLunNo - 1], sGua);
			// 当前爻 Dong
			itemp = iDongAll[iLunNo - 1];
			// *下一个替卦*
			sLiuDong = (short) (itemp + 3);
			iYaoNo = 5 - sLiuDong % 6;
			if (sGua[iYaoNo] == '1')
				sGua[iYaoNo] = '2';
			else
				sGua[iYaoNo] = '1';
			iLiuGuaGong = Calc_GuaData(sGua, psLiuGua[0], psLiuGua[1]);
			iGuaGongAll[iLunNo] = (byte) iLiuGuaGong;
			iGuaAll[iLunNo] = (byte) (iLiuGuaGong * 8 + psLiuGua[0][0] - 1);
			iDongAll[iLunNo] = (byte) (sLiuDong % 6);
		}
		// Maps the month branch onto slots 1..12. For example, remainder 3 gives slot 1, and
		// remainder 2 gives 0, which wraps to 12.
		iLunNo = m_liuInfo.Gz[1] % 12 - 2;
		if (iLunNo < 1)
			iLunNo += 12;
		m_liuInfo.iGua[0] = iGuaAll[iLunNo];
		m_liuInfo.iDong[0] = iDongAll[iLunNo];
		m_liuInfo.iGuaGong[0] = iGuaGongAll[iLunNo];

		// 求流日
		if (m_set.iRiGuaCalc == 0) {
			gj = m_yiConn.Cal2Julian(m_liuInfo.gDate);
			fLiuStart = m_liuInfo.dJieQi;
			fRiGua = gj - fLiuStart;
		} else {
			m_yiConn.Julian2Cal(m_liuInfo.dJieQi, sDate);
			sDate[3] = 12;
			sDate[4] = 0;
			fLiuStart = m_yiConn.Cal2Julian(sDate);
			for (iYaoNo = 0; iYaoNo < 3; iYaoNo++) {
				sDate[iYaoNo] = m_liuInfo.gDate[iYaoNo];
			}

			// Both ends sit at 12:00 on their dates, so the difference is whole days. The extra 10
			// seconds keep a result like 4.9999 from truncating to 4 at the cast below.
			fRiGua = m_yiConn.Cal2Julian(sDate) - fLiuStart
					+ (10.0 / 86400);
		}
		itemp = (int) fRiGua;
		if (m_set.iRiGua == 0) {
			GuaInd_Binary(m_liuInfo.iGua[0], sGua);
			// Every six days the changed line moves one further. The stored moving line is the day
			// count mod 6, so day 14 flips line (dong+2)%6 and stores 2.
			iLunNo = (int) itemp / 6; // 重卦数
			iYaoNo = 5 - (m_liuInfo.iDong[0] + iLunNo) % 6;
			if (sGua[iYaoNo] == '1')
				sGua[iYaoNo] = '2';
			else
				sGua[iYaoNo] = '1';

			iLiuGuaGong = Calc_GuaData(sGua, psLiuGua[0], psLiuGua[1]);
			m_liuInfo.iGuaGong[1] = (byte) iLiuGuaGong;
			iLiuGuaInd = (short) (iLiuGuaGong * 8 + psLiuGua[0][0] - 1);
			m_liuInfo.iGua[1] = (byte) iLiuGuaInd;
			m_liuInfo.iDong[1] = (byte) (itemp % 6);
		} else {
			sn2 = (short) (itemp % 5);
			itemp = itemp / 5;
			itemp %= 6;
			snGua = (short) m_liuInfo.iGua[0];
			snDong = (short) itemp;
			snGuaGong = (short) m_liuInfo.iGuaGong[0];
			for (sn1 = 0; sn1 <= sn2; sn1++) {
				GuaInd_Binary(snGua, sGua);
				snDong++;
				snDong %= 6;
				iYaoNo = 5 - snDong;
				if (sGua[iYaoNo] == '1')
					sGua[iYaoNo] = '2';
				else
					sGua[iYaoNo] = '1';
				iLiuGuaGong = Calc_GuaData(sGua, psLiuGua[0], psLiuGua[1]);
				snGuaGong = (short) iLiuGuaGong;
				snGua = (short) (iLiuGuaGong * 8 + psLiuGua[0][0] - 1);
			}

			m_liuInfo.iGua[1] = (byte) snGua;
			m_liuInfo.iDong[1] = (byte) snDong;
			m_liuInfo.iGuaGong[1] = (byte) snGuaGong;
		}

		// 起流时卦
		if (m_set.iShiGua == 0) {
			iLunNo = m_liuInfo.Gz[3] % 12;
			if (iLunNo == 0)
				iLunNo = 12;
			itemp = (iLunNo >= 1 && iLunNo <= 6 ? 1 : -1);
			if (iLunNo > 6)
				iLunNo -= 6;

			snGua = (short) m_liuInfo.iGua[1];
			snDong = (short) m_liuInfo.iDong[1];
			snGuaGong = (short) m_liuInfo.iGuaGong[1];
			for (sn1 = 1; sn1 <= iLunNo; sn1++) {
				GuaInd_Binary(snGua, sGua);
				snDong = (short) ((snDong + itemp + 6) % 6);
				iYaoNo = 5 - snDong;
				if (sGua[iYaoNo] == '1')
					sGua[iYaoNo] = '2';
				else
					sGua[iYaoNo] = '1';
				iLiuGuaGong = Calc_GuaData(sGua, psLiuGua[0], psLiuGua[1]);
				snGuaGong = (short) iLiuGuaGong;
				snGua = (short) (iLiuGuaGong * 8 + psLiuGua[0][0] - 1);
			}
			m_liuInfo.iGua[2] = (byte) snGua;
			m_liuInfo.iDong[2] = (byte) snDong;
			m_liuInfo.iGuaGong[2] = (byte) snGuaGong;
		} else {
			// This builds the same twelve-slot chain as the month, seeded from the day hexagram
			// and picked by the hour branch.
			GuaInd_Binary(m_liuInfo.iGua[1], sGua);
			sLiuDong = (short) m_liuInfo.iDong[1];
			sLiuDong++;
			sLiuDong %= 6;
			iYaoNo = 5 - sLiuDong;
			if (sGua[iYaoNo] == '1')
				sGua[iYaoNo] = '2';
			else
				sGua[iYaoNo] = '1';
			sLiuDong %= 6;
			iLiuGuaGong = Calc_GuaData(sGua, psLiuGua[0], psLiuGua[1]);
			iLiuGuaInd = (short) (iLiuGuaGong * 8 + psLiuGua[0][0] - 1);
			iGuaAll[1] = (byte) iLiuGuaInd;
			iDongAll[1] = (byte) sLiuDong;
			iGuaGongAll[1] = (byte) iLiuGuaGong;
			// 计算后卦
			for (iLunNo = 3; iLunNo <= 11; iLunNo = iLunNo + 2) {
				// 当前卦 Gua
				GuaInd_Binary(iGuaAll[iLunNo - 2], sGua);
				// 当前爻 Dong
				itemp = iDongAll[iLunNo - 2];
				// *下一个替卦*
				sLiuDong = (short) (itemp + 1);
				iYaoNo = 5 - sLiuDong % 6;
				if (sGua[iYaoNo] == '1')
					sGua[iYaoNo] = '2';
				else
					sGua[iYaoNo] = '1';
				iLiuGuaGong = Calc_GuaData(sGua, psLiuGua[0], psLiuGua[1]);
				iGuaGongAll[iLunNo] = (byte) iLiuGuaGong;
				iGuaAll[iLunNo] = (byte) (iLiuGuaGong * 8 + psLiuGua[0][0] - 1);
				iDongAll[iLunNo] = (byte) (sLiuDong % 6);
			}
			// 计算后卦
			for (iLunNo = 2; iLunNo <= 12; iLunNo = iLunNo + 2) {
				// 当前卦 Gua
				GuaInd_Binary(iGuaAll[iLunNo - 1], sGua);
				// 当前爻 Dong
				itemp = iDongAll[iLunNo - 1];
				// *下一个替卦*
				sLiuDong = (short) (itemp + 3);
				iYaoNo = 5 - sLiuDong % 6;
				if (sGua[iYaoNo] == '1')
					sGua[iYaoNo] = '2';
				else
					sGua[iYaoNo] = '1';
				iLiuGuaGong = Calc_GuaData(sGua, psLiuGua[0], psLiuGua[1]);
				iGuaGongAll[iLunNo] = (byte) iLiuGuaGong;
				iGuaAll[iLunNo] = (byte) (iLiuGuaGong * 8 + psLiuGua[0][0] - 1);
				iDongAll[iLunNo] = (byte) (sLiuDong % 6);
			}
			// 按时支取卦
			iLunNo = m_liuInfo.Gz[3] % 12;
			if (iLunNo == 0)
				iLunNo = 12;
			m_liuInfo.iGua[2] = iGuaAll[iLunNo];
			m_liuInfo.iDong[2] = iDongAll[iLunNo];
			m_liuInfo.iGuaGong[2] = iGuaGongAll[iLunNo];
		}
	}

	/**
	 * sDate holds year, month, day, hour and minute. Returns false with g_sErr set when the date
	 * precedes birth or the year has no entry; it also returns false when GongLi_NongLi fails.
	 */
	public boolean Run_LiuNian(short sDate[]) {
		int i;
		double gj;
		boolean nl[] = new boolean[1];

		ReadSet();

		// 求流年
		for (i = 0; i < 5; i++)
			m_liuInfo.gDate[i] = sDate[i];
		gj = m_yiConn.Cal2Julian(sDate);

		if (gj < m_fStartDate) {
			g_sErr = "流年时间必须在出生时间后面！";
			return false;
		}

		if (!GongLi_NongLi(sDate, m_liuInfo.nDate, nl))
			return false;

		m_liuInfo.nlRun = nl[0]; // 农历闰月
		m_fLiuDate = gj;

		g_iPanPage = 1;

		// 黄历
		GetGz_LiuPan();

		// 求流年年份：年干支未到则算上一年
		i = m_liuInfo.gDate[0];
		// The year counts only once its stem-branch in Gz[0] (filled by GetGz_LiuPan) has begun;
		// otherwise the previous year is used. Adding 6000, a multiple of 60, leaves the remainder
		// unchanged but keeps the sum non-negative for years above -6897.
		if ((i + 897 + 60 * 100) % 60 != m_liuInfo.Gz[0])
			i -= 1;

		m_liuInfo.iYear = (short) i;
		// The birth year is age 1, so start year 1990 and year 1992 give 3. An entry whose iAge is
		// 0 means the year is not in the chart.
		m_liuInfo.iAge = (short) (m_liuInfo.iYear - m_info.iStartYear + 1);
		if (m_info.tLiuNian[m_liuInfo.iAge].iAge == 0) {
			g_sErr = "河洛卦行运：不存在这个流年！";
			return false;
		}

		// 流年
		Calc_LiuGua();

		m_xianLiu.PutLiuInfo(m_liuInfo);
		m_xianLiu.Calc_LiuNianGua();
		m_xianLiu.Pai_LiuNianGua();
		m_xianLiu.Set_LiuPan_Date(sDate);

		return true;
	}

	public String Get_LiuNianString() {
		String sOut = "";
		String sTemp;
		String sLabel;
		String sYao;
		char sGua[] = new char[7];
		short i1;
		int itemp;
		int iDaYun;
		int iYunNo;
		int iGuaInd;
		int iGuaGong;
		int iDong;
		short nDate[] = new short[5];
		int iAge;

		iAge = m_liuInfo.iAge;
		iDaYun = 0;
		// Picks the 大运 whose age span holds iAge. With no match, iDaYun stays 0 and tDaYun[0] is
		// shown.
		for (iYunNo = 1; iYunNo <= 12; iYunNo++) {
			if (iAge < m_info.tDaYun[iYunNo].iAge
					|| iAge > m_info.tDaYun[iYunNo].iAgeEnd)
				continue;
			iDaYun = iYunNo;
			break;
		}

		nDate[0] = m_liuInfo.gDate[0];

		// There is no year zero in the display: 0 prints as -1 and -1 as -2.
		if (nDate[0] <= 0)
			nDate[0] -= 1;

		sOut = String.format("%d-%d-%d %d:%d ", nDate[0], m_liuInfo.gDate[1],
				m_liuInfo.gDate[2], m_liuInfo.gDate[3], m_liuInfo.gDate[4]);
		itemp = m_yiConn.GetWeek(m_liuInfo.gDate);

		sOut += String.format("%s %d岁\n", Global.MyWeek[itemp], iAge);

		for (iYunNo = 0; iYunNo < 5; iYunNo++) {
			if (iYunNo == 0) {
				iGuaInd = m_info.tDaYun[iDaYun].iGua;
				iGuaGong = m_info.tDaYun[iDaYun].iGuaGong;
				iDong = m_info.tDaYun[iDaYun].iDong;
				sLabel = "大运";
			} else if (iYunNo == 1) {
				iGuaInd = m_info.tLiuNian[iAge].iGua;
				iGuaGong = m_info.tLiuNian[iAge].iGuaGong;
				iDong = m_info.tLiuNian[iAge].iDong;
				sLabel = "流年";
			} else if (iYunNo == 2) {
				iGuaInd = m_liuInfo.iGua[0];
				iGuaGong = m_liuInfo.iGuaGong[0];
				iDong = m_liuInfo.iDong[0];
				sLabel = "流月";
			} else if (iYunNo == 3) {
				iGuaInd = m_liuInfo.iGua[1];
				iGuaGong = m_liuInfo.iGuaGong[1];
				iDong = m_liuInfo.iDong[1];
				sLabel = "流日";
			} else {
				iGuaInd = m_liuInfo.iGua[2];
				iGuaGong = m_liuInfo.iGuaGong[2];
				iDong = m_liuInfo.iDong[2];
				sLabel = "流时";
			}

			sTemp = String.format("%s", Global.Gua64[iGuaInd]);
			// Shorter names get a full-width space so the columns line up.
			if (sTemp.length() < 4)
				sTemp = "　" + sTemp;

			sOut += String.format("%s：%s ", sLabel, sTemp);

			GuaInd_Binary(iGuaInd, sGua);
			i1 = (short) (5 - iDong);

			// Converts the digit character to a number and folds values above 2 down by 2, so 1
			// reads as 九 and anything else as 六.
			itemp = sGua[i1] - 48;
			if (itemp > 2)
				itemp -= 2;

			if (itemp == 1)
				sYao = "九";
			else
				sYao = "六";

			// 初爻、上爻先写爻位，其余先写九六
			if (i1 != 5 && i1 != 0)
				sOut += String.format("%s%s", sYao, Global.YaoWeiName[5 - i1]);
			else
				sOut += String.format("%s%s", Global.YaoWeiName[5 - i1], sYao);

			sOut += String.format("(%s)", Global.XianGua[iGuaGong]);

			sOut += "\n";

			if (iYunNo == 0 || iYunNo == 2)
				sOut += "\n";
		}

		sOut += "\n";

		sOut += String.format("%s%s ",
				Global.TianGan[m_liuInfo.Gz[0] % 10],
				Global.DiZhi[m_liuInfo.Gz[0] % 12]);
		sOut += String.format("%s%s ",
				Global.TianGan[m_liuInfo.Gz[1] % 10],
				Global.DiZhi[m_liuInfo.Gz[1] % 12]);
		sOut += String.format("%s%s ",
				Global.TianGan[m_liuInfo.Gz[2] % 10],
				Global.DiZhi[m_liuInfo.Gz[2] % 12]);
		sOut += String.format("%s%s\r\n",
				Global.TianGan[m_liuInfo.Gz[3] % 10],
				Global.DiZhi[m_liuInfo.Gz[3] % 12]);

		sOut += String.format("%s年 ",
				m_yiConn.NumToHz(m_liuInfo.nDate[0]));

		sTemp = String.format("%s月",
				m_yiConn.NumToHz(m_liuInfo.nDate[1]));
		if (m_liuInfo.nDate[1] == 1)
			sTemp = "正月";

		if (m_liuInfo.nlRun) {
			sTemp = "闰" + sTemp;
		}

		sOut += sTemp + " ";

		sTemp = String.format("%s\n",
				m_yiConn.NumToHz(m_liuInfo.nDate[2]));
		if (m_liuInfo.nDate[2] <= 10) {
			sTemp = "初" + sTemp;
		}
		sOut += sTemp;

		// 节气时间
		iDong = (m_liuInfo.Gz[1] % 12 - 2 + 12) % 12;
		iDong *= 2;

		sTemp = String.format("%s", Global.JieQiName[iDong]);
		m_yiConn.Julian2Cal(m_liuInfo.dJieQi, nDate);
		if (nDate[0] <= 0)
			nDate[0] -= 1;
		sOut += sTemp
				+ String.format(":%d-%d-%d %d:%d\n", nDate[0], nDate[1], nDate[2],
						nDate[3], nDate[4]);

		iDong++;
		iDong %= 24;
		sOut += String.format("%s", Global.JieQiName[iDong]);
		m_yiConn.Julian2Cal(m_liuInfo.dZhongQi, nDate);
		if (nDate[0] <= 0)
			nDate[0] -= 1;

		sOut += String.format(":%d-%d-%d %d:%d\n", nDate[0], nDate[1], nDate[2],
				nDate[3], nDate[4]);

		return sOut;
	}

	/* 排盘绘制函数 */
	public void Draw_PanShi(Canvas scCanvas, Paint sPaint, int w, int h) {
		Canvas mCanvas;
		Paint mPaint;

		ReadSet();

		// Page 0 draws into the offscreen buffer, and g_iPan values other than 0 and 1 leave the
		// buffer unchanged. Other pages are drawn by m_xianLiu.
		if (g_iPanPage == 0) {
			// 河洛排盘
			switch (g_iPan) {
			case 0:
				mCanvas = m_scCanvas;
				mPaint = m_sPaint;
				DrawHeLuoPan(mCanvas, mPaint, m_scrWid, m_scrHei);
				break;
			case 1:
				mCanvas = m_scCanvas;
				mPaint = m_sPaint;
				DrawHeLuoPan(mCanvas, mPaint, m_scrWid, m_scrHei);
				Draw_LiuNianGuaInfo(mCanvas, mPaint);
				break;
			}
		} else {
			m_xianLiu.DrawPan(m_scCanvas, m_sPaint, m_scrWid, m_scrHei);
		}

		Rect dst = new Rect();
		Rect src = new Rect();
		int ihei;

		// 设置显示的范围
		dst.left = 0;
		dst.right = w;
		dst.top = Global.MyMenuHei;

		// 设置源的范围，指从缓冲区的哪里开始
		src.left = 0;
		src.right = w;
		src.top = 0;

		// 底部的高度
		if (m_scRect.bottom - src.top > h - dst.top) {
			ihei = h - dst.top;
		} else {
			ihei = m_scRect.bottom + src.top;
		}

		dst.bottom = dst.top + ihei;
		src.bottom = src.top + ihei;

		// 把BITMAP显示到CANVAS上
		scCanvas.drawBitmap(m_scBitmap, src, dst, sPaint);

	}
}
