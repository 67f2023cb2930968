/*
 * Shows the text of the app-private PingYu.txt in an editor. Saving rewrites that file and, when
 * the intent's mingId names a record m_openData can read, also copies up to 500 chars into that
 * record's tagText. The activity then closes. Text size comes from the oem_shuma preferences.
 */
package com.albeVo.shenshu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 评语：编辑当前盘的PingYu.txt；mingId为课例id时，保存同时写入该课例的tagText
 */
public class PingYu extends Activity implements View.OnClickListener {
	private EditText EdtPingYu;
	private Button BtoSave, BtoClose;
	private int m_mingId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingyu);
		EdtPingYu = (EditText) findViewById(R.id.EdtPingYu);
		BtoSave = (Button) findViewById(R.id.BtoSavePingYu);
		BtoClose = (Button) findViewById(R.id.BtoClosePingYu);
		BtoSave.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		// Without a mingId extra this is -1, which skips the record update on save.
		m_mingId = getIntent().getIntExtra("mingId", -1);
		// Any failure, such as no file yet, is ignored and leaves the editor empty.
		try {
			FileInputStream fin = openFileInput("PingYu.txt");
			byte[] bytes = new byte[fin.available()];
			fin.read(bytes);
			fin.close();
			EdtPingYu.setText(new String(bytes));
		} catch (Exception e) {
		}
		UiSetTextSize();
	}

	@Override
	public void onClick(View v) {
		if (v == BtoClose) finish();
		if (v == BtoSave) {
			String str = EdtPingYu.getText().toString();
			try {
				FileOutputStream fout = openFileOutput("PingYu.txt", MODE_PRIVATE);
				fout.write(str.getBytes());
				fout.close();
			} catch (Exception e) {
			}
			//写入课例备注，最多500字
			TDataStruct data = new TDataStruct();
			if (m_mingId >= 0 && main.m_openData.ReadData(m_mingId, data)) {
				if (str.length() > 500) str = str.substring(0, 500);
				// Zeroing all 501 slots first clears the tail of any longer earlier comment.
				// Capping the text at 500 chars keeps the last slot zero.
				for (int i = 0; i < 501; i++) data.tagText[i] = 0;
				str.getChars(0, str.length(), data.tagText, 0);
				main.m_openData.EditData(m_mingId, data);
			}
			Toast.makeText(this, "评语已保存！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void UiSetTextSize() {
		SharedPreferences pre = getSharedPreferences("oem_shuma", MODE_PRIVATE);
		int m_iTextSize = pre.getInt("uisize", 5);
		// 5 keeps the layout's own text sizes
		if (m_iTextSize == 5) return;
		EdtPingYu.setTextSize(m_iTextSize);
		BtoSave.setTextSize(m_iTextSize);
		BtoClose.setTextSize(m_iTextSize);
	}
}
