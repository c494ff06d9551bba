/*
 * Holds one record's id, name, date, calendar flags, remark and duplicate flag.
 */
package me.MelteNex.HeLuo;

class TRepeatData {
	int iId;
	String name;
	short date[] = new short[5];
	boolean nlorgl;
	boolean nlrun;
	String sRemark;
	boolean bRepeat;	//是否重复
}
