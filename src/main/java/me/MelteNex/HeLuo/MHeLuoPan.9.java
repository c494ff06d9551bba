package me.MelteNex.HeLuo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.ArrayAdapter;

public class MHeLuoPan {
	//-- For 排盘使用
	public Rect	 g_rcDate;

	public MXianLiuPan  m_xianLiu;
	public int		 g_iPan;
	public int		 g_iPanPage;

	public MYiDateEx	  m_yiConn;
	private THeLuoInfo	 m_info;

	private TMlInfo		m_input;
	private double		 m_fStartDate;
	private double		 m_fLiuDate;

	private THeLuo_LiuNianInfo  m_liuInfo;

	private short[]		 m_iGong;
	private int			m_iBenBottom;	//起盘信息的底部位置(像素)

	private Canvas		  m_scCanvas;
	public Bitmap			 m_scBitmap;

	public int			   m_scrWid;
	public int			   m_scrHei;

	private Rect		   m_scRect;
	private int			m_fontSize;


	/**
	 * Stops before any state is reset or drawn when the date can't be converted. GetGz must run
	 * before Calc_CangPingNum, which reads the day and hour pillars from m_info.Gz.
	 */
	public boolean Run(TMlInfo input) {
		m_input.CopyData(input);
		ReadSet();
		if(!DateConvert()) return false;
		g_iPanPage = g_iPan = 0;
		m_info.fStartDate = m_fStartDate; //传递给盘式上显示
		GetGz();

		CalHeLuoInfo();
		Calc_XingYunData();
		Calc_CangPingNum(m_info.Gz[2], m_info.Gz[3], m_info.iCangNum);
		LinkHeLuoPan();

		m_xianLiu.PutInfo(m_info);
		m_xianLiu.Run();

		m_scRect.left	= 0;
		m_scRect.right   = m_scrWid;
		m_scRect.top	 = 0;
		m_scRect.bottom = m_scrHei;

		// The bitmap is only sized on first use, so later runs with a different m_scrWid or
		// m_scrHei keep the old size.
		if(m_scBitmap == null || m_scCanvas == null) {
			m_scBitmap = Bitmap.createBitmap(m_scRect.width(), m_scRect.height(), Bitmap.Config.ARGB_8888);
			m_scCanvas = new Canvas();
			m_scCanvas.setBitmap(m_scBitmap);
		}

		return true;
	}

