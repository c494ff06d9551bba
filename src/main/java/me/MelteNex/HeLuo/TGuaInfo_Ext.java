/*
 * Extended form of TGuaInfo with five hexagrams, wuShen rows, six fuShen pairs, day-void and
 * yin-yang pairs, and single-byte markers for gua body, use god, month branch and moving-line
 * count. The constructor must run before CopyData, which writes into the existing gua objects and
 * arrays field by field.
 */
package me.MelteNex.HeLuo;

class TGuaInfo_Ext {
	short[] Gz = new short[5];//干支
	byte[] liuShen = new byte[6];//六神
	TGuaXiang[] gua = new TGuaXiang[5];
	byte[][] zYao = new byte[3][6];
	byte[][] bYao = new byte[3][6];
	byte[][] wuShen = new byte[2][5];//五神
	int[][] fuShen = new int[6][2];//伏神
	
	byte[] riKong = new byte[2];//日空
	byte[] guaYin = new byte[2];//卦的阴阳属性
	byte guaShen;//卦身
	byte yong;//用神
	byte yFlag;
	byte yZhi;//月支
	byte dongCount;//动爻的个数
	byte nianMing;
	boolean bShowFuShen;//本卦位置显示伏神
	
	/**
	 * The loop runs to 6, but the guard creates only gua[0..4], matching the array length of 5.
	 */
	public TGuaInfo_Ext() {
		int i;
	for(i = 0; i < 6; i++) {
		if(i < 5) {
			gua[i] = new TGuaXiang();
		}
	}
}

	/**
	 * Copies into existing storage; in the 0..5 loop the guards leave i1=5 copying only liuShen
	 * and fuShen row 5.
	 */
	public void CopyData(TGuaInfo_Ext f) {
		guaShen=f.guaShen;
		yong=f.yong;
		yFlag=f.yFlag;
		yZhi=f.yZhi;
		for(int i1=0;i1<6;i1++){
			liuShen[i1]=f.liuShen[i1];
			if(i1<5){
				Gz[i1]=f.Gz[i1];
				gua[i1].CopyData(f.gua[i1]);
				wuShen[0][i1]=f.wuShen[0][i1];
				wuShen[1][i1]=f.wuShen[1][i1];
			}
			if(i1 < 2) {
				riKong[i1]=f.riKong[i1];
				guaYin[i1]=f.guaYin[i1];
			}
			fuShen[i1][0]=f.fuShen[i1][0];
			fuShen[i1][1]=f.fuShen[i1][1];
		}
		dongCount=f.dongCount;
		nianMing=f.nianMing;
		bShowFuShen=f.bShowFuShen;
		for(int i = 0; i < 3; i++) {
			for(int i2 = 0; i2 < 6; i2++) {
				zYao[i][i2] = f.zYao[i][i2];
				bYao[i][i2] = f.bYao[i][i2];
			}
		}
	}
}
