/*
 * Applies g_iTextSize and g_iColor to both the closed spinner and each drop-down row, by passing
 * every view the base ArrayAdapter builds through SetText.
 */
package com.albeVo.shenshu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 下拉框适配器：g_iTextSize为0时保留布局字号，g_iColor为0时保留颜色
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {
	public int g_iTextSize = 0;
	public int g_iColor = 0;

	public MySpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return SetText(super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return SetText(super.getDropDownView(position, convertView, parent));
	}

	private View SetText(View v) {
		// The item layout must be a bare TextView for this cast. A colour of 0, fully transparent
		// black, cannot be chosen, since 0 means keep the layout colour.
		TextView txt = (TextView) v;
		if (g_iTextSize != 0) txt.setTextSize(g_iTextSize);
		if (g_iColor != 0) txt.setTextColor(g_iColor);
		return v;
	}
}
