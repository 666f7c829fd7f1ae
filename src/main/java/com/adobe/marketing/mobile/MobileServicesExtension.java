/*
 * Funnels events from several listeners onto one single-thread executor, where most are wrapped as
 * MobileServicesUnprocessedEvent and drained in arrival order by processEvents. Draining stops at
 * the head of the queue until that event reports ready, so later events wait behind it. Each
 * drained event first pushes the configuration shared state into LegacyMobileConfig. It then, by
 * event type and source, builds messages data or calls the legacy acquisition and referrer code.
 * Requests without a guid are handled on the listener thread and merge into persistedData, which
 * the executor reads. Hub shared-state notices refresh cached states and trigger another drain.
 */
package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Mobile services extension to enable Acquisition and rules
 */
class MobileServicesExtension extends Extension {

	/**
	 * Single thread, so queue additions, processEvents and the lifecycle handlers run one at a
	 * time in submission order.
	 */
	protected ExecutorService executor;
	private MobileServicesMessagesDataBuilder messagesDataBuilder;
	/**
	 * Only touched from the executor; the head is peeked while it waits and polled only after it
	 * has been processed.
	 */
	protected ConcurrentLinkedQueue<MobileServicesUnprocessedEvent> unprocessedEvents;
	/**
	 * Default states for analytics and lifecycle events; generic-data and guid requests build
	 * narrower lists of their own.
	 */
	private List<String> requiredStates;
	private List<String> optionalStates;
	/**
	 * Filled from acquisition responses and passed to the messages data builder for analytics and
	 * lifecycle events.
	 */
	private Map<String, String> persistedData;

	protected MobileServicesExtension(final ExtensionApi extensionApi) {
		super(extensionApi);

		// Sets the legacy context before the messages builder and the acquisition start below can
		// use it.
		LegacyConfig.setContext(App.getAppContext());

		executor = Executors.newSingleThreadExecutor();
		messagesDataBuilder = new MobileServicesMessagesDataBuilder(this);
		unprocessedEvents = new ConcurrentLinkedQueue<MobileServicesUnprocessedEvent>();

		requiredStates = new ArrayList<String>();
		requiredStates.add("com.adobe.module.configuration");
		requiredStates.add("com.adobe.module.lifecycle");
		requiredStates.add("com.adobe.module.analytics");
		requiredStates.add("com.adobe.module.identity");

		optionalStates = new ArrayList<String>();
		optionalStates.add("com.adobe.module.userProfile");

		// A failed registration is only logged, and the extension keeps running without that
		// listener.
		final ExtensionErrorCallback<ExtensionError> errorCallback = new ExtensionErrorCallback<ExtensionError>() {
			@Override
			public void error(final ExtensionError extensionError) {
				Log.warning("Mobile Services Extension", "Failed to register listener");
			}
		};

		getApi().registerEventListener(EventType.ANALYTICS.getName(),
									   EventSource.REQUEST_CONTENT.getName(), MobileServicesAnalyticsRequestListener.class, errorCallback);
		getApi().registerEventListener(EventType.RULES_ENGINE.getName(),
									   EventSource.RESPONSE_CONTENT.getName(), MobileServicesRulesResponseContentListener.class, errorCallback);
		getApi().registerEventListener(EventType.HUB.getName(),
									   EventSource.SHARED_STATE.getName(), MobileServicesHubSharedStateListener.class, errorCallback);
		// The custom "mobileservices" type is the type dispatchUgid and dispatchAcquisitionRequest
		// emit, so this extension hears its own dispatched events through
		// MobileServicesRequestListener.
		getApi().registerEventListener("mobileservices", EventSource.REQUEST_CONTENT.getName()
									  , MobileServicesRequestListener.class, errorCallback);
		getApi().registerEventListener(EventType.LIFECYCLE.getName(),
									   EventSource.RESPONSE_CONTENT.getName(), MobileServicesLifecycleResponseListener.class, errorCallback);
		getApi().registerEventListener(EventType.GENERIC_DATA.getName(),
									   EventSource.OS.getName(), MobileServicesGenericDataOSListener.class, errorCallback);
		getApi().registerEventListener(EventType.GENERIC_LIFECYCLE.getName(),
									   EventSource.REQUEST_CONTENT.getName(), MobileServicesLifecycleRequestListener.class, errorCallback);
		// handleRequest writes this map on the listener thread while processEvents reads it on the
		// executor.
		persistedData = new ConcurrentHashMap<String, String>();

		// Runs on the shared legacy executor, not on this extension's executor, so it is not
		// ordered with queued event processing.
		LegacyStaticMethods.getSharedExecutor().execute(new Runnable() {
			@Override
			public void run() {
				LegacyAcquisition.start();
			}
		});

	}

