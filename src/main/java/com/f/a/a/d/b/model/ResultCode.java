/*
 * Maps numeric operation result codes to named outcomes and back; getCode gives the number, and
 * fromCode resolves a number to its constant.
 */
package com.f.a.a.d.b.model;

public enum ResultCode {
    OK(0),
    GENERAL_ERROR(1),
    UNKNOWN_OPERATION(2),
    WRONG_API_VERSION(3),
    INVALID_PARAMETER(4),
    ACTIVATE_INTERFACE_ERROR(10),
    DEACTIVATE_INTERFACE_ERROR(11),
    FILE_NOT_FOUND(30),
    LC_MESSAGE_QUEUE_FULL(40),
    LC_SERVICE0_QUEUE_FULL(50);

    private int code;

    private ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }


    /**
     * Codes with no constant, such as 5 or 99, resolve to GENERAL_ERROR, so fromCode never returns
     * null, and getCode followed by fromCode gives back each declared constant.
     */
    public static ResultCode fromCode(int code) {
        switch(code) {
            case 0: return OK;
            case 1: return GENERAL_ERROR;
            case 2: return UNKNOWN_OPERATION;
            case 3: return WRONG_API_VERSION;
            case 4: return INVALID_PARAMETER;
            case 10: return ACTIVATE_INTERFACE_ERROR;
            case 11: return DEACTIVATE_INTERFACE_ERROR;

            case 30: return FILE_NOT_FOUND;

            case 40: return LC_MESSAGE_QUEUE_FULL;
            case 50: return LC_SERVICE0_QUEUE_FULL;
            default:
                return GENERAL_ERROR;
        }
    }
}
