package com.albeVo.shenshu;

/**
 * 历法日期类
 */
class JD_DateFormat 
{
	/**年*/ 
	public int Y;
	/**月*/
	public int M;
	/**日*/
	public int D;
	/**时*/
	public int h;
	/**分*/
	public int m;
	/**秒*/
	public int s;
}
