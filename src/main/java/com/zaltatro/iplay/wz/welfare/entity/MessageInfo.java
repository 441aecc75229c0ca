/*
 * Holds one message record (id, title, icon and jump info) and converts it to and from org.json
 * data. parseList walks a JSONArray and hands each element to parse, which reads the keys
 * "messageid", "title", "icon" and "jumpinfo". toJsonString runs the other way through toJson with
 * the same four keys, so data written by one side can be read by the other. A null argument at
 * either level gives null back, not an empty result.
 */
package com.zaltatro.iplay.wz.welfare.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息实体类
 */
public class MessageInfo {
	private int messageId;
	private String icon;
	private String jumpInfo;
	private String title;

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getJumpInfo() {
		return jumpInfo;
	}

	public void setJumpInfo(String jumpInfo) {
		this.jumpInfo = jumpInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 转实体数组
	 */
	public static ArrayList<MessageInfo> parseList(JSONArray jsonArray) {
		// Stays null when jsonArray is null, so callers get null for missing input; an empty array
		// gives an empty list.
		ArrayList<MessageInfo> list = null;
		if (jsonArray != null) {
			list = new ArrayList<MessageInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject gives null for an element that is not an object, parse then
				// returns null, and that element is skipped: [{"messageid":3}, 5] yields one
				// entry.
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MessageInfo messageInfo = parse(jsonObj);
				if (messageInfo != null) {
					list.add(messageInfo);
				}
			}
		}
		return list;
	}

	/**
	 * 转实体
	 */
	public static MessageInfo parse(JSONObject jsonObj) {
		MessageInfo info = null;
		if (jsonObj != null) {
			info = new MessageInfo();
			// The opt getters return defaults instead of throwing when a key is missing, so a
			// missing id becomes 0.
			info.setMessageId(jsonObj.optInt("messageid"));
			info.setTitle(jsonObj.optString("title"));
			info.setIcon(jsonObj.optString("icon"));
			info.setJumpInfo(jsonObj.optString("jumpinfo"));
		}
		return info;
	}

	/**
	 * 转json字符串
	 */
	public static String toJsonString(List<MessageInfo> messageInfoList) {
		String retString = null;
		// A null list gives null, while an empty list gives the string "[]".
		if (messageInfoList != null) {
			JSONArray jsonArray = new JSONArray();
			for (MessageInfo info : messageInfoList) {
				JSONObject jsonObj = toJson(info);
				// toJson returns null for a null list entry, so null entries are left out of the
				// array.
				if (jsonObj != null) {
					jsonArray.put(jsonObj);
				}
			}
			retString = jsonArray.toString();
		}

		return retString;
	}

	/**
	 * 转json
	 */
	private static JSONObject toJson(MessageInfo messageInfo) {
		JSONObject jsonObject = null;
		if (messageInfo != null) {
			jsonObject = new JSONObject();
			// A JSONException is printed and swallowed, and the object is still returned with
			// whatever keys were put before the failure.
			try {
				jsonObject.put("messageid", messageInfo.getMessageId());
				jsonObject.put("title", messageInfo.getTitle());
				jsonObject.put("icon", messageInfo.getIcon());
				jsonObject.put("jumpinfo", messageInfo.getJumpInfo());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}
}
