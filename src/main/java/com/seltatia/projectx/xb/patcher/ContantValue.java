package com.seltatia.projectx.xb.patcher;

/**
 * use to storage the data,base url
 */
public interface ContantValue {
	
	/**
	 * program encode
	 */
	public static final String ENCODE = "UTF-8";

	/**
	 * base URL name
	 */
	public static final String BASE_URL = "http://patch-server.example/Mobile/android_update";
	

	/**
	 * get versionCode of server
	 */
	public static final String CHECK_VERSION_CODE_URL = BASE_URL + "/CheckVersionServlet";
	
	/**
	 * upgrade versionCode and download url;
	 */
	public static final String UPGRADE_URL = BASE_URL + "/UpGradeServlet";

}
