/*
 * Casts a six-line divination chart from a date and two line strings, then draws it on an Android
 * Canvas. Run copies the input, resets the settings, validates and converts the date
 * (DateConvert), and derives the year, month, day, hour and ten-minute pillar codes (GetGz). It
 * then builds the original, changed, nuclear, inverted and reversed hexagrams with their branches,
 * relations and hidden lines (PaiGua), picks the used line (GetWuShen), and copies the working
 * m_gInfo into m_info. Lines are chars '1' to '4': '1' and '3' draw solid, and anything above '2'
 * counts as moving; trigrams are found by text search in m_cXianGua. Draw_PaiGua draws from m_info
 * and m_input, so it shows a chart only after Run has returned true; on false, g_sErr holds the
 * message.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * 六爻排盘及查询模块
 */
public class MLiuYaoSearchExt {
	/**
	 * Row i of the trigram table encodes 7-i in binary, lowest bit first, with a set bit written
	 * as '1' and a clear bit as '2'. So row 0 is "111", row 3 is "221" and row 7 is "222".
	 */
	public MLiuYaoSearchExt(Activity activity){
		 m_activi = activity;
		byte b[] = {1,6,4,1,2,3,5,8};
		int i,j;
			for(i=0;i<8;i++)
			{
				int c = 7-i;
				for(j=0;j<3;j++)
				{
					if (c%2==1) 
						m_cXianGua[i][j] = '1';
					else 
						m_cXianGua[i][j] = '2';
					c/=2;
				}
				// The 0 terminator in the fourth slot is trimmed away by My_strstr, so table rows
				// compare as three-character strings.
				m_cXianGua[i][j] = 0;
				m_nOneYao[i] = b[i];
			}
			// Gz[0] stays -1 until GetGz overwrites it.
			m_gInfo.Gz[0] = -1;
	}
	/**
	 * Set by DateConvert when Run returns false, and cleared at the start of each conversion.
	 */
	String g_sErr;
	/**
	 * Indexed by trigram row; a hexagram takes the element of its palace row, and relations are
	 * element differences wrapped into 0..4.
	 */
	private static final byte XianTianWx[] = {4,4,2,1,1,0,3,3};
	/**
	 * Stem for each trigram row; rows 0 and 7 add 2 for the second half of the lines, in PaiGua
	 * and in Draw_PaiGua.
	 */
	private static final byte NaGan[] = {9,4,6,7,8,5,3,0};

	private Activity m_activi;
	private double m_fCurJie;
	private double m_fNextJie;
	public int m_iFontSize;
	
	public byte[] m_iShenSha = new byte[9];
	double m_fStartDate;

    /**
     * Built once in the constructor and only read afterwards.
     */
    char m_cXianGua[][] = new char[8][4];
    /**
     * Solar date (year, month, day, hour, minute) after optional time correction; the day, hour
     * and ten-minute pillars come from it.
     */
    short m_iGong[] = new short[5];
    short m_iNong[] = new short[5];
    /**
     * The same solar date before correction; GetGz takes the year and month pillars from it.
     */
    short m_iGong2[] = new short[5];
	/**
	 * Working chart filled during Run; m_info receives a copy of it at the end.
	 */
	TGuaInfo_Ext m_gInfo = new TGuaInfo_Ext();
	TGuaInfo_Ext m_info = new TGuaInfo_Ext();
	public TGuaInput m_gInput = new TGuaInput();
	public TGuaInput m_input = new TGuaInput();
	TLiuYaoSet m_set = new TLiuYaoSet();
	/**
	 * Branch of the first generated line for each trigram row; Run resets entry 0 from
	 * m_set.qianGua before each chart.
	 */
	byte m_nOneYao[] = new byte[8];
	MYiDateEx m_yiConn = new MYiDateEx();
	
	/**
	 * Run calls this on every chart, so values put into m_set beforehand are replaced. qianGua 0
	 * makes m_nOneYao[0] 1, iDate 0 disables time correction, and bFuShen false limits hidden
	 * lines to missing relations.
	 */
	public void ReadSet()
	{
		{
			m_set.qianGua = 0;
			m_set.naGan = true;
			m_set.iDate = 0;
			m_set.bFuShen = false;
			m_set.iGuaMon = 1;
		}
	}
	
	/**
	 * Both branches leave the same state: m_iGong2 holds the solar date as entered, m_fStartDate
	 * its day number, m_iGong the possibly corrected date, and m_iNong the lunar date of m_iGong,
	 * moved one day ahead at hour 23. The year is checked again after conversion and after that
	 * increment, since each can cross a year boundary; for example, 2100-12-31 at 23:10 becomes
	 * 2101-01-01 and is rejected.
	 */
	private boolean DateConvert() //将输入日期转换为公历、农历，并按设置进行时间校正
	{
	    StringBuffer sNong = new StringBuffer();
	    short chartDate[] = new short[5];

	    g_sErr = "";	  	
	    if((m_gInput.date[0]<1800)||(m_gInput.date[0]>2100))
	    {
	    	g_sErr = "年份在1800-2100之间";
	    	return false;
	    }
	    boolean bResult;

	    if (m_gInput.nlorgl) //农历输入
	    {
	    	// On failure, the text Nong_Gong put in sNong becomes g_sErr.
	    	bResult = m_yiConn.Nong_Gong(m_gInput.date, m_iGong,m_gInput.nlrun,sNong);
	    	if(!bResult)
	    	{
	    		g_sErr = sNong.toString().trim();
	    		return false;
	    	}
	    	if ((m_iGong[0] > 2100)||(m_iGong[0] < 1800))
	    	{
	    		g_sErr = "时间越界，年份在1800-2100之间";
	    		return false;
	    	}
	    	// The copy is taken before correction because GetGz reads the year and month from it.
	    	for(int i=0;i<5;i++)
			{
				m_iGong2[i] = m_iGong[i];
			}
	    	m_fStartDate = m_yiConn.Cal2Julian(m_iGong);
	    	bResult = m_gInput.nlrun;
	    	// The correction changes m_iGong in place using the longitude; with ReadSet's iDate of
	    	// 0 it is skipped.
	    	if (m_set.iDate>0)
	    		m_yiConn.DateConvert(m_gInput.jingdu, m_iGong, m_set.iDate);
	    	for(int i=0;i<5;i++)
				chartDate[i] = m_iGong[i];
			// Only chartDate moves to the next day; m_iGong keeps its day, and GetGz adds one to
			// the day pillar separately for hour 23.
			if (m_iGong[3] == 23)	//晚子时
				m_yiConn.IncDay(chartDate);
	    	if ((chartDate[0] > 2100)||(chartDate[0] < 1800))
	    	{
	    		g_sErr = "时间越界，年份在1800-2100之间";
	    		return false;
	    	}
	    	// The boolean from Gong_Nong replaces nlrun in the working input, while m_input keeps
	    	// the caller's flag.
	    	bResult = m_yiConn.Gong_Nong(chartDate, m_iNong);
	    	m_gInput.nlrun = bResult;
	    }
	    else
	    {	//判断是否存在指定的日期
	        // Solar input must name a real calendar date; m_iGong is then copied straight from it.
	        if (!m_yiConn.ChkDate(m_gInput.date))
	        {
	        	g_sErr = "不存在这个日期";
	        	return false;
	        }
	        m_fStartDate = m_yiConn.Cal2Julian(m_gInput.date);	//开始记录积日
	        for(int i=0;i<5;i++)
			{
				m_iGong[i] = m_gInput.date[i];
			}
	        for(int i=0;i<5;i++)
			{
	        	m_iGong2[i] = m_iGong[i];
			}
	        if (m_set.iDate>0)
	        	m_yiConn.DateConvert(m_gInput.jingdu, m_iGong, m_set.iDate);
	        for(int i=0;i<5;i++)
				chartDate[i] = m_iGong[i];
			if (m_iGong[3] == 23)	//晚子时
				m_yiConn.IncDay(chartDate);
	        if ((chartDate[0] > 2100)||(chartDate[0] < 1800))
	        {	
	        	g_sErr = "时间越界，年份在1800-2100之间";
	        	return false;
	        }
	        bResult = m_yiConn.Gong_Nong(chartDate, m_iNong);
	        m_gInput.nlrun = bResult;
	    }

	    return true;

	}
    /**
     * src receives the first len chars of dst, followed by a 0, so src needs len+1 slots.
     */
    private void My_strcpy(char src[],char dst[],int len)
    {
    	for(int i=0;i<len;i++)
    	{	
    		src[i]=dst[i];
    	}
    	src[len] = 0;
    }
    /**
     * Always writes dst's three chars into src[3..5] and ends src at index 6, leaving src[0..2] as
     * it was.
     */
    private void My_strcat(char src[],char dst[])
    {
    	for(int i=0;i<3;i++)
    	{
    		src[i+3]=dst[i];
    	}
    	src[6]=0;
    }
    /**
     * String.valueOf keeps the 0 terminators, and trim() removes chars up to space from both ends,
     * so "111\0" matches "111". Comparing two six-char codes therefore tests equality, returning 0
     * or -1.
     */
    private int My_strstr(char src[],char dst[])
    {
    	String source = String.valueOf(src).trim();
    	String target = String.valueOf(dst).trim();
    	return source.indexOf(target);
    }
    /**
     * sYao is first rewritten in place with moving lines made static ('3' to '1', '4' to '2'), and
     * PaiGua relies on that rewrite. For each candidate palace, the loop doubles its trigram into
     * a pure hexagram and walks the eight members. It puts the matching step k (1..8) in from[0]
     * and the world-line index in to[0], and returns the palace row.
     */
    private short Calc_GuaData(char sYao[],short from[],short to[])
    {
    	char s1[] = new char[7];
    	char s2[]= new char[4];
    	short idx = 0;
    	short i,j;
    	for (i=0; i<6; i++)
    	{
    		if (sYao[i] < '3')
    			s1[i] = sYao[i];
    		else
    			s1[i] = (char)(sYao[i]-2);
    	}
    	s1[i] = 0;
    	My_strcpy(sYao,s1,6); //动爻转为静爻后的卦数据
    	for (j=0; j<3; j++)
    		s2[j] = sYao[j];
    	s2[j] = 0;

    	// Members of a palace differ from its trigram only at chars 1 and 2 of the first half.
    	// Flipping char j moves the row by 2^j, so only rows idx, idx+2, idx+4 and idx+6 (mod 8)
    	// can hold the answer.
    	for (idx=0; idx<8; idx++)
    	{
    		if (My_strstr(m_cXianGua[idx], s2) >= 0)   //找到
    			break;
    	}
    	while(true)
    	{
    	    My_strcpy(s1, s2, 3);
    	    My_strcat(s1,s2);

    	    short nChgPos = 6;
    		char cNew;
    	    short k=1;
    	    // Each loop head tests the state left by the previous step: chars 5, 4, 3, 2 and 1
    	    // flip in turn, then char 2 flips back. After k = 7 restores chars 3..5, the check
    	    // following the loop tests the eighth member.
    	    for (; k<8; k++)
    	    {
    			if (My_strstr(sYao, s1) >= 0)   //找到
    				break;
    			// nChgPos runs 5, 4, 3, 2, 1 for k = 1..5, then back to 2 at k = 6, so that flip
    			// undoes the one made at k = 4.
    			if ((k<6) && (k>=1))
    				--nChgPos;
    			if (k>=6)
    				++nChgPos;
    			if (k<7)    //产生变爻
    			{
    				if (s1[nChgPos]=='1')
    					cNew = '2';
    				else
    					cNew = '1';
    				s1[nChgPos] = cNew;
    			}
    			else    //恢复内卦
    			{
    				// Appending the trigram again restores chars 3..5, leaving only char 1 changed
    				// from the pure hexagram.
    				s1[3] = 0;
    				My_strcat(s1,s2);
    				continue;
    			}
    	    }
    		// Example: for "111112" the search starts at row 0; k = 1 tests "111111" and flips
    		// char 5, and k = 2 matches with nChgPos 5, giving from 2 and to 0. The pure member
    		// keeps nChgPos 6 and gets to 5; members 7 and 8 get 3 and 2.
    		if (My_strstr(sYao, s1) >= 0)   //找到
    		{
    			from[0] = k;
    			to[0] = (short)(6 - nChgPos);
    			if (to[0]==0) 
    				to[0] = 6;
    			--to[0];
    			break;
    		}
    		// On no match the search moves two rows on and rebuilds from that row's trigram; the
    		// loop ends only on a match.
    		idx = (short)(idx+2);
    		idx = (short)(idx%8);
    		My_strcpy(s2,m_cXianGua[idx],3);
    	}	
    	return idx;
    }
 
