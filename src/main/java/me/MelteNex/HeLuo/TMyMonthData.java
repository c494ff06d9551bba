package me.MelteNex.HeLuo;

/**
 * Plain int holder with no check of month or day counts.
 */
class TMyMonthData {
	int y,m;//公历年月
	int dn;//几号是节气
	int Bd0;
	int Bdn;//该月天数
}
