/*
 * Holds one year's data: the year's stems-branches, three hexagram, moving-line and palace bytes,
 * solar and lunar dates, age, a leap flag and two term times. CopyData copies each field, with its
 * loop to 5 guarding the shorter arrays.
 */
package me.MelteNex.HeLuo;

class THeLuo_LiuNianInfo {
	short Gz[] = new short[4];	//年干支
	byte iGua[] = new byte[3];	//卦象
	byte iDong[] = new byte[3];	//动爻
	byte iGuaGong[] = new byte[3];//卦宫
	short iYear;	//年份
	short gDate[] = new short[5];	//公历
	short nDate[] = new short[5];	//农历
	short iAge;	//年岁
	boolean nlRun;	//农历闰月
	double dJieQi;	//节气
	double dZhongQi;	//中气
	
	public void CopyData(THeLuo_LiuNianInfo f){
		for(int i1=0;i1<5;i1++){
			gDate[i1]=f.gDate[i1];
			nDate[i1]=f.nDate[i1];
			if(i1<4){
				Gz[i1]=f.Gz[i1];
			}
			if(i1<3){
				iGua[i1]=f.iGua[i1];
				iDong[i1]=f.iDong[i1];
				iGuaGong[i1]=f.iGuaGong[i1];
			}
		}
		nlRun=f.nlRun;
		iYear=f.iYear;
		iAge=f.iAge;
		dJieQi=f.dJieQi;
		dZhongQi=f.dZhongQi;
	}
}