	/**
	 * The event carries a "guid" key, which makes handleRequest queue it for referrer processing
	 * instead of treating it as an acquisition response.
	 */
	protected static void dispatchUgid(final String generatedUgid) {
		final Event dispatchedEvent = new Event.Builder("MobileServices_Ugid", "mobileservices", EventSource.REQUEST_CONTENT.getName())
		.setEventData(new HashMap<String, Object>() {
			{
				put("guid", generatedUgid);
			}
		}).build();
		MobileCore.dispatchEvent(dispatchedEvent, null);
	}

	/**
	 * Values are copied as strings and null values are dropped. Dispatch happens only when
	 * persistedData has entries, even if contextData is non-empty. Example: persisted {a:1,
	 * b:null} with null contextData gives persisteddata {a:"1"} and an empty acquisitiondata. With
	 * no guid, handleRequest takes its merge branch.
	 */
	protected static void dispatchAcquisitionRequest(final Map<String, Object> contextData,
			final Map<String, Object> persistedData) {
		final Map<String, String> acquisitionDataCopy = new HashMap<String, String>();
		final Map<String, String> persistedDataCopy = new HashMap<String, String>();

		if (persistedData == null || persistedData.size() == 0) {
			// don't send the event if persisted data is null or empty
			return;
		}

		for (final Map.Entry<String, Object> entry : persistedData.entrySet()) {
			if (entry.getValue() != null) {
				persistedDataCopy.put(entry.getKey(), entry.getValue().toString());
			}
		}

		if (contextData != null) {

			for (final Map.Entry<String, Object> entry : contextData.entrySet()) {
				if (entry.getValue() != null) {
					acquisitionDataCopy.put(entry.getKey(), entry.getValue().toString());
				}
			}
		}

		final Event dispatchedEvent = new Event.Builder("MobileServices_Acquisition_Request", "mobileservices", EventSource.REQUEST_CONTENT.getName())
		.setEventData(new HashMap<String, Object>() {
			{
				put("acquisitiondata", acquisitionDataCopy);
				put("persisteddata", persistedDataCopy);
			}
		}).build();
		MobileCore.dispatchEvent(dispatchedEvent, null);
	}

	/**
	 * The "trackinternal" flag is set to true on every track request built here.
	 */
	protected static void dispatchAnalyticsTrack(final String action, final Map<String, String> contextData) {
		final EventData eventData = new EventData();
		eventData.putString("action", action);
		eventData.putStringMap("contextdata", contextData);
		eventData.putBoolean("trackinternal", true);

		final Event dispatchedEvent = new Event.Builder("MobileServices_Analytics_Track", EventType.ANALYTICS, EventSource.REQUEST_CONTENT).setData(eventData).build();
		MobileCore.dispatchEvent(dispatchedEvent, null);
	}

