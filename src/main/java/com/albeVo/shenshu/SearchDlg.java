/*
 * Edits the record-search conditions and runs the search against the open data. onCreate reads the
 * previous TSearchData and class index from the launching intent and fills the spinners, year
 * fields, name field and checkboxes from them. Search copies the widgets back into m_search
 * through GetInputSearch, then calls main.m_openData.SearchData to fill m_id. Matches go back to
 * the caller in the intent, and Close returns result code 0.
 */
package com.albeVo.shenshu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Search-condition dialog: loads the previous TSearchData and class index from the launching
 * intent, edits them, and on a successful search returns result code DataRecordDlg.Ret_SearchData
 * with the conditions and matching record IDs.
 */
public class SearchDlg extends Activity implements View.OnClickListener
{
	//单选框
	private Spinner SpnSex;
	private Spinner SpnSheng;
	private Spinner SpnClass;	//类别
	//输入框
	private EditText EdtStart,EdtEnd;
	private EditText EdtName;
	private CheckBox ChkClass;
	private CheckBox ChkName;
	
	private Button BtoAll,BtoClose,BtoSearch;	//按钮
	
	private int m_iClass = 0;
	/**
	 * Receives the matching record IDs from SearchData; the slot after the last match is set to -2
	 * so the receiver can find the end without a count.
	 */
	private int [] m_id = new int[501];
	/**
	 * Set by UiSetTextSize before the spinner adapters are built, because each adapter copies this
	 * value when it is created.
	 */
	private int m_iTextSize = 0;	//字体大小，0为默认
	//保留已经选择的搜索条件
	private TSearchData m_search = new TSearchData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		//得到
		m_search = (TSearchData)getIntent().getSerializableExtra("TSearchData");
		//在设置类别
		m_iClass =  getIntent().getExtras().getInt("classInd");

		BtoAll = (Button) findViewById(R.id.BtoAll);
		BtoSearch = (Button) findViewById(R.id.BtoSearchData);
		BtoClose = (Button) findViewById(R.id.BtoClose);

		BtoAll.setOnClickListener(this);
		BtoSearch.setOnClickListener(this);
		BtoClose.setOnClickListener(this);

		//性别
		SpnSex = (Spinner) findViewById(R.id.SpnSex);
		//省份
		SpnSheng = (Spinner) findViewById(R.id.SpnShengFen);
		//事项
		SpnClass = (Spinner) findViewById(R.id.SpnClassBie);
		//起始年、结束年、姓名
		EdtStart = (EditText) findViewById(R.id.EdtStartY);
		EdtEnd = (EditText) findViewById(R.id.EdtEndY);
		EdtName = (EditText) findViewById(R.id.EdtNameS);
		
		ChkClass = (CheckBox) findViewById(R.id.ChkClass);
		ChkName = (CheckBox) findViewById(R.id.ChkName);

		UiSetTextSize();

