/*
 * Declares operations to clear, load and snapshot string key-value settings.
 */
package org.velverex;

import java.util.Map;

public interface SettingsStore {
    void clear();
    void load(Map<String, String> settings);
    Map<String, String> snapshot();
}
