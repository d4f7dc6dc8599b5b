/*
 * Uploads locally stored orders and checklists on a background thread that wakes every 3 seconds
 * while ApiClient.storeCode is non-blank. Each iteration makes three passes over the greenDAO
 * tables. First, pending orders (postflag 0) are marked 1, counted and uploaded. Second, orders
 * still at 1 are checked with the server. Third, pending checklists are marked and uploaded. The
 * result handlers either delete the row, on success or a duplicate, or set postflag 2, which no
 * query selects again.
 */
package com.zy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zy.Smartstore.NsChecklistDao;
import com.zy.Smartstore.NsOrder;
import com.zy.Smartstore.NsOrderDao;
import com.zy.common.ApplicationController;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ChecklistEntity;
import unnamed.DebugLog;
import unnamed.ServiceUtils;

public class PostOrderService extends Service {

	public Intent postOrderReceiverIntent = new Intent(
			"com.zy.receiver.postOrderReceiver");

	/**
	 * Only one live worker exists at a time; onDestroy interrupts it, and a finished thread is
	 * replaced on the next start because only isAlive is checked.
	 */
	private Thread postOrderThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		if (postOrderThread != null) {
			postOrderThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startPostOrderLoop();
		return super.onStartCommand(intent, flags, startId);
	}

