/*
 * Makes random version-4 UUIDs. The session id is created once when the class loads and never
 * changes after that.
 */
package com.ixnovio.adx.sdk.tracker.log;

import java.util.UUID;

/**
 * Ids for reports: a new one for every call of generateId, and one session id for the life of
 * the process.
 */
public final class ReportIdGenerator {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    public static String getSessionId() {
        return SESSION_ID;
    }
}
