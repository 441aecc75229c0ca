/*
 * Sends analytics events over HTTP. Callers fill a StatPackage through chained setters and call
 * send. send builds a query string of fixed device and app fields followed by the package's
 * fields, then issues an asynchronous GET. sendError posts the same string as a form body to a
 * separate endpoint. All requests share one client and their replies are only logged, so callers
 * never learn whether a report arrived.
 */
package com.zaltatro.game.stat;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.util2.UrlEncoder;
import com.zaltatro.game.framework.util.AppInfo;
import com.zaltatro.game.framework.util.info.DeviceInfo;
import com.zaltatro.game.framework.util.info.RuntimeInfo;
import com.zaltatro.game.framework.network2.NetworkType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class StatReporter {
	
	/**
	 * One client shared by every request, with a 10-second connect timeout and the library's
	 * defaults otherwise.
	 */
	private static OkHttpClient client =
			new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.build();
	
	public static class StatPackage {
		
		/**
		 * sourceId, positionId and actionId default to 0 and are always sent, even when never set.
		 */
		private int sourceId;
		private int positionId;
		private int actionId;
		
		private String value1;
		private String value2;
		private String value3;
		private String value4;
		
		/**
		 * -1 means unset: appendIntParam leaves out any id still at -1, so -1 itself can never be
		 * reported.
		 */
		private int id1 = -1;
		
		private int id2 = -1;
		
		private int id3 = -1;
		
		private int id4 = -1;
		
		/**
		 * Free text, sent URL-encoded as log only when non-empty.
		 */
		private String log;
		
		/**
		 * 设置自定义埋点编码
		 */
		public StatPackage setActionId(int actionid) {
			actionId = actionid;
			return this;
		}
		
		/**
		 * 设置附加的数据id
		 */
		public StatPackage setId1(int id_1) {
			id1 = id_1;
			return this;
		}
		
		/**
		 * 设置附加的数据id
		 */
		public StatPackage setId2(int id_2) {
			id2 = id_2;
			return this;
		}
		
		/**
		 * 设置附加的数据id
		 */
		public StatPackage setId3(int id_3) {
			id3 = id_3;
			return this;
		}
		
		/**
		 * 设置附加的数据id
		 */
		public StatPackage setId4(int id_4) {
			id4 = id_4;
			return this;
		}
		
		/**
		 * 设置自定义输入的参数
		 */
		public StatPackage setLog(String log) {
			this.log = log;
			return this;
		}
		
		/**
		 * 设置资源位id
		 */
		public StatPackage setPositionId(int positionid) {
			positionId = positionid;
			return this;
		}
		
		/**
		 * 设置资源所在的页面id
		 */
		public StatPackage setSourceId(int sourceid) {
			sourceId = sourceid;
			return this;
		}
		
		/**
		 * 设置附加的数据串
		 */
		public StatPackage setValue1(String value_1) {
			value1 = value_1;
			return this;
		}
		
		/**
		 * Names the screens use for the same fields: page → sourceid; position and module →
		 * positionid; event, action, click and point → actionid; goods, item and class → id_1;
		 * period and sub-item → id_2; type and pay type → id_3; value → id_4.
		 */
		public StatPackage setPageId(int pageId) { return setSourceId(pageId); }
		
		public StatPackage setPosition(int position) { return setPositionId(position); }
		
		/**
		 * Aliases share a field, so the last call wins: setPosition(3).setModuleType(5) sends
		 * positionid=5.
		 */
		public StatPackage setModuleType(int moduleType) { return setPositionId(moduleType); }
		
		public StatPackage setEventId(int eventId) { return setActionId(eventId); }
		
		public StatPackage setAction(int action) { return setActionId(action); }
		
		public StatPackage setClickId(int clickId) { return setActionId(clickId); }
		
		public StatPackage setPointId(int pointId) { return setActionId(pointId); }
		
		public StatPackage setGoodsId(int goodsId) { return setId1(goodsId); }
		
		public StatPackage setItemId(int itemId) { return setId1(itemId); }
		
		public StatPackage setClassId(int classId) { return setId1(classId); }
		
		public StatPackage setPeriodId(int periodId) { return setId2(periodId); }
		
		public StatPackage setSubItemId(int subItemId) { return setId2(subItemId); }
		
		public StatPackage setType(int type) { return setId3(type); }
		
		public StatPackage setPayType(int payType) { return setId3(payType); }
		
		public StatPackage setValue(int value) { return setId4(value); }
		
		/**
		 * buildQuery logs this before building the query, so it shows raw values, including -1 ids
		 * and null strings, rather than the encoded output.
		 */
		@Override public String toString() {
			return "StatPackage{" +
					"sourceid=" + sourceId +
					", positionid=" + positionId +
					", actionid=" + actionId +
					", id_1=" + id1 +
					", id_2=" + id2 +
					", id_3=" + id3 +
					", id_4=" + id4 +
					", value_1='" + value1 + '\'' +
					", value_2='" + value2 + '\'' +
					", value_3='" + value3 + '\'' +
					", value_4='" + value4 + '\'' +
					", log='" + log + '\'' +
					'}';
		}
		
		/**
		 * Returns before the request completes and reports no outcome to the caller.
		 */
		public void send() {
			StatReporter.send(this);
		}
	}
	
	public static void send(StatPackage pack) {
		try {
			// buildQuery returns an empty string only for a null package, which is dropped without
			// a request.
			String params = buildQuery(pack);
			
			if (TextUtils.isEmpty(params))
				return;
			Request request = new Request.Builder().url("http://stats.game.example/collection/hezi.html" + "?" + params).build();
			// enqueue runs the call on the library's worker threads, and both callbacks only log
			// there.
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					LogUtils.logDebug("statistics", "onEvent: onFailure" + e.getMessage());
				}
				
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					LogUtils.logDebug("statistics", "onEvent: " + response.body().string());
				}
			});
		} catch (IOException e) {
			// Encoding failures arrive as UnsupportedEncodingException, a subclass of IOException,
			// and are only printed.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 上报客户端逻辑错误
	public static void sendError(StatPackage pack) {
		try {
			String params = buildQuery(pack);
			
			if (TextUtils.isEmpty(params))
				return;
			
			String mimeType = "application/x-www-form-urlencoded";
			String charset = "charset=utf-8";
			// The body is the same percent-encoded string that send puts in the URL, sent as a
			// form body instead.
			RequestBody body = RequestBody.create(MediaType.parse(mimeType + ";" + charset), params.getBytes());
			Request request = new Request.Builder()
					.url("http://stats.game.example/index.php?r=stat/hezierror")
					.post(body)
					.build();
			client.newCall(request).enqueue(new Callback() {
				@Override public void onFailure(Call call, IOException e) {
					LogUtils.logDebug("statistics", "onError: onFailure" + e.getMessage());
				}
				
				@Override public void onResponse(Call call, Response response) throws IOException {
					LogUtils.logDebug("statistics", "onError: " + response.body().string());
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 组装埋点数据
	private static String buildQuery(StatPackage data) throws JSONException, UnsupportedEncodingException {
		if (data == null)
			return "";
		
		LogUtils.logDebug("statistics", data.toString());
		
		// baseParams ends with '&', the three core ids follow without a trailing one, and each
		// optional field adds its own leading '&'. For actionId 7, id1 5 and all else unset, the
		// tail is sourceid=0&positionid=0&actionid=7&id_1=5.
		StringBuffer sb = baseParams();
		sb.append("sourceid=" + data.sourceId + "&");
		sb.append("positionid=" + data.positionId + "&");
		sb.append("actionid=" + data.actionId);
		sb = appendIntParam(sb, "id_1", data.id1);
		sb = appendIntParam(sb, "id_2", data.id2);
		sb = appendIntParam(sb, "id_3", data.id3);
		sb = appendIntParam(sb, "id_4", data.id4);
		sb = appendStringParam(sb, "value_1", data.value1);
		sb = appendStringParam(sb, "value_2", data.value2);
		sb = appendStringParam(sb, "value_3", data.value3);
		sb = appendStringParam(sb, "value_4", data.value4);
		sb = appendStringParam(sb, "log", data.log);
		
		LogUtils.logDebug("statistics", "request-->" + sb.toString());
		return sb.toString();
	}
	
	private static StringBuffer appendIntParam(StringBuffer sb, String key, int id) {
		if (id != -1) {
			sb.append("&" + key + "=" + id);
		}
		return sb;
	}
	
	private static StringBuffer appendStringParam(StringBuffer sb, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			// Null and empty values are both skipped, so an empty string cannot be sent.
			sb.append("&" + key + "=" + UrlEncoder.encodeWithCharset(value, "utf8"));
		}
		return sb;
	}
	
	private static StringBuffer baseParams() {
		StringBuffer sb = new StringBuffer();
		// channel, gameid, kgid and clientversion go in without encoding, so they must already be
		// query-safe. kgid and awid both carry getKgId.
		sb.append("channel=" + AppInfo.getChannel() + "&");
		sb.append("platform=" + 1 + "&");
		sb.append("entrance=" + 1 + "&");
		sb.append("gameid=" + AppInfo.getGameId() + "&");
		sb.append("gametype=" + 1 + "&");
		sb.append("kgid=" + AppInfo.getKgId() + "&");
		sb.append("awid=" + AppInfo.getKgId() + "&");
		sb.append("account=" + UrlEncoder.encodeWithCharset(AppInfo.getAccount(), "utf8") + "&");
		sb.append("imei=" + UrlEncoder.encodeWithCharset(DeviceInfo.getImei(), "utf8") + "&");
		sb.append("model=" + UrlEncoder.encodeWithCharset(DeviceInfo.getModel(), "utf8") + "&");
		sb.append("nettype=" + toNetType(RuntimeInfo.getNetworkType()) + "&");
		sb.append("uuid=" + UrlEncoder.encodeWithCharset(DeviceInfo.getUuid(), "utf8") + "&");
		sb.append("clientversion=" + AppInfo.getClientVersion() + "&");
		sb.append("serverversion=" + 200 + "&");
		sb.append("spid=" + normalizeSpid(RuntimeInfo.getSpid()) + "&");
		sb.append("resolution=" + UrlEncoder.encode(DeviceInfo.getResolution()) + "&");
		sb.append("sysversion=" + UrlEncoder.encode(DeviceInfo.getSysVersion()) + "&");
		return sb;
	}
	
	private static int toNetType(NetworkType networkType) {
		// Any NetworkType value other than the four listed maps to 9; for example, MOBILE_3G gives
		// 3.
		int result = 9;
		switch (networkType) {
			case WIFI:
				result = 1;
				break;
			case MOBILE_2G:
				result = 2;
				break;
			case MOBILE_3G:
				result = 3;
				break;
			case MOBILE_4G:
				result = 4;
				break;
		}
		return result;
	}
	
	private static int normalizeSpid(int raw) {
		// 0 and 4 are both reported as 9; other values pass through, so 3 stays 3.
		if (raw == 4 || raw == 0)
			return 9;
		
		return raw;
	}
	
}
