// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api;

import java.io.IOException;

public class SeosResourceException extends IOException {
    public SeosResourceException(String message, Throwable cause) { super(message, cause); }
}
