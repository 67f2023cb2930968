package com.albeVo.shenshu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What a user does on the screens: tap the chart view, fill and press dialog views, read lists. */
final class Ui {
	/** Starts main and draws its chart view, which learns its width only when drawn. */
	static main start() {
		main act = Robolectric.buildActivity(main.class).setup().get();
		draw();
		return act;
	}

	/** Draws the chart view at its laid-out size, which also places the chart's rectangles. */
	static void draw() {
		View v = main.m_view;
		// createBitmap throws on a zero size, so call this only after setup has laid the view out.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static void tap(float x, float y) {
		// Only a down event is sent, with no up; idle() then runs whatever the tap posted.
		main.m_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
	}

	/** Taps menu cell i: 0 新建, 1 分析, 2 评语, 3 课例, 4 菜单. */
	static void menu(int i) {
		// The bar is five equal cells of height Global.MyMenuHei; at width 500, cell 2 is tapped
		// at x 250.
		tap(main.m_view.getWidth() * (i + 0.5f) / 5, Global.MyMenuHei / 2f);
	}

	/** Taps the point at fractions fx, fy of rectangle r. */
	static void tap(Rect r, float fx, float fy) {
		tap(r.left + r.width() * fx, r.top + r.height() * fy);
	}

	/** The activity that from started last, built and shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so each started activity can be opened only
		// once.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", it);
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** The closed dialog hands its result back to the activity that started it. */
	static void back(Activity to, Activity dlg) {
		assertTrue(dlg.isFinishing());
		// receiveResult matches this intent against a request, so to must have started dlg for
		// result.
		shadowOf(to).receiveResult(dlg.getIntent(), shadowOf(dlg).getResultCode(), shadowOf(dlg).getResultIntent());
		idle();
	}

	/** Fills the new-chart dialog (solar date, category 财运) and lays the chart in main. */
	static void newChart(main act, String name, int y, int m, int d, int h, int mi) {
		menu(0);
		InputDlg dlg = open(act, InputDlg.class);
		set(dlg, R.id.EdtName, name);
		set(dlg, R.id.EdtEvent, "问事");
		pick(dlg, R.id.SpnClassName, 0);
		date(dlg, y, m, d, h, mi);
		click(dlg, R.id.BtoPai);
		back(act, dlg);
		// Redraws so that taps hit the new chart's rectangles.
		draw();
	}

	static void date(Activity a, int y, int m, int d, int h, int mi) {
		// The year counts from 1900, month and day from 1, and hour and minute from 0; for
		// example, 1985-03-07 picks 85, 2, 6.
		pick(a, R.id.SpnY, y - 1900);
		pick(a, R.id.SpnM, m - 1);
		pick(a, R.id.SpnD, d - 1);
		pick(a, R.id.SpnH, h);
		pick(a, R.id.SpnMinute, mi);
	}

	static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void check(Activity a, int id, boolean on) {
		((CompoundButton) a.findViewById(id)).setChecked(on);
	}

	static void pick(Activity a, int id, int pos) {
		((AdapterView<?>) a.findViewById(id)).setSelection(pos);
	}

	/** The text a dropdown shows for its last entry. */
	static String last(Activity a, int id) {
		AdapterView<?> v = a.findViewById(id);
		return ((TextView) v.getAdapter().getView(v.getCount() - 1, null, v)).getText().toString().trim();
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		idle();
	}

	/** Taps row pos of a list. */
	static void row(ListView l, int pos) {
		// This builds a fresh view for the row, so rows off screen can be tapped too.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getItemIdAtPosition(pos));
	}

	/** The ItemText of every row of a list. */
	static List<String> rows(ListView l) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			r.add(String.valueOf(((Map<?, ?>) l.getAdapter().getItem(i)).get("ItemText")));
		return r;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String chart() {
		return main.m_txtShow.getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
