/*
 * Binds AdItem rows to ad_gg_item views. The row shape depends on whether the item has an icon
 * string longer than 7 characters: such rows show a title and use location 7, while the others
 * show imgurl and use the item's own type. Delete posts the item's fields with UploadTask to the
 * delete_advert.php endpoint under a progress dialog and parses the reply with TestHander. Edit
 * opens AdminPicActivity with the item's fields as extras. All rows share one progress-dialog
 * field.
 */
package com.pelnevo.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevo.Common;
import com.pelnevo.config.NetContants;
import com.pelnevo.hb.R;
import com.pelnevo.http.RequestTaskInterface;
import com.pelnevo.http.UploadTask;
import com.pelnevo.more.AdminPicActivity;
import com.pelnevo.parse.test.AdItem;
import com.pelnevo.parse.test.Help;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.TestHander;
import com.lanrerix.platform.image.ImageLoaderManager;

import java.util.ArrayList;

/**
 * Lists ad items, each with an edit and a delete button. A successful delete broadcasts
 * ACTION_AD_CLOSE.
 */
public class AdDataAdapter extends BaseAdapter{
	/**
	 * Reassigned on every getView call, so it only holds the row being bound right now. The click
	 * handlers read items.get(position) instead of this field.
	 */
	AdItem model = null;
	private Activity context;
	private ArrayList<AdItem> items;
	/**
	 * One dialog is shared by all rows. postExecute dismisses it and clears the field, and a
	 * second delete started before the first returns replaces the reference.
	 */
	private ProgressDialog proDialog;
	private TestHander testHander;
	public static final String ACTION_AD_CLOSE = "com.pelnevo.ad.close";
	private String uploadUrl = NetContants.AD_MANGER_URL01+"delete_advert.php";
	
	
	
	public AdDataAdapter(Activity context,ArrayList<AdItem> items) {
		super();
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell items apart by id.
		return 0;
	}

	/**
	 * Cached in the row's tag so that a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder{
		public ImageView ad_gg_icon;
		public Button ad_update_btn,ad_detele_btn;
		public TextView icon_title;
		
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		model = items.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ad_gg_item, null);
			holder.ad_gg_icon = (ImageView)convertView.findViewById(R.id.ad_gg_icon);
			holder.ad_update_btn = (Button)convertView.findViewById(R.id.ad_update_btn);
			holder.ad_detele_btn = (Button)convertView.findViewById(R.id.ad_detele_btn);
			holder.icon_title = (TextView)convertView.findViewById(R.id.icon_title);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Icon rows need an icon longer than 7 characters. For example, a null or empty icon falls
		// to the else branch, which loads imgurl and hides the title.
		if(model.icon != null && model.icon.length()>7){
			ImageLoaderManager.getIntance().display(this,model.icon, holder.ad_gg_icon);
			holder.icon_title.setVisibility(View.VISIBLE);
			holder.icon_title.setText(model.title);
			holder.ad_detele_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Constructor arguments for icon rows: "", the endpoint, opentype, fixed
					// location 7, the item url, the title, "", then the id last.
					UploadTask ut = new UploadTask(context,new RequestTaskInterface() {
										
										@Override
										public void postExecute(String Result) {
											// The dialog is closed before the reply is parsed, so
											// it goes away on both success and failure.
											if(proDialog != null){
												proDialog.dismiss();
												proDialog = null;
											}
											testHander = new TestHander();
											ParseXmlTools.XmlParse(Result, testHander);
											if(testHander != null){
												Help help = testHander.getParsedData();
												// Success means a code of "0": the server message is
												// shown and ACTION_AD_CLOSE is broadcast. Any
												// other code, or no parsed result, shows the
												// delete-failed message.
												if(help != null && "0".equals(help.getCode())){
													Common.showErrorInfo(context, help.getMsg()).show();
													Intent intent = new Intent(ACTION_AD_CLOSE);
													context.sendBroadcast(intent);
												}
												else{
													Common.showErrorInfo(context, R.string.pic_detele_fail).show();
												}
											}
										}
									}, 
									
								"", uploadUrl, 
								items.get(position).opentype, 
								7, items.get(position).url, 
								items.get(position).title, "", 
								items.get(position).id);
					ut.execute(uploadUrl);
					// The dialog is created after execute starts the task. postExecute null-checks
					// the field before dismissing it.
					proDialog = new ProgressDialog(context);  
					proDialog .setMessage(context.getString(R.string.app_progress_tip));  
					proDialog.show();    
	            
				}
			});
			holder.ad_update_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("weizhi--->>>>"+position);
					Intent intent = new Intent(context, AdminPicActivity.class);
					// Icon rows always pass location 7 and send the title as "name". The other
					// branch passes the item's type and no name.
					intent.putExtra("location", 7);
					intent.putExtra("url", items.get(position).icon);
					intent.putExtra("id", items.get(position).id);
					intent.putExtra("url1", items.get(position).url);
					intent.putExtra("opentype", items.get(position).opentype);
					intent.putExtra("name", items.get(position).title);
					context.startActivity(intent);
				}
			});
		}
		else{
			// Rows without a usable icon load imgurl and hide the title, so only the image and the
			// two buttons show.
			ImageLoaderManager.getIntance().display(this,model.imgurl, holder.ad_gg_icon);
			holder.icon_title.setVisibility(View.GONE);
			
			holder.ad_detele_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same callback as the icon branch, but the location is the item's type, the
					// title slot is "", and the id sits one slot earlier, followed by "".
					UploadTask ut = new UploadTask(context,new RequestTaskInterface() {
										
										@Override
										public void postExecute(String Result) {
											if(proDialog != null){
												proDialog.dismiss();
												proDialog = null;
											}
											testHander = new TestHander();
											ParseXmlTools.XmlParse(Result, testHander);
											if(testHander != null){
												Help help = testHander.getParsedData();
												if(help != null && "0".equals(help.getCode())){
													Common.showErrorInfo(context, help.getMsg()).show();
													Intent intent = new Intent(ACTION_AD_CLOSE);
													context.sendBroadcast(intent);
												}
												else{
													Common.showErrorInfo(context, R.string.pic_detele_fail).show();
												}
											}
										}
									}, 
									
								"", uploadUrl, 
								items.get(position).opentype, 
								items.get(position).type, items.get(position).url, 
								"", items.get(position).id, 
								"");
					ut.execute(uploadUrl);
					proDialog = new ProgressDialog(context);  
					proDialog .setMessage(context.getString(R.string.app_progress_tip));  
					proDialog.show();    
	            
				}
			});	
			holder.ad_update_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("weizhi--->>>>"+position);
					Intent intent = new Intent(context, AdminPicActivity.class);
					// Here the location comes from the item's type instead of the fixed 7, and the
					// image URL is imgurl rather than icon.
					intent.putExtra("location", items.get(position).type);
					intent.putExtra("url", items.get(position).imgurl);
					intent.putExtra("url1", items.get(position).url);
					intent.putExtra("opentype", items.get(position).opentype);
					intent.putExtra("id", items.get(position).id);
					context.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	
	

}
