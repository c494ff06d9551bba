/*
 * Settings holder: three byte options plus the gan and fu-shen display flags.
 */
package me.MelteNex.HeLuo;

class TLiuYaoSet {
	byte iDate;
	byte iGuaMon;
	byte qianGua;
	boolean naGan;//纳干
	boolean bFuShen;//显示伏神
}
