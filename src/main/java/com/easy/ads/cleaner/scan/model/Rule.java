/*
 * A detection rule. Its keys are package-name prefixes tested by matchesKey, and its behaviors,
 * keyed by behavior id, feed the level and score that ScanCategory aggregates.
 */
package com.easy.ads.cleaner.scan.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public final class Rule {
	public final int id;
	
	public final int type;
	public final int level;

	public final String name;
	
	public final String company;

	
	public final String description;

	public SparseArray behaviors;

	public List keys;


	Rule(int id, int type, int level, String name, String company,
			String description, List keys, SparseArray behaviors) {
		super();
		this.id = id;
		this.type = type;
		this.level = level;
		this.name = name;
		this.company = company;
		this.description = description;
		// A null or empty map is replaced by a fresh empty one, so behaviors is never null after
		// construction.
		if (behaviors != null && behaviors.size() > 0) {
			this.behaviors = behaviors;
		}else {
			this.behaviors = new SparseArray(0);
		}
		// this.keys is always null here, so a new list is always created and the given keys are
		// copied into it; the caller's list is not kept.
		if (this.keys==null) {
			this.keys = new ArrayList();
		}
		if (keys!=null) {
			this.keys.addAll(keys);
		}
	}

	/**
	 * Returns true when key starts with any stored prefix, so "com.ad.sdk.x" matches the prefix
	 * "com.ad.sdk". An empty key never matches and a null key throws, while an empty stored prefix
	 * matches every non-empty key.
	 */
	public final boolean matchesKey(String key) {
		final int keyLen = key.length();
		if (keyLen>0) {
			int l = keys.size();
			for (int i = 0; i < l; i++) {
				final String k = (String) keys.get(i);
				if (keyLen>=k.length() && key.startsWith(k)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public final String toString() {
		return "id="+id+",name="+name;
	}
}
