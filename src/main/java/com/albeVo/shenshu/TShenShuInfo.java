/*
 * Holds one computed chart: 4 Gz values, 3 start values, and nine DangGongInfo and nine
 * TShiJiaGong objects, all created by the constructor. ZeroData resets only fanFu and zhongGan
 * and, in each palace, kongWang and ma to 0 and anGan to 10. Every other field keeps its value.
 */
package com.albeVo.shenshu;

/**
 * 基本奇门遁甲数据
 */ 

class TShenShuInfo {
	boolean yinYang;
	byte fu, shi, fuGong, shiGong, zhongGan, yueJiang,fanFu;
	short xunHead, ju,tabNum, ind, distance;
	short[] Gz, start;
	DangGongInfo[] gong;
	TShiJiaGong[] gong_qi;
	
	public TShenShuInfo(){
		int i;
		Gz=new short[4];
		start =new short[3];
		gong =new DangGongInfo[9];
		for( i=0;i<9; i++) gong[i] =new DangGongInfo();
		gong_qi =new TShiJiaGong[9];
		for( i=0;i<9; i++) gong_qi[i] =new TShiJiaGong();
	}

	public void ZeroData(){
		int i;
		fanFu=0;
		zhongGan=0;
		for( i=0;i<9; i++){
			gong_qi[i].kongWang[0] = 0;
			gong_qi[i].kongWang[1] = 0;
			
			gong_qi[i].ma[0] =0;
			gong_qi[i].ma[1] = 0;
			
			gong_qi[i].anGan[0] = 10;
			gong_qi[i].anGan[1] = 10;			
		}
		
	} 	
}
