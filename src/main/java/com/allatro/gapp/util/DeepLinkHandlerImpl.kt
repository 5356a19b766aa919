/*
 * Maps link strings to navigation actions for events, compendium, service requests and dining.
 * getLinkType parses the link to sort it into a type, and isValidDeepLink only checks that type.
 * getNavigationAction parses the link again to build an ActivityNavigation with a bundle for the
 * chosen screen. Anything it does not recognise becomes NoArgsNavigation.NONE_ACTION.
 */
package com.allatro.gapp.util

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.allatro.commons.links.LinkIntents
import com.allatro.gapp.ui.compendium.CompendiumActivity
import com.allatro.gapp.ui.compendium.EventsActivity
import com.allatro.gapp.ui.dining.DiningLoadingActivity
import com.allatro.gapp.ui.home.HomeStartModel
import com.allatro.gapp.ui.home.HomeTab
import com.allatro.gapp.ui.home.MainActivity
import com.allatro.gapp.ui.navigation.ActivityNavigation
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.navigation.NoArgsNavigation
import com.allatro.gapp.ui.services.ServiceLoadingActivity
import com.allatro.roomservice.ui.RestaurantsPickerActivity

/**
 * Picks a destination from the first path segment of a link whose host passes
 * LinkIntents.isAllatroLink.
 */
class DeepLinkHandlerImpl: DeepLinkHandler {

    /**
     * True exactly when getNavigationAction would return something other than NONE_ACTION, since
     * both use getLinkType and only NONE reaches the else branch.
     */
    override fun isValidDeepLink(link: String?): Boolean =  getLinkType(link) != LinkType.NONE

    override fun getNavigationAction(affiliateId: String, link: String?): NavigationAction {
        val type = getLinkType(link)
        when (type) {
            LinkType.EVENT -> {
                // Only the affiliate id is passed; nothing from the link beyond the "events" match
                // is forwarded.
                val bundle = Bundle().apply {
                    putString("affiliate_id_key", affiliateId)
                }
                return ActivityNavigation(EventsActivity::class.java, bundle)
            }
            LinkType.COMPENDIUM -> {
                val bundle = Bundle().apply {
                    // Unlike the dining branch, this passes the parsed Uri rather than the raw
                    // string, along with the affiliate id.
                    putParcelable("uri_key", Uri.parse(link))
                    putString("affiliate_id_key", affiliateId)
                }

                return ActivityNavigation(CompendiumActivity::class.java, bundle)
            }

            LinkType.SERVICE_REQUEST -> {
                val uri = Uri.parse(link)
                val pathsSize = uri.pathSegments.size

                // With more than one segment, only the last one is used:
                // "/service_request/room_service" opens the restaurant picker, and
                // "/service_request/abc" passes "abc" as the service name. With
                // "service_request" alone, the home screen opens on the services tab.
                if (pathsSize > 1) {
                    // Because only the last segment is checked, "/service_request/x/room_service"
                    // also opens the restaurant picker.
                    val path = uri.pathSegments.last()
                    if (path == ROOM_SERVICE) {
                        return ActivityNavigation(RestaurantsPickerActivity::class.java)
                    } else {
                        val bundle = Bundle().apply {
                            putString(ServiceLoadingActivity.ARG_SERVICE_NAME, path)
                        }
                        return ActivityNavigation(ServiceLoadingActivity::class.java, bundle)
                    }
                } else {
                    val bundle = Bundle().apply {
                        putParcelable("start_model",
                                HomeStartModel(HomeTab.SERVICES.name))
                    }
                    return ActivityNavigation(MainActivity::class.java, bundle)
                }
            }

            LinkType.DINING -> {
                val bundle = Bundle().apply {
                    // The full link string goes through unparsed, including any segments after
                    // "dining".
                    putString(DiningLoadingActivity.ARG_DEEP_LINK, link)
                }
                return ActivityNavigation(DiningLoadingActivity::class.java, bundle)
            }

            else -> {
                return NoArgsNavigation.NONE_ACTION
            }
        }
    }

    private fun getLinkType(link: String?): LinkType {
        // Null and empty links are rejected before Uri.parse is reached.
        if (TextUtils.isEmpty(link)) {
            return LinkType.NONE
        }
        val uri = Uri.parse(link)
        val host = uri.host
        if (!LinkIntents.isAllatroLink(host)) {
            return LinkType.NONE
        }

        // Matching is exact and case-sensitive on the first segment: "/dining/menu" gives DINING,
        // while "/Dining" or a link with no path gives NONE.
        val path = uri.pathSegments.firstOrNull()

        return when (path) {
            "events" -> LinkType.EVENT
            "compendium" -> LinkType.COMPENDIUM
            "service_request" -> LinkType.SERVICE_REQUEST
            "dining" -> LinkType.DINING
            else -> LinkType.NONE
        }
    }

    /**
     * NONE covers every link the handler does not recognise, and isValidDeepLink tests against it.
     */
    private enum class LinkType {
        EVENT, COMPENDIUM, DINING, SERVICE_REQUEST, NONE
    }

    companion object {
        /**
         * Compared with the last path segment of service_request links.
         */
        private const val ROOM_SERVICE = "room_service"
    }
}
