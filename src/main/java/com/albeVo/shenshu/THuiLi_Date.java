/*
 * Year, month and day as ints, with no validation; all are 0 until set.
 */
package com.albeVo.shenshu;

/**
 * 当前时间
 */

class THuiLi_Date{
	int Hyear;
	int Hmonth;
	int Hday;
}
