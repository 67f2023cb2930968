/*
 * Main activity that builds the static state other screens read: the chart calculator m_liuShi,
 * the record store m_openData in the external files "data" folder, and the input m_mlin set to
 * now. It shows the LiuShiPic chart view and keeps layoutMain, whose button returns to the chart.
 * Dialog results come back through onActivityResult, where a new or stored chart is laid by
 * PaiPan, which also rewrites PingYu.txt.
 */
package com.albeVo.shenshu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 主窗口：盘面(LiuShiPic)、分析页(layoutMain)和菜单，各对话框经静态成员取用计算、课例和注册
 */
public class main extends Activity {
	public static MCalLiuNumber m_liuShi;
	public static MDataBase m_openData;
	public static MChkSoft m_chkSoft;
	public static TShenShuInput m_mlin;
	public static TSearchKeInput m_searchIn;
	public static ArrayList<String> m_list = new ArrayList<String>();
	public static TTextEdit m_text;
	public static TextView m_txtShow;
	public static LiuShiPic m_view;
	public static View layoutMain;
	/**
	 * True only after the last PaiPan laid a chart; a failed Run clears it.
	 */
	public static boolean m_panFlag;
	/**
	 * Holds the record id of the shown chart, or -1. onCreate and PaiPan reset it, and the callers
	 * set it only after a successful lay.
	 */
	public static int m_selMingId = -1;
	public static int m_iClass;

	private static final int Req_Pass = 801;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_liuShi = new MCalLiuNumber(this);
		m_openData = new MDataBase();
		// The folder is created before Create, which is given its path with a trailing separator.
		File dir = new File(getExternalFilesDir(null), "data");
		dir.mkdirs();
		m_openData.Create(dir.getPath() + File.separator, (byte) 0);
		m_chkSoft = new MChkSoft(this);
		m_text = new TTextEdit();
		m_panFlag = false;
		m_selMingId = -1;

		//当前日期时间
		Calendar now = Calendar.getInstance();
		m_mlin = new TShenShuInput();
		m_mlin.date[0] = (short) now.get(Calendar.YEAR);
		m_mlin.date[1] = (short) (now.get(Calendar.MONTH) + 1);
		m_mlin.date[2] = (short) now.get(Calendar.DAY_OF_MONTH);
		m_mlin.date[3] = (short) now.get(Calendar.HOUR_OF_DAY);
		m_mlin.date[4] = (short) now.get(Calendar.MINUTE);
		m_searchIn = new TSearchKeInput();
		m_searchIn.Init();
		// The search start date copies only the year, month and day of now.
		for (int i = 0; i < 3; i++) m_searchIn.date[i] = m_mlin.date[i];
		m_list.clear();

		layoutMain = getLayoutInflater().inflate(R.layout.main, null);
		m_txtShow = (TextView) layoutMain.findViewById(R.id.TxtShowMain);
		layoutMain.findViewById(R.id.BtoRetPan).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setContentView(m_view);
			}
		});
		m_view = new LiuShiPic(this);
		setContentView(m_view);

		// With a startup password set, InputPassDlg must return result 801, or onActivityResult
		// finishes the activity.
		if (getSharedPreferences("oem_shuma", MODE_PRIVATE).getBoolean("bpass", false))
			startActivityForResult(new Intent(this, InputPassDlg.class), Req_Pass);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//启动密码不对或取消，退出
		if (requestCode == Req_Pass) {
			// Req_Pass is handled first and returns, so its result code never reaches the switch
			// below.
			if (resultCode != 801) finish();
			return;
		}
		switch (resultCode) {
		case 100: //新建
			m_mlin = (TShenShuInput) data.getSerializableExtra("TShenShuInput");
			m_iClass = data.getExtras().getInt("className");
			// A record is added only when the chart lays. The copies move the fixed 6, 7, 21 and 5
			// entries of name, className, event and date.
			if (PaiPan("写上你的评语：")) {
				TDataStruct rec = new TDataStruct();
				System.arraycopy(m_mlin.name, 0, rec.name, 0, 6);
				System.arraycopy(m_mlin.className, 0, rec.className, 0, 7);
				System.arraycopy(m_mlin.event, 0, rec.event, 0, 21);
				System.arraycopy(m_mlin.date, 0, rec.date, 0, 5);
				rec.nlorgl = m_mlin.nlorgl;
				rec.nlrun = m_mlin.nlrun;
				// Assigned after PaiPan, because PaiPan resets m_selMingId to -1.
				m_selMingId = m_openData.AddData(rec);
			}
			break;
		case 101: //课例排课
			int id = data.getIntExtra("selId", -1);
			TDataStruct rec = new TDataStruct();
			if (m_openData.ReadData(id, rec)) {
				System.arraycopy(rec.name, 0, m_mlin.name, 0, 6);
				System.arraycopy(rec.className, 0, m_mlin.className, 0, 7);
				System.arraycopy(rec.event, 0, m_mlin.event, 0, 21);
				System.arraycopy(rec.date, 0, m_mlin.date, 0, 5);
				m_mlin.nlorgl = rec.nlorgl;
				m_mlin.nlrun = rec.nlrun;
				// trim drops the zero chars that pad tagText, and the rest becomes the new
				// PingYu.txt. The id is kept only if the chart lays.
				if (PaiPan(String.valueOf(rec.tagText).trim())) m_selMingId = id;
			}
			break;
		case 104: //注册
			if (data.getBooleanExtra("reg", false))
				Toast.makeText(this, "注册成功，请重启软件！", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(this, "注册号不正确！", Toast.LENGTH_LONG).show();
			break;
		case 810: //删除所有课例
			finish();
			break;
		}
	}

	/**
	 * 排盘并显示，评语文件写为pingYu，与LiuShiPic.ChangePaiPan相同
	 */
	private boolean PaiPan(String pingYu) {
		// Cleared first so a failed Run leaves no chart marked as laid. m_text.isText is reset and
		// PingYu.txt is overwritten only on success.
		m_panFlag = false;
		if (!m_liuShi.Run(m_mlin)) {
			Toast.makeText(this, m_liuShi.G_errmsg, Toast.LENGTH_LONG).show();
			return false;
		}
		m_panFlag = true;
		m_txtShow.setText(m_liuShi.m_strLink);
		m_view.invalidate();
		m_text.isText = 0;
		m_selMingId = -1;
		try {
			FileOutputStream fout = openFileOutput("PingYu.txt", MODE_PRIVATE);
			fout.write(pingYu.getBytes());
			fout.close();
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "设置");
		menu.add(0, 2, 1, "说明");
		menu.add(0, 3, 2, "注册");
		menu.add(0, 4, 3, "帮助");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			startActivity(new Intent(this, SetDlg.class));
			return true;
		case 2:
			startActivity(new Intent(this, ShowDecDlg.class));
			return true;
		case 3:
			Intent intent = new Intent(this, SoftRegDlg.class);
			// Passes whether all three ChkNum checks hold; the dialog's result comes back as code
			// 104.
			intent.putExtra("reg", m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC());
			startActivityForResult(intent, 104);
			return true;
		case 4:
			startActivity(new Intent(this, SoftHelpDlg.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
