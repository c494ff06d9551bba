/*
 * Holds one He Luo chart: stems-branches, earlier and later hexagram texts with age tables,
 * solar-term bounds and birth date, byte indexes, a TGuaInfo, a TBaZiInfo_Simple, and 13
 * major-luck and 112 yearly TXingYunData entries. The constructor creates every nested object.
 * CopyData copies another chart into those same objects, so a target must be constructed first.
 */
package me.MelteNex.HeLuo;

class THeLuoInfo {
	short Gz[] = new short[4];	//干支
	char xianGua[] = new char[7];	//先天卦
	char houGua[] = new char[7];	//后天卦
	short xianAge[] = new short[6];	//先天年龄
	short houAge[] = new short[6];	//后天年龄
	double dJieStart;	//节气开始
	double dJieEnd;	//下一个节气
	double fStartDate;	//出生时间
	byte tianShu;
	byte tianGua;
	byte diShu;
	byte diGua;

	byte tianGuaNum;
	byte diGuaNum;
	byte shengYuan;
	byte iShengJiuYun;
	byte xianIndex;
	byte xianYuan;
	byte xianZheng;
	byte xianFan;
	byte houIndex;
	byte houYuan;
	byte houZheng;
	byte houFan;
	TGuaInfo gua;//卦象
	short iCangNum[] = new short[2];
	TXingYunData tDaYun[] = new TXingYunData[13];	//大运
	TXingYunData tLiuNian[] = new TXingYunData[112];	//流年
	TBaZiInfo_Simple baZi;
	short iStartYear;//起运年
	
	/**
	 * One loop to 112 fills tLiuNian; its guard fills tDaYun only while i is below 13.
	 */
	public THeLuoInfo() {
		gua = new TGuaInfo();
		baZi = new TBaZiInfo_Simple();
		int i = 0;
		while(i < 112) {
			tLiuNian[i] = new TXingYunData();
			if(i < 13)tDaYun[i] = new TXingYunData();
			i++;
		}
	}

	/**
	 * One loop to 112 with nested guards copies each array; at i1=6, for example, it writes
	 * xianGua, houGua, tDaYun and tLiuNian, but not Gz (length 4) or the age tables (length 6).
	 */
	public void CopyData(THeLuoInfo f) {
		for(int i1 = 0; i1 < 112; i1++) {
			if(i1 < 7) {
				if(i1 < 4) {
					Gz[i1] = f.Gz[i1];
				}
				xianGua[i1] = f.xianGua[i1];
				houGua[i1] = f.houGua[i1];
				if(i1 < 6) {
					xianAge[i1] = f.xianAge[i1];
					houAge[i1] = f.houAge[i1];
				}
			}
			if(i1 < 2) {
				iCangNum[i1] = f.iCangNum[i1];
			}
			if(i1 < 13) {
				tDaYun[i1].CopyData(f.tDaYun[i1]);
			}
			tLiuNian[i1].CopyData(f.tLiuNian[i1]);
		}
		dJieStart = f.dJieStart;
		dJieEnd = f.dJieEnd;
		fStartDate = f.fStartDate;
		tianShu = f.tianShu;
		tianGua = f.tianGua;
		diShu = f.diShu;
		diGua = f.diGua;
		tianGuaNum = f.tianGuaNum;
		diGuaNum = f.diGuaNum;
		shengYuan = f.shengYuan;
		iShengJiuYun = f.iShengJiuYun;
		xianIndex = f.xianIndex;
		xianYuan = f.xianYuan;
		xianZheng = f.xianZheng;
		xianFan = f.xianFan;
		houIndex = f.houIndex;
		houYuan = f.houYuan;
		houZheng = f.houZheng;
		houFan = f.houFan;
		gua.CopyData(f.gua);
		baZi.CopyData(f.baZi);
		iStartYear = f.iStartYear;
	}
}
