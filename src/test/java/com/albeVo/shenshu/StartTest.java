/*
 * Checks how main starts. With no start password stored, main shows the chart view as its content
 * and starts nothing. When "bpass" is set in the oem_shuma preferences, main starts InputPassDlg
 * for a result instead. passAnswer fills in and presses that dialog, then hands its result back,
 * and whether main finishes shows whether the typed password was accepted.
 */
package com.albeVo.shenshu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start, with and without the start password. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsChartView() {
		main act = Robolectric.buildActivity(main.class).setup().get();
		ViewGroup content = act.findViewById(android.R.id.content);
		assertSame(main.m_view, content.getChildAt(0));
		// With no password stored, main starts no dialog at all.
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	private boolean passAnswer(String typed) {
		// The preferences are committed before main is built, so main already reads them when it
		// is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("oem_shuma", 0).edit()
				.putBoolean("bpass", true).putString("chpass", "abc").commit();
		main act = Robolectric.buildActivity(main.class).setup().get();
		Intent next = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(InputPassDlg.class.getName(), next.getComponent().getClassName());
		ActivityController<InputPassDlg> dlg = Robolectric.buildActivity(InputPassDlg.class, next).setup();
		((EditText) dlg.get().findViewById(R.id.EdtPassIn)).setText(typed);
		((Button) dlg.get().findViewById(R.id.BtoOkPass)).performClick();
		assertTrue(dlg.get().isFinishing());
		// This sends the dialog's result code and intent to main, as if the dialog had returned.
		shadowOf(act).receiveResult(next, shadowOf(dlg.get()).getResultCode(), shadowOf(dlg.get()).getResultIntent());
		return act.isFinishing();
	}

	@Test
	public void startPasswordLetsOnlyTheStoredOneIn() {
		// " abc " is let in, so the spaces around the text don't count. "abd" is wrong, so main
		// finishes.
		assertFalse(passAnswer(" abc "));
		assertTrue(passAnswer("abd"));
	}
}
