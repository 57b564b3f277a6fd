/*
 * List adapter that fills one row per StoreInfo with its title, content and formatted time,
 * reusing rows that the list view passes back.
 */
package com.draratra.communityterminal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draratra.communityterminal.R;
import com.draratra.communityterminal.entity.StoreInfo;
import com.draratra.communityterminal.util.TimeUtil;

import java.util.List;

/**
 * 系统消息适配器：标题、内容、时间
 * 
 */
public class SystemMsgAdapter extends BaseAdapter {

	private final Context context;
	private final List<StoreInfo> list;

	public SystemMsgAdapter(Context context, List<StoreInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow position rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when no recycled row is given; false leaves attaching the row to the list
		// view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_systemmsgs_item, parent, false);
		}
		// A null time is shown as an empty string instead of being formatted.
		StoreInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_push_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.tv_push_content)).setText(info.getContent());
		((TextView) convertView.findViewById(R.id.tv_push_time))
				.setText(info.getTime() == null ? "" : TimeUtil.formatTime(info.getTime()));
		return convertView;
	}

}