    /**
     * Year and month come from m_iGong2; day, hour and ten-minute come from m_iGong. The year and
     * day are single codes, and later code reads every pillar as stem = code % 10 and branch =
     * code % 12.
     */
    private void GetGz()
    {
    	short jieqi[] = new short[5];
    	short jie[][] =  new short[3][5];
    	double startDate,jieDate;

    	startDate = m_yiConn.Cal2Julian(m_iGong2);	//起卦时的积日

    	// The year pillar advances only once the date reaches this year's term date, so earlier
    	// dates count as the previous year.
    	m_yiConn.GetJieQiDate(m_iGong2[0], (short)2, true, jieqi);
 	    jieDate = m_yiConn.Cal2Julian(jieqi);
    	int year = jieqi[0];
    	if (startDate < jieDate)	
        	--year;
    	// Adding 6000 keeps the sum positive before the modulo; Run uses the same formula for
    	// nianMing.
    	m_gInfo.Gz[0] = (short)((year+897+6000)%60);//得到了年干支
    	int jieNum = m_yiConn.GetYue_SanJieQi(m_iGong2, jie); //得到了月建(索引)

    	// Year stems t and t+5 share a first-month stem: 0 counts as 10, values above 5 drop by 5,
    	// then the result is 2t+1 mod 10. For example, year stem 3 or 8 gives 7.
    	int tiangan = m_gInfo.Gz[0]%10;
    	if (tiangan == 0) 
    		tiangan = 10;
    	if (tiangan > 5)
    		tiangan -= 5;
    	tiangan = (tiangan*2+1)%10;

    	m_fCurJie = m_yiConn.Cal2Julian(jie[0]);
    	m_fNextJie = m_yiConn.Cal2Julian(jie[2]);

    	// The stem needs the offset from the first month, so the index is shifted down by 3 and
    	// wrapped. The branch adds the 3 back, so the month branch is the returned index mod 12.
    	jieNum = jieNum - 3;
    	if (jieNum<0){ jieNum+=12;}

    	tiangan += jieNum;
    	tiangan %= 10;
    	int dizhi = (jieNum+3)%12;
    	m_gInfo.Gz[1] = m_yiConn.EncGanZhi((short)tiangan,(short)dizhi);


    	//现在开始算日的干支
    	m_gInfo.Gz[2] = (short)m_yiConn.GetRiZhu(m_iGong);
    	if (m_iGong[3] == 23)	//晚子时
    	{
    		++m_gInfo.Gz[2];m_gInfo.Gz[2] %= 60;
    	}
    	int rizhu = m_gInfo.Gz[2];
    	tiangan = rizhu%10;
    	// Day stem 0 is treated as 5, so stems t and t+5 share the hour-stem start 2t-1.
    	if (tiangan == 0) 
    		tiangan = 5;

    	//现在开始算时的干支
    	int shi = m_iGong[3];
    	// Odd hours round up to the next even hour. Hours 23 and 0 give branch 1 with offset 0,
    	// hours 1 and 2 give branch 2, and hours 21 and 22 give branch 0.
    	if (shi%2 ==1){ ++shi;shi %= 24;}
    	tiangan = tiangan*2-1;
    	dizhi = (1+(shi/2))%12;	//子时开始
    	tiangan += shi/2;
    	tiangan %= 10;
    	m_gInfo.Gz[3] = m_yiConn.EncGanZhi((short)tiangan,(short)dizhi);


    	//现在开始算分的干支
    	int nFen = m_iGong[3]*60+m_iGong[4];
    	nFen -= 60;	//子时起
    	if (nFen < 0)
    		nFen += 24*60;

    	nFen = (nFen/10)%12+1;	//每十分钟为一分

    	tiangan = m_gInfo.Gz[3]%10;
    	if (tiangan == 0) 
    		tiangan = 5;

    	tiangan = tiangan*2-1;
    	tiangan += (nFen-1);
    	tiangan %= 10;
    	dizhi = nFen%12;
    	m_gInfo.Gz[4] = m_yiConn.EncGanZhi((short)tiangan,(short)dizhi);	
    }
    
