/*
 * Plain holder for a contact's name, signature, image number and group text, all filled by the
 * constructor.
 */
package com.seltatia.projectx.xb;

public class ContactsInfo {
	public String userName = null;
	public String userSign = null;
	public int userImage= 0;
	public String groupInfo= null;

	public ContactsInfo(String strName,String strSign,int nImage,String strInfo) {
		userName = strName;
		userSign = strSign;
		userImage = nImage;
		groupInfo = strInfo;		
	}
}
