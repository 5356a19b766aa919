/*
 * Holds shared constant string lists for support emails and app identifiers, plus a shared empty
 * list.
 */
package com.allatro.gapp.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Support contacts.
 */
public final class SupportContacts {

    /**
     * Arrays.asList gives a fixed-size list, so calling add or remove on it throws.
     */
    public static final List<String> SUPPORT_EMAILS = Arrays.asList(
            "support@contact.example",
            "mobile@contact.example"
    );

    public static final List<String> APP_UUIDS = Arrays.asList(
            "<APP_UUID_1>",
            "<APP_UUID_2>"
    );

    public static final List<String> EMPTY_STRINGS = Collections.emptyList();

}
