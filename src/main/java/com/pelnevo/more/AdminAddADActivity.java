/*
 * Admin menu with one button per ad location. Each button opens ADHomeListActivity with a code
 * from 1 to 7 in the "location" extra, which that screen uses to pick its title and its request.
 * The back button has its own listener and only closes this screen.
 */
package com.pelnevo.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.hb.R;

public class AdminAddADActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
    private TextView app_title_center;
    private Button title_btn1;
    private Button add_home_ad,add_txl_ad,add_cz_ad,add_more_ad,add_hyzq_ad,add_call_ad,add_hyzq_icon;
	private void init(){
    	setContentView(R.layout.admin_add_ad_ui);
    	add_home_ad=(Button) findViewById(R.id.add_home_ad);
    	add_home_ad.setOnClickListener(this);
	    add_txl_ad=(Button) findViewById(R.id.add_txl_ad);
     	add_txl_ad.setOnClickListener(this);
     	add_cz_ad=(Button) findViewById(R.id.add_cz_ad);
     	add_cz_ad.setOnClickListener(this);
 	add_more_ad=(Button) findViewById(R.id.add_more_ad);
     	add_more_ad.setOnClickListener(this);
     	add_hyzq_ad=(Button) findViewById(R.id.add_hyzq_ad);
     	add_hyzq_ad.setOnClickListener(this);
     	add_home_ad=(Button) findViewById(R.id.add_home_ad);
     	add_home_ad.setOnClickListener(this);
     	add_call_ad=(Button) findViewById(R.id.add_call_ad);
     	add_call_ad.setOnClickListener(this);
		add_hyzq_icon=(Button) findViewById(R.id.add_hyzq_icon);
		add_hyzq_icon.setOnClickListener(this);
     // Back gets its own anonymous listener, so onClick below only ever sees the seven location
     // buttons.
     title_btn1=(Button) findViewById(R.id.xujie_ip_cz_back01);	
     title_btn1.setOnClickListener(new View.OnClickListener () {

         @Override
         public void onClick(View v) {
       	  AdminAddADActivity.this.finish();
         }
     });
	 app_title_center=(TextView) findViewById(R.id.xujie_ip_name_type01);
     app_title_center.setText(getString(R.string.pic_manger_ad));
    	
     }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	    init();
	}


@Override
public void onClick(View v) {
	// The intent is built before the switch, and each of the seven buttons sets one code;
	// add_cz_ad, for example, sends location 3.
	Intent intent=new Intent(context,ADHomeListActivity.class);
	switch (v.getId()) {
	case R.id.add_home_ad:
		intent.putExtra("location", 1);//首页广告
		break;
		case R.id.add_txl_ad:
			intent.putExtra("location", 2);//通信录广告
		break;
		case R.id.add_cz_ad:
			intent.putExtra("location", 3);//充值宝广告
			break;
		case R.id.add_hyzq_ad:
			intent.putExtra("location", 4);//会员之桥浏览广告
			break;
		case R.id.add_more_ad:
			intent.putExtra("location",5);//更多广告
			break;
		case R.id.add_call_ad:
			intent.putExtra("location",6);//免费电话广告
			break;
		case R.id.add_hyzq_icon:
			intent.putExtra("location",7);//会员之桥图标广告
			break;
	}
// A click from a view outside the switch would start the screen without the extra, which it reads
// as -1.
startActivity(intent);
	
}
}