	public void startPostOrderLoop() {
		if (postOrderThread != null && postOrderThread.isAlive()) {
			return;
		}
		postOrderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// An interrupt is seen either here or by the sleep below; either way the loop
				// ends.
				while (!Thread.currentThread().isInterrupted()) {
					if (ServiceUtils.trimOrEmpty(ApiClient.storeCode).length() > 0) {
						try {
							QueryBuilder<NsOrder> builder = ApplicationController.getInstance().getDaoSession().getNsOrderDao().queryBuilder();
							// Selects pending orders with fewer than 50 attempts; for example, an
							// order at failedtimes 49 is picked, raised to 50, and is then
							// excluded by every query in this loop.
							builder.where(builder.and(NsOrderDao.Properties.Postflag.eq(0), NsOrderDao.Properties.Failedtimes.lt(50)));
							List<NsOrder> orders = builder.list();
							for (int j = 0; j < orders.size(); j++) {
								NsOrder order = orders.get(j);
								// The flag and count are saved before the upload, so an exception
								// or crash mid-upload leaves the order at 1 for the status-query
								// pass instead of the upload pass.
								order.setPostflag(1);
								order.setFailedtimes(order.getFailedtimes()+1);
								ApplicationController.getInstance().getDaoSession().getNsOrderDao().update(order);
								// Typeids other than 1 and 2 are marked and counted but not
								// uploaded.
								switch(order.getTypeid()) {
								case 1:
									uploadOrder(order);
									break;
								case 2:
									uploadPreOrder(order);
									break;
								}
							}
						} catch (Exception ex) {
						}
						// Each pass has its own try, so an exception ends only that pass and the
						// later passes still run.
						try {
							QueryBuilder<NsOrder> builder = ApplicationController.getInstance().getDaoSession().getNsOrderDao().queryBuilder();
							// This also picks up orders uploaded moments earlier whose reply was
							// empty or unparsable, since those stay at postflag 1.
							builder.where(builder.and(NsOrderDao.Properties.Postflag.eq(1), NsOrderDao.Properties.Failedtimes.lt(50)));
							List<NsOrder> orders = builder.list();

							for (int j = 0; j < orders.size(); j++) {
								NsOrder order = orders.get(j);
								queryOrderPostRecord(order);
							}
						} catch (Exception ex) {
						}
						try {
							QueryBuilder<ChecklistEntity> builder = ApplicationController.getInstance().getDaoSession().getNsChecklistDao().queryBuilder();
							// Checklists get the same marking as orders, but no pass here selects
							// checklists left at postflag 1.
							builder.where(builder.and(NsChecklistDao.Properties.Postflag.eq(0), NsChecklistDao.Properties.Failedtimes.lt(50)));
							List<ChecklistEntity> data = builder.list();

							for (int j = 0; j < data.size(); j++) {
								ChecklistEntity item = data.get(j);
								
								item.setPostflag(1);
								
								item.setFailedtimes(item.getFailedtimes() + 1);
								ApplicationController.getInstance().getDaoSession().getNsChecklistDao().update(item);
								
								uploadChecklist(item);
							}
						} catch (Exception ex) {
						}
					}

					try {
						// An interrupt ends this loop.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		postOrderThread.start();
	}

	/**
	 * Asks the server about a record already sent. Replies of 10 characters or fewer are ignored
	 * and the order stays at 1, so it is asked about again next iteration. If IsError is true, the
	 * local row is deleted; if false, postflag is reset to 0 so the first pass uploads it again
	 * and counts one more attempt.
	 */
	public final void queryOrderPostRecord(NsOrder order) {
		try {
			String url = "/doQueryPostRecord.html?sign=" + order.getMsgSign();
			// Only carregno is URL-encoded; a null carregno makes encode throw, and the outer
			// catch absorbs it.
			String formdata = "&orgid=" + order.getStoreid() + "&carregno=" + URLEncoder.encode(order.getCarregno(), "utf-8") + "&postrecordid="
					+ order.getId();

			String requestHtml = ApiClient.sendRequest(url, formdata, "", 1103);
			DebugLog.log("doQueryPostRecord=" + requestHtml);
			
			
			if (requestHtml.length() > 10) {
				try {
					JSONObject json = new JSONObject(requestHtml);
					boolean isError = json.getBoolean("IsError");
					if (isError) {
						ApplicationController.getInstance().getDaoSession().getNsOrderDao().deleteByKey(order.getId());
					} else {
						order.setPostflag(0);
						ApplicationController.getInstance().getDaoSession().getNsOrderDao().update(order);
					}
				} catch (JSONException ex) {

				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Interprets an upload reply. No error deletes the order, and a duplicate-submission message
	 * also deletes it. Any other error stores the trimmed message in remarks and sets postflag 2.
	 * A reply that is not JSON or lacks IsError throws JSONException, which is ignored and leaves
	 * postflag at 1.
	 */
	public final void handleOrderResult(NsOrder order, String requestHtml) {
		try {
			JSONObject json = new JSONObject(requestHtml);
			boolean isError = json.getBoolean("IsError");
			if (isError) {
				String message = json.getString("Message");
				// a duplicate-submission error means the server already has the record
				if (message.contains("请勿重复提交")) {
					ApplicationController.getInstance().getDaoSession().getNsOrderDao().deleteByKey(order.getId());
				} else {
					order.setRemarks(ServiceUtils.trimOrEmpty(message));
					order.setPostflag(2);
					ApplicationController.getInstance().getDaoSession().getNsOrderDao().update(order);
				}
			} else {
				ApplicationController.getInstance().getDaoSession().getNsOrderDao().deleteByKey(order.getId());
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * Gives checklists the same outcomes as handleOrderResult, except that the error message is
	 * not stored.
	 */
	public final void handleChecklistResult(ChecklistEntity item, String requestHtml) {
		try {
			JSONObject json = new JSONObject(requestHtml);
			boolean isError = json.getBoolean("IsError");
			if (isError) {
				String message = json.getString("Message");
				// a duplicate-submission error means the server already has the record
				if (message.contains("请勿重复提交")) {
					ApplicationController.getInstance().getDaoSession().getNsChecklistDao().deleteByKey(item.getId());
				} else {
					item.setPostflag(2);
					ApplicationController.getInstance().getDaoSession().getNsChecklistDao().update(item);
				}
			} else {
				ApplicationController.getInstance().getDaoSession().getNsChecklistDao().deleteByKey(item.getId());
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * Posts a checklist as multipart form data to a store-specific URL signed with msgSign, and
	 * sign_img is put with a null value when the image path is blank. A blank reply skips result
	 * handling and leaves the item at postflag 1.
	 */
	public final void uploadChecklist(ChecklistEntity item) {
		String requestTypeTag = "http://server.example:82/api/";
		Map<String, String> params = new HashMap<>();
		Map<String, String> filelist = new HashMap<>();

		params.put("jsonbody", item.getJsonbody());
		params.put("postrecordid", item.getId().toString());
		params.put("msg", item.getMsg());

		filelist.put("sign_img",
				ServiceUtils.trimOrEmpty(item.getSignImage()).length() > 0 ? ServiceUtils.trimOrEmpty(item.getSignImage()) : null);

		String url = requestTypeTag + item.getStoreid()
				+ "/saveChecklistInfo.html" + "?sign=" + item.getMsgSign();
		String requestHtml = ApiClient.postMultipart(url, params, filelist);

		DebugLog.log(requestHtml);

		if (ServiceUtils.trimOrEmpty(requestHtml).length() > 0) {
			handleChecklistResult(item, requestHtml);
		}
	}

	/**
	 * Posts an order's jsonbody together with its file and sign images. Each image key is put with
	 * null when its trimmed path is blank; for example, a path of "  " becomes null.
	 */
	public final void uploadOrder(NsOrder order) {
		String requestTypeTag = "http://server.example:82/api/";
		Map<String, String> params = new HashMap<>();
		Map<String, String> filelist = new HashMap<>();

		params.put("jsonbody", order.getJsonbody());
		params.put("postrecordid", order.getId().toString());

		if (ServiceUtils.trimOrEmpty(order.getFileImage()).length() > 0)
			filelist.put("file_img", ServiceUtils.trimOrEmpty(order.getFileImage()));
		else {
			filelist.put("file_img", null);
		}

		if (ServiceUtils.trimOrEmpty(order.getSignImage()).length() > 0)
			filelist.put("sign_img", ServiceUtils.trimOrEmpty(order.getSignImage()));
		else {
			filelist.put("sign_img", null);
		}

		String url = requestTypeTag + order.getStoreid()
				+ "/saveOrderInfo.html" + "?sign=" + order.getMsgSign();

		String requestHtml = ApiClient.postMultipart(url, params, filelist);

		DebugLog.log(requestHtml);

		if (ServiceUtils.trimOrEmpty(requestHtml).length() > 0) {
			handleOrderResult(order, requestHtml);
		}
	}

	/**
	 * Sends orderdata and json_items instead of jsonbody to the pre-order endpoint. Results go
	 * through handleOrderResult like ordinary orders, but the reply is not logged.
	 */
	public final void uploadPreOrder(NsOrder order) {
		String requestTypeTag = "http://server.example:82/api/";
		Map<String, String> params = new HashMap<>();
		Map<String, String> filelist = new HashMap<>();

		params.put("orderdata", order.getOrderdata());
		params.put("json_items", order.getJsonItems());
		params.put("postrecordid", order.getId().toString());

		if (ServiceUtils.trimOrEmpty(order.getFileImage()).length() > 0)
			filelist.put("file_img", ServiceUtils.trimOrEmpty(order.getFileImage()));
		else {
			filelist.put("file_img", null);
		}

		if (ServiceUtils.trimOrEmpty(order.getSignImage()).length() > 0)
			filelist.put("sign_img", ServiceUtils.trimOrEmpty(order.getSignImage()));
		else {
			filelist.put("sign_img", null);
		}

		String url = requestTypeTag + order.getStoreid() + "/savePreOrderInfo.html" + "?sign=" + order.getMsgSign();

		String requestHtml = ApiClient.postMultipart(url, params, filelist);

		if (ServiceUtils.trimOrEmpty(requestHtml).length() > 0) {
			handleOrderResult(order, requestHtml);
		}
	}
	
}
