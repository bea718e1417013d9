/*
 * Fetches ads through a request started from init and turns the XML reply into rows of an
 * AdDataAdapter. onCreate registers the close receiver before init, and onDestroy unregisters it.
 * When the reply comes back, postExecute routes it by request_type, 25 to parseAdData and 23 to
 * parseAdIconData. Each parser refills result.adList and sets a new adapter on the list view.
 */
package com.pelnevo.more;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.adapter.AdDataAdapter;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.AdItem;
import com.pelnevo.parse.test.AdResult;
import com.pelnevo.tools.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Lists ads for one location code (1 to 7) taken from the "location" extra. The add button opens
 * AdminPicActivity for the same code. The screen closes when a "com.pelnevo.ad.close" broadcast
 * arrives.
 */
public class ADHomeListActivity extends BaseActivity implements View.OnClickListener{
	private Button xujie_ip_cz_back01,xujie_ip_cz01;
	private TextView xujie_ip_name_type01;
	private int location;
	private Activity context;
	private ListView ad_list_item;
	/**
	 * Holds the parsed ads; each parse replaces adList with a new list, so rows from an earlier
	 * reply are dropped.
	 */
	private AdResult result = new AdResult();
	private AdDataAdapter adapter;

	private void init() {
		setContentView(R.layout.ad_list_ui);
		xujie_ip_cz_back01 = (Button) findViewById(R.id.xujie_ip_cz_back01);
		xujie_ip_cz_back01.setOnClickListener(this);

 		xujie_ip_name_type01 = (TextView) findViewById(R.id.xujie_ip_name_type01);
		// Defaults to -1 when the extra is absent; -1 or any code outside 1 to 7 sets no title and
		// starts no request, but the add button below is still shown and passes that code on.
		location=getIntent().getIntExtra("location", -1);
		if (location == 1) {
			xujie_ip_name_type01.setText(getString(R.string.pic_type_logo));
			// The code is passed as text, so location 3 becomes "3".
			getTypeList(location+"");
		}  else if (location == 2) {
			xujie_ip_name_type01.setText(getString(R.string.pic_txl_logo));
			getTypeList(location+"");
		}  else if (location == 3) {
			xujie_ip_name_type01.setText(getString(R.string.pic_cz_logo));
			getTypeList(location+"");
		} else if (location == 4) {
			xujie_ip_name_type01.setText(getString(R.string.pic_hyzq_logo));
			getTypeList(location+"");
		}
		else if (location == 5) {
			xujie_ip_name_type01.setText(getString(R.string.pic_more_logo));
			getTypeList(location+"");
		}else if (location == 6) {
			xujie_ip_name_type01.setText(getString(R.string.pic_call_logo));
			getTypeList(location+"");
		}
	      else if (location == 7) {
			// Code 7 starts getADResourse, which takes no location argument, instead of
			// getTypeList.
			getADResourse();
			xujie_ip_name_type01.setText(getString(R.string.pic_hyzq_app_logo));
		}
		xujie_ip_cz01 = (Button) findViewById(R.id.xujie_ip_cz01);
		xujie_ip_cz01.setVisibility(View.VISIBLE);		
		xujie_ip_cz01.setText(getString(R.string.pic_add_ad));
		xujie_ip_cz01.setOnClickListener(this);
		
		// Both parse methods set their adapter on this view, so it must be found before
		// postExecute delivers a reply.
		ad_list_item=(ListView) this.findViewById(R.id.ad_list_item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		registerBoradcastReceiver();
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			
		case R.id.xujie_ip_cz_back01:
			finish();
			break;
		case R.id.xujie_ip_cz01:
			Intent intent=new Intent(context,AdminPicActivity.class);
			intent.putExtra("location", location);
			startActivity(intent);
			break;
           		}
	}
	
	@Override
	public void postExecute(String Result) {
		LogUtil.loge("返回数据:" + Result);
         dismissDialog();
		// request_type is set outside this class; any value other than 25 or 23 only closes the
		// dialog and leaves the list as it was.
		if (request_type == 25) {
			parseAdData(Result);
		} else if (request_type == 23) {
			parseAdIconData(Result);
		}
		
		
	}

