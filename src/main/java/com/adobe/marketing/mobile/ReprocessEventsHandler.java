/*
 * Contract exposing a list of events plus a no-argument process step.
 */
package com.adobe.marketing.mobile;

import java.util.List;

public interface ReprocessEventsHandler {
	List<Event> getEvents();
	void process();
}
