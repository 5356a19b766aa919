package com.f.a.a.status;

import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.d.core.SdkStatusException;
import com.telmerex.sdk.api.model.ReadyCheck;
import com.telmerex.sdk.api.model.ResultCode;
import com.telmerex.sdk.core.CoreError;
import com.telmerex.sdk.core.CoreUtils;

/**
 * Turns a core status into the ReadyCheck that API listeners and SdkException carry.
 */
public final class StatusMapper {

    private StatusMapper() {
    }

    public static ReadyCheck mapResult(ResultCode resultCode, SdkStatus status) {
        return new Result(resultCode, status);
    }

    /**
     * A throwable that carries a status gives that status; any other becomes GENERAL_ERROR.
     */
    public static ReadyCheck mapThrowable(ResultCode resultCode, Throwable error) {
        SdkStatus status = error instanceof SdkStatusException
                ? ((SdkStatusException) error).getStatus()
                : CoreUtils.buildErrorWithCause(CoreError.GENERAL_ERROR, "Error", error);
        return new Result(resultCode, status);
    }

    private static final class Result implements ReadyCheck {
        private final ResultCode resultCode;
        private final SdkStatus status;

        Result(ResultCode resultCode, SdkStatus status) {
            this.resultCode = resultCode;
            this.status = status;
        }

        @Override
        public boolean isReady() {
            return resultCode == ResultCode.OK && status != null && status.isOk();
        }

        @Override
        public String toString() {
            return resultCode + " (" + status + ")";
        }
    }
}
