package me.MelteNex.HeLuo;

/**
 * Settings holder only; all fields start at zero or false.
 */
class TSetHeLuo {
	byte iDate;
	byte zishi;
	byte iRiGua;//日卦法则
	byte iRiGuaCalc;//1-上卦，2-下卦，
	byte iShiGua;//时卦法则
	byte yunLi;
	boolean naGan;//纳干
}