    /**
     * Fills m_gInfo from the input strings and the day pillar: gua[0] is the original, gua[2] the
     * changed, gua[1] the nuclear hexagram, gua[3] every line inverted, and gua[4] the lines
     * reversed. For each line, zYao and bYao hold the branch in row 0, the relation to the
     * original palace element in row 1, and the stem in row 2. Input char i is stored at index
     * 5-i.
     */
    private void PaiGua()
    {
    	int i,j;
    	int tiangan = 0,dizhi = 0;
    	int jiaFlag,godInc = 0,wuxing;
    	int nLen;
    	int turnIdx = 5;
    	int nGong[][] = new int[6][2];
    	char sYao[] = new char[7];
    	char s2[] = new char[7];
    	short iGua[] = new short[1];
    	short iShi[] = new short[1];
    	
    	// -1 marks an empty hidden-line slot; bShowFuShen later tests position > -1.
    	for(i=0;i<6;i++)
    	{
    		nGong[i][0] = -1;
    		nGong[i][1] = -1;
    	}

    	//根据日干确定六神起始位置
    	tiangan = m_gInfo.Gz[2]%10;
    	// The six-spirit start depends on the day stem after the +5 mod 6 shift: stems 1 and 2
    	// give 0, 3 and 4 give 1, 5 gives 2, 6 gives 3, 7 and 8 give 4, and 9 and 0 give 5.
    	// Draw_PaiGua repeats this rule.
    	if (tiangan==5) 
    		turnIdx = 3;
    	else if (tiangan==6) 
    		turnIdx = 4;
    	else
    	{
    		if (tiangan%2==1)
    		{
    			++tiangan;
    			tiangan %= 10;
    		}
    		turnIdx = tiangan/2;
    		if (turnIdx==4) 
    			turnIdx = 5;
    	}
    	turnIdx += 5;
    	turnIdx %= 6;//六神开始的位置

    	//本卦与变卦爻象，统计动爻数
    	m_gInfo.dongCount = 0;
    	// Draw_PaiGua shows the changed hexagram only when this count of moving lines is above 0.
    	for (i=0;i<6;i++)
    	{
    		m_gInfo.gua[0].yao[i] = m_gInput.zg[i];
    		m_gInfo.gua[2].yao[i] = m_gInput.bg[i];
    		if (m_gInput.zg[i] > '2')
    			++m_gInfo.dongCount;
    	}

    	//本卦索引
    	nLen = m_gInput.zg.length; 
    	// Calc_GuaData rewrites its argument, so it gets a copy; the input must fit into the seven
    	// chars of sYao.
    	System.arraycopy(m_gInput.zg,0, sYao, 0, nLen);
    	m_gInfo.gua[0].index = (byte)Calc_GuaData(sYao,iGua,iShi);
    	m_gInfo.gua[0].gIndex = (byte)iGua[0];
    	m_gInfo.gua[0].shi = (byte)iShi[0];
    	// The response line is always three lines from the world line, e.g. shi 5 gives ying 2.
    	m_gInfo.gua[0].ying = (byte)((iShi[0]+3)%6);
    	m_gInfo.gua[0].wXing = XianTianWx[m_gInfo.gua[0].index];

    	//变卦索引
    	nLen = m_gInput.bg.length; 
    	System.arraycopy(m_gInput.bg, 0, sYao, 0, nLen);
    	m_gInfo.gua[2].index = (byte)Calc_GuaData(sYao,iGua,iShi);
    	m_gInfo.gua[2].gIndex = (byte)iGua[0];
    	m_gInfo.gua[2].shi = (byte)iShi[0];
    	m_gInfo.gua[2].ying = (byte)((iShi[0]+3)%6);
    	m_gInfo.gua[2].wXing = XianTianWx[m_gInfo.gua[2].index];

    	//本卦内外卦及纳甲
    	for(int k=0;k<7;k++)
    		sYao[k] = 0;
    	// For each half, the static trigram gives cGua, the stem and a start branch, and each
    	// following line steps the branch by two in the godInc direction. With row 0 and
    	// m_nOneYao[0] = 1, the first half is 11, 9, 7 and the second half is 5, 3, 1, stored at
    	// indices 5 down to 0.
    	for(i =0;i<6;i++)
    	{
    		if ((i == 0) || (i == 3))
    		{
    			for(j=0;j<3;j++)
    			{
    				sYao[j] = m_gInput.zg[j+i];
    				if (sYao[j] > '2')
    					sYao[j] = (char)(sYao[j]-2);
    			}
    			sYao[j] = 0;
    			int c;
    			for(c=0;c<8;c++)
    			{
    				if (My_strstr(m_cXianGua[c], sYao) >= 0)
    					break;
    			}
    			m_gInfo.gua[0].cGua[i/3] = (byte)c;
    			tiangan = NaGan[c];
    			if (((c==0) || (c==7)) && (i==3))
    			{
    				tiangan += 2;
    				tiangan = tiangan%10;
    			}
    			if ((c==3) || (c==0) || (c==5) || (c==6))
    				godInc = -1;
    			else
    				godInc = 1;

    			// Java's % keeps the sign of the dividend, so negative results are wrapped into
    			// 0..11.
    			dizhi = (m_nOneYao[c] - ((i==0)?10:4)*godInc)%12;
    			if (dizhi<0) 
    				dizhi+=12;

    		}
    		m_gInfo.zYao[0][5-i] = (byte)dizhi;
    		dizhi = (dizhi+godInc*2)%12;
    		if (dizhi<0) 
    			dizhi+=12;
    		m_gInfo.zYao[2][5-i] = (byte)tiangan;
    	}

    	//变卦内外卦及纳甲
    	for(int k=0;k<7;k++)
    		sYao[k] = 0;
    	for(i =0;i<6;i++)
    	{
    		if ((i == 0) || (i == 3))
    		{
    			for(j=0;j<3;j++)
    			{
    				sYao[j] = m_gInput.bg[j+i];
    				if (sYao[j] > '2')
    					sYao[j] = (char)(sYao[j]-2);
    			}
    			sYao[j] = 0;
    			int c;
    			for(c=0;c<8;c++)
    			{
    				if (My_strstr(m_cXianGua[c], sYao) >= 0)
    					break;
    			}
    			m_gInfo.gua[2].cGua[i/3] = (byte)c;
    			tiangan = NaGan[c];
    			if (((c==0) || (c==7)) && (i==3))
    			{
    				tiangan += 2;
    				tiangan = tiangan%10;
    			}
    			if ((c==3) || (c==0) || (c==5) || (c==6))
    				godInc = -1;
    			else
    				godInc = 1;

    			dizhi = (m_nOneYao[c] - ((i==0)?10:4)*godInc)%12;
    			if (dizhi<0) 
    				dizhi+=12;

    		}
    		m_gInfo.bYao[0][5-i] = (byte)dizhi;
    		dizhi = (dizhi+godInc*2)%12;
    		if (dizhi<0) 
    			dizhi+=12;
    		m_gInfo.bYao[2][5-i] = (byte)tiangan;
    	}

    	//查找伏神：本卦缺少的六亲从本宫首卦中取
    	jiaFlag = -1;
    	for (i=0; i<5; i++)
    	{
    		for (j=0; j<6; j++)
    		{
    			wuxing = (Global.DiZhiwx[m_gInfo.zYao[0][j]]/2)-m_gInfo.gua[0].wXing;
    			if (wuxing < 0) 
    				wuxing += 5;
    			if (wuxing == i)
    				break;
    		}
    		if ((j>=6) || m_set.bFuShen)
    		{
    			dizhi = m_gInfo.gua[0].index;
    			// Rows 0, 3, 5 and 6 step forward here, and the scan starts at the plain m_nOneYao
    			// value; SearchYong generates the same way.
    			if ((dizhi==3) || (dizhi==0) || (dizhi==5) || (dizhi==6))
    				godInc = 1;
    			else
    				godInc = -1;

    			dizhi = tiangan = m_nOneYao[dizhi];
    			for (j=0; j<6; j++) //與自宮位查找地支五行
    			{
    				wuxing = (Global.DiZhiwx[tiangan]/2)-m_gInfo.gua[0].wXing;
    				if (wuxing < 0) 
    					wuxing += 5;
    				if (wuxing == i)
    				{
    					++jiaFlag;
    					// Positions run 6 down to 1 and equal Draw_PaiGua's row counter.
    					nGong[jiaFlag][0] = 6-j;
    					nGong[jiaFlag][1] = tiangan;
    				}
    				tiangan += godInc*2;
    				tiangan %= 12;
    				if (tiangan<0) 
    					tiangan += 12;
    			}
    		}
    	}

    	m_gInfo.bShowFuShen = false;
    	for (i=0;i<6;i++)
    	{
    		m_gInfo.fuShen[i][0] = nGong[i][0];
    		m_gInfo.fuShen[i][1] = nGong[i][1];
    		if ((nGong[i][0]>-1))
    			m_gInfo.bShowFuShen = true;
    	}

    	// The world line's char parity ('1' or '3' is odd) picks base 1 or 7, and the world index
    	// is added. For example, shi 2 gives 3 on a solid line and 9 on a broken one; index 5-shi
    	// is needed because chars are kept in input order.
    	tiangan = (m_gInfo.gua[0].yao[5-m_gInfo.gua[0].shi]-48)%2;
    	if (tiangan == 1)
    		dizhi = 1;
    	else
    		dizhi = 7;
    	m_gInfo.guaShen = (byte)((dizhi+m_gInfo.gua[0].shi)%12);

    	//生成六神
    	for (j=1; j<=6; j++)
    	{
    		// Index 5 gets turnIdx and lower indices count down mod 6. Changed-line relations also
    		// use the original palace element.
    		m_gInfo.liuShen[6-j] = (byte)turnIdx;
    		--turnIdx;
    		if (turnIdx<0) 
    			turnIdx = 5;
    		//在自宮六親
    		wuxing = (Global.DiZhiwx[m_gInfo.zYao[0][6-j]]/2)-m_gInfo.gua[0].wXing;
    		if (wuxing < 0) 
    			wuxing += 5;
    		m_gInfo.zYao[1][6-j] = (byte)wuxing;
    		wuxing = (Global.DiZhiwx[m_gInfo.bYao[0][6-j]]/2)-m_gInfo.gua[0].wXing;
    		if (wuxing < 0) 
    			wuxing += 5;
    		m_gInfo.bYao[1][6-j] = (byte)wuxing;
    	}



    	//互卦数据
    	j = 1;
    	// Chars for i 0..2 come from zg[1..3]; j then resets to 2, so i 3..5 come from zg[2..4].
    	// Moving chars stay until Calc_GuaData makes sYao static, and the trigram lookup after it
    	// reads that result.
    	for (i=0; i<6; i++)
    	{
    		sYao[i] = m_gInput.zg[j];
    		m_gInfo.gua[1].yao[i] = sYao[i];
    		if (m_gInfo.gua[1].yao[i] > '2')
    			m_gInfo.gua[1].yao[i] = (char)(m_gInfo.gua[1].yao[i]-2);
    		++j;
    		if (i==2) 
    			j = 2;
    	}
    	sYao[i] = 0;

    	m_gInfo.gua[1].index = (byte)Calc_GuaData(sYao,iGua,iShi);
    	m_gInfo.gua[1].gIndex = (byte)iGua[0];
    	m_gInfo.gua[1].shi = (byte)iShi[0];
    	m_gInfo.gua[1].ying = (byte)((iShi[0]+3)%6);
    	m_gInfo.gua[1].wXing = XianTianWx[m_gInfo.gua[1].index];
    	//填入卦形
    	for(j=0;j<7;j++)
    		s2[j]=0;
    	// Finds the two trigram rows of sYao the same way as the najia loop, without stems or
    	// branches.
    	for(i =0;i<6;i++)
    	{
    		if ((i == 0) || (i == 3))
    		{
    			for(j=0;j<3;j++)
    			{
    				s2[j] = sYao[j+i];
    				if (s2[j] > '2')
    					s2[j] = (char)(s2[j]-2);
    			}
    			s2[j] = 0;
    			int c;
    			for(c=0;c<8;c++)
    			{
    				if (My_strstr(m_cXianGua[c], s2) >= 0)
    					break;
    			}
    			dizhi = c;
    			m_gInfo.gua[1].cGua[i/3] = (byte)dizhi;
    		}
    	}
    	//错卦数据
    	for(j=0;j<6;j++)
    	{
    		sYao[j] = m_gInput.zg[j];
    		if (sYao[j] > '2')
    			sYao[j] = (char)(sYao[j]-2);
    		// Each static line is inverted, '1' to '2' and back.
    		if (sYao[j] == '1')
    			m_gInfo.gua[3].yao[j] = '2';
    		else
    			m_gInfo.gua[3].yao[j] = '1';
    		sYao[j]=m_gInfo.gua[3].yao[j];
    	}
    	sYao[j] = 0;
    	m_gInfo.gua[3].index = (byte)Calc_GuaData(sYao,iGua,iShi);
    	m_gInfo.gua[3].gIndex = (byte)iGua[0];
    	m_gInfo.gua[3].shi = (byte)iShi[0];
    	m_gInfo.gua[3].ying = (byte)((iShi[0]+3)%6);
    	m_gInfo.gua[3].wXing = XianTianWx[m_gInfo.gua[3].index];
    	//填入卦形
    	for(i =0;i<6;i++)
    	{
    		if ((i == 0) || (i == 3))
    		{
    			for(j=0;j<3;j++)
    			{
    				s2[j] = sYao[j+i];
    				if (s2[j] > '2')
    					s2[j] = (char)(s2[j]-2);
    			}
    			s2[j] = 0;
    			int c;
    			for(c=0;c<8;c++)
    			{
    				if (My_strstr(m_cXianGua[c], s2) >= 0)
    					break;
    			}
    			dizhi = c;
    			m_gInfo.gua[3].cGua[i/3] = (byte)dizhi;
    		}
    	}
    	//综卦数据（爻序颠倒）
    	for(j=0;j<6;j++)
    	{
    		sYao[j] = m_gInput.zg[5-j];
    		if (sYao[j] > '2')
    			sYao[j] = (char)(sYao[j]-2);
    		m_gInfo.gua[4].yao[j] = sYao[j];
    	}
    	sYao[j] = 0;
    	m_gInfo.gua[4].index = (byte)Calc_GuaData(sYao,iGua,iShi);
    	m_gInfo.gua[4].gIndex = (byte)iGua[0];
    	m_gInfo.gua[4].shi = (byte)iShi[0];
    	m_gInfo.gua[4].ying = (byte)((iShi[0]+3)%6);
    	m_gInfo.gua[4].wXing = XianTianWx[m_gInfo.gua[4].index];
    	//填入卦形
    	for(i =0;i<6;i++)
    	{
    		if ((i == 0) || (i == 3))
    		{
    			for(j=0;j<3;j++)
    			{
    				s2[j] = sYao[j+i];
    				if (s2[j] > '2')
    					s2[j] = (char)(s2[j]-2);
    			}
    			s2[j] = 0;
    			int c;
    			for(c=0;c<8;c++)
    			{
    				if (My_strstr(m_cXianGua[c], s2) >= 0)
    					break;
    			}
    			dizhi = c;
    			m_gInfo.gua[4].cGua[i/3] = (byte)dizhi;
    		}
    	}
    }
    
