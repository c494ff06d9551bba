/*
 * Holder for a Gregorian date and time split into six separate integer fields.
 */
package me.MelteNex.HeLuo;

class JD_DateFormat {
	public int Y; // 格式化后的公历 年月日时分秒
	public int M;
	public int D;
	public int h;
	public int m;
	public int s;
}
