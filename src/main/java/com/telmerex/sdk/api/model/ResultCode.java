/*
 * Result codes grouped by numeric range: 0 and 1 are general, 10 and 11 registration, 31 to 35
 * file operations, 50 and 51 RF interfaces, and 70 and 71 sending.
 */
package com.telmerex.sdk.api.model;

public enum ResultCode
{
    OK(0),
    GENERAL_ERROR(1),
    REGISTRATION_FAILED(10),
    UNREGISTER_FAILED(11),
    REQUEST_ADD_FILE_FAILED(31),
    REQUEST_REMOVE_FILE_FAILED(32),
    SYNCHRONIZE_FAILED(33),
    ACTIVATE_FILE_FAILED(34),
    DEACTIVATE_FILE_FAILED(35),
    ACTIVATE_RF_INTERFACE_FAILED(50),
    DEACTIVATE_RF_INTERFACE_FAILED(51),
    LC_MESSAGE_SEND_FAILED(70),
    PASSWORD_SEND_FAILED(71);

    private int code;

    ResultCode(int code) {
        this.code = code;
    }


}
