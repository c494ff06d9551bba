/*
 * One level's arrow offset, position and rectangle; ZeroData leaves rc unchanged.
 */
package me.MelteNex.HeLuo;

import android.graphics.Rect;

class TYunClickItem {
	short iArrowOffset;
	short iPos;
	Rect rc=new Rect();
	
	public void ZeroData(){
		iPos=0;
		iArrowOffset=0;
	}
}
