package me.MelteNex.HeLuo;
import android.widget.ArrayAdapter;

public class MHeLuoPan {
	////////// 常量 //////////
	// 先天五行  乾兑离震巽坎艮坤
	private final static byte[] XianTianWx = { 4, 4, 2, 1, 1, 0, 3, 3 };
	// 各卦纳干  乾兑离震巽坎艮坤
	private final static byte[] NaGan = { 9, 4, 6, 7, 8, 5, 3, 0 };
	
	//局式参数
	private TMlInfo m_input;
		
	//排局原始资料
	private THeLuoInfo m_info;
	
	//输出文本
	public String g_sMerge;
	
	//卦象字符串
	private char[][] m_cXianGua;
	
	//各卦当令之地支
	private byte[] m_cOneYao;
	
	private ArrayAdapter m_adapter, m_adCan;
	
	
	private void MakeGuaText() {
		short[] x, y;//游归 世爻
		y = new short[1];
		x = new short[1];
		int i, j, k;
		int fz;
		int fgua;//三爻卦序
		
		//时间
		for (i = 0; i < 4; i++) {
			m_info.gua.Gz[i] = m_info.Gz[i];
		}
		
		// This stem-derived value is replaced at 180 and at 204, so nothing reads it in this
		// method.
		int gan = m_info.Gz[2] % 10;
		if (gan == 5) {
			fz = 3;
		} else if (gan == 6) {
			fz = 4;
		} else {
			if (gan % 2 == 1) {
				gan++;
				gan %= 10;
			}
			fz = gan / 2;
			if (fz == 4) {
				fz = 5;
			}
		}
		fz += 5;
		fz %= 6;

		for (i = 0; i < 6; i++) {
			m_info.gua.gua[0].yao[i] = m_info.xianGua[i];
			m_info.gua.gua[2].yao[i] = m_info.houGua[i];
		}
		char[] cr = new char[7];
		My_strcpy(cr, m_info.xianGua, 6);
		
		//主卦
		m_info.gua.gua[0].index = (byte)Calc_GuaData(cr, x, y);
		m_info.gua.gua[0].gIndex = (byte) x[0]; //游归
		m_info.gua.gua[0].shi = (byte) y[0];	//世爻
		m_info.gua.gua[0].ying = (byte)((y[0] + 3) % 6);//应爻
		m_info.gua.gua[0].wXing = XianTianWx[m_info.gua.gua[0].index];
		My_strcpy(cr, m_info.houGua, 6);
		m_info.gua.gua[2].index = (byte)Calc_GuaData(cr, x, y);
		m_info.gua.gua[2].gIndex = (byte) x[0]; //游归
		m_info.gua.gua[2].shi = (byte) y[0];	//世爻
		m_info.gua.gua[2].ying = (byte)((y[0] + 3) % 6);//应爻
		m_info.gua.gua[2].wXing = XianTianWx[m_info.gua.gua[2].index];
	
		//纳支、纳干
		int wei = 0;//地支
		int temp = 0;//天干
		int Yang = 0;//阴阳
		for (i = 0; i < 7; i++) cr[i] = '\0';
		for (i = 0; i < 6; i++) {
			if (i == 0 || i == 3) {
				//取下卦或上卦
				for (j = 0; j < 3; j++)
				{
					cr[j] = m_info.xianGua[i + j];
					// Folds the digits '3'/'4' onto '1'/'2' so that a changing line matches the
					// same trigram string as its static form.
					if (cr[j] > '2') cr[j] -= 2;
				}
				cr[3] = '\0';
				// 8 marks "no trigram matched". NaGan and XianTianWx have 8 entries, so a miss
				// throws ArrayIndexOutOfBoundsException at the lookup below.
				fgua = 8;
				for (j = 0; j < 8; j++) {
					if (My_strstr(m_cXianGua[j], cr) >= 0) {
						fgua = j;
						break;
					}
				}
				m_info.gua.gua[0].cGua[i/3] = (byte)fgua;
				temp = NaGan[fgua];//天干
				if ((fgua == 0 || fgua == 7) && i == 3){
					//乾坤上卦天干加二
					temp+=2;
					temp=temp % 10;
				}
				
				wei = m_cOneYao[fgua];//地支
				if (fgua == 3 || fgua == 0 || fgua == 5 || fgua == 6){//震乾坎艮
					Yang = -1;
				}else{
					Yang = 1;
				}
				// The lower trigram starts 10 branches back and the upper one 4 back, both times
				// Yang. Java's % can go negative, hence the +12: for example, 2 - 10 = -8, and -8
				// + 12 = 4.
				wei = (wei - Yang*((i == 0) ? 10 : 4)) % 12;
				if (wei < 0) wei += 12;
			}
			// Lines are stored top-down, so the first lower line (i = 0) lands in slot 5.
			m_info.gua.zYao[0][5 - i] = (byte) wei;
			wei = (wei + Yang*2) % 12;
			if (wei < 0) wei += 12;
			// All three lines of a trigram share one stem; only the branch steps by 2 per line.
			m_info.gua.zYao[2][5 - i] = (byte) temp;
		}
		for (i = 0; i < 7; i++) cr[i] = '\0';
		for (i = 0; i < 6; i++) {
			if (i == 0 || i == 3) {
				//取下卦或上卦
				for (j = 0; j < 3; j++)
				{
					cr[j] = m_info.houGua[i + j];
					if (cr[j] > '2') cr[j] -= 2;
				}
				cr[3] = '\0';
				fgua = 8;
				for (j = 0; j < 8; j++) {
					if (My_strstr(m_cXianGua[j], cr) >= 0) {
						fgua = j;
						break;
					}
				}
				m_info.gua.gua[2].cGua[i/3] = (byte)fgua;
				temp = NaGan[fgua];//天干
				if ((fgua == 0 || fgua == 7) && i == 3){
					//乾坤上卦天干加二
					temp+=2;
					temp=temp % 10;
				}
				
				wei = m_cOneYao[fgua];//地支
				if (fgua == 3 || fgua == 0 || fgua == 5 || fgua == 6){//震乾坎艮
					Yang = -1;
				}else{
					Yang = 1;
				}
				wei = (wei - Yang*((i == 0) ? 10 : 4)) % 12;
				if (wei < 0) wei += 12;
			}
			m_info.gua.bYao[0][5 - i] = (byte) wei;
			wei = (wei + Yang*2) % 12;
			if (wei < 0) wei += 12;
			m_info.gua.bYao[2][5 - i] = (byte) temp;
		}
		
		// There is room for at most two hidden entries. A third match in the loops below throws
		// ArrayIndexOutOfBoundsException.
		int[][] Temp = { { -1, -1 }, { -1, -1 } };
		int diff = 0;
		
		//伏支(先天)
		int fCount = -1;
		for (i = 0; i < 6; i++) {
			for (j = 0; j < 6; j++) {
				// The branch element halved, minus the palace element and wrapped into 0..4, gives
				// the relation index i. If no line matches, diff keeps the last line's value and
				// the test after the loop fails.
				diff = Global.DiZhiwx[m_info.gua.zYao[0][j]] / 2 - m_info.gua.gua[0].wXing;
				if (diff < 0) diff += 5;
				if (diff == i) break;
			}
			if (diff != i) {
				//卦中缺此五行关系，按本宫卦找伏神
				j = m_info.gua.gua[0].index;
				k = m_cOneYao[j];
				if (j == 0 || j == 3 || j == 5 || j == 6) {
					fz = 1;//震乾坎艮
				}else{
					fz = -1;
				}
				for (j = 0; j < 6; j++) {
					diff = Global.DiZhiwx[k] / 2 - m_info.gua.gua[0].wXing;
					if (diff < 0) diff += 5;
					if (diff == i) {
						fCount++;
						// A j of 0..5 gives a line number of 6 down to 1.
						Temp[fCount][0] = 6 - j; // 第几爻
						Temp[fCount][1] = k; // 爻支
					}
					// The step sign here is the opposite of Yang for the same trigrams, so the
					// palace's own lines are walked in the same direction as at 120.
					k = (k + 2 * fz) % 12;
					if (k < 0) k += 12;
				}
			}
		}
		m_info.gua.fuShen[0][0] = Temp[0][0];
		m_info.gua.fuShen[0][1] = Temp[0][1];
		m_info.gua.fuShen[1][0] = Temp[1][0];
		m_info.gua.fuShen[1][1] = Temp[1][1];
		
		String sTemp;
	
		// Gua64 has 8 entries per palace and gIndex runs 1..8, with 7 and 8 being 游魂/归魂. For
		// example, index 2 with gIndex 7 gives 22.
		fz = m_info.gua.gua[0].index * 8 + m_info.gua.gua[0].gIndex - 1;
		sTemp = String.format("先天卦：%s", Global.Gua64[fz]);
	
		sTemp += String.format("(%s宫", Global.XianGua[m_info.gua.gua[0].index]);
		if (m_info.gua.gua[0].gIndex == 7) sTemp += "-游魂)";
		else if (m_info.gua.gua[0].gIndex == 8) sTemp += "-归魂)";
		else sTemp += ")";
	
		sTemp += String.format("　　正对：%s，反对：%s", Global.Gua64[m_info.xianZheng], Global.Gua64[m_info.xianFan]);
		sTemp += "\n\n";
		
		// Clears the 先天 results so they do not carry into the 后天 search.
		Temp[0][0] = -1;
		Temp[0][1] = -1;
		Temp[1][0] = -1;
		Temp[1][1] = -1;
		fCount = -1;
		
		//伏支(后天)
		for (i = 0; i < 6; i++) {
			for (j = 0; j < 6; j++) {
				diff = Global.DiZhiwx[m_info.gua.bYao[0][j]] / 2 - m_info.gua.gua[2].wXing;
				if (diff < 0) diff += 5;
				if (diff == i) break;
			}
			if (diff != i) {
				//卦中缺此五行关系，按本宫卦找伏神
				j = m_info.gua.gua[2].index;
				k = m_cOneYao[j];
				if (j == 0 || j == 3 || j == 5 || j == 6) {
					fz = 1;//震乾坎艮
				}else{
					fz = -1;
				}
				
				for (j = 0; j < 6; j++) {
					diff = Global.DiZhiwx[k] / 2 - m_info.gua.gua[2].wXing;
					if (diff < 0) diff += 5;
					if (diff == i) {
						fCount++;
						Temp[fCount][0] = 6 - j;
						Temp[fCount][1] = k;
					}
					k = (k + 2 * fz) % 12;
					if (k < 0) k += 12;
				}
			}
		}
		fz = m_info.gua.gua[2].index * 8 + m_info.gua.gua[2].gIndex - 1;
		sTemp += String.format("后天卦：%s", Global.Gua64[fz]);
		sTemp += String.format("(%s宫", Global.XianGua[m_info.gua.gua[2].index]);
		if (m_info.gua.gua[2].gIndex == 7) {
			sTemp += "-游魂)";
		}else if (m_info.gua.gua[2].gIndex == 8) {
			sTemp += "-归魂)";
		}else{
			sTemp += ")";
		}
		sTemp += String.format("　　正对：%s，反对：%s", Global.Gua64[m_info.houZheng], Global.Gua64[m_info.houFan]);
		sTemp += "\n\n";
		g_sMerge += sTemp;
		
		int yuan;//爻的阴阳
		int yaoci;//第几爻
		String tempStr;
		int a;
		
		//先天卦注解内容
		//注解索引
		a = ((m_info.gua.gua[0].index * 56) + (m_info.gua.gua[0].gIndex - 1) * 7);
		fz = m_info.gua.gua[0].index * 8 + m_info.gua.gua[0].gIndex - 1;
		tempStr = String.format("先天卦注解：", Global.Gua64[fz]);
		tempStr += String.format("\n◆%s：", Global.Gua64[fz]);
		String str = (String) m_adapter.getItem(a);
		// The row must contain both "t" and "x"; if either is missing, substring throws.
		tempStr += str.substring(0, str.indexOf("t"));
		tempStr += "\n　" + str.substring(str.indexOf("t") + 1, str.indexOf("x"));
		tempStr += "\n　" + str.substring(str.indexOf("x") + 1, str.length());
		//对应六爻的缘
		yaoci = 5 - m_info.xianYuan;
		yuan = m_info.xianGua[yaoci] - '0';
		yuan = yuan > 2 ? yuan - 2 : yuan;
		// The bottom and top lines put the position name first (初六, 上九); the middle lines put the
		// number first (九二).
		if (yaoci == 5 || yaoci == 0) {
			tempStr += 
				String.format("\n◇%s%s：", Global.YaoWeiName[5 - yaoci], yuan == 1 ? "九" : "六");
		}else{
			tempStr += 
				String.format("\n◇%s%s：", yuan == 1 ? "九" : "六", Global.YaoWeiName[5 - yaoci]);
		}
		str = (String) m_adapter.getItem(a + 6 - yaoci);
		int t = str.indexOf("x");
		tempStr += str.substring(0, t) + "\n　" + str.substring(t + 1, str.length());
		tempStr += "\n\n";
		
		//后天卦注解内容
		a = m_info.gua.gua[2].index * 56 + (m_info.gua.gua[2].gIndex - 1) * 7;
		fz = m_info.gua.gua[2].index * 8 + m_info.gua.gua[2].gIndex - 1;
		tempStr += String.format("后天卦注解：", Global.Gua64[fz]);
		tempStr += String.format("\n◆%s：", Global.Gua64[fz]);
		str = (String) m_adapter.getItem(a);
		tempStr += str.substring(0, str.indexOf("t"));
		tempStr += "\n　" + str.substring(str.indexOf("t") + 1, str.indexOf("x"));
		tempStr += "\n　" + str.substring(str.indexOf("x") + 1, str.length());
		//对应六爻的缘
		yaoci = 5 - m_info.houYuan;
		yuan = m_info.houGua[yaoci] - '0';
		yuan = yuan > 2 ? yuan - 2 : yuan;
		if (yaoci == 5 || yaoci == 0) {
			tempStr += 
				String.format("\n◇%s%s：", Global.YaoWeiName[5 - yaoci], yuan == 1 ? "九" : "六");
		}else{
			tempStr += 
				String.format("\n◇%s%s：", yuan == 1 ? "九" : "六", Global.YaoWeiName[5 - yaoci]);
		}
		str = (String) m_adapter.getItem(a + 6 - yaoci);
		t = str.indexOf("x");
		tempStr += str.substring(0, t) + "\n　" + str.substring(t + 1, str.length());
		tempStr += "\n\n";
		g_sMerge += tempStr;
	}
	
