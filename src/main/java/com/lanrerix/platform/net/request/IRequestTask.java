package com.lanrerix.platform.net.request;

/**
 * 请求任务
 */
public interface IRequestTask {
}
