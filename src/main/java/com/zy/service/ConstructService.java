package com.zy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.net.MalformedURLException;

import unnamed.ApiClient;

public class ConstructService extends Service {

	public Intent constructReceiverIntent = new Intent(
			"com.zy.receiver.constructReceiver");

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
		this.stopSelf();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startConstructPolling();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Starts a thread that polls every 3 seconds. Only one such thread runs at a time; it is
	 * interrupted in onDestroy.
	 */
	public void startConstructPolling() {
		if (pollingThread != null && pollingThread.isAlive()) {
			return;
		}
		pollingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					String requestHtml = "";
					try {
						// A request is made only while serviceTypeId is empty and constructHomeOpened is set.
						// Otherwise requestHtml stays "" and nothing is broadcast.
						if (ApiClient.serviceTypeId.equals("") && ApiClient.constructHomeOpened) {
							String url = "/getConstructList.html";
							String formdata = "";
							requestHtml = ApiClient.sendRequest(url, "", formdata, 1051);
						}
					} catch (MalformedURLException e1) {
					}

					// An empty response, or a swallowed MalformedURLException, sends no broadcast.
					if (requestHtml.length() > 0) {
						// large payloads are handed over through ApiClient instead of the intent
						if (requestHtml.length() > 200000) {
							ApiClient.setServerMessage(requestHtml);
							// The same intent object is reused on every pass, so a stale payload
							// has to be cleared here.
							constructReceiverIntent.putExtra("OrderCarRecord", "");
							constructReceiverIntent.putExtra("largeStringBuffer", true);
						} else {
							constructReceiverIntent.putExtra("largeStringBuffer", false);
							constructReceiverIntent.putExtra("OrderCarRecord",
									requestHtml);
						}
						constructReceiverIntent.setPackage(getPackageName());
						sendBroadcast(constructReceiverIntent);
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
