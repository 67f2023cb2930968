/*
 * Holds the input for one chart: a 5-element date, class, name and event buffers of 7, 6 and 21
 * chars, two calendar flags and a compass direction byte. CopyData fills this object's own arrays
 * element by element, so no array is shared. The setters instead store the given arrays directly.
 */
package com.albeVo.shenshu;

import java.io.Serializable;

/**
 * 基本起局(人员)数据
 */
class TShenShuInput implements Serializable{
	short[] date;
	
	char[] className;	//7
	char[] name;		//6
	char[] event;		//21	
	boolean nlorgl;
	boolean nlrun;
	byte fangWei;     //罗盘方位
	
	public TShenShuInput(){
		className =new char[7];
		name =new char[6];
		event =new char[21];
		date =new short[5];
	}	
	
    /**
     * One loop of 21 copies all of event and, through its guards, 7 class, 6 name and 5 date
     * entries. Both objects' arrays must be at least that long. The source is unchanged, and later
     * edits to it do not reach this copy.
     */
    public void CopyData(TShenShuInput s){
    	int i;
    	nlorgl=s.nlorgl;
    	nlrun=s.nlrun;
    	fangWei=s.fangWei;//罗盘方位
    	
    	for( i=0;i<21;i++){
    		event[i]=s.event[i];
			if(i<7) className[i]=s.className[i];
			if(i<6) name[i]=s.name[i];			
			if(i<5) date[i]=s.date[i];
    	}
    }
    
	/**
	 * Shares the given array; an array shorter than 7 would make a later CopyData into this object
	 * throw.
	 */
	public void setClassName(char[] value){
		className=value;
	}
	
	public char[] getClassName(){
		return className;
	}
	
	public void setName(char[] value){
		name=value;
	}
	
	public char[] getName(){
		return name;
	}
	
	public void setEvent(char[] value){
		event=value;
	}
		
	public char[] getEvent(){
		return event;
	}
	
	public void setDate(short[] value){
		date=value;
	}
	
	public short[] getDate(){
		return date;
	}
	
	public void setNlorgl(boolean value){
		nlorgl=value;
	}
	
	public boolean getNlorgl(){
		return nlorgl;
	}
	
	public void setNlrun(boolean value){
		nlrun=value;
	}
	
	public boolean getNlrun(){
		return nlrun;
	}
	
	public void setFangWei(byte value){
		fangWei=value;
	}
	
	public byte getFangWei(){
		return fangWei;
	}
	
}
