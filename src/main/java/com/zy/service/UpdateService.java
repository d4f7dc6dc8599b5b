/*
 * Polls a version endpoint on a background thread and broadcasts any non-empty reply to this
 * package's update receiver under the updateMessage extra. ApiClient.isReady and isUploaded are
 * shared flags: while isReady is set no request is made. Once isUploaded is also set, the thread
 * waits five more minutes and then clears both flags.
 */
package com.zy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.net.MalformedURLException;

import unnamed.ApiClient;
import unnamed.ServiceUtils;

public class UpdateService extends Service {

	public Intent updateReceiverIntent = new Intent(
			"com.zy.receiver.updateReceiver");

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
		this.startUpdatePolling();
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void startUpdatePolling() {
		if (pollingThread != null && pollingThread.isAlive()) {
			return;
		}
		pollingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// Because the thread sleeps first, the first request comes 600000 ms (10
						// minutes) after start; an interrupt during any sleep ends the thread.
						Thread.sleep(600000);
					} catch (InterruptedException e) {
						return;
					}
					
					if (!ApiClient.isReady) {
						String requestHtml = "";
						try {
							String url = "/app_version";
							String formdata = "";
							// A blank store code, or a MalformedURLException, leaves the reply
							// empty, so nothing is broadcast.
							if (ServiceUtils.trimOrEmpty(ApiClient.storeCode).length() > 0) {
								requestHtml = ApiClient.sendRequest(url, "", formdata, 1005);
							}
						} catch (MalformedURLException e1) {
						}

						if (requestHtml.length() > 0) {
							// receive new message
							updateReceiverIntent.putExtra("updateMessage",
									requestHtml);
							updateReceiverIntent.setPackage(getPackageName());
							sendBroadcast(updateReceiverIntent);
						}
					} else {
						try {
							if (ApiClient.isUploaded) {
								Thread.sleep(300000);
								ApiClient.isReady = false;
								ApiClient.setIsUploaded(false);
							}
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		});
		pollingThread.start();
	}
}
