package com.lanrerix.platform.net;

import com.lanrerix.platform.net.request.IRequestTask;

/**
 * HTTP请求任务
 */
public class HttpRequestTask implements IRequestTask {
}
