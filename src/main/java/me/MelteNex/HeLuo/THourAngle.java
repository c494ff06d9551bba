/*
 * Plain holder of sixteen double fields and one string, with no behavior.
 */
package me.MelteNex.HeLuo;

class THourAngle {
	double x;
	double z;
	double c;	
	double c2;
	double c3;
	double h;	
	double h2;
	double h3;
	double s;
	double j;
	double H4;
	double H3;
	double H2;
	double H1;
	double H;
	double H0;
	String sm;
}
