/*
 * Contract that checks a link string and maps it, for a given affiliate, to a NavigationAction.
 */
package com.allatro.gapp.util;

import com.allatro.gapp.ui.navigation.NavigationAction;

public interface DeepLinkHandler {
    boolean isValidDeepLink(String link);

    NavigationAction getNavigationAction(String affiliateId, String link);
}
