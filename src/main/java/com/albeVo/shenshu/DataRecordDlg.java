/*
 * Lists up to 500 stored lesson records, newest first, and lets the user pick one to reopen,
 * delete one or all records, or narrow the list through SearchDlg. Record ids live in m_id, where
 * -1 marks a deleted slot and -2 ends the list. Every change to m_id is followed by a ReadRecord
 * call, which turns those ids into rows via main.m_openData and rebuilds the adapter. The clicked
 * row's id is kept in m_selId, which the delete and open buttons require. Results go back to the
 * caller as codes: 0 to return, 101 with a selId extra to open, 810 after deleting everything,
 * 11666 after storage permission is granted.
 */
package com.albeVo.shenshu;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

public class DataRecordDlg extends Activity implements View.OnClickListener {
    /**
     * Request code for SearchDlg; onActivityResult switches on the result code against this same
     * value, so the search screen must answer with it for its id list to be used.
     */
    public static final int Ret_SearchData = 1000;
    //声明控件
    private Button BtoRet;
    private Button BtoDel;
    private Button BtoPai;
    private Button BtoSearch;
    private Button BtoDelAll;

    private ListView lstData;
    /**
     * Ids to show, in order; ReadRecord skips -1 entries and stops at the first -2 or at the end
     * of the array.
     */
    private int[] m_id; //课例的条目id列表
    /**
     * Search criteria passed to and returned from SearchDlg; created in the constructor so it
     * exists before onCreate resets it.
     */
    private TSearchData m_search;
    /**
     * Row maps backing the list; a row's list position equals its index here, which the item click
     * handler relies on.
     */
    private  ArrayList<HashMap<String, Object>> listItem = null;

    private int m_iClass = 0; //0为全部课例。
    /**
     * Id of the record last clicked, or -1 when nothing is selected; delete and open refuse to act
     * on -1.
     */
    private int m_selId = -1;

    /**
     * Text size from preferences, 0 meaning keep the layout defaults; handed to each new list
     * adapter.
     */
    private int m_iTextSize=0;

    public DataRecordDlg(){
        m_search=new TSearchData();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datarecord);

        //绑定ID
        BtoRet=(Button) findViewById(R.id.BtoRet);
        BtoDel=(Button) findViewById(R.id.BtoDel);
        BtoDelAll = (Button) findViewById(R.id.BtoDelAll);
        BtoPai=(Button) findViewById(R.id.BtoPaiData);
        BtoSearch=(Button) findViewById(R.id.BtoSearch);
        BtoRet.setOnClickListener(this);
        BtoDel.setOnClickListener(this);
        BtoDelAll.setOnClickListener(this);
        BtoPai.setOnClickListener(this);
        BtoSearch.setOnClickListener(this);

        lstData = (ListView) findViewById(R.id.list);

        // Must run before ReadRecord below, which copies m_iTextSize into the list adapter.
        UiSetTextSize();
        //载入所有的课例
        m_id = new int[501];
        int sz = main.m_openData.GetRecordCount();
        // Fills slots 0..499 with ids counting down from the newest (record count - 1); with
        // fewer than 500 records the tail goes to zero and then negative, e.g. 3 records give
        // 2,1,0,-1,-2,-3…
        for (int i = 0; i < 500; ++i) {
            m_id[i] = --sz;
        }
        // Slot 500 is the -2 terminator, so ReadRecord stops there even when all 500 slots hold
        // real ids.
        m_id[500] = -2; //最多显示最近的500条记录。

        listItem = new ArrayList<HashMap<String, Object>>();
        ReadRecord(m_id);
        m_search.ZeroData();
        m_search.sheng = -1;
        CheckStoragePermission(); //开启存储权限。

        lstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    HashMap<?, ?> map = listItem.get(position);
                    // ItemTitle holds the record id as an Integer; it is turned back into an int
                    // through its string form.
                    m_selId = Integer.parseInt(String.valueOf(map.get("ItemTitle")));
                    DataRecordDlg.this.setTitle("选择：" + m_selId);
                }
            }
        });

    }

    void ReadRecord(int[] ida) {
        TDataStruct mlin = new TDataStruct();
        int i;
        listItem.clear();
        //解析条目
        for (i = 0; i < ida.length; ++i) {
            if (ida[i] == -1) continue; //已删除好的记录。
            else if (ida[i] == -2) break; //列表结束。

            if (main.m_openData.ReadData(ida[i], mlin)) {
                String item = "";
                String s1 = "";
                String s2 = String.valueOf(mlin.name);
                item = "　" + s2.trim();
                // Years at or below zero are shifted down by one for display, so stored 0 shows as
                // -1 and stored -5 as -6; positive years are shown as stored.
                int yy = mlin.date[0];
                if (yy <= 0) {
                    --yy; //公元1年后要减一。
                }
                item = item + String.format("|%d-%d-%d", yy, mlin.date[1], mlin.date[2]);
                //如果是农历则加上(农历)
                if (mlin.nlorgl) {
                    //农历
                    item = item + "(农历";
                    if (mlin.nlrun)
                        s1 = "闰";
                    item = item + s1 + ")";
                } else
                    item = item + "(公历)";

                item = item + "|";
                s2 = String.valueOf(mlin.className);
                item = item + s2.trim();

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ItemTitle", ida[i]);
                map.put("ItemText", item);
                map.put("image", R.drawable.note);
                listItem.add(map);
            }
        }

        MyListItemAdapter list = new MyListItemAdapter(this, listItem,R.layout.list_item,
                new String[]{"ItemTitle", "ItemText", "image"},
                new int[]{R.id.ItemTitle, R.id.ItemText, R.id.image});
        list.g_iTextSize=m_iTextSize;
        lstData.setAdapter(list);
    }

    @Override
    public void onClick(View v) {
        // There is no return here, but the later checks compare against other buttons, so only one
        // branch runs per click.
        if (v == BtoRet) {
            setResult(0, getIntent());
            finish();
        }
        if (v == BtoDel) {
            if (m_selId == -1) {
                Toast.makeText(this, "请先选择一条课例！", Toast.LENGTH_LONG).show();
                return;
            }
            DelMingDialog();
            return;
        }

        if (v == BtoPai) {
            if (m_selId == -1) {
                Toast.makeText(this, "请先选择一条课例！", Toast.LENGTH_LONG).show();
                return;
            }
            // The selected id is added to the launching intent, which is sent back as the result
            // data with code 101.
            getIntent().putExtra("selId", m_selId);
            setResult(101, getIntent()); //到屏幕录排课。
            finish();
            return;
        }

        if (v==BtoSearch)
        {
            // The current criteria and class filter go to SearchDlg so it opens with the previous
            // search; its answer arrives in onActivityResult.
            Intent intent = new Intent(this, SearchDlg.class);
            Bundle bdb = new Bundle();
            bdb.putSerializable("TSearchData", m_search);
            bdb.putInt("classInd", m_iClass);
            intent.putExtras(bdb);
            startActivityForResult(intent, Ret_SearchData);
        }
        if (v==BtoDelAll)
        {
            // Deleting everything takes two confirmations, this dialog and then DelAllDialog,
            // before DelAllFile runs.
            new AlertDialog.Builder(this)
                    .setTitle("删除所有")
                    .setMessage("这将删除所有的课例记录数据!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            DelAllDialog();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 0 means the child screen was left without a choice; nothing changes.
        if (resultCode == 0) return;
        switch (resultCode) {
            case Ret_SearchData:
                //选择排课
                m_search = (TSearchData) data.getSerializableExtra("TSearchData");
                m_iClass=data.getExtras().getInt("classInd");
                // The returned id array replaces m_id wholesale, and ReadRecord reads it with the
                // same -1 skip and -2 stop rules.
                m_id=data.getExtras().getIntArray("getId");
                ReadRecord(m_id);
                break;
        }
    }


    public void DelMingDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle("删除")
                .setMessage("确认要删除课例吗!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DelMingLi();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Deletes the selected record from storage, then marks its first matching slot in m_id as -1
     * instead of compacting the array, so ReadRecord skips it. The selection is cleared so another
     * delete or open needs a fresh pick.
     */
    public void DelMingLi()
    {
        main.m_openData.DelData(m_selId);
        for (int i=0;i<m_id.length;++i){
            if (m_selId==m_id[i]){
                m_id[i]=-1;
                break;
            }
        }
        m_selId=-1;
        ReadRecord(m_id);
    }

    public void DelAllDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle("删除所有")
                .setMessage("请再一次确认：删除所有的课例记录数据!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DelAllFile();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Wipes every record through main.m_openData and closes with result 810 so the caller can
     * exit.
     */
    private void DelAllFile() {
        main.m_openData.DelAllFile();
        Toast.makeText(this, "删除完成，软件退出！", Toast.LENGTH_LONG).show();
        setResult(810, getIntent()); //删除所有的课例，退出软件。
        finish();
    }

    /**
     * Reads 'uisize' from the 'oem_shuma' preferences; the default 5 means no override, leaving
     * m_iTextSize at 0 and the buttons at layout size. Any other value becomes the button text
     * size and is later passed on to the list adapter.
     */
    private void UiSetTextSize() {
        SharedPreferences mySharePreferences=getSharedPreferences("oem_shuma",Activity.MODE_PRIVATE);
        m_iTextSize=0;

        int sz= mySharePreferences.getInt("uisize",5);
        if (sz==5) return;
        m_iTextSize=sz;
        BtoRet.setTextSize(sz);
        BtoDel.setTextSize(sz);
        BtoPai.setTextSize(sz);
        BtoSearch.setTextSize(sz);
        BtoDelAll.setTextSize(sz);
    }

    /**
     * Asks for write access to external storage only when it is not yet granted; request code 1314
     * ties the request to the check in onRequestPermissionsResult.
     */
    private void CheckStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1314);//储存权限
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1314) {
            // 请求被取消时结果数组为空，按未授权处理
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // On grant the screen closes with 11666 so the caller can restart; on denial only the
            // toast is shown and the screen stays open.
            if (!granted) {
                Toast.makeText(this, "没有开启存储权限，无法查看外部存储案例！", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "已经开启存储权限，请重启软件！", Toast.LENGTH_LONG).show();
                setResult(11666, getIntent()); //开启权限，要重启软件屏幕录排课。
                finish();
            }
        }
    }
}
