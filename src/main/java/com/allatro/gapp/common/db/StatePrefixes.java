package com.allatro.gapp.common.db;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = "\0\n\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003" +
        "\"\u000e\u0010\0\u001a\u00020\u0001X\u0082D\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a" +
        "\u00020\u0001X\u0082D\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0082D" +
        "\u00a2\u0006\u0002\n\0\u00a8\u0006\u0004", d2 = {"PREFIX_ERROR", "",
        "PREFIX_NOT_STARTED", "PREFIX_STARTED", "guest-app_release"})
public final class StatePrefixes {

    private final static String notStartedPrefix;
    public static final String getNotStartedPrefix(){
        return notStartedPrefix;
    }

    private final static String startedPrefix;
    public static final String getStartedPrefix(){
        return startedPrefix;
    }

    private final static String errorPrefix;
    public static final String getErrorPrefix(){
        return errorPrefix;
    }

    static {
        notStartedPrefix = "not_started";
        startedPrefix = "started";
        errorPrefix = "error";
    }
}
