/*
 * Plain holder of one int and four doubles, with no methods.
 */
package me.MelteNex.HeLuo;

class TTwo_Point {
	int n;
	double R1;
	double R2;
	double A;
	double B;
}
