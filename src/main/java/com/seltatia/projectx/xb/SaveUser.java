package com.seltatia.projectx.xb;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps users in a static list shared across instances. Each entry maps "userQQ", "deletButton"
 * and "psw" to their values.
 */
public class SaveUser {

	
	static ArrayList<HashMap<String, Object>>m_list = new ArrayList<HashMap<String, Object>>();
	public SaveUser() {

	}

	static public void addUser(UserInfo info) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userQQ", info.userQQ);
		map.put("deletButton", info.deleteButtonRes);
		map.put("psw", info.userPassword);
		// Duplicate users are not checked, so adding the same info twice produces two entries.
		m_list.add(map);
	}
	
	public void LoadPsw(){
	}
	
	public static void SavePsw(){
	}
	
	
}
