package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Mobile services extension to enable Acquisition and rules
 */
class MobileServicesExtension extends Extension {

	protected ExecutorService executor;
	private MobileServicesMessagesDataBuilder messagesDataBuilder;
	protected ConcurrentLinkedQueue<MobileServicesUnprocessedEvent> unprocessedEvents;
	private List<String> requiredStates;
	private List<String> optionalStates;
	private Map<String, String> persistedData;

	protected MobileServicesExtension(final ExtensionApi extensionApi) {
		super(extensionApi);

		LegacyConfig.a(App.b());

		// All queue work runs on this one thread, so processEvents never runs concurrently with
		// itself and the peek-then-poll on the queue cannot race.
		executor = Executors.newSingleThreadExecutor();
		messagesDataBuilder = new MobileServicesMessagesDataBuilder(this);
		unprocessedEvents = new ConcurrentLinkedQueue<MobileServicesUnprocessedEvent>();

		// Events from queueEvent and queueLifecycleResponse wait on these four states. User
		// profile is passed only as optional.
		requiredStates = new ArrayList<String>();
		requiredStates.add("com.adobe.module.configuration");
		requiredStates.add("com.adobe.module.lifecycle");
		requiredStates.add("com.adobe.module.analytics");
		requiredStates.add("com.adobe.module.identity");

		optionalStates = new ArrayList<String>();
		optionalStates.add("com.adobe.module.userProfile");

		// Registration failures are only logged, and construction continues without that listener.
		final ExtensionErrorCallback<ExtensionError> errorCallback = new ExtensionErrorCallback<ExtensionError>() {
			@Override
			public void a(final ExtensionError extensionError) {
				Log.c("Mobile Services Extension", "Failed to register listener");
			}
		};

		e().a(EventType.r.a(),
									   EventSource.d.a(), MobileServicesAnalyticsRequestListener.class, errorCallback);
		e().a(EventType.l.a(),
									   EventSource.h.a(), MobileServicesRulesResponseContentListener.class, errorCallback);
		e().a(EventType.g.a(),
									   EventSource.k.a(), MobileServicesHubSharedStateListener.class, errorCallback);
		e().a("mobileservices", EventSource.d.a()
									  , MobileServicesRequestListener.class, errorCallback);
		e().a(EventType.i.a(),
									   EventSource.h.a(), MobileServicesLifecycleResponseListener.class, errorCallback);
		e().a(EventType.v.a(),
									   EventSource.c.a(), MobileServicesGenericDataOSListener.class, errorCallback);
		e().a(EventType.s.a(),
									   EventSource.d.a(), MobileServicesLifecycleRequestListener.class, errorCallback);
		persistedData = new HashMap<String, String>();

		LegacyStaticMethods.j().execute(new Runnable() {
			@Override
			public void run() {
				LegacyAcquisition.a();
			}
		});

	}

	protected static void dispatchUgid(final String generatedUgid) {
		final Event dispatchedEvent = new Event.Builder("MobileServices_Ugid", "mobileservices", EventSource.d.a())
		.a(new HashMap<String, Object>() {
			{
				put("guid", generatedUgid);
			}
		}).a();
		MobileCore.a(dispatchedEvent, null);
	}

	protected static void dispatchAcquisitionRequest(final Map<String, Object> contextData,
			final Map<String, Object> persistedData) {
		final Map<String, String> acquisitionDataCopy = new HashMap<String, String>();
		final Map<String, String> persistedDataCopy = new HashMap<String, String>();

		// Nothing is dispatched when persisted data is null or empty, even if context data is
		// present.
		if (persistedData == null || persistedData.size() == 0) {
			// don't send the event if persisted data is null or empty
			return;
		}

		// Entries with null values are dropped. Other values are stored as their toString text, so
		// 5 becomes "5".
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

		final Event dispatchedEvent = new Event.Builder("MobileServices_Acquisition_Request", "mobileservices", EventSource.d.a())
		.a(new HashMap<String, Object>() {
			{
				put("acquisitiondata", acquisitionDataCopy);
				put("persisteddata", persistedDataCopy);
			}
		}).a();
		MobileCore.a(dispatchedEvent, null);
	}

