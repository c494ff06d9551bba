/*
 * Holds search criteria: name, class, event, comment and keyword text in fixed char arrays, a sex
 * and year range, a province index, match-mode bytes, and switches for whether sex and date take
 * part. ZeroData sets the defaults, get/set pairs expose each field, and Serializable lets the
 * whole object go through Java serialization.
 */
package me.MelteNex.HeLuo;

import java.io.Serializable;

class TSearchData implements Serializable{
	char name[] = new char[11];//姓名
	char cname[] = new char[11];//班级
	char event[] = new char[21];
	char cComment[] = new char[21];
	char cKeyWord[] = new char[51];
	boolean sex;
	short y1;//开始年份
	short y2;//结束年份
	short sheng;//省的索引
	byte Iname;//搜索名字形式，0-完全匹配，1-姓匹配，2-名匹配
	byte Icname;//搜索班级形式
	byte Ievent;//事件形式，0-完全匹配，1-包含关键字，2-去掉关键字
	byte iComment;//评语形式，0-完全匹配，1-包含关键字，2-去掉关键字
	boolean Bsex;//是否搜索性别
	boolean Bdate;//是否搜索生日
	
	/**
	 * Defaults: years 1950 to 2010, and sex true but Bsex and Bdate false, so neither is searched;
	 * every mode is 0 (exact match). The loop zeroes only the first 7 chars of cname and the first
	 * 6 of name; event, cComment and cKeyWord are cleared in full.
	 */
	public void ZeroData(){
		for(int i = 0; i < 21; i++) {
			event[i] = 0;
			cComment[i] = 0;
			if(i < 7) cname[i]=0;
			if(i < 6) name[i] = 0;
		}
		sex = true;
		y1=1950;//开始年份
		y2=2010;//结束年份
		sheng = 0;
		Iname = 0;//搜索名字形式，0-完全匹配，1-姓匹配，2-名匹配
		Icname = 0;//搜索班级形式
		Ievent = 0;//事件形式，0-完全匹配，1-包含关键字，2-去掉关键字
		iComment = 0;//评语形式，0-完全匹配，1-包含关键字，2-去掉关键字
		Bsex=false;
		Bdate=false;
		for(int i = 0; i < cKeyWord.length; i++) {
			cKeyWord[i] = 0;
		}
	}

	/**
	 * Stores the caller's array itself, not a copy, so later writes to it show here; the other
	 * char[] setters and getters share arrays the same way.
	 */
	public void setName(char i[]) {
		name = i;
	}

	public char[] getName() {
		return name;
	}
	public void setCName(char i[]) {
		cname = i;
	}

	public char[] getCName() {
		return cname;
	}
	
	public void setEvent(char i[]) {
		event = i;
	}

	public char[] getEvent() {
		return event;
	}
	
	public void setComment(char i[]) {
		cComment = i;
	}

	public char[] getComment() {
		return cComment;
	}

	public void setSex(boolean i) {
		sex = i;
	}

	public boolean getSex() {
		return sex;
	}

	public void setY1(short i) {
		y1 = i;
	}

	public short getY1() {
		return y1;
	}

	public void setY2(short i) {
		y2 = i;
	}

	public short getY2() {
		return y2;
	}
	
	public void setSheng(short i) {
		sheng = i;
	}

	public short getSheng() {
		return sheng;
	}

	public void setIname(byte i) {
		Iname = i;
	}

	public byte getIname() {
		return Iname;
	}

	public void setIcname(byte i) {
		Icname = i;
	}

	public byte getIcname() {
		return Icname;
	}

	public void setIevent(byte i) {
		Ievent = i;
	}

	public byte getIevent() {
		return Ievent;
	}
	
	public void setiComment(byte i) {
		iComment = i;
	}

	public byte getiComment() {
		return iComment;
	}
	
	public void setBsex(boolean i) {
		Bsex=i;
	}

	public boolean getBsex() {
		return Bsex;
	}
	
	public void setBdate(boolean i) {
		Bdate=i;
	}

	public boolean getBdate() {
		return Bdate;
	}
	
	public void setKeyWord(char i[]) {
		cKeyWord=i;
	}

	public char[] getKeyWord() {
		return cKeyWord;
	}
}