	/**
	 * Must run on the executor thread, since it is the only place that removes events from the
	 * queue.
	 */
	void processEvents() {
		while (!unprocessedEvents.isEmpty()) {
			final MobileServicesUnprocessedEvent e = unprocessedEvents.peek();

			// Returning instead of skipping keeps strict order: nothing behind an unready head is
			// processed until a later call finds it ready.
			if (!e.isReadyToProcess()) {
				return;
			}

			final Map<String, EventData> dependentSharedState = e.getSharedStates();
			final EventSource eventSource = e.getEvent().getEventSource();
			final EventType eventType = e.getEvent().getEventType();

			// Configuration is read for this event's own position in the event stream, so each
			// event uses the settings that were in force when it occurred.
			final Map<String, Object> configurationSharedState = getApi().getSharedEventState(
						"com.adobe.module.configuration",
						e.getEvent(), null
					);
			updateConfiguration(configurationSharedState);

			if ((eventType == EventType.GENERIC_TRACK || eventType == EventType.ANALYTICS) && eventSource == EventSource.REQUEST_CONTENT) {
				messagesDataBuilder.buildMessagesData(e.getEvent(), dependentSharedState, persistedData);
			}

			if (eventType == EventType.LIFECYCLE && eventSource == EventSource.RESPONSE_CONTENT) {
				messagesDataBuilder.buildMessagesData(e.getEvent(), dependentSharedState, persistedData);
				// Lifecycle responses pass no data to acquisition processing, unlike generic OS
				// events, which pass their event data.
				LegacyAcquisition.processData((Map<String, Object>)null);
			}

			if (eventType.getName().equals("mobileservices") && eventSource == EventSource.REQUEST_CONTENT) {
				// Identity is among the required states for guid requests, so its advertising
				// identifier is looked up from the states gathered for this event.
				final String advertisingIdentifier = dependentSharedState.get(
						"com.adobe.module.identity"
					).optString("advertisingidentifier", (String)null);
				final String guid = e.getEvent().getData().optString("guid", (String)null);
				LegacyAcquisition.processData((Map<String, Object>)null);
				LegacyReferrerHandler.processReferrer(guid, advertisingIdentifier);
			}

			if (eventType == EventType.GENERIC_DATA && eventSource == EventSource.OS) {
				LegacyAcquisition.processData(e.getEvent().getEventData());
			}

			// Removal comes after processing, so the peeked head is the element removed.
			unprocessedEvents.poll();
		}
	}

