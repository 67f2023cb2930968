/*
 * Holds search filter settings: name, class and event buffers of 6, 7 and 21 chars, flags that
 * turn on the sex and date filters, a year range and three byte fields. It is Serializable, so all
 * these fields are written when an instance is serialized. ZeroData clears the buffers in place
 * and restores defaults. The setters replace array references instead of copying.
 */
package com.albeVo.shenshu;

import java.io.Serializable;

/**
 * 搜索过滤数据
 */
class TSearchData  implements Serializable{ 
	char name[];//用户	
	char cname[];//班级
	char event[];
    boolean sex;
    boolean Bsex;//性别过滤
	boolean Bdate;//日期过滤
	short y1,y2;//生日范围	
    short sheng;
	byte Iname;
	byte Icname;
	byte Ievent;
	
	public TSearchData(){
		name=new char[6];
		cname =new char[7];
		event =new char[21];
	}
	
	/**
	 * One loop of 21 clears all of event and, through its guards, the first 7 cname and 6 name
	 * slots. An array shorter than that, passed through a setter, makes it throw
	 * ArrayIndexOutOfBoundsException. Defaults are sex true, years 1950 to 2010, and both filters
	 * off.
	 */
	public void ZeroData(){
		for(int i=0; i<21;i++){
			event[i]=0;
			if(i<7) cname[i]=0;
			if(i<6) name[i]=0;			
		}
		sex=true;
		y1 =1950;
		y2= 2010;
		sheng=0;
		Iname=0;
		Icname=0;
		Ievent=0;
		Bsex=false;
		Bdate=false;
	}
	
	/**
	 * Stores the caller's array itself, so the caller's later edits show here and ZeroData clears
	 * the caller's array.
	 */
	public void setName(char[] value){
		name=value;
	}
	
	public char[] getName(){
		return name;
	}
	
	public void setCName(char[] value){
		cname=value;
	}
	
	public char[] getCName(){
		return cname;
	}
	
	public void setEvent(char[] value){
		event=value;
	}
		
	public char[] getEvent(){
		return event;
	}
	
	public void setSex(boolean value){
		sex =value;
	}
	
	public boolean getSex(){
		return sex;
	}
		
	public void setY1(short value){
		y1 =value;
	}
	
	public short getY1(){
		return y1;
	}
	
	public void setY2(short value){
		y2 =value;
	}
	
	public short getY2(){
		return y2;
	}
	
	public void setSheng(short value){
		sheng =value;
	}
	
	public short getSheng(){
		return sheng;
	}
	
	public void setIname(byte value){
		Iname =value;
	}
	
	public byte getIname(){
		return Iname;
	}
	
	public void setIcname(byte value){
		Icname =value;
	}
	
	public byte getIcname(){
		return Icname;
	}
	
	public void setIevent(byte value){
		Ievent =value;
	}
	
	public byte getIevent(){
		return Ievent;
	}
	
	public void setBsex(boolean value){
		Bsex=value;
	}
	
	public boolean getBsex(){
		return Bsex;
	}
	
	public void setBdate(boolean value){
		Bdate=value;
	}
	
	public boolean getBdate(){
		return Bdate;
	}
	
	
	
}
