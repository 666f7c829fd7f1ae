/*
 * Static wrappers that hand messages and throwables to Timber at info, debug and error level.
 * Nothing is printed until a tree is planted, as MainApplication does at start-up.
 */
package app.logging;

import timber.log.Timber;

/**
 * The app's logging facade over Timber.
 */
public class AppLogger {

    public static void log(String message) {
        Timber.i(message);
    }

    public static void d(String format, Object... args) {
        Timber.d(format, args);
    }

    public static void d(String tag, String message, Throwable t) {
        // The tag applies to this one call only.
        Timber.tag(tag).d(t, message);
    }

    public static void logError(Throwable t) {
        Timber.e(t);
    }

    public static void logException(Throwable t, String message) {
        Timber.e(t, message);
    }
}
