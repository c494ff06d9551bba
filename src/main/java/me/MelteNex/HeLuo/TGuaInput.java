/*
 * Holds the inputs for a hexagram: name, class, category and time texts, a date with calendar
 * flags, place and coordinates, birth year, the method (iStyle 0-4), the use god (yong 0-5) and
 * gua order. CopyData makes this object match another field by field.
 */
package me.MelteNex.HeLuo;

class TGuaInput {
		char className[] = new char[7];
		char name[] = new char[6];
		char lei[] = new char[21];
		char strshi[] = new char[5];
		short date[] = new short[5];
		char zg[] = new char[7];
		char bg[] = new char[7];
		char diname[] = new char[31];
		byte iStyle;//方式，0-时间，1-文字，2-报数，3-随机，4-手动
		byte yong;//用神，0-不指定，1-父母，2-兄弟，3-子孙，4-妻财，5-官鬼
		short sheng;//省份索引
		short shi;//城市索引
		short shengNian;//生年
		float jingdu;//经度
		float weidu;//纬度
		boolean nlorgl;//true表示农历,false表示公历
		boolean nlrun;//true表示农历闰月，false表示农历非闰月
		boolean sex;//true表示男，false表示女
		byte guaIndex;//卦序
		
	/**
	 * A single loop to 31, the longest array (diname), uses length guards to copy every char and
	 * date array; at i1=6, for example, only diname, lei, className, zg and bg are written.
	 */
	public void CopyData(TGuaInput f){
		for(int i1 = 0; i1 < 31; i1++) {
			diname[i1] = f.diname[i1];
			if(i1 < 21)lei[i1] = f.lei[i1];
			if(i1 < 7) {
				className[i1] = f.className[i1];
				zg[i1] = f.zg[i1];
				bg[i1] = f.bg[i1];
			}
			if(i1 < 6) name[i1] = f.name[i1];
			if(i1 < 5) {
				strshi[i1] = f.strshi[i1];
				date[i1] = f.date[i1];
			}
		}
		iStyle=f.iStyle;
		yong=f.yong;
		nlorgl=f.nlorgl;
		nlrun=f.nlrun;
		sex=f.sex;
		sheng=f.sheng;
		shi=f.shi;
		jingdu=f.jingdu;
		weidu=f.weidu;
		shengNian=f.shengNian;
		guaIndex=f.guaIndex;
	}
}
