/*
 * Asks for a password and reports the outcome to the launching activity as a result code, then
 * closes. OK compares the trimmed entry with the "chpass" preference and returns 801 on a match,
 * or shows a toast and returns 802 otherwise; Cancel returns 802.
 */
package com.albeVo.shenshu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class InputPassDlg extends Activity implements View.OnClickListener
{
	 private EditText EdtPass;
	 private Button BtoOk;
	 private Button BtoCancel;
	 @Override
	 public void onCreate(Bundle savedInstanceState) 
	 { 
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.inputpass);
	       EdtPass = (EditText)findViewById(R.id.EdtPassIn);
	       BtoOk = (Button)findViewById(R.id.BtoOkPass);
	       BtoCancel = (Button)findViewById(R.id.BtoCancelPass);
	       BtoOk.setOnClickListener(this);
	       BtoCancel.setOnClickListener(this);
	       EdtPass.setText("");
	       // This must follow the findViewById calls, because the resize uses the fields assigned
	       // above.
	       UiSetTextSize();
	 }
	   
	 @Override
	 public void onClick(View v) 
	 {
		   if(v==BtoCancel)
		   {
			   setResult(802,this.getIntent());
			   this.finish();
		   }
		   if(v==BtoOk)
		   {
			   SharedPreferences settings = getSharedPreferences("oem_shuma",MODE_PRIVATE);
			   String passString = EdtPass.getText().toString().trim();//得到密码
			   // compareTo returning zero means an exact string match; when no password is stored,
			   // the built-in default is compared instead.
			   if (settings.getString("chpass", "12").compareTo(passString) == 0)
			   {
					setResult(801,this.getIntent());
			   }
			   else
			   {
					Toast.makeText(this,"启动密码错误！", Toast.LENGTH_SHORT).show();
					setResult(802,this.getIntent());				  
			   }
			   this.finish();
		   }
	 }
	 private void UiSetTextSize() 
	 {
		 SharedPreferences settings = getSharedPreferences("oem_shuma",MODE_PRIVATE);
		 int ui_size= settings.getInt("uisize",5);//字号
		 // A size of 5 is the preference default and leaves the layout's own text sizes unchanged.
		 if(ui_size==5)
		 return;
		 TextView textView =(TextView) findViewById(R.id.TextViewPassWord);
		 textView.setTextSize(ui_size);
		 BtoOk.setTextSize(ui_size);
		 EdtPass.setTextSize(ui_size);
		 BtoCancel.setTextSize(ui_size);
	}
	 
	
}
