package com.pelnevo.parse.test;

/**
 * 绑定手机返回结果：返回码和提示信息
 */
public class BangDing extends Help {
}
