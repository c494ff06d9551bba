/*
 * Holds tap state for the yun, year, month, day, hour and minute levels, each a TYunClickItem,
 * plus the dialog, switch and gua rectangles.
 */
package me.MelteNex.HeLuo;

import android.graphics.Rect;

class TYunClickData {
	boolean bShow;
	byte iClass;
	byte iViewCount;
	double fSelDate;	//选中的日期
	TYunClickItem yun = new TYunClickItem();
	TYunClickItem year = new TYunClickItem();
	TYunClickItem month = new TYunClickItem();
	TYunClickItem day = new TYunClickItem();
	TYunClickItem hour = new TYunClickItem();
	TYunClickItem minute = new TYunClickItem();
	Rect rcDialog = new Rect();
	Rect rcSwitch = new Rect();
	Rect rcGua = new Rect();
	
	/**
	 * Sets bShow true, zeroes the counts and each item's positions, and leaves fSelDate and the
	 * three rectangles untouched.
	 */
	public void ZeroData(){
		bShow=true;
		iClass=0;
		iViewCount=0;
		yun.ZeroData();
		year.ZeroData();
		month.ZeroData();
		day.ZeroData();
		hour.ZeroData();
		minute.ZeroData();
	}
}