	/**
	 * Rebuilds result.adList from <item> elements. A text value goes to the field named by the
	 * start tag that is still open, compared case-insensitively.
	 */
	private void parseAdData(String Result) {
		InputStream is = new ByteArrayInputStream(Result.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		String tag = null;
		// Replaced before parsing, so a failure below leaves an empty or partial list rather than
		// the previous reply's ads.
		result.adList = new ArrayList<AdItem>();
		AdItem ad = null;
		int eventType = 0;
		try {
			parser.setInput(is, "UTF-8");
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// A new AdItem starts at each <item>, and it joins the list only at the
					// matching </item>.
					if ("item".equalsIgnoreCase(tag)) {
						ad = new AdItem();
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equalsIgnoreCase(parser.getName())) {
						result.adList.add(ad);
					}
					tag = null;// 结束标签后的空白不属于任何字段
					break;

				// Example: for <item><id>5</id><opentype>2</opentype></item>, the item start tag
				// creates ad, the id start tag sets tag, text "5" goes to ad.id, the end tag
				// clears tag, "2" is parsed into ad.opentype, and </item> adds the ad.
				case XmlPullParser.TEXT:
					// 获取该标签对应的文本
					if ("id".equalsIgnoreCase(tag))
						ad.id = parser.getText();
					else if ("title".equalsIgnoreCase(tag))
						ad.title = parser.getText();
					else if ("detail".equalsIgnoreCase(tag))
						ad.detail = parser.getText();
					else if ("detailurl".equalsIgnoreCase(tag))
						ad.detailurl = parser.getText();
					else if ("icon".equalsIgnoreCase(tag))
						ad.icon = parser.getText();
					else if ("opentype".equalsIgnoreCase(tag))
						ad.opentype = Integer.valueOf(parser.getText());
					else if ("url".equalsIgnoreCase(tag))
						ad.url = parser.getText();
					else if ("imgurl".equalsIgnoreCase(tag))
						ad.imgurl = parser.getText();
					else if ("stype".equalsIgnoreCase(tag)) {
						System.out.println("vkoov----shop" + parser.getText());
						// Integer.valueOf and Double.valueOf throw NumberFormatException on text
						// such as "x"; it is caught below, parsing stops there, the half-read ad
						// is not added, and items already closed are still shown.
						ad.stype = Integer.valueOf(parser.getText());
					} else if ("atype".equalsIgnoreCase(tag))
						ad.atype = Integer.valueOf(parser.getText());
					else if ("score".equalsIgnoreCase(tag))
						ad.score = Double.valueOf(parser.getText());
					else if ("unit".equalsIgnoreCase(tag))
						ad.unit = Double.valueOf(parser.getText());
					else if ("type".equalsIgnoreCase(tag))
						ad.type = Integer.valueOf(parser.getText());


					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs after a caught error too, so the list view gets a new adapter over whatever adList
		// holds at this point.
		adapter = new AdDataAdapter(context, result.adList);
		ad_list_item.setAdapter(adapter);

		
	
	}

	
	/**
	 * Parses the reply to request 23 the same way as parseAdData, except that a <type> element is
	 * not read, so ad.type is left unset here.
	 */
	private void parseAdIconData(String  Result) {
		InputStream is = new ByteArrayInputStream(Result.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		String tag = null;
		result.adList = new ArrayList<AdItem>();
		AdItem ad = null;
		int eventType = 0;
		try {
			parser.setInput(is, "UTF-8");
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						tag = parser.getName();
						if ("item".equalsIgnoreCase(tag)) {
							ad = new AdItem();
						}
						break;
					case XmlPullParser.END_TAG:
						if ("item".equalsIgnoreCase(parser.getName())) {
							result.adList.add(ad);
						}
						tag = null;// 结束标签后的空白不属于任何字段
						break;

					case XmlPullParser.TEXT:
						// 获取该标签对应的文本
						if ("id".equalsIgnoreCase(tag))
							ad.id = parser.getText();
						else if ("title".equalsIgnoreCase(tag))
							ad.title = parser.getText();
						else if ("detail".equalsIgnoreCase(tag))
							ad.detail = parser.getText();
						else if ("detailurl".equalsIgnoreCase(tag))
							ad.detailurl = parser.getText();
						else if ("icon".equalsIgnoreCase(tag))
							ad.icon = parser.getText();
						else if ("opentype".equalsIgnoreCase(tag))
							ad.opentype = Integer.valueOf(parser.getText());
						else if ("url".equalsIgnoreCase(tag))
							ad.url = parser.getText();
						else if ("imgurl".equalsIgnoreCase(tag))
							ad.imgurl = parser.getText();
						else if ("stype".equalsIgnoreCase(tag)) {
							System.out.println("vkoov----shop" + parser.getText());
							ad.stype = Integer.valueOf(parser.getText());
						} else if ("atype".equalsIgnoreCase(tag))
							ad.atype = Integer.valueOf(parser.getText());
						else if ("score".equalsIgnoreCase(tag))
							ad.score = Double.valueOf(parser.getText());
						else if ("unit".equalsIgnoreCase(tag))
							ad.unit = Double.valueOf(parser.getText());



						break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		adapter = new AdDataAdapter(context, result.adList);
		ad_list_item.setAdapter(adapter);



	}


	/**
	 * Finishes this screen on the close action; the filter below admits only that action, and the
	 * equals check repeats that test.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelnevo.ad.close")) {
				ADHomeListActivity.this.finish();
			}
		}

	};

	/**
	 * Called from onCreate before init; the matching unregisterReceiver is in onDestroy, so each
	 * instance registers and unregisters once.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.pelnevo.ad.close");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}



}
