/*
 * Holds one person record. The constructor allocates fixed-size buffers: name 6, class 7, date 5,
 * remarks 501, event 21, place 21 and two tags of 10 each. Scalar fields start at zero or false.
 */
package com.albeVo.shenshu;

/**
 * 基本八字人员数据 结构 
 */

class TDataStruct{
    
    char name[];		//姓名
    char className[];	//班级
    short date[];   	//公历年,月,日,时分?
    char tagText[];   	//备注文字
    char event[];  		//待问事件
    byte del;			//1 表示删除
    int ind;
    int tagL1,tagL2;
    boolean nlorgl;
    boolean nlrun;
    boolean sex;		//性别(true阳) （false阴）
    short sheng;
    short shi;
    short shiqu;
    char tagCh1[];		//备注
    char tagCh2[];		//备注
    float weidu,jingdu;
    char diname[];		//地址
    
    public TDataStruct(){	
        name = new char[6];
        className = new char[7];
        date = new short[5];
        tagText = new char[501];
        event = new char[21];
        diname = new char[21];
        tagCh1 = new char[10];
        tagCh2 = new char[10];
    }
}
