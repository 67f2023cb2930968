/*
 * Plain holder of double coordinate fields and a String sm, which starts null.
 */
package com.albeVo.shenshu;

class THourAngle{
	double s,h,x,j;	//赤道坐标投影坐标
	double c,c2,c3,h2,h3; //赤道时角坐标
	double z;	//赤道坐标
		
	double H0, H1, H2,H3,H4,H;
	String sm;
}
