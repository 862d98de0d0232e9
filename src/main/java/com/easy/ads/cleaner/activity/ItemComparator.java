/*
 * Sorts ScanCategory entries in descending order by negating compareWith, so the entry that
 * compareWith ranks highest comes first.
 */
package com.easy.ads.cleaner.activity;

import com.easy.ads.cleaner.scan.model.ScanCategory;

import java.util.Comparator;

final class ItemComparator implements Comparator {
	final HomeActivity home;

	ItemComparator(HomeActivity home) {
		this.home = home;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		return -((ScanCategory) lhs).compareWith((ScanCategory) rhs);
	}

}
