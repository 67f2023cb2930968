/*
 * Plain holder of double fields and no methods; all start at 0.0.
 */
package com.albeVo.shenshu;

class TEarTwoPoint{
	double R1,J,W;
	double  R2,z;

	double D;
	double y, x;
}
