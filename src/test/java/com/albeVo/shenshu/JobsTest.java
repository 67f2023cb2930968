/*
 * Robolectric tests with native graphics that walk each user job through main's static state and
 * the screens it starts. The jobs are laying and storing charts, the analysis page, comments, the
 * record list and its search, palace taps, date stepping, chart search, settings, description,
 * registration and help. Outcomes are checked through toasts, dialog views, m_strLink, shared
 * preferences and the records in m_openData.
 */
package com.albeVo.shenshu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;

/**
 * What a user does in the app, from a new chart to help, each reached from main as a user reaches
 * it. The default method 查表 reads the placeholder table id100, so every palace is 11111, scored 71
 * (40+8+17+2+4).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
	/**
	 * Reads an app-private file whole, in the platform default charset, and closes it whatever
	 * happens; used to check PingYu.txt.
	 */
	private static String file(Context c, String name) throws Exception {
		try (FileInputStream in = c.openFileInput(name)) {
			return new String(in.readAllBytes());
		}
	}

	/**
	 * Clicks the positive button of the most recent AlertDialog, the confirm step of each delete.
	 */
	private static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle();
	}

	/**
	 * Clicks the options item id, numbered as main adds them: 1 设置, 2 说明, 3 注册, 4 帮助.
	 */
	private static void menuItem(main act, int id) {
		Ui.menu(4);
		assertTrue(shadowOf(act).clickMenuItem(id));
	}

	@Test
	public void newChart() {
		main act = Ui.start();
		Ui.menu(0);
		InputDlg dlg = Ui.open(act, InputDlg.class);
		// The year spinner ends at 2200, the last year Run accepts.
		assertEquals("2200年", Ui.last(dlg, R.id.SpnY));
		// An empty name is refused by toast and the dialog stays open.
		Ui.click(dlg, R.id.BtoPai);
		assertEquals("姓名不能为空", Ui.toast());
		assertFalse(dlg.isFinishing());
		Ui.set(dlg, R.id.EdtName, "张三");
		Ui.set(dlg, R.id.EdtEvent, "求财");
		// Class index 1 is stored as 疾病. Direction index 8 is 中 in Global.FangWei and appears as
		// 方位:中.
		Ui.pick(dlg, R.id.SpnClassName, 1);
		Ui.pick(dlg, R.id.SpnFangWei, 8);
		Ui.check(dlg, R.id.RdoNong, true);
		Ui.check(dlg, R.id.ChkRun, true);
		Ui.date(dlg, 2023, 2, 1, 12, 30); // 农历2023年闰二月初一 = 2023-3-22
		Ui.click(dlg, R.id.BtoPai);
		Ui.back(act, dlg);
		assertTrue(Ui.chart(), Ui.chart().startsWith(
				"公历:2023-3-22 12:30(星期三)\n农历:二〇二三年闰二月初一日午时\n方位:中，求测人:张三\n事宜:求财\n"));
		// The first stored record gets id 0. Its date keeps the lunar input 2023-2-1 with both the
		// lunar and leap flags, not the 2023-3-22 solar date.
		assertEquals(0, main.m_selMingId);
		TDataStruct rec = new TDataStruct();
		assertTrue(main.m_openData.ReadData(0, rec));
		assertEquals("张三", String.valueOf(rec.name).trim());
		assertEquals("疾病", String.valueOf(rec.className).trim());
		assertArrayEquals(new short[] { 2023, 2, 1, 12, 30 }, rec.date);
		assertTrue(rec.nlorgl && rec.nlrun);

		Ui.menu(0);
		dlg = Ui.open(act, InputDlg.class);
		Ui.check(dlg, R.id.RdoGong, true);
		Ui.check(dlg, R.id.ChkRun, false);
		// 2023-2-30 read as a solar date does not exist, so Run refuses it, m_panFlag stays false
		// and no second record is added.
		Ui.date(dlg, 2023, 2, 30, 12, 30);
		Ui.click(dlg, R.id.BtoPai);
		Ui.back(act, dlg);
		assertEquals("不存在这个日期", Ui.toast());
		assertFalse(main.m_panFlag);
		assertEquals(1, main.m_openData.GetRecordCount());
	}

	@Test
	public void analysis() {
		main act = Ui.start();
		Ui.newChart(act, "李四", 2024, 3, 10, 12, 30);
		Ui.menu(1);
		ViewGroup content = act.findViewById(android.R.id.content);
		// The content view is now layoutMain; BtoRetPan sets m_view back through main's click
		// listener.
		assertSame(main.layoutMain, content.getChildAt(0));
		String shown = ((TextView) main.layoutMain.findViewById(R.id.TxtShowMain)).getText().toString();
		assertTrue(shown, shown.startsWith("公历:2024-3-10 12:30(星期日)\n"));
		assertTrue(shown.contains("│    11111│    11111│    11111│\n"));
		assertTrue(shown.contains("│    11111│    11111│ * 11111│\n")); // 西北, the default direction
		assertTrue(shown.contains("事情成功率：71％"));
		main.layoutMain.findViewById(R.id.BtoRetPan).performClick();
		assertSame(main.m_view, content.getChildAt(0));
	}

	@Test
	public void comment() {
		main act = Ui.start();
		Ui.menu(2);
		// Without a laid chart the comment page is refused and nothing starts.
		assertEquals("请先排一个正确的盘！", Ui.toast());
		assertNull(shadowOf(act).getNextStartedActivity());
		Ui.newChart(act, "赵六", 2024, 3, 10, 12, 30);
		Ui.menu(2);
		PingYu py = Ui.open(act, PingYu.class);
		// PaiPan wrote 写上你的评语： into PingYu.txt for the new chart.
		assertEquals("写上你的评语：", Ui.text(py, R.id.EdtPingYu));
		Ui.set(py, R.id.EdtPingYu, "宜静不宜动");
		Ui.click(py, R.id.BtoSavePingYu);
		assertEquals("评语已保存！", Ui.toast());
		assertTrue(py.isFinishing());
		TDataStruct rec = new TDataStruct();
		assertTrue(main.m_openData.ReadData(0, rec));
		// Record 0 takes the saved text as tagText, trimmed of its zero padding.
		assertEquals("宜静不宜动", String.valueOf(rec.tagText).trim());
		Ui.menu(2);
		assertEquals("宜静不宜动", Ui.text(Ui.open(act, PingYu.class), R.id.EdtPingYu));
	}

	@Test
	public void records() throws Exception {
		main act = Ui.start();
		Ui.newChart(act, "甲", 2024, 3, 1, 8, 0);
		Ui.menu(2);
		PingYu py = Ui.open(act, PingYu.class);
		Ui.set(py, R.id.EdtPingYu, "甲的评语");
		Ui.click(py, R.id.BtoSavePingYu);
		// The second chart's PaiPan overwrites PingYu.txt with the prompt. Laying 甲 from the list
		// later restores 甲的评语 from its tagText.
		Ui.newChart(act, "乙", 2024, 3, 2, 9, 0);

		Ui.menu(3);
		DataRecordDlg rec = Ui.open(act, DataRecordDlg.class);
		ListView lst = rec.findViewById(R.id.list);
		// The newer record 乙 is listed first.
		assertEquals(Arrays.asList("　乙|2024-3-2(公历)|财运", "　甲|2024-3-1(公历)|财运"), Ui.rows(lst));
		Ui.click(rec, R.id.BtoPaiData);
		// Laying with no row selected is refused by toast.
		assertEquals("请先选择一条课例！", Ui.toast());
		Ui.row(lst, 1);
		Ui.click(rec, R.id.BtoPaiData);
		Ui.back(act, rec);
		assertTrue(Ui.chart(), Ui.chart().startsWith("公历:2024-3-1 8:0(星期五)\n"));
		assertTrue(Ui.chart().contains("求测人:甲\n"));
		// Row 1 is 甲, record id 0.
		assertEquals(0, main.m_selMingId);
		assertEquals("甲的评语", file(act, "PingYu.txt"));

		Ui.menu(3);
		rec = Ui.open(act, DataRecordDlg.class);
		lst = rec.findViewById(R.id.list);
		Ui.row(lst, 0);
		Ui.click(rec, R.id.BtoDel);
		confirm();
		assertEquals(Collections.singletonList("　甲|2024-3-1(公历)|财运"), Ui.rows(lst));
		Ui.click(rec, R.id.BtoDelAll);
		// Delete-all asks twice: the first confirm raises a second dialog with its own message.
		confirm();
		assertEquals("请再一次确认：删除所有的课例记录数据!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals("删除完成，软件退出！", Ui.toast());
		Ui.back(act, rec);
		// In main's onActivityResult only the 810 case and a failed password call finish.
		assertTrue(act.isFinishing());
	}

	@Test
	public void recordSearch() {
		main act = Ui.start();
		Ui.menu(3);
		DataRecordDlg rec = Ui.open(act, DataRecordDlg.class);
		Ui.click(rec, R.id.BtoSearch);
		SearchDlg s = Ui.open(rec, SearchDlg.class);
		Ui.click(s, R.id.BtoSearchData);
		// With no records the search is refused before any field is checked.
		assertEquals("没有记录，无从查找。", Ui.toast());
		Ui.click(s, R.id.BtoClose);
		Ui.click(rec, R.id.BtoRet);

		Ui.newChart(act, "张三", 2024, 3, 1, 8, 0);
		Ui.newChart(act, "李四", 2024, 3, 2, 8, 0);
		Ui.menu(3);
		rec = Ui.open(act, DataRecordDlg.class);
		Ui.click(rec, R.id.BtoSearch);
		s = Ui.open(rec, SearchDlg.class);
		Ui.set(s, R.id.EdtStartY, "2024");
		// An end year before the start year is refused; a non-number and 1799 both fail the
		// 1800–2100 range.
		Ui.set(s, R.id.EdtEndY, "2023");
		Ui.click(s, R.id.BtoSearchData);
		assertEquals("结束年必须大于或等于起始年", Ui.toast());
		Ui.set(s, R.id.EdtStartY, "-");
		Ui.click(s, R.id.BtoSearchData);
		assertEquals("年份必须在1800到2100年之间", Ui.toast());
		Ui.set(s, R.id.EdtStartY, "1799");
		Ui.click(s, R.id.BtoSearchData);
		assertEquals("年份必须在1800到2100年之间", Ui.toast());
		Ui.click(s, R.id.BtoAll);
		// BtoAll empties both year fields, so the next searches run with the name filter and no
		// years.
		assertEquals("", Ui.text(s, R.id.EdtStartY) + Ui.text(s, R.id.EdtEndY));
		Ui.set(s, R.id.EdtNameS, "王");
		Ui.click(s, R.id.BtoSearchData);
		assertEquals("没有找到符合条件的课例。", Ui.toast());
		Ui.set(s, R.id.EdtNameS, "张");
		Ui.click(s, R.id.BtoSearchData);
		assertEquals("共找到1条记录！", Ui.toast());
		Ui.back(rec, s);
		// After returning, the record list holds only the one match.
		assertEquals(Collections.singletonList("　张三|2024-3-1(公历)|财运"), Ui.rows(rec.findViewById(R.id.list)));
	}

	@Test
	public void palaceTap() {
		main act = Ui.start();
		Ui.newChart(act, "周八", 2024, 3, 10, 12, 30);
		MCalLiuNumber c = main.m_liuShi;
		// The chart box spans the view width and runs from m_iPanTop to m_iPanBottom. Its top-left
		// cell is 东南 and its bottom-right cell 西北, each scoring 71 on the placeholder table.
		float w = main.m_view.getWidth(), h = c.m_iPanBottom - c.m_iPanTop;
		Ui.tap(w / 6, c.m_iPanTop + h / 6);
		assertEquals("成功率：71％(东南)", Ui.toast());
		Ui.tap(w * 5 / 6, c.m_iPanTop + h * 5 / 6);
		assertEquals("成功率：71％(西北)", Ui.toast());
	}

	@Test
	public void steppingKeepsUnregisteredIn1999() {
		main act = Ui.start();
		Ui.newChart(act, "吴九", 2024, 3, 10, 12, 30);
		Ui.tap(main.m_liuShi.g_rcDate, 1.5f / 4, .5f); // 下一日
		// Stepping a day from 2024-3-10 without registration lands on 1999-3-11, with the weekday
		// recomputed. The chart is then tied to no record (-1).
		assertTrue(Ui.chart(), Ui.chart().startsWith("公历:1999-3-11 12:30(星期四)\n"));
		assertEquals(-1, main.m_selMingId);
		Ui.draw();
		Ui.tap(main.m_liuShi.g_rcDate, 2.5f / 4, .5f); // 上一时
		// Stepping back one double hour moves 12:30 to 10:30.
		assertTrue(Ui.chart(), Ui.chart().startsWith("公历:1999-3-11 10:30(星期四)\n"));
	}

	@Test
	public void chartSearch() {
		main act = Ui.start();
		Ui.newChart(act, "郑十", 2024, 3, 1, 8, 0);
		Ui.tap(main.m_liuShi.g_rcJu, .5f, .5f);
		SearchKeDlg ke = Ui.open(act, SearchKeDlg.class);
		assertEquals("2200年", Ui.last(ke, R.id.SpnStartY));
		// Index 2024 − 1900 picks 2024, so the year spinner runs from 1900 to 2200.
		Ui.pick(ke, R.id.SpnStartY, 2024 - 1900);
		Ui.pick(ke, R.id.SpnStartM, 2);
		// Zero-based month index 2 and day index 9 select 3-10.
		Ui.pick(ke, R.id.SpnStartD, 9);
		Ui.pick(ke, R.id.SpnDayRange, 0); // 1天
		Ui.click(ke, R.id.btoSelPai);
		// Laying from the result list needs a selected row.
		assertEquals("请选择一个日期！", Ui.toast());
		Ui.click(ke, R.id.btoSelJu);
		SearchKeItemDlg item = Ui.open(ke, SearchKeItemDlg.class);
		Ui.check(item, R.id.chkGong5, true);
		Ui.check(item, R.id.chkTian1, true); // heaven stem digit 1: every hour of 11111
		Ui.click(item, R.id.btoItemOk);
		Ui.back(ke, item);
		// Over one day every hour matches: 12 double hours from 00时 to 22时, with row 6 at 12时.
		assertEquals("共找到符合条件的 12条课局！", Ui.toast());
		ListView lst = ke.findViewById(R.id.lstKe);
		assertEquals(12, Ui.rows(lst).size());
		assertEquals("2024年03月10日00时", Ui.rows(lst).get(0));
		assertEquals("2024年03月10日12时", Ui.rows(lst).get(6));
		Ui.row(lst, 6);
		Ui.click(ke, R.id.btoSelPai);
		assertTrue(ke.isFinishing());
		// Minutes print unpadded, so 12:05 shows as 12:5.
		assertTrue(Ui.chart(), Ui.chart().startsWith("公历:2024-3-10 12:5(星期日)\n"));
	}

	@Test
	public void settings() {
		main act = Ui.start();
		Ui.menu(4);
		Toolbar bar = act.getWindow().getDecorView().findViewById(
				act.getResources().getIdentifier("action_bar", "id", "android"));
		Menu m = bar.getMenu(); // the items the overflow opened by the 菜单 cell lists
		assertEquals("设置说明注册帮助", "" + m.getItem(0).getTitle() + m.getItem(1).getTitle()
				+ m.getItem(2).getTitle() + m.getItem(3).getTitle());
		assertTrue(shadowOf(act).clickMenuItem(1));
		SetDlg set = Ui.open(act, SetDlg.class);
		SharedPreferences pre = act.getSharedPreferences("oem_shuma", 0);
		Ui.pick(set, R.id.SpnCal, 0); // 置润
		Ui.check(set, R.id.ChkZiShi, true);
		Ui.check(set, R.id.ChkPassWord, true);
		Ui.set(set, R.id.EdtPassWord, " ");
		Ui.click(set, R.id.BtoSet);
		// A blank password is refused.
		assertEquals("请输入启动密码！", Ui.toast());
		Ui.set(set, R.id.EdtPassWord, "abc");
		Ui.set(set, R.id.EdtMenuHei, "-");
		Ui.click(set, R.id.BtoSet);
		assertEquals("导航栏高度，数字在 30-400之间！！", Ui.toast());
		Ui.set(set, R.id.EdtMenuHei, "20");
		Ui.click(set, R.id.BtoSet);
		assertEquals("导航栏高度，数字在 30-400之间！！", Ui.toast());
		// The menu height must parse and lie in 30–400. While any field is refused, the dialog
		// stays open and no preference is written.
		assertFalse(set.isFinishing());
		assertTrue(pre.getAll().isEmpty());
		Ui.set(set, R.id.EdtMenuHei, "80");
		Ui.click(set, R.id.BtoSet);
		assertTrue(set.isFinishing());
		assertEquals(0, pre.getInt("cal", -1));
		assertTrue(pre.getBoolean("zishi", false) && pre.getBoolean("bpass", false));
		assertEquals("abc", pre.getString("chpass", null));
		assertEquals(80, pre.getInt("menuHei", 0));
		// Saving also updates Global.MyMenuHei at once.
		assertEquals(80, Global.MyMenuHei);

		// 23:00 stays on 2024-3-10 (农历二月初一); the plates replace the placeholder table
		Ui.newChart(act, "钱一", 2024, 3, 10, 23, 0);
		assertTrue(Ui.chart(), Ui.chart().contains("\n农历:二〇二四年二月初一日子时\n"));
		assertFalse(Ui.chart().contains("│    11111│    11111│    11111│"));
	}

	@Test
	public void description() {
		main act = Ui.start();
		Ui.newChart(act, "孙二", 2024, 3, 10, 12, 30);
		menuItem(act, 2);
		ShowDecDlg dec = Ui.open(act, ShowDecDlg.class);
		EditText e = dec.findViewById(R.id.EdtShowDec);
		// ShowDecDlg shows m_strLink unchanged and read-only.
		assertEquals(Ui.chart(), e.getText().toString());
		assertTrue(e.getText().toString().startsWith("公历:2024-3-10 12:30(星期日)\n"));
		assertFalse(e.isFocusable());
		Ui.click(dec, R.id.BtoCloseDec);
		assertTrue(dec.isFinishing());
	}

	@Test
	public void registrationIsRefused() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3");
		main act = Ui.start();
		menuItem(act, 3);
		SoftRegDlg reg = Ui.open(act, SoftRegDlg.class);
		// The serial shown is ANDROID_ID in upper case.
		assertEquals("A1B2C3", Ui.text(reg, R.id.EdtSerNum));
		Ui.click(reg, R.id.BtoSerCopy);
		assertEquals("系列号复制完成！", Ui.toast());
		ClipboardManager cb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("A1B2C3", cb.getText().toString());
		Ui.set(reg, R.id.EdtRegNum, "12345");
		Ui.click(reg, R.id.BtoRegOk);
		// A five-digit code is refused by toast without closing. The 15-digit pasted code is sent
		// back and rejected, and no regcode is stored.
		assertEquals("请输入注册号。", Ui.toast());
		assertFalse(reg.isFinishing());
		cb.setText("123456789012345");
		Ui.click(reg, R.id.BtoRegPaste);
		assertEquals("123456789012345", Ui.text(reg, R.id.EdtRegNum));
		Ui.click(reg, R.id.BtoRegOk);
		Ui.back(act, reg);
		// This toast comes from main's result-104 case with reg false.
		assertEquals("注册号不正确！", Ui.toast());
		assertFalse(act.getSharedPreferences("oem_shuma", 0).contains("regcode"));
	}

	@Test
	public void help() {
		main act = Ui.start();
		menuItem(act, 4);
		SoftHelpDlg help = Ui.open(act, SoftHelpDlg.class);
		// The help text is the R.string.help resource as is.
		assertEquals(act.getString(R.string.help), Ui.text(help, R.id.TextViewShow0));
		Ui.click(help, R.id.BtoHelpOk);
		assertTrue(help.isFinishing());
	}
}
