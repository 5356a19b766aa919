package com.quanenix.mobile.sdk.core.types.file;

import com.telmerex.sdk.core.CoreBaseException;
import com.telmerex.sdk.core.CoreError;
import com.telmerex.sdk.core.CoreUtils;
import com.f.a.a.d.core.SdkStatus;

/**
 * A file record could not be converted from or to its backend form.
 */
public class PluginParseException extends CoreBaseException {

    public PluginParseException(String message, Throwable cause) {
        super(CoreUtils.buildErrorWithCause(CoreError.FILE_CONVERSION_ERROR, message, cause), cause);
    }
}
