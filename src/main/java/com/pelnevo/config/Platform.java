/*
 * Defines integer codes for the call-server platforms and their versions. It also holds the
 * selected call and login platform values: the call value can be changed and the login value is
 * fixed.
 */
package com.pelnevo.config;

//--------服务器版本号
public class Platform {
	public static final int PLATFORM_NONE       = -1;   // 无效
	public static final int PLATFORM_Lanrerix       = 100;
	public static final int PLATFORM_Yaloecms    = 200;
	public static final int PLATFORM_ASTGO      = 300;
	public static final int PLATFORM_UCS        = 400;
	public static final int PLATFORM_VOS2009_2_1_2_4   = 1;  // vos2009,版本 2.1.2.4
	public static final int PLATFORM_VOS2009_2_1_2_6   = 2;  // vos2009,版本 2.1.2.6
	public static final int PLATFORM_VOS2009_2_1_3_2   = 3;  // vos2009,版本 2.1.3.2
	public static final int PLATFORM_VOS3000_2_1_2_4   = 4;  // vos3000,版本 2.1.2.4
	public static final int PLATFORM_VOS3000_2_1_2_6   = 5;  // vos3000,版本 2.1.2.6
	public static final int PLATFORM_VOS3000_2_1_3_2   = 6;  // vos3000,版本 2.1.3.2

	
	/**
	 * Starts at 0, which matches none of the named codes above and differs from PLATFORM_NONE,
	 * which is -1.
	 */
	public static int iCallPlatform = 0;
	public static final int iLoginPlatform = 0;         // 登录服务器版本号

}
