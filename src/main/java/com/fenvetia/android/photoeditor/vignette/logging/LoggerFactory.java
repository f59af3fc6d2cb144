/*
 * Hands out loggers that either write to the Android log, using the component name as the tag, or
 * silently drop every call. The one-argument getLogger asks for the console type. The static
 * consoleEnabled flag is read only when a logger is created, so each logger keeps the kind it was
 * given. The methods that take params run String.format on the message first, while info writes
 * the message unchanged.
 */
package com.fenvetia.android.photoeditor.vignette.logging;

import android.util.Log;

public class LoggerFactory {
    /**
     * Changing this later does not affect loggers already handed out, because getLogger is the
     * only place that reads it.
     */
    public static boolean consoleEnabled = true;

    public enum LoggerType {
        ConsoleLoggerType
    }

    public static Logger getLogger(String componentName) {
        return getLogger(componentName, LoggerType.ConsoleLoggerType);
    }

    public static Logger getLogger(String componentName, LoggerType type) {
        // A null type or a disabled console both yield a NullLogger, since console is the only
        // enum value.
        if (!consoleEnabled || type != LoggerType.ConsoleLoggerType) {
            return new NullLogger(componentName);
        }
        return new ConsoleLogger(componentName);
    }

    public interface Logger {
        void info(String message);
        void verbose(String message, Object... params);
        void debug(String message, Object... params);
        void infoFormatted(String format, Object... params);
    }

    abstract static class BaseLogger implements Logger {
        String tag;
        public BaseLogger(String name) {
            this.tag = name;
        }
    }

    static class ConsoleLogger extends BaseLogger {
        public ConsoleLogger(String name) {
            super(name);
        }

        @Override
        public void info(String message) {
            Log.i(tag, message);
        }

        @Override
        public void verbose(String message, Object... params) {
            // The message is used as a format string, so a lone percent sign makes String.format
            // throw; write it as "%%". Plain info() skips formatting.
            Log.v(tag, String.format(message, params));
        }

        @Override
        public void debug(String message, Object... params) {
          Log.d(tag, String.format(message, params));
        }

        @Override
        public void infoFormatted(String format, Object... params) {
            Log.i(tag, String.format(format, params));
        }

    }

    /**
     * Every method is empty, so a call costs only building its arguments, including the params
     * array.
     */
    static class NullLogger extends BaseLogger {
        public NullLogger(String name) {
            super(name);
        }

        @Override
        public void info(String message) {

        }

        @Override
        public void verbose(String message, Object... params) {

        }

        @Override
        public void debug(String message, Object... params) {
        }

        @Override
        public void infoFormatted(String format, Object... params) {

        }
    }
}