   /**
    * GetWuShen passes its arrays in the order position, count, branch. Values 5 and 6 select the
    * world and response line, and 7..12 select line index 0..5, each with count 1. For 0..4, lines
    * whose relation equals the value are counted: one match is taken, none falls back to the
    * palace's pure hexagram, and two go to the tie rules.
    */
   private void SearchYong(byte yong,byte[] pYaoDz,byte[] pNum,byte[] pFlagDz)       //查找用神爻的位置、数目及地支
   {
		int i;
		int yong_pos[] = new int[2];//用神位置索引

		if(yong>4)
		{
			pNum[0] = 1;
			if (yong==5)     //世
			{
				yong = (byte)(m_gInfo.gua[0].shi);
				pYaoDz[0] = yong;
				pFlagDz[0] = m_gInfo.zYao[0][yong];
			}
			else if (yong==6) //应
			{
				yong = (byte)(m_gInfo.gua[0].ying);
				pYaoDz[0] = yong;
				pFlagDz[0] = m_gInfo.zYao[0][yong];
			}
			else	//直接指定爻位
			{
				yong -= 7;
				pYaoDz[0] = yong;
				pFlagDz[0] = m_gInfo.zYao[0][yong];
			}   
			return;
		}
		//查本卦六爻中用神的数目
		pNum[0] = 0;
		int idx = 0;
		for(i=0;i<6;i++)
		{
			if(m_gInfo.zYao[1][i] == yong)
			{
				pNum[0]++;
				yong_pos[idx] = i;
				idx++;
			}
		}

		if(1 == pNum[0])
		{
			pYaoDz[0] = (byte)(yong_pos[0]);
			pFlagDz[0] = m_gInfo.zYao[0][pYaoDz[0]];
			return;
		}
		else if(pNum[0]==0)           //伏神得用
		{
			int k;
			int busGong = m_gInfo.gua[0].index; //自宮卦
			int turnType = -1;
			if ((busGong==3) || (busGong==0) || (busGong==5) || (busGong==6))
				turnType = 1;
			int tt = turnType*2;

			// Generates branches as the hidden-line search does, starting at the palace's
			// m_nOneYao and stepping two per line. The first line with the wanted relation
			// supplies position i, in generation order, and its branch, while the count stays 0.
			// If no line matches, control continues to the tie rules with both positions still 0.
			k = m_nOneYao[busGong];		//与自宮位查找地支五行
			for(i=0; i<6; i++)
			{
				int wuxing = (Global.DiZhiwx[k]/2)-m_gInfo.gua[0].wXing;
				if (wuxing < 0) 
					wuxing += 5;
				if(yong == wuxing)
				{
					pYaoDz[0] = (byte)i;
					pFlagDz[0] = (byte)k;
					return;
				}
				// Adding 12 keeps k non-negative before the modulo when stepping backward.
				k = (k+tt+12)%12;
			}
		}

		/*
		* 有两个用神时：一动一静取动爻；
		* 否则先取世爻，再取应爻，最后取离世爻近者
		*/
		boolean dongyao0,dongyao1;
		// Positions are line indices, so the input char sits at 5 minus the position.
		dongyao0 = (m_gInput.zg[5-yong_pos[0]])>'2';
		dongyao1 = (m_gInput.zg[5-yong_pos[1]])>'2';

		// When exactly one of the two lines is moving, it wins.
		if((dongyao0) && (!dongyao1))
		{//有一个是动爻就取这个动爻
			pYaoDz[0] = (byte)(yong_pos[0]);
			pFlagDz[0] = m_gInfo.zYao[0][pYaoDz[0]];
			return;
		}

		if((!dongyao0) && (dongyao1))
		{//有一个是动爻就取这个动爻
			pYaoDz[0] = (byte)(yong_pos[1]);
			pFlagDz[0] = m_gInfo.zYao[0][pYaoDz[0]];
			return;
		}

		if(yong_pos[0] == m_gInfo.gua[0].shi)
		{
			pYaoDz[0] = (byte)(yong_pos[0]);
			pFlagDz[0] = m_gInfo.zYao[0][pYaoDz[0]];
			return;
		}

		if(yong_pos[1] == m_gInfo.gua[0].shi)
		{
			pYaoDz[0] = (byte)(yong_pos[1]);
			pFlagDz[0] = m_gInfo.zYao[0][pYaoDz[0]];
			return;
		}

		if(yong_pos[0] == m_gInfo.gua[0].ying)
		{
			pYaoDz[0] = (byte)(yong_pos[0]);
			pFlagDz[0] = m_gInfo.zYao[0][pYaoDz[0]];
			return;
		}

		if(yong_pos[1] == m_gInfo.gua[0].ying)
		{
			pYaoDz[0] = (byte)(yong_pos[1]);
			pFlagDz[0] = m_gInfo.zYao[0][pYaoDz[0]];
			return;
		}

		// Otherwise the line nearer the world line wins, the first on a tie; e.g. positions 1 and
		// 4 with shi 3 are at distances 2 and 1, so the second wins.
		if(Math.abs((yong_pos[0] - m_gInfo.gua[0].shi))<=Math.abs((yong_pos[1] - m_gInfo.gua[0].shi)))
		{//第一个用神与世爻更近
			pYaoDz[0] = (byte)(yong_pos[0]);		//第一个爻为用神
			pFlagDz[0] = m_gInfo.zYao[0][pYaoDz[0]];
			return;
		}

		pYaoDz[0] = (byte)(yong_pos[1]);			//第二个爻为用神
		pFlagDz[0] = m_gInfo.zYao[0][pYaoDz[0]];
		return;
   }
    
