/*
 * Computes a HeLuo chart from an input date and sex, builds its text, draws it into an off-screen
 * bitmap, and derives year, month, day and hour hexagrams for a later flow date. Run drives the
 * chain: DateConvert fills the solar and lunar dates, and GetGz the four pillars and the
 * luck-period start. CalHeLuoInfo then builds the prior and later hexagrams with their key lines
 * and start ages, Calc_XingYunData the twelve periods and every year's hexagram, and LinkHeLuoPan
 * the text in g_sMerge. The steps share state through m_info, m_iGong, m_iGong2, m_iNong and
 * m_fStartDate, so they must run in that order. Run_LiuNian, MakeYunText and the draw methods read
 * what Run stored. Calc_GuaData is the common step that turns a six-character line string into a
 * palace and a position.
 */
package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.ArrayAdapter;

////////////////////////////////////////////////////////////////////////////////////////////////
public class MHeLuoPan {

	//////////////////////////////////////////////////////////////////////////////
	private int LH = 15;
	private final static byte lqXdi = 0;
	private final static byte lqZsun = 1;
	private final static byte lqQcai = 2;
	private final static byte lqGgui = 3;
	private final static byte lqFmu = 4;
	/**
	 * Five-phase codes; XianTianWx gives one per trigram in m_cXianGua order, and MakeGuaText and
	 * Draw_PaiGua compare it with Global.DiZhiwx / 2 to get each line's relation.
	 */
	private final static byte wxShui = 0;
	private final static byte wxMu = 1;
	private final static byte wxHuo = 2;
	private final static byte wxTu = 3;
	private final static byte wxJin = 4;
	////////// 常量 //////////
	// 先天五行  乾兑离震巽坎艮坤
	private final static byte XianTianWx[] = { wxJin,wxJin,wxHuo,wxMu,wxMu,wxShui,wxTu,wxTu };
	
	//卦象字符串
	private char[][] m_cXianGua = new char[8][4];  // 0 最下面一个，指向首位
	private final static String YaoStr2[] ={ "\u2585\u2585\u2585\u2585\u2585\u2585  ",
		"\u2585\u2585\u3000\u2585\u2585\u3000",
		"\u2585\u2585\u2585\u2585\u2585 \u9633",
		"\u2585\u2585\u3000\u2585\u2585\u9634"
	};
	private final static String YaoStr[] ={ "．","：" ," ○ "," × " };
	private final static String PosName[] = { "西北","西","南","东","东南","北","东北","西南" };
	// 各卦纳干  乾兑离震巽坎艮坤
	private final static byte NaGan[] =  {9,4,6,7,8,5,3,0 };
	/**
	 * Indexed by a stem, Gz % 10. CalHeLuoInfo adds each looked-up value to tianShu when it is odd
	 * and to diShu when it is even. The text and the drawing print it above each pillar through
	 * chNumber.
	 */
	private final byte TianShu[] =  {2,6,2,8,7,1,9,3,4,6 };
	/**
	 * Indexed by a branch, Gz % 12, giving two numbers per branch. Both are summed by parity like
	 * the TianShu values, and they are shown as a pair under each pillar.
	 */
	private final byte DiShu[][] =  {{1,6},{1,6},{5,10},{3,8},{3,8},{5,10},{2,7},{2,7},{5,10},{4,9},{4,9},{5,10}};
	// 按卦数取三爻卦符
	private final static String[] HouGuaFu = { "121","212","222","221","112","222","111","211","122" };
	/**
	 * Full-width numerals 0 to 10, indexed directly by the values taken from TianShu and DiShu, so
	 * no table value may exceed 10.
	 */
	private final static String chNumber[]={ "０","１","２","３","４","５","６","７","８","９","１０" };
	/**
	 * Indexed by tianGua and diGua, and by the values of the local tables in LinkHeLuoPan.
	 * CalHeLuoInfo replaces a reduced sum of 5 before it is used here.
	 */
	private final static String HouTianGua[] = { "离","坎","坤","震","巽","中","乾","兑","艮" };

	/**
	 * Set by the caller before Run, which sizes m_scRect and, on its first call, the bitmap from
	 * them.
	 */
	public int m_scrWid , m_scrHei ; // 屏幕的大小，
	//各卦当令之地支
	private byte[] m_cOneYao = new byte[8];
	
	// 起局基础数据：
	// 出生时间
	private double m_fStartDate;  // 起卦时间
	// 流年时间
	private double m_fLiuDate; // 按现在的日期分析运动，
	/**
	 * Solar date as year, month, day, hour and minute. After DateConvert it may hold the time
	 * corrected by longitude (m_set.iDate > 0), and GetGz takes the day and hour pillars from it.
	 */
	private  short[] m_iGong = new short[5];
	/**
	 * Lunar date of the same moment, from Gong_Nong in DateConvert, taken after the hour-23 move
	 * to the next day.
	 */
	private short[] m_iNong = new short[5];
	/**
	 * Year and month pillars, the solar-term spans and the hua gong lookup all read this
	 * unadjusted copy rather than m_iGong.
	 */
	private  short[] m_iGong2 = new short[5]; // 保留原来的起卦时间
	// 起卦时间、农历，有返回结果，有时候可能会改变
	//局式参数
	private TMlInfo m_input = new TMlInfo();
	//起盘信息的底部位置(像素)
	private int 	m_iBenBottom; // 本卦的最底部，
	//排局原始资料
	private THeLuoInfo m_info = new THeLuoInfo();
	/**
	 * Options loaded by ReadSet. Run, Run_LiuNian and the draw methods call ReadSet first, so
	 * changed preferences take effect on the next run or draw.
	 */
	private TSetHeLuo m_set = new TSetHeLuo();

	/**
	 * Flow-date results. Run_LiuNian fills the date, pillars and age, and Calc_LiuGua fills the
	 * month, day and hour hexagrams in slots 0, 1 and 2 of iGua, iDong and iGuaGong.
	 */
	private THeLuo_LiuNianInfo m_liuInfo = new THeLuo_LiuNianInfo();
	private Activity m_activi;
	/* 绘图缓冲区 */
	private Canvas m_scCanvas = null;
	/**
	 * Full size of the off-screen buffer. DrawHeLuoPan clears it, and Draw_PanShi caps the copied
	 * height by its bottom.
	 */
	private Rect 	m_scRect = new Rect();
	/**
	 * Paint used for the buffer; the draw methods change its size, colour and bold flag as they
	 * go, so each sets what it needs before drawing.
	 */
	private Paint m_sPaint = new Paint();
	/**
	 * Created in Run on its first call, with m_scCanvas drawing into it. Draw_PanShi copies from
	 * it onto the screen canvas.
	 */
	public  Bitmap  m_scBitmap=null;
	/**
	 * All calendar work goes through this object: Julian day numbers, solar-term dates, lunar
	 * conversion, day pillar, weekday and numerals.
	 */
	public MYiDateEx m_yiConn = new MYiDateEx();
	//-- For 排盘使用
	public  Rect g_rcDate = new Rect();
	/**
	 * Receives m_info after Run and m_liuInfo after Run_LiuNian, and draws the page shown when
	 * g_iPanPage is not 0.
	 */
	public MXianLiuPan m_xianLiu = null;

	/**
	 * Hexagram texts, seven entries per hexagram starting at 7 × its 0–63 index. The first entry
	 * holds the hexagram text cut by 't' and 'x'; the next six hold one line each, cut by 'x'.
	 */
	private ArrayAdapter m_adapter;
	/**
	 * Entries whose first four characters parse as a number. The lookups scan blocks of 237
	 * entries chosen by naYin[0] and sex.
	 */
	private ArrayAdapter m_adCan;
	/**
	 * Also seven entries per hexagram at 7 × its index. Entry 0 is read for a period's changed
	 * hexagram, and entries 1 to 6 for the moving line of a year.
	 */
	private ArrayAdapter m_adYun;
	/**
	 * 0 after Run and 1 after Run_LiuNian. In Draw_PanShi, 1 adds the flow block under the chart,
	 * and in DrawHeLuoPan it halves the row gap.
	 */
	public int g_iPan;
	// 当前显示的盘面页：0:河洛排盘
	public int g_iPanPage;

	/**
	 * Message for the last failed step. DateConvert and GongLi_NongLi reset it to empty on entry;
	 * Run_LiuNian sets it on its own checks.
	 */
	public  String g_sErr ;
	//输出文本
	public  String g_sMerge;

	/**
	 * Text size from the preferences, read by ReadSet and applied by every draw method.
	 */
	private int  m_fontSize ;
	/**
	 * Builds the trigram tables and loads the three text adapters. No chart data exists until Run
	 * is called.
	 */
	public MHeLuoPan( Activity activi )
	{
		m_activi = activi ;
		// Copied into m_cOneYao, one starting branch per trigram in m_cXianGua order. MakeGuaText
		// offsets it for each half of a hexagram, and the fu shen search walks from it directly.
		byte iGeMath[] = { 1,6,4,1,2,3,5,8 }; // 小乾，小兑，小离，小震，小巽，小坎，小艮，小坤
		int  i,j, iOrig = 0,iTemp;
		// 八卦取象=数
		for ( i = 0; i < 8; i++ )
		{
			// Each trigram i is written from the bits of 7 - i, lowest bit first, a set bit as '1'
			// and a clear bit as '2'. For example, i = 1 gives 6 = binary 110, read 0, 1, 1, so
			// "211"; i = 0 gives "111" and i = 7 gives "222".
			iOrig = 7 - i;
			for ( j = 0; j < 3;  j++ )
			{
				iTemp = iOrig % 2 ;
				if ( iTemp == 1 )
				{
					iTemp = 1;
				}
				else
				{
					iTemp = 2;
				}
				m_cXianGua[i][j] = (char )(iTemp + '0');
				iOrig = iOrig / 2;
			}
			// The fourth slot ends the string; the trim in My_strstr drops it when comparing.
			m_cXianGua[i][j] = 0;
			m_cOneYao[i] = iGeMath[i];
		}
		// Each adapter must hold the layout the lookups assume, since later code reaches their
		// items by computed index and cuts them at fixed markers.
		m_adapter = ArrayAdapter.createFromResource( m_activi, R.array.id100, android.R.layout.simple_spinner_item );
		m_adCan = ArrayAdapter.createFromResource( m_activi, R.array.id2000, android.R.layout.simple_spinner_item );
		m_adYun = ArrayAdapter.createFromResource( m_activi, R.array.id4000, android.R.layout.simple_spinner_item );
		g_iPan = 0 ;
		g_iPanPage = 0 ;
		m_xianLiu = new MXianLiuPan( m_activi );
	}
	/**
	 * Loads the chart options from the xa_heluo preferences. Each option is stored as an int and
	 * narrowed to a byte, except the font size.
	 */
	public void ReadSet()
	{
		SharedPreferences sharedata =  m_activi.getSharedPreferences( "xa_heluo", 0);
		m_set.zishi = (byte)sharedata.getInt("ziShi", 0 );
		m_set.iDate = (byte)sharedata.getInt("idate", 0 );
		// naGan is not read from the preferences; every call sets it true.
		m_set.naGan = true; // 默认纳干
		m_set.yunLi = (byte)sharedata.getInt("yunDate", 0 );
		m_set.iRiGuaCalc = (byte)sharedata.getInt("riGuaCalc", 0 );
		m_set.iRiGua = (byte)sharedata.getInt("riGua", 0 );
		m_set.iShiGua = (byte)sharedata.getInt("shiGua", 0 );
		m_fontSize = sharedata.getInt("fontsize", Global.G_DefFontSize );
	}
	/**
	 * Copies iLen characters and writes a 0 terminator at index iLen, so the target needs at least
	 * iLen + 1 slots.
	 */
	private  void My_strcpy(char sTarget[],char sSource[],int iLen)
	{
		for (int i =0; i< iLen;i++ )sTarget[i] = sSource[i];
		sTarget[iLen] = 0;
	}
	/**
	 * Overwrites indexes 3 to 5 with the first three source characters and ends the string at
	 * index 6, whatever the target held past index 2.
	 */
	private  void My_strcat(char sTarget[],char sSoruce[]) // in fact only for 3 length
	{
		for ( int i=0;i < 3;i++ )sTarget[3+i] = sSoruce[i];
		sTarget[6] = 0;
	}
	private  int My_strstr(char sTarget[],char sSource[])
	{
		// Compares as Strings after trim, which strips the 0 terminators and any other char at or
		// below a space at either end. For two trimmed strings of equal length, a result of 0
		// means equal and -1 means not found.
		int iPos = new String( sTarget ).trim().indexOf( new String( sSource ).trim() );
		return iPos;
	}
	// 这里面如果允许不与1、2无关的话，这里会有问题。
	private  short Calc_GuaData( char sMoney[], short[] steps, short[] yao )
	{
		// Finds the palace and position of a six-character line string. The result is the palace
		// 0–7 in m_cXianGua order, steps[0] is the position 1–8 inside it, and yao[0] is a line
		// index 0–5. Callers form the 0–63 hexagram index as palace × 8 + steps[0] - 1.
		short i,j;
		char sNewCur[] = new char[7];
		char sBase[] = new char[4];
		int  iPosCurGua = 8;
		for ( i = 0; i < 6; i++ )
		{
			// Characters '3' and '4' become '1' and '2'. The cleaned string is copied back, so the
			// caller's array changes in place and needs a seventh slot for the terminator.
			if ( sMoney[i] < '3' )
				sNewCur[i] = sMoney[i];
			else
				// 如果有3,4 减2
				sNewCur[i] = ( char )( sMoney[i] - 2 );
		}
		sNewCur[i] = 0;
		My_strcpy( sMoney,sNewCur,6 );
		for ( i = 0; i < 3; i++ )
		{
			sBase[i] = sMoney[i];
		}
		sBase[i] = 0;
		// 前三爻对应的卦
		for ( j = 0; j < 8; j++ )
		{
			// 试着查找前三爻对应的基本卦在哪里
			if ( My_strstr( m_cXianGua[j],sBase ) >= 0 )
			{
				// The first palace tried is the one whose pure trigram equals the first three
				// characters of the string.
				iPosCurGua = j;
				break;
			}
		}
		// 从iPosCurGua找起，一次减少2个去找，每成功一次，把这一爻对应的卦记录下来, 一卦不成，继续下一卦。
		while ( true )
		{
			// sBase 变化后的基本卦 ，这里每次都不同要初始化。
			My_strcpy( sNewCur,sBase,3 );
			// Each palace starts from its pure hexagram, the trigram written twice.
			My_strcat( sNewCur,sBase );
			// 在当前卦+变化的卦里面找
			// 看看变化后的组合是否与原来互卦之间的组合是否能找到
			j = 6; // start positon
			// Each pass flips one character and re-tests. Passes 1 to 5 flip indexes 5, 4, 3, 2
			// and 1; pass 6 flips index 2 back; pass 7 restores indexes 3 to 5 to the palace
			// trigram. The loop stops on a match or when i reaches 8, so i ends as the 1-based
			// position of the match.
			for ( i = 1; ( My_strstr( sMoney,sNewCur ) < 0 )
					&& ( i != 8 ); i++ )
			{
				if ( ( i < 6 ) && ( i >= 1 ) )
				{
					// 前三后三对应的
					j--;
				}
				if ( i >= 6 )
				{
					j++;
				}
				if ( i < 7 )
				{
					if ( sNewCur[j] == '1' )
						sNewCur[j] = '2';
					else
						sNewCur[j] = '1';
				}
				else
				{
					sNewCur[3] = 0;
					My_strcat( sNewCur,sBase );
				}
			}
			// An immediate match leaves i = 1 and j = 6, so yao is 6 - 6 = 0, then 6, then 5. A
			// match after pass 1 gives i = 2, j = 5 and yao 0; after pass 7 it gives i = 8, j = 3
			// and yao 2. For "111111" the palace is 0, steps is 1, and the hexagram index is 0.
			if ( My_strstr(sMoney,sNewCur ) >= 0 )
			{
				steps[0] = i;
				yao[0] = (short)(6 - j );
				if ( yao[0] == 0 )
					yao[0] = 6;
				yao[0]-- ;
				return (short)iPosCurGua;
			}
			// 当前错误继续下一个
			iPosCurGua += 2;
			iPosCurGua %= 8;
			My_strcpy( sBase,m_cXianGua[iPosCurGua],3 );
		}
	}

