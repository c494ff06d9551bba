/*
 * Wraps a TMlInfo with id, address indexes and strings. CopyData delegates ming, shares the string
 * references and copies iAddress element-wise.
 */
package me.MelteNex.HeLuo;

class TRecordData{
	TMlInfo ming=new TMlInfo();
	int iAddress[]=new int[5];
	int iId;
	String sClass;
	String sRemark;
	String sRemarkName;
	
	void CopyData(TRecordData f){
		ming.CopyData(f.ming);
		iId=f.iId;
		sClass=f.sClass;
		sRemark=f.sRemark;
		sRemarkName=f.sRemarkName;
		for(int i1=0;i1<5;i1++){
			iAddress[i1]=f.iAddress[i1];
		}
	}
}
