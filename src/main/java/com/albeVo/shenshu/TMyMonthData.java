package com.albeVo.shenshu;

/**
 * 我的农历信息 
 */

class TMyMonthData {
	 int y;
	 int m;	 
	 int dn;//一年天数
	 int Bd0;//开始日期
	 int Bdn;//本月天数
}