	////////////////////////////////////////////////////////////////////////////
	public boolean DateConvert( )
	{
		// Turns m_input.date into m_iGong, m_iGong2, m_fStartDate and m_iNong. It returns false
		// with g_sErr set when the date is invalid or outside years -4712 to 9999. Both branches
		// follow the same order: keep the unadjusted copy and its Julian day, apply the optional
		// time correction to m_iGong, then convert a copy to lunar.
		int i ;
		short []day = new short[5];
		g_sErr = "" ;
	 	StringBuffer szTemp = new StringBuffer();
	 	szTemp.setLength(0);
		// nlorgl true means m_input.date is lunar and m_input.nlrun is its leap-month flag.
		// Nong_Gong writes the solar date into m_iGong, or fails with its message in szTemp.
		if ( m_input.nlorgl )
		{
			if ( !m_yiConn.Nong_Gong( m_input.date, m_iGong,m_input.nlrun ,szTemp))
			{
				g_sErr = szTemp.toString();
				return false ;
			}
			if ( m_iGong[0] < -4712 || m_iGong[0] > 9999 )
			{
				g_sErr = "时间越界，年份在-4713 到 9999年之间!";
				return false;
			}
			for ( i = 0; i < 5; i++ )m_iGong2[i] = m_iGong[i];
			// m_fStartDate is taken before the correction below, so it always marks the time as
			// entered; later checks and spans compare against it.
			m_fStartDate = m_yiConn.Cal2Julian( m_iGong2 );
			boolean bPreLiYun = m_input.nlrun ;
			// With iDate above 0, m_iGong is corrected in place using the longitude. The labels in
			// LinkHeLuoPan read 1 as true solar time and other values as local time.
			if ( m_set.iDate > 0 )
				m_yiConn.DateConvert( m_input.jingdu,m_iGong,m_set.iDate );
			for ( i = 0; i < 5; i++ ) day[i] = m_iGong[i];
			// When zishi is 0 or 1, an hour of 23 counts as the next day. Only the copy sent to
			// the lunar conversion moves forward; m_iGong keeps its date.
			if ( m_iGong[3] == 23 && m_set.zishi < 2 )
				m_yiConn.IncDay( day );

			if ( day[0] < -4712 || day[0] > 9999 )  // 把公历正常化为农历出错,不再支持这么远的岁月
			{
				g_sErr = "公、农历正常转换年份在-4713 到 9999年之间！";
				return false;
			}
			// nlrun is overwritten with the leap flag of the converted lunar date, so after either
			// branch it describes m_iNong.
			m_input.nlrun = m_yiConn.Gong_Nong(day, m_iNong);
		}
		else
		{
			// Solar input is checked with ChkDate first; the steps after it mirror the lunar
			// branch.
			if ( !m_yiConn.ChkDate( m_input.date ) )
			{
				g_sErr = "不存在这个日期";
				return false;
			}
			for ( i = 0; i < 5; i++ )
				m_iGong[i] = m_input.date[i];
			for ( i = 0; i < 5; i++ )m_iGong2[i] = m_iGong[i];
			m_fStartDate = m_yiConn.Cal2Julian( m_iGong2 );
			if ( m_set.iDate > 0 )
				m_yiConn.DateConvert( m_input.jingdu, m_iGong, m_set.iDate );
			for ( i = 0; i < 5; i++ )
				day[i] = m_iGong[i];

			if ( m_iGong[3] == 23 && m_set.zishi < 2 )
				m_yiConn.IncDay( day );
			if ( day[0] < -4712 || day[0] > 9999 )  // 不支持这么远
			{
				g_sErr = "公、农历正常转换年份在 -4713 到 9999年之间";
				return false;
			}
			m_input.nlrun = m_yiConn.Gong_Nong( day, m_iNong); // 返回的是是否闰月
		}
		return true;
	}
	private void DaYun_JianSuan( double dStart, double dEnd )
	{
		// Rough luck-period start, used when yunLi is 2 or more. Going forward, it counts whole
		// days from the birth date to dStart; going backward, from dEnd to the birth date. It then
		// turns the days into an age. GetGz passes the term dates it read as juLi[2] and juLi[0].
		boolean yangMan = false;
		// Forward when a male chart has an odd year-pillar index or a female chart an even one;
		// GetGz and Calc_XingYunData use the same rule.
		if ( (m_input.sex && m_info.Gz[0]%2 == 1) ||
			 (!m_input.sex && m_info.Gz[0]%2 == 0 )) yangMan = true ;
		int dayStep = 1 ;
		if ( yangMan )
			dayStep = 1; // 男阳 女阴=顺
		else
			dayStep = -1; //  女阳或 男阴=逆
		double fDate;
		short [] tDaY = { 0,0,0,0,0 };
		double fEnd = 0;
		if ( dayStep == 1 )
		{
			m_yiConn.Julian2Cal( dStart, tDaY );
			// The two ends are set to 12:20 and 12:10. Their difference is a whole number of days
			// plus ten minutes, so Math.floor returns the day count without losing a day to
			// rounding.
			tDaY[3] = 12; tDaY[4] = 20;
			fDate = m_yiConn.Cal2Julian( tDaY );
			// The birth end of the span is the unadjusted date from m_iGong2.
			tDaY[0] = m_iGong2[0]; tDaY[1] = m_iGong2[1]; tDaY[2] = m_iGong2[2];
			tDaY[3] = 12; tDaY[4] = 10;
			fEnd = m_yiConn.Cal2Julian( tDaY );
			fEnd = Math.floor(  fDate - fEnd );
		}
		else {
			tDaY[0] = m_iGong2[0] ; tDaY[1] = m_iGong2[1]; tDaY[2] = m_iGong2[2];
			tDaY[3] = 12; tDaY[4] = 20;
			fDate = m_yiConn.Cal2Julian( tDaY );
			m_yiConn.Julian2Cal(  dEnd, tDaY );
			tDaY[3] = 12; tDaY[4] = 10;
			fEnd = m_yiConn.Cal2Julian( tDaY );
			fEnd = Math.floor( fDate -fEnd );
		}
		int iStep2;
		iStep2 = ( int )fEnd;
		int iYunF = 1;
		// Days to age: 0 to 4 days give 1, 5 to 7 give 2, and 8 to 10 give 3. For 11 days, (11 -
		// 5) / 3 + 1 = 3, and adding 1 gives 4.
		if ( iStep2 <= 4 )
		{
			iYunF = 0; // 一岁
		}else
		iYunF = (iStep2 - 5) / 3 + 1;
		iYunF += 1;
		// yunLi 2 counts the start year from the solar year; any higher value counts from the
		// lunar year.
		if ( m_set.yunLi == 2 )
		{
			m_info.baZi.daYunAge = (byte)iYunF;
			m_info.baZi.YunYear = m_iGong[0] ;
		}else
		{
			m_info.baZi.daYunAge = (byte)iYunF;
			m_info.baZi.YunYear =m_iNong[0];
		}
		// The start date is the first day of the first month of year YunYear + daYunAge - 1.
		m_info.baZi.yunDate[0] = (short)( m_info.baZi.YunYear + (int)m_info.baZi.daYunAge -1 );
		m_info.baZi.yunDate[1] = 1 ;
		m_info.baZi.yunDate[2] = 1 ;
	}
	// 求年、月、日、时干支，纳音及起运日期
	private void GetGz( )
	{
		// Computes the four pillars into m_info.Gz, their naYin, the bounding solar-term dates,
		// and the luck-period start. Year and month pillars come from m_iGong2; day and hour
		// pillars come from m_iGong, which may be time-corrected.
		int i,j,k;
		short[] tJieDay  = { 0,0,0,0,0 };
		short[][] juLi = new short[3][5];
		double fJieTime,fStartTime;
		fStartTime = m_yiConn.Cal2Julian( m_iGong2 );
		// The year pillar switches at the term GetJieQiDate returns for index 2; before it, the
		// previous year counts. Adding 6000 keeps year + 897 positive down to year -4713, so % 60
		// gives 0–59.
		m_yiConn.GetJieQiDate( m_iGong2[0],(short)2,true, tJieDay );
		fJieTime = m_yiConn.Cal2Julian( tJieDay );
		i = tJieDay[0];
		if ( fStartTime < fJieTime ) // 在立春的日子之前(不含立春
			i--;
		m_info.Gz[0] = (short)(( i + 897+6000 )%60);
		// 时间计算出来了，年份天干也知道了，再来看月干支
		j = m_yiConn.GetYue_SanJieQi( m_iGong2,juLi );
		i = m_info.Gz[0];
		// Month stem from the year stem: stems 1 and 6 both give i = 1, so the month at offset 0
		// gets stem (2 + 1) % 10 = 3. Each later month adds one to both stem and branch.
		i = i % 10 ; if ( i == 0 ) i = 10; // 10 干
		if ( i > 5 ) i -= 5;
		i = ( i * 2 + 1 ) ;
		i = i % 10;
		// 正月为X
		j -= 3; // 正月为寅月
		if ( j < 0 )
			j += 12;
		i = ( i + j) % 10;
		k = ( j + 3 ) % 12;
		m_info.Gz[1]  = m_yiConn.EncGanZhi(( short )i,( short )k); // 计算月干支
		fJieTime = m_yiConn.Cal2Julian(juLi[0]);
		// fJieTime and fStartTime are reused here. From now on they hold the start of the current
		// solar month (juLi[0]) and the next term (juLi[2]), no longer the year boundary and the
		// birth time.
		fStartTime = m_yiConn.Cal2Julian(juLi[2]);
		m_info.dJieStart = fJieTime; m_info.dJieEnd = fStartTime;
		// 求日干支
		m_info.Gz[2] = ( short )m_yiConn.GetRiZhu( m_iGong); // 公历时间
		// An hour of 23 moves the day pillar on by one when zishi is 0 or 1, the same rule
		// DateConvert applied to the lunar date.
		if ( m_iGong[3] == 23 )
		{
			if ( m_set.zishi < 2 )
				m_info.Gz[2] =  ( short )(( m_info.Gz[2] + 1 ) % 60 ); //23:00起算第二天
		}
		// 求时干
		i = m_info.Gz[2]; // 日干支
		// No subtraction of 5 is needed here. Stems i and i + 5 give 2i - 1 values ten apart,
		// which the % 10 below folds together; 0 is taken as 5, giving 9.
		i = i % 10 ; if ( i == 0 ) i = 5; // 5 干 0,10 为 5甲
		
		j = m_iGong[3]; // 时间
		// Hour to two-hour index: odd hours round up, so 23 gives 0, 1 and 2 give 1, and 13 and 14
		// give 7. The hour branch is that index plus one, modulo 12.
		if ( j%2==1 ) {
			j += 1; j = j % 24;
		}
		j = j / 2; // 
		// 求时干
		i = ( i * 2 - 1 ) ;
		
		i = ( i + j) % 10;
		k = ( j + 1 ) % 12;
		k = m_yiConn.EncGanZhi((short)i, (short)k);
		// For hour 23, zishi 1 moves the hour pillar back 12 in the 60-cycle and zishi 2 moves it
		// forward 12. Either way the branch stays the same and the stem moves by two.
		if ( m_iGong[3]  ==  23 )
		{
			if ( m_set.zishi == 1 )  // 23点换一时辰
				k = (k -12+60) % 60 ;
			if ( m_set.zishi == 2 )
				k = (k +12) % 60;
		}
		m_info.Gz[3] = (short)k;
		// 保存原始干支
		for ( i = 0; i < 4; i++ )
			m_info.baZi.Gz[i] = m_info.Gz[i];
			// 五行
		for ( i = 0; i < 4; i++ )
		{
			// naYin works on pairs of the 60-cycle: odd indexes round up to the next even one,
			// with 59 wrapping to 0, and are then halved to 0–29.
			j = m_info.baZi.Gz[i];
			if ( j % 2 == 1 )	{ j++; j = j % 60; };
			j = j / 2 ;
			m_info.baZi.naYin[i] = Global.NaYinWuXing[j];
		}
		// 算大运，先求距离上一步节气，或节气 
		// 男阳重了或女阴重了顺排
		boolean bShunPai = false;
		int iSign = -1;
		
		if ( (m_input.sex && m_info.Gz[0]%2 == 1) ||
			 (!m_input.sex && m_info.Gz[0]%2 == 0 )) bShunPai = true ;

		if ( bShunPai )
			iSign = 1; // 男阳 女阴=顺
		else
			iSign = -1; //  女阳或 男阴=逆

		double fDeviateTime = 0.;
		// 顺排算到下一节，逆排算到上一节的分钟数
		int iMinutes;
		// Minutes are measured from m_fStartDate: to the next term (juLi[2]) when going forward,
		// or since the current one (juLi[0]) when going backward.
		if ( iSign == 1 )
			iMinutes = (int)Math.floor( ( fStartTime - m_fStartDate ) * 1440.0 );
		else
			iMinutes = (int)Math.floor( ( m_fStartDate - fJieTime ) * 1440.0 );
		// 三天折一年，六小时折一月，十二分钟折一天
		int iYear = iMinutes / 4320;
		// 4320 minutes make a year, 360 a month and 12 a day. For example, 10000 minutes give 2
		// years, 3 months (1080) and 23 days (280 / 12).
		j = iMinutes - iYear * 4320;
		int iMonth = j / 360;
		int iDay = ( j - iMonth * 360 ) / 12;
		short []tC = new short[5];
		short []tGong = new short[5];
	 	StringBuffer szTemp = new StringBuffer();
		// yunLi 0 adds the offset to the solar date, 1 adds it to the lunar date, and any other
		// value uses the day-count estimate in DaYun_JianSuan.
		if ( m_set.yunLi < 2 )
		{
			if ( m_set.yunLi == 0 )
			{
				for ( i = 0; i < 5; i++ ){
					tC[i] = m_iGong[i];
				}
				tC[1] += iMonth ;
				// The remainder is below 4320, so iMonth is at most 11 and one wrap of the month
				// is enough.
				if ( tC[1] > 12 )
				{
					tC[1] -= 12;
					tC[0]++;
				}
				tC[0] += iYear ; // 与公历起算后的日期偏移,然后换算成儒略日
				// Days are added to the Julian day number, so month lengths need no handling.
				fDeviateTime = m_yiConn.Cal2Julian( tC ) + iDay ;
				m_yiConn.Julian2Cal( fDeviateTime,tC);
				for ( i = 0; i < 3; i++ )
	 				m_info.baZi.yunDate[i] = tC[i];
		 		m_info.baZi.daYunAge = ( byte )( m_info.baZi.yunDate[0] - m_iGong[0]+1);
		 		m_info.baZi.YunYear = m_iGong[0];
			}else
			{
				for ( i = 0; i < 5; i++ ){
					tC[i] = m_iNong[i];
				}
				tC[1] += iMonth ;
				if ( tC[1] > 12 )
				{
					tC[1] -= 12;
					tC[0]++;
				}
				tC[0] += iYear ;
				// The lunar month is converted from its first day. The original day minus one,
				// plus the extra days, is then added as Julian days, and the sum is turned back
				// into a lunar date.
				tC[2] = 1 ; // 把农历日期 ，当月年一日为基准，年月日换成自然计算方法，再换回来
				
				// Called with the leap flag false, so the offset month is converted as a regular
				// month.
				m_yiConn.Nong_Gong( tC, tGong, false,szTemp);
				fDeviateTime = m_yiConn.Cal2Julian( tGong ) + ( m_iNong[2]-1 ) + iDay; // 从当月初一加上原来的农历日
				// 用儒略日期计算
				m_yiConn.Julian2Cal(fDeviateTime, tGong );
				// tC 是起运的日期,左右天数的偏移已经累加进去
				m_yiConn.Gong_Nong( tGong, tC);
				for ( i = 0; i < 3; i++ )
		 			m_info.baZi.yunDate[i] = tC[i];
		 		// daYunAge counts the birth year as 1, so reaching lunar year birth + 2 gives 3.
		 		m_info.baZi.daYunAge = ( byte )( m_info.baZi.yunDate[0] - m_iNong[0]+1 );
		 		m_info.baZi.YunYear =  m_iNong[0];
		 	}
		}
		else
		{// 简算大运年龄
			DaYun_JianSuan( fStartTime,fJieTime );
		}
	}
	
