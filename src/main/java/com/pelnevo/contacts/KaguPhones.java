/*
 * Holds one phone-book contact as a Serializable object: names, number, sort key, spelling, photo
 * id and contact id. getHeadPhoto loads the contact's photo from the contacts provider when the
 * photo id is positive. Otherwise it returns the application's default bitmap. Equality and
 * hashing use only the contact id.
 */
package com.pelnevo.contacts;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.pelnevo.LanrerixApplication;

import java.io.InputStream;
import java.io.Serializable;

public class KaguPhones implements Serializable{
	private static final long serialVersionUID = 1L;
	private String displayName;//姓名
	private String nickName;
	private String phoneNum;
	/**
	 * Only tested for being above zero. The photo itself is fetched by contact id, not by this
	 * value.
	 */
	private long photoid;
	private long id;
	private String sort_key;
	private String pinYin;
	public String getPinYin() {
		return pinYin;
	}
	public void setPingYin(String pinYin) {
		this.pinYin = pinYin;
	}
	public KaguPhones(){
	}
	public String getSort_key() {
		return sort_key;
	}
	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}
	public KaguPhones(String displayName,String nickName, String phoneNum,String sort_key,String pinYin,long headPhoto,long contactid){
		this.displayName=displayName;
		this.nickName=nickName;
		this.phoneNum=phoneNum;
		this.sort_key=sort_key;
		this.pinYin=pinYin;
		this.photoid=headPhoto;
		this.id=contactid;
	}
	public Bitmap getHeadPhoto() {
		Bitmap photo = null;
		if(photoid > 0 ) {
			// The contact URI is built from id, so id must be set for the real photo to load.
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(LanrerixApplication.getInstance().getContentResolver(), uri);
			photo = BitmapFactory.decodeStream(input);
		}
		else {
			photo = LanrerixApplication.getInstance().GetDefaultContactBitmap();
		}

		return photo;
	}
	public void setHeadPhoto(int headPhoto) {
		this.photoid=headPhoto;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * null or any other type is never equal.
	 */
	@Override
	public boolean equals(Object objecct) {
		if (!(objecct instanceof KaguPhones))
			return false;
		KaguPhones p2 = (KaguPhones)objecct;
		// Two entries with the same contact id are equal even if their numbers differ. As a
		// result, several numbers of one contact collapse into one entry in a set.
		return id == p2.getId();
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps hashCode
		// consistent with equals.
		return (int) (id ^ (id >>> 32));
	}
}
