package com.easy.ads.cleaner.activity;

import com.easy.ads.cleaner.scan.model.ScanCategory;

import java.util.Comparator;

final class ItemComparator implements Comparator {
	final HomeActivity home;

	ItemComparator(HomeActivity home) {
		this.home = home;
	}

	@Override
	public final int compare(Object list1, Object list2) {
		// Negating compareWith sorts in descending order.
		return -((ScanCategory) list1).compareWith((ScanCategory) list2);
	}

}
