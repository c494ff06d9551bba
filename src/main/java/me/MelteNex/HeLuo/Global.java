/*
 * Holds app-wide settings and the Chinese name tables for stems, branches, trigrams, the 64
 * hexagrams, relatives, spirits and solar terms, plus a few static helpers. The char-array helpers
 * treat arrays as C-style strings ended by '\0'. The parsing helpers fall back to a caller-given
 * default. CorrectStr turns free text into a name without path-reserved characters. Mutable
 * statics such as the font size and menu height are shared by every caller, and the *Init
 * constants keep the starting values.
 */
package me.MelteNex.HeLuo;

import java.util.ArrayList;
import java.util.Calendar;

public class Global
{
	public static final String G_Key="xa5471ktb";
	public static int G_DefFontSize=23;
	public static final int G_DefFontSizeInit=23;
	public static int G_DefMenuHei=50;
	public static final int G_DefMenuHeiInit=50;
	public static final String PreName="xa_heluo";//配置xml文件的名字
	public static final String PingPath="PingYu.txt";
	public static int MyMenuHei=80;//菜单栏的实际高度（像素）
	public static final String MyWeek[]={"日","一","二","三","四","五","六"};
	/**
	 * Index 0 holds the tenth stem, so 甲 sits at 1 and a count taken modulo 10 indexes the array
	 * directly; DiZhi follows the same pattern with 12 entries.
	 */
	public static final String TianGan[]={"癸","甲", "乙", "丙", "丁","戊","己","庚", "辛", "壬"};
	public static final String DiZhi[]={"亥","子", "丑", "寅", "卯","辰", "巳","午","未", "申", "酉", "戌"};
	public static final String StrProvince[]={"福建省","北京市","天津市","河北省","山西省","内蒙古","辽宁省","吉林省","黑龙江省"
		,"上海市","江苏省","浙江省","安徽省","江西省","山东省","河南省","湖北省","湖南省","广东省","广西","海南省"
		,"四川省","重庆市","贵州省","云南省","西藏","陕西省","甘肃省","青海省","宁夏","新疆","台湾省","香港","澳门","未知地"};
	public static final String WuXingJ[]={"水","木","火","土","金"};
	public static int BkColor=0XFFFFFFFF;
	public static final	String[] JieQiName={"小寒","大寒","立春","雨水","惊蛰","春分","清明","谷雨","立夏","小满"
			,"芒种","夏至","小暑","大暑","立秋","处暑","白露","秋分","寒露","霜降","立冬","小雪","大雪","冬至"};
	/**
	 * Eight groups of eight names, each group opening with its doubled trigram in XianGua order;
	 * GuaYaoCiDlg reads group p as entries p*8 to p*8+7, and Gua64J is index-parallel.
	 */
	public static final String Gua64[]={"乾为天","天风姤","天山遯","天地否","风地观","山地剥","火地晋","火天大有"
		,"兑为泽","泽水困","泽地萃","泽山咸","水山蹇","地山谦","雷山小过","雷泽归妹"
		,"离为火","火山旅","火风鼎","火水未济","山水蒙","风水涣","天水讼","天火同人"
		,"震为雷","雷地豫","雷水解","雷风恒","地风升","水风井","泽风大过","泽雷随"
		,"巽为风","风天小畜","风火家人","风雷益","天雷无妄","火雷噬嗑","山雷颐","山风蛊"
		,"坎为水","水泽节","水雷屯","水火既济","泽火革","雷火丰","地火明夷","地水师"
		,"艮为山","山火贲","山天大畜","山泽损","火泽睽","天泽履","风泽中孚","风山渐"
		,"坤为地","地雷复","地泽临","地天泰","雷天大壮","泽天夬","水天需","水地比"};
	public static final String Gua64J[]={"乾","姤","遯","否","观","剥","晋","大有","兑","困","萃","咸","蹇","谦"
		,"小过","归妹","离","旅","鼎","未济","蒙","涣","讼","同人","震","豫","解","恒","升","井","大过","随","巽","小畜"
		,"家人","益","无妄","噬嗑","颐","蛊","坎","节","屯","既济","革","丰","明夷","师","艮","贲","大畜","损","睽","履"
		,"中孚","渐","坤","复","临","泰","大壮","夬","需","比"};
	public static final String LiuQin[]={"兄弟","子孙","妻财","官鬼","父母"};
	public static final String LiuQinJ[]={"兄","孙","财","官","父"};
	public static final String XianGua[]={"乾","兑","离","震","巽","坎","艮","坤"};
	public static final String JiuGong[]={"离","坎","坤","震","巽","中","乾","兑","艮"};
	public static final String NaYin[]={"大海水","海中金","炉中火","大林木","路旁土","剑锋金","山头火","涧下水","城头土","白腊金"
				,"杨柳木","泉中水","屋上土","霹雳火","松柏木","长流水","沙中金","山下火","平地木","壁上土"
				,"金箔金","覆灯火","天河水","大驿土","钗钏金","桑柘木","大溪水","沙中土","天上火","石榴木"};//纳音	
	public static final String NumberStr[]={"","一","二","三","四","五","六","七","八","九","十","十一","十二"};
	public static final String LiuShen[]={"玄武","青龙","朱雀","勾陈","螣蛇","白虎"};
	public static final String LiuShenJ[]={"玄","龙","雀","勾","蛇","虎"};
	public static final String YaoWeiName[]={"初","二","三","四","五","上"};
	public static final byte DiZhiwx[]={0,1,6,3,2,7,4,5,6,9,8,7};//地支五行
	public static final byte NaYinWuXing[]={0,4,2,1,3,4,2,0,3,4,1,0,3,2,1,0,4,2,1,3,4,2,0,3,4,1,0,3,2,1};
	
