package me.MelteNex.HeLuo;

class TXingYunData {
	byte iAge;	//岁数
	short iYear;	//年份
	byte iGanZhi;	//干支
	byte iGua;	//卦
	byte iGuaGong;	//卦宫
	byte iDong;	//动爻
	byte iAgeEnd;	//止岁数
	boolean bDong;	//中间动
	byte iDaYun;	//大运的运数索引
	
	/**
	 * Copies every field; all are primitives, so the copy shares nothing with f.
	 */
	public void CopyData(TXingYunData f) {
		iAge=f.iAge;
		iAgeEnd=f.iAgeEnd;
		iYear=f.iYear;
		iGanZhi=f.iGanZhi;
		iGua=f.iGua;
		iGuaGong=f.iGuaGong;
		iDong=f.iDong;
		bDong=f.bDong;
		iDaYun=f.iDaYun;
	}

}
