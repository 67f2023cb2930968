package com.albeVo.shenshu;

class DangGongInfo {
    /**
     * One number per position, five in all.
     */
    byte num[] = new byte[5]; //所有位置上卦象代表的数字
    /**
     * Index of the current position in num.
     */
    byte guaInd; //当前位置上卦象指针
    float score; //积分
    int  number;   //当前卦象数字
}
