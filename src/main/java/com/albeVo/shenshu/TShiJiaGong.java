/*
 * Per-palace values: three 2-entry byte arrays created here, which TShenShuInfo.ZeroData resets,
 * plus seven bytes that start at 0.
 */
package com.albeVo.shenshu;

/**
 * 当前局(天盘)(地盘)十干月将(年命)
 */
class TShiJiaGong{
	byte[]kongWang, ma,anGan ;
	byte tianYi, diYi,diShen,ren, tianShen, diXing, tianXing;

	public TShiJiaGong(){
		kongWang =new byte[2];
		ma =new byte[2];
		anGan =new byte[2];
	}
}