	// 填入流年柱信息、盘面、占
	private void Draw_LiuNianGuaInfo(Canvas myCanvas, Paint myPaint)
	{
		short    age;
		String[] aa;
		String   bb = "";
		byte		 iBin, ying;
		byte		 gua = 0, guaGong = 0, shi = 0;
		int		  stHei, stWid, cyHei, ix, iy, dy;
		Rect	 rtSt;
		char[] _bin = new char[7];
		short[]  _date = new short[5];

		rtSt = new Rect();

		myPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
		myPaint.setTextSize(m_fontSize);
		myPaint.setColor(Color.BLACK);
		myPaint.getTextBounds("国", 0, 1, rtSt);
		stWid = rtSt.width();
		stHei = rtSt.height();
		cyHei = stHei / 4;

		age = m_liuInfo.iAge;
		dy	  = 0;

		// dy stays 0 when no entry in 1..12 covers the age, and the da yun line then reads
		// tDaYun[0].
		for (int i = 1; i <= 12; i++)
			if (age >= m_info.tDaYun[i].iAge && age <= m_info.tDaYun[i].iAgeEnd ) { dy = i; break; }

		ix = 3; iy = m_iBenBottom + stHei;

		aa = new String[3];
		// Non-positive years print one lower, so year 0 shows as -1.
		aa[0] = String.format("%d-%d-%d %d:%d ",
				m_liuInfo.gDate[0] <= 0 ? m_liuInfo.gDate[0] - 1 : m_liuInfo.gDate[0], m_liuInfo.gDate[1], m_liuInfo.gDate[2], m_liuInfo.gDate[3], m_liuInfo.gDate[4]);

		int ii = m_yiConn.GetWeek(m_liuInfo.gDate);
		aa[0] += String.format("%s，", Global.MyWeek[ii]);

		aa[1] = String.format("%s月", m_yiConn.NumToHz(m_liuInfo.nDate[1]));
		if (m_liuInfo.nDate[1] == 1) aa[1] = "正月";

		// Applied after the 正月 replacement, so a leap first month reads 闰正月.
		if (m_liuInfo.nlRun) { aa[1] = "闰" + aa[1]; }

		aa[2] = String.format("%s", m_yiConn.NumToHz(m_liuInfo.nDate[2]));
		if (m_liuInfo.nDate[2] <= 10) aa[2] = "初" + aa[2];

		aa[0] += aa[1] + aa[2] + String.format("，%d岁", age);

		myPaint.setColor(Color.rgb(0, 128, 0));
		myCanvas.drawText(aa[0], 3, iy + stHei, myPaint);

		//出日柱信息
		iy += stHei + cyHei;
		// Gz values are cycle indices: mod 10 gives the stem and mod 12 the branch.
		aa[0] = String.format("%s%s年　", Global.TianGan[m_liuInfo.Gz[0] % 10], Global.DiZhi[m_liuInfo.Gz[0] % 12]);
		aa[0] += String.format("%s%s月　", Global.TianGan[m_liuInfo.Gz[1] % 10], Global.DiZhi[m_liuInfo.Gz[1] % 12]);
		aa[0] += String.format("%s%s日　", Global.TianGan[m_liuInfo.Gz[2] % 10], Global.DiZhi[m_liuInfo.Gz[2] % 12]);
		aa[0] += String.format("%s%s时", Global.TianGan[m_liuInfo.Gz[3] % 10], Global.DiZhi[m_liuInfo.Gz[3] % 12]);
		myCanvas.drawText(aa[0], ix, iy + stHei, myPaint);

		//出卦信息
		iy += stHei + cyHei * 2;
		aa[0] = "";
		for (int i = 0; i < 5; i++) {
			switch(i){
				case 0: shi = m_info.tDaYun[dy].iDong; gua = m_info.tDaYun[dy].iGua; guaGong = m_info.tDaYun[dy].iGuaGong; bb = "大运"; break;
				case 1: shi = m_info.tLiuNian[age].iDong; gua = m_info.tLiuNian[age].iGua; guaGong = m_info.tLiuNian[age].iGuaGong; bb = "流年"; break;
				case 2: shi = m_liuInfo.iDong[0]; gua = m_liuInfo.iGua[0]; guaGong = m_liuInfo.iGuaGong[0]; bb = "流月"; break;
				case 3: shi = m_liuInfo.iDong[1]; gua = m_liuInfo.iGua[1]; guaGong = m_liuInfo.iGuaGong[1]; bb = "流日"; break;
				case 4: shi = m_liuInfo.iDong[2]; gua = m_liuInfo.iGua[2]; guaGong = m_liuInfo.iGuaGong[2]; bb = "流时"; break;
			}
			aa[1] = String.format("%s", Global.Gua64[gua]);
			aa[0] += String.format("%s:%s ", bb, aa[1]);
			GuaInd_Binary(gua, _bin);
			// shi counts from the other end of _bin, so ying is its index there. Positions 0 and 5
			// put the name before 九/六, and the others after it.
			ying = (byte) (5 - shi);
			iBin = (byte) (_bin[ying] - '0');
			// Digits 3 and 4 fold onto 1 and 2, and only 1 gives 九.
			if (iBin > 2) iBin -= 2;
			aa[2] = iBin == 1 ? "九" : "六";
			if (ying != 5 && ying != 0) { aa[0] += String.format("%s%s", aa[2], Global.YaoWeiName[5 - ying]); }
			else { aa[0] += String.format("%s%s", Global.YaoWeiName[5 - ying], aa[2]); }
			aa[0] += String.format("(%s)", Global.XianGua[guaGong]);
			// Two entries per line, drawn after entries 1 and 3. Entry 4 is left for the draw
			// after the loop.
			if (i % 2 == 1) { myCanvas.drawText(aa[0], ix, iy + stHei, myPaint); iy += stHei + cyHei; aa[0] = ""; }
			else if (i != 4) aa[0] += "，";
		}
		myCanvas.drawText(aa[0], ix, iy + stHei, myPaint);
		iy += stHei + cyHei * 2;

		//节气
		int jie = (m_liuInfo.Gz[1] % 12 - 2 + 12) % 12 * 2;
		aa[0] = String.format("%s", Global.JieQiName[jie]);
		m_yiConn.Julian2Cal(m_liuInfo.dJieQi, _date);
		aa[0] += String.format(":%d-%d-%d %d:%d，",
				_date[0] <= 0 ? _date[0] - 1 : _date[0], _date[1], _date[2], _date[3], _date[4]);
		aa[0] += String.format("%s", Global.JieQiName[(int) ((jie + 1) % 24)]);
		m_yiConn.Julian2Cal(m_liuInfo.dZhongQi, _date);
		aa[0] += String.format(":%d-%d-%d %d:%d", _date[0] <= 0 ? _date[0] - 1 : _date[0], _date[1], _date[2], _date[3], _date[4]);
		myCanvas.drawText(aa[0], ix, iy + stHei, myPaint);

		//-- 显示输入的日期信息
		g_rcDate.top  = (int) (iy + stHei * 1.5);
		g_rcDate.left   = 0;
		g_rcDate.right  = m_scrWid;
	}

