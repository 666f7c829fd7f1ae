package com.adobe.marketing.mobile;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Utility for parsing and resolving launch token values.
 */
class RuleTokenParser {
    /**
     * Computes a "~" token's value from the event instead of from its data.
     */
    interface KeyFinder {
        String find(Event event);
    }

    /**
     * 12 is the length of "{%urlenc(" (9) plus ")%}" (3), the fixed characters around the key.
     */
    private static final int TOKEN_MIN_LENGTH = 12; // number of characters required in a token in order to be url encoded, aka "urlenc()"
    private final EventHub eventHub;
    private final Pattern tokenPattern;
    /**
     * Keyed by the full token including its leading "~".
     */
    private final Map<String, RuleTokenParser.KeyFinder> keyFinders;

    /**
     * Constructor
     * @param eventHub used to retrieve shared state from other extensions
     */
    public RuleTokenParser(final EventHub eventHub) {
        this.eventHub = eventHub;
        keyFinders = createKeyFinders();
        // Keys may hold only letters, digits and _ ~ . / &. The "urlenc(" prefix and ")" are each
        // optional groups.
        tokenPattern = Pattern.compile("(\\{%(urlenc\\()?([a-zA-Z0-9_~./&]*?)(\\))?%\\})");
    }

    /**
     * Strips away the delimiting characters for the passed in token
     * @param token the token to be stripped
     * @param isUrlEncoded a boolean indicating if the token should also be url encoded
     * @return a token with the delimiting characters stripped away
     */
    private String stripDelimiters(final String token, final boolean isUrlEncoded) {
        if (StringUtils.isNullOrEmpty(token)) {
            return token;
        }

        if (isUrlEncoded) {
            // "{%urlenc(a.b)%}" has 15 characters, and substring(9, 12) keeps "a.b".
            return (token.length() >= TOKEN_MIN_LENGTH) ? token.substring(9, token.length() - 3) : token; // Stripping "{%urlenc( ...  )%}"
        }

        // "{%a.b%}" has 7 characters, and substring(2, 5) keeps "a.b". Anything shorter than 4 is
        // returned unchanged.
        return (token.length() >= 4) ? token.substring(2, token.length() - 2) : token; // Stripping "{% ... %}"
    }

    /**
     * Searches the passed in string for all data tokens
     * @param initialStr the string to search for data tokens
     * @return a list of strings containing data tokens
     */
    private List<String> findTokens(final String initialStr) {
        // Never returns null; empty input gives an empty list.
        final List<String> result = new ArrayList<>();

        if (StringUtils.isNullOrEmpty(initialStr)) {
            return result;
        }

        final java.util.regex.Matcher matcher = tokenPattern.matcher(initialStr);

        // Matches are kept in order of appearance, duplicates included.
        while (matcher.find()) {
            final String match = matcher.group(0);
            if (!StringUtils.isNullOrEmpty(match)) {
                result.add(match);
            }
        }

        return result;
    }

    /**
     * Resolves a data token to acquire the data from the passed in {@link Event}
     * @param token the token to be resolved
     * @param event the  {@link Event} that contains the data to use while resolving the token
     * @return a string with the token value resolved, or null if the token could not be resolved
     */
    String resolveValue(final String token, final Event event) {
        // A null or empty token, or a null event, resolves to null.
        if (StringUtils.isNullOrEmpty(token) || event == null) {
            return null;
        }

        // some tokens are dynamically populated based on the event
        if (token.startsWith("~")) {
            // handle shared states access tokens
            final String stateTokenPrefix = "~state.";

            // The "/" must come after index 7, so the extension name is at least one character.
            // For example, "~state.com.ext/a.b".
            if (token.startsWith(stateTokenPrefix) && token.indexOf("/") > stateTokenPrefix.length()) {
                return resolveSharedState(token, event);
            }

            // Unknown "~" tokens fall through to a normal event data lookup.
            if (keyFinders.containsKey(token)) {
                return keyFinders.get(token).find(event);
            }
        }

        Variant value = EventDataFlattener.getFlattenedDataMap(event.getData()).get(token);

        // A missing key or a NullVariant gives null, but a value with no string form gives ""
        // below.
        if (value == null || value instanceof NullVariant) {
            return null;
        }

        try {
            return value.getString();
        } catch (final VariantException variantException) {
            return "";
        }
    }

    /**
     * Replaces all launch tokens in initialString with content from the {@link Event} data
     * @param initialStr is the string that will have its tokens replaced
     * @param event the {@link Event} that contains the data to use while replacing the tokens
     * @return a string that has all token replaced with the value contained within from the EventData
     */
    String replaceTokens(final String initialStr, final Event event) {
        // Null or empty input, or a null event, returns the input unchanged.
        if (StringUtils.isNullOrEmpty(initialStr) || event == null) {
            return initialStr;
        }

        String result = initialStr;
        // find all the tokens in the initial string
        final List<String> tokens = findTokens(result);

        if (tokens.isEmpty()) {
            return result;
        }

        for (final String token : tokens) {
            // The search starts at index 2, after the "{%" delimiter.
            final boolean isUrlEncoded = token.indexOf("urlenc", 2) > -1;
            // remove the delimiters and urlenc from token so that it can be parsed by resolveValue
            final String searchKey = stripDelimiters(token, isUrlEncoded);

            if (StringUtils.isNullOrEmpty(searchKey)) {
                continue;
            }

            // search the data for this token, if no data is found the token is replaced with an empty string
            String tokenValue = resolveValue(searchKey, event);

            // Unresolved and empty values both become "", so the token disappears from the output.
            if (StringUtils.isNullOrEmpty(tokenValue)) {
                tokenValue = "";
            }

            if (isUrlEncoded) {
                tokenValue = UrlUtilities.urlEncode(tokenValue);
            }

            // replace the tag
            result = result.replace(token, tokenValue);
        }

        return result;
    }

