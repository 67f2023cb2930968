package com.albeVo.shenshu;

/**
 * 人员文件头部说明
 */

class TFileHeadData {
		int rcount;	//数据条数
		int delnum; //删除条数
		byte fcount;
		int tag;
		/**
		 * The value 1 marks added records.
		 */
		byte addFlag;//新增为1
		byte style;
}
