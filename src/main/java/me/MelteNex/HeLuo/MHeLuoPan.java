package me.MelteNex.HeLuo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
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
	private final static byte wxShui = 0;
	private final static byte wxMu = 1;
	private final static byte wuHuo = 2;
	private final static byte wxTu = 3;
	private final static byte wxJin = 4;
	private final static byte XianTianWx[] = { wxJin,wxJin,wuHuo,wxMu,wxMu,wxShui,wxTu,wxTu };
	
	private char[][] m_cXianGua = new char[8][4];  // 0 最下面一个，指向首位
	private final static String YaoStr2[] ={ "\u2585\u2585\u2585\u2585\u2585\u2585  ",
		"\u2585\u2585\u3000\u2585\u2585\u3000",
		"\u2585\u2585\u2585\u2585\u2585 \u9633",
		"\u2585\u2585\u3000\u2585\u2585\u9634"
	};
	private final static String YaoStr[] ={ "．","：" ," ○ "," × " };
	private final static String PosName[] = { "西北","西","南","东","东南","北","东北","西南" };
	private final static byte NaGan[] =  {9,4,6,7,8,5,3,0 };
	private final byte TianShu[] =  {2,6,2,8,7,1,9,3,4,6 };
	private final byte DiShu[][] =  {{1,6},{1,6},{5,10},{3,8},{3,8},{5,10},{2,7},{2,7},{5,10},{4,9},{4,9},{5,10}};
	private final static String[] HouGuaFu = { "121","212","222","221","112","222","111","211","122" };
	private final static String chNumber[]={ "０","１","２","３","４","５","６","７","８","９","１０" };
	private final static String HouTianGua[] = { "离","坎","坤","震","巽","中","乾","兑","艮" };

	public int m_scrWid , m_scrHei ; // 屏幕的大小，
	private byte[] m_cOneYao = new byte[8];
	
	private double m_fStartDate;  // 起卦时间
	private double m_fLiuDate; // 按现在的日期分析运动，
	private  short[] m_iGong = new short[5];
	private short[] m_iNong = new short[5];
	private  short[] m_iGong2 = new short[5]; // 保留原来的起卦时间
	// 起卦时间、农历，有返回结果，有时候可能会改变
	private TMlInfo m_input = new TMlInfo();
	private int 	m_iBenBottom; // 本卦的最底部，
	private THeLuoInfo m_info = new THeLuoInfo();
	private TSetHeLuo m_set = new TSetHeLuo();

	private THeLuo_LiuNianInfo m_liuInfo = new THeLuo_LiuNianInfo();
	private Activity m_activi;
	private Canvas m_scCanvas = null;
	private Rect 	m_scRect = new Rect();
	private Paint m_sPaint = new Paint();
	public  Bitmap  m_scBitmap=null;
	public MYiDateEx m_yiConn = new MYiDateEx();
	public  Rect g_rcDate = new Rect();
	public MXianLiuPan m_xianLiu = null;

	private ArrayAdapter m_adapter;
	private ArrayAdapter m_adCan;
	private ArrayAdapter m_adYun;
	public int g_iPan;
	public int g_iPanPage;

	public  String g_sErr ;
	public  String g_sMerge;

	private int  m_fontSize ;
	public MHeLuoPan( Activity activi )
	{
		m_activi = activi ;
		byte iGeMath[] = { 1,6,4,1,2,3,5,8 }; // 小乾，小兑，小离，小震，小巽，小坎，小艮，小坤
		int  i,j, iOrig = 0,iTemp;
		// 八卦取象=数
		for ( i = 0; i < 8; i++ )
		{
			// Builds each trigram from the bits of 7 - i, lowest bit first, with 1 mapped to '1'
			// and 0 to '2'. For example, i = 0 gives "111", i = 2 (binary 101) gives "121", and i
			// = 7 gives "222".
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
			m_cXianGua[i][j] = 0;
			m_cOneYao[i] = iGeMath[i];
		}
		m_adapter = ArrayAdapter.createFromResource( m_activi, R.array.id100, android.R.layout.simple_spinner_item );
		m_adCan = ArrayAdapter.createFromResource( m_activi, R.array.id2000, android.R.layout.simple_spinner_item );
		m_adYun = ArrayAdapter.createFromResource( m_activi, R.array.id4000, android.R.layout.simple_spinner_item );
		g_iPan = 0 ;
		g_iPanPage = 0 ;
		m_xianLiu = new MXianLiuPan( m_activi );
	}
	public void ReadSet()
	{
		SharedPreferences sharedata =  m_activi.getSharedPreferences( "xa_heluo", 0);
		// Stored ints are narrowed to byte.
		m_set.zishi = (byte)sharedata.getInt("ziShi", 0 );
		m_set.iDate = (byte)sharedata.getInt("idate", 0 );
		// Set to true every time, whatever is stored in the preferences.
		m_set.naGan = true; // 默认纳干
		m_set.yunLi = (byte)sharedata.getInt("yundDate", 0 );
		m_set.iRiGuaCalc = (byte)sharedata.getInt("riGuaCalc", 0 );
		m_set.iRiGua = (byte)sharedata.getInt("riGua", 0 );
		m_set.iShiGua = (byte)sharedata.getInt("shiGua", 0 );
		m_fontSize = sharedata.getInt("fontsize", Global.G_DefFontSize );
	}
	private  void My_strcpy(char sTarget[],char sSource[],int iLen)
	{
		for (int i =0; i< iLen;i++ )sTarget[i] = sSource[i];
		// Writes iLen + 1 chars, so sTarget needs room for the terminator.
		sTarget[iLen] = 0;
	}
	private  void My_strcat(char sTarget[],char sSoruce[]) // in fact only for 3 length
	{
		// Always writes indices 3..6, so sTarget needs at least 7 chars and sSoruce at least 3.
		for ( int i=0;i < 3;i++ )sTarget[3+i] = sSoruce[i];
		sTarget[6] = 0;
	}
	private  int My_strstr(char sTarget[],char sSource[])
	{
		// String.trim drops every leading and trailing char at or below U+0020, so the 0
		// terminators of these char buffers never take part in the match.
		int iPos = new String( sTarget ).trim().indexOf( new String( sSource ).trim() );
		return iPos;
	}
	// 这里面如果允许不与1、2无关的话，这里会有问题。
	private  short Calc_GuaData( char sMoney[], short[] steps, short[] yao )
	{
		short i,j;
		char sNewCur[] = new char[7];
		char sBase[] = new char[4];
		int  iPosCurGua = 8;
		for ( i = 0; i < 6; i++ )
		{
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
				iPosCurGua = j;
				break;
			}
		}
		// 从iPosCurGua找起，一次减少2个去找，每成功一次，把这一爻对应的卦记录下来, 一卦不成，继续下一卦。
		while ( true )
		{
			// sBase 变化后的基本卦 ，这里每次都不同要初始化。
			My_strcpy( sNewCur,sBase,3 );
			My_strcat( sNewCur,sBase );
			// 在当前卦+变化的卦里面找
			// 看看变化后的组合是否与原来互卦之间的组合是否能找到
			j = 6; // start positon
			// Flips are cumulative. For i = 1..5, j walks from 5 down to 1, flipping one more line
			// each time. At i = 6, j moves back to 2 and flips again. At i = 7, j is 3 and the
			// upper half is reset to sBase. The loop stops at i = 8.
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
			if ( My_strstr(sMoney,sNewCur ) >= 0 )
			{
				steps[0] = i;
				// j maps to a line index 0..5: j = 6 (matched with no flip) gives 5, j = 5 gives
				// 0, and j = 1 gives 4.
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
		int i ;
		short []day = new short[5];
		g_sErr = "" ;
	 	StringBuffer szTemp = new StringBuffer();
	 	szTemp.setLength(0);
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
			// m_iGong2 keeps the date before the longitude/time adjustment below changes m_iGong,
			// and m_fStartDate is taken from it.
			for ( i = 0; i < 5; i++ )m_iGong2[i] = m_iGong[i];
			m_fStartDate = m_yiConn.Cal2Julian( m_iGong2 );
			boolean bPreLiYun = m_input.nlrun ;
			if ( m_set.iDate > 0 )
				m_yiConn.DateConvert( m_input.jingdu,m_iGong,m_set.iDate );
			// The increment is applied to a copy, so m_iGong keeps hour 23. The range check
			// follows the increment because it can step past 9999.
			for ( i = 0; i < 5; i++ ) day[i] = m_iGong[i];
			if ( m_iGong[3] == 23 && m_set.zishi < 2 )
				m_yiConn.IncDay( day );

			if ( day[0] < -4712 || day[0] > 9999 )  // 把公历正常化为农历出错,不再支持这么远的岁月
			{
				g_sErr = "公、农历正常转换年份在-4713 到 9999年之间！";
				return false;
			}
			m_input.nlrun = m_yiConn.Gong_Nong(day, m_iNong);
		}
		else
		{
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
		boolean yangMan = false;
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
			tDaY[3] = 12; tDaY[4] = 20;
			fDate = m_yiConn.Cal2Julian( tDaY );
			tDaY[0] = m_iGong2[0]; tDaY[1] = m_iGong2[1]; tDaY[2] = m_iGong2[2];
			// 12:20 against 12:10 leaves a 10 minute surplus, so floor returns the whole day count
			// despite rounding. Seven days apart gives 7.0069, which floors to 7.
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
		// Worked numbers: 4 days gives an age of 1, 5 days gives 2, and 10 days gives (10-5)/3+1+1
		// = 3.
		if ( iStep2 <= 4 )
		{
			iYunF = 0; // 一岁
		}else
		iYunF = (iStep2 - 5) / 3 + 1;
		iYunF += 1;
		if ( m_set.yunLi == 2 )
		{
			m_info.baZi.daYunAge = (byte)iYunF;
			m_info.baZi.YunYear = m_iGong[0] ;
		}else
		{
			m_info.baZi.daYunAge = (byte)iYunF;
			m_info.baZi.YunYear =m_iNong[0];
		}
		m_info.baZi.yunDate[0] = (short)( m_info.baZi.YunYear + (int)m_info.baZi.daYunAge -1 );
		m_info.baZi.yunDate[1] = 1 ;
		m_info.baZi.yunDate[2] = 1 ;
	}
	// 求年、月、日、时干支，纳音及起运日期
	private void GetGz( )
	{
		int i,j,k;
		short[] tJieDay  = { 0,0,0,0,0 };
		short[][] juLi = new short[3][5];
		double fJieTime,fStartTime;
		fStartTime = m_yiConn.Cal2Julian( m_iGong2 );
		m_yiConn.GetJieQiDate( m_iGong2[0],(short)2,true, tJieDay );
		fJieTime = m_yiConn.Cal2Julian( tJieDay );
		i = tJieDay[0];
		if ( fStartTime < fJieTime ) // 在立春的日子之前(不含立春
			i--;
		// Years are at least -4713, so the +6000 keeps the sum positive before the modulo.
		m_info.Gz[0] = (short)(( i + 897+6000 )%60);
		// 时间计算出来了，年份天干也知道了，再来看月干支
		j = m_yiConn.GetYue_SanJieQi( m_iGong2,juLi );
		i = m_info.Gz[0];
		// Folds the year stem to 1..5 and takes 2i+1 mod 10. For example, stem 1 gives month stem
		// 3 for j = 0.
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
		fStartTime = m_yiConn.Cal2Julian(juLi[2]);
		m_info.dJieStart = fJieTime; m_info.dJieEnd = fStartTime;
		// 求日干支
		m_info.Gz[2] = ( short )m_yiConn.GetRiZhu( m_iGong); // 公历时间
		if ( m_iGong[3] == 23 )
		{
			if ( m_set.zishi < 2 )
				m_info.Gz[2] =  ( short )(( m_info.Gz[2] + 1 ) % 60 ); //23:00起算第二天
		}
		// 求时干
		i = m_info.Gz[2]; // 日干支
		i = i % 10 ; if ( i == 0 ) i = 5; // 5 干 0,10 为 5甲
		
		j = m_iGong[3]; // 时间
		if ( j%2==1 ) {
			// Odd hours round up to the next even hour, and 23 wraps to 0 through % 24, so j ends
			// in 0..11. For example, 13 gives 7.
			j += 1; j = j % 24;
		}
		j = j / 2; // 
		// 求时干
		i = ( i * 2 - 1 ) ;
		
		i = ( i + j) % 10;
		k = ( j + 1 ) % 12;
		k = m_yiConn.EncGanZhi((short)i, (short)k);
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
			j = m_info.baZi.Gz[i];
			// Each pair of ganzhi indices shares one entry: 1 and 2 map to 1, 59 and 0 map to 0.
			// The index stays in 0..29.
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
		if ( iSign == 1 )
			iMinutes = (int)Math.floor( ( fStartTime - m_fStartDate ) * 1440.0 );
		else
			iMinutes = (int)Math.floor( ( m_fStartDate - fJieTime ) * 1440.0 );
		// 三天折一年，六小时折一月，十二分钟折一天
		int iYear = iMinutes / 4320;
		j = iMinutes - iYear * 4320;
		// Because j < 4320, iMonth is at most 11, so a single 12-month wrap below is enough.
		int iMonth = j / 360;
		int iDay = ( j - iMonth * 360 ) / 12;
		short []tC = new short[5];
		short []tGong = new short[5];
	 	StringBuffer szTemp = new StringBuffer();
		if ( m_set.yunLi < 2 )
		{
			if ( m_set.yunLi == 0 )
			{
				for ( i = 0; i < 5; i++ ){
					tC[i] = m_iGong[i];
				}
				tC[1] += iMonth ;
				if ( tC[1] > 12 )
				{
					tC[1] -= 12;
					tC[0]++;
				}
				tC[0] += iYear ; // 与公历起算后的日期偏移,然后换算成儒略日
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
				// Converts from the first of the lunar month and then adds the original day offset
				// in Julian days, so differing month lengths do not matter.
				tC[2] = 1 ; // 把农历日期 ，当月年一日为基准，年月日换成自然计算方法，再换回来
				
				m_yiConn.Nong_Gong( tC, tGong, false,szTemp);
				fDeviateTime = m_yiConn.Cal2Julian( tGong ) + ( m_iNong[2]-1 ) + iDay; // 从当月初一加上原来的农历日
				// 用儒略日期计算
				m_yiConn.Julian2Cal(fDeviateTime, tGong );
				// tC 是起运的日期,左右天数的偏移已经累加进去
				m_yiConn.Gong_Nong( tGong, tC);
				for ( i = 0; i < 3; i++ )
		 			m_info.baZi.yunDate[i] = tC[i];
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
		// Returns the unadjusted start date; tData needs at least 5 entries.
		for ( int i = 0; i < 5; i++ )tData[i] = m_iGong2[i];
		return m_fStartDate;
	}
}
