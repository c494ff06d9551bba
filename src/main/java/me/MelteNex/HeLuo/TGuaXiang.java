/*
 * One hexagram: lower and upper trigram, seven yao chars, picture and group indexes, shi/ying
 * lines and element. CopyData copies every field.
 */
package me.MelteNex.HeLuo;

class TGuaXiang {
	byte[] cGua = new byte[2];//两个卦，0-下卦，1-上卦
	char[] yao = new char[7];
	byte index;	//图片索引
	byte gIndex;//八卦类别

	byte shi;	//世爻
	byte ying;	//应爻
	byte wXing;//该卦的五行
	
	public void CopyData(TGuaXiang ma){
		int i = 0;
		while(true){
			if(i >= 7) break;
			if(i < 2){
				cGua[i] = ma.cGua[i];
			}
			yao[i] = ma.yao[i];
			i++;
		}
		index = ma.index;
		gIndex = ma.gIndex;
		shi = ma.shi;
		ying = ma.ying;
		wXing = ma.wXing;
	}
}
