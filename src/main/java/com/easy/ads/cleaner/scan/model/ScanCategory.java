/*
 * Accumulates one app's scan result. addRule records each distinct matching rule, raises maxLevel
 * to the highest rule level and adds every behavior score to totalScore. compareWith orders
 * results by maxLevel first and totalScore second, and the Comparable implementation exposes that
 * order for sorting.
 */
package com.easy.ads.cleaner.scan.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个应用的扫描结果
 */
public final class ScanCategory implements Comparable {

	// 命中规则中的最高威胁级别
	private int maxLevel;

	// 命中行为的分值总和
	private int totalScore;

	// 命中行为列表
	public SparseArray behaviorMap;

	// 命中广告规则列表
	public List rules;

	public final AppInfo app;

	public ScanCategory(AppInfo app) {
		super();
		this.app = app;
		this.maxLevel = 0;
		this.totalScore = 0;
	}

	// 返回命中规则中的最高威胁级别
	public final int getMaxLevel() {
		return this.maxLevel;
	}

	/**
	 * The argument is cast, so comparing with anything other than a ScanCategory throws
	 * ClassCastException.
	 */
	public final int compareTo(Object another) {
		return compareWith((ScanCategory) another);
	}

	/**
	 * <p>
	 * Compare two {@link ScanCategory} object for sorting. The {@link ScanCategory}
	 * will be compared by the max level of all {@link Rule}. If the max levels of
	 * two application are equals, the application with more total score of
	 * {@link Behavior} will be categorized higher.
	 * </p>
	 * 
	 * 
	 * @return negative value is returned if lhs less than rhs; zero if lhs
	 *         equals rhs; positive value is returned if lhs greater than rhs.
	 */
	public final int compareWith(ScanCategory another) {
		// Levels 3 and 2 give 1 whatever the scores; levels 2 and 2 with scores 10 and 15 give -1.
		// An ascending sort therefore puts the most severe result last.
		int gt = 1;
		int lesser = -1;
		if (this.maxLevel == another.maxLevel) {
			// the application with more total score of
			// {@link Behavior} will be categorized higher.
			if (this.totalScore != another.totalScore) {
				return this.totalScore > another.totalScore ? gt : lesser;
			} else {
				return 0;
			}

		} else {
			return this.maxLevel > another.maxLevel ? gt : lesser;
		}
	}

	/**
	 * 添加一个扫描的结果
	 * 同一个被检测出的【应用】可能存在多个匹配
	 * 
	 * @param rule
	 */
	public final void addRule(Rule rule) {
		if (rule != null) {
			if (rules == null) {
				rules = new ArrayList(2);
			}
			// Rule does not override equals, so contains only catches the same Rule instance being
			// added twice.
			if (!rules.contains(rule)) {
				rules.add(rule);
				maxLevel = (maxLevel < rule.level) ? rule.level : maxLevel;
				if (rule.behaviors != null) {
					if (behaviorMap == null) {
						behaviorMap = new SparseArray(3);
					}
					
					final int size = rule.behaviors.size();
					for (int i = 0; i < size; i++) {
						Behavior b =  (Behavior) rule.behaviors.valueAt(i);
						if (b!=null) {
							// Scores are summed per rule, so a behavior shared by two rules is
							// counted twice in totalScore but occupies one behaviorMap entry. Two
							// rules that each carry the same behavior with score 5 give a
							// totalScore of 10.
							totalScore += b.score;
							behaviorMap.put(b.id, b);
						}
					}
					
					
				}
			}
		}
	}
}
