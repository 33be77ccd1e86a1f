/*
 * A plain holder for a progress integer and an update flag, with no behavior.
 */
package com.seltatia.projectx.xb;

public class ThreadInfo {

	public int mProcess = 0;
	public boolean mIsUpdata = true;
	
	public ThreadInfo(){

	}
}
