package com.f.a.a.e.plugin.command;

/**
 * An LC command failed with a result code, a description and further information.
 */
public class CommandException extends Exception {

    private final int errorCode;
    private final String description;
    private final String info;

    public CommandException(int errorCode, String description, String info) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
        this.info = info;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    public String getInfo() {
        return info;
    }
}
