/*
 * Core error numbering, sparse like ErrorCodes.ErrorCode but with different values: NOT_STARTED is
 * 3 here and 5 there.
 */
package com.telmerex.sdk.core;

public enum CoreError {
    OK(0),
    GENERAL_ERROR(1),
    WRONG_PARAMETER(2),
    NOT_STARTED(3),
    WRONG_FILE_STATE(20),
    FILE_NOT_FOUND(21),
    FILE_INVALID(22),
    FILE_CONVERSION_ERROR(23),
    SDK_NOT_REGISTERED(30),
    INTERFACE_NOT_REGISTERED(31),
    INVALID_STORAGE_DATA(60);

    private int code;

    CoreError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }


    /**
     * Inverse of getCode for the eleven listed codes; any other value falls to GENERAL_ERROR. For
     * example, fromCode(5) gives GENERAL_ERROR here, even though 5 means NOT_STARTED in
     * ErrorCodes.
     */
    public static CoreError fromCode(int code)
    {
        switch (code)
        {
            case 0 : return OK;
            case 1 : return GENERAL_ERROR;
            case 2 : return WRONG_PARAMETER;
            case 3: return NOT_STARTED;
            case 20 : return WRONG_FILE_STATE;
            case 21 : return FILE_NOT_FOUND;
            case 22 : return FILE_INVALID;
            case 23 : return FILE_CONVERSION_ERROR;
            case 30 : return SDK_NOT_REGISTERED;
            case 31 : return INTERFACE_NOT_REGISTERED;
            case 60 : return INVALID_STORAGE_DATA;
            default: return GENERAL_ERROR;
        }
    }
}
