package com.zy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.net.MalformedURLException;

import unnamed.ApiClient;

public class sgMsgService extends Service {

	public Intent sgMsgReceiverIntent = new Intent(
			"com.zy.receiver.sgMsgReceiver");

	private Thread pollingThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		if (pollingThread != null) {
			pollingThread.interrupt();
			pollingThread = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startSgMsgPolling();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Starts a thread that polls every 3 seconds. Only one such thread runs at a time; further
	 * onStartCommand calls reuse it.
	 */
	public void startSgMsgPolling() {
		if (pollingThread != null && pollingThread.isAlive()) {
			return;
		}
		pollingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					String requestHtml = "";
					try {
						// Unlike the other pollers, this one requires a non-empty serviceTypeId, as
						// well as a non-empty storecode and inServiceType.
						boolean isEmpty = (ApiClient.storeCode.length() <= 0)
								|| ApiClient.serviceTypeId.equals("")
								|| !ApiClient.inServiceType;
						if (!isEmpty) {
							// Both branches request the same URL. Only the code passed to
							// sendRequest differs: 1001 for "1813", 1047 for anything else.
							if (ApiClient.serviceTypeId.equals("1813")) {
								String url = "/GetOrderItem.html";
								String formdata = "";
								requestHtml = ApiClient.sendRequest(url, "",
										formdata, 1001);
							} else {
								String url = "/GetOrderItem.html";
								String formdata = "";
								requestHtml = ApiClient.sendRequest(url, "",
										formdata, 1047);
							}
						}
					} catch (MalformedURLException e1) {
					}

					if (requestHtml.length() > 0) {
						// large payloads are handed over through ApiClient instead of the intent
						if (requestHtml.length() > 200000) {
							ApiClient.setServerMessage(requestHtml);
							// This service uses the key CarRecord, not OrderCarRecord. The intent
							// is reused, so the old payload has to be cleared.
							sgMsgReceiverIntent.putExtra("CarRecord", "");
							sgMsgReceiverIntent.putExtra(
									"largeStringBuffer", true);
						} else {
							sgMsgReceiverIntent.putExtra(
									"largeStringBuffer", false);
							sgMsgReceiverIntent.putExtra("CarRecord",
									requestHtml);
						}
						sgMsgReceiverIntent.setPackage(getPackageName());
						sendBroadcast(sgMsgReceiverIntent);
					}

					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						// An interrupt ends the loop and the thread.
						break;
					}
				}
			}
		});
		pollingThread.start();
	}
}
