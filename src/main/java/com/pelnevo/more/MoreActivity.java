/*
 * Runs the "more" screen: a title bar, a logout button and two rounded menu lists whose rows are
 * built from index-aligned name and icon arrays. Taps on the first list open admin login or
 * password change, or show single-choice dialogs that edit Switchs.iCallType and
 * Switchs.iCallShowNumber and write them back through FilesUtil. Taps on the second list open
 * ChargeIntroActivity pages, the site address or TuiJianActivity, most of them only after a
 * network check. postExecute handles async replies: request type 20 is parsed as an upgrade answer
 * that may start an APK download, and any other reply is treated as a finished download and
 * installed. Logout clears the stored credentials and returns to LoginActivity.
 */
package com.pelnevo.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevo.BaseActivity;
import com.pelnevo.ChargeIntroActivity;
import com.pelnevo.Common;
import com.pelnevo.CornerListView;
import com.pelnevo.FilesUtil;
import com.pelnevo.LanrerixApplication;
import com.pelnevo.adapter.SimpleAdapterUtils;
import com.pelnevo.config.Switchs;
import com.pelnevo.hb.R;
import com.pelnevo.hb.wxapi.TuiJianActivity;
import com.pelnevo.login.LoginActivity;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.ShengJi;
import com.pelnevo.parse.test.ShengJiHander;
import com.pelnevo.tools.LogUtil;
import com.pelnevo.tools.StringUtils;

public class MoreActivity extends BaseActivity {
	
	private TextView index_left_tx2;
	private Button login_out;
	
	TextView mTitleView;//标题
	
	/**
	 * Each image array pairs by index with the name array of the same suffix (4 and 4 rows, 5 and
	 * 5 rows), so the position in the click handlers equals the index here; adding a row means
	 * extending both arrays and adding a branch in the handler.
	 */
	int[] menu_image_array2 = { R.drawable.more_admin, R.drawable.more_change_accout1, R.drawable.more_callset,R.drawable.more_hide_number};
	int[] menu_image_array4 = { R.drawable.more_tariff01, R.drawable.more_help01, R.drawable.more_upgrade01,R.drawable.more_about01,R.drawable.share};
	
	int[] menu_name_array2 = {R.string.more_title_admin,R.string.more_title_4,R.string.more_bhfs,R.string.more_showorhide};
	int[] menu_name_array4 = {R.string.more_title_8,R.string.more_title_14, R.string.more_title_11, R.string.more_title_13, R.string.app_commend_1 };
	
	private CornerListView cornerListView2 = null;
	private CornerListView cornerListView5 = null;
	
	/**
	 * The private "login" preferences, opened in onCreate and used again by logout_ok to clear the
	 * credentials.
	 */
	SharedPreferences sp=null;
	
	/**
	 * Pending choices for the two dialogs: seeded from Switchs in onCreate, changed by every tap
	 * on a dialog item, and copied into Switchs only when OK is pressed. A tap followed by cancel
	 * leaves the tapped value here, so a later OK without a new tap writes that value.
	 */
	int select_type = 0;
	int select_show_type = 0;
	
