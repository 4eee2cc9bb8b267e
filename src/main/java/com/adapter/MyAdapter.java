/*
 * Fills list rows from maps keyed "name", "info" and "img", reusing each row view the list hands
 * back. getView sets the image and both texts of an inflated menu_list row, and item ids are
 * simply list positions.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalveVo.R;

import java.util.List;
import java.util.Map;

/**
 * List adapter of the settings menu and its submenus. Each row shows "name", "info" and "img" (a
 * drawable id, or null for no image). A null list shows as an empty list.
 */
public class MyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> mData;

	public MyAdapter(Context context, List<Map<String, Object>> data) {
		this.inflater = LayoutInflater.from(context);
		this.mData = data;
	}

	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	public Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list.
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still shows the previous item, so every field below must be set again,
		// image visibility included.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menu_list, parent, false);
		}
		Map<String, Object> item = mData.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.menu_img);
		Object imgId = item.get("img");
		// GONE rather than INVISIBLE lets the texts take the image's space. Setting VISIBLE again
		// matters because a recycled row may have been hidden by an earlier item.
		if (imgId != null) {
			img.setImageResource((Integer) imgId);
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.menu_name)).setText((String) item.get("name"));
		((TextView) convertView.findViewById(R.id.menu_info)).setText((String) item.get("info"));
		return convertView;
	}
}
