/*
 * Unit tests of the scan model: rules parsed from JSON match class names by key, unknown behavior
 * ids fall back to a default, and ScanCategory ranks apps. behaviors() supplies the id-to-Behavior
 * table against which RuleParser.parseRule resolves a rule's comma-separated behavior ids, and
 * category() collects rules on one AppInfo.
 */
package com.easy.ads.cleaner.scan.model;

import static org.junit.Assert.*;

import android.util.SparseArray;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * Push has id 1 and score 5, Banner has id 5 and score 1, so a rule's behavior string names
     * ids, not scores.
     */
    private static SparseArray behaviors() throws Exception {
        SparseArray behaviors = new SparseArray();
        Behavior push = AdBehaviorParser.parse(new JSONObject("{id:1,name:'Push',des:'Notification ads',score:5}"));
        Behavior banner = AdBehaviorParser.parse(new JSONObject("{id:5,name:'Banner',des:'Banners',score:1}"));
        behaviors.put(push.id, push);
        behaviors.put(banner.id, banner);
        return behaviors;
    }

    private static Rule rule(int level, String behavior, String keys) throws Exception {
        return RuleParser.parseRule(new JSONObject("{name:'P" + level + "',company:'C',type:1,des:'d',level:" + level
                + ",behavior:'" + behavior + "',keys:'" + keys + "'}"), level, behaviors());
    }

    private static ScanCategory category(Rule... rules) {
        ScanCategory category = new ScanCategory(new AppInfo(RuntimeEnvironment.getApplication(), "com.easy.cleaner.ads"));
        for (Rule rule : rules)
            category.addRule(rule);
        return category;
    }

    @Test
    public void ruleMatchesClassNamesUnderAnyOfItsKeys() throws Exception {
        Rule leadbolt = rule(3, "1", "com.leadbolt,com.pad.android");
        assertTrue(leadbolt.matchesKey("com.pad.android.AdController"));
        assertTrue(leadbolt.matchesKey("com.leadbolt.Ads"));
        // com.pad is only the start of a key, not a class under one, so it does not match.
        assertFalse(leadbolt.matchesKey("com.pad"));
        assertFalse(leadbolt.matchesKey(""));
    }

    @Test
    public void unknownBehaviorFallsBackToDefault() throws Exception {
        Rule rule = rule(2, "1,99", "com.x");
        // Id 99 is not in the table, so the default behavior is stored under its own id, which
        // gives two entries.
        assertEquals(2, rule.behaviors.size());
        assertEquals("Push", ((Behavior) rule.behaviors.get(1)).name);
        assertSame(AdBehaviorParser.defaultBehavior, rule.behaviors.get(AdBehaviorParser.defaultBehavior.id));
    }

    @Test
    public void categoryRanksByHighestLevelThenBehaviorScore() throws Exception {
        // pushAndBanner and banner both top out at level 2; Push scores 5 against Banner's 1, so
        // pushAndBanner ranks higher, while high's level 3 beats both whatever its score.
        ScanCategory pushAndBanner = category(rule(1, "5", "com.a"), rule(2, "1", "com.b"));
        ScanCategory banner = category(rule(2, "5", "com.c"));
        ScanCategory high = category(rule(3, "5", "com.d"));

        assertEquals(2, pushAndBanner.getMaxLevel());
        assertTrue(pushAndBanner.compareWith(banner) > 0);
        assertTrue(high.compareWith(pushAndBanner) > 0);
        assertEquals(0, banner.compareWith(category(rule(2, "5", "com.e"))));
    }
}
