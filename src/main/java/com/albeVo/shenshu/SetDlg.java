/*
 * Edits the settings kept in the oem_shuma SharedPreferences file: calculation method, anGan mode,
 * chart and UI font sizes, two display flags, a startup password and a menu height. onCreate fills
 * the spinners, selects entries from stored values and applies the stored UI text size. The set
 * button validates the input and commits everything through one editor, while cancel closes
 * without writing.
 */
package com.albeVo.shenshu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class SetDlg extends Activity implements View.OnClickListener{
	private EditText EdtPassWord;
	private CheckBox ChkPassWord;
	private Button BtoSet,BtoCancel;
	private CheckBox ChkZiShi;
	private CheckBox ChkScore;
	private Spinner SpnCal;
	private Spinner SpnAnGan;
	
	private Spinner SpnFontSize;
	private Spinner SpnUiFontSize;
	
	private EditText EdtMenuHei;
	private TextView TxtMenuHei;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		EdtPassWord=(EditText)this.findViewById(R.id.EdtPassWord);
		ChkPassWord=(CheckBox)this.findViewById(R.id.ChkPassWord);
		SpnCal=(Spinner)this.findViewById(R.id.SpnCal);
		SpnAnGan=(Spinner)this.findViewById(R.id.SpnAnGan);
		
		ChkZiShi=(CheckBox)this.findViewById(R.id.ChkZiShi);
		ChkScore=(CheckBox)this.findViewById(R.id.ChkShowScore);
		
		BtoSet=(Button)this.findViewById(R.id.BtoSet);
		BtoCancel=(Button)this.findViewById(R.id.BtoCancel);
		BtoSet.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
        // cal and anGan store the spinner position as is, so the order of these entries defines
        // what a saved number means.
        ArrayAdapter<String>adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add("置润计算法");
		adapter.add("拆补计算法");
		adapter.add("查表法");
		SpnCal.setAdapter(adapter);
		ArrayAdapter<String>adapter2=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.add("不用暗干");
		adapter2.add("转盘法");
		adapter2.add("飞宫法");
		SpnAnGan.setAdapter(adapter2);
		
		SpnFontSize=(Spinner)this.findViewById(R.id.SpnFontSize);
		ArrayAdapter<String>adapter_3=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		adapter_3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Positions 0 to 144 hold sizes 6 to 150, so a size is stored as position+6, e.g. position
		// 6 is size 12.
		for(int i=6;i<=150;i++)
		{
			String s=String.format("%d号", i);
			adapter_3.add(s);
		}
		SpnFontSize.setAdapter(adapter_3);

        SpnUiFontSize=(Spinner)this.findViewById(R.id.SpnUiFontSize);
		ArrayAdapter<String>adapter_4=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		adapter_4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The extra first entry shifts the list by one. Position 0 is stored as 5, position 1 as
		// size 6, so the stored value is position+5.
		adapter_4.add("默认");
		for(int i=6;i<=150;i++)
		{
			String s=String.format("%d号", i);
			adapter_4.add(s);
		}
		SpnUiFontSize.setAdapter(adapter_4);
		
		final String NAME="oem_shuma";
		SharedPreferences pre=this.getSharedPreferences(NAME, MODE_PRIVATE);
		int i=pre.getInt("cal", 2);
		SpnCal.setSelection(i);
		i=pre.getInt("anGan", 1);
		SpnAnGan.setSelection(i);
		
		// entry 0 is the default size, stored as 5
		i=pre.getInt("uisize",5);
		// This reverses the +5 mapping used when saving, e.g. a stored 12 selects position 7, the
		// 12 entry.
		SpnUiFontSize.setSelection(i-5);
		
				
		i=pre.getInt("fontsize", Global.G_DefFontSize);
		// This reverses the +6 mapping, e.g. a stored 12 selects position 6.
		SpnFontSize.setSelection(i-6);
		
		boolean b=pre.getBoolean("zishi", false);
		ChkZiShi.setChecked(b);
		
		b=pre.getBoolean("score", false);
		ChkScore.setChecked(b);
		
		// The stored password is shown only while the password option is on; otherwise the field
		// starts empty.
		b=pre.getBoolean("bpass",false);
		ChkPassWord.setChecked(b);
		String strPass=pre.getString("chpass", "123456");
		if(ChkPassWord.isChecked())EdtPassWord.setText(strPass);
		else EdtPassWord.setText("");
		
		
		EdtMenuHei=(EditText) this.findViewById(R.id.EdtMenuHei);
		TxtMenuHei=(TextView) this.findViewById(R.id.TextViewMenuHei);
		EdtMenuHei.setText(String.format("%d", pre.getInt("menuHei", Global.G_DefMenuHei)));
		// Called last because it resizes EdtMenuHei and TxtMenuHei, which are only found just
		// above.
		this.UiSetTextSize();
	}

	@Override
	public void onClick(View v) {
		if(v==BtoCancel)this.finish();
		// Values go into the editor before validation, and each early return skips commit, so a
		// rejected entry saves none of the changes.
		if(v==BtoSet){
			final String NAME="oem_shuma";
			SharedPreferences pre=this.getSharedPreferences(NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor=pre.edit();
			int iSize=SpnUiFontSize.getSelectedItemPosition();
			editor.putInt("uisize", iSize+5);
			
			
			iSize=SpnFontSize.getSelectedItemPosition();
			editor.putInt("fontsize", iSize+6);
			editor.putBoolean("zishi", ChkZiShi.isChecked());
			editor.putBoolean("score", ChkScore.isChecked());
			
			editor.putBoolean("bpass", ChkPassWord.isChecked());
			editor.putInt("cal", this.SpnCal.getSelectedItemPosition());
			editor.putInt("anGan", this.SpnAnGan.getSelectedItemPosition());
			
			// With the password option off, chpass keeps its stored value and only bpass changes.
			if(ChkPassWord.isChecked()){
				String strPass=EdtPassWord.getText().toString().trim();
				if(strPass.length()<1){
					Toast.makeText(this, "请输入启动密码！", Toast.LENGTH_LONG).show();
					return;
				}
				editor.putString("chpass", strPass);
			}
			
			String strMenuHei=EdtMenuHei.getText().toString().trim();
			if(strMenuHei.length()<1){
				Toast.makeText(this, "导航栏高度，数字在 30-400之间！！", Toast.LENGTH_LONG).show();
				return;
			}
			int mHei;
			// Non-numeric text becomes 0, which the range check rejects, so one message covers
			// both cases. The accepted range is 30 to 400 inclusive.
			try { mHei=Integer.parseInt(strMenuHei); } catch (NumberFormatException e) { mHei=0; }	// 不是数字
			if(mHei<30 || mHei>400){
				Toast.makeText(this, "导航栏高度，数字在 30-400之间！！", Toast.LENGTH_LONG).show();
				return;
			}
			editor.putInt("menuHei", mHei);
			// The in-memory value changes at once, before commit writes the same number to the
			// preferences file.
			Global.MyMenuHei=mHei;
			
			editor.commit();
			this.finish();
		}
	}
	private void UiSetTextSize()
	{
		final String NAME="oem_shuma";
		SharedPreferences pre=this.getSharedPreferences(NAME, MODE_PRIVATE);
		int m_iTextSize=pre.getInt("uisize",5);
		// 5 keeps the layout's own text sizes
    	if(m_iTextSize==5)return;
		
		TextView txtShow=(TextView)this.findViewById(R.id.TextViewUiFont);
		TextView txtShow2=(TextView)this.findViewById(R.id.TextViewPanFont);
		TextView txtShow3=(TextView)this.findViewById(R.id.TextViewCal);
		TextView txtShow4=(TextView)this.findViewById(R.id.TextView_AnGan);
		txtShow.setTextSize(m_iTextSize);
		txtShow2.setTextSize(m_iTextSize);
		txtShow3.setTextSize(m_iTextSize);
		txtShow4.setTextSize(m_iTextSize);
				
		this.ChkZiShi.setTextSize(m_iTextSize);
		this.ChkScore.setTextSize(m_iTextSize);
		this.ChkPassWord.setTextSize(m_iTextSize);
		this.EdtPassWord.setTextSize(m_iTextSize);
		this.BtoSet.setTextSize(m_iTextSize);
		this.BtoCancel.setTextSize(m_iTextSize);
		
		this.EdtMenuHei.setTextSize(m_iTextSize);
		this.TxtMenuHei.setTextSize(m_iTextSize);
	}
}
