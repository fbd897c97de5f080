package com.obbevel.pool.billiards2.eyu;

/**
 * A C# error reported to Crashlytics as non-fatal: the message holds the prefix and the message.
 */
public class CustomException extends Exception {
    public CustomException(String prefix, String message) {
        super(prefix + ": " + message);
    }
}
