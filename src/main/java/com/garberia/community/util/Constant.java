/*
 * Shared integer message codes, TOTAL_NUMBER among them as read by JsonBaseActivity's handler,
 * plus app key strings.
 */
package com.garberia.community.util;

public class Constant {
	public static final int TOTAL_NUMBER = 1300;//获取总条数
	public static final int LOADING = 1301;//提示信息data加载中
	public static final int FOURM_AUDIO =7; //论坛音频
	public static final String QQ_APPID = "YOUR_QQ_APPID";//腾讯的id
	//腾讯
	public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";
}