	private ShengJiHander shengJiHander =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more);
		// logout_ok writes "" under this same key, so after a logout this loads an empty number
		// into Common.iMyPhoneNumber.
		sp = getSharedPreferences("login", MODE_PRIVATE);
		Common.iMyPhoneNumber = sp.getString("iMyPhoneNumber", "");
		position = 1;
		
		index_left_tx2 = (TextView)findViewById(R.id.index_left_tx2);
		index_left_tx2.setVisibility(View.GONE);
		mTitleView = (TextView) this.findViewById(R.id.index_center_tx2); 
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setText(R.string.bar_more);
		
		login_out = (Button)findViewById(R.id.login_out);
		login_out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		
		FilesUtil.InitCallSetData(this,0);
		// The dialog choices start from the Switchs values as they are after InitCallSetData, so
		// confirming a dialog without tapping an item writes that same value back.
		select_type = Switchs.iCallType;
		select_show_type = Switchs.iCallShowNumber;
		
		createListView2();
		createListView4();
		LanrerixApplication app = (LanrerixApplication) this.getApplication();
		// Registers this screen with the application's activity manager, the same manager whose
		// popAllActivityExceptOne logout_ok calls.
		app.getActivityManager().pushActivity(this);
	}
	
	private void createListView2() {
		cornerListView2 = (CornerListView)findViewById(R.id.more_list2);
		
		SimpleAdapter adapter = SimpleAdapterUtils.getMenuAdapter(this,R.layout.more_list_item, menu_name_array2, menu_image_array2);
		cornerListView2.setAdapter(adapter);
		cornerListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if( position == 0 ) {
					MoreActivity.this.startActivity( new Intent( MoreActivity.this , AdminLoginActivity.class ) );
					Common.back(MoreActivity.this, 1);
				}else if(position == 1) {
					// With no number in memory, InitSettingsFile is called and the number checked
					// again; only if it is still empty does the user get the binding tip instead
					// of the password screen.
					if (Common.iMyPhoneNumber.length() == 0) {
						FilesUtil.InitSettingsFile(getApplicationContext(),0);
					}
					if (Common.iMyPhoneNumber.length() == 0) {
						String str = getApplicationContext().getString(R.string.app_tip_bangding);
						Toast toast = Toast.makeText(getApplicationContext(), str,
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						Intent intent = new Intent();
						intent.setClass(MoreActivity.this, ChangePasswordActivity.class);
						MoreActivity.this.startActivity(intent);
						Common.back(MoreActivity.this, 1);
					}
				}else if(position == 2) {
					// InitCallSetData runs again before the dialog is built, and the preselected
					// item is Switchs.iCallType; pressing OK stores select_type and calls both
					// update methods.
					FilesUtil.InitCallSetData(MoreActivity.this,0);
					new AlertDialog.Builder(MoreActivity.this)
					.setTitle(getString(R.string.more_bhfs))
					.setSingleChoiceItems(R.array.call_setting, Switchs.iCallType,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							select_type = which;
						}
					}).setPositiveButton(getString(R.string.app_ok),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Switchs.iCallType = select_type;
							FilesUtil.updateCallSetData(MoreActivity.this,0);
							FilesUtil.updateSettingFile(MoreActivity.this,0);
						}
					}).create().show();
				}else if(position == 3) {
					// Same flow as the dialing-mode dialog, but for Switchs.iCallShowNumber and
					// select_show_type.
					FilesUtil.InitCallSetData(MoreActivity.this,0);
					new AlertDialog.Builder(MoreActivity.this)
					.setTitle(getString(R.string.more_showorhide))
					.setSingleChoiceItems(R.array.call_show_setting, Switchs.iCallShowNumber,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							select_show_type = which;
						}
					}).setPositiveButton(getString(R.string.app_ok),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Switchs.iCallShowNumber = select_show_type;
							FilesUtil.updateCallSetData(MoreActivity.this,0);
							FilesUtil.updateSettingFile(MoreActivity.this,0);
						}
					}).create().show();
				}
			}
		});
	}
	
	private void createListView4() {
		cornerListView5 = (CornerListView)findViewById(R.id.more_list5);
		
		SimpleAdapter adapter = SimpleAdapterUtils.getMenuAdapter(this,R.layout.more_list_item, menu_name_array4, menu_image_array4);
		cornerListView5.setAdapter(adapter);
		cornerListView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Rows 0, 1 and 3 open ChargeIntroActivity with a "type" extra of 2, 4 and 5. Rows
				// 0 to 3 first check the network and return early, skipping Common.back, when it
				// is down; row 4 opens TuiJianActivity with no check.
				if( position == 0 ) {
					if( !Common.detect(MoreActivity.this)){
						Common.showErrorInfo( MoreActivity.this , R.string.net_con_error).show();
						return;
					}
					Intent intent = new Intent( MoreActivity.this , ChargeIntroActivity.class);
					intent.putExtra("type", 2);
					MoreActivity.this.startActivity(intent);
				}else if(position == 1) {
					if( !Common.detect(MoreActivity.this)){
						Common.showErrorInfo( MoreActivity.this , R.string.net_con_error).show();
						return;
					}
					Intent intent = new Intent( MoreActivity.this , ChargeIntroActivity.class);
					intent.putExtra("type", 4);
					MoreActivity.this.startActivity(intent);
				}else if( position == 2) {
					if( !Common.detect(MoreActivity.this)){
						Common.showErrorInfo( MoreActivity.this , R.string.net_con_error).show();
						return;
					}
					// The site address is opened only when it is set and starts with "http", which
					// also matches "https"; otherwise the tap does nothing beyond Common.back.
					if( Switchs.GuanWang != null && Switchs.GuanWang.startsWith("http") ) {
						Uri uri = Uri.parse( Switchs.GuanWang);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						MoreActivity.this.startActivity(it);
					}
				}else if( position == 3) {
					if( !Common.detect(MoreActivity.this)){
						Common.showErrorInfo( MoreActivity.this , R.string.net_con_error).show();
						return;
					}
					Intent intent = new Intent( MoreActivity.this , ChargeIntroActivity.class);
					intent.putExtra("type", 5);
					MoreActivity.this.startActivity(intent);
				}else if( position == 4) {
					MoreActivity.this.startActivity(new Intent( MoreActivity.this , TuiJianActivity.class));
				}
				// Reached by every row that did not return early, including positions that match
				// no branch.
				Common.back(MoreActivity.this, 1);
			}
		});
	}
	
	
	@Override
	public void postExecute(String Result) {
		LogUtil.loge("返回数据:"+Result);
		dismissDialog();
		// Type 20 is the upgrade check; any other request type reaching here is handled as the APK
		// download having finished.
		if( request_type == 20 ) {
			shengJiHander = new ShengJiHander();
			ParseXmlTools.XmlParse(Result,shengJiHander);
			if( shengJiHander != null ) {
				ShengJi shengJi = shengJiHander.getParsedData();
				// A missing result or an empty code ends handling with no dialog.
				if( shengJi == null || StringUtils.isNull(shengJi.getCode()) ) {
					return;
				}
				apk_url = shengJi.getUrl();
				// Example: code "0" with a 30-character url starts the download; code "0" with url
				// "abc" (length 3) shows the address error; any other code, or an empty url, shows
				// the update tip.
				if( "0".equals(shengJi.getCode()) && apk_url.length() > 0 ) {
					if( apk_url.length() > 7) {
						submitDownloadAPK(apk_url);
					}else {
						Common.showErrorInfo( MoreActivity.this , getString(R.string.gg_dizhi_error)).show();
					}
				}else {
					Common.showErrorInfo( MoreActivity.this , R.string.app_update_tip1).show();
				}
			}
		}else {
			isDownloadFinish = true;
			Common.installApk(MoreActivity.this, apk_file);
		}
	}
	
	/**
	 * Only the positive button goes on to logout_ok; the negative button just closes the dialog.
	 */
	protected void logout() {
		final String title = getString(R.string.app_tip);
		final String content = getString(R.string.app_logout);
		final String ok = getString(R.string.app_ok);
		final String cancel = getString(R.string.app_cancel);
		new AlertDialog.Builder(MoreActivity.this).setTitle(title)
				.setMessage(content)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						logout_ok();
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
	}
	
	private void logout_ok() {
		// Empties the in-memory credentials and the same three preference keys; commit writes
		// synchronously, so the cleared values are stored before the login screen opens.
		Common.iMyPhoneNumber = "";
		Common.iAccount = "";
		Common.iPassword = "";
		sp.edit().putString("iAccount", "")
				.putString("iPassword", "")
				.putString("iMyPhoneNumber", "").commit();
		FilesUtil.updateSettingFile(MoreActivity.this,0);
		
		LanrerixApplication app = (LanrerixApplication) this.getApplication();
		// The manager drops every tracked activity except LoginActivity before a new one is
		// started; overridePendingTransition has to follow startActivity to animate that
		// transition.
		app.getActivityManager().popAllActivityExceptOne(LoginActivity.class);
		Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
		startActivity(intent);// 跳转
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	
}
