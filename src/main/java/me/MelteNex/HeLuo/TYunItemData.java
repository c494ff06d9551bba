package me.MelteNex.HeLuo;

/**
 * iNongDate holds six entries, one more than iGongDate's five.
 */
class TYunItemData {
	short iGanZhi;	//干支
	short iStartAge;	//起始岁数
	short iEndAge;	//结束岁数
	short iAge;	//岁数
	double fStartDate;	//开始日期
	double fEndDate;	//结束日期
	byte iClass;
	short[] iGongDate = new short[5];//公历日期
	short[] iNongDate = new short[6];//农历日期
	byte iRange;
	String cName;
	int iYear;
}
