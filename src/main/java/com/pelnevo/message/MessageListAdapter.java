/*
 * Feeds a list of Message objects to a list view, one detail_item row each, showing its image,
 * title, datetime and content. The constructor keeps the caller's list by reference, so each call
 * reads whatever that list holds at the time.
 */
package com.pelnevo.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevo.hb.R;
import com.pelnevo.parse.test.Message;
import com.lanrerix.platform.image.ImageLoaderManager;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Message> msgList;

	public MessageListAdapter(Context context, ArrayList<Message> msgList) {
		this.context = context;
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		// A null list counts as no rows, so the list view asks for no views.
		return msgList != null ? msgList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return msgList != null ? msgList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so an id follows the position and not the message if
		// the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message model = msgList.get(position);
		ViewHolder holder = null;
		// The four child views are looked up once per new row view and stored in its tag; a
		// recycled convertView hands them back from the tag, which skips the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.detail_item, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.msg_icon);

			holder.title = (TextView) convertView
					.findViewById(R.id.detail_message_content);

			holder.content = (TextView) convertView
					.findViewById(R.id.message_instroduction);

			holder.time = (TextView) convertView.findViewById(R.id.detail_message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoaderManager.getIntance().display(this, model.getImg(), holder.icon);
		
		holder.title.setText(model.getTitle());
		holder.time.setText(model.getDatetime());
		holder.content.setText(model.getContent());

		return convertView;
	}

	private class ViewHolder {
		public TextView time;
		public ImageView icon;
		public TextView title;
		public TextView content;
		
	}
}
