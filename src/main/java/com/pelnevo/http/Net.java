package com.pelnevo.http;

/**
 * 接入点代理设置（CMWAP等），为空时不走代理
 */
public class Net {
	/** 代理地址 */
	public static String proxyDomain = null;
	/** 代理端口 */
	public static String proxyPort = null;
}