	private void Calc_CangPingNum(int inYear, int gzYear, short[] OutNum) {
		gzYear %= 12;
		inYear %= 12;
	
		//年支
		//山运数（顺）
		int diff=gzYear - inYear;
		// Forward and backward branch distances run 1..12, then are scaled to hundreds. For
		// example, gzYear 3 and inYear 1 give 300 and 1100.
		OutNum[0] = (short) ((diff<0?(12+diff): diff) + 1);
		OutNum[0] *= 100;
	
		//山运数（逆）
		diff=inYear - gzYear;
		OutNum[1] = (short) ((diff<0?(12+diff): diff) + 1);
		OutNum[1] *= 100;
	
		//地支相加之数
		int gzSum = (gzYear == 0 ? 12 : gzYear) + (inYear == 0 ? 12 : inYear);
		gzSum += 2000;
	
		//年纳音
		byte nayin = m_info.baZi.naYin[0];
		gzSum += (nayin == 0 || nayin == 2 ? 27 : (nayin == 3 ? 50 : 0));
	
		// naYin[0] must be 0..4 or this table throws. With naYin 1 and branches 3 and 1: 2000 + 3
		// + 1 + 0 + 3 = 2007, giving 2307 and 3107.
		gzSum += (new byte[] {1, 3, 2, 5, 4})[m_info.baZi.naYin[0]];
		
		OutNum[0] += gzSum;
		OutNum[1] += gzSum;
	}
	
