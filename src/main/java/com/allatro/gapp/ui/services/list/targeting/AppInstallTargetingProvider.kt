package com.allatro.gapp.ui.services.list.targeting

import com.allatro.commons.kcsticket.targeting.AttributeLookup

/** Answers the app install's "platform" condition; this app is installed on Android. */
class AppInstallTargetingProvider : AttributeLookup {
    override fun lookup(name: String): String? = if (name == "platform") "android" else null
}
