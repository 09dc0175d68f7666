/*
 * Sends the entry's log URL through Common.sendLogUrl on a new thread for each load call; any
 * exception is swallowed.
 */
package com.prilatec.sdk;

/**
 * URL호출.
 * 
 * */
public class LogParser {
	AdEntry adinfo;
	public LogParser(AdEntry info) {
		adinfo = info;
	}
	/**
	 * 다운로드 쓰레드.
	 * 
	 * */
	class LogThread extends Thread{
		
		
		@Override
		public void run() {
			try {	
				Common common = new Common();
				common.sendLogUrl(adinfo.getLogurl());// URL 로깅
			} catch (Exception e) {
				
			}
		}
		
		
	}
	/**
	 * 초기 호출 함수.
	 * 
	 * */
	public  void load(){
		LogThread thread = new LogThread();
		thread.start();
	}
}
