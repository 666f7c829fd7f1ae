/*
 * Builds rule conditions from JSON text put together by two string helpers, evaluates them against
 * one analytics event, and checks how RuleTokenParser expands {%...%} tokens from that event, its
 * data and the hub's shared states. JUnit makes a new instance for each test, so the hub, parser
 * and event are fresh every time, and a shared state put in one test never reaches another.
 */
package com.adobe.marketing.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** Rules-engine conditions and launch tokens, evaluated by the project's Rule* classes and RuleTokenParser. */
public class RuleRulesTest {

    private final EventHub hub = new EventHub();
    private final RuleTokenParser parser = new RuleTokenParser(hub);
    /**
     * The event's data comes from LinkedHashMaps, so keys keep their insertion order, which the
     * ~all_url and ~all_json expectations below depend on.
     */
    private final Event event = event();

    @Test
    public void conditionsMatchTheEventData() throws Exception {
        // The data holds page "stock" and count 5, and the eq match on "STOCK" is expected to
        // hold, so text comparison ignores case here.
        String pageIsStock = matcher("contextdata.page", "eq", "\"STOCK\"");
        String countOverNine = matcher("contextdata.count", "gt", "9");
        assertTrue(condition(pageIsStock).evaluate(parser, event));
        // 5 is not greater than 9, so this matcher is false; it drives the group cases, where and
        // with it fails and or with the page matcher passes.
        assertFalse(condition(countOverNine).evaluate(parser, event));
        assertTrue(condition(matcher("contextdata.count", "lt", "10")).evaluate(parser, event));
        // No key "missing" exists in the data, so the not-exists matcher holds with an empty
        // values list.
        assertTrue(condition(matcher("missing", "nx", "")).evaluate(parser, event));
        assertFalse(condition(group("and", pageIsStock, countOverNine)).evaluate(parser, event));
        assertTrue(condition(group("or", countOverNine, pageIsStock)).evaluate(parser, event));
        // An and group with no conditions is expected to evaluate false, not true.
        assertFalse(condition(group("and")).evaluate(parser, event));
    }

    @Test(expected = UnsupportedConditionException.class)
    public void unknownGroupLogicIsRejected() throws Exception {
        // Upper-case logic is refused by fromJson itself, before any evaluate call.
        condition(group("AND", matcher("action", "ex", "")));
    }

    @Test
    public void tokensExpandFromTheEventItsDataAndSharedState() {
        hub.sharedStates.put("com.adobe.module.identity", new EventData().putString("mid", "123"));
        assertEquals("a=bet now&p=stock&u=bet%20now&x=&t=com.adobe.eventtype.analytics&s=com.adobe.eventsource.requestcontent",
                parser.replaceTokens("a={%action%}&p={%contextdata.page%}&u={%urlenc(action)%}&x={%nothing%}&t={%~type%}&s={%~source%}", event));
        assertEquals("mid=123", parser.replaceTokens("mid={%~state.com.adobe.module.identity/mid%}", event));
        assertEquals("&action=bet%20now&contextdata.page=stock&contextdata.count=5", parser.replaceTokens("{%~all_url%}", event));
        assertEquals("{\"action\":\"bet now\",\"contextdata.page\":\"stock\",\"contextdata.count\":5}", parser.replaceTokens("{%~all_json%}", event));
    }

    private static Event event() {
        Map<String, Object> context = new LinkedHashMap<>();
        context.put("page", "stock");
        context.put("count", 5);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("action", "bet now");
        data.put("contextdata", context);
        return new Event.Builder("track", EventType.ANALYTICS, EventSource.REQUEST_CONTENT).setEventData(data).build();
    }

    private static RuleCondition condition(String json) throws Exception {
        return RuleCondition.fromJson(new JsonUtilityService.JSONObject(new org.json.JSONObject(json)));
    }

    /**
     * The value text is spliced in raw, so callers pass strings already quoted and numbers bare;
     * an empty value yields an empty values array.
     */
    private static String matcher(String key, String op, String value) {
        return "{\"type\":\"matcher\",\"definition\":{\"key\":\"" + key + "\",\"matcher\":\"" + op + "\",\"values\":[" + value + "]}}";
    }

    private static String group(String logic, String... conditions) {
        return "{\"type\":\"group\",\"definition\":{\"logic\":\"" + logic + "\",\"conditions\":[" + String.join(",", conditions) + "]}}";
    }
}
