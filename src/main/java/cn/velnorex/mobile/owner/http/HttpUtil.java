/*
 * Static wrapper around one shared AsyncHttpClient for GET and POST requests. Before each request,
 * the client's proxy is set again from the http.proxyHost and http.proxyPort system properties.
 * Every response is adapted to the two-method RequestListener: the text body on success, and only
 * the Throwable on failure.
 */
package cn.velnorex.mobile.owner.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;

/**
 * 网络请求：应答回到调用线程；HTTP错误状态与网络错误都走failed
 */
public class HttpUtil {
	/**
	 * Shared by all callers, so a proxy setting stays in effect until the next request sets it
	 * again.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public interface RequestListener {
		void success(String response);

		void failed(Throwable error);
	}

	public static void get(String url, RequestParams params, RequestListener listener) {
		applyProxy();
		client.get(url, params, handler(listener));
	}

	public static void post(String url, RequestParams params, RequestListener listener) {
		applyProxy();
		client.post(url, params, handler(listener));
	}

	/** 系统属性http.proxyHost/http.proxyPort设定时经此代理发送 */
	private static void applyProxy() {
		String host = System.getProperty("http.proxyHost");
		if (host != null) {
			// The port defaults to 80 when only the host is set. A non-numeric port throws
			// NumberFormatException out of get or post, before any request is sent.
			client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		} else {
			// With no host set, any proxy left over from an earlier request is removed.
			client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
	}

	private static TextHttpResponseHandler handler(final RequestListener listener) {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				listener.success(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The status code and body of a failed response are dropped; callers see only the
				// Throwable.
				listener.failed(throwable);
			}
		};
	}
}
