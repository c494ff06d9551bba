package me.MelteNex.HeLuo;

/**
 * Fixed-size char buffers; each array length caps how many characters that field can hold.
 */
class TDataStruct {
	char[] name = new char[6];//名字
	char[] className = new char[7];//班级职务
	short[] date = new short[5];//生日
	short sheng;//省份索引
	short shiqu;
	short shi;//城市索引
	char[] tagText = new char[501];
	int tagL1;	int tagL2;
	char[] event = new char[21];//事件
	int ind;	//记录的索引号
	byte del;	//1表示删除,0表示没有删除
	boolean nlorgl;//true表示农历,false表示公历
	boolean nlrun;//true表示农历闰月，false表示农历非闰月
	boolean sex;//true表示男，false表示女
	char diname[] = new char[31];//地点名字
	float weidu;//纬度
	float jingdu;//经度
	char tagCh1[] = new char[10];
	char tagCh2[] = new char[10];

}