		//事项类别，首项为不用此项
		String [] itemclass = {"不用次项", "财运", "疾病", "天气", "婚姻", "出行", "行人", "股票", "彩票", "开业", "终身", "住宅",
				"生意", "考学", "求职", "事业", "临时保存" };
		// Position 0 of each spinner means the condition is unused, so every selection index below
		// is offset by one from its stored value.
		MySpinnerAdapter adapter= new  MySpinnerAdapter(this,android.R.layout. simple_spinner_item, itemclass);
		adapter.setDropDownViewResource(android .R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnClass.setAdapter(adapter);
		
		String [] itemsex = {"不用此项", "男", "女" };
		 adapter= new  MySpinnerAdapter(this,android.R.layout. simple_spinner_item, itemsex);
		adapter.setDropDownViewResource(android .R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnSex.setAdapter(adapter);
		
		String [] items = new String[36];
		items[0] = "不用此项";
		// Copies 35 names from Global.DiName after the "unused" entry, so the stored sheng is the
		// spinner position minus one.
		for(int i=0;i<35;i++) items[i+1] = Global.DiName[i];
		adapter= new  MySpinnerAdapter(this,android.R.layout. simple_spinner_item, items);
		adapter.setDropDownViewResource(android .R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnSheng.setAdapter(adapter);

		//设置默认值
		int ind = 0;
		// Bsex false selects "unused" (0); otherwise sex true selects 1 and false selects 2.
		if( m_search.Bsex )
			ind = m_search.sex?1:2;
		SpnSex.setSelection(ind);
		//显示省份、、时间

		SpnSheng.setSelection( m_search.sheng+1);

		if( m_search.Bdate ){
			 // Years above zero are shown as stored; a stored 0 is shown as -1, the reverse of the
			 // increment GetInputSearch applies to negative years.
			 String sStr  =String.format( "%d", m_search.y1>0?m_search.y1:m_search.y1-1);
			 EdtStart.setText( sStr );
			sStr  =String.format( "%d", m_search.y2>0?m_search.y2:m_search.y2-1);
			 EdtEnd.setText( sStr);
		}else
		{
			 EdtStart.setText("");
			 EdtEnd.setText("");
		}
		
		
		
		// Iname 0 means no name condition; 1 leaves the checkbox off and 2 turns it on.
		if( m_search.Iname == 0 ){
			EdtName.setText(""); 
		}
		else{ 
			ChkName.setChecked( m_search.Iname==1?false:true );
			EdtName.setText( String.valueOf(m_search.name).trim() );
		}

		// The class spinner always starts from the index passed by the caller, whatever Icname
		// holds.
		if( m_search.Icname == 0 ){
			SpnClass.setSelection( m_iClass);
		}
		else
		{
			ChkClass.setChecked( m_search.Icname==1?false:true );
			SpnClass.setSelection( m_iClass);
		}
	}

	public void onClick(View v) {
		if( v==BtoClose ){
			// Result code 0 is Activity.RESULT_CANCELED; the intent goes back unchanged.
			setResult(0,getIntent());
			finish();	//直接结束
		}
		if( v==BtoAll ){
			SpnSex.setSelection(0);
			SpnSheng.setSelection(0);
			
			 EdtStart.setText("");
			 EdtEnd.setText("");
			SpnClass.setSelection(0);
			ChkClass.setChecked(false);
			EdtName.setText("");
			ChkName.setChecked(false);
			Toast.makeText(this,	"清空所有查找条件后，可以查找所有课例！",	Toast.LENGTH_LONG	).show();
		}
		if( v==BtoSearch ){
			// Stops before reading the inputs when there are no records at all.
			if( main.m_openData.GetRecordCount()==0 ){
				Toast.makeText(this,	"没有记录，无从查找。",	Toast.LENGTH_LONG	).show();
				return;
			}
			// GetInputSearch has already shown a message when it returns false.
			if( !GetInputSearch() )
				return;
			int i = main.m_openData.SearchData(m_search, m_id);
			m_id[i] = -2;	//结束符号,-2：表示结束
			if( i==0 ){
				Toast.makeText(this,	"没有找到符合条件的课例。",	Toast.LENGTH_LONG	).show();
				return;
			}else{
				Toast.makeText(this,	String.format("共找到%d条记录！",i),Toast.LENGTH_LONG	).show();
				Intent it = getIntent();
				//传递参数给主窗口
				Bundle bundle = new Bundle();
				bundle.putSerializable("TSearchData", m_search);			//传递的查找条件
				// Passes back the class index that GetInputSearch set from the spinner, so the
				// caller can restore its drop-down list.
				bundle.putInt("classInd", m_iClass);	//主界面的drop down列表的位置,用于恢复
				bundle.putIntArray("getId", m_id);		//传递找到的纪录ID
				it.putExtras(bundle);	
				// Ret_SearchData tells the caller that results are attached; Close returns 0 with
				// the unchanged intent.
				setResult(DataRecordDlg.Ret_SearchData,it);
				finish();
			}
		}
	}
	
	/**得到输入的查询条件*/
	private boolean GetInputSearch(){
		//省份
		if( SpnSheng.getSelectedItemPosition() == 0 )	m_search.sheng = -1;
		else m_search.sheng = (short)(SpnSheng.getSelectedItemPosition()-1);
		//性别
		if( SpnSex.getSelectedItemPosition() == 0 )	{
			m_search.Bsex = false;
		}
		else {
			m_search.Bsex = true;
			m_search.sex = (SpnSex.getSelectedItemPosition()==1?true:false);
		}
		
		{
			// Both year fields must be filled for a date condition; if either is blank the date
			// range is dropped.
			if( EdtStart.getText().toString().trim().length()==0 || EdtEnd.getText().toString().trim().length()==0 ){
				m_search.Bdate = false;
			}
			else {	//起始年结束年
				m_search.Bdate = true;
				short y1, y2;
				try {
					y1 = (short)Integer.parseInt(EdtStart.getText().toString().trim(), 10);
					y2 = (short)Integer.parseInt(EdtEnd.getText().toString().trim(), 10);
				} catch (NumberFormatException e) { y1 = y2 = 0; }	// 不是数字：由下面的范围检查拒绝
				if( y1<1800||y1>2100||y2<1800||y2>2100){
					Toast.makeText(this,"年份必须在1800到2100年之间", Toast.LENGTH_LONG).show();
					return false;
				}
				else if( y1>y2) {
					Toast.makeText(this,"结束年必须大于或等于起始年", Toast.LENGTH_LONG).show();
					return false;
				}
				else
				{
					if( y1<0 ) y1++;
					if( y2<0 ) y2++;
					m_search.y1 = y1;
					m_search.y2 = y2;
				}
			}
		}
		
		//查找姓名
		String name = EdtName.getText().toString().trim();
        // An empty name after trimming turns the name condition off; otherwise the checkbox
        // chooses mode 2 (checked) or 1.
        int ile=name.length();		
        if(ile==0)
        	m_search.Iname = 0;
        else
        {   m_search.Iname = (byte)((ChkName.isChecked() )?2:1);
        /*清空*/
        for( int i=0;i<6;i++ ) 
        m_search.name[i] = 0;
            //拷贝查找条件
            name.getChars(0,name.length(), m_search.name , 0);
         }
		
              
		
		//查找类别
		if( SpnClass.getSelectedItemPosition()==0 )	//不用此项
			m_search.Icname = 0;
		else{
			// The spinner's text itself is copied into cname, after its first 7 chars are cleared
			// so a shorter name leaves no old characters behind.
			String classname = (String) SpnClass.getItemAtPosition(SpnClass.getSelectedItemPosition());
			m_search.Icname = (byte)((ChkClass.isChecked()==false)?1:2);
			//清空
			for(int i=0;i<7;i++)
				m_search.cname[i]=0;
			//拷贝内容
			classname.getChars(0, classname.length(), m_search.cname, 0);
		}
		// Saved even when the class condition is unused, so the caller gets back whatever the
		// spinner shows.
		m_iClass = SpnClass.getSelectedItemPosition();
		m_search.Ievent = 0;
		return true;
	}
	
	/**设置界面字体大小*/
	private void UiSetTextSize( ) {
		// A "uisize" of 5, also the default, means default sizing: m_iTextSize stays 0 and no
		// widget is resized.
		SharedPreferences prefs = getSharedPreferences("oem_shuma", MODE_PRIVATE);
		int ds;
		m_iTextSize = 0;
		ds = prefs.getInt("uisize", 5);			//文字大小
		if( ds==5 ) return;
		m_iTextSize = ds;

		TextView txtView = (TextView) findViewById(R.id.TextViewSex);
		txtView.setTextSize( ds );

		txtView = (TextView) findViewById(R.id.TextViewSheng);
		txtView.setTextSize( ds );
		txtView = (TextView) findViewById(R.id.TextViewStartY);
		txtView.setTextSize( ds );
		txtView = (TextView) findViewById(R.id.TextViewToY);
		txtView.setTextSize( ds );
		txtView = (TextView) findViewById(R.id.TextViewClass2);
		txtView.setTextSize( ds );
		txtView = (TextView) findViewById(R.id.TextViewName2);
		txtView.setTextSize( ds );
		
		
		EdtStart.setTextSize( ds );
		EdtEnd.setTextSize( ds );
		EdtName.setTextSize( ds );
		ChkClass.setTextSize( ds );
		ChkName.setTextSize( ds );
		
		
		BtoAll.setTextSize( ds );
		BtoSearch .setTextSize( ds );
		BtoClose .setTextSize( ds );
	}
}
