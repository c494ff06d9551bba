/*
 * Six TYunGridData grids, one each for yun, year, month, day, hour and minute.
 */
package me.MelteNex.HeLuo;

class TYunGridInfo {
	TYunGridData yun=new TYunGridData();
	TYunGridData year=new TYunGridData();
	TYunGridData month=new TYunGridData();
	TYunGridData day=new TYunGridData();
	TYunGridData hour=new TYunGridData();
	TYunGridData minute=new TYunGridData();
}
