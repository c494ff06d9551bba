/*
 * Plain holder of eight double fields, with no methods of its own.
 */
package me.MelteNex.HeLuo;

class TEarTwoPoint {
	double W;
	double J;
	double R1;
	double R2;
	double x;
	double y;
	double z;
	double D;
}
