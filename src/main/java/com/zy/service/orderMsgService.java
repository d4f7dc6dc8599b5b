package com.zy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.net.MalformedURLException;

import unnamed.ApiClient;

public class orderMsgService extends Service {

	public Intent orderMsgReceiverIntent = new Intent(
			"com.zy.receiver.orderMsgReceiver");

	private Thread pollingThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		if (pollingThread != null) {
			pollingThread.interrupt();
		}
		this.stopSelf();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startOrderMsgPolling();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Starts a thread that polls every 3 seconds. Only one such thread runs at a time; it is
	 * interrupted in onDestroy.
	 */
	public void startOrderMsgPolling() {
		if (pollingThread != null && pollingThread.isAlive()) {
			return;
		}
		pollingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					String requestHtml = "";
					try {
						// A request is made only while serviceTypeId is empty and inOrderHome is set.
						// Otherwise nothing is broadcast.
						if (ApiClient.serviceTypeId.equals("") && ApiClient.inOrderHome) {
							String url = "/getOrderList.html";
							String formdata = "";
							requestHtml = ApiClient.sendRequest(url, "", formdata, 1051);
						}
					} catch (MalformedURLException e1) {
					}

					if (requestHtml.length() > 0) {
						// large payloads are handed over through ApiClient instead of the intent
						if (requestHtml.length() > 200000) {
							ApiClient.setServerMessage(requestHtml);
							// The intent is reused on every pass, so the previous payload has to
							// be cleared here.
							orderMsgReceiverIntent.putExtra("OrderCarRecord", "");
							orderMsgReceiverIntent.putExtra("largeStringBuffer", true);
						} else {
							orderMsgReceiverIntent.putExtra("largeStringBuffer", false);
							orderMsgReceiverIntent.putExtra("OrderCarRecord", requestHtml);
						}
						orderMsgReceiverIntent.setPackage(getPackageName());
						sendBroadcast(orderMsgReceiverIntent);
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
