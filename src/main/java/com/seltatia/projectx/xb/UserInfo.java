/*
 * One saved account: its account string, its password, and the drawable resource id of its delete
 * button, in the form SaveUser stores.
 */
package com.seltatia.projectx.xb;

public class UserInfo {
	public String userQQ = null;
	public String userPassword = null;
	public int deleteButtonRes;

	public UserInfo(String qq, String password, int deleteButton) {
		this.userQQ = qq;
		this.deleteButtonRes = deleteButton;
		this.userPassword = password;
	}

}
