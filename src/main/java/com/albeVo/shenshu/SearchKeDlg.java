/*
 * Searches for lesson configurations from a start date over a chosen number of days and lays out
 * one chosen result in the main screen. The spinners edit the TSearchKeInput that main.m_searchIn
 * refers to. Run_Search writes the spinners into it and calls main.m_liuShi.SearchJu, which fills
 * main.m_list. ShowKeDate then rebuilds the list view from that list. Tapping a row stores its
 * text in m_strSel, and the lay-out button passes that text to RunKe. RunKe fills main.m_mlin,
 * runs main.m_liuShi, refreshes main's views and closes the dialog.
 */
package com.albeVo.shenshu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchKeDlg extends Activity implements View.OnClickListener {
	// 引用视图中的控件
	private Spinner SpnY; 	//年
	private Spinner SpnM;
	private Spinner SpnD;
	private Spinner SpnRange ;

	private Button BtoSet,BtoSearch,BtoRet,BtoPai;      	// 按钮

	private ListView lstKe;
	// 输入条件
	private TSearchKeInput m_sIn;
	
	/**
	 * One map per row of main.m_list, rebuilt by each ShowKeDate call; the click handler reads the
	 * row text from here.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null; 
	
	//设置大小
	private int m_iTextSize = 0;	//字体大小，0为默认
	/**
	 * Text of the last tapped row; empty until a row is chosen, which blocks the lay-out button.
	 */
	public String m_strSel;
	//返回值定义
	public static final int Ret_SearchRiKe_Ok = 1025;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchke);
	
		// Refers to the same object as main.m_searchIn, so GetInputData's edits stay with main
		// after this dialog closes.
		m_sIn = main.m_searchIn;
		m_strSel = "";
		SpnY = (Spinner) findViewById(R.id.SpnStartY);
		SpnM = (Spinner) findViewById(R.id.SpnStartM);
		SpnD = (Spinner) findViewById(R.id.SpnStartD);
		SpnRange = (Spinner) findViewById(R.id.SpnDayRange);
		
		lstKe = (ListView) findViewById(R.id.lstKe);

		BtoSet = (Button)findViewById(R.id.btoSelJu);
		BtoSet.setOnClickListener(this);		//注册

		BtoSearch = (Button)findViewById(R.id.btoSearchKe);
		BtoSearch.setOnClickListener(this);

		BtoPai = (Button)findViewById(R.id.btoSelPai);
		BtoPai.setOnClickListener(this);

		BtoRet = (Button)findViewById(R.id.btoSelRet);
		BtoRet.setOnClickListener(this);

		//得到字体大小并设置
		UiSetTextSize();

		String items[] = new String[301];
		String Ms[]= new String[12];
		String Ds[]= new String[31];
		String Rs[]= new String[366];
		// One loop fills all four label arrays: 366 day ranges, 301 years from 1899+1 = 1900 to
		// 1899+301 = 2200, and 12 months and 31 days, with a leading space below 10 so the labels
		// line up.
		for(int i=1;i<=366;i++){
			String str=String.format("%d天", i);
			Rs[i-1] = str;
			if( i<=301 ){
				str=String.format("%d年", 1899+i);
				items[i-1] = str;
			}
			if( i<=12 ){
				str=String.format("%d月", i);
				if( i<10 )
					str = " "+str;
				Ms[i-1] = str;
			}
			if( i<=31 ){
				str=String.format("%d日", i);
				if( i<10 )
					str = " "+str;
				Ds[i-1] = str;
			}
		}
		MySpinnerAdapter adapter= new  MySpinnerAdapter(this,android.R.layout. simple_spinner_item, items);
		adapter.setDropDownViewResource(android .R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnY.setAdapter(adapter);
		
		adapter= new  MySpinnerAdapter(this,android.R.layout. simple_spinner_item, Ms);
		adapter.setDropDownViewResource(android .R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnM.setAdapter(adapter);
		
		adapter= new  MySpinnerAdapter(this,android.R.layout. simple_spinner_item, Ds);
		adapter.setDropDownViewResource(android .R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnD.setAdapter(adapter);
		
		adapter= new  MySpinnerAdapter(this,android.R.layout. simple_spinner_item, Rs);
		adapter.setDropDownViewResource(android .R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		adapter.g_iColor = Color.RED;
		SpnRange.setAdapter(adapter);

		// Stored year 1900 maps to position 0, and month, day and range are 1-based, so each is
		// reduced by one.
		SpnY.setSelection(m_sIn.date[0]-1900);
		SpnM.setSelection(m_sIn.date[1]-1);
		SpnD.setSelection(m_sIn.date[2]-1);
		SpnRange.setSelection(m_sIn.iRange-1);
		
		listItem = new ArrayList<HashMap<String, Object>>();
		
		ShowKeDate();	//显示课例
		lstKe.setOnItemClickListener(new AdapterView.OnItemClickListener(){
  			public void onItemClick(AdapterView<?> parent, View view	,	int position, long id ){
  				if( position>=0 ){
  					m_strSel = String.valueOf( listItem.get(position).get("ItemText") );
  					setTitle("选择："+m_strSel);
  				}
  			}
		  }	);
	}

	public void  onClick(View v){
		if(v==BtoRet){
			finish();
		}
		if(v==BtoSet){
			Intent it = new Intent(this,SearchKeItemDlg.class);
			startActivityForResult(it, Ret_SearchRiKe_Ok);
		}
		if(v==BtoSearch){
			Run_Search();
		}
		if(v==BtoPai){
			if( m_strSel.length()<=0 ){
				Toast.makeText(this,  "请选择一个日期！", Toast.LENGTH_LONG).show();
				return;
			}
			RunKe(m_strSel);
		}
	}	
	/**
	 * @param strSel
	 * 排某课
	 */
	public void RunKe(String strSel) {
		
		//排盘
		main.m_mlin.date[0] = (short)Integer.parseInt(strSel.substring(0, 4));
		main.m_mlin.date[1] = (short)Integer.parseInt(strSel.substring(5, 7));
		main.m_mlin.date[2] = (short)Integer.parseInt(strSel.substring(8, 10));
		main.m_mlin.date[3] = (short)Integer.parseInt(strSel.substring(11, 13));
		main.m_mlin.date[4] = 5;
		//非农历
		main.m_mlin.nlorgl = false;
		//非自起课
		main.m_mlin.nlrun = false;
		//去掉判断
		main.m_panFlag = false;
		
		if( !main.m_liuShi.Run(main.m_mlin) ){
			Toast.makeText(this,  main.m_liuShi.G_errmsg, Toast.LENGTH_LONG).show();
			return;
		}
		
		main.m_panFlag = true ;//已盘
		//内容显示到主界面
		main.m_txtShow.setText( main.m_liuShi.m_strLink );
		//画
		main.m_view.invalidate();
		main.m_text.isText = 0;		
		main.m_selMingId = -1;
		//写入评语
		FileOutputStream ou;
		try{
			// Overwrites PingYu.txt with a fresh prompt, so earlier text is replaced each time a
			// layout is made; write errors are ignored.
			ou = openFileOutput("PingYu.txt",MODE_PRIVATE);
			String str = "写上你的评语：";
			ou.write(str.getBytes());
			ou.flush();
			ou.close();
		}
		catch(Exception e ){}
		
		this.finish();	//返回主界面
	}

	private boolean Run_Search()
	{
		GetInputData();
		// All four buttons are disabled while SearchJu runs and enabled again after the list is
		// rebuilt.
		BtoSearch.setEnabled(false);
		BtoSet.setEnabled(false);
		BtoPai.setEnabled(false);
		BtoRet.setEnabled(false);
		int cnt = main.m_liuShi.SearchJu(m_sIn, main.m_list);
		String txt;
		if( cnt>0)
			txt = String.format("共找到符合条件的 %d条课局！", cnt);
		else
			txt = "没有符合条件的课局！";
		ShowKeDate();
		setTitle( txt );
		setTitleColor(Color.GREEN);
		Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
		BtoSearch.setEnabled(true);
		BtoSet.setEnabled(true);
		BtoPai.setEnabled(true);
		BtoRet.setEnabled(true);
		return true;
	}
	//条件设置窗口返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return of Ret_SearchRiKe_Ok starts a new search; the request code is not checked.
		if( resultCode==Ret_SearchRiKe_Ok )//重新搜索课局
		{
			//重新显示
			Run_Search();
		}
	}

	//得到输入框中的数据	
	private boolean GetInputData()
	{
		// Range position 0 means 1 day, and year position 0 means 1900, matching the offsets used
		// in onCreate.
		m_sIn.iRange = SpnRange.getSelectedItemPosition()+1;
		m_sIn.date[0] = SpnY.getSelectedItemPosition()+1900;
		m_sIn.date[1] = SpnM.getSelectedItemPosition()+1;
		m_sIn.date[2] = SpnD.getSelectedItemPosition()+1;
		return true;
	}
	
	//显示课局(统计到list)
	private void ShowKeDate()
	{
		listItem.clear(); 
		//ListItem(ArrayList<HashMap<String, Object>>对象存放)属性项合并数据
		for(int i=0; i < main.m_list.size(); i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTitle", i+1);//序号
			map.put("ItemText", main.m_list.get(i) );	//项目名
			map.put("image", R.drawable.keli );				//正常
			listItem.add(map); 
		}
		//ListView的Adapter对象
		MyListItemAdapter adapter = new MyListItemAdapter(this, 
				listItem,	//数据源 
				R.layout.search_list_item,		//ListItem的布局文件XML
				new String[] {"ItemTitle", "ItemText","image"},	//ListItem的XML文件里面的控件ID
				new int[] {R.id.ItemTitle,R.id.ItemText,R.id.image});
		adapter.g_iTextSize = m_iTextSize;
		// A new adapter is built on every call so it picks up the rebuilt listItem and the current
		// text size.
		lstKe.setAdapter(adapter); 
	}
	
	/**设置界面字体大小*/
	private void UiSetTextSize( ) {
		SharedPreferences prefs = getSharedPreferences("oem_shuma", MODE_PRIVATE);
		int ds;
		m_iTextSize = 0;
		ds = prefs.getInt("uisize", 5);			//文字大小
		// Default size 5 leaves every widget as laid out and m_iTextSize at 0.
		if( ds==5 ) return;
		m_iTextSize = ds;
		
		TextView txtView = (TextView) findViewById(R.id.TextViewStart);
		txtView.setTextSize( ds );
		BtoSet.setTextSize(ds);
		BtoSearch.setTextSize(ds);
		BtoPai.setTextSize(ds);
		BtoRet.setTextSize(ds);
	}
}