    /**
     * Stores SearchYong's position, count and branch. Row 0 starts from the used branch's element
     * and row 1 from its relation to the palace element, each followed by +4, +3, +2 and +1 mod 5;
     * e.g. relation 2 gives 2, 1, 0, 4, 3.
     */
    private void GetWuShen()
    {
    	int i;
    	byte godInc[] = {4,3,2,1};
    	byte yongIdx[] = new byte[1];
    	byte yongFlag[] = new byte[1];
    	byte yongZhi[] = new byte[1];

    	SearchYong(m_gInput.yong,yongIdx,yongFlag,yongZhi);
    	m_gInfo.yong = yongIdx[0];
    	m_gInfo.yFlag = yongFlag[0];
    	m_gInfo.yZhi = yongZhi[0];

    	m_gInfo.wuShen[0][0] = (byte)(Global.DiZhiwx[m_gInfo.yZhi]/2);

    	m_gInfo.wuShen[1][0] = (byte)(m_gInfo.wuShen[0][0]- m_gInfo.gua[0].wXing);
    	// Adding 10 clears a negative difference before the mod 5.
    	m_gInfo.wuShen[1][0] = (byte)((10+m_gInfo.wuShen[1][0])%5);	
    	for(i=0;i<4;i++)
    	{
    		m_gInfo.wuShen[0][i+1] = (byte)((m_gInfo.wuShen[0][0]+godInc[i])%5);
    		m_gInfo.wuShen[1][i+1] = (byte)((m_gInfo.wuShen[1][0]+godInc[i])%5);//六亲上的五神位置
    	}
    }

	
	/**
	 * Scores branch `to` against the month and the day in score[0], giving 0 to 2. It then
	 * classifies the changed branch at line `from` in state[0]: element differences 1..4 map
	 * straight through, and equal elements give 0 for the same branch or 10 or 20 by the step
	 * test. Later checks override in order: 5 for branches six apart, 6 for a yzhong pair, 7 for a
	 * difference of 8, with the last one that holds winning.
	 */
	private void YaoState(int from,int to,int[] score,byte[] state)        //计算爻，动爻，变爻状态
	{
		byte godShen[] = {0,1,4,3,2};
		byte canLuck[] = {1,1,0,0,0};
		byte snz[] = {9,0,3,9,6};
		// yzhong[x] equals (3 - x) mod 12, so two branches pair when they sum to 3 or 15.
		byte yzhong[] = {3,2,1,0,11,10,9,8,7,6,5,4};
		int mIdx = 1;
		int diff,wuxing;
		int godIdx;

		//初始积分
		score[0] = 0;

		//与月建的关系
		diff = (Global.DiZhiwx[to]/2)-(Global.DiZhiwx[m_gInfo.Gz[mIdx]%12]/2);
		if (diff<0) 
			diff += 5;
		// godShen maps the element difference to an index, and canLuck scores only indices 0 and
		// 1, that is differences 0 and 1.
		godIdx = godShen[diff];
		score[0] += canLuck[godIdx];

		//与日辰的关系
		wuxing = (Global.DiZhiwx[to]/2);
		// Scores a point when the day branch minus snz of the line's element, wrapped to 0..11, is
		// 8 or below 5.
		diff = (m_gInfo.Gz[2]%12)-snz[wuxing];
		if (diff<0) 
			diff += 12;
		if((diff==8) || (diff<5))
			++score[0];

		//动爻与变爻的关系
		diff = (Global.DiZhiwx[m_gInfo.bYao[0][from]]/2) - wuxing;
		if (diff<0) 
			diff += 5;
		switch (diff)
		{
		case 0:
			if ((m_gInfo.bYao[0][from]) == to)
				state[0] = 0;
			else
			{
				// && binds tighter than ||, so this reads: (element not 3 and difference 1) or
				// (element 3 and difference 3) or difference -9.
				if ((wuxing!=3) && ((m_gInfo.bYao[0][from])-to==1)
				  || ((wuxing==3) && ((m_gInfo.bYao[0][from])-to==3)) 
				  || ((m_gInfo.bYao[0][from])-to==-9))
					state[0] = 10;
				else
					state[0] = 20;
			}
			break;
		case 1:	state[0] = 1; break;
		case 2: state[0] = 2; break;
		case 3: state[0] = 3; break;
		case 4: state[0] = 4;	break;
		}


		if (Math.abs((m_gInfo.bYao[0][from]) - to)==6)    state[0]=5;
		if((m_gInfo.bYao[0][from])==yzhong[to])
			state[0]=6;
		diff = (m_gInfo.bYao[0][from])-snz[wuxing];
		if (diff<0) 
			diff += 12;
		if(diff==8)
			state[0]=7;
	}

	/**
	 * Matches three values by their product and sum, so argument order does not matter; e.g. 1, 5
	 * and 9 in any order give 45 and 15 and return 0. Returns -1 when no listed pair matches.
	 */
	private int IsYaoHeJu(int yao1,int yao2,int yao3)        //返回3爻合局状态
	{
		int yFlag;
		int sYao[] = new int[2];
		sYao[0] = yao1;
		sYao[0] *= yao2;
		sYao[0] *= yao3;
		sYao[1] = yao1+yao2+yao3;
		yFlag = -1;

		if ((sYao[0] == 231) && (sYao[1] == 21)) yFlag = 2;
		if ((sYao[0] == 384) && (sYao[1] == 24)) yFlag = 1;
		if ((sYao[0] == 120) && (sYao[1] == 18)) yFlag = 4;
		if ((sYao[0] == 45) && (sYao[1] == 15)) yFlag = 0;
		if ((sYao[0] == 24) && (sYao[1] == 15)) yFlag = 10;
		if ((sYao[0] == 60) && (sYao[1] == 12)) yFlag = 11;
		if ((sYao[0] == 336) && (sYao[1] == 21)) yFlag = 12;
		if ((sYao[0] == 990) && (sYao[1] == 30)) yFlag = 14;
		if ((sYao[0] == 176) && (sYao[1] == 21)) yFlag = 21;
		if ((sYao[0] == 162) && (sYao[1] == 18)) yFlag = 22;

		return yFlag;
	}
	
