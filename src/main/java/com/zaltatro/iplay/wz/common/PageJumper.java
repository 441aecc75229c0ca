/*
 * Turns a JSON jump description into navigation. jump reads jumptype and the jumpdata object, then
 * opens the matching screen with values from jumpdata and the caller's sourceId. The helpers add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an activity from a
 * non-Activity context needs a new task. buildUserJson and buildWebJson produce strings with the
 * same jumptype and jumpdata keys.
 */
package com.zaltatro.iplay.wz.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.game.activity.CommonWebActivity;
import com.zaltatro.iplay.wz.game.activity.NewsListActivity;
import com.zaltatro.iplay.wz.game.activity.StrategyDetailActivity;
import com.zaltatro.iplay.wz.game.entity.StrategyClassInfo;
import com.zaltatro.iplay.wz.message.MessageActivity;
import com.zaltatro.iplay.wz.mine.ui.FollowActivity;
import com.zaltatro.iplay.wz.mine.ui.GuestActivity;
import com.zaltatro.iplay.wz.mine.ui.UserCenterActivity;
import com.zaltatro.iplay.wz.util.UserManager;
import com.zaltatro.iplay.wz.welfare.ui.DuoBaoDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PageJumper {

	public static void jump(Context context, String json, int sourceId) {
		if (context == null || TextUtils.isEmpty(json)) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing or non-numeric jumptype becomes -1. Like any unlisted type, it matches no
			// case and nothing happens.
			int jumpType = jsonObject.optInt("jumptype", -1);
			// jumpData is null when jumpdata is absent. Cases 1, 5, 7 and 291 then throw
			// NullPointerException, which the catch below absorbs; case 0 checks for null itself.
			JSONObject jumpData = jsonObject.optJSONObject("jumpdata");

			switch (jumpType) {
			case 0:
				jumpToWeb(context, jumpData);
				break;
			
			case 1:
				jumpToNewsList(context, jumpData.optInt("cateid"), 
						jumpData.optString("catename"), sourceId);
				break;
				
			case 2:
				jumpToUnreadMessage(context);
				break;
				
			case 3:
				jumpToFollow(context);
				break;
				
			case 4:
				jumpToMessage(context);
				break;
				
			case 5:
				StrategyDetailActivity.start(context, jumpData.optString("url"), 
						jumpData.optInt("newsid"), sourceId);
				break;
				
			case 6:
				MainActivity.startTab(context, 1, sourceId);
				break;
				
			case 7:
				DuoBaoDetailActivity.start(context, jumpData.optInt("goodsid"), 
						jumpData.optInt("periodid"), sourceId);
				break;
				
			case 291:
				// optLong returns 0 when kugouid is absent or unparseable, and jumpToUser ignores
				// ids of 0 or less.
				jumpToUser(context, jumpData.optLong("kugouid"), sourceId);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void jumpToWeb(Context context, JSONObject jumpData) {
		if (context != null && jumpData != null) {
			CommonWebActivity.start(context, jumpData.optString("url"), 
					jumpData.optString("title"));
		}
	}
	
	public static String buildUserJson(long userId) {
		JSONObject jumpObj = new JSONObject();
		try {
			jumpObj.put("jumptype", 3);
			
			JSONObject dataObj = new JSONObject();
			// Example: buildUserJson(42) yields an object with jumptype 3 and jumpdata holding
			// userid 42. If a put fails, the partly filled object is still returned.
			dataObj.put("userid", userId);
			jumpObj.put("jumpdata", dataObj);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jumpObj.toString();
	}
	
	public static String buildWebJson(String url, String title) {
		JSONObject jumpObj = new JSONObject();
		try {
			jumpObj.put("jumptype", 0);
			
			JSONObject dataObj = new JSONObject();
			// A null url or title removes that key, because JSONObject.put with a null value drops
			// the mapping. jump then reads it back as an empty string through optString.
			dataObj.put("url", url);
			dataObj.put("title", title);
			jumpObj.put("jumpdata", dataObj);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jumpObj.toString();
	}
	
	private static void jumpToUser(Context context, long userId, int sourceId) {
		if (context != null && userId > 0) {
			
			// A match with the logged-in user's id opens the user's own center. Any other id, or
			// no login, opens the guest page.
			if (UserManager.getInstance().isLoggedIn()
					&& UserManager.getInstance().getCurrentUser().getUserId() == userId) {
				
				Intent intent = new Intent(context, UserCenterActivity.class);
				
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				
				context.startActivity(intent);
				
			} else {
				
				Intent intent = GuestActivity.buildIntent(context, 
						(int) userId, sourceId);
				
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				
				context.startActivity(intent);
			}
			
		}
	}

	private static void jumpToFollow(Context context) {
		if (context != null) {
			
			Intent intent = FollowActivity.buildIntent(context, 0L);
			
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			context.startActivity(intent);
		}
	}
	
	private static void jumpToNewsList(Context context, int TypeId, 
			String typeName, int sourseId) {
		if (context != null) {
			// Wraps the category id and name in a StrategyClassInfo for NewsListActivity. A
			// missing catename arrives as an empty string from optString.
			StrategyClassInfo info = new StrategyClassInfo();
			info.setCatId(TypeId);
			info.setName(typeName);
			
			Intent intent = NewsListActivity.createIntent(context, info, sourseId);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			context.startActivity(intent);
		}
	}
	
	private static void jumpToMessage(Context context) {
		if (context != null) {
			
			// jumpToMessage and jumpToUnreadMessage differ only in the boolean passed to
			// createIntent: false here, and true for jumptype 2.
			Intent intent = MessageActivity.createIntent(context, 0, false);
			
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			context.startActivity(intent);
		}
	}
	
	private static void jumpToUnreadMessage(Context context) {
		if (context != null) {
			
			Intent intent = MessageActivity.createIntent(context, 0, true);
			
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			context.startActivity(intent);
		}
	}
}
