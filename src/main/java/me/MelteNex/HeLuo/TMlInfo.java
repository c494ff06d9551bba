/*
 * Holds a person's name, birth date, calendar flags, sex, place name and coordinates.
 */
package me.MelteNex.HeLuo;

class TMlInfo {
	char[] name = new char[11];//名字
	short[] date = new short[5];//生日
	short sheng;//省份索引
	short shi;//城市索引
	char[] diname = new char[151];//地点名字
	float weidu;//纬度
	float jingdu;//经度
	boolean nlorgl;//true表示农历,false表示公历
	boolean nlrun;//true表示农历闰月，false表示农历非闰月
	boolean sex;//true表示男，false表示女
	
	/**
	 * The text arrays go through Global.StrCpy; everything else is copied field by field.
	 */
	public void CopyData(TMlInfo f){
		Global.StrCpy(name, f.name);
		Global.StrCpy(diname, f.diname);
		for(int i1=0;i1<5;i1++){
			date[i1]=f.date[i1];
		}
		nlorgl=f.nlorgl;
		nlrun=f.nlrun;
		sex=f.sex;
		sheng=f.sheng;
		shi=f.shi;
		jingdu=f.jingdu;
		weidu=f.weidu;
	}

	/**
	 * Text goes through Global.ZeroCharArray, numbers become 0 and all three flags false, so the
	 * record reads as a female, solar, non-leap date.
	 */
	public void ZeroData() {
		Global.ZeroCharArray(name);
		Global.ZeroCharArray(diname);
		for(int i1=0;i1<5;i1++){
			date[i1]=0;
		}
		nlorgl=false;//true表示农历,false表示公历
		nlrun=false;//true表示农历闰月，false表示农历非闰月
		sex=false;//true表示男，false表示女
		sheng=0;
		shi=0;
		jingdu=0;
		weidu=0;
	}
}
