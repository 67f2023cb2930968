/*
 * Shows the text of main.m_liuShi.m_strLink in an EditText with a close button. Both are resized
 * to the stored uisize preference unless that value is 5.
 */
package com.albeVo.shenshu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ShowDecDlg extends Activity implements View.OnClickListener {
    private Button BtoClose;
    private EditText EdtShow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showdec);
		BtoClose=(Button)this.findViewById(R.id.BtoCloseDec);
		EdtShow=(EditText)this.findViewById(R.id.EdtShowDec);
		BtoClose.setOnClickListener(this);
		// The string is read once at creation, so a later change to m_strLink does not appear
		// while this screen is open.
		EdtShow.setText(main.m_liuShi.m_strLink);
		this.UiSetTextSize();
	}

	@Override
	public void onClick(View v) {
		
		if(v==BtoClose)this.finish();
	}
	private void UiSetTextSize()
	{
		final String NAME="oem_shuma";
		SharedPreferences pre=this.getSharedPreferences(NAME, MODE_PRIVATE);
		int m_iTextSize=pre.getInt("uisize",5);
		// 5 keeps the layout's own text sizes
    	if(m_iTextSize==5)return;
		this.BtoClose.setTextSize(m_iTextSize);
		this.EdtShow.setTextSize(m_iTextSize);
	}
}
