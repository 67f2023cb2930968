/*
 * One era-table row: four String names, null until set, and three short values.
 */
package com.albeVo.shenshu;

/**
 * 纪年表
 */

class TJiNianBiao{
	String huangDi;
	String chaoHao;
	String nianHao;
	String chaoDai;
	short y;
	short iY;
	short iCount;
}