	protected static void dispatchAnalyticsTrack(final String action, final Map<String, String> contextData) {
		final EventData eventData = new EventData();
		eventData.a("action", action);
		eventData.a("contextdata", contextData);
		eventData.a("trackinternal", true);

		final Event dispatchedEvent = new Event.Builder("MobileServices_Analytics_Track", EventType.r, EventSource.d).a(eventData).a();
		MobileCore.a(dispatchedEvent, null);
	}

	void processEvents() {
		// The head entry blocks the queue: if its check fails, processing stops and later entries
		// wait, which keeps dispatch order. Shared-state updates call this again.
		while (!unprocessedEvents.isEmpty()) {
			final MobileServicesUnprocessedEvent e = unprocessedEvents.peek();

			if (!e.c()) {
				return;
			}

			final Map<String, EventData> dependentSharedState = e.b();
			final EventSource eventSource = e.a().g();
			final EventType eventType = e.a().h();

			// Configuration is applied before any branch below runs.
			final Map<String, Object> configurationSharedState = e().a(
						"com.adobe.module.configuration",
						e.a(), null
					);
			updateConfiguration(configurationSharedState);

			if ((eventType == EventType.b || eventType == EventType.r) && eventSource == EventSource.d) {
				messagesDataBuilder.a(e.a(), dependentSharedState, persistedData);
			}

			if (eventType == EventType.i && eventSource == EventSource.h) {
				messagesDataBuilder.a(e.a(), dependentSharedState, persistedData);
				LegacyAcquisition.a((Map<String, Object>)null);
			}

			if (eventType.a().equals("mobileservices") && eventSource == EventSource.d) {
				// Identity state is dereferenced with no null check. handleRequest makes identity
				// required when it queues guid events.
				final String advertisingIdentifier = dependentSharedState.get(
						"com.adobe.module.identity"
					).b("advertisingidentifier", (String)null);
				final String guid = e.a().i().b("guid", (String)null);
				LegacyAcquisition.a((Map<String, Object>)null);
				LegacyReferrerHandler.a(guid, advertisingIdentifier);
			}

			if (eventType == EventType.v && eventSource == EventSource.c) {
				LegacyAcquisition.a(e.a().e());
			}

			// Removal comes last, so an entry stays at the head until all its branches have run.
			unprocessedEvents.poll();
		}
	}

