/*
 * Holds the account list as a static list of maps shared across the app and keeps it in the
 * app-private file "users.txt", three lines per account. SavePsw overwrites the file from the
 * list. LoadPsw clears the list and rebuilds it from the file. Both reach the file through
 * UnityTestActivity.mContext.
 */
package com.seltatia.projectx.xb;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SaveUser {

	
	/**
	 * Each map has the keys "userQQ", "psw" and "deletButton"; these are the names SavePsw reads.
	 */
	static ArrayList<HashMap<String, Object>>m_list = new ArrayList<HashMap<String, Object>>();
	public SaveUser() {

	}

	static public void addUser(UserInfo info) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userQQ", info.userQQ);
		map.put("deletButton", info.deleteButtonRes);
		map.put("psw", info.userPassword);
		m_list.add(map);
	}
	
	// The accounts file of the app: three lines an entry, account, password and delete-button resource.
	static final String FILE_NAME = "users.txt";

	public void LoadPsw(){
		m_list.clear();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(
					UnityTestActivity.mContext.getFileStreamPath(FILE_NAME)));
			String qq;
			// Reads three lines per entry. If the file ends mid-entry, parseInt gets null and
			// throws; the catch below keeps the entries already added.
			while ((qq = reader.readLine()) != null) {
				String psw = reader.readLine();
				String res = reader.readLine();
				addUser(new UserInfo(qq, psw, Integer.parseInt(res)));
			}
			reader.close();
		} catch (FileNotFoundException e) {
			// nothing saved yet
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void SavePsw(){
		try {
			// FileWriter truncates the file, so it ends up holding exactly the current list.
			FileWriter writer = new FileWriter(
					UnityTestActivity.mContext.getFileStreamPath(FILE_NAME));
			for (HashMap<String, Object> map : m_list) {
				writer.write(map.get("userQQ") + "\n" + map.get("psw") + "\n"
						+ map.get("deletButton") + "\n");
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
}