	//参评密诀
	private String Link_CangPingMiJue() {
		final int nCountI = 78;
	
		int[] iIndex = new int[2];//顺数、逆数所在条目
	
		//女命从第79条起
		int iStart = m_info.baZi.naYin[0] * 237;
		iStart += m_input.sex ? 0 : 79;
	
		//第一筆對照索引
		iStart += 1;
	
		iIndex[0] = 0;
		iIndex[1] = 0;
	
		String sData;
	
		for (int i = 1, j = iStart; i <= nCountI; ++i, ++j) {
			// The scanned rows must start with 4 digits or parseInt throws. If a number appears
			// more than once, the last row wins.
			sData = ((String) m_adCan.getItem(j)).substring(0, 4);
			if (Integer.parseInt(sData) == m_info.iCangNum[0])
				iIndex[0] = j;
			if (Integer.parseInt(sData) == m_info.iCangNum[1])
				iIndex[1] = j;
		}
		//----------------------------------------------------------
		String sReturn = "参评秘诀：\n";
	
		sReturn += String.format("　　%s部", Global.WuXingJ[m_info.baZi.naYin[0]]);
		sReturn += m_input.sex ? "男命" : "女命";
	
		sReturn += "\n　　";
		sReturn += (iIndex[0] == 0 ? String.format("命数一 = %d：【数空】", m_info.iCangNum[0]) : 
			String.format("命数一 = %s", (String) m_adCan.getItem(iIndex[0]))) + "(顺数)\n　　";
		sReturn += (iIndex[1] == 0 ? String.format("命数二 = %d：【数空】", m_info.iCangNum[1]) : 
			String.format("命数二 = %s", (String) m_adCan.getItem(iIndex[1]))) + "(逆数)\n";
		
		sReturn += "----------------------------------------------------------";
		
		return sReturn;
	}
	
