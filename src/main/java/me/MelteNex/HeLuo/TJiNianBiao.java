/*
 * Record of dynasty, emperor and reign-name strings plus three shorts.
 */
package me.MelteNex.HeLuo;

class TJiNianBiao {
	String chaoHao;
	String chaoDai;//朝代
	String huangDi;//皇帝
	String nianHao;  //年号
	short y;
	short iY;
	short iCount;
}
