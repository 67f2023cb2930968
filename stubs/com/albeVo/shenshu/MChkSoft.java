/*
 * Stand-in for the maker's registration check, which is not available here.
 * The serial comes from the device's ANDROID_ID; ChkNumA, ChkNumB and ChkNumC always refuse,
 * so the app stays unregistered. No key, setting or date lets them pass.
 */
package com.albeVo.shenshu;

import android.content.Context;
import android.provider.Settings;

public class MChkSoft {
	public String Fsoftsn;
	public String Fregcode = "";
	private Context m_context;

	public MChkSoft(Context context) {
		m_context = context;
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Fsoftsn = (id == null) ? "" : id.toUpperCase();
	}

	public boolean ChkNumA() {
		return false;
	}

	public boolean ChkNumB() {
		return false;
	}

	public boolean ChkNumC() {
		return false;
	}

	public void WriteRegCode(String code) {
		m_context.getSharedPreferences("oem_shuma", Context.MODE_PRIVATE).edit()
				.putString("regcode", code).commit();
	}
}
