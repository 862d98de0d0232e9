/*
 * Turns one JSON rule object into a Rule, looking up its behavior ids in a caller-supplied map
 * from id to Behavior.
 */
package com.easy.ads.cleaner.scan.model;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RuleParser {

	/**
	 * JSONObject解析方式
	 * 
	 * @throws JSONException
	 */
	public static final Rule parseRule(JSONObject json, int id,SparseArray bm)
			throws JSONException {

		// Keys are split on commas with no trimming, so "a, b" yields the prefix " b" with a
		// leading space.
		String keyStr = json.getString("keys");
		List keys;
		String[] keyArr = keyStr.split(",");
		keys = Arrays.asList(keyArr);
		
		String behaviorStr = json.getString("behavior");
		String[] behaviorStrs = behaviorStr.split(",");
		SparseArray behaviors = new SparseArray();
		final int bl = behaviorStrs.length;
		for (int i = 0; i < bl; i++) {
			String sb = behaviorStrs[i];
			// Each behavior id must parse as an integer; otherwise a NumberFormatException
			// escapes, which is not a JSONException.
			int b = Integer.valueOf(sb);
			Behavior behavior = (Behavior) bm.get(b);
			if (behavior==null) {
				//找不到的行为使用默认行为
				behavior = AdBehaviorParser.defaultBehavior;
			}
			// Every unknown id maps to the default behavior under its own id, so several unknown
			// ids still store it only once.
			behaviors.put(behavior.id, behavior);
		}
		
		
		return new Rule(id,json.getInt("type"), json.getInt("level"),
				json.getString("name"), json.getString("company"),
				json.getString("des"), keys, behaviors);
	}

}