	// 取起卦的公历时间
	public double Get_GongLi( short[] tData )
	{
		// Copies the unadjusted start date into tData, which needs five slots, and returns its
		// Julian day.
		for ( int i = 0; i < 5; i++ )tData[i] = m_iGong2[i];
		return m_fStartDate;
	}
	
	/**
	 * Builds the HeLuo chart fields of m_info from the four pillars in m_info.Gz, the sex in m_input
	 * and the dates in m_iGong, m_iGong2 and m_fStartDate.
	 * Fills m_info in a fixed order: later steps read xianGua, xianYuan and the running age
	 * counter set by earlier ones.
	 */
	private void CalHeLuoInfo ()
	{
		// Replacement trigram numbers used when a reduced sum is 5. The row is the direction flag
		// iFlag and the column is shengYuan; TianGua serves a male chart and DiGua a female one.
		byte[][] TianGua =
		{
			{8, 2, 0},
			{8, 8, 0}
		};

		byte[][] DiGua =
		{
			{2, 2, 7},
			{2, 8, 7}
		};
		
		byte iSex;
		int  iFlag;
		char szTmp[] = new char [7];
		int  i, sxqs;
		// One-slot arrays receive Calc_GuaData's position and line outputs; only the position is
		// used in this method.
		short[] sIndex_Layer = new short [1];
		short[] sIndex_Total = new short [1];


		// iStartYear is the year of the year pillar. It is one less when the calendar year's cycle
		// index does not match Gz[0]. Run_LiuNian measures flow ages from it.
		sxqs = m_iGong[0];
		if ((sxqs + 897 + (60 * 100)) % 60 != m_info.Gz[0]) sxqs--;
		m_info.iStartYear = (short)sxqs;
		
		// 由四柱天干地支数相加，计算天地数
		m_info.tianShu = m_info.diShu = 0;
		// Each pillar adds three numbers: the TianShu of its stem and both DiShu entries of its
		// branch. Each goes to tianShu if odd and to diShu if even.
		for (i = 0; i < 4; i++)
		{
			byte dBranches;
			
			dBranches = TianShu[m_info.Gz[i] % 10];			// 天数
			if (dBranches % 2 == 1) 
				m_info.tianShu += dBranches;
			else
				m_info.diShu += dBranches;

			dBranches = DiShu[m_info.Gz[i] % 12][0];		// 地数
			if (dBranches % 2 == 1) 
				m_info.tianShu += dBranches;
			else
				m_info.diShu += dBranches;

			dBranches = DiShu[m_info.Gz[i] % 12][1];		// 地数
			if (dBranches % 2 == 1) 
				m_info.tianShu += dBranches;
			else
				m_info.diShu += dBranches;
		}
		
		// 神元
		sxqs = m_iGong[0];
		if ((sxqs + 897 + (60 * 100)) % 60 != m_info.Gz[0]) sxqs--;		// 算生年干支为据
		// Both cycles count from shifted years. With sxqs as low as -4713 the shifted values stay
		// positive, so the divisions round down. shengYuan is 0–2 and iShengJiuYun is 0–8, used as
		// indexes for the labels and Global.JiuGong in LinkHeLuoPan.
		m_info.shengYuan = (byte)(((sxqs + 5336) / 60) % 3);
		
		// 生年九运
		m_info.iShengJiuYun = (byte)(((sxqs + 5356) / 20) % 9);
		
		// 阳男阴女为阳遁，反之为阴遁
		iFlag = ((m_info.Gz[0] % 2 == 1 && m_input.sex == true) || (m_info.Gz[0] % 2 == 0 && m_input.sex == false)) ? 1 : 0;

		// 天数取卦，先折算到 1～25
		i = m_info.tianShu - (m_info.tianShu - 1) / 25 * 25;
		// tianShu was first folded into 1–25, so 34 becomes 9. Then 25 becomes 5, 10 and 20 become
		// 1 and 2, and the rest keep their last digit mod 9. So 9 and 19 give 0: tianGua is then 0
		// while tianGuaNum shows 9.
		if (i == 25) i = 5;
		else if (i % 10 == 0) i /= 10;
		else i = (i % 10) % 9;
		m_info.tianGuaNum = (byte)i;
		if (m_info.tianGuaNum == 0) m_info.tianGuaNum = 9;
		// A result of 5 takes a trigram from the tables: the row is 1 for the forward direction,
		// and the column is shengYuan.
		if (i == 5)				// 五无卦，按性别、遁向与神元取卦
		{
			if (m_input.sex == true)
				m_info.tianGua = TianGua[iFlag][m_info.shengYuan];
			else 
				m_info.tianGua = DiGua[iFlag][m_info.shengYuan];
		}
		else
			m_info.tianGua = (byte)i;
		
		// 地数取卦，先折算到 1～30
		i = m_info.diShu - (m_info.diShu - 1) / 30 * 30;
		// Same reduction for diShu, folded into 1–30, where 30 becomes 3. For example, 42 becomes
		// 12 and then 2.
		if (i == 30) i = 3;
		else if (i % 10 == 0) i /= 10;
		else i = (i % 10) % 9;
		m_info.diGuaNum = (byte)i;
		if (m_info.diGuaNum == 0) m_info.diGuaNum = 9;
		if (i == 5)				// 五无卦，按性别、遁向与神元取卦
		{
			if (m_input.sex == true)
				m_info.diGua = TianGua[iFlag][m_info.shengYuan];
			else 
				m_info.diGua = DiGua[iFlag][m_info.shengYuan];
		}
		else
			m_info.diGua = (byte)i;

		// 阳遁天卦在前，阴遁地卦在前
		if (iFlag != 0)
		{
			// With iFlag set, the tianGua trigram fills indexes 0 to 2 and the diGua trigram
			// indexes 3 to 5; otherwise the other way round. The string holds only '1' and '2'.
			My_strcpy (m_info.xianGua, HouGuaFu[m_info.tianGua].toCharArray(), 3);
			My_strcat (m_info.xianGua, HouGuaFu[m_info.diGua].toCharArray());
		}
		else
		{
			My_strcpy (m_info.xianGua, HouGuaFu[m_info.diGua].toCharArray(), 3);
			My_strcat (m_info.xianGua, HouGuaFu[m_info.tianGua].toCharArray());
		}
		// xianIndex = palace × 8 + position - 1, the 0–63 index into Global.Gua64 used by all
		// later steps.
		m_info.xianIndex = (byte)(Calc_GuaData (m_info.xianGua, sIndex_Layer, sIndex_Total) * 8 + sIndex_Layer[0] - 1);

		// 取本卦正变：卦象反转（阴变阳，阳变阴）
		System.arraycopy(m_info.xianGua, 0, szTmp, 0, 6);
		// Flipping every line gives xianZheng.
		for (i = 0; i < 6; i++)
		{
			if (szTmp[i] == '1') szTmp[i] = '2';
			else                 szTmp[i] = '1';
		}
		m_info.xianZheng = (byte)(Calc_GuaData (szTmp, sIndex_Layer, sIndex_Total) * 8 + sIndex_Layer[0] - 1);
		
		// 取本卦反卦
		for (i = 0; i < 6; i++)
		{
			// Reversing the characters, index 0 with 5, gives xianFan.
			szTmp[i] = m_info.xianGua[5 - i];
		}
		szTmp[6] = 0;
		m_info.xianFan = (byte)(Calc_GuaData (szTmp, sIndex_Layer, sIndex_Total) * 8 + sIndex_Layer[0] - 1);

		// 取本卦元堂
		int nCountD = 0, nCountE = 0;;
		short[] jqList = new short[5];
		double DBegin, DEnd;
		
		// The two counts add up to 6, since xianGua holds only '1' and '2'.
		for (i = 0; i < 6; i++)
		{
			if (m_info.xianGua[i] == '1') nCountD++;
			else nCountE++;
		}
		// 取第 6 个节气的日期
		m_yiConn.GetJieQiDate(m_iGong2[0], (short)6, false, jqList);
		DBegin = m_yiConn.Cal2Julian(jqList);
		// 取第 12 个节气的日期
		m_yiConn.GetJieQiDate(m_iGong2[0], (short)12, false, jqList);
		DEnd = m_yiConn.Cal2Julian(jqList);
		
		// All six lines '1': take the hour branch j (0 read as 12), then i = j % 3 (0 read as 3)
		// plus 3 from branch 7 on; j = 8 gives 2 + 3 = 5. The form 6 - i is used only for a female
		// chart whose start lies outside [DBegin, DEnd); every other chart gets i - 1.
		if (nCountD == 6)							// 六爻全为 1
		{
			int j = m_info.Gz[3] % 12;
			
			if (j == 0) j = 12;
			
			if ((m_input.sex == false)
					&& ((m_input.sex == true)
						|| !(m_fStartDate >= DBegin && m_fStartDate < DEnd)))
			{
				i = j % 3;
				if (i == 0) i = 3;
				i += (j >= 7 ? 3 : 0);
				m_info.xianYuan = (byte)(6 - i);
			}
			else
			{
				i = j % 3;
				if (i == 0) i = 3;
				i += (j >= 7 ? 3 : 0);
				m_info.xianYuan = (byte)(i - 1);
			}
		}
		else if (nCountE == 6)					// 六爻全为 2
		{
			// All six lines '2': the same i, with 6 - i used only for a male chart whose start
			// lies inside [DBegin, DEnd).
			int j = m_info.Gz[3] % 12;
			
			if (j == 0) j = 12;
			
			if ((m_input.sex == true)
					&& ((m_input.sex == true)
						&& (m_fStartDate >= DBegin && m_fStartDate < DEnd)))
			{
				i = j % 3;
				if (i == 0) i = 3;
				i += (j >= 7 ? 3 : 0);
				m_info.xianYuan = (byte)(6 - i);
			}
			else
			{
				i = j % 3;
				if (i == 0) i = 3;
				i += (j >= 7 ? 3 : 0);
				m_info.xianYuan = (byte)(i - 1);
			}
		}
		else
		{
			// jqList is free by now, so its first slot holds the hour branch. Branches 1 to 6
			// count '1' lines first; the others count '2' lines first.
			jqList[0] = (short)(m_info.Gz[3] % 12);
			iSex = ((jqList[0] >= 1 && jqList[0] <= 6) ? (byte)1 : (byte)2);

			// 按时支依次数爻，数到时支之数的爻为元堂
			if (iSex == 1)
			{
				// Lines are counted from index 5 down to 0, with the counter wrapping at 12; the
				// line where it reaches the hour branch gives xianYuan = 5 - index. With three or
				// fewer lines of the type, the pass runs twice. Example: "121212" with branch 3
				// counts the '1' lines at indexes 4, 2 and 0 as 1, 2 and 3, so xianYuan = 5.
				sxqs = 0;
				int jiTheYin = 0;
				if (nCountD <= 3)
				{
					for (i = 0; i < 2; i++)
					{
						if (sxqs != 0) break;

						for (int index = 5; index >= 0; index--)
						{
							if (sxqs != 0) break;
							if ((m_info.xianGua[index] - '0') == iSex)
							{
								jiTheYin++;
								jiTheYin %= 12;
								if (jiTheYin == jqList[0])
								{
									m_info.xianYuan = (byte)(5 - index);
									sxqs = 1;
								}
							}
						}
					}
				}
				else
				{
					sxqs = 0;
					for (i = 5; i >= 0; i--)
					{
						if ((m_info.xianGua[i] - '0') == iSex)
						{
							jiTheYin++;
							jiTheYin %= 12;
							if (jiTheYin == jqList[0])
							{
								m_info.xianYuan = (byte)(5 - i);
								sxqs = 1;
								break;
							}
						}
					}
				}
			
				// If no line was hit and the counts are not three and three, counting continues
				// through the lines of the other type with the same counter.
				if (nCountD != 3)
				{
					for (i = 5; i >= 0; i--)
					{
						if (sxqs != 0) break;

						if ((m_info.xianGua[i] - '0') == (3 - iSex))
						{
							jiTheYin++;
							jiTheYin %= 12;
							if (jiTheYin == jqList[0])
							{
								m_info.xianYuan = (byte)(5 - i);
								break;
							}
						}
					}
				}
			}
			else
			{
				sxqs = 0;
				// For '2' lines the counter starts at 6, so the first counted line matches branch
				// 7 and the sixth matches branch 0; otherwise the steps mirror the '1' case.
				int jiTheYin = 6;
				if (nCountE <= 3)
				{
					for (i = 0; i < 2; i++)
					{
						if (sxqs != 0) break;

						for (int index = 5; index >= 0; index--)
						{
							if (sxqs != 0) break;
							if ((m_info.xianGua[index] - '0') == iSex)
							{
								jiTheYin++;
								jiTheYin %= 12;
								if (jiTheYin == jqList[0])
								{
									m_info.xianYuan = (byte)(5 - index);
									sxqs = 1;
								}
							}
						}
					}
				}
				else
				{
					sxqs = 0;
					for (i = 5; i >= 0; i--)
					{
						if ((m_info.xianGua[i] - '0') == iSex)
						{
							jiTheYin++;
							jiTheYin %= 12;
							if (jiTheYin == jqList[0])
							{
								m_info.xianYuan = (byte)(5 - i);
								sxqs = 1;
								break;
							}
						}
					}
				}
			
				// nCountD != 3 is the same test as nCountE != 3, since the counts sum to 6.
				if (nCountD != 3)
				{
					for (i = 5; i >= 0; i--)
					{
						if (sxqs != 0) break;

						if ((m_info.xianGua[i] - '0') == (3 - iSex))
						{
							jiTheYin++;
							jiTheYin %= 12;
							if (jiTheYin == jqList[0])
							{
								m_info.xianYuan = (byte)(5 - i);
								break;
							}
						}
					}
				}
			}
		}

		// 求候卦
		if (
			(
			   (m_info.xianIndex == 40)
			|| (m_info.xianIndex == 42)
			|| (m_info.xianIndex == 12)
			) 
				&& 
			(
				  (m_info.xianYuan == 4)
				|| (m_info.xianYuan == 5) 
			)
		   )
		{
			// This branch runs only for xianIndex 40, 42 or 12 with xianYuan 4 or 5. With xianYuan
			// 4 and an odd month branch, or 5 and an even one, the halves swap and houYuan =
			// xianYuan - 3. Otherwise houGua keeps xianGua's order and houYuan = xianYuan.
			int jiTheYin = m_info.Gz[1] % 12;
			
			if (
					(
						 (m_info.xianYuan == 4)
					  && ((jiTheYin % 2 == 1))
					) 
						|| 
					(
						 (m_info.xianYuan == 5) 
					  && ((jiTheYin % 2 == 0))
					)
			   )
			{
				// 再次更变为候卦
				System.arraycopy(m_info.xianGua, 3, m_info.houGua, 0, 3);
				System.arraycopy(m_info.xianGua, 0, m_info.houGua, 3, 3);
				m_info.houGua[6] = 0;
				
				m_info.houYuan = (byte)(m_info.xianYuan - 3);
				i = 5 - m_info.houYuan;
				// In every case the line at the new key position is flipped: position p is
				// character 5 - p.
				if (m_info.houGua[i] == '2') m_info.houGua[i] = '1';
				else                         m_info.houGua[i] = '2';
			}
			else
			{
				My_strcpy (m_info.houGua, m_info.xianGua, 6);
				m_info.houYuan = m_info.xianYuan;
				i = 5 - m_info.houYuan;
				if (m_info.houGua[i] == '2') m_info.houGua[i] = '1';
				else                         m_info.houGua[i] = '2';
			}
		}
		else
		{
			// 上下半卦互换，再变元堂之爻为候卦
			System.arraycopy(m_info.xianGua, 3, m_info.houGua, 0, 3);
			// Usual case: the halves swap and the key line moves three places, wrapping at 6.
			// xianYuan 1 gives houYuan 4 and flips character 1.
			System.arraycopy(m_info.xianGua, 0, m_info.houGua, 3, 3);
			m_info.houGua[6] = 0;
			
			i = m_info.xianYuan - 3;
			if (i < 0) i += 6;
			m_info.houYuan = (byte)i;
			i = 5 - m_info.houYuan;
			if (m_info.houGua[i] == '2') m_info.houGua[i] = '1';
			else                         m_info.houGua[i] = '2';
		}
		
		// houIndex, houZheng and houFan follow the same steps as for xianGua.
		m_info.houIndex = (byte)(Calc_GuaData (m_info.houGua, sIndex_Layer, sIndex_Total) * 8 + sIndex_Layer[0] - 1);
		// 取候卦正变：卦象反转（阴变阳，阳变阴）
		My_strcpy (szTmp, m_info.houGua, 6);
		for (i = 0; i < 6; i++)
		{
			if (szTmp[i] == '1') szTmp[i] = '2';
			else                 szTmp[i] = '1';
		}
		m_info.houZheng = (byte)(Calc_GuaData (szTmp, sIndex_Layer, sIndex_Total) * 8 + sIndex_Layer[0] - 1);
		
		// 取候卦反卦
		for (i = 0; i < 6; i++)
		{
			szTmp[i] = m_info.houGua[5 - i];
		}
		szTmp[6] = 0;
		m_info.houFan = (byte)(Calc_GuaData (szTmp, sIndex_Layer, sIndex_Total) * 8 + sIndex_Layer[0] - 1);
		
		// 本卦计算周天年龄
		sxqs = 1;
		// Start ages go round the six lines from the key line, each starting where the last ended.
		// A '2' line lasts 6 years and any other 9, and position i reads character 5 - i. With all
		// '1' and xianYuan 0, the ages are 1, 10, 19, 28, 37 and 46.
		i = m_info.xianYuan;
		for (int index = 0; index < 6; index++)
		{
			m_info.xianAge[i] = (short)sxqs;
			if (m_info.xianGua[5 - i] == '2') sxqs += 6;
			else sxqs += 9;
			i++;
			i %= 6;
		}
		// 候卦计算周天年龄
		i = m_info.houYuan;
		// The later hexagram continues from the total of the first, so in the example above it
		// starts at 55; the twelve spans join with no gaps or overlaps.
		for (int index = 0; index < 6; index++)
		{
			m_info.houAge[i] = (short)sxqs;
			if (m_info.houGua[5 - i] == '2') sxqs += 6;
			else sxqs += 9;
			i++;
			i %= 6;
		}
	}
    /**
     * Builds the chart text in g_sMerge: names and dates, the lunar date with cycle labels, solar
     * terms, sums and trigrams, and the four pillars with numbers and naYin. MakeGuaText then
     * appends the hexagrams, and Link_CangPingMiJue the number lookup. It reads what GetGz and
     * CalHeLuoInfo stored, so it must run after them.
     */
    private void LinkHeLuoPan(){

        byte TianRun[] = {2,6, 2, 8, 7, 1, 0, 3, 4, 6};	//天盘运
        byte DiRun[] = {6,1,8,8,3,4,4,0,2,2,7,6};		//地盘运
        byte TianGua[] = {3,0,7,1};								//天卦：震，离，兑，坎
        byte HuaDiGua[] = {4,1,8,0};
        byte DiGua[] = {6,2,6,7,8,0,1,4,3,2};				//天地卦：乾，坤，乾，兑，艮，离，坎，巽，震，坤
        byte TianDiGua[] = {2,0,7,7,4,3,3,1,6,6,8,2};		//地天卦：坤，离，兑，兑，巽，震，震，坎，乾，乾，艮，坤
        short iDate[] = new short[5];
        g_sMerge = String.format("命主姓名:%s  出生地:", String.valueOf(m_input.name).trim());
        if(m_set.iDate==0){
            g_sMerge += String.format("%s。\n",String.valueOf(m_input.diname).trim());
            int iYear = m_iGong[0];
            // Years at or below 0 are printed one lower, so a stored 0 shows as -1; every printed
            // year in this class gets the same shift.
            if(iYear<=0)
                iYear--;
            g_sMerge += (String.format("公历：%d年%d月%d日%d时%d分(北京时间)，", iYear, m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4]));
            int iWeek = m_yiConn.GetWeek(m_iGong);
            g_sMerge += (String.format("星期%s。\n", Global.MyWeek[iWeek]));
        }
        else{
            g_sMerge += String.format("%s,", String.valueOf(m_input.diname).trim());
            int jingdu = (int)Math.floor(m_input.jingdu);
            // Fractional degrees become whole minutes, so 116.5 prints as 116 degrees and 30
            // minutes.
            int jm = (int)m_yiConn.Round((m_input.jingdu-jingdu)*60,0);
            g_sMerge += String.format("经度:%d度%d分,", jingdu, jm);
            int weidu = (int)Math.floor(m_input.weidu);
            int wm = (int)m_yiConn.Round((m_input.weidu-weidu)*60,0);
            g_sMerge += String.format("纬度:%d度%d分。\n", weidu, wm);
            // With a time correction both times are shown: first the unadjusted m_iGong2, then the
            // corrected m_iGong.
            int iYear = m_iGong2[0];
            if(iYear<=0)
                iYear--;
            g_sMerge += (String.format("公历：%d年%d月%d日%d时%d分(北京时间)。\n", iYear, m_iGong2[1], m_iGong2[2], m_iGong2[3], m_iGong2[4]));
            iYear = m_iGong[0];
            if(iYear<=0)
                iYear--;
            if(m_set.iDate==1)
                g_sMerge += (String.format("公历：%d年%d月%d日%d时%d分(真太阳时)，", iYear, m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4]));
            else
                g_sMerge += (String.format("公历：%d年%d月%d日%d时%d分(地方时)，", iYear, m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4]));
            int iWeek = m_yiConn.GetWeek(m_iGong);
            g_sMerge += (String.format("星期%s。\n", Global.MyWeek[iWeek]));
        }
        short Gz[] = m_info.Gz;
        int iYear = m_iNong[0];
        if(iYear<=0)
            iYear--;
        g_sMerge += ("农历："+ String.format("%s年", m_yiConn.NumToHz(iYear)));

        switch(m_info.shengYuan){
            case 0:
                g_sMerge += ("(上元)");
                break;
            case 1:
                g_sMerge += ("(中元)");
                break;
            case 2:
                g_sMerge += ("(下元)");
                break;
        }
        g_sMerge += (String.format("%s运)", Global.JiuGong[m_info.iShengJiuYun]));
        String str3 = String.format("%s月 ", m_yiConn.NumToHz(m_iNong[1]));
        // Month 1 prints with its own name, days 1 to 10 get a prefix, and a leap month is marked
        // from m_input.nlrun.
        if(m_iNong[1]==1) str3 = "正月";
        g_sMerge += (m_input.nlrun?("闰"+str3):str3);
        str3 = String.format("%s日", m_yiConn.NumToHz(m_iNong[2]));
        g_sMerge += (m_iNong[2]<=10)?("初"+str3):str3;
        // Lunar hour to branch: odd hours round up, then index / 2 + 1, wrapped at 12. For
        // example, hour 13 becomes 14 and then branch 8.
        int iHour = m_iNong[3];
        if(iHour%2==1)			//取双时
            iHour = (iHour+1)%24;
        int iSDz = (iHour/2+1)%12;		//双时地支
        g_sMerge += String.format(" %s时。", Global.DiZhi[iSDz]);
        g_sMerge += "\n";
        // Month branch to solar-term index: branch 2 gives 0 and branch 3 gives 2. The second term
        // shown is two further on, matching dJieEnd.
        int d = (Gz[1]%12-2+12)%12;		//月
        int iJieMonth = d*2;
        g_sMerge += String.format("节气：%s", Global.JieQiName[iJieMonth]);
        m_yiConn.Julian2Cal(m_info.dJieStart, iDate);
        iYear = iDate[0];
        if(iYear<=0)
            iYear--;
        g_sMerge += String.format(":%d-%d-%d %d:%d，", iYear, iDate[1], iDate[2], iDate[3], iDate[4]);
        g_sMerge += String.format("%s", Global.JieQiName[(iJieMonth+2)%24]);
        m_yiConn.Julian2Cal(m_info.dJieEnd, iDate);
        iYear = iDate[0];
        if(iYear<=0)
            iYear--;
        g_sMerge += String.format(":%d-%d-%d %d:%d\n", iYear, iDate[1], iDate[2], iDate[3], iDate[4]);
        g_sMerge += String.format("天数:%d，地数:%d，天卦:%s(%d)，地卦:%s(%d)。\n", m_info.tianShu, m_info.diShu,
                HouTianGua[m_info.tianGua], m_info.tianGuaNum, HouTianGua[m_info.diGua], m_info.diGuaNum);
        // Four trigrams come from the year pillar. The local tables are indexed by its stem (0–9)
        // and branch (0–11), and their values index HouTianGua.
        int tGz = m_info.Gz[0]%10;
        int dGz = m_info.Gz[0]%12;
        g_sMerge += (String.format("天元气:%s，天元反:%s，地元气:%s，地元反:%s，",
                HouTianGua[TianRun[tGz]],	//天元卦
                HouTianGua[DiGua[tGz]],		//天元反卦
                HouTianGua[DiRun[dGz]],		//地元卦
                HouTianGua[TianDiGua[dGz]]));	//地元反卦
        int week;
        // Finds which span between terms 3, 6, 9 and 12 holds the start date; a start in [term 6,
        // term 9) gives index 1. If none holds it, week ends at 12 and iHuaIdx at 3, the last
        // table entry.
        for(week=3;week<=9;week+=3){
            m_yiConn.GetJieQiDate(m_iGong2[0], (short)(week), false, iDate);
            double dJie1 = m_yiConn.Cal2Julian(iDate);
            m_yiConn.GetJieQiDate(m_iGong2[0], (short)(week+3), false, iDate);
            double dJie2 = m_yiConn.Cal2Julian(iDate);
            if(m_fStartDate>=dJie1 && m_fStartDate<dJie2)	break;
        }
        int iHuaIdx = week/3-1;
        g_sMerge += String.format("化工:%s，化工反:%s。",
                HouTianGua[TianGua[iHuaIdx]],	//化工卦
                HouTianGua[HuaDiGua[iHuaIdx]]);	//化工反卦
        g_sMerge += ("\n\n");
        g_sMerge += ("　　　");
        String str1 = m_input.sex ? "乾造　" : "坤造　";
        String str2 = "　　　";
        int z;
        for(int i=0;i<4;i++){
            // Three text rows per pillar: the TianShu number, the stem and the branch; the stem
            // line begins with the sex label.
            g_sMerge += (String.format("%s　　　　", chNumber[TianShu[Gz[i]%10]]));
            str1 += (String.format("%s　　　　", Global.TianGan[Gz[i]%10]));
            str2 += (String.format("%s　　　　", Global.DiZhi[Gz[i]%12]));
        }
        g_sMerge += "\n";
        g_sMerge += str1+"\n"+str2+"\n";
        g_sMerge += "　　";
        String str4 = "　　";
        for(int i=0;i<4;i++){
            z = Gz[i]%12;
            str3 = String.format("%s、%s", chNumber[DiShu[z][0]], chNumber[DiShu[z][1]]);
            while(str3.length()<5) str3 += "　";
            str4 += str3;
            // The naYin row uses the same rounding to an even cycle index as GetGz.
            week = (Gz[i]%2==1)?(Gz[i]+1)%60:Gz[i];
            g_sMerge += String.format("%s　　", Global.NaYin[week/2]);
        }
        g_sMerge += "\n";
        g_sMerge += (str4 + "\n\n");
        MakeGuaText();
        g_sMerge+=Link_CangPingMiJue()+"\n";
    }
	
	
	/**
	 * Fills m_info.gua for the prior hexagram (slot 0) and the later one (slot 2): palace,
	 * position, shi and ying lines, five-phase, trigrams, each line's branch and stem, and the fu
	 * shen of slot 0. It then appends both hexagrams' titles and texts to g_sMerge.
	 */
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
			// The yao arrays receive the raw line strings before Calc_GuaData runs on the copy in
			// cr.
			m_info.gua.gua[0].yao[i] = m_info.xianGua[i];
			m_info.gua.gua[2].yao[i] = m_info.houGua[i];
		}
		char[] cr = new char[7];
		My_strcpy(cr, m_info.xianGua, 6);
		
		//主卦
		m_info.gua.gua[0].index = (byte)Calc_GuaData(cr, x, y);
		m_info.gua.gua[0].gIndex = (byte) x[0]; //游归
		m_info.gua.gua[0].shi = (byte) y[0];	//世爻
		// ying is always three lines from shi, so shi 5 gives 2.
		m_info.gua.gua[0].ying = (byte)((y[0] + 3) % 6);//应爻
		// wXing comes from the palace trigram through XianTianWx, not from the hexagram's own
		// halves.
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
		// cr is cleared and reused to hold one trigram at a time.
		for (i = 0; i < 7; i++) cr[i] = '\0';
		for (i = 0; i < 6; i++) {
			if (i == 0 || i == 3) {
				//取下卦或上卦
				for (j = 0; j < 3; j++)
				{
					cr[j] = m_info.xianGua[i + j];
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
				// Branch walk, wrapped into 0–11. For trigram 0 (Yang -1, m_cOneYao 1) the lower
				// half starts at 1 + 10 = 11 and steps by -2, giving 11, 9 and 7. The upper half
				// starts at 1 + 4 = 5, giving 5, 3 and 1.
				wei = (wei - Yang*((i == 0) ? 10 : 4)) % 12;
				if (wei < 0) wei += 12;
			}
			// Row 0 holds branches and row 2 stems. Each is stored at 5 - i, so character index i
			// maps to line position 5 - i.
			m_info.gua.zYao[0][5 - i] = (byte) wei;
			wei = (wei + Yang*2) % 12;
			if (wei < 0) wei += 12;
			m_info.gua.zYao[2][5 - i] = (byte) temp;
		}
		for (i = 0; i < 7; i++) cr[i] = '\0';
		// The same computation for the later hexagram goes into bYao.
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
		
		// Holds up to two fu shen as line number and branch, with -1 when absent.
		int[][] Temp = { { -1, -1 }, { -1, -1 } };
		int diff = 0;
		
		//伏支(先天)
		int fCount = -1;
		// For each relation value, the hexagram's six branches are checked against the palace
		// five-phase. When none gives it, the palace's own branch walk (from m_cOneYao, steps of
		// 2, direction by trigram) supplies the branch and its line number 6 - j.
		for (i = 0; i < 6; i++) {
			for (j = 0; j < 6; j++) {
				diff = Global.DiZhiwx[m_info.gua.zYao[0][j]] / 2 - m_info.gua.gua[0].wXing;
				if (diff < 0) diff += 5;
				if (diff == i) break;
			}
			// When no break happened, diff keeps the value from the last branch checked, so this
			// test is false only when some line matched.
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
						Temp[fCount][0] = 6 - j; // 第几爻
						Temp[fCount][1] = k; // 爻支
					}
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
	
		// Title index palace × 8 + position - 1; positions 7 and 8 add the two marks after the
		// palace name.
		fz = m_info.gua.gua[0].index * 8 + m_info.gua.gua[0].gIndex - 1;
		sTemp = String.format("先天卦：%s", Global.Gua64[fz]);
	
		sTemp += String.format("(%s宫", Global.XianGua[m_info.gua.gua[0].index]);
		if (m_info.gua.gua[0].gIndex == 7) sTemp += "-游魂)";
		else if (m_info.gua.gua[0].gIndex == 8) sTemp += "-归魂)";
		else sTemp += ")";
	
		sTemp += String.format("　　正对：%s，反对：%s", Global.Gua64[m_info.xianZheng], Global.Gua64[m_info.xianFan]);
		sTemp += "\n\n";
		
		// The later hexagram's fu shen are collected the same way into Temp but not stored;
		// Draw_PaiGua computes them again.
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
		// The item is cut at the first 't' and the first 'x' into three parts; an item lacking
		// either makes substring throw.
		tempStr += str.substring(0, str.indexOf("t"));
		tempStr += "\n　" + str.substring(str.indexOf("t") + 1, str.indexOf("x"));
		tempStr += "\n　" + str.substring(str.indexOf("x") + 1, str.length());
		//对应六爻的缘
		yaoci = 5 - m_info.xianYuan;
		yuan = m_info.xianGua[yaoci] - '0';
		yuan = yuan > 2 ? yuan - 2 : yuan;
		// At the two end positions the place name comes before the number; elsewhere it comes
		// after.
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
	
	/**
	 * Turns two cycle indexes into two four-digit numbers; only the branches matter. The hundreds
	 * come from the forward and backward branch distance plus one. The rest comes from 2000, both
	 * branches (0 read as 12), and terms from naYin[0], which must be 0–4. Branches 3 and 5 with
	 * naYin[0] 1 give 300 and 1100, plus 2011: 2311 and 3111.
	 */
	private void Calc_CangPingNum(int inYear, int gzYear, short[] OutNum) {
		gzYear %= 12;
		inYear %= 12;
	
		//年支
		//山运数（顺）
		int diff=gzYear - inYear;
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
		// naYin 0 or 2 adds 27 and 3 adds 50; the small table then adds 1, 3, 2, 5 or 4.
		gzSum += (nayin == 0 || nayin == 2 ? 27 : (nayin == 3 ? 50 : 0));
	
		gzSum += (new byte[] {1, 3, 2, 5, 4})[m_info.baZi.naYin[0]];
		
		OutNum[0] += gzSum;
		OutNum[1] += gzSum;
	}
	
	//参评密诀
	private String Link_CangPingMiJue() {
		// Scans 78 entries of m_adCan from the chart's block. For each of the two numbers it keeps
		// the last entry whose leading four digits equal it. Index 0 means no match, since the
		// scan never starts at 0.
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
			// Integer.parseInt throws if an entry's first four characters are not a number.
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
		// Same scan as Link_CangPingMiJue for the numbers passed in, formatted as two bracketed
		// lines for the flow text.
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

	// 返回某岁流年行运的断语
	public String MakeYunText(int age) {
		// Builds the reading for one age. It finds the period whose span holds age, prints its key
		// line and changed hexagram, then replays that period year by year up to age, since each
		// year builds on the previous year's flips. The walk matches the one Calc_XingYunData
		// stores, so a change to one needs the same change in the other.
		short[] canpingNum = new short[2];
		short[] posInGong = new short[1];
		short[] guaAux = new short[1];
		char[] guaBuf = new char[7];
		// Ages set by Calc_XingYunData are 1 or more, so an entry with age 0 is taken as no such
		// year and a fixed message is returned.
		if (m_info.tLiuNian[age].iAge == 0) {
			return "\u6cb3\u6d1b\u5366\u884c\u8fd0\uff1a\u4e0d\u5b58\u5728\u8fd9\u4e2a\u6d41\u5e74\uff01";
		}
		byte xianYuan = m_info.xianYuan;
		// 出生年干支与记录不符时前移一年，再减一得到零岁的年份
		int baseYear = m_iGong[0];
		if ((baseYear + 897 + 6000) % 60 != m_info.Gz[0]) {
			baseYear--;
		}
		// baseYear is the year before the birth pillar year, so baseYear + age is the calendar
		// year of that age, and age 1 is the birth year.
		baseYear--;
		// Start of this hexagram's seven text entries in m_adapter.
		int xianBase = Calc_GuaData(m_info.xianGua, posInGong, guaAux) * 56 + (posInGong[0] - 1) * 7;
		int yunNo = 1;
		int curYao = 0;
		String result = "";
		int xianPos = xianYuan;
		// 先天卦六爻行运
		for (int step = 0; step < 6; step++) {
			// Spans work as in Calc_XingYunData: a '1' line covers start to start + 8, any other
			// start to start + 5. yunNo counts periods 1 to 12 across both loops, whether or not a
			// period matches.
			short startAge = m_info.xianAge[xianPos];
			char[] xianGua = m_info.xianGua;
			int yaoPos = 5 - xianPos;
			String yaoName;
			int isYang;
			int endAge;
			if (xianGua[yaoPos] == '1') {
				endAge = startAge + 8;
				yaoName = "\u4e5d";
				isYang = 1;
			} else {
				endAge = startAge + 5;
				yaoName = "\u516d";
				isYang = 0;
			}
			if (age >= startAge && age <= endAge) {
				int nextYunNo = yunNo + 1;
				String header = String.format("\u7b2c%s\u8fd0\uff0c\u7ba1%d\u5e74(%d\u5c81)\u81f3%d\u5e74(%d\u5c81)\n",
						Global.NumberStr[yunNo], baseYear + startAge, startAge, baseYear + endAge, endAge);
				String withGua = header + String.format("\u3000%s ", Global.Gua64[m_info.xianIndex]);
				// Position names: 0 gets a prefix, 5 another prefix, and 1 to 4 a suffix.
				if (xianPos != 0) {
					if (xianPos != 1) {
						if (xianPos != 2) {
							if (xianPos != 3) {
								if (xianPos != 4) {
									if (xianPos == 5) {
										yaoName = "\u4e0a" + yaoName;
									}
								} else {
									yaoName = yaoName + "\u4e94";
								}
							} else {
								yaoName = yaoName + "\u56db";
							}
						} else {
							yaoName = yaoName + "\u4e09";
						}
					} else {
						yaoName = yaoName + "\u4e8c";
					}
				} else {
					yaoName = "\u521d" + yaoName;
				}
				String withYao = withGua + yaoName;
				// 变动本爻得出之卦
				My_strcpy(guaBuf, m_info.xianGua, 6);
				if (guaBuf[yaoPos] == '1') {
					guaBuf[yaoPos] = '2';
				} else {
					guaBuf[yaoPos] = '1';
				}
				short changedGong = Calc_GuaData(guaBuf, posInGong, guaAux);
				int changedIndex = changedGong * 8 + posInGong[0] - 1;
				short changedGua = (short) changedIndex;
				String withChanged = withYao
						+ String.format(" \u53d8\u51fa\uff1a%s(%s\u5bab)\n", Global.Gua64[changedIndex], Global.XianGua[changedGong]);
				int yaoValue = m_info.xianGua[yaoPos] - 48;
				if (yaoValue > 2) {
					yaoValue -= 2;
				}
				String yaoNum;
				if (yaoValue == 1) {
					yaoNum = "\u4e5d";
				} else {
					yaoNum = "\u516d";
				}
				String yaoTitle = yaoPos != 5 && yaoPos != 0 ? String.format("%s%s", yaoNum, Global.YaoWeiName[5 - yaoPos])
						: String.format("%s%s", Global.YaoWeiName[5 - yaoPos], yaoNum);
				String item = (String) this.m_adapter.getItem(xianBase + 6 - yaoPos);
				int xPos = item.indexOf("x");
				String withYaoText = withChanged + "\u25c7" + yaoTitle + "\uff1a" + item.substring(0, xPos) + "\u3000"
						+ item.substring(xPos + 1, item.length()) + "\n\n\u65ad\u66f0\uff1a";
				String yunText = withYaoText + (String) m_adYun.getItem(changedGua * 7) + "\n\n";
				// guaBuf restarts from the unflipped hexagram and collects one change per year.
				My_strcpy(guaBuf, m_info.xianGua, 6);
				// 逐年推算流年卦，直到所求的岁数
				int curAge = startAge;
				while (curAge <= endAge) {
					int year = baseYear + curAge;
					int ganZhi = (year + 897 + 6000) % 60;
					if (curAge == age) {
						yunText = yunText + String.format("\u3010%d\u5c81\u6d41\u5e74\uff0c%d\u5e74%s%s\u3011",
								curAge, year, Global.TianGan[ganZhi % 10],
								Global.DiZhi[ganZhi % 12]);
					}
					// In a '1' period's first year, an odd cycle index leaves the hexagram
					// unchanged and an even one flips the period's own line. The second year flips
					// the line three places on, the third flips the own line again, and later
					// years flip curYao and move it on by one. From the second year on, the odd
					// and even branches do the same thing.
					int nextYao;
					if (isYang != 0) {
						int newYao;
						if (ganZhi % 2 == 1) {
							if (curAge != startAge) {
								if (curAge == startAge + 1) {
									newYao = (xianPos + 3) % 6;
									int flipPos = 5 - newYao;
									if (guaBuf[flipPos] == '1') {
										guaBuf[flipPos] = '2';
									} else {
										guaBuf[flipPos] = '1';
									}
									nextYao = curYao;
									curYao = newYao;
								} else if (curAge == startAge + 2) {
									if (guaBuf[yaoPos] == '1') {
										guaBuf[yaoPos] = '2';
									} else {
										guaBuf[yaoPos] = '1';
									}
									nextYao = (xianPos + 1) % 6;
									curYao = xianPos;
								} else {
									int flipPos = 5 - curYao;
									if (guaBuf[flipPos] == '1') {
										guaBuf[flipPos] = '2';
									} else {
										guaBuf[flipPos] = '1';
									}
									nextYao = (curYao + 1) % 6;
								}
							} else {
								nextYao = curYao;
								curYao = xianPos;
							}
						} else if (curAge != startAge) {
							if (curAge == startAge + 1) {
								newYao = (xianPos + 3) % 6;
								int flipPos = 5 - newYao;
								if (guaBuf[flipPos] == '1') {
									guaBuf[flipPos] = '2';
								} else {
									guaBuf[flipPos] = '1';
								}
								nextYao = curYao;
								curYao = newYao;
							} else if (curAge == startAge + 2) {
								if (guaBuf[yaoPos] == '1') {
									guaBuf[yaoPos] = '2';
								} else {
									guaBuf[yaoPos] = '1';
								}
								nextYao = (xianPos + 1) % 6;
								curYao = xianPos;
							} else {
								int flipPos = 5 - curYao;
								if (guaBuf[flipPos] == '1') {
									guaBuf[flipPos] = '2';
								} else {
									guaBuf[flipPos] = '1';
								}
								nextYao = (curYao + 1) % 6;
							}
						} else {
							if (guaBuf[yaoPos] == '1') {
								guaBuf[yaoPos] = '2';
							} else {
								guaBuf[yaoPos] = '1';
							}
							nextYao = curYao;
							curYao = xianPos;
						}
					} else {
						// A '2' period flips its own line in the first year and then each
						// following line in turn, wrapping at 6.
						if (curAge == startAge) {
							curYao = xianPos;
						}
						int flipPos = 5 - curYao;
						if (guaBuf[flipPos] == '1') {
							guaBuf[flipPos] = '2';
						} else {
							guaBuf[flipPos] = '1';
						}
						nextYao = (curYao + 1) % 6;
					}
					// The year's hexagram and its moving line liuPos = 5 - curYao select the
					// texts, with adviceIndex = 7 × hexagram + line position + 1.
					short liuGong = Calc_GuaData(guaBuf, posInGong, guaAux);
					int liuBase = liuGong * 56 + (posInGong[0] - 1) * 7;
					int liuIndex = liuGong * 8 + posInGong[0] - 1;
					short liuGua = (short) liuIndex;
					if (curAge == age) {
						yunText = yunText + String.format("%s(%s\u5bab)\n", Global.Gua64[liuIndex], Global.XianGua[liuGong]);
					}
					int liuPos = 5 - curYao;
					int liuValue = guaBuf[liuPos] - 48;
					if (liuValue > 2) {
						liuValue -= 2;
					}
					String liuNum;
					if (liuValue == 1) {
						liuNum = "\u4e5d";
					} else {
						liuNum = "\u516d";
					}
					String liuTitle = liuPos != 5 && liuPos != 0 ? String.format("%s%s", liuNum, Global.YaoWeiName[5 - liuPos])
							: String.format("%s%s", Global.YaoWeiName[5 - liuPos], liuNum);
					short yaoOrder = (short) (5 - liuPos);
					liuBase += 6;
					String liuItem = (String) m_adapter.getItem(liuBase - liuPos);
					int liuXPos = liuItem.indexOf("x");
					if (curAge == age) {
						yunText = yunText + "\u25c7" + liuTitle + "\uff1a" + liuItem.substring(0, liuXPos) + "\u3000"
								+ liuItem.substring(liuXPos + 1, liuItem.length()) + "\n\n\u65ad\u66f0\uff1a";
					}
					int adviceIndex = liuGua * 7 + yaoOrder + 1;
					if (curAge == age) {
						yunText = yunText + (String) m_adYun.getItem(adviceIndex);
					}
					// 有大运时附上参评密诀
					if (curAge == age && m_info.tLiuNian[curAge].iDaYun != 100) {
						Calc_CangPingNum(m_info.tLiuNian[curAge].iGanZhi, m_info.tLiuNian[curAge].iDaYun, canpingNum);
						String daYunHeader = yunText + String.format("\n\n(%s%s\u8fd0-%s%s\u5e74)\uff1a\n",
								Global.TianGan[m_info.tLiuNian[curAge].iDaYun % 10],
								Global.DiZhi[m_info.tLiuNian[curAge].iDaYun % 12],
								Global.TianGan[m_info.tLiuNian[curAge].iGanZhi % 10],
								Global.DiZhi[m_info.tLiuNian[curAge].iGanZhi % 12]);
						String daYunText = daYunHeader + LiuNian_CanPingMiJue(canpingNum);
						yunText = daYunText + "\n";
					}
					// Stops at the requested age; earlier years only update guaBuf and curYao.
					if (curAge == age) {
						curYao = nextYao;
						break;
					}
					curAge++;
					curYao = nextYao;
				}
				xianPos++;
				xianPos %= 6;
				result = result + yunText + "\n";
				yunNo = nextYunNo;
			} else {
				yunNo++;
				xianPos++;
				xianPos %= 6;
			}
		}
		// 后天卦六爻行运
		byte houYuan = m_info.houYuan;
		// The later hexagram's six periods follow with the same steps, and yunNo continues from 7.
		int houBase = Calc_GuaData(m_info.houGua, posInGong, guaAux) * 56 + (posInGong[0] - 1) * 7;
		int houPos = houYuan;
		for (int step = 0; step < 6; step++) {
			short startAge = m_info.houAge[houPos];
			char[] houGua = m_info.houGua;
			int yaoPos = 5 - houPos;
			int endAge;
			String yaoName;
			int isYang;
			if (houGua[yaoPos] == '1') {
				endAge = startAge + 8;
				yaoName = "\u4e5d";
				isYang = 1;
			} else {
				endAge = startAge + 5;
				yaoName = "\u516d";
				isYang = 0;
			}
			if (age >= startAge && age <= endAge) {
				int nextYunNo = yunNo + 1;
				String header = String.format("\u7b2c%s\u8fd0\uff0c\u7ba1%d\u5e74(%d\u5c81)\u81f3%d\u5e74(%d\u5c81)\n",
						Global.NumberStr[yunNo], baseYear + startAge, startAge, baseYear + endAge, endAge);
				String withGua = header + String.format("\u3000%s ", Global.Gua64[m_info.houIndex]);
				if (houPos != 0) {
					if (houPos != 1) {
						if (houPos != 2) {
							if (houPos != 3) {
								if (houPos != 4) {
									if (houPos == 5) {
										yaoName = "\u4e0a" + yaoName;
									}
								} else {
									yaoName = yaoName + "\u4e94";
								}
							} else {
								yaoName = yaoName + "\u56db";
							}
						} else {
							yaoName = yaoName + "\u4e09";
						}
					} else {
						yaoName = yaoName + "\u4e8c";
					}
				} else {
					yaoName = "\u521d" + yaoName;
				}
				String withYao = withGua + yaoName;
				// 变动本爻得出之卦
				My_strcpy(guaBuf, m_info.houGua, 6);
				if (guaBuf[yaoPos] == '1') {
					guaBuf[yaoPos] = '2';
				} else {
					guaBuf[yaoPos] = '1';
				}
				short changedGong = Calc_GuaData(guaBuf, posInGong, guaAux);
				int changedIndex = changedGong * 8 + posInGong[0] - 1;
				short changedGua = (short) changedIndex;
				String withChanged = withYao
						+ String.format(" \u53d8\u51fa\uff1a%s(%s\u5bab)\n", Global.Gua64[changedIndex], Global.XianGua[changedGong]);
				int yaoValue = m_info.houGua[yaoPos] - 48;
				if (yaoValue > 2) {
					yaoValue -= 2;
				}
				String yaoNum;
				if (yaoValue == 1) {
					yaoNum = "\u4e5d";
				} else {
					yaoNum = "\u516d";
				}
				String yaoTitle = yaoPos != 5 && yaoPos != 0 ? String.format("%s%s", yaoNum, Global.YaoWeiName[5 - yaoPos])
						: String.format("%s%s", Global.YaoWeiName[5 - yaoPos], yaoNum);
				String item = (String) this.m_adapter.getItem(houBase + 6 - yaoPos);
				int xPos = item.indexOf("x");
				String withYaoText = withChanged + "\u25c7" + yaoTitle + "\uff1a" + item.substring(0, xPos) + "\u3000"
						+ item.substring(xPos + 1, item.length()) + "\n\n\u65ad\u66f0\uff1a";
				String yunText = withYaoText + (String) m_adYun.getItem(changedGua * 7) + "\n\n";
				My_strcpy(guaBuf, m_info.houGua, 6);
				// 逐年推算流年卦，直到所求的岁数
				int curAge = startAge;
				int nextYao;
				// Same year walk as above, with the end test at the top of the loop.
				while (true) {
					if (curAge > endAge) {
						nextYao = curYao;
						break;
					}
					int year = baseYear + curAge;
					int ganZhi = (year + 897 + 6000) % 60;
					if (curAge == age) {
						yunText = yunText + String.format("\u3010%d\u5c81\u6d41\u5e74\uff0c%d\u5e74%s%s\u3011",
								curAge, year, Global.TianGan[ganZhi % 10],
								Global.DiZhi[ganZhi % 12]);
					}
					if (isYang != 0) {
						int newYao;
						if (ganZhi % 2 == 1) {
							if (curAge != startAge) {
								if (curAge == startAge + 1) {
									newYao = (houPos + 3) % 6;
									int flipPos = 5 - newYao;
									if (guaBuf[flipPos] == '1') {
										guaBuf[flipPos] = '2';
									} else {
										guaBuf[flipPos] = '1';
									}
									nextYao = curYao;
									curYao = newYao;
								} else if (curAge == startAge + 2) {
									if (guaBuf[yaoPos] == '1') {
										guaBuf[yaoPos] = '2';
									} else {
										guaBuf[yaoPos] = '1';
									}
									nextYao = (houPos + 1) % 6;
									curYao = houPos;
								} else {
									int flipPos = 5 - curYao;
									if (guaBuf[flipPos] == '1') {
										guaBuf[flipPos] = '2';
									} else {
										guaBuf[flipPos] = '1';
									}
									nextYao = (curYao + 1) % 6;
								}
							} else {
								nextYao = curYao;
								curYao = houPos;
							}
						} else if (curAge != startAge) {
							if (curAge == startAge + 1) {
								newYao = (houPos + 3) % 6;
								int flipPos = 5 - newYao;
								if (guaBuf[flipPos] == '1') {
									guaBuf[flipPos] = '2';
								} else {
									guaBuf[flipPos] = '1';
								}
								nextYao = curYao;
								curYao = newYao;
							} else if (curAge == startAge + 2) {
								if (guaBuf[yaoPos] == '1') {
									guaBuf[yaoPos] = '2';
								} else {
									guaBuf[yaoPos] = '1';
								}
								nextYao = (houPos + 1) % 6;
								curYao = houPos;
							} else {
								int flipPos = 5 - curYao;
								if (guaBuf[flipPos] == '1') {
									guaBuf[flipPos] = '2';
								} else {
									guaBuf[flipPos] = '1';
								}
								nextYao = (curYao + 1) % 6;
							}
						} else {
							if (guaBuf[yaoPos] == '1') {
								guaBuf[yaoPos] = '2';
							} else {
								guaBuf[yaoPos] = '1';
							}
							nextYao = curYao;
							curYao = houPos;
						}
					} else {
						if (curAge == startAge) {
							curYao = houPos;
						}
						int flipPos = 5 - curYao;
						if (guaBuf[flipPos] == '1') {
							guaBuf[flipPos] = '2';
						} else {
							guaBuf[flipPos] = '1';
						}
						nextYao = (curYao + 1) % 6;
					}
					short liuGong = Calc_GuaData(guaBuf, posInGong, guaAux);
					int liuBase = liuGong * 56 + (posInGong[0] - 1) * 7;
					int liuIndex = liuGong * 8 + posInGong[0] - 1;
					short liuGua = (short) liuIndex;
					if (curAge == age) {
						yunText = yunText + String.format("%s(%s\u5bab)\n", Global.Gua64[liuIndex], Global.XianGua[liuGong]);
					}
					int liuPos = 5 - curYao;
					int liuValue = guaBuf[liuPos] - 48;
					if (liuValue > 2) {
						liuValue -= 2;
					}
					String liuNum;
					if (liuValue == 1) {
						liuNum = "\u4e5d";
					} else {
						liuNum = "\u516d";
					}
					String liuTitle = liuPos != 5 && liuPos != 0 ? String.format("%s%s", liuNum, Global.YaoWeiName[5 - liuPos])
							: String.format("%s%s", Global.YaoWeiName[5 - liuPos], liuNum);
					short yaoOrder = (short) (5 - liuPos);
					liuBase += 6;
					String liuItem = (String) m_adapter.getItem(liuBase - liuPos);
					int liuXPos = liuItem.indexOf("x");
					if (curAge == age) {
						yunText = yunText + "\u25c7" + liuTitle + "\uff1a" + liuItem.substring(0, liuXPos) + "\u3000"
								+ liuItem.substring(liuXPos + 1, liuItem.length()) + "\n\n\u65ad\u66f0\uff1a";
					}
					int adviceIndex = liuGua * 7 + yaoOrder + 1;
					if (curAge == age) {
						yunText = yunText + (String) m_adYun.getItem(adviceIndex);
					}
					// 有大运时附上参评密诀
					if (curAge == age && m_info.tLiuNian[curAge].iDaYun != 100) {
						Calc_CangPingNum(m_info.tLiuNian[curAge].iGanZhi, m_info.tLiuNian[curAge].iDaYun, canpingNum);
						String daYunHeader = yunText + String.format("\n\n(%s%s\u8fd0-%s%s\u5e74)\uff1a\n",
								Global.TianGan[m_info.tLiuNian[curAge].iDaYun % 10],
								Global.DiZhi[m_info.tLiuNian[curAge].iDaYun % 12],
								Global.TianGan[m_info.tLiuNian[curAge].iGanZhi % 10],
								Global.DiZhi[m_info.tLiuNian[curAge].iGanZhi % 12]);
						String daYunText = daYunHeader + LiuNian_CanPingMiJue(canpingNum);
						yunText = daYunText + "\n";
					}
					if (curAge == age) {
						break;
					}
					curAge++;
					curYao = nextYao;
				}
				houPos++;
				houPos %= 6;
				result = result + yunText + "\n";
				curYao = nextYao;
				yunNo = nextYunNo;
			} else {
				yunNo++;
				houPos++;
				houPos %= 6;
			}
		}
		return result;
	}


    /**
     * Fills tDaYun[1..12] with each period's start and end age, year, changed hexagram and key
     * line. It also fills tLiuNian for every age: year, cycle index, luck-period pillar, year
     * hexagram and moving line. Periods 1 to 6 come from xianGua starting at xianYuan, and 7 to 12
     * from houGua starting at houYuan.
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
        // Luck-period pillars step forward or back from the month pillar, using the direction rule
        // from GetGz.
        if (this.m_input.sex && (this.m_info.Gz[0] % 2) == 1 || !this.m_input.sex && (this.m_info.Gz[0] % 2) == 0) {
            iDeltaDaYunDiZhi = 1;
        } else {
            iDeltaDaYunDiZhi = -1;
        }
        for (i = 1; i <= 12; i++) {
            // Adding 60 keeps backward steps non-negative: a month pillar of 0 stepping back gives
            // 59, 58 and so on.
            iDaYunDiZhi[i - 1] = (this.m_info.Gz[1] + i * iDeltaDaYunDiZhi + 60) % 60;
        }

        // pos: moving line of the current period; yaoPos: moving line of the current year,
        // carried over from one period to the next
        int pos = this.m_info.xianYuan;
        int yaoPos = 0;
        iYearLa = this.m_iGong[0];

        // Same year-of-pillar adjustment as in CalHeLuoInfo, less one, so iYearLa + age is the
        // calendar year.
        iYearLa = (short)(((iYearLa + 897 + 6000) % 60 == this.m_info.Gz[0]) ? iYearLa : iYearLa - 1);
        iYearLa--;

        Calc_GuaData(this.m_info.xianGua, iKey1, iKey2);
        int iGuaGong = (int)iKey1[0];
        int iGua = (int)iKey2[0];
        int iDongYao;
        for (i = 1, j = 0; i <= 6; i++) {
        	int liuNianStartAge = (int)this.m_info.xianAge[pos];
        	int liuNianEndAge;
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
            // A period's iGanZhi holds its number 1 to 12, not a cycle index.
            this.m_info.tDaYun[i].iGanZhi = (byte)i;
            this.m_info.tDaYun[i].bDong = bDong;
            this.m_info.tDaYun[i].iDong = (byte)pos;
            My_strcpy(szGua, this.m_info.xianGua, 6);
            if (szGua[5 - pos] == '1') {
                szGua[5 - pos] = '2';
            }
            else {
                szGua[5 - pos] = '1';
            }
            iGuaGong = Calc_GuaData(szGua, iKey1, iKey2);
            this.m_info.tDaYun[i].iGuaGong = (byte)iGuaGong;
            iGua = (iGuaGong * 8 + iKey1[0] - 1);
            this.m_info.tDaYun[i].iGua = (byte)iGua;
            My_strcpy(szGua, this.m_info.xianGua, 6);
            for (j = liuNianStartAge; j <= liuNianEndAge; j++) {
            	int liuNianYear = iYearLa + j;
            	int liuNianGanZhi = (liuNianYear + 897 + 6000) % 60;

            	this.m_info.tLiuNian[j].iAge = (byte)j;
            	this.m_info.tLiuNian[j].iYear = (short)liuNianYear;
            	this.m_info.tLiuNian[j].iGanZhi = (byte)liuNianGanZhi;
                // Before daYunAge a year has no luck period and gets 100. After it, each ten years
                // move to the next pillar: daYunAge 3 and age 14 give index (14 - 3) / 10 = 1.
                if (j < this.m_info.baZi.daYunAge) {
                    this.m_info.tLiuNian[j].iDaYun = 100;
                }
                else {
                    this.m_info.tLiuNian[j].iDaYun = (byte)iDaYunDiZhi[(j - this.m_info.baZi.daYunAge) / 10];
                }
                int nextYaoPos;
                // Same rules as MakeYunText. A '2' period flips its own line first and each next
                // line after. A '1' period applies the first-year parity rule, then the line three
                // on, then its own line, then runs on.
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
                	// Only the first year depends on the parity; both branches treat the later
                	// years alike.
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
                // iDong records the line position shown for the year, and bDong whether that line
                // now reads '1' (or '3').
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

        // The later hexagram fills tDaYun[7..12] with the same steps, its ages continuing after
        // the prior ones.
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
            	int liuNianGanZhi = (liuNianYear + 897 + 6000) % 60;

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
     * Checks a solar date and converts it to lunar into nongLi. bJieQi[0] receives Gong_Nong's
     * flag, which Run_LiuNian stores as the leap-month flag. Unlike DateConvert, the hour-23 move
     * happens whatever zishi says.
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
     * Computes m_liuInfo.Gz for the flow date with the same formulas as GetGz but without the
     * zishi options. Hour 23 always moves the day pillar, and the hour pillar gets no extra shift.
     * It also keeps the Julian days of the current term and of the next mid-term in dJieQi and
     * dZhongQi.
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
        if (g_dJulian < jd_) {
            i--;
        }
        this.m_liuInfo.Gz[0] = (short)((i + 897 + 6000) % 60);

        i = this.m_yiConn.GetYue_SanJieQi(this.m_liuInfo.gDate, sanJieQi);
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
        iZhi = (3 + i) % 12;

        temp = this.m_yiConn.EncGanZhi((short)iGan, (short)iZhi);
        
        this.m_liuInfo.Gz[1] = (short)temp;
        this.m_liuInfo.dJieQi = this.m_yiConn.Cal2Julian(sanJieQi[0]);
        this.m_liuInfo.dZhongQi = this.m_yiConn.Cal2Julian(sanJieQi[1]);
        this.m_liuInfo.Gz[2] = (short)this.m_yiConn.GetRiZhu(this.m_liuInfo.gDate);
        if (this.m_liuInfo.gDate[3] == 23) {
            this.m_liuInfo.Gz[2]++;
            this.m_liuInfo.Gz[2] = (short)(this.m_liuInfo.Gz[2] % 60);
        }
        // The day stem is folded to 1–5 before computing 2 × day - 1, with 0 counted as 5; a stem
        // of 7 gives 2 and then 3.
        int day = this.m_liuInfo.Gz[2] % 10;
        if (day == 0) {
            day = 5;
        }
        else if (day > 5) {
            day = day - 5;
        }
        y = this.m_liuInfo.gDate[3];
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
     * Rebuilds the '1'/'2' line string of hexagram k from its name in Global.Gua64. A name at a
     * multiple of 8 repeats its last character; the others use their first two. Each character is
     * matched to one of eight trigram names and expanded by Global.G_MakeGua, with the first
     * filling indexes 0 to 2. szOut needs seven slots.
     */
    private void GuaInd_Binary(int k, char[] szOut) {
        String szName[] = {
            "天", "泽", "火", "雷",
            "风", "水", "山", "地"
        };

        char szTemp[] = new char[4];
        String szGua = Global.Gua64[k];
        String p;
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

	/* 流年相关函数 */
	// 起流运卦
	private void Calc_LiuGua() {
		// Derives the month, day and hour hexagrams of the flow date from the year hexagram in
		// tLiuNian[iAge], each with a moving line, into m_liuInfo slots 0, 1 and 2. Each step
		// moves a line index, flips that line, and re-reads palace and position with Calc_GuaData.
		// GuaInd_Binary turns a stored index back into lines.
		int iLunNo;
		int iYaoNo;
		int itemp;
		byte[] iGuaAll = new byte[13];
		byte[] iDongAll = new byte[13];
		byte[] iGuaGongAll = new byte[13];
		char[] sGua = new char[7];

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
		// Month 1 starts from the year hexagram with the line after the year's moving line
		// flipped.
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
		// Month slot from the month branch: branch 3 gives 1, branch 1 gives 11, and branch 2
		// gives 12.
		iLunNo = m_liuInfo.Gz[1] % 12 - 2;
		if (iLunNo < 1)
			iLunNo += 12;
		m_liuInfo.iGua[0] = iGuaAll[iLunNo];
		m_liuInfo.iDong[0] = iDongAll[iLunNo];
		m_liuInfo.iGuaGong[0] = iGuaGongAll[iLunNo];

		// 求流日
		if (m_set.iRiGuaCalc == 0) {
			// iRiGuaCalc 0 counts fractional days from the exact time of the current term.
			gj = m_yiConn.Cal2Julian(m_liuInfo.gDate);
			fLiuStart = m_liuInfo.dJieQi;
			fRiGua = gj - fLiuStart;
		} else {
			m_yiConn.Julian2Cal(m_liuInfo.dJieQi, sDate);
			// Otherwise both ends sit at noon: sDate keeps its 12:00 when the flow date's year,
			// month and day are copied in, so the difference is whole days. The extra 10 seconds
			// keep the cast below from losing a day.
			sDate[3] = 12;
			sDate[4] = 0;
			fLiuStart = m_yiConn.Cal2Julian(sDate);
			for (iYaoNo = 0; iYaoNo < 3; iYaoNo++) {
				sDate[iYaoNo] = m_liuInfo.gDate[iYaoNo];
			}

			fRiGua = m_yiConn.Cal2Julian(sDate) - fLiuStart
					+ (10.0 / 86400);
		}
		itemp = (int) fRiGua;
		// iRiGua 0 flips one line of the month hexagram, (month line + days / 6) % 6, and records
		// days % 6 as the line. After 14 days it flips month line + 2 and records 2.
		if (m_set.iRiGua == 0) {
			GuaInd_Binary(m_liuInfo.iGua[0], sGua);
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
			// iShiGua 0: the hour branch (0 read as 12) gives direction and count. Branches 1 to 6
			// step forward and 7 to 12 backward, 1 to 6 times; branch 9 steps back three lines
			// from the day line, flipping each.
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
			// Otherwise the hour hexagram comes from a twelve-slot sequence built from the day
			// hexagram the same way as the months, indexed by the hour branch with 0 read as 12.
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
	 * Sets up the flow chart for a solar date after Run. It checks that the date is not before the
	 * start, converts it to lunar, computes its pillars and age, and fills the finer hexagrams. It
	 * then hands m_liuInfo to m_xianLiu. It returns false with g_sErr set on any failed check.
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

		// Compared with m_fStartDate, the unadjusted start.
		if (gj < m_fStartDate) {
			g_sErr = "流年时间必须在出生时间后面！";
			return false;
		}

		if (!GongLi_NongLi(sDate, m_liuInfo.nDate, nl))
			return false;

		m_liuInfo.nlRun = nl[0]; // 农历闰月
		m_fLiuDate = gj;

		// 黄历
		GetGz_LiuPan();

		// 求流年年份：年干支未到则算上一年
		i = m_liuInfo.gDate[0];
		// The flow year is the year of its pillar, and the age counts the start year as 1, so the
		// following year is age 2.
		if ((i + 897 + 60 * 100) % 60 != m_liuInfo.Gz[0])
			i -= 1;

		m_liuInfo.iYear = (short) i;
		m_liuInfo.iAge = (short) (m_liuInfo.iYear - m_info.iStartYear + 1);
		// An entry of age 0 means no period covers this age.
		if (m_info.tLiuNian[m_liuInfo.iAge].iAge == 0) {
			g_sErr = "河洛卦行运：不存在这个流年！";
			return false;
		}

		// g_iPanPage 1 makes Draw_PanShi draw m_xianLiu's page, and g_iPan 1 adds the flow block
		// whenever page 0 is drawn.
		g_iPanPage = 1;

		// 流年
		Calc_LiuGua();

		m_xianLiu.PutLiuInfo(m_liuInfo);
		m_xianLiu.Calc_LiuNianGua();
		m_xianLiu.Pai_LiuNianGua();
		m_xianLiu.Set_LiuPan_Date(sDate);
		g_iPan = 1; // 流年已排，河洛盘下方显示流年卦

		return true;
	}

	/**
	 * Formats the flow result as text: date, weekday and age; then the period, year, month, day
	 * and hour hexagrams with moving line and palace; then the flow pillars, lunar date and the
	 * two term times. It reads what Run_LiuNian stored.
	 */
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
		// Finds the period holding the age; iDaYun stays 0, reading tDaYun[0], when none does.
		for (iYunNo = 1; iYunNo <= 12; iYunNo++) {
			if (iAge < m_info.tDaYun[iYunNo].iAge
					|| iAge > m_info.tDaYun[iYunNo].iAgeEnd)
				continue;
			iDaYun = iYunNo;
			break;
		}

		nDate[0] = m_liuInfo.gDate[0];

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
			// Short names get a full-width space in front so the columns line up.
			if (sTemp.length() < 4)
				sTemp = "　" + sTemp;

			sOut += String.format("%s：%s ", sLabel, sTemp);

			GuaInd_Binary(iGuaInd, sGua);
			// The moving line position becomes character index 5 - iDong; '3' and '4' read as '1'
			// and '2'.
			i1 = (short) (5 - iDong);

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
		// iDong is reused as the term index: branch 2 gives 0, and the index after it names
		// dZhongQi.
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
		// Draws the current page into the off-screen buffer, then copies its top part onto
		// scCanvas below the menu bar. The passed canvas only receives the copy; all drawing goes
		// to m_scCanvas, which Run creates.
		Canvas mCanvas;
		Paint mPaint;

		ReadSet();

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

    /**
     * Draws the chart page: clears the buffer, writes the date and name lines, draws four pillar
     * columns with numbers, stems, branches, number pairs and naYin, then hands the next row to
     * Draw_PaiGua.
     */
    private void DrawHeLuoPan(Canvas canvas, Paint paint, int iPanW, int iPanH) {
        int j;
        Rect rc = new Rect();
        ReadSet();
        paint.setColor(Global.BkColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(m_scRect, paint);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(m_fontSize);
        paint.setColor(Color.BLACK);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.bottom - fm.top;
        paint.measureText("国");
        paint.getTextBounds("国", 0, "国".length(), rc);
        // LH is the extra gap Draw_PaiGua puts between rows. With a flow chart shown it is half a
        // glyph height instead of 0.9, packing the rows above the block drawn under the hexagrams.
        if (g_iPan == 0) {
            LH = (int) (rc.height() * 0.9d);
        } else {
            LH = rc.height() / 2;
        }
        String id = String.format("%s月", m_yiConn.NumToHz(m_iNong[1]));
        if (m_iNong[1] == 1) {
            id = "正月";
        }
        if (m_input.nlrun) {
            id = "闰" + id;
        }
        String day = String.format("%s", m_yiConn.NumToHz(m_iNong[2]));
        id = id + (m_iNong[2] <= 10 ? "初" + day : day);
        int iYear;

        String ls;
        if (m_set.iDate == 0) {
            iYear = m_iGong[0];
            if (iYear <= 0) {
                j = iYear - 1;
            } else {
                j = iYear;
            }
            ls = String.format("%d-%d-%d %d:%d　%s　%s(北京时间)", j, m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4], Global.MyWeek[m_yiConn.GetWeek(m_iGong)], id);
            // Each text baseline is placed at the running y plus the text's bound height.
            paint.getTextBounds(ls, 0, ls.length(), rc);
            j = rc.height();
            canvas.drawText(ls, 3.0f, j, paint);
        } else {
            iYear = m_iGong[0];
            if (iYear <= 0) {
                j = iYear - 1;
            } else {
                j = iYear;
            }
            ls = String.format("%d-%d-%d %d:%d　%s　%s", j, m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4], Global.MyWeek[m_yiConn.GetWeek(m_iGong)], id);
            if (m_set.iDate == 1) {
                ls = ls + "(真太阳时)";
            } else {
                ls = ls + "(地方时)";
            }
            paint.getTextBounds(ls, 0, ls.length(), rc);
            j = rc.height();
            canvas.drawText(ls, 3.0f, j, paint);
        }
        if (m_input.sex) {
            id = "乾造：";
        } else {
            id = "坤造：";
        }
        j += rc.height();
        canvas.drawText(id + String.format("%s，%s", String.valueOf(m_input.name).trim(), String.valueOf(m_input.diname).trim()), 3.0f, j, paint);
        // Four equal columns; each string is centred by its measured width.
        int colWid = iPanW / 4;
        rc.left = 0;
        rc.top = j;
        paint.setColor(Color.BLACK);
        int col = 0;
        while (col < 4) {
            String ch = chNumber[TianShu[m_info.Gz[col] % 10]];
            canvas.drawText(ch, rc.left + (colWid - paint.measureText(ch)) / 2.0f, rc.top + height, paint);
            rc.left += colWid;
            col++;
        }
        j = rc.top + (int) height;
        rc.left = 0;
        rc.top = j;
        paint.setColor(Color.RED);
        paint.setFakeBoldText(true);
        col = 0;
        while (col < 4) {
            String ch = Global.TianGan[m_info.Gz[col] % 10];
            canvas.drawText(ch, (int) (rc.left + (colWid - paint.measureText(ch)) / 2.0f), rc.top + height, paint);
            ch = Global.DiZhi[m_info.Gz[col] % 12];
            canvas.drawText(ch, rc.left + (colWid - paint.measureText(ch)) / 2.0f, rc.top + height + height, paint);
            rc.left += colWid;
            col++;
        }
        paint.setFakeBoldText(false);
        j = rc.top + (int) (height + height);
        rc.left = 0;
        rc.top = j;
        col = 0;
        while (col < 4) {
            int j8 = m_info.Gz[col] % 12;
            String ch = String.format("%s、%s", chNumber[DiShu[j8][0]], chNumber[DiShu[j8][1]]);
            j = (int) (rc.left + (colWid - paint.measureText(ch)) / 2.0f);
            paint.setColor(Color.BLACK);
            canvas.drawText(ch, j, rc.top + height, paint);
            j8 = m_info.Gz[col];
            if (j8 % 2 == 1) {
                j8 = (j8 + 1) % 60;
            }
            ch = String.format("%s", Global.NaYin[j8 / 2]);
            paint.setColor(Color.rgb(0, 128, 0));
            canvas.drawText(ch, rc.left + (colWid - paint.measureText(ch)) / 2.0f, rc.top + height + height, paint);
            rc.left += colWid;
            col++;
        }
        // This is the y just below the two text rows. Draw_PaiGua takes it as its starting row.
        j = rc.top + (int) (height + height);
        Draw_PaiGua(canvas, paint, j);
    }


    /**
     * Draws both hexagrams as rows of six lines, top line first. Each row shows the six-spirit
     * label, a fu shen when present, the line bar, and the line's relation, stem, branch, phase,
     * shi or ying mark, key-line mark and age span. It also stores the six-spirit and relation
     * indexes in m_info.gua, and leaves m_iBenBottom at the last row.
     */
    private void Draw_PaiGua(Canvas canvas, Paint paint, int iRow) {
        int ageEnd;
        int j;
        int j2;
        int[][] iPos = {{-1, -1}, {-1, -1}};
        int iPos_ch = 0;
        Rect rc = new Rect();
        Rect _r = new Rect();
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(m_fontSize);
        paint.setColor(Color.BLACK);
        paint.getTextBounds("国", 0, "国".length(), rc);
        float fw = rc.width();
        float fh = rc.height();
        float fBarH = 0.4f * fh;
        // Starting six-spirit index from the day stem: stems 1 and 2 give 0, 3 and 4 give 1, 5
        // gives 2, 6 gives 3, 7 and 8 give 4, and 9 and 0 give 5. Each later row takes the next
        // lower index, wrapping from 0 to 5.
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
        for (j2 = 0; j2 < 2; j2++) {
            for (int j3 = 0; j3 < 2; j3++) {
                iPos[j2][j3] = m_info.gua.fuShen[j2][j3];
            }
        }
        // Rows are spaced by each text's bound height plus LH.
        j2 = iRow + 2;
        int i2 = (m_info.gua.gua[0].index * 8) + m_info.gua.gua[0].gIndex;
        String id = String.format("先天:%s", Global.Gua64[i2 - 1]);
        id = id + String.format("(%s", Global.XianGua[m_info.gua.gua[0].index]);
        if (m_info.gua.gua[0].gIndex == 7) {
            id = id + "-游)";
        } else if (m_info.gua.gua[0].gIndex == 8) {
            id = id + "-归)";
        } else {
            id = id + ")";
        }
        id = id + String.format(" 正:%s　反:%s", Global.Gua64[m_info.xianZheng], Global.Gua64[m_info.xianFan]);
        paint.setColor(Color.rgb(128, 0, 0));
        paint.getTextBounds(id, 0, id.length(), rc);
        iRow = j2 + rc.height();
        iRow += LH;
        paint.setFakeBoldText(true);
        canvas.drawText(id, 2.0f, iRow, paint);
        paint.setFakeBoldText(false);
        iRow += 2;
        paint.setColor(Color.BLUE);
        for (i2 = 1; i2 <= 6; i2++) {
            String ks;
            if (m_set.naGan) {
                ks = String.format("%s", Global.LiuShenJ[j]);
            } else {
                ks = String.format("%s", Global.LiuShen[j]);
            }
            // liuShen and zYao[1] are written only here in this class, so they hold values only
            // after the chart has been drawn.
            m_info.gua.liuShen[6 - i2] = (byte) j;
            j--;
            if (j < 0) {
                j = 5;
            }
            j2 = 1;
            String one;
            // A row with a fu shen shows its relation, its stem (two higher in the upper half of
            // palace 0 or 7) and its branch. The bar then starts five glyph widths in. Otherwise
            // it starts five widths in, or four without stems, when the hexagram has any fu shen,
            // and two when it has none.
            if (iPos[0][0] == i2 || iPos[1][0] == i2) {
                if (i2 == iPos[0][0]) {
                    j2 = 0;
                }
                int fj = (Global.DiZhiwx[iPos[j2][1]] / 2) - m_info.gua.gua[0].wXing;
                if (fj < 0) {
                    fj += 5;
                }
                // 安干法
                byte gan = NaGan[m_info.gua.gua[0].index];
                if ((m_info.gua.gua[0].index == 0 || m_info.gua.gua[0].index == 7) && i2 > 3) {
                    gan = (byte) ((gan + 2) % 10);
                }

                one = ks + String.format("%s", Global.LiuQinJ[fj]);
                if (m_set.naGan) {
                    one = one + Global.TianGan[gan];
                }

                one = one + String.format("%s", Global.DiZhi[iPos[j2][1]]);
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
            canvas.drawText(one, 2.0f, iRow, paint);
            j2 = (int) (j2 * fw) + 2;
            // The bar is 1.5 glyphs wide and 0.4 glyph high, centred on the text row. Characters
            // '1' and '3' draw one solid bar; others draw two third-wide pieces with a gap
            // between.
            iPos_ch = m_info.xianGua[i2 - 1] - 48;
            rc.left = j2;
            rc.right = (int) (rc.left + 1.5d * fw);
            rc.top = iRow - ((int) fh);
            rc.bottom = rc.top + ((int) fh);
            paint.setColor(Color.BLACK);
            if (!(iPos_ch == 1 || iPos_ch == 3)) {
                _r.left = rc.left;
                _r.top = (int) (rc.top + (rc.height() - fBarH) / 2.0f);
                _r.right = rc.left + (rc.width() / 3);
                _r.bottom = (int) (_r.top + fBarH);
                canvas.drawRect(_r, paint);
                _r.left = (int) (rc.left + 0.67d * rc.width());
                _r.right = _r.left + (rc.width() / 3);
                canvas.drawRect(_r, paint);
            } else {
                _r.left = rc.left;
                _r.top = (int) (rc.top + (rc.height() - fBarH) / 2.0f);
                _r.right = rc.right;
                _r.bottom = (int) (_r.top + fBarH);
                canvas.drawRect(_r, paint);
            }
            j2 = (int) (j2 + 1.8d * fw);
            paint.setColor(Color.BLUE);
            // Relation = (phase of the line's branch - palace phase) mod 5, giving 0–4, the index
            // into the relation names.
            int lq = m_info.gua.zYao[0][6 - i2];
            lq = (Global.DiZhiwx[lq] / 2) - m_info.gua.gua[0].wXing;
            if (lq < 0) {
                lq += 5;
            }
            m_info.gua.zYao[1][6 - i2] = (byte) lq;
            if (m_set.naGan) {
                one = String.format("%s", Global.LiuQinJ[lq]);
            } else {
                one = String.format("%s", Global.LiuQin[lq]);
            }
            if (m_set.naGan) {
                one = one + Global.TianGan[m_info.gua.zYao[2][6 - i2]];
            }
            one = one + String.format("%s%s ", Global.DiZhi[m_info.gua.zYao[0][6 - i2]], Global.WuXingJ[Global.DiZhiwx[m_info.gua.zYao[0][6 - i2]] / 2]);
            ks = "";
            // shi and ying are line positions, and row i2 shows position 6 - i2.
            if (i2 == 6 - m_info.gua.gua[0].shi) {
                ks = "世";
            } else if (i2 == 6 - m_info.gua.gua[0].ying) {
                ks = "应";
            }
            if (ks.length() > 0) {
                one = one + String.format("%s　", ks);
            } else {
                one = one + "　　";
            }
            if (m_info.xianYuan == 6 - i2) {
                one = one + "元　";
            } else {
                one = one + "　　";
            }
            int age = m_info.xianAge[6 - i2];
            if (m_info.xianGua[i2 - 1] == '1') {
                ageEnd = age + 8;
            } else {
                ageEnd = age + 5;
            }
            // Ages below 10 get a leading 0, so a span reads like 01--09.
            if (age < 10) {
                one = one + String.format("0%d--", age);
            } else {
                one = one + String.format("%d--", age);
            }
            if (ageEnd < 10) {
                one = one + String.format("0%d岁", ageEnd);
            } else {
                one = one + String.format("%d岁", ageEnd);
            }
            canvas.drawText(one, j2, iRow, paint);
        }
        // The later hexagram's fu shen are computed again here with the same search as in
        // MakeGuaText.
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
                int step = 1;

                if (!(iPos_ch == 0 || iPos_ch == 3 || iPos_ch == 5 || iPos_ch == 6)) {
                    step = -1;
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
                    zhi = (zhi + (step * 2)) % 12;
                    if (zhi < 0) {
                        zhi += 12;
                    }
                }
            }
            j++;
        }
        // 后天卦
        i2 = (m_info.gua.gua[2].index * 8) + m_info.gua.gua[2].gIndex;
        id = String.format("后天:%s", Global.Gua64[i2 - 1]);
        id = id + String.format("(%s", Global.XianGua[m_info.gua.gua[2].index]);
        if (m_info.gua.gua[2].gIndex == 7) {
            id = id + "-游)";
        } else if (m_info.gua.gua[2].gIndex == 8) {
            id = id + "-归)";
        } else {
            id = id + ")";
        }
        id = id + String.format(" 正:%s　反:%s", Global.Gua64[m_info.houZheng], Global.Gua64[m_info.houFan]);
        paint.setColor(Color.rgb(128, 0, 0));
        paint.getTextBounds(id, 0, id.length(), rc);
        iRow += rc.height();
        iRow += LH;
        paint.setFakeBoldText(true);
        canvas.drawText(id, 2.0f, iRow, paint);
        paint.setFakeBoldText(false);
        iRow += 2;
        paint.setColor(Color.BLUE);
        for (i2 = 1; i2 <= 6; i2++) {
            byte gan;
            String ks;
            // The six-spirit labels repeat those just stored for the prior hexagram, row by row.
            j = m_info.gua.liuShen[6 - i2];
            if (m_set.naGan) {
                ks = String.format("%s", Global.LiuShenJ[j]);
            } else {
                ks = String.format("%s", Global.LiuShen[j]);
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
                gan = NaGan[m_info.gua.gua[2].index];
                if ((m_info.gua.gua[2].index == 0 || m_info.gua.gua[2].index == 7) && i2 > 3) {
                    gan = (byte) ((gan + 2) % 10);
                }
                one = ks + String.format("%s", Global.LiuQinJ[j]);
                if (m_set.naGan) {
                    one = one + Global.TianGan[gan];
                }
                one = one + String.format("%s", Global.DiZhi[iPos[j2][1]]);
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
            canvas.drawText(one, 2.0f, iRow, paint);
            j2 = (int) (j2 * fw) + 2;
            iPos_ch = m_info.houGua[i2 - 1] - 48;
            rc.left = j2;
            rc.right = (int) (rc.left + 1.5d * fw);
            rc.top = iRow - ((int) fh);
            rc.bottom = rc.top + ((int) fh);
            paint.setColor(Color.BLACK);
            if (!(iPos_ch == 1 || iPos_ch == 3)) {
                _r.left = rc.left;
                _r.top = (int) (rc.top + (rc.height() - fBarH) / 2.0f);
                _r.right = rc.left + (rc.width() / 3);
                _r.bottom = (int) (_r.top + fBarH);
                canvas.drawRect(_r, paint);
                _r.left = (int) (rc.left + 0.67d * rc.width());
                _r.right = _r.left + (rc.width() / 3);
                canvas.drawRect(_r, paint);
            } else {
                _r.left = rc.left;
                _r.top = (int) (rc.top + (rc.height() - fBarH) / 2.0f);
                _r.right = rc.right;
                _r.bottom = (int) (_r.top + fBarH);
                canvas.drawRect(_r, paint);
            }
            j2 = (int) (j2 + 1.8d * fw);
            paint.setColor(Color.BLUE);
            j = m_info.gua.bYao[0][6 - i2];
            j = (Global.DiZhiwx[j] / 2) - m_info.gua.gua[2].wXing;
            if (j < 0) {
                j += 5;
            }
            m_info.gua.bYao[1][6 - i2] = (byte) j;
            if (m_set.naGan) {
                one = String.format("%s", Global.LiuQinJ[j]);
            } else {
                one = String.format("%s", Global.LiuQin[j]);
            }
            if (m_set.naGan) {
                one = one + Global.TianGan[m_info.gua.bYao[2][6 - i2]];
            }
            one = one + String.format("%s%s ", Global.DiZhi[m_info.gua.bYao[0][6 - i2]], Global.WuXingJ[Global.DiZhiwx[m_info.gua.bYao[0][6 - i2]] / 2]);
            ks = "";
            if (i2 == 6 - m_info.gua.gua[2].shi) {
                ks = "世";
            } else if (i2 == 6 - m_info.gua.gua[2].ying) {
                ks = "应";
            }
            if (ks.length() > 0) {
                one = one + String.format("%s　", ks);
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
                ageEnd = j + 8;
            } else {
                ageEnd = j + 5;
            }
            if (j < 10) {
                one = one + String.format("0%d--", j);
            } else {
                one = one + String.format("%d--", j);
            }
            if (ageEnd < 10) {
                one = one + String.format("0%d岁", ageEnd);
            } else {
                one = one + String.format("%d岁", ageEnd);
            }
            canvas.drawText(one, j2, iRow, paint);
        }
        // Bottom of the last row; Draw_LiuNianGuaInfo starts its block below it.
        m_iBenBottom = iRow;
    }


	/**
	 * Computes a full chart for input. Each step reads what the step before stored, so the order
	 * must stay as written. It returns false only when DateConvert fails, with g_sErr set.
	 */
	public boolean Run(TMlInfo input) {
		m_input.CopyData(input);
		ReadSet();
		if(!DateConvert()) return false;
		// Both page flags are reset, so the next draw shows the chart without a flow block.
		g_iPanPage = g_iPan = 0;
		m_info.fStartDate = m_fStartDate; //传递给盘式上显示
		GetGz();

		CalHeLuoInfo();
		Calc_XingYunData();
		// The day and hour pillars give iCangNum, which Link_CangPingMiJue reads inside
		// LinkHeLuoPan.
		Calc_CangPingNum(m_info.Gz[2], m_info.Gz[3], m_info.iCangNum);
		LinkHeLuoPan();

		m_xianLiu.PutInfo(m_info);
		m_xianLiu.Run();

		// m_scrWid and m_scrHei must be set before this point.
		m_scRect.left	= 0;
		m_scRect.right   = m_scrWid;
		m_scRect.top	 = 0;
		m_scRect.bottom = m_scrHei;

		// The bitmap is made on the first call only; later calls draw into the same one.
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
		// Draws the flow block under the hexagrams, one glyph height below m_iBenBottom: date
		// line, flow pillars, the five hexagrams two per row, then the two term times. It sets
		// g_rcDate's top below its last line.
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

		myPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		myPaint.setTextSize(m_fontSize);
		myPaint.setColor(Color.BLACK);
		myPaint.getTextBounds("国", 0, 1, rtSt);
		stWid = rtSt.width();
		stHei = rtSt.height();
		cyHei = stHei / 4;

		age = m_liuInfo.iAge;
		dy	  = 0;

		// Finds the period holding the flow age; dy stays 0 when none does.
		for (int i = 1; i <= 12; i++)
			if (age >= m_info.tDaYun[i].iAge && age <= m_info.tDaYun[i].iAgeEnd ) { dy = i; break; }

		ix = 3; iy = m_iBenBottom + stHei;

		aa = new String[3];
		aa[0] = String.format("%d-%d-%d %d:%d ",
				m_liuInfo.gDate[0] <= 0 ? m_liuInfo.gDate[0] - 1 : m_liuInfo.gDate[0], m_liuInfo.gDate[1], m_liuInfo.gDate[2], m_liuInfo.gDate[3], m_liuInfo.gDate[4]);

		int ii = m_yiConn.GetWeek(m_liuInfo.gDate);
		aa[0] += String.format("%s，", Global.MyWeek[ii]);

		aa[1] = String.format("%s月", m_yiConn.NumToHz(m_liuInfo.nDate[1]));
		if (m_liuInfo.nDate[1] == 1) aa[1] = "正月";

		if (m_liuInfo.nlRun) { aa[1] = "闰" + aa[1]; }

		aa[2] = String.format("%s", m_yiConn.NumToHz(m_liuInfo.nDate[2]));
		if (m_liuInfo.nDate[2] <= 10) aa[2] = "初" + aa[2];

		aa[0] += aa[1] + aa[2] + String.format("，%d岁", age);

		myPaint.setColor(Color.rgb(0, 128, 0));
		myCanvas.drawText(aa[0], 3, iy + stHei, myPaint);

		//出日柱信息
		iy += stHei + cyHei;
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
			ying = (byte) (5 - shi);
			iBin = (byte) (_bin[ying] - '0');
			if (iBin > 2) iBin -= 2;
			aa[2] = iBin == 1 ? "九" : "六";
			if (ying != 5 && ying != 0) { aa[0] += String.format("%s%s", aa[2], Global.YaoWeiName[5 - ying]); }
			else { aa[0] += String.format("%s%s", Global.YaoWeiName[5 - ying], aa[2]); }
			aa[0] += String.format("(%s)", Global.XianGua[guaGong]);
			// Rows pair the period with the year and the month with the day; the hour entry is
			// drawn alone after the loop.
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
		aa[0] += String.format("%s", Global.JieQiName[(jie + 1) % 24]);
		m_yiConn.Julian2Cal(m_liuInfo.dZhongQi, _date);
		aa[0] += String.format(":%d-%d-%d %d:%d", _date[0] <= 0 ? _date[0] - 1 : _date[0], _date[1], _date[2], _date[3], _date[4]);
		myCanvas.drawText(aa[0], ix, iy + stHei, myPaint);

		//-- 显示输入的日期信息
		g_rcDate.top  = (int) (iy + stHei * 1.5);
		g_rcDate.left   = 0;
		g_rcDate.right  = m_scrWid;
	}

	/**
	 * Draws six period columns starting at period start. Each column shows a header, the changed
	 * hexagram with its key line, and the palace with start age and start year. Below come up to
	 * nine flow years, each with its cycle pillar, hexagram with moving line, and palace with age.
	 * start + 5 must stay within slots 1 to 12.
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
		myPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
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
			// Periods 1 to 10 get the 第 prefix; 11 and 12 use their two-character numbers alone.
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

				// A six-year period leaves its last three rows empty.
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
	 * Adds one "age year" entry per year of the twelve periods. Each '1' line counts 9 years and
	 * any other 6, over both hexagrams, so all '1' gives 108 entries and all '2' gives 72. Years
	 * use the same base as MakeYunText.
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
		if ((age + 897 + 6000) % 60 != m_info.Gz[0]) age--;
		age--;
		for (int i = 1; i <= sum; i++) {
			m_adapterLiuNian.add(String.format("%d岁 %d年", i, age + i));
		}
	}

	/**
	 * _gz needs four slots.
	 */
	public void LetGanZhi(short[] _gz) {
		for (int i = 0; i < 4; i++) _gz[i] = m_info.Gz[i];
	}

	/**
	 * Julian day of the last flow date that passed the start check in Run_LiuNian.
	 */
	public double Get_LiuDate() { return m_fLiuDate; }
	/**
	 * Julian day of the unadjusted start set by DateConvert.
	 */
	public double Get_BirthDate() { return m_fStartDate; }
}
