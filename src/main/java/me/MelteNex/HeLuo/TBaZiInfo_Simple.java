/*
 * Holds four Gz and four naYin entries, three yunDate entries, daYunAge and YunYear; CopyData
 * copies another instance's values element by element into this object's existing arrays.
 */
package me.MelteNex.HeLuo;

class TBaZiInfo_Simple {
	short[]	Gz;			// 八字 (年柱，月柱，日柱，时柱)
	byte[]	naYin;		// 纳音
	short[]	yunDate;
	byte		daYunAge;	// 大运时年龄
	short	YunYear;	// 大运时实际年
	
	TBaZiInfo_Simple() {
		Gz = new short[4];
		naYin = new byte[4];
		yunDate = new short[3];
	}
	
    // 拷贝数据
    public void CopyData( TBaZiInfo_Simple b ) {
    	for ( int i = 0; i < 4; i ++ ) {
    		Gz[i] = b.Gz[i];
    		naYin[i] = b.naYin[i];
    		if ( i < 3 )
    			yunDate[i] = b.yunDate[i];
    	}
    	daYunAge = b.daYunAge;
    	YunYear = b.YunYear;
    }
}
