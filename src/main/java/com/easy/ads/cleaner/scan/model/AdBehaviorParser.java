/*
 * Turns one JSON object into a Behavior.
 */
package com.easy.ads.cleaner.scan.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdBehaviorParser {

	/**
	 * 广告库中找不到的行为使用此默认行为
	 */
	public static final Behavior defaultBehavior = new Behavior(0, "unknown", "", 0);

	/**
	 * JSONObject解析方式
	 *
	 * @throws JSONException
	 */
	public static final Behavior parse(JSONObject json) throws JSONException {
		// Example: {"id":3,"name":"popup","des":"d","score":5} gives Behavior(3, "popup", "d", 5);
		// a missing key throws JSONException.
		return new Behavior(json.getInt("id"), json.getString("name"),
				json.getString("des"), json.getInt("score"));
	}
}