	/**
	 * Writes a trigram as three chars, '1' for yang and '2' for yin, taking bits from the low end
	 * of 7-gua, then puts '\0' at ch[3], so ch needs at least 4 slots and gua should be 0 to 7.
	 * Example: gua 6 becomes 1, which has bits 1,0,0, giving "122"; gua 0 gives "111".
	 */
	public static void G_MakeGua(short gua,char ch[])
	{
		int i;
		for(i=0,gua=(short)(7-gua);i<3;i++,gua=(short)(gua/2))
		{
			if(gua%2==1)
				ch[i]='1';
			else
				ch[i]='2';
		}
		ch[i]='\0';
	}
	public static void ZeroCharArray(char[] s)
	{
		for(int i=0;i<s.length;i++)
			s[i]=0;
	}
	/**
	 * Stops when src runs out or only the terminator slot of dst is left, so a long src is cut
	 * short rather than overflowing dst.
	 */
	public static void StrCpy(char dst[],char src[])
	{
		int i=0;
		for(i=0;i<dst.length-1 && i<src.length;i++)
			dst[i]=src[i];
		dst[i]='\0';
	}
	/**
	 * Copies exactly len chars with no length check, so dst needs len+1 slots and src needs at
	 * least len.
	 */
	public static void StrCpy(char dst[],char src[],int len)
	{
		int i=0;
		for(i=0;i<len;i++)
			dst[i]=src[i];
		dst[i]='\0';
	}
	/**
	 * Appends after the first '\0' in dst, leaving one slot for the terminator; dst must already
	 * contain a '\0'.
	 */
	public static void StrCat(char dst[],char src[])
	{
		int i,j;
		for(i=0;i<dst.length && dst[i]!='\0';i++);
		for(j=0;j<src.length && i<dst.length-1;j++,i++)
			dst[i]=src[j];
		dst[i]='\0';
	}
	public static int StrToIntDef(String val,int imr)
	{
		try
		{
			imr=Integer.parseInt(val);
		}
		catch(NumberFormatException e)
		{
			
		}
		return imr;
	}
	public static float StrToFloatDef(String val,float imr)
	{
		try
		{
			imr=Float.parseFloat(val);
		}
		catch(NumberFormatException e)
		{
			
		}
		return imr;
	}
	public static void GetNow(short a[])//获得当前时间,a[]长度只能5或6
	{
		Calendar c=Calendar.getInstance();
		a[0]=(short)c.get(Calendar.YEAR);
		// Calendar months count from 0, so 1 is added to give 1 to 12.
		a[1]=(short)(c.get(Calendar.MONTH)+1);
		a[2]=(short)c.get(Calendar.DAY_OF_MONTH);
		a[3]=(short)c.get(Calendar.HOUR_OF_DAY);
		a[4]=(short)c.get(Calendar.MINUTE);
		if(a.length==6)
			a[5]=(short)c.get(Calendar.SECOND);
	}
	/**
	 * Removes every quote, wildcard, angle bracket, slash, colon, pipe, apostrophe and space, then
	 * cuts the result to maxlen chars unless maxlen is 0; empty input yields "甲". Each pass
	 * removes the first occurrence of each forbidden string, and passes repeat until one removes
	 * nothing. Example: "a b:c" with maxlen 2 becomes "abc", then "ab".
	 */
	public static String CorrectStr(String InStr,int maxlen)
	{
		String[] ForbidStr={"\"","*","<",">","?","\\","/","|",":","'"};
		ArrayList<String> SpcStr=new  ArrayList<String>();
		StringBuffer MyStr=new StringBuffer();
		int res=1;
		if(InStr.length()==0)
			return ("甲");
		for(int i=0;i<10;i++)
			SpcStr.add(ForbidStr[i]);
		SpcStr.add(" ");
		MyStr.setLength(0);
		MyStr.append(InStr);
		while(res>0)
		{
			res=0;
			for(int i=0;i<SpcStr.size();i++)
			{
				int p=MyStr.indexOf(SpcStr.get(i));
				if(p>=0)
				{
					MyStr.delete(p, p+(SpcStr.get(i)).length());
					res++;
				}
			}
		}
		if(maxlen!=0)
			while(MyStr.length()>maxlen)
			{
				MyStr.delete(MyStr.length()-1, MyStr.length());
			}
		return (MyStr.toString());
	}
}
