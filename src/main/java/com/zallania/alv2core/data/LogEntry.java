package com.zallania.alv2core.data;

import java.util.Date;

/**
 * One line of the service's communication log.
 */
public class LogEntry {

    private final Date date;
    private final String message;

    public LogEntry(Date date, String message) {
        this.date = date;
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
