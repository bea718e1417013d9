package com.pelnevo.parse.test;

/**
 * 签到返回结果：与登录回复同样的字段（code、number、account、host、msg、updateUrl、updateType），msg 为签到提示信息
 */
public class QianDao extends DengLu {
}