	/**
	 * Wrapping and enqueuing happen on the executor, so shared states are captured and the queue
	 * is modified on one thread only.
	 */
	protected void queueEvent(final Event event) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final MobileServicesUnprocessedEvent unprocessedEvent  = new MobileServicesUnprocessedEvent(getApi(),
						event, requiredStates, optionalStates);
				unprocessedEvents.add(unprocessedEvent);
				processEvents();
			}
		});
	}

	/**
	 * processes the lifecycle response
	 */
	void queueLifecycleResponse(final com.adobe.marketing.mobile.Event event) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Session start runs before enqueuing, so it happens at once even if the event
				// then waits for shared states.
				if (event.getData().optString("sessionevent", "").equals("start")) {

					LegacyMobileConfig.getInstance().startSession();

				}

				final MobileServicesUnprocessedEvent unprocessedEvent  = new MobileServicesUnprocessedEvent(
					getApi(), event, requiredStates, optionalStates);
				unprocessedEvents.add(unprocessedEvent);
				processEvents();
			}
		});
	}

	/**
	 * processes the lifecycle request data
	 */
	void handleLifecycleRequest(final com.adobe.marketing.mobile.Event event) {
		// Not queued: start or pause acts as soon as the executor reaches it, without waiting for
		// shared states. Actions other than "start" and "pause" are ignored.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final String action = event.getData().optString("action", "");

				if ("start".equals(action)) {
					LegacyAcquisition.lifecycleStart(App.getCurrentActivity());
				} else if ("pause".equals(action)) {
					LegacyAcquisition.lifecyclePause();
				}
			}
		});
	}

	void queueGenericData(final com.adobe.marketing.mobile.Event event) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Only configuration is required and there are no optional states, so these events
				// can proceed before lifecycle, analytics or identity state exists.
				final List<String> requiredSharedState = new ArrayList<String>();
				requiredSharedState.add("com.adobe.module.configuration");

				final MobileServicesUnprocessedEvent unprocessedEvent  = new MobileServicesUnprocessedEvent(
					getApi(), event, requiredSharedState,
					null);
				unprocessedEvents.add(unprocessedEvent);
				processEvents();
			}
		});
	}

	/**
	 * Runs on the listener thread. Cached state is updated at once, while draining is scheduled on
	 * the executor.
	 */
	protected void handleHubSharedState(final Event event) {
		final String stateOwner = event.getData().optString("stateowner", "");

		if (stateOwner.equals("com.adobe.module.configuration")) {
			final Map<String, Object> configurationInfo = getApi().getSharedEventState(
						"com.adobe.module.configuration",
						event,
						null
					);

			if (configurationInfo != null) {
				updateConfiguration(configurationInfo);
			}
		} else if (stateOwner.equals("com.adobe.module.identity")) {
			Map<String, Object> identitySharedState = getApi().getSharedEventState(
						"com.adobe.module.identity",
						event, null
					);
			// Stored as returned, including null, replacing any earlier identity state.
			MobileServicesState.getInstance().setIdentityState(identitySharedState);
		} else if (stateOwner.equals("com.adobe.module.analytics")) {
			Map<String, Object> analyticsSharedState = getApi().getSharedEventState(
						"com.adobe.module.analytics",
						event, null
					);
			MobileServicesState.getInstance().setAnalyticsState(analyticsSharedState);
		}

		// A drain is scheduled for every shared-state change, including owners not matched above,
		// because any of them may be what a queued event is waiting for.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// process queued events that may have been waiting for this shared state
				processEvents();
			}
		});
	}

	protected void handleRequest(final Event event) {
		// The presence of "guid" picks the path. A guid event is a ugid dispatch and needs
		// configuration and identity; without a guid, the event is an acquisition request.
		if (event.getData().optString("guid", (String)null) != null) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					final List<String> requiredSharedState = new ArrayList<String>();
					requiredSharedState.add("com.adobe.module.configuration");
					requiredSharedState.add("com.adobe.module.identity");

					final MobileServicesUnprocessedEvent unprocessedEvent  = new MobileServicesUnprocessedEvent(
						getApi(), event, requiredSharedState, null);
					unprocessedEvents.add(unprocessedEvent);
					processEvents();
				}
			});
		} else {
			final Map<String, String> persistedData = (Map<String, String>)event.getData().optObject("persisteddata", null);

			final Map<String,
			Object> acquisitionData = (Map<String, Object>)event.getData().optObject("acquisitiondata", null);

			// Entries are merged into the existing map, with matching keys overwritten; the map is
			// never cleared here.
			if (persistedData != null && persistedData.size() > 0) {
				this.persistedData.putAll(persistedData);
			}

			// A non-empty acquisition map is re-dispatched as an acquisition response carrying it
			// under "contextdata".
			if (acquisitionData != null && acquisitionData.size() > 0) {
				final Event dispatchedEvent = new Event.Builder("MobileServices_Acquisition_Response", EventType.ACQUISITION.getName(), EventSource.RESPONSE_CONTENT.getName())
				.setEventData(new HashMap<String, Object>() {
					{
						put("contextdata", acquisitionData);
					}
				}).build();
				MobileCore.dispatchEvent(dispatchedEvent, null);
			}
		}
	}

	protected void handleMessages(Map<String, Object> properties, Map<String, Object> trackingInfo, Map<String, Object> data)
	{
		LegacyMessages.checkForMessages(properties, trackingInfo, data);
	}

	private void updateConfiguration(final Map<String, Object> configurationInfo) {

		// A missing configuration leaves the legacy configuration unchanged.
		if (configurationInfo == null) {
			return;
		}

		// A missing key turns into the string "null" via String.valueOf. That matches no enum
		// value, so the status becomes UNKNOWN.
		final MobilePrivacyStatus globalPrivacy =
			MobilePrivacyStatus.fromString(
				String.valueOf(configurationInfo.get(
						"global.privacy"
					))
			);

		final String messageUrl = configurationInfo.get("mobile.messagesUrl") != null ?
								  configurationInfo.get("mobile.messagesUrl").toString() : null;

		final String acquisitionAppId = configurationInfo.get("mobile.acquisitionAppId") != null ?
								 configurationInfo.get("mobile.acquisitionAppId").toString() : null;

		// The timeout is parsed from the value's string form, so a stored "5" becomes 5. When the
		// key is absent, the default constant is used.
		final int timeout = (configurationInfo.get("mobile.acquisitionTimeout") != null
							 ?
							 Integer.valueOf(configurationInfo.get("mobile.acquisitionTimeout").toString()) :
							 MobileServicesConstants.DEFAULT_ACQUISITION_TIMEOUT);

		// When no acquisition server is configured, a built-in server host is used.
		final String acqServer = (configurationInfo.get("mobile.acquisitionServer") != null
								  ?
								  configurationInfo.get("mobile.acquisitionServer").toString() :
								  "c00.adobe.com"
								 );

		LegacyMobileConfig.getInstance().setConfiguration(
			acqServer, messageUrl, globalPrivacy,
			acquisitionAppId, timeout);
	}


	// ========================================================================================
	// Override
	// ========================================================================================
	@Override
	protected String getName() {
		return "Mobile Services";
	}

	@Override
	protected String getVersion() {
		return "1.1.5";
	}

	@Override
	protected void onUnregistered() {
	}
}
