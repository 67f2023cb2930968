/*
 * Shows the device's serial number and accepts a 15-digit registration code, then reports the
 * outcome to the launching activity through its result code and "reg" extra. The caller's "reg"
 * extra selects the mode: registered mode only displays a fixed label, while entry mode shows the
 * serial from main.m_chkSoft. OK validates the code, stores it in m_chkSoft, runs three checks and
 * writes it only if all pass. On creation the dialog also applies a saved text size and asks for
 * one permission chosen by Android version.
 */
package com.albeVo.shenshu;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class SoftRegDlg extends Activity implements View.OnClickListener {
    
	private EditText EdtSer;
	private EditText EdtReg;
	private Button BtoOk;
	private Button BtoClose;
	private Button BtoCopy;
	private Button BtoPaste;		
	/**
	 * Registered state: read from the "reg" extra, set true only after a successful code write,
	 * and sent back in the result intent.
	 */
	private boolean m_bFlag =false;		
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softreg);		 	
	    
		Intent intent=getIntent();
	    m_bFlag =intent.getBooleanExtra("reg",false);
	    
		BtoOk =(Button)findViewById(R.id.BtoRegOk);
		BtoClose =(Button)findViewById(R.id.BtoRegClose);

		EdtSer =(EditText)findViewById(R.id.EdtSerNum);
		EdtReg =(EditText)findViewById(R.id.EdtRegNum);           
        
        BtoOk.setOnClickListener(this);
        BtoClose.setOnClickListener(this);
        
        BtoCopy =(Button)findViewById(R.id.BtoSerCopy);
        BtoPaste =(Button)findViewById(R.id.BtoRegPaste);
        
        
        BtoCopy.setOnClickListener(this);
        BtoPaste.setOnClickListener(this);
        
        // In registered mode both fields show the same label instead of numbers, so Copy would
        // copy that label.
        if(m_bFlag){
        	EdtSer.setText("已注册");
        	EdtReg.setText("已注册");
        }
        else{        
	        EdtSer.setText(main.m_chkSoft.Fsoftsn);
	        EdtReg.setText("");	        
        }
        
        // Must run after every findViewById above, because it calls setTextSize on these fields.
        UiSetTextSize();
        
        // The prompt is asynchronous; the answer arrives in onRequestPermissionsResult, which can
        // close this dialog.
        CheckPhonePermission();
    }

    /**
     * 按钮动作
     */
	@Override
	public void onClick(View v) {
		if(v==BtoClose){    		
    		setResult(0);
    		finish();
    	}
    	
		if(v==BtoCopy){// 复制序列号到粘贴板
			ClipboardManager cmb=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
    		cmb.setText(EdtSer.getText().toString());  		
    		
    		Toast.makeText(this, "系列号复制完成！", Toast.LENGTH_LONG).show();    
    	}
    	
		if(v==BtoPaste){// 从粘贴板粘贴注册号
    		ClipboardManager cmb=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
    		// Null when the clipboard holds no text; the registration field is then left as it
    		// was.
    		CharSequence text=cmb.getText();
    		if(text!=null){
    			EdtReg.setText(text.toString());
    		}
    	}
    	
		if(v==BtoOk){    		   		      
        	// Already registered: OK acts like Close, with result 0 and no validation.
        	if(m_bFlag){
        		setResult(0);
        		finish();
        		return ;
        	}
			
        	// Trimming lets a pasted value such as " 123456789012345\n" pass the 15-character
        	// length check.
        	String s=EdtReg.getText().toString().trim();
        	
        	// Any other length, including an empty field, only shows a prompt and keeps the dialog
        	// open.
        	if(s.length()==15){
        		// Only ASCII '0' to '9' are accepted; the first other character stops with a toast
        		// and leaves nothing stored.
        		for(int i=0;i<15;i++){
        			if(s.charAt(i)<'0' ||s.charAt(i)>'9'){
        				Toast.makeText(this, "请输入数字。", Toast.LENGTH_LONG).show();
        				return ;
        			}     			
        		}
        		
        		// The code is stored before the three checks, which take no arguments.
        		main.m_chkSoft.Fregcode=s;   
        		
        		// && short-circuits, so later checks are skipped once one fails; the code is
        		// written only if all three pass.
        		if(main.m_chkSoft.ChkNumA() && main.m_chkSoft.ChkNumB() && main.m_chkSoft.ChkNumC()){
					//将注册码写入
					main.m_chkSoft.WriteRegCode(s);
					m_bFlag=true;
        		}
        		// Result 104 is returned whether or not the checks passed; the "reg" extra on the
        		// reused launching intent tells the caller which.
        		Intent intent=getIntent();
        		intent.putExtra("reg", m_bFlag);
        		SoftRegDlg.this.setResult(104,intent);//返回重启软件提示        		
        		finish();              		
        		
        	}
        	else Toast.makeText(this, "请输入注册号。", Toast.LENGTH_LONG).show();    

    	}    	  

	}

	/**
	 * Reads "uisize" from the private "oem_shuma" preferences, defaulting to 5. The value 5 keeps
	 * the layout's sizes; any other value is applied to both labels, both edit fields and all four
	 * buttons.
	 */
	private void UiSetTextSize(){
		
		SharedPreferences dt=getSharedPreferences("oem_shuma",MODE_PRIVATE);
		int nsize=dt.getInt("uisize",5);
		if(nsize ==5) 
			return;
		
		TextView t1 =(TextView)findViewById(R.id.TextViewXiLieHao);
		TextView t2 =(TextView)findViewById(R.id.TextViewZhuCeHao);
		t1.setTextSize(nsize);
		t2.setTextSize(nsize);
		BtoOk.setTextSize(nsize);
		BtoClose.setTextSize(nsize);
		EdtSer.setTextSize(nsize);
		EdtReg.setTextSize(nsize);
		BtoCopy.setTextSize(nsize);
		BtoPaste.setTextSize(nsize);	
	}	

	/**
	 * Asks only when the permission is missing: above SDK 28 for storage with request code 1314,
	 * otherwise for phone state with 888666.
	 */
	private void CheckPhonePermission(){
		if(Build.VERSION.SDK_INT>28){
			if(ContextCompat.checkSelfPermission(SoftRegDlg.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){				 
				ActivityCompat.requestPermissions(SoftRegDlg.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1314);							
			}
		}
		else {
			//Android10以下，检测获取本机识别码权限
			if(ContextCompat.checkSelfPermission(SoftRegDlg.this,Manifest.permission.READ_PHONE_STATE)!=PackageManager.PERMISSION_GRANTED){				 
				ActivityCompat.requestPermissions(SoftRegDlg.this,new String[]{Manifest.permission.READ_PHONE_STATE}, 888666);							
			}
		}
	}
					
	/**
	 * Handles only codes 1314 and 888666. A grant shows a restart prompt and finishes with result
	 * 11666; a denial only warns and the dialog stays open.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[]permissions, int[]grantResults) 
	{
		switch (requestCode){
  			case 1314:
  		        if(grantResults[0]==PackageManager.PERMISSION_GRANTED){ //有存储权限要执行的代码
  		        	Toast.makeText(SoftRegDlg.this, "已经开启存储权限，请重启软件！", Toast.LENGTH_LONG).show();
  		        	 	
  		        	setResult(11666,getIntent());			//返回重启软件提示        		
  		        	SoftRegDlg.this.finish();  		        	
  		        }
  		        else {
  		        	Toast.makeText(SoftRegDlg.this, "没有开启存储权限，将影响软件注册！",Toast.LENGTH_LONG).show();            
  		        }
  		        break;
  			case 888666:
  		        if(grantResults[0]==PackageManager.PERMISSION_GRANTED){ //有电话权限要执行的代码
  		        	Toast.makeText(SoftRegDlg.this, "已经开启电话-本机识别码权限，请重启软件！", Toast.LENGTH_LONG).show();
  		        	setResult(11666,getIntent());		//返回重启软件提示        		
  		        	SoftRegDlg.this.finish();
  		        }
  		        else {
  		        	Toast.makeText(SoftRegDlg.this, "没有开启电话-本机识别码权限，将影响软件注册！",Toast.LENGTH_LONG).show();    
  		        }
  		        break;  			
		}
	}			

	
}
