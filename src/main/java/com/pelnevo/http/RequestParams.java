/*
 * Holds the pieces and key names used to build request query strings, plus integer status codes.
 * The codes -2 to -5 have the same values that HttpEngine.submit returns, so a caller can compare
 * its result against these names.
 */
package com.pelnevo.http;

/**
 * request参数常量类
 * 
 * 
 */
public class RequestParams {
    // 第一个参数
    public final static String PARAMS_START = "?";
    // 参数分隔符
    public final static String PARAMS_SPLIT = "&";
    // 等号
    public final static String AMOUNT = "=";
    // 产品
    public final static String PN = "pn";
    // 产品渠道
    public final static String PA = "pa";
    // V 产品版本号
    public final static String VI = "vi";
    // 操作系统
    public final static String G = "g";
    // 客户端标识
    public final static String SI = "si";
    // 分辨率
    public final static String Z = "z";
    // 手机号
    public final static String PM = "pm";
    // 时间戳
    public final static String CD = "cd";
    // 手机终端机型
    public final static String MV = "mv";
    // 渠道
     public final static String PC = "pc";
    // 序列号，加密后的验证码或下载地址
    public final static String CT = "ct";
    // 手机串号
    public final static String IM = "im";
    // 验证信息
     public final static String VC = "vc";
    // 特殊验证信息
     public final static String FH = "fh";

    // 返回状态
    public final static int OK = 0;
    /**
     * submit only returns 0, -2, -3, -4 or -5; ERRO and NO_NETWORK match none of those values.
     */
    public final static int ERRO = 1;
    public final static int NO_NETWORK = -1;
    /**
     * READ_IO_TIMEOUT (-3) is what submit returns for any IOException, not only for a read
     * timeout.
     */
    public final static int CONNECT_TIMEOUT = -2;
    public final static int READ_IO_TIMEOUT = -3;
    public final static int INVALID_HTTPMETHOD = -4;
    public final static int INVALID_HTTPURL = -5;

     // 升级软件检查升级
     public final static int UPDATE_SOFT_SI = 20;

    // 升级手机浏览器
    public final static int UPDATE_BROWERS_SI = 18;

}
