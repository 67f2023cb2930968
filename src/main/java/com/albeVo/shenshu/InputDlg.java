/*
 * Edits one TShenShuInput passed in the launch intent: name, event, date and time, solar or lunar
 * calendar with leap flag, direction and category. onCreate fills the spinners with fixed label
 * lists and selects the entries matching the incoming values, using index = value minus each
 * list's base. When the user confirms, GetInputData validates the two text fields and writes every
 * widget back into the same object, which is returned with the category index under result code
 * 100; cancel returns 0. Spinner positions and stored values share the same offsets, so changing a
 * list's start or order means changing both onCreate and GetInputData.
 */
package com.albeVo.shenshu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class InputDlg extends Activity implements View.OnClickListener {
    //声明控件
    private Button BtoPai;
    private Button BtoCancel;
    private Button BtoNow;
    private Spinner SpnClassName;
    private Spinner SpnY;
    private Spinner SpnM;
    private Spinner SpnD;
    private Spinner SpnH;
    private Spinner SpnMinute;
    private Spinner SpnFangWei;
    private RadioButton RdoGong;
    private RadioButton RdoNong;
    private CheckBox ChkRun;
    private EditText EdtName;
    private EditText EdtEvent;

    /**
     * Record being edited; filled from the intent in onCreate and overwritten in place by
     * GetInputData.
     */
    public TShenShuInput m_mlin;
    private float m_wWid;
    /**
     * Category index into the clsNa list; read from the 'className' extra and returned under the
     * same key.
     */
    private int m_iClass=0;

    /**
     * 0 keeps layout sizes; otherwise the value is copied into each spinner adapter.
     */
    private int m_iTextSize=0;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int i;
        int km, gm;
        String strTmpa;
        super.onCreate(savedInstanceState);
        //得到输入的数据mlin
        setContentView(R.layout.input);
        // The caller must supply both extras; the category arrives as an int index, not as text.
        m_mlin = (TShenShuInput) getIntent().getSerializableExtra("TShenShuInput");
        m_iClass=getIntent().getExtras().getInt("className");
        //绑定ID
        BtoPai = (Button) findViewById(R.id.BtoPai);
        BtoPai.setOnClickListener(this);
        BtoCancel = (Button) findViewById(R.id.BtoCancel);
        BtoCancel.setOnClickListener(this);
        BtoNow = (Button) findViewById(R.id.BtoNow);
        BtoNow.setOnClickListener(this);

        SpnClassName=(Spinner)findViewById(R.id.SpnClassName);

        SpnY = (Spinner) findViewById(R.id.SpnY);
        SpnM = (Spinner) findViewById(R.id.SpnM);
        SpnD = (Spinner) findViewById(R.id.SpnD);
        SpnH = (Spinner) findViewById(R.id.SpnH);
        SpnMinute = (Spinner) findViewById(R.id.SpnMinute);
        SpnFangWei = (Spinner) findViewById(R.id.SpnFangWei);
        RdoGong = (RadioButton) findViewById(R.id.RdoGong);
        RdoNong = (RadioButton) findViewById(R.id.RdoNong);
        ChkRun = (CheckBox) findViewById(R.id.ChkRun);
        EdtName = (EditText) findViewById(R.id.EdtName);
        EdtEvent = (EditText) findViewById(R.id.EdtEvent);

        // Runs before the adapters are built so each one receives m_iTextSize.
        UiSetTextSize();

        // Years start at 1900: 301 slots covering 1900–2200.
        String yy[] = new String[301];
        String mm[] = new String[12];
        String dd[] = new String[31];
        String hh[] = new String[24];
        String mi[] = new String[60];
        String fa[] = new String[9];

        // One loop of 301 steps fills all six label arrays, and each smaller array takes only its
        // first entries. Month and day labels are 1-based, hour and minute labels 0-based, and
        // single-digit labels get a leading space.
        for (i = 1; i <= 301; ++i) {
            strTmpa = String.format("%d年", i + 1899);
            yy[i - 1] = strTmpa;
            if (i <= 12) {
                strTmpa = String.format("　%d月", i);
                if (i < 10) {
                    strTmpa = " " + strTmpa;
                }
                mm[i - 1] = strTmpa;
            }
            if (i <= 31) {
                strTmpa = String.format("　%d日", i);
                if (i < 10) {
                    strTmpa = " " + strTmpa;
                }
                dd[i - 1] = strTmpa;
            }
            if (i <= 24)
            {
                strTmpa = String.format("%d时", i - 1);
                // The test i <= 10 pads hours 0 to 9, the single-digit ones.
                if (i <= 10) {
                    strTmpa = " " + strTmpa;
                }
                // Maps the hour to a Dizhi index in two-hour pairs: odd hours are first rounded up
                // (23 wraps to 0), then halved, then shifted by one mod 12. So hours 23 and 0 give
                // index 1, hours 1 and 2 give 2, and hours 21 and 22 give 0.
                km = i - 1;
                if (km % 2 == 1) {
                    km = (km + 1) % 24;
                }
                gm = km / 2;
                km = gm + 1;
                gm = km % 12;
                strTmpa = strTmpa + Global.Dizhi[gm];
                hh[i - 1] = strTmpa;
            }
            if (i <= 60) {
                strTmpa = String.format("　%d分", i - 1);
                if (i <= 10) {
                    strTmpa = " " + strTmpa;
                }
                mi[i - 1] = strTmpa;
            }
            // Only the first nine FangWei entries are used, one per slot of fa.
            if (i < 10) {
                fa[i - 1] = Global.FangWei[i - 1];
            }
        }
        MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, yy);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize=m_iTextSize;
        SpnY.setAdapter(adapter);
        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, mm);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize=m_iTextSize;
        SpnM.setAdapter(adapter);
        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, dd);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize=m_iTextSize;
        SpnD.setAdapter(adapter);

        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, hh);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize=m_iTextSize;
        SpnH.setAdapter(adapter);

        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, mi);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize=m_iTextSize;
        SpnMinute.setAdapter(adapter);

        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, fa);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize=m_iTextSize;
        SpnFangWei.setAdapter(adapter);

        // Position in this list is the category index kept in m_iClass; the selected label text is
        // also copied into className.
        String clsNa[]={"财运","疾病","天气","婚姻","出行","行人","股票","彩票","开业","终身","住宅","生意","考学","求职","事业","临时保存"};
        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, clsNa);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize=m_iTextSize;
        SpnClassName.setAdapter(adapter);

        // Spinner index is the stored value minus the list base: year minus 1900, month and day
        // minus 1, hour and minute as they are. Only years 1900 to 2200 have an entry.
        SpnY.setSelection(m_mlin.date[0]-1900);
        SpnM.setSelection(m_mlin.date[1]-1);
        SpnD.setSelection(m_mlin.date[2]-1);
        SpnH.setSelection(m_mlin.date[3]);
        SpnMinute.setSelection(m_mlin.date[4]);

        if (m_mlin.nlorgl) {
            RdoNong.setChecked(true);
        } else {
            RdoGong.setChecked(true);
        }

        ChkRun.setChecked(m_mlin.nlrun);
        EdtName.setText(String.valueOf(m_mlin.name).trim());
        EdtEvent.setText(String.valueOf(m_mlin.event).trim());

        // fangWei is an index into the nine-entry direction list, and the category index selects
        // its label.
        SpnFangWei.setSelection(m_mlin.fangWei);
        SpnClassName.setSelection(m_iClass);
    }

    private void setCursListener(Spinner ss, int index, boolean market) {
        m_wWid = 32.0f;
        ss.setLayoutParams(new LinearLayout.LayoutParams((int) (m_wWid * 5), LinearLayout.LayoutParams.WRAP_CONTENT));
        ss.setSelection(index);

        if (market) {
            ss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                        AdapterView<?> parent, View view, int position,
                        long id) {
                    TextView cour = (TextView) view;
                    cour.setTextColor(Color.BLACK);
                    cour.setTextSize(30);
                    cour.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    public void onClick(View v) {
        if (v == BtoCancel) {
            setResult(0, getIntent());
            finish();
        }
        // Sets the spinners to the device's current time as a solar, non-leap date. Date.getYear()
        // counts from 1900, which matches the year list's base; getMonth() is 0-based like the
        // month list, and getDate() is 1-based, hence the minus one.
        if (v == BtoNow) {
            Date ddd = new Date();
            RdoGong.setChecked(true);
            ChkRun.setChecked(false);
            SpnY.setSelection(ddd.getYear());
            SpnM.setSelection(ddd.getMonth());
            SpnD.setSelection(ddd.getDate()-1);
            SpnH.setSelection(ddd.getHours());
            SpnMinute.setSelection(ddd.getMinutes());
        }

        if (v == BtoPai) {
            // The edited record and category are sent back only after validation succeeds;
            // otherwise a toast has already explained the failure and the screen stays open.
            if (GetInputData()){
                Intent intent=getIntent();
                Bundle bdb = new Bundle();
                bdb.putSerializable("TShenShuInput", m_mlin);
                bdb.putInt("className",m_iClass);
                intent.putExtras(bdb);
                setResult(100, intent);
                finish();
            }
        }
    }

    /**
     * Validates the widgets and copies them into m_mlin, returning false if the name or event is
     * empty. The first 21 event, 6 name and 7 className chars are zeroed first so a shorter new
     * value does not keep the tail of the old one. Clearing happens before validation, so after a
     * rejected attempt m_mlin holds no name or event until the next successful call.
     */
    private boolean GetInputData() {
        int i;
        for (i = 0; i < 3 * 7; ++i) {
            m_mlin.event[i] = 0;
            if (i < 6)
                m_mlin.name[i] = 0;
            if (i < 7) m_mlin.className[i] = 0;
        }
        String s1 = EdtName.getText().toString().trim();
        if (s1.length() == 0) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
            return false;
        }
        // The trimmed text is written at offset 0 and must fit in the name array; String.getChars
        // throws IndexOutOfBoundsException if it does not.
        s1.getChars(0, s1.length(), m_mlin.name, 0);

        String ss2 = EdtEvent.getText().toString().trim();
        if (ss2.length() == 0) {
            Toast.makeText(this, "占位事宜不能为空", Toast.LENGTH_LONG).show();
            return false;
        }
        ss2.getChars(0, ss2.length(), m_mlin.event, 0);

        // Inverse of the onCreate mapping: position plus the list base, so year position 0 gives
        // 1900 and month position 0 gives 1.
        m_mlin.date[0] = (short) (SpnY.getSelectedItemPosition() + 1900);
        m_mlin.date[1] = (short) (SpnM.getSelectedItemPosition() + 1);
        m_mlin.date[2] = (short) (SpnD.getSelectedItemPosition() + 1);
        m_mlin.date[3] = (short) (SpnH.getSelectedItemPosition());
        m_mlin.date[4] = (short) (SpnMinute.getSelectedItemPosition());

        // Lunar is stored as true, and the leap flag is saved as checked even when solar is
        // chosen.
        m_mlin.nlorgl = RdoNong.isChecked();

        m_mlin.nlrun = ChkRun.isChecked();

        i = SpnFangWei.getSelectedItemPosition();
        m_mlin.fangWei = (byte) i;

        i=SpnClassName.getSelectedItemPosition();
        m_iClass=i;
        // The chosen category label is copied as characters; the longest label here has four
        // characters, within the seven chars zeroed above.
        String sss=(String)SpnClassName.getItemAtPosition(SpnClassName.getSelectedItemPosition());
        sss.getChars(0,sss.length(),m_mlin.className,0);
        return true;
    }

    /**
     * Uses the same 'uisize' rule: 5 leaves sizes alone with m_iTextSize at 0. Any other value
     * resizes the labels, buttons, radio buttons, check box and edit fields here, and later the
     * spinner adapters.
     */
    private void UiSetTextSize() {
        SharedPreferences mySharePreferences=getSharedPreferences("oem_shuma",Activity.MODE_PRIVATE);
        m_iTextSize=0;

        int sz= mySharePreferences.getInt("uisize",5);
        if (sz==5) return;
        m_iTextSize=sz;
        TextView TextViewName = (TextView) findViewById(R.id.TextViewName);
        TextView TextViewClass = (TextView) findViewById(R.id.TextViewClass);
        TextView TextViewFenLei = (TextView) findViewById(R.id.TextViewFenLei);

        TextViewName.setTextSize(sz);
        TextViewClass.setTextSize(sz);
        TextViewFenLei.setTextSize(sz);
        BtoPai.setTextSize(sz);
        BtoCancel.setTextSize(sz);
        BtoNow.setTextSize(sz);
        RdoGong.setTextSize(sz);
        RdoNong.setTextSize(sz);
        ChkRun.setTextSize(sz);
        EdtName.setTextSize(sz);
        EdtEvent.setTextSize(sz);
    }

}
