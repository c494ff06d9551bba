/*
 * Grid of 35 TYunItemData slots, all created up front, with total count, shown count and an arrow
 * flag.
 */
package me.MelteNex.HeLuo;

class TYunGridData {
	short iCount;	//项目的总数
	short iShowCount;	//项目的显示数
	TYunItemData[] item=new TYunItemData[35];
	public TYunGridData(){
		for(int i1=0;i1<item.length;i1++){
			item[i1]=new TYunItemData();
		}
	}
	boolean bArrow;	//是否显示箭头
}
