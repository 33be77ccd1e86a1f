/*
 * Starts an AsyncTask only when the network is available, and otherwise shows a no-network prompt.
 * setContext must be called before executeProxy, since the network check and the prompt both use
 * the stored context. onPostExecute does nothing unless a subclass overrides it.
 */
package com.seltatia.projectx.xb.patcher;

import android.content.Context;
import android.os.AsyncTask;

public abstract class YouHttpTask<Q, T> extends AsyncTask<Q, Void, T> {

	// ---------------------------------------------变量
	private Context context;

	/**
	 * 默认不做任何处理
	 */
	@Override
	protected void onPostExecute(T result) {

	}

	/**
	 * 有网络时才执行 execute，否则提示无网络并返回 null
	 * 
	 * @param params
	 * @return
	 */
	public final AsyncTask<Q, Void, T> executeProxy(Q... params) {
		
		// --------------------------------------- 判断是否有网络
		if (NetUtils.checkNetWork(context)) {
			// checkNetWork is called a second time here just for the log line.
			System.out.println("走的这里!!!!!"+NetUtils.checkNetWork(context));
			return super.execute(params);
		}else {
			PromptManager.showNoNetWork(context);
			System.out.println("走的这里!!!!!");
		}
		// null tells the caller the task was never started.
		return null;
	}
	
	// ------------------------------------------get set 方法
	public void setContext(Context context) {
		this.context = context;
	}

}
