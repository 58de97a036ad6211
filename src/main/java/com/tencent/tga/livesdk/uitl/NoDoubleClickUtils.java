/*
 * Flags a call as a double click when it comes within 2000 ms of the previous call.
 */
package com.tencent.tga.livesdk.uitl;

public class NoDoubleClickUtils{
	private static long lastClickTime;
	private static final int SPACE_TIME = 2000;
	/***
	 * 初始化最后一次点击时间,便于统计第一次
	 */
	public static void initLastClickTime(){
		lastClickTime = 0;
	}
	
	/**
	 * 判断是否是快速点击
	 * @return 
	 */
	synchronized public static boolean isDoubleClick(){
		long currentTime = System.currentTimeMillis();
		boolean doubleClick;
		if(currentTime - lastClickTime > SPACE_TIME){
			doubleClick = false;
		}else{
			doubleClick = true;
		}
		// Updated even on a double click. Example: calls at 0, 1500 and 3000 ms are all flagged,
		// because each gap is 1500 ms.
		lastClickTime = currentTime;
		
		return doubleClick;
	}

}