	/**
	 * Checks in order: branches six apart give 1, a yzhong pair gives 2, then the element
	 * difference gives 3 for 0 or 4, 4 for 2 or 3, and 5 for 1. yao1 must lie in 0..11 for the
	 * table.
	 */
	private int Yao_Yao(int yao1,int yao2)        //返回爻与爻的状态
	{
		byte yzhong[] = {3,2,1,0,11,10,9,8,7,6,5,4};
		int diff;
		
		if (6 == Math.abs(yao1-yao2))       //相冲
			return 1;
		if (yzhong[yao1] == yao2)
			return 2;
		diff = Global.DiZhiwx[yao1]/2 - Global.DiZhiwx[yao2]/2;
		if (diff < 0)
			diff += 5;
		if ((diff == 0) || (4 == diff))
			return 3;
		else if ((2 == diff) || (3 == diff))
			return 4;
		else
			return 5;
	}
	
	/**
	 * Builds a space-separated label string for line yaoId from its original branch and the day
	 * pillar. It applies two stem-keyed checks, one label chosen by the day branch's group
	 * (branches sharing a remainder mod 4), and three stem-indexed table checks; the result is
	 * empty when none holds.
	 */
	private String ShenSha(int yaoId)
	{
		String sShenSha = "";
		String sWang[] = {"桃花 ","将星 ","华盖 ","劫煞 ","灾煞 ","驿马 "};
		byte riLu[] = {1,3,4,6,7,6,7,9,10,0};
		byte yangRen[] = {2,4,5,7,8,7,8,10,11,1};
		int gan = m_gInfo.Gz[2]%10;
		int rDz = 	m_gInfo.Gz[2]%12;
		int yDz = m_gInfo.zYao[0][yaoId]%12;
		boolean bResult = false;

		//天乙贵人 
		switch(gan)
		{
		case 1:
		case 5: if((yDz==2) || (yDz==8)) bResult = true;break;
		case 2:
		case 6: if((yDz==1) || (yDz==9)) bResult = true;break;
		case 3:
		case 4: if((yDz==0) || (yDz==10)) bResult = true;break;
		case 0:
		case 9: if((yDz==4) || (yDz==6)) bResult = true;break;
		default: if((yDz==3) || (yDz==7)) bResult = true;break;
		}	
		if (bResult)
			sShenSha += "贵人 ";

		//太极贵人
		bResult = false;
		switch(gan)
		{
		case 1:
		case 2: if((yDz==1) || (yDz==7)) bResult = true;break;
		case 3:
		case 4: if((yDz==10) || (yDz==4)) bResult = true;break;
		case 5:
		case 6: if((yDz==2) || (yDz==5) || (yDz==8) || (yDz==11)) bResult = true;break;
		case 7:
		case 8: if((yDz==3) || (yDz==0)) bResult = true;break;
		default: if((yDz==6) || (yDz==9)) bResult = true;break;
		}
		if (bResult)
			sShenSha += "太极 ";

		//按日支三合局取桃花、将星、华盖、劫煞、灾煞、驿马
		int tMuBuTong = -1;
		if((rDz== 0) || (rDz==4) ||(rDz==8))
		switch(yDz)
		{
		case 1: tMuBuTong = 0;break;
		case 4: tMuBuTong = 1;break;
		case 6: tMuBuTong = 5;break;
		case 8: tMuBuTong = 2;break;
		case 9: tMuBuTong = 3;break;
		case 10:tMuBuTong = 4;break;
		default:tMuBuTong = -1;break;
		}
		else
		if((rDz== 1) || (rDz==5) ||(rDz==9))
		switch(yDz)
		{
		case 1: tMuBuTong = 1;break;
		case 3: tMuBuTong = 5;break;
		case 10:tMuBuTong = 0;break;
		case 5: tMuBuTong = 2;break;
		case 6: tMuBuTong = 3;break;
		case 7: tMuBuTong = 4;break;
		default:tMuBuTong = -1;break;
		}
		else
		if((rDz== 2) || (rDz==6) ||(rDz==10))
		switch(yDz)
		{
		case 0: tMuBuTong = 5;break;
		case 7: tMuBuTong = 0;break;
		case 10:tMuBuTong = 1;break;
		case 2: tMuBuTong = 2;break;
		case 3: tMuBuTong = 3;break;
		case 4: tMuBuTong = 4;break;
		default:tMuBuTong = -1;break;
		}
		else
		if((rDz== 3) || (rDz==7) ||(rDz==11))
		switch(yDz)
		{
		case 0: tMuBuTong = 3;break;
		case 1: tMuBuTong = 4;break;
		case 4: tMuBuTong = 0;break;
		case 7: tMuBuTong = 1;break;
		case 9: tMuBuTong = 5;break;
		case 11:tMuBuTong = 2;break;
		default:tMuBuTong = -1;break;
		}

		if (tMuBuTong>-1) sShenSha += sWang[tMuBuTong];
		if (riLu[gan]==yDz) sShenSha += "日禄 ";
		// This label matches two branches past the riLu entry, so riLu 10 matches branch 0.
		if (((riLu[gan]+2)%12)==(yDz)) sShenSha += "金舆 ";
		if (yangRen[gan]==yDz) sShenSha += "羊刃 ";
		return sShenSha;
	}

	//由卦序号生成三爻卦码
	private void MakeGua(short iNum,char outCode[])
	{
		// Same encoding as the constructor, so outCode needs four slots and ends equal to
		// m_cXianGua[iNum].
		short temp = iNum;
		int i=0;
		temp = (short)(7-temp);
		while(i<3)
		{	
			if (temp%2==1)
				outCode[i] = '1';
			else
				outCode[i] = '2';
			temp /= 2;
			i = i+1;
		}
		outCode[i] = 0;
	}
	public boolean Run(TGuaInput pInput)
	{
		int i;
		// DateConvert alters m_gInput, while m_input keeps the caller's values for Draw_PaiGua.
		m_gInput.CopyData(pInput);

		//复制一份输入供绘制使用
		m_input.CopyData(pInput);
		ReadSet();
		// Only a failed date conversion makes Run return false.
		if(!DateConvert()) 
			return false;

		//确立卦所从的起点一爻数据
		if(m_set.qianGua == 0) 
			m_nOneYao[0] = 1;
		else
			m_nOneYao[0] = 7;   
		// Order matters: PaiGua reads the day stem from Gz[2], and GetWuShen reads the relation
		// rows and shi/ying that PaiGua fills.
		GetGz();

		//年命干支
		m_gInfo.nianMing = (byte)((m_gInput.shengNian+897+6000)%60);
		//先获取基本数据
		PaiGua();

		//六亲、用神数据
		GetWuShen();    

		//日空亡
		short t = (short) (m_gInfo.Gz[2] - 1);
		// Void branches come from the day code's ten-day group: code 1 gives 11 and 0, code 11
		// gives 9 and 10, and code 0 wraps to 59 and gives 1 and 2.
		if(t<0) 
			t += 60;
		t = (short) (11-((t/10)*2));
		m_gInfo.riKong[0] = (byte)t;
		m_gInfo.riKong[1] = (byte)((t+1)%12);
		
		m_gInfo.guaYin[0] = 0;
		m_gInfo.guaYin[1] = 0;
		// Half i gets flag 1 when its trigram elements differ by 2 or 3 mod 5. Flag 2 overrides
		// that when the middle branch, at index 4 or 1, is unchanged but the trigram differs;
		// otherwise the flag stays 0.
		for(i=0;i<2;i++)
		{
			//判断返吟
			t = (short)((XianTianWx[m_gInfo.gua[0].cGua[i]])-(XianTianWx[m_gInfo.gua[2].cGua[i]]));
			if(t<0) 
				t += 5;
			if(2==t || 3==t)
				if(i==0) 
					m_gInfo.guaYin[0]=1;
				else
					m_gInfo.guaYin[1]=1;

			//判断伏吟
			if(((m_gInfo.zYao[0][4-3*i]) ==(m_gInfo.bYao[0][4-3*i])))	//比较地支
				if(!(m_gInfo.gua[0].cGua[i] == m_gInfo.gua[2].cGua[i]))
					if(i==0)
						m_gInfo.guaYin[0]=2;
					else
						m_gInfo.guaYin[1]=2;
		}

		//复制给输出结构
		m_info.CopyData(m_gInfo);
		return true;
	}

