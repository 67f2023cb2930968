/*
 * Extends SimpleAdapter so that a nonzero g_iTextSize, set on the adapter after construction,
 * overrides the text size of each row as it is bound, whether the row is new or recycled.
 */
package com.albeVo.shenshu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器：g_iTextSize为0时保留布局字号，否则每行文字都用此字号
 */
public class MyListItemAdapter extends SimpleAdapter {
	public int g_iTextSize = 0;

	public MyListItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		if (g_iTextSize != 0) {
			// Each row must be a ViewGroup. Only its direct TextView children are resized, in sp.
			ViewGroup row = (ViewGroup) v;
			for (int i = 0; i < row.getChildCount(); i++)
				if (row.getChildAt(i) instanceof TextView)
					((TextView) row.getChildAt(i)).setTextSize(g_iTextSize);
		}
		return v;
	}
}
