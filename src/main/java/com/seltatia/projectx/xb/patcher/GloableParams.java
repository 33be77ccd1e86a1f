package com.seltatia.projectx.xb.patcher;

/**
 * 全局变量
 */
public class GloableParams {
	/**代理IP*/
	public static String PROXY_IP;
	/**代理端口*/
	public static Integer PROXY_PORT;
}
