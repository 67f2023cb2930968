/*
 * Holds search criteria: a 3-int date, byte arrays of 9, 8, 9, 9, 10 and 10 entries, and an int
 * beside each. Init must be called to set iRange to 30; after the constructor alone it is 0.
 */
package com.albeVo.shenshu;

/**
 * 搜索七个占断对应出现
 */
class TSearchKeInput{
	int iRange;
	int[] date;
	byte[] gongWei ;
	byte[] shen ;
	byte[] xing ;
	byte[] men;
	byte[] tian;
	byte[] di ;
	int iGongWei, iShen, iXing, iMen, iTian, iDi;
	
	public TSearchKeInput(){
		date =new int[3];		
		gongWei =new byte[9];	
		shen =new byte[8];
		xing =new byte[9];
		men =new byte[9];
		tian =new byte[10];
		di =new byte[10];
	}
	
	/**
	 * A loop of 10 covers tian and di, and its guards stop early for the 9- and 8-entry arrays.
	 */
	public void Init(){
		iRange=30;
		for(int i=0;i<10;i++){
			tian[i]=0;
			di[i]=0;
			if(i<9) {
				gongWei[i]=0;
				xing[i]=0;
				men[i]=0;
			}
			if(i<8) shen[i]=0;
		}
		iGongWei=0;
		iShen=0;
		iXing=0;
		iMen=0;
		iTian=0;
		iDi=0;
	}
}