    /**
     * Resolves the shared state specified within a Launch token
     * @param token the token to resolve the shared state for
     * @param event the {@link Event} associated with this token
     * @return a {@link String} containing the value from the resolved shared state; if shared state cannot be resolved, returns a null value
     */
    private String resolveSharedState(final String token, final Event event) {
        // chop the first 7 characters (the tokenPrefix)
        final String stateToken = token.substring(7);

        if (StringUtils.isNullOrEmpty(stateToken)) {
            return null;
        }

        // find the first instance of the separator and chop around it
        final int separatorIndex = stateToken.indexOf("/");
        if (separatorIndex > -1) {
            if (stateToken.length() <= separatorIndex) {
                return null;  // there is no path for the requested value
            }

            // "com.ext/a.b" splits into extension "com.ext" and path "a.b".
            final String extensionName = stateToken.substring(0, separatorIndex);
            final String dataPath = stateToken.substring(separatorIndex + 1);

            // Shared state is requested as of this event.
            final EventData data = eventHub.getSharedEventState(extensionName, event, null);
            final Map<String, Variant> flatMap = EventDataFlattener.getFlattenedDataMap(data);

            // A missing path returns null. Unlike resolveValue, a value with no string form also
            // returns null here.
            if (flatMap != null && !flatMap.isEmpty() && flatMap.containsKey(dataPath)) {
                final Variant value = flatMap.get(dataPath);

                try {
                    return value.getString();
                } catch (final VariantException variantException) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Creates common Launch rules tokens converters
     * @return a map containing token and their converted string
     */
    private Map<String, RuleTokenParser.KeyFinder> createKeyFinders() {
        final Map<String, RuleTokenParser.KeyFinder> result = new HashMap<>();
        // Captured once when the map is built. Timestamp finders return null and ~sdkver returns
        // "unknown" when it is absent.
        final PlatformServices platformServices = eventHub.getPlatformServices();

        result.put("~type", new RuleTokenParser.KeyFinder() { @Override public String find(final Event event) { return event.getEventType().getName(); } });
        result.put("~source", new RuleTokenParser.KeyFinder() { @Override public String find(final Event event) { return event.getEventSource().getName(); } });
        // These use the time of resolution, not of the event.
        result.put("~timestampu", new RuleTokenParser.KeyFinder() { @Override public String find(final Event event) { return String.valueOf(TimeUtil.getUnixTimestamp()); } });
        result.put("~timestampz", new RuleTokenParser.KeyFinder() { @Override public String find(final Event event) { return (platformServices != null ? TimeUtil.getIso8601Timestamp() : null); } });
        result.put("~timestampp", new RuleTokenParser.KeyFinder() { @Override public String find(final Event event) { return (platformServices != null ? TimeUtil.getIso8601TimestampWithZone() : null); } });
        result.put("~sdkver", new RuleTokenParser.KeyFinder() { @Override public String find(final Event event) { return (platformServices != null ? platformServices.getSystemInfoService().getSdkVersion() : "unknown"); } });
        // Yields 0 to 99999999 inclusive, with a new SecureRandom on each call.
        result.put("~cachebust", new RuleTokenParser.KeyFinder() { @Override public String find(final Event event) { return String.valueOf(new SecureRandom().nextInt(100000000)); } });
        result.put("~all_json", new RuleTokenParser.KeyFinder() {
            @Override
            public String find(final Event event) {
                if (event == null || event.getData() == null) {
                    return "";
                }

                JsonUtilityService.JSONObject jsonResult = null;

                // Re-read on each call. Any failure while building the JSON yields "".
                final PlatformServices services = eventHub.getPlatformServices();
                if (services != null) {
                    final JsonUtilityService jsonUtilityService = services.getJsonUtilityService();
                    if (jsonUtilityService != null) {
                        try {
                            final Map<String, Variant> varMap = EventDataFlattener.getFlattenedDataMap(event.getData());
                            jsonResult = Variant.fromVariantMap(varMap).getTypedObject(new JsonObjectVariantSerializer(jsonUtilityService));
                        } catch (Exception e) {}
                    }
                }

                return (jsonResult == null ? "" : jsonResult.toString());
            }
        });
        result.put("~all_url", new RuleTokenParser.KeyFinder() {
            @Override
            public String find(final Event event) {
                if (event != null && event.getData() != null) {
                    // Missing event or data yields "" rather than null.
                    return UrlUtilities.serializeToQueryString(EventDataFlattener.getFlattenedDataMap(event.getData()));
                }
                return "";
            }
        });
        return result;
    }
}
