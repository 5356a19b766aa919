/*
 * Public error numbering. ErrorCode pairs each constant with a sparse int code and maps codes back
 * to constants, while ErrorSource lists four source categories numbered 0 to 3.
 */
package com.telmerex.sdk.api.model;

public interface ErrorCodes {

    enum ErrorCode
    {
        OK(0),
        GENERAL_ERROR(1),
        WRONG_PARAMETER(2),
        NOT_STARTED(5),
        FILE_NOT_FOUND(10),
        FILE_IN_WRONG_STATE(11),
        INTERFACE_NOT_REGISTERED(20),
        BACKEND_CONFIGURATION_ERROR(30),
        BACKEND_COMMUNICATION_ERROR(31),
        SDK_NOT_REGISTERED(40),
        LC_MESSAGE_QUEUE_FULL(50),
        PASSWORD_QUEUE_FULL(60);

        private int code;


        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Inverse of getCode for the twelve listed codes. Any other value, for example 3 or 12,
         * falls through to GENERAL_ERROR, so unknown codes are not rejected. CoreUtils uses
         * GENERAL_ERROR.getCode(), which is 1, in its Base64 error reasons.
         */
        public static ErrorCode fromCode(int code)
        {
            switch (code)
            {
                case 0 : return OK;
                case 1 : return GENERAL_ERROR;
                case 2 : return WRONG_PARAMETER;
                case 5 : return NOT_STARTED;
                case 10 : return FILE_NOT_FOUND;
                case 11 : return  FILE_IN_WRONG_STATE;
                case 20 : return INTERFACE_NOT_REGISTERED;
                case 30 : return BACKEND_CONFIGURATION_ERROR;
                case 31 : return BACKEND_COMMUNICATION_ERROR;
                case 40 : return SDK_NOT_REGISTERED;
                case 50 : return LC_MESSAGE_QUEUE_FULL;
                case 60 : return PASSWORD_QUEUE_FULL;
                default: return GENERAL_ERROR;
            }
        }
    }

    enum ErrorSource
     {
        OK(0),
        SDK_ERROR(1),
        HTTP_ERROR(2),
        BACKEND_ERROR(3);

        private int code;

        ErrorSource(int code) {
            this.code = code;
        }

    }


}
