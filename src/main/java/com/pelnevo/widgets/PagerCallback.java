/*
 * Callback interface that receives the index of a clicked ad page.
 */
package com.pelnevo.widgets;

/**
 * 广告页点击回调
 */
public interface PagerCallback {
	void onClick(int position);
}
