/*
 * Draws a five-cell menu bar across the top and, once a chart is ready, lets main.m_liuShi draw
 * the chart below it. Touches on the bar open dialogs or menus. Touches below it query the chart,
 * step the chart's date when inside its date rectangle, or open a search dialog when inside its Ju
 * rectangle. State is shared through static fields of main and Global, with main.m_panFlag marking
 * whether a valid chart exists. Sizes are computed on the first draw, and the menu font is fitted
 * once per instance.
 */
package com.albeVo.shenshu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.FileOutputStream;

public class LiuShiPic  extends View  
{
	float m_x,m_y;//触摸点的坐标
	/**
	 * Index of the menu cell last touched, or -1 when the touch fell outside the bar.
	 */
	public int m_menuId=-1;
	/**
	 * Static, so the first onDraw of any instance computes the Global sizes for every instance.
	 */
	public static boolean m_calSize = true;
	private int m_iFont;//字号
	private int m_wid;
	private int m_hei;
	private boolean m_bFont;
	private Context m_context;
	/**
	 * The order matches cases 0 to 4 in onTouchEvent.
	 */
	private static final String []MyMenuName={"新建","分析","评语","课例","菜单"};
    private MYiDateEx m_yi = new MYiDateEx();
	public LiuShiPic(Context context) 
	{
		super(context);
		m_context=context;
		m_bFont = false;
		m_iFont = 18;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Raises the size from 1 until the three-character sample is at least a fifth of the width
	 * wide or its height plus 6 reaches the menu height, then steps back one. For example, if size
	 * 20 first fails, m_iFont becomes 19.
	 */
	private void GetMyMenuFont(Canvas canvas,Paint p)
	{
		int iFont;
		Rect rct = new Rect();
		int n,w,i;
		iFont = 1;   
		n= m_wid/5;
		while (true)
		{
			p.setTextSize(iFont);
			p.getTextBounds("中国家",0,3,rct);
			w = rct.width();
			i = rct.height();
			if ((w >= n) || (i+6 >= Global.MyMenuHei))
			{
				break;
			}          		
			iFont++;
		}
		iFont--;
		m_iFont = iFont;
		m_bFont = true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint p = new Paint();
		Rect rct = new Rect();
		RectF rcf = new RectF();
		String text;
		int r;
		int x,y,i,m;
        m_wid = this.getWidth();
        m_hei = this.getHeight();
        if (m_calSize)
        {
    		SharedPreferences settings = m_context.getSharedPreferences("oem_shuma", Context.MODE_PRIVATE);
    		// Scales against a 480x725 reference: 720x1450 gives xs=1.5 and ys=2, so a default
    		// font of 45 and a menu height of 100, unless "menuHei" is stored.
    		float xs=(float) (m_wid*1.0/480);
    		float ys=(float) (m_hei*1.0/725);
        	Global.G_DefFontSize= (int)(30*xs);
        	Global.G_DefMenuHei = (int)(50*ys);
            Global.MyMenuHei = settings.getInt("menuHei",Global.G_DefMenuHei);
            Global.BkColor = Color.rgb(192,192,192);
        	m_calSize = false;
        }

		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setStyle(Paint.Style.FILL);		//填充模式
		canvas.drawRect(new Rect(0,0,this.getWidth(),this.getHeight()), p);

		p.setStyle(Paint.Style.FILL);	
		p.setColor(Color.rgb(128,128,128));
        canvas.drawRect(0,0,m_wid,Global.MyMenuHei,p);
    	Typeface font = Typeface.create(Typeface.DEFAULT,Typeface.BOLD);
		p.setStyle(Paint.Style.FILL); 
	    p.setTypeface(font);
		p.setColor(Color.WHITE); 
                //字体
               if(m_bFont==false)		GetMyMenuFont(canvas,p);
	           p.setTextSize(m_iFont);
		   //字体大小
		   for( i=0;i<5;i++)
		   {
        	// Each cell is m_wid/5 wide with corners a sixth of that. Text is centred, so at
        	// m_wid=480 a 60-pixel label in cell 2 starts at 18+192=210.
        	x= (m_wid/5)*i;
			y= 0;
			m =	Global.MyMenuHei;
			rcf.left = x;
			rcf.top = y;
			rcf.right = x+(m_wid/5);
			rcf.bottom = m;
            p.setColor(Color.BLACK);
            p.setStyle(Paint.Style.STROKE);
			r = (m_wid/5)/6;
            canvas.drawRoundRect(rcf, r,r, p);
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.WHITE);
			text = MyMenuName[i];
			p.getTextBounds(text, 0, text.length(), rct);
		  x = (m_wid/5-rct.width())/2 +(m_wid/5)*i;
		  y =  rct.height()+(Global.MyMenuHei-rct.height())/2;
          canvas.drawText(MyMenuName[i], x, y, p);          
		   }           
  		   // The chart is drawn only when the engine exists and the last run succeeded.
  		   if(main.m_liuShi!=null)
		   {
			   if(main.m_panFlag)
			   {
		   main.m_liuShi.Draw_XiaoChengTu(canvas,p,m_wid,m_hei);				   
			   }
		   }
	}
  @Override
  public boolean onTouchEvent(MotionEvent event) 
  {
	    String title;
		Rect rc =new Rect();
		float x = event.getX();
		float y = event.getY();
		//当触摸事件发生时触发函数，返回触摸的坐标
		m_x=x;
		m_y=y;
		// A touch exactly on MyMenuHei still counts as the bar. A width not divisible by 5 can
		// give index 5 at the right edge, which hits the default case.
		if((y<0)||(y>Global.MyMenuHei))   
		{
			m_menuId = -1;
		}
		else
		{
			m_menuId = (int)(x/(m_wid/5));
		}
        invalidate();
		switch (m_menuId) 
		{
		case -1:
			break;
		case 0:
			 // The result with request code 100 goes to the hosting activity.
			 Intent intent = new Intent(m_context,InputDlg.class);
		   	 Bundle bundle = new Bundle();
		   	 bundle.putSerializable("TShenShuInput", main.m_mlin);	
		   	 bundle.putInt("className", main.m_iClass);//班级        	 
		   	 intent.putExtras(bundle);
		   	((Activity)m_context).startActivityForResult(intent,100);          
			break;
		case 1:
		  	((Activity)m_context).setContentView(main.layoutMain);
			break;
		case 2:
		   if(main.m_panFlag == true)
		   {
				Intent intentJie = new Intent(m_context, PingYu.class);
				intentJie.putExtra("mingId",main.m_selMingId);				
				m_context.startActivity(intentJie);
		   }
		   else
		   {
			   	Toast.makeText(m_context, "请先排一个正确的盘！", Toast.LENGTH_SHORT).show();
		   }			
			break;
		case 3:
			 Intent intentKe = new Intent(m_context,DataRecordDlg.class);
		   	 ((Activity)m_context).startActivityForResult(intentKe,101);            
			break;
		case 4:
		   ((Activity)m_context).openOptionsMenu();
			break;
		default:
			break;
		}

		// Chart cells are queried only off the bar, and titles of three characters or fewer are
		// not shown.
		if((main.m_panFlag)&&(m_menuId==-1))
		{  
			title = main.m_liuShi.ClickDu(m_wid,m_hei,x,y);
			if (title.length() > 3)
			Toast.makeText(m_context, title, Toast.LENGTH_LONG).show();
		}
		if(main.m_liuShi!=null)
		{
			  if(main.m_panFlag)
			  {
					rc = main.m_liuShi.g_rcDate;
					if((m_x>rc.left)&&(m_x<rc.right)&&(m_y>rc.top)&&(m_y<rc.bottom))
					{
					 // Picks one of four step actions from x over a quarter of the rectangle's
					 // width, reduced modulo 4.
					 int m=(int)(m_x/(rc.width()/4))%4;
						ChangePaiPan(m);
					}
			   }
		}
		//搜索卦
		if(main.m_liuShi!=null)
		{
			  if(main.m_panFlag)
			  {
					rc = main.m_liuShi.g_rcJu;
					if((m_x>rc.left)&&(m_x<rc.right)&&(m_y>rc.top)&&(m_y<rc.bottom))
					{
						Intent intentKe = new Intent(m_context,SearchKeDlg.class);
						((Activity)m_context).startActivityForResult(intentKe,803);            
					}
			   }
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Even num steps back and odd steps forward; 0 and 1 move a day, 2 and 3 move two hours. For
	 * example, num=3 adds 2/24 day plus ten seconds.
	 */
	private void ChangePaiPan(int num) 
	{
        short []gong =new short[5];
        double sjun;
        int flag;
        if(num%2==0)
		{		
			flag=-1;
		}
		else
		{			
			flag=1;
		}
		main.m_liuShi.GetGongDate(gong);	   
		sjun = m_yi.Cal2Julian(gong);
		if (num < 2)
		  sjun += flag*1;
		else
		  sjun += flag*(2/24.0);	   //2小时
		sjun += 10.0/(24*60*60);//加十秒
	    m_yi.Julian2Cal(sjun, gong);
	    // Results outside 1900 to 2200 are dropped, leaving the chart as it was.
	    if((gong[0]<1900)||(gong[0]>2200))
	    {
	    return;
	    }
	    //排日期时间
		for( int i=0;i<5;i++)main.m_mlin.date[i]=gong[i];
		main.m_mlin.nlorgl =false;
     	main.m_mlin.nlrun = false;
         //检查加密狗
        if((main.m_chkSoft.ChkNumA()==false)||(main.m_chkSoft.ChkNumB()==false)||(main.m_chkSoft.ChkNumC()==false))
		{	
		 //年份固定为1999
		 main.m_mlin.date[0]= 1999;
		}
        // The flag is cleared before Run, so a failed run leaves no chart marked valid and returns
        // before the resets below.
        main.m_panFlag=false;
		if (!(main.m_liuShi.Run(main.m_mlin)))
		{
			Toast.makeText(m_context, main.m_liuShi.G_errmsg, Toast.LENGTH_LONG).show();
			return;
		}
		main.m_panFlag=true;		
   	    main.m_txtShow.setText(main.m_liuShi.m_strLink);
	    invalidate();  
  		//课格清空
		main.m_text.isText = 0;
		//命主清空
		main.m_selMingId=-1;
		// Overwrites the stored comment file with its prompt text; a write failure is ignored.
		try 
		{
			//清空评语
		    FileOutputStream fout=m_context.openFileOutput("PingYu.txt",Context.MODE_PRIVATE);
		    byte []bytes="写上你的评语：".getBytes();
		    fout.write(bytes);
		    fout.flush();
		    fout.close();		
		}catch(Exception e)
		{
		} 
	}	
	
}