	/**
	 * Applies GetGz's pillar rules to any date, writing five codes to outGz; one date serves every
	 * pillar, and m_fCurJie and m_fNextJie are not touched.
	 */
	private void GetGanZhi(short[] date,short[] outGz)
	{
	    short jieqi[] = new short[5];
	    short jie[][] =  new short[3][5];
	    double startDate,jieDate;

	    startDate = m_yiConn.Cal2Julian(date);	//起卦时的积日
	    m_yiConn.GetJieQiDate(date[0], (short)2, true, jieqi);
	    jieDate = m_yiConn.Cal2Julian(jieqi);
	    int year = jieqi[0];
	    if (startDate < jieDate)	--year;
	    outGz[0] = (short)((year+897+6000)%60);	//得到了年干支
	     
	    int jieNum = 
	        m_yiConn.GetYue_SanJieQi(date, jie); //得到了月建(索引)
        
	    int tiangan = outGz[0]%10;
	    if (tiangan == 0) tiangan = 10;
	    if (tiangan>5) 
	    	tiangan -= 5;
	    tiangan = (tiangan*2+1)%10;

	    jieNum = jieNum - 3;
	    if (jieNum<0) 
	    	jieNum += 12;

	    tiangan += jieNum;
	    tiangan %= 10;
	    int dizhi = (jieNum+3)%12;
	    outGz[1] = m_yiConn.EncGanZhi((short)tiangan,(short)dizhi);

	    //现在开始算日的干支
	    outGz[2] = (short)m_yiConn.GetRiZhu(date);
	    if (date[3] == 23)	//晚子时
	    {
	    	++outGz[2];
	    	outGz[2] %= 60;
	    }
	    tiangan = outGz[2]%10;
	    if (tiangan == 0) tiangan = 5;

	    //现在开始算时的干支
	    int shi = date[3];
	    if (shi%2 ==1){ ++shi;shi %= 24;}
	    tiangan = tiangan*2-1;
	    dizhi = (1+(shi/2))%12;	//子时开始
	    tiangan += shi/2;
	    tiangan %= 10;
	    outGz[3] = m_yiConn.EncGanZhi((short)tiangan,(short)dizhi);

	    //现在开始算分的干支
	    int nFen = date[3]*60+date[4];
	    nFen -= 60;	//子时起
	    if (nFen < 0) nFen += 24*60;

	    nFen = (nFen/10)%12+1;	//每十分钟为一分

	    tiangan = outGz[3]%10;
	    if (tiangan == 0) tiangan = 5;

	    tiangan = tiangan*2-1;
	    tiangan += (nFen-1);
	    tiangan %= 10;
	    dizhi = nFen%12;
	    outGz[4] = m_yiConn.EncGanZhi((short)tiangan,(short)dizhi);

	}

	/**
	 * Draws a title line, then six rows starting from input char 0, with text size iFontSize. Each
	 * row shows an optional hidden line, the line bar with ○ or × when moving, and relation, stem,
	 * branch, element and world/response mark, plus the changed line when any line moves. Returns
	 * the baseline of the last row.
	 */
	public int Draw_PaiGua(Canvas canvas,Paint paint,int top,int left,
			                   int iFontSize,String sDate)
	{
    	int clr[] = new int[12];
    	
    	Rect rc = new Rect();
    	Rect rcl = new Rect();
    	Rect rcYao = new Rect();
    	
        float cellWidth,wYang,linePt,yaoHeight;
        int yPt,xPt,fIdx,nCells,nGSy;
        int turnIdx,wuxing;
        int yaoValue,fCount,tiangan,dizhi;
        int nGong[][] = new int[6][2];
        String s,s1,s2,s3;

        Typeface fontEx =Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);    
        paint.setTypeface(fontEx);
        paint.setTextSize(iFontSize);
        paint.setColor(Color.BLACK);
        // One glyph sets the layout: its width is a cell, twice its height is a row, and a fifth
        // of a row is the bar thickness.
        paint.getTextBounds("国",0,1,rc);
        cellWidth = rc.width();
        wYang = rc.height();

        linePt = (float)(wYang*2.0);//每行高度

        // Every entry is blue, so the branch-indexed colour lookups always draw blue.
        for(int i=0;i<12;i++)
        	clr[i] = Color.BLUE;

    	//根据日干确定六神起始位置
    	tiangan = m_info.Gz[2]%10;
    	if (tiangan==5) 
    		turnIdx = 3;
    	else if (tiangan==6) 
    		turnIdx = 4;
    	else
    	{
    		if (tiangan%2==1){ ++tiangan;tiangan %= 10;}
    		turnIdx = tiangan/2;
    		if (turnIdx==4) turnIdx = 5;
    	}
    	turnIdx = (turnIdx+5)%6;

    	//伏神位置及地支
    	for(int i=0;i<6;i++)
    		for(int j=0;j<2;j++)
    			nGong[i][j] = m_info.fuShen[i][j];


    	//绘制卦名
        yPt = top + 2;

    	s = String.format("%s%s年",Global.TianGan[m_info.Gz[0]%10],Global.DiZhi[m_info.Gz[0]%12]);
    	s += String.format("%s%s月",Global.TianGan[m_info.Gz[1]%10],Global.DiZhi[m_info.Gz[1]%12]);
    	s += String.format("%s%s日",Global.TianGan[m_info.Gz[2]%10],Global.DiZhi[m_info.Gz[2]%12]);
    	s += String.format("%s%s时",Global.TianGan[m_info.Gz[3]%10],Global.DiZhi[m_info.Gz[3]%12]);

    	s = sDate+"卦　";

    	paint.setColor(Color.RED);
    	// The name table is indexed by palace row × 8 + position - 1: row 0 position 1 is entry 0,
    	// and row 7 position 8 is entry 63.
    	nGSy = (m_info.gua[0].index)*8+m_info.gua[0].gIndex-1;
		s += Global.Gua64[nGSy];
		// Positions 7 and 8 also get a suffix.
		s += String.format("-%s%d",Global.XianGua[m_info.gua[0].index],m_info.gua[0].gIndex);
		if (m_info.gua[0].gIndex==7)
			s += ":游魂";
		else if (m_info.gua[0].gIndex==8)
			s += ":归魂";
		//有动爻时加上变卦名
    	if (m_info.dongCount>0)
    	{
			nGSy = 8*(m_info.gua[2].index)+m_info.gua[2].gIndex-1;
			s += "  " + Global.Gua64[nGSy];
			s += String.format("-%s%d",Global.XianGua[m_info.gua[2].index],m_info.gua[2].gIndex);
    	}
        
