/*
 * Supplies a list of Message objects to an Android list view, one row per element. It inflates
 * message_item rows and reuses them through a ViewHolder stored as the row's tag. Each row shows a
 * heading and icon chosen by the message type, the message's own title as body text, and a
 * shortened datetime.
 */
package com.pelnevo.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevo.hb.R;
import com.pelnevo.parse.test.Message;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Message>  data;	
	private Context context;
	/**
	 * The list is kept by reference, so callers that change it must call notifyDataSetChanged
	 * before the view reflects the change.
	 */
	public MessageAdapter(Context context, List<Message> data) {
		this.data = data;
		this.context = context;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position also serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only when no recycled row is supplied; otherwise the
		// holder is taken back from getTag.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.message_item, null);
			holder = new ViewHolder();			
			holder.icon_state = (ImageView) convertView.findViewById(R.id.message_icon_state);			
			holder.title = (TextView) convertView.findViewById(R.id.message_item_title);
			holder.conetnt = (TextView) convertView.findViewById(R.id.message_item_conetnt);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Message message = data.get(position);
		// Types "6", "7", "12" and "13" each select a fixed heading string and icon; the type must
		// not be null, because equals is called on it.
		if(message.getType().equals("6")){
			holder.title.setText(context.getString(R.string.system_message));
			holder.icon_state.setBackgroundResource(R.drawable.message_no_select);
		}else if(message.getType().equals("7")){
			holder.title.setText(context.getString(R.string.more_title_1));
			holder.icon_state.setBackgroundResource(R.drawable.concessions_no_select);
		}else if(message.getType().equals("12")){
			//"最新通告"栏目
			holder.title.setText(context.getString(R.string.message_notice_title));
			holder.icon_state.setBackgroundResource(R.drawable.notice_no_select);
		}
		//"服务信息"栏目
		else if(message.getType().equals("13")){
			holder.title.setText(context.getString(R.string.message_service_title));
			holder.icon_state.setBackgroundResource(R.drawable.service_no_select);
		}
		
		String data_time = message.getDatetime();
		// Only the first ten characters of datetime are shown, so a 19-character value in the form
		// yyyy-MM-dd HH:mm:ss displays just its date part; shorter values are shown whole.
		if(data_time.length()>10)
		{
			data_time = data_time.substring(0,10);
		}
		
		holder.conetnt.setText(message.getTitle());		
		holder.time.setText(data_time);
		return convertView;
	}

	static class ViewHolder {		
		ImageView icon_state;		
		TextView title;
		TextView conetnt;
		TextView time;
	}
}
