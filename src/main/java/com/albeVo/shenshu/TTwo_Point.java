/*
 * Four doubles and an int n as plain fields, with no behavior.
 */
package com.albeVo.shenshu;

/**
 * 二恒星坐标
 */
class TTwo_Point{
		double A, B, R1, R2;
		int n;
}