	protected void queueEvent(final Event event) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final MobileServicesUnprocessedEvent unprocessedEvent  = new MobileServicesUnprocessedEvent(e(),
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
				// This runs before queuing, so it happens at session start even while the event
				// still waits on shared states.
				if (event.i().b("sessionevent", "").equals("start")) {

					LegacyMobileConfig.a().h();

				}

				final MobileServicesUnprocessedEvent unprocessedEvent  = new MobileServicesUnprocessedEvent(
					e(), event, requiredStates, optionalStates);
				unprocessedEvents.add(unprocessedEvent);
				processEvents();
			}
		});
	}

	/**
	 * processes the lifecycle request data
	 */
	void handleLifecycleRequest(final com.adobe.marketing.mobile.Event event) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final String action = event.i().b("action", "");

				if ("start".equals(action)) {
					LegacyAcquisition.a(App.c());
				} else if ("pause".equals(action)) {
					LegacyAcquisition.b();
				}
			}
		});
	}

	void queueGenericData(final com.adobe.marketing.mobile.Event event) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Generic data waits on configuration only, not on the four states used for other
				// events.
				final List<String> requiredSharedState = new ArrayList<String>();
				requiredSharedState.add("com.adobe.module.configuration");

				final MobileServicesUnprocessedEvent unprocessedEvent  = new MobileServicesUnprocessedEvent(
					e(), event, requiredSharedState,
					null);
				unprocessedEvents.add(unprocessedEvent);
				processEvents();
			}
		});
	}

	protected void handleHubSharedState(final Event event) {
		// A missing owner reads as empty and matches no branch, but queued events are still
		// reprocessed below.
		final String stateOwner = event.i().b("stateowner", "");

		if (stateOwner.equals("com.adobe.module.configuration")) {
			final Map<String, Object> configurationInfo = e().a(
						"com.adobe.module.configuration",
						event,
						null
					);

			if (configurationInfo != null) {
				updateConfiguration(configurationInfo);
			}
		} else if (stateOwner.equals("com.adobe.module.identity")) {
			Map<String, Object> identitySharedState = e().a(
						"com.adobe.module.identity",
						event, null
					);
			MobileServicesState.a().a(identitySharedState);
		} else if (stateOwner.equals("com.adobe.module.analytics")) {
			Map<String, Object> analyticsSharedState = e().a(
						"com.adobe.module.analytics",
						event, null
					);
			MobileServicesState.a().b(analyticsSharedState);
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				// process queued events that may have been waiting for this shared state
				processEvents();
			}
		});
	}

	protected void handleRequest(final Event event) {
		// Events from dispatchUgid carry a guid and are queued. Others, such as those from
		// dispatchAcquisitionRequest, are handled at once on the calling thread.
		if (event.i().b("guid", (String)null) != null) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					final List<String> requiredSharedState = new ArrayList<String>();
					requiredSharedState.add("com.adobe.module.configuration");
					requiredSharedState.add("com.adobe.module.identity");

					final MobileServicesUnprocessedEvent unprocessedEvent  = new MobileServicesUnprocessedEvent(
						e(), event, requiredSharedState, null);
					unprocessedEvents.add(unprocessedEvent);
					processEvents();
				}
			});
		} else {
			final Map<String, String> persistedData = (Map<String, String>)event.i().d("persisteddata", null);

			final Map<String,
			Object> acquisitionData = (Map<String, Object>)event.i().d("acquisitiondata", null);

			if (persistedData != null && persistedData.size() > 0) {
				// Merges into the stored map: matching keys are overwritten and other keys are
				// kept.
				this.persistedData.putAll(persistedData);
			}

			if (acquisitionData != null && acquisitionData.size() > 0) {
				final Event dispatchedEvent = new Event.Builder("MobileServices_Acquisition_Response", EventType.a.a(), EventSource.h.a())
				.a(new HashMap<String, Object>() {
					{
						put("contextdata", acquisitionData);
					}
				}).a();
				MobileCore.a(dispatchedEvent, null);
			}
		}
	}

	protected void handleMessages(Map<String, Object> properties, Map<String, Object> trackingInfo, Map<String, Object> data)
	{
		LegacyMessages.a(properties, trackingInfo, data);
	}

	private void updateConfiguration(final Map<String, Object> configurationInfo) {

		if (configurationInfo == null) {
			return;
		}

		// A missing key becomes the text "null" through String.valueOf, which maps to UNKNOWN.
		final MobilePrivacyStatus globalPrivacy =
			MobilePrivacyStatus.fromString(
				String.valueOf(configurationInfo.get(
						"global.privacy"
					))
			);

		final String messageUrl = configurationInfo.get("mobile.messagesUrl") != null ?
								  (String)configurationInfo.get("mobile.messagesUrl").toString() : null;

		final String paramsUrl = configurationInfo.get("mobile.acquisitionAppId") != null ?
								 (String)configurationInfo.get("mobile.acquisitionAppId").toString() : null;

		// The value must be integer text: "30" gives 30, while "30.0" throws
		// NumberFormatException.
		final int timeout = (configurationInfo.get("mobile.acquisitionTimeout") != null
							 ?
							 Integer.valueOf(configurationInfo.get("mobile.acquisitionTimeout").toString()) :
							 MobileServicesConstants.b);

		final String acqServer = (configurationInfo.get("mobile.acquisitionServer") != null
								  ?
								  (String)configurationInfo.get("mobile.acquisitionServer").toString() :
								  "c00.adobe.com"
								 );

		LegacyMobileConfig.a().a(
			acqServer, messageUrl, globalPrivacy,
			paramsUrl, timeout);
	}


	// ========================================================================================
	// Override
	// ========================================================================================
	@Override
	protected String a() {
		return "Mobile Services";
	}

	@Override
	protected String c() {
		return "1.1.5";
	}

	@Override
	protected void d() {
	}
}
