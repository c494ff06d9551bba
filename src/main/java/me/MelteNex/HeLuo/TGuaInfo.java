/*
 * Holds Gz, liuShen, three TGuaXiang hexagrams, the zYao/bYao tables and fuShen pairs. The
 * constructor creates all three gua objects, and CopyData needs them because it copies into them
 * rather than replacing them.
 */
package me.MelteNex.HeLuo;

class TGuaInfo {
	short[] Gz = new short[5];//干支
	byte[] liuShen = new byte[6];//六神
	TGuaXiang[] gua = new TGuaXiang[3];//三个卦
	byte[][] zYao = new byte[3][6];
	byte[][] bYao = new byte[3][6];
	int[][] fuShen = new int[2][2];//0-第一个伏神，1=第二个伏神
	
	public TGuaInfo() {
		int i = 0;
		while(i < 3) {
			gua[i] = new TGuaXiang();
			i++;
		}
	}

	/**
	 * One loop to 6 covers Gz (5), liuShen (6) and gua (3) through its guards, so at i1=5 only
	 * liuShen is written.
	 */
	public void CopyData(TGuaInfo f) {
		for(int i1 = 0; i1 < 6; i1++) {
			if(i1 < 5) {
				Gz[i1] = f.Gz[i1];
			}
			liuShen[i1] = f.liuShen[i1];
			if(i1 < 3) {
				gua[i1].CopyData(f.gua[i1]);
			}
		}
		for(int i1 = 0; i1 < 3; i1++) {
			for(int i2 = 0; i2 < 6; i2++) {
				zYao[i1][i2] = f.zYao[i1][i2];
				bYao[i1][i2] = f.bYao[i1][i2];

				if(i1 < 2 && i2 < 2) {
					fuShen[i1][i2] = f.fuShen[i1][i2];
				}
			}
		}
	}
}