	/**
	 * start is the tDaYun index of the first of six columns, so start + 5 must stay within 12 for
	 * numbers[].
	 */
	private void Draw_DaYun_LiuNian(Canvas myCanvas, Paint myPaint, int wid, int hei, int start) {
		String[] numbers = new String[] {"一","二","三","四","五","六","七","八","九","十", "十一", "十二"};
		TXingYunData item;
		String strDay, strYao;
		int stHei, stWid, cyHei, iy, cx, dy, dyEnd;

		ReadSet();

		myPaint.setColor(Global.BkColor);
		myPaint.setStyle(Paint.Style.FILL);
		myCanvas.drawRect(m_scRect, myPaint);

		myPaint.setAntiAlias(true);
		myPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
		myPaint.setTextSize(m_fontSize - 5);
		myPaint.setColor(Color.BLACK);

		Rect rtSt = new Rect();
		myPaint.getTextBounds("国", 0, 1, rtSt);
		stWid = rtSt.width();
		stHei = rtSt.height();
		cyHei = stHei / 10;

		int nRow = (hei - Global.MyMenuHei) / 9 / stHei;

		int colWid = wid / 6;
		int row    = 0;
		String temp, strGua;

		myPaint.setColor(Color.BLUE);
		for (int i = 0; i < 6; i++) {
			dy = start + i - 1;
			// Only the first nine get the 第 prefix, which keeps the two-character names of 十一 and
			// 十二 short.
			temp = (dy < 10 ? String.format("第%s运", numbers[dy]) : String.format("%s运", numbers[dy]));
			cx = colWid * i + (colWid - stWid * 3) / 2;
			myCanvas.drawText(temp, cx, stHei + 3, myPaint);
		}
		iy = stHei + cyHei + 3;

		myPaint.setColor(Color.BLACK);
		for (int i = 0; i < 6; i++) {
			item = m_info.tDaYun[i + start];
			cx = colWid * i + (colWid - stWid * 3) / 2;
			temp = String.format("%s", Global.Gua64J[item.iGua]);
			if (temp.length() == 1) temp = "　" + temp;
			strDay = String.format("%s%s", Global.YaoWeiName[item.iDong], temp);
			row = iy;
			myCanvas.drawText(strDay, cx, row + stHei, myPaint);
			row += stHei + cyHei;

			//出卦身信息
			strYao = (item.iAge < 100 ? "　" + (item.iAge < 10 ? " " + String.format("%d", item.iAge) : String.format("%d", item.iAge)) : " " + item.iAge) + "　";
			myCanvas.drawText(String.format("%s%s", Global.XianGua[item.iGuaGong], strYao), cx, row + stHei, myPaint);
			row += stHei + cyHei;

			//出年份
			temp = String.format("%d", item.iYear <= 0 ? item.iYear - 1 : item.iYear);
			while(temp.length() < 4) temp = " " + temp;
			myCanvas.drawText(temp, cx, row + stHei, myPaint);
		}
		iy = (int) (row + stHei * 1.3);
		//-- 流年信息
		for (int i = 0; i < 9; i++, iy += (stHei + cyHei) * 3 + stHei / 5)
			for (int j = 0; j < 6; j++) {
				dy  = start + j;
				cx  = colWid * j + (colWid - stWid * 3) / 2;
				dyEnd = m_info.tDaYun[dy].iAge + i;

				if (dyEnd > m_info.tDaYun[dy].iAgeEnd) continue;

				item = m_info.tLiuNian[dyEnd];
				strDay = String.format("%s%s　", Global.TianGan[item.iGanZhi % 10], Global.DiZhi[item.iGanZhi % 12]);
				myPaint.setColor(Color.RED);
				myCanvas.drawText(strDay, cx, iy + stHei, myPaint);

				myPaint.setColor(Color.BLACK);

				temp = String.format("%s", Global.Gua64J[item.iGua]);
				if (temp.length() == 1) temp += "　";
				strDay = String.format("%s%s　", temp, Global.YaoWeiName[item.iDong]);
				myCanvas.drawText(strDay, cx, iy + stHei + stHei + cyHei, myPaint);

				strGua = (dyEnd < 100 ? "　" + (dyEnd < 10 ? " " + String.format("%d", dyEnd) : String.format("%d", dyEnd)) : " " + dyEnd) + "　";
				myCanvas.drawText(String.format("%s%s", Global.XianGua[item.iGuaGong], strGua), cx, iy + stHei * 3 + cyHei * 2, myPaint);
			}

	}

	/**
	 * Each of the twelve lines adds 9 for '1' and 6 otherwise, so 72 to 108 entries are added. All
	 * '1' gives 108.
	 */
	public void LiuNianStringArray(ArrayAdapter<String> m_adapterLiuNian) {
		int sum, age;
		sum = 0;
		for (int i = 0; i < 6; i++) {
			if ((m_info.xianGua[i] == '1')) { sum += 9; }
			else { sum += 6; }
			if ((m_info.houGua[i] == '1')) { sum += 9; }
			else { sum += 6; }
		}
		age = m_iGong[0];
		// Steps back a year when the cycle index of m_iGong[0] disagrees with the year pillar. The
		// second decrement makes entry 1 fall in that year.
		if ((age + 897) % 60 != m_info.Gz[0]) age--;
		age--;
		for (int i = 1; i <= sum; i++) {
			m_adapterLiuNian.add(String.format("%d岁 %d年", i, age + i));
		}
	}

	public void LetGanZhi(short[] _gz) {
		// _gz must hold at least four elements.
		for (int i = 0; i < 4; i++) _gz[i] = m_info.Gz[i];
	}

	public double Get_LiuDate() { return m_fLiuDate; }
	public double Get_BirthDate() { return m_fStartDate; }


}
