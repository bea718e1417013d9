/*
 * Supplies a fresh HttpRequestTask to the request handling inherited from BaseRequestProcesser.
 */
package com.lanrerix.platform.net;

import com.lanrerix.platform.net.request.BaseRequestProcesser;
import com.lanrerix.platform.net.request.IRequestTask;

public class HttpRequestProcesser extends BaseRequestProcesser {

	@Override
	public IRequestTask buildTask() {
		return new HttpRequestTask();
	}

}