	//流年参评秘诀
	private String LiuNian_CanPingMiJue(short[] sCanPingIn) {
		final int nCountI = 78;
	
		int[] iIndex = new int[2]; //顺数、逆数所在条目
	
		//女命从第79条起
		int iStart = m_info.baZi.naYin[0] * 237;
		iStart += m_input.sex ? 0 : 79;
	
		//第一筆對照索引
		iStart += 1;
	
		
		iIndex[0] = 0;
		iIndex[1] = 0;
	
		String sData;
	
		for (int i = 1, j = iStart; i <= nCountI; ++i, ++j) {
			sData = ((String) m_adCan.getItem(j)).substring(0, 4);
			if (Integer.parseInt(sData) == sCanPingIn[0])
				iIndex[0] = j;
			if (Integer.parseInt(sData) == sCanPingIn[1])
				iIndex[1] = j;
		}
		//----------------------------------------------------------
		
		String sReturn = iIndex[0] == 0 ? String.format("【顺数 = %d：数空。】", sCanPingIn[0]) : 
			String.format("【顺数 = %s】", (String) m_adCan.getItem(iIndex[0]));
		sReturn += "\n"; 
		sReturn += iIndex[1] == 0 ? String.format("【逆数 = %d：数空。】", sCanPingIn[1]) : 
			String.format("【逆数 = %s】", (String) m_adCan.getItem(iIndex[1]));
		
		return sReturn;
	}
	
}
