package com.albeVo.shenshu;

/**
 * 备注时输入文字数据
 */
class TTextEdit {
	/**
	 * 1 marks text and 0 marks anything else.
	 */
	byte isText; //1:text 0:other
	int id;

}
