package me.MelteNex.HeLuo;

/**
 * No range checks are made here on year, month or day.
 */
class THuiLi_Date {
	int Hyear;//回历年
	int Hmonth;//回历月
	int Hday;//回历日
}
