/*
 * Sets up process-wide state when the app starts: platform config, screen size, and phone number
 * and SIM details stored in Common. It also loads the phone's contacts in the background, parses
 * the bundled configure XML into Switchs, and creates the client directories. The contact load
 * starts in startQueryContacts. MyAsyncQueryHandler.onQueryComplete builds contactListTemp, copies
 * it into contactList, sets isReadyContacts and sends MSG_CONTACTS to up to two registered
 * handlers. ContactContentObserverImpl reloads the contacts when the contacts data changes, but
 * only while no load is in progress. onCreate must create asyncQuery before startQueryContacts
 * calls it.
 */
package com.pelnevo;

import android.app.Application;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.XmlResourceParser;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pelnevo.config.ClientConfig;
import com.pelnevo.config.Switchs;
import com.pelnevo.contacts.ChineseSpelling;
import com.pelnevo.contacts.KaguPhones;
import com.pelnevo.csipsimple.utils.Log;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.AdBean;
import com.pelnevo.parse.test.AppBean;
import com.lanrerix.platform.PlatformConfig;
import com.lanrerix.platform.image.ImageLoaderManager;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class LanrerixApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static LanrerixApplication instance;
	private DisplayMetrics displayMetrics;
	public ArrayList<AdBean> data = null;//广告数据
	private ActivityManager activityManager = null;
	public ArrayList<AppBean> appData = null;//应用数据
	private Context mContext = null;//全局context
	
	public static int MSG_CONTACTS = 101;//发送消息
	public ArrayList<KaguPhones> contactList;//用于保存系统联系人        
    public ArrayList<KaguPhones> contactListTemp;//用于通讯录匹配  
    private AsyncQueryHandler asyncQuery; 
    private ContentObserver observer;     
    /**
     * Slots filled by RegHandler1 and RegHandler2. Registering again replaces the earlier handler,
     * and each non-null slot gets MSG_CONTACTS after every finished contact load.
     */
    private Handler handle1,handle2;
    private static Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");
    public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/current");
	private Bitmap defaultBitmap; 
	
	/**
	 * Static flag: false while a contact query is in flight and true once its result has been
	 * copied into contactList. The observer checks it before starting another load.
	 */
	public static boolean isReadyContacts = false;//当s系统联系人拉取完毕时
	public LanrerixApplication(){  
        super();  
    }   
    
    public ActivityManager getActivityManager() {
		return activityManager;
	}

	public void setActivityManager(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	PlatformConfig.init(getApplicationContext());

        instance = this;
        // Must be assigned before systemInfo, which reads the widths and heights from it.
        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        systemInfo();
        mContext = this;
        contactList = new ArrayList<KaguPhones>();
    	contactListTemp = new ArrayList<KaguPhones>();
    	// The result callback is posted to the thread that created this handler, which here is the
    	// main thread running onCreate.
    	asyncQuery = new MyAsyncQueryHandler(getContentResolver());
    	startQueryContacts();
    	
    	// Registered without descendants, so onChange fires for notifications on Data.CONTENT_URI
    	// itself and its ancestors.
    	observer = new ContactContentObserverImpl(this,null);//注册系统联系人监听
		getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI, false, observer);
		activityManager = ActivityManager.getScreenManager();
		data = new ArrayList<AdBean>();
		appData = new ArrayList<AppBean>();
		// onQueryComplete reads Switchs.serviceTel, which is set here. The query result can only
		// reach the main thread after onCreate returns, so the service entry sees the parsed value
		// even though the query was started earlier.
		parseConfigXml();
		
		initDirAndPath();
		System.out.println("lujing-----zhangsan>>>"+ClientConfig.Path.ClientCacheImageDir);
    }
    
    private void initDirAndPath() {
    	FilesUtil.createDirIfNotExist(ClientConfig.Path.ClientDir);
    	FilesUtil.createFileIfNotExist(ClientConfig.Path.NoMediaPath);
    	FilesUtil.createDirIfNotExist(ClientConfig.Path.ClientCacheDir);
    	FilesUtil.createDirIfNotExist(ClientConfig.Path.ClientCacheImageDir);
    	FilesUtil.createDirIfNotExist(ClientConfig.Path.ClientLogDir); //生成日志文件夹
    	FilesUtil.createDirIfNotExist(ClientConfig.Path.ClientDownloadDir);
    	
    			
    	// The image loader gets its cache path only after that directory has been created above.
    	ImageLoaderManager.getIntance().setCachePath(ClientConfig.Path.ClientCacheImageDir);
	}

	/**
     * 获取Application的实例
     * @return
     */
    public static LanrerixApplication getInstance() {
        return instance;
    }

    /**
     * Fills Common statics from the display metrics and TelephonyManager. If TelephonyManager is
     * null, the phone number, SIM type and IMSI are left untouched.
     */
    private void systemInfo() { // 把它放到初始化一次就行了
		Common.iWidthPixels = displayMetrics.widthPixels;
		Common.iheightPixels = displayMetrics.heightPixels;

		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 手机号码
		if (telManager != null) {
			Common.iNativePhoneNumber = telManager.getLine1Number();
			// A leading "+86" is stripped before the length check. For example, "+86" plus 11
			// digits keeps the 11 digits, a 10-digit number becomes "", and null stays null.
			if (Common.iNativePhoneNumber != null&& Common.iNativePhoneNumber.indexOf("+86") == 0)
				Common.iNativePhoneNumber = Common.iNativePhoneNumber
						.substring(3);
			if (Common.iNativePhoneNumber != null
					&& Common.iNativePhoneNumber.length() != 11)
				Common.iNativePhoneNumber = "";

			// IMSI
			String imsi = telManager.getSubscriberId();
			// The SIM type is chosen by IMSI prefix: 46000 or 46002 give 1, 46001 gives 2, 46003
			// gives 3, any other prefix gives 100, and a null IMSI gives -1. iImsi is only stored
			// when the IMSI is non-null.
			if (imsi != null) {
				if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
					Common.iSIM_TYPE = 1; // 中国移动
				} else if (imsi.startsWith("46001")) {
					Common.iSIM_TYPE = 2; // 中国联通
				} else if (imsi.startsWith("46003")) {
					Common.iSIM_TYPE = 3; // 中国电信
				} else {
					Common.iSIM_TYPE = 100; // 未知
				}
				Common.iImsi = imsi;
			} else {
				Common.iSIM_TYPE = -1; // 无SIM卡
			}
		}
	}
    
    
    /**
     * Clears the temporary list and marks contacts as not ready, then starts the query. The reset
     * happens before the query so the callback always builds its list from empty.
     */
    private void startQueryContacts() {  
        contactListTemp.clear();
        isReadyContacts = false;
        // The column order is part of the contract: onQueryComplete reads name at index 1, number
        // at 2, sort key at 3, photo id at 4 and contact id at 5.
        final String[] PHONES_PROJECTION = new String[] { Phone._ID,
                Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Phone.PHOTO_ID, Phone.CONTACT_ID };   
        // Token 0 and a null cookie are ignored by the callback. Rows come back ordered by sort
        // key using localized collation.
        asyncQuery.startQuery(0, null, Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
                "sort_key COLLATE LOCALIZED asc");
    }

    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        	
        	// The service entry, built from Switchs.serviceTel, is always first and is added even
        	// when the cursor is null or empty. So after a successful callback contactList holds
        	// at least one entry.
        	KaguPhones kagu = new KaguPhones(getString(R.string.kehu),"",Switchs.serviceTel,"","",0,0);
        	contactListTemp.add(kagu);
        	
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    ContentResolver resolver = mContext.getContentResolver();
                  
                    String name = "";
                    String number = "";
                    String sortKey = "";
                    String strpinyin = "";

                    Long photoid = 0l;                 
                    Long contactsid = 0l;

                    KaguPhones contact;
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        number = cursor.getString(2);
                      
                        // Rows without a number are skipped. A null name or sort key becomes "" so
                        // that KaguPhones and the spelling step never get null.
                        if (TextUtils.isEmpty(number)) {
                            continue;
                        }
                        name = cursor.getString(1);// 转换出联系人姓名
                        if (name == null) {
                            name = "";
                        }
                       
                        sortKey = cursor.getString(3);
                        System.out.println("sortKey22222======"+sortKey);
                     
                        if (sortKey == null)
                            sortKey = "";
                        // ChineseSpelling is a shared singleton, so setResource and getSpelling
                        // must stay paired with no other use between them.
                        ChineseSpelling.getInstance().setResource(name);
                        strpinyin = ChineseSpelling.getInstance().getSpelling();
                        photoid = cursor.getLong(4);// 获取图片id                       
                        contactsid = cursor.getLong(5);
                        contact = new KaguPhones(name, "", number, sortKey, strpinyin, 0, contactsid);
                        
                        contactListTemp.add(contact);                        
                    }
                }
                // The new list replaces contactList in one step on the main thread, and the
                // temporary list is emptied. Only then is the ready flag set and are the handlers
                // notified, so receivers of MSG_CONTACTS see the complete list.
                contactList.clear();
                contactList.addAll(contactListTemp);
                contactListTemp.clear();
                isReadyContacts = true;
                sendHandlerMsg();
               
                Common.closeCursor(cursor);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    class ContactContentObserverImpl extends ContentObserver {

        Context mContext;

        public ContactContentObserverImpl(Context context, Handler handler) {
            super(handler);
            mContext = context;
        }

        /**
         * A change that arrives while a load is running is dropped rather than queued, because the
         * flag is false until onQueryComplete finishes.
         */
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.e("isReadyContacts","isReadyContacts:"+isReadyContacts);
            if(isReadyContacts)
            	startQueryContacts();
        }
    }
    public void RegHandler1(Handler h1) {
        this.handle1 = h1;
    }

    public void RegHandler2(Handler h2) {
        this.handle2 = h2;
    }
    private void sendHandlerMsg() {
        if(handle1!=null)
            handle1.sendEmptyMessage(MSG_CONTACTS);
        if(handle2!=null)
            handle2.sendEmptyMessage(MSG_CONTACTS);
           
    }
    /**
     * Decoded on the first call and cached, so every later call returns the same Bitmap instance.
     */
    public Bitmap GetDefaultContactBitmap() {
        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.contact_photo);
        }
        return defaultBitmap;
    }
    
    public String getVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}
    
  //解析configure.xml
  	private void parseConfigXml() {
  		
  		XmlResourceParser xrp = getResources().getXml(R.xml.configure);
  		try {
  			// Walks the parser events until END_DOCUMENT, acting only on the start tags guanwang,
  			// tel and czlocal. nextText moves to the matching end tag, and the following next()
  			// steps past it. A non-numeric czlocal value throws NumberFormatException, which
  			// neither catch handles; it leaves after the finally block closes the parser.
  			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
  				
  				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
  					String name = xrp.getName();
  					
  					if (name.equals("guanwang")) {
  						Switchs.GuanWang = xrp.nextText();
  					} else if (name.equals("tel")) {
  						Switchs.serviceTel = xrp.nextText();
  					}else if (name.equals("czlocal")) {
  						Switchs.cz_item_local = Integer.parseInt(xrp.nextText());
  					}
  				}
  				xrp.next();
  			}
  		} catch (XmlPullParserException e) {
  			e.printStackTrace();
  		} catch (IOException e) {
  			e.printStackTrace();
  		} finally {
  			xrp.close();
  		}
  	}
  	
    public String getPkgName(){
    	PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.packageName;

    }

  	

}
