/*
 * Lets the user tick six groups of checkboxes that become 0/1 byte flags and counts on the
 * TSearchKeInput that main.m_searchIn refers to. onCreate finds the boxes and both buttons,
 * applies the stored UI text size, then ticks each box whose flag is 1. The OK button runs
 * GetInput, which writes every box back into that object in place, and returns
 * SearchKeDlg.Ret_SearchRiKe_Ok, so the caller reads the updated object instead of intent extras.
 */
package com.albeVo.shenshu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class SearchKeItemDlg extends Activity implements View.OnClickListener{

	/**
	 * Each array holds one group's boxes in layout order. The loops below read and write the
	 * matching m_sIn array with the same index, so each of those arrays needs at least as many
	 * entries.
	 */
	private CheckBox chkGong[];
	private CheckBox chkShen[];
	private CheckBox chkXing[];
	private CheckBox chkMen[];
	private CheckBox chkTian[];
	private CheckBox chkDi[];
	
	/**
	 * This is a reference to the object main.m_searchIn points to, not a copy, so GetInput's
	 * writes are visible to the caller after this activity ends.
	 */
	private TSearchKeInput m_sIn;
	
	private Button btoSearch,btoRet;
	/**
	 * Stays 0 when the stored uisize is 5.
	 */
	private int m_iTextSize=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchkeitem);
		
		m_sIn=main.m_searchIn;
		
		// The lengths are 9, 8, 9, 9, 10 and 10. The shared loops over 10 later in the class
		// depend on them through their i<9 and i<8 guards.
		chkGong=new CheckBox[9];
		chkShen=new CheckBox[8];
		chkXing=new CheckBox[9];
		chkMen=new CheckBox[9];
		chkTian=new CheckBox[10];
		chkDi=new CheckBox[10];
		
		btoSearch=(Button)this.findViewById(R.id.btoItemOk);
		btoSearch.setOnClickListener(this);
		btoRet=(Button)this.findViewById(R.id.btoItemCancel);
		btoRet.setOnClickListener(this);
		// Index i maps to the id with suffix i+1, e.g. chkGong[0] is chkGong1 and chkGong[8] is
		// chkGong9.
		for(int i=0;i<9;i++){
			CheckBox box=null;
			switch(i){
			case 0:
				box=(CheckBox) this.findViewById(R.id.chkGong1);
				break;
			case 1:
				box=(CheckBox) this.findViewById(R.id.chkGong2);
				break;
			case 2:
				box=(CheckBox) this.findViewById(R.id.chkGong3);
				break;
			case 3:
				box=(CheckBox) this.findViewById(R.id.chkGong4);
				break;
			case 4:
				box=(CheckBox) this.findViewById(R.id.chkGong5);
				break;
			case 5:
				box=(CheckBox) this.findViewById(R.id.chkGong6);
				break;
			case 6:
				box=(CheckBox) this.findViewById(R.id.chkGong7);
				break;
			case 7:
				box=(CheckBox) this.findViewById(R.id.chkGong8);
				break;
			case 8:
				box=(CheckBox) this.findViewById(R.id.chkGong9);
				break;
			}
			chkGong[i]=box;
		}
		for(int i=0;i<8;i++){
			CheckBox box=null;
			switch(i){
			case 0:
				box=(CheckBox) this.findViewById(R.id.chkShen1);
				break;
			case 1:
				box=(CheckBox) this.findViewById(R.id.chkShen2);
				break;
			case 2:
				box=(CheckBox) this.findViewById(R.id.chkShen3);
				break;
			case 3:
				box=(CheckBox) this.findViewById(R.id.chkShen4);
				break;
			case 4:
				box=(CheckBox) this.findViewById(R.id.chkShen5);
				break;
			case 5:
				box=(CheckBox) this.findViewById(R.id.chkShen6);
				break;
			case 6:
				box=(CheckBox) this.findViewById(R.id.chkShen7);
				break;
			case 7:
				box=(CheckBox) this.findViewById(R.id.chkShen8);
				break;
			}
			chkShen[i]=box;
		}
		for(int i=0;i<9;i++){
			CheckBox box=null;
			switch(i){
			case 0:
				box=(CheckBox) this.findViewById(R.id.chkXing1);
				break;
			case 1:
				box=(CheckBox) this.findViewById(R.id.chkXing2);
				break;
			case 2:
				box=(CheckBox) this.findViewById(R.id.chkXing3);
				break;
			case 3:
				box=(CheckBox) this.findViewById(R.id.chkXing4);
				break;
			case 4:
				box=(CheckBox) this.findViewById(R.id.chkXing5);
				break;
			case 5:
				box=(CheckBox) this.findViewById(R.id.chkXing6);
				break;
			case 6:
				box=(CheckBox) this.findViewById(R.id.chkXing7);
				break;
			case 7:
				box=(CheckBox) this.findViewById(R.id.chkXing8);
				break;
			case 8:
				box=(CheckBox) this.findViewById(R.id.chkXing9);
				break;
			}
			chkXing[i]=box;
		}
		for(int i=0;i<9;i++){
			CheckBox box=null;
			switch(i){
			case 0:
				box=(CheckBox) this.findViewById(R.id.chkMen1);
				break;
			case 1:
				box=(CheckBox) this.findViewById(R.id.chkMen2);
				break;
			case 2:
				box=(CheckBox) this.findViewById(R.id.chkMen3);
				break;
			case 3:
				box=(CheckBox) this.findViewById(R.id.chkMen4);
				break;
			case 4:
				box=(CheckBox) this.findViewById(R.id.chkMen5);
				break;
			case 5:
				box=(CheckBox) this.findViewById(R.id.chkMen6);
				break;
			case 6:
				box=(CheckBox) this.findViewById(R.id.chkMen7);
				break;
			case 7:
				box=(CheckBox) this.findViewById(R.id.chkMen8);
				break;
			case 8:
				box=(CheckBox) this.findViewById(R.id.chkMen9);
				break;
			}
			chkMen[i]=box;
		}
		// The Tian and Di ids start at 0, so index i maps to suffix i, e.g. chkTian[0] is
		// chkTian0.
		for(int i=0;i<10;i++){
			CheckBox box=null;
			switch(i){
			case 0:
				box=(CheckBox) this.findViewById(R.id.chkTian0);
				break;
			case 1:
				box=(CheckBox) this.findViewById(R.id.chkTian1);
				break;
			case 2:
				box=(CheckBox) this.findViewById(R.id.chkTian2);
				break;
			case 3:
				box=(CheckBox) this.findViewById(R.id.chkTian3);
				break;
			case 4:
				box=(CheckBox) this.findViewById(R.id.chkTian4);
				break;
			case 5:
				box=(CheckBox) this.findViewById(R.id.chkTian5);
				break;
			case 6:
				box=(CheckBox) this.findViewById(R.id.chkTian6);
				break;
			case 7:
				box=(CheckBox) this.findViewById(R.id.chkTian7);
				break;
			case 8:
				box=(CheckBox) this.findViewById(R.id.chkTian8);
				break;
			case 9:
				box=(CheckBox) this.findViewById(R.id.chkTian9);
				break;
			}
			chkTian[i]=box;
		}
		for(int i=0;i<10;i++){
			CheckBox box=null;
			switch(i){
			case 0:
				box=(CheckBox) this.findViewById(R.id.chkDi0);
				break;
			case 1:
				box=(CheckBox) this.findViewById(R.id.chkDi1);
				break;
			case 2:
				box=(CheckBox) this.findViewById(R.id.chkDi2);
				break;
			case 3:
				box=(CheckBox) this.findViewById(R.id.chkDi3);
				break;
			case 4:
				box=(CheckBox) this.findViewById(R.id.chkDi4);
				break;
			case 5:
				box=(CheckBox) this.findViewById(R.id.chkDi5);
				break;
			case 6:
				box=(CheckBox) this.findViewById(R.id.chkDi6);
				break;
			case 7:
				box=(CheckBox) this.findViewById(R.id.chkDi7);
				break;
			case 8:
				box=(CheckBox) this.findViewById(R.id.chkDi8);
				break;
			case 9:
				box=(CheckBox) this.findViewById(R.id.chkDi9);
				break;
			}
			chkDi[i]=box;
		}
		// This must run after every group array and both buttons are filled, because UiSetTextSize
		// resizes all of them.
		this.UiSetTextSize();
		// One pass of 10 covers all groups. Tian and Di use every index, i<9 limits the nine-box
		// groups and i<8 limits Shen. A box starts ticked only when its flag is exactly 1.
		for(int i=0;i<10;i++){
			chkTian[i].setChecked(m_sIn.tian[i]==1);
			chkDi[i].setChecked(m_sIn.di[i]==1);
			if(i<9){
				chkGong[i].setChecked(m_sIn.gongWei[i]==1);
				chkXing[i].setChecked(m_sIn.xing[i]==1);
				chkMen[i].setChecked(m_sIn.men[i]==1);
			}
			if(i<8){
				chkShen[i].setChecked(m_sIn.shen[i]==1);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		
		// Cancel finishes without calling GetInput, so m_sIn keeps its earlier flags and counts.
		if(v==btoRet){
			finish();
		}
		// GetInput runs before finish so that m_sIn already holds the new flags when the caller
		// handles the Ok result.
		if(v==btoSearch){
			this.GetInput();
			setResult(SearchKeDlg.Ret_SearchRiKe_Ok);
			this.finish();
		}
	}
	
	/**
	 * Counts are zeroed first because the loop only increments them; without that, an earlier
	 * call's counts would carry over. Every index is rewritten, e.g. with only chkTian0 and
	 * chkTian3 ticked, tian becomes 1,0,0,1,0,0,0,0,0,0 and iTian becomes 2.
	 */
	private void GetInput(){
		
		m_sIn.iGongWei=0;
		m_sIn.iShen=0;
		m_sIn.iXing=0;
		m_sIn.iMen=0;
		m_sIn.iTian=0;
		m_sIn.iDi=0;
		for(int i=0;i<10;i++){
			m_sIn.tian[i]=(byte) (chkTian[i].isChecked()?1:0);
			if(m_sIn.tian[i]==1)m_sIn.iTian++;
			m_sIn.di[i]=(byte) (chkDi[i].isChecked()?1:0);
			if(m_sIn.di[i]==1)m_sIn.iDi++;
			if(i<9){
				m_sIn.xing[i]=(byte) (chkXing[i].isChecked()?1:0);
				if(m_sIn.xing[i]==1)m_sIn.iXing++;
				m_sIn.men[i]=(byte) (chkMen[i].isChecked()?1:0);
				if(m_sIn.men[i]==1)m_sIn.iMen++;
				m_sIn.gongWei[i]=(byte) (chkGong[i].isChecked()?1:0);
				if(m_sIn.gongWei[i]==1)m_sIn.iGongWei++;
			}
			if(i<8){
				m_sIn.shen[i]=(byte) (chkShen[i].isChecked()?1:0);
				if(m_sIn.shen[i]==1)m_sIn.iShen++;
			}
		}
	}
	/**
	 * Applies the stored uisize to the group labels, both buttons and every checkbox. One-argument
	 * setTextSize uses scaled pixels, so a stored 12 means 12sp.
	 */
	private void UiSetTextSize()
	{
		final String NAME="oem_shuma";
		SharedPreferences pre=this.getSharedPreferences(NAME, MODE_PRIVATE);
		m_iTextSize=0;
		// 5 is both the default when nothing is stored and the value SetDlg saves for its first,
		// default entry.
		int iSize=pre.getInt("uisize",5);
		// 5 keeps the layout's own text sizes
		if(iSize==5)return;
		m_iTextSize=iSize;
		TextView txtShow0=(TextView)this.findViewById(R.id.TextViewGongWei);
		TextView txtShow1=(TextView)this.findViewById(R.id.TextViewShen);
		TextView txtShow2=(TextView)this.findViewById(R.id.TextViewXing);
		TextView txtShow3=(TextView)this.findViewById(R.id.TextViewMen);
		TextView txtShow4=(TextView)this.findViewById(R.id.TextViewTian);
		TextView txtShow5=(TextView)this.findViewById(R.id.TextViewDi);
		txtShow0.setTextSize(m_iTextSize);
		txtShow1.setTextSize(m_iTextSize);
		txtShow2.setTextSize(m_iTextSize);
		txtShow3.setTextSize(m_iTextSize);
		txtShow4.setTextSize(m_iTextSize);
		txtShow5.setTextSize(m_iTextSize);
		
		btoSearch.setTextSize(m_iTextSize);
		btoRet.setTextSize(m_iTextSize);
		for(int i=0;i<10;i++){
			chkTian[i].setTextSize(m_iTextSize);
			chkDi[i].setTextSize(m_iTextSize);
			if(i<9){
				chkGong[i].setTextSize(m_iTextSize);
				chkXing[i].setTextSize(m_iTextSize);
				chkMen[i].setTextSize(m_iTextSize);
			}
			if(i<8){
				chkShen[i].setTextSize(m_iTextSize);
			}
		}
	}
}
