/*
 * Lets the user pick an advert image from the gallery or the camera, choose how it opens and what
 * link it uses, and upload it. Intent extras seed the screen: location picks the title and decides
 * whether the shop-name row shows, and url marks an advert that already has an image. The radio
 * group's listener turns the checked button into openType, and its numbers depend on whether
 * location is 7. onActivityResult records imgFilePath and sets imgChoosed. submit checks both,
 * then starts an UploadTask against the update or upload endpoint and shows a progress dialog.
 * Each callback dismisses that dialog before it parses the XML reply.
 */
package com.pelnevo.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnevo.BaseActivity;
import com.pelnevo.Common;
import com.pelnevo.config.ClientConfig;
import com.pelnevo.config.NetContants;
import com.pelnevo.hb.R;
import com.pelnevo.http.RequestTaskInterface;
import com.pelnevo.http.UploadTask;
import com.pelnevo.parse.test.Help;
import com.pelnevo.parse.test.ParseXmlTools;
import com.pelnevo.parse.test.TestHander;
import com.pelnevo.tools.StringUtils;
import com.pelnevo.tools.ToastUtils;
import com.lanrerix.platform.image.ImageLoaderManager;
import com.lanrerix.platform.image.ImageUtil;

import java.io.File;

public class AdminPicActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{


	private ImageView iv_pic;
	private EditText et_url;
	/**
	 * Set only by onCheckedChanged. initView attaches that listener before it calls rg_open.check,
	 * so openType already holds 2/3 or 4/5 when the screen appears, and submit refuses to send
	 * while it is 0.
	 */
	private int openType;
	/**
	 * Used both as the argument to getPictureIntent and as the request code, so onActivityResult
	 * can tell which source replied.
	 */
	private final int TYPE_ALBUM=1;
	private final int TYPE_CAMERA=2;
	/**
	 * Starts at the upload endpoint. submit switches it to update_advert.php when an existing
	 * image URL came in, and nothing switches it back.
	 */
	private String uploadUrl=NetContants.AD_MANGER_URL01+"upload_advert.php";

