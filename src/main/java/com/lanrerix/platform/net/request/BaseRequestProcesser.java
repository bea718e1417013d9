/*
 * Abstract base whose subclasses supply the concrete IRequestTask through buildTask.
 */
package com.lanrerix.platform.net.request;

/**
 * 请求处理基类，由子类创建具体的请求任务
 */
public abstract class BaseRequestProcesser {

	public abstract IRequestTask buildTask();
}
