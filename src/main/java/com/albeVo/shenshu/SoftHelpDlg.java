/*
 * Shows the softhelp layout with one close button. When the stored uisize preference is not 5,
 * that size is applied to the TextViewShow0 text and the button.
 */
package com.albeVo.shenshu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SoftHelpDlg extends Activity implements View.OnClickListener {
	private Button BtoClose;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softhelp);
		BtoClose=(Button) this.findViewById(R.id.BtoHelpOk);
		BtoClose.setOnClickListener(this);
		// Runs after BtoClose is found, since UiSetTextSize resizes it.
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
    	TextView txtShow=(TextView)this.findViewById(R.id.TextViewShow0);
		
		txtShow.setTextSize(m_iTextSize);
		
		this.BtoClose.setTextSize(m_iTextSize);
	}
}