	private ProgressDialog proDialog;
	protected static final String TAG = "AdminPicActivity";
	/**
	 * True once an image exists, either loaded from the url extra or picked here; submit needs it.
	 */
	private boolean imgChoosed;
	/**
	 * The local file sent with the upload. It is set before a camera capture, from the gallery
	 * lookup, or in submit as the cache file of an existing image.
	 */
	private String imgFilePath;
	private TestHander testHander;
	private Button title_btn1;
	private TextView app_title_center;
	/**
	 * Comes from the "location" extra and is -1 when that extra is absent. Values 1 to 7 choose
	 * the title, 7 also shows the shop name and changes the openType numbers, and submit rejects
	 * only 0.
	 */
	private int location;
	/**
	 * A non-empty value sends submit down the update path instead of the new-upload path.
	 */
	private String imgurl;
	private String url;
	private String shop_item;
	private EditText shop_name;
	private LinearLayout show_name_title;
	/**
	 * Passed to UploadTask in a different argument slot depending on whether location is 7.
	 */
	private String adId;
	private RadioGroup rg_open;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_pic);
		initView();
	}
	private void initView() {
		iv_pic = (ImageView)findViewById(R.id.up_image);
		et_url = (EditText) findViewById(R.id.openurl);
		rg_open = (RadioGroup) findViewById(R.id.rg_open);
		findViewById(R.id.btn).setOnClickListener(this);
		iv_pic.setOnClickListener(this);
		rg_open.setOnCheckedChangeListener(this);

		title_btn1 = (Button)findViewById(R.id.xujie_ip_cz_back01);
		title_btn1.setOnClickListener(this);
		location = getIntent().getIntExtra("location", -1);
		adId = getIntent().getStringExtra("id");
		app_title_center = (TextView)findViewById(R.id.xujie_ip_name_type01);
		if(location==1){
			app_title_center.setText(getString(R.string.pic_type_logo));
		}else if(location==2){
			app_title_center.setText(getString(R.string.pic_txl_logo));
		}else if(location==3){
			app_title_center.setText(getString(R.string.pic_cz_logo));
		}else if(location==4){
			app_title_center.setText(getString(R.string.pic_hyzq_logo));
		}else if(location==5){
			app_title_center.setText(getString(R.string.pic_more_logo));
		}else if(location==6){
			app_title_center.setText(getString(R.string.pic_call_logo));
		}else if(location==7){
			app_title_center.setText(getString(R.string.pic_hyzq_app_logo));
		}
		imgurl=getIntent().getStringExtra("url");
		// The existing image counts as chosen, so submit can go ahead without the user picking a
		// new one.
		if(imgurl!=null&&imgurl.length()>0){
			//设置显示图片
			ImageLoaderManager.getIntance().display(this,imgurl,iv_pic);
			imgChoosed=true;
		}

		shop_name = (EditText) findViewById(R.id.shop_name);
		show_name_title = (LinearLayout)findViewById(R.id.show_name_title);
		String extraUrl1 = getIntent().getStringExtra("url1");
		et_url.setText(extraUrl1);
		// Opentype codes match onCheckedChanged. For location 7, code 4 checks the first button;
		// otherwise code 2 does. Any other value, including the missing-extra -1, checks the
		// second button.
		int opentype = getIntent().getIntExtra("opentype", -1);
		if(location==7){
			show_name_title.setVisibility(View.VISIBLE);
			String name = getIntent().getStringExtra("name");
			shop_name.setText(name);
			if(opentype==4){
				rg_open.check(R.id.add_opentype_01);
			}else{
				rg_open.check(R.id.add_opentype_02);
			}
		}else{
			show_name_title.setVisibility(View.GONE);
			if(opentype==2){
				rg_open.check(R.id.add_opentype_01);
			}else{
				rg_open.check(R.id.add_opentype_02);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up_image:
			AlertDialog.Builder b=new AlertDialog.Builder(this);
			b.setTitle(R.string.ad_img_choose);
			b.setItems(R.array.ad_img_choose, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dialog item 0 opens the gallery and any other index opens the camera.
					if(which==0){
						startActivityForResult(getPictureIntent(TYPE_ALBUM),TYPE_ALBUM);
					}else{
						startActivityForResult(getPictureIntent(TYPE_CAMERA),TYPE_CAMERA);
					}
				}
			});
			b.create().show();
			break;
		case R.id.btn:
			//进行提交
			submit();
			break;
		case R.id.xujie_ip_cz_back01://关闭当前的窗口
			finish();
			break;
		}
	}
	private Intent getPictureIntent(int type){
		Intent i=new Intent();
		if(type==TYPE_ALBUM){
			i.setAction(Intent.ACTION_PICK);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		}else if(type==TYPE_CAMERA){
			// Builds a path made unique by the current millis, for example
			// <external>/vkad/1700000000000vkad.jpg. It is kept in the field because the camera
			// result carries no data, and onActivityResult reads the image from this path.
			imgFilePath=Environment.getExternalStorageDirectory()+File.separator+"vkad"+File.separator+System.currentTimeMillis()+"vkad.jpg";
			File imageFile = new File(imgFilePath);
			// Creates the vkad directory so the camera app has somewhere to write the file.
			imageFile.getParentFile().mkdirs();
			Log.e(TAG, "imgFilePath="+imgFilePath);
			i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgFilePath)));
		}
		return i;
	}

	/**
	 * @param contentUri 系统支持的uri路径
	 * @return 真实的文件路径
	 */
	private String getFilePathFromContentUri(Uri contentUri) {
		// Queries the DATA column for the picked URI and returns the first row's value as a file
		// path.
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(contentUri, filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String filePath = cursor.getString(columnIndex);
		cursor.close();
		return filePath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==TYPE_ALBUM){
			// A missing result intent or URI leaves the current image and flags unchanged.
			if(data==null||data.getData()==null){
			}else{
				imgFilePath = getFilePathFromContentUri(data.getData());
				iv_pic.setImageBitmap(ImageUtil.getBitmap(imgFilePath));
				imgChoosed=true;
			}
		}else if(requestCode==TYPE_CAMERA){
			// The camera only counts on RESULT_OK, and the image is read from the path fixed
			// earlier in getPictureIntent.
			if(resultCode==Activity.RESULT_OK){
				iv_pic.setImageBitmap(ImageUtil.getBitmap(imgFilePath));
				imgChoosed=true;
			}
		}
	}
	/**
	 * 进行请求提交
	 */
	private void submit() {
		// Checks the image first, then location and openType, and shows one toast for the first
		// failure.
		if(!imgChoosed){
			ToastUtils.showShort(this, getString(R.string.img_tip));
		}else if(location==0||openType==0){
			ToastUtils.showShort(this, getString(R.string.location_type_tip));
		}else{
			url=et_url.getEditableText().toString();
			shop_item = shop_name.getText().toString().trim();
			// An empty shop name is sent as an empty string.
			if(shop_item==null||shop_item.length()<=0){
				shop_item = "";
			}
				if (imgurl != null && imgurl.length() > 0) {
					// When no new file was picked, the upload falls back to the file named by the
					// MD5 of imgurl in the client cache image directory.
					if (imgFilePath == null) {
						imgFilePath = ClientConfig.Path.ClientCacheImageDir+StringUtils.md5(imgurl);
					}
					uploadUrl=NetContants.AD_MANGER_URL01+"update_advert.php";
					// For location 7, adId goes in the last argument with "" before it; the other
					// branch swaps the two.
					if(location == 7){
						UploadTask ut=new UploadTask(this, new RequestTaskInterface(){
							@Override
							public void postExecute(String Result) {
								// The dialog is dismissed and nulled before parsing. Code "0"
								// shows the server's message, and any other code or unparsed reply
								// shows pic_modify_error.
								if(proDialog!=null){
									proDialog.dismiss();
									proDialog=null;
								}
								testHander = new TestHander();
								ParseXmlTools.XmlParse(Result, testHander);
								if(testHander!=null){
								Help help = testHander.getParsedData();
								if(help!=null&&"0".equals(help.getCode())){
									Common.showErrorInfo(AdminPicActivity.this.getApplication(),help.getMsg()).show();
								}else {
									Common.showErrorInfo(AdminPicActivity.this.getApplication(),R.string.pic_modify_error).show();
								}
							}
							}
						}, imgFilePath,uploadUrl,openType,location,url,shop_item,"",adId);
						ut.execute(uploadUrl);

						// The dialog is created after execute starts, which is why the callbacks
						// check it for null before dismissing.
						proDialog=new ProgressDialog(this);
						proDialog.setMessage(getString(R.string.uploading_tip));
						proDialog.show();
					}else{
						UploadTask ut=new UploadTask(this, new RequestTaskInterface(){
							@Override
							public void postExecute(String Result) {
								if(proDialog!=null){
									proDialog.dismiss();
									proDialog=null;
								}
								testHander = new TestHander();
								ParseXmlTools.XmlParse(Result, testHander);
								if(testHander!=null){
								Help help = testHander.getParsedData();
								if(help!=null&&"0".equals(help.getCode())){
									Common.showErrorInfo(AdminPicActivity.this.getApplication(), help.getMsg()).show();
								}else {
									Common.showErrorInfo(AdminPicActivity.this.getApplication(),R.string.pic_modify_error).show();
								}
								}
							}
						}, imgFilePath,uploadUrl,openType,location,url,shop_item,adId,"");
						ut.execute(uploadUrl);
						proDialog=new ProgressDialog(this);
						proDialog.setMessage(getString(R.string.uploading_tip));
						proDialog.show();
					}
				}else{
					//开启线程
					UploadTask ut=new UploadTask(this, new RequestTaskInterface(){
						@Override
						public void postExecute(String Result) {
							if(proDialog!=null){
								proDialog.dismiss();
								proDialog=null;
							}
							testHander = new TestHander();
							ParseXmlTools.XmlParse(Result, testHander);
							if(testHander!=null){
							Help help = testHander.getParsedData();
							if(help!=null&&"0".equals(help.getCode())){
								Common.showErrorInfo(AdminPicActivity.this.getApplication(),help.getMsg()).show();
							}else {
								Common.showErrorInfo(AdminPicActivity.this.getApplication(), R.string.pic_update_fail).show();
							}
						}
						}
					}, imgFilePath,uploadUrl,openType,location,url,shop_item,"","");
					ut.execute(uploadUrl);
					proDialog=new ProgressDialog(this);
					proDialog.setMessage(getString(R.string.uploading_tip));
					proDialog.show();
				}

		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's checked id rather than checkedId. The first button maps to 4 for
		// location 7 and 2 otherwise; the second maps to 5 or 3, the same codes initView reads
		// from the opentype extra.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.add_opentype_01:
			if(location==7){
				openType=4;
			}else{
				openType=2;
			}
			break;
		case R.id.add_opentype_02:
			if(location==7){
				openType=5;
			}else{
				openType=3;
			}
			break;
		default:break;
		}
	}
}