        paint.setColor(Color.rgb(128, 0, 0));
        paint.getTextBounds(s, 0, s.length(), rc);
        yPt += rc.height();
        paint.setFakeBoldText(true);
        canvas.drawText(s, 3, yPt, paint);
        paint.setFakeBoldText(false);
    	paint.setColor(Color.BLUE);
    	yaoHeight = linePt/5.0F;//爻线粗细
    	//绘制六亲纳甲
    	for(int i=1;i<=6;i++)
    	{
            // Row i holds input char i-1, which is line index 6-i; that is why the tables read
            // 5-(i-1) and the world mark sits on row 6-shi.
            yPt = (int)(yPt + linePt);
			paint.setColor(Color.rgb(0,0,128));
			s1="";
			canvas.drawText(s1, 3, yPt, paint);//本卦左侧标记
            paint.getTextBounds(s1, 0, s1.length(),rcl);
            // s1 is empty, so x starts half a cell plus 3 from the left edge.
            xPt = (int)(rcl.width()+cellWidth/2.0F+3); //计算当前起始位置
            if (--turnIdx<0) turnIdx = 5;   
            fIdx = -1;
            // Only the first hidden line stored for this row is drawn.
            for(int j=0;j<6;j++)
            	if (nGong[j][0]==i)
            	{
            		fIdx = j;
            		break;
            	}
            if ((fIdx)!=-1)//绘制伏神
            {
            	dizhi = nGong[fIdx][1];
            	wuxing = (Global.DiZhiwx[nGong[fIdx][1]]/2)-m_info.gua[0].wXing;
        		if (wuxing<0) 
        			wuxing += 5;
        		// The hidden-line stem follows the najia rule, with rows 0 and 7 adding 2 on rows
        		// 4..6.
        		tiangan = NaGan[m_info.gua[0].index];
        		if (((m_info.gua[0].index==0) || (m_info.gua[0].index==7))
        			&& (i>3))//乾坤卦外卦纳甲
        		{
        			tiangan += 2;
        			tiangan = tiangan%10;
        		}
        		s1 = String.format("%s",Global.LiuQinJ[wuxing]);
                if (m_set.naGan)
                {
            		s1 += Global.TianGan[tiangan];
            		nCells = 2;
                }
                else
                	nCells = 1;
                s1 += String.format("%s",Global.DiZhi[nGong[fIdx][1]]);
                nCells++;
            }
            else if (m_info.bShowFuShen)
            {
            	// Full-width spaces keep the columns aligned when other rows have a hidden line;
            	// dizhi 0 only picks the colour.
            	dizhi = 0;
            	if (m_set.naGan)
            	{
            		s1 = "　　　";
            		nCells = 3;
            	}
            	else
            	{
            		s1 = "　　";
            		nCells = 2;
            	}
            }
            else
            {
            	dizhi = 0;
            	s1 = "　";
            	nCells = 1;
            }
    		paint.setColor(clr[dizhi]);
            canvas.drawText(s1, xPt, yPt, paint);
            // nCells counts the characters drawn, and two thirds of a cell are added as a gap.
            xPt = (int)(xPt + (nCells*cellWidth + cellWidth/3.0F*2.0F));
            
            if (m_set.naGan)
                paint.getTextBounds("伏神", 0, 2, rcl);
            else
                paint.getTextBounds("伏神爻", 0, 3, rcl);

	    	//判断是阳爻还是阴爻
	    	yaoValue = m_input.zg[i-1]-48;

            // rc spans 1.5 cells and reaches from one text height above the baseline down to the
            // baseline; the bar is centred in it.
            rc.left = xPt;
            rc.right = (int) (rc.left+1.5*cellWidth);
            rc.top = (int)(yPt - wYang);
            rc.bottom = (int)(rc.top + wYang);
            paint.setColor(Color.BLACK);
            
	        // '1' and '3' draw one solid bar; other chars draw two bars a third wide, one at the
	        // left edge and one from 0.67 of the width.
	        if ((yaoValue==1)||(yaoValue==3))//阳爻
	        {
	        	  rcYao.left = rc.left;
	        	  rcYao.top = (int)(rc.top+(rc.height()-yaoHeight)/2.0F);
	        	  rcYao.right = rc.right;
	        	  rcYao.bottom = (int)(rcYao.top + yaoHeight);
                canvas.drawRect(rcYao, paint);
			}
	        else                             //阴爻
	        {
	        	  rcYao.left = rc.left;
	        	  rcYao.top = (int)(rc.top+(rc.height()-yaoHeight)/2.0F);
	        	  rcYao.right = rc.left +rc.width() / 3;
	        	  rcYao.bottom = (int)(rcYao.top + yaoHeight);
	        	canvas.drawRect(rcYao, paint);
	        	rcYao.left = (int) (rc.left + rc.width()*0.67); //画第二条
	        	rcYao.right = rcYao.left +rc.width() / 3;
	        	canvas.drawRect(rcYao, paint);
			}
	        xPt = (int)(xPt + 1.5*cellWidth);
	    	// 3 marks a moving solid line and 4 a moving broken line.
	    	s = (yaoValue==3)?"○":(yaoValue==4)?"×":" ";
	    	
        	canvas.drawText(s, xPt, yPt, paint);
        	xPt += 1.2*cellWidth;

            if (m_set.naGan)
                paint.getTextBounds("纳干", 0, 2, rcl);
            else
                paint.getTextBounds("纳干", 0, 2, rcl);
	        // The relation is recomputed with PaiGua's rule and written back into m_info's
	        // relation row.
	        wuxing = (Global.DiZhiwx[m_info.zYao[0][5-(i-1)]]/2);
    		wuxing = wuxing-m_info.gua[0].wXing;
    		if (wuxing<0) 
    			wuxing += 5;
    		m_info.zYao[1][5-(i-1)] = (byte)wuxing;
    		dizhi = m_info.zYao[0][5-(i-1)];
            if (m_set.naGan)
            {
            	s2 = String.format("%s",Global.LiuQinJ[wuxing]);
            	nCells = 1;
            }
            else
            {
            	s2 = String.format("%s",Global.LiuQin[wuxing]);
            	nCells = 2;
            }
            if (m_set.naGan)
            {
            	s2 += Global.TianGan[m_info.zYao[2][5-(i-1)]];
            	nCells++;
            }
            s2 += String.format("%s%s ",Global.DiZhi[m_info.zYao[0][5-(i-1)]],Global.WuXingJ[Global.DiZhiwx[m_info.zYao[0][5-(i-1)]]/2]);
            nCells += 2;
            
        	if ((i)==(6-m_info.gua[0].shi))
        		s3="世";
        	else if ((i)==(6-m_info.gua[0].ying))
        		s3="应";
        	else
        		s3="";

            if (s3.length()>0)
            {
                s2 += String.format("%s　",s3);
            }
            else
            	s2 += "　　";                
            nCells += 2;
            
    		paint.setColor(clr[dizhi]);
            canvas.drawText(s2, xPt, yPt, paint);
            xPt = (int)(xPt + (nCells+0.8)*cellWidth);
            
		    //画变爻
		    fCount = m_info.dongCount;
		    // Changed lines still take their relation from the original palace element, while
		    // their world and response marks come from the changed hexagram.
		    if (fCount!=0)
		    {
		    	xPt = (int)(xPt + cellWidth);
    			fCount = m_input.bg[i-1]-48;

                rc.left = xPt;
                rc.right = (int) (rc.left + 1.5*cellWidth);
                rc.top = (int)(yPt - wYang);
                rc.bottom = (int)(rc.top + wYang);

                paint.setColor(Color.BLACK);
    	        if ((fCount==1)||(fCount==3))//阳爻
    	        {
    	        	  rcYao.left = rc.left;
    	        	  rcYao.top = (int)(rc.top+(rc.height()-yaoHeight)/2.0F);
    	        	  rcYao.right = rc.right;
    	        	  rcYao.bottom = (int)(rcYao.top + yaoHeight);
                    canvas.drawRect(rcYao, paint);
    			}
    	        else                             //阴爻
    	        {
    	        	  rcYao.left = rc.left;
    	        	  rcYao.top = (int)(rc.top+(rc.height()-yaoHeight)/2.0F);
    	        	  rcYao.right = rc.left +rc.width() / 3;
    	        	  rcYao.bottom = (int)(rcYao.top + yaoHeight);
    	        	canvas.drawRect(rcYao, paint);
    	        	rcYao.left = (int) (rc.left + rc.width()*0.67); //画第二条
    	        	rcYao.right = rcYao.left +rc.width() / 3;
    	        	canvas.drawRect(rcYao, paint);
    			}	    
    	        xPt = (int)(xPt + 1.8*cellWidth);
                if (m_set.naGan)
                    paint.getTextBounds("纳干", 0, 2, rcl);
                else
                    paint.getTextBounds("纳干", 0, 2, rcl);                
                
                tiangan = (Global.DiZhiwx[m_info.bYao[0][5-(i-1)]]/2);
    	        wuxing = tiangan-m_info.gua[0].wXing;
        		if (wuxing<0) 
        			wuxing += 5;
    		    m_info.bYao[1][5-(i-1)] = (byte)wuxing;
    		    dizhi = m_info.bYao[0][5-(i-1)];
                if (m_set.naGan)
                	s2 = String.format("%s",Global.LiuQinJ[wuxing]);
                else
                	s2 = String.format("%s",Global.LiuQin[wuxing]);
                if (m_set.naGan)
                	s2 += Global.TianGan[m_info.bYao[2][5-(i-1)]];
                s2 += String.format("%s%s ",Global.DiZhi[m_info.bYao[0][5-(i-1)]],Global.WuXingJ[Global.DiZhiwx[m_info.bYao[0][5-(i-1)]]/2]);
            	if ((i)==(6-m_info.gua[2].shi))
            		s3="世";
            	else if ((i)==(6-m_info.gua[2].ying))
            		s3="应";
            	else
            		s3="";

                if (s3.length()>0)
                {
                    s2 += String.format("%s　",s3);
                }
                else
                	s2 += "　　";
                
                paint.setColor(clr[dizhi]);
                canvas.drawText(s2, xPt, yPt, paint);                
		    }
    	}
    	
		// Baseline of the sixth row, so a caller can continue drawing below it.
		return yPt;
		
	}
}
