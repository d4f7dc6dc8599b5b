package unnamed;

import android.os.Handler;
import android.os.Message;

import java.net.MalformedURLException;

/**
 * One request per thread: posts ApiClient.sendRequest(path, params) to the caller's handler as a
 * Message with what = request code and obj = the reply text.
 */
public class HttpRequestThread extends Thread {

	public String url;
	public String requestParams;
	public Integer messageWhat;
	public Handler handler;

	public HttpRequestThread(String url, String params, int what, Handler handler) {
		this.url = url;
		this.requestParams = params;
		this.messageWhat = what;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage();
		message.what = messageWhat;
		try {
			message.obj = ApiClient.sendRequest(this.url, this.requestParams, "", messageWhat);
		} catch (MalformedURLException e) {
			DebugLog.log("远程服务端请求异常.");
		}
		handler.sendMessage(message);
		super.run();
	}
}
