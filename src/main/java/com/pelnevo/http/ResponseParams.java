/*
 * Names the keys a caller looks up in response text, plus header values. HttpEngine compares GZIP
 * with the Content-Encoding value to decide whether the body goes through MyZIP before it is
 * decoded.
 */
package com.pelnevo.http;

/**
 * response返回字符串的参数
 */
public class ResponseParams {
    // 内容编码
    public final static String CONTENT_ENCODING = "Content-Encoding";
    // gzip
    public final static String GZIP = "gzip";
    // 用户SUT
    public final static String SUT = "sut";
    // 昵称
    public final static String NICKNAME = "nickName";
    public static final String SIGN = "sign";

    // 性别
    public final static String SEX = "sex";

    public static final String ACCOUNT = "account";
    public static final String PASW = "pwd";
    public static final String DESCRIPTION = "description";
    /**
     * This key is separate from HttpEngine's "<?xml" marker, which only downloadFile checks.
     */
    public static final String ERROR = "error";

    public static final String USERLEVEL = "userLevel";
    public static final String UPDATEVERSION = "updateVersion";
    public static final String UPDATEINFO = "updateInfo";
    public static final String UPDATEURL = "updateUrl";

    public static final String ROLLMSG = "rollMsg";
    public static final String POPMSG = "popMsg";
    /**
     * The constant name and the key text differ; the key string has to match the server's field
     * exactly.
     */
    public static final String CONNECTUSER = "recommentdedAccount";
    // 生效域名
    public static final String DOMAINGROUP = "domainGroup";
    public static final String DOMAINZBFLAG = "domainZBFlag";

    public static final String UPDATEDOMAIN = "updateDomain";
    public static final String INVALIDATEDOMAIN = "invalidateDomain";
    public static final String PINFO = "pInfo";

}
