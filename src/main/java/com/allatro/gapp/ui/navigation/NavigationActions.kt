package com.allatro.gapp.ui.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.allatro.gapp.ui.BaseMvpActivity

/** Opens [activityClass]; [args] go to the screen as its arguments bundle. */
class ActivityNavigation(val activityClass: Class<*>, val args: Bundle? = null) : NavigationAction

typealias ActivityNavigationAction = ActivityNavigation

/** The intent that opens [ActivityNavigation.activityClass] from [context], with the arguments. */
fun ActivityNavigation.intent(context: Context): Intent = Intent(context, activityClass).apply {
    args?.let { putExtra(BaseMvpActivity.extraBundleKey, it) }
}

/** Hands [intent] to the system: another app's screen (the dialler, maps, a browser). */
class IntentNavigation(val intent: Intent) : NavigationAction

/** Navigation without arguments: back to the previous screen, or nowhere. */
enum class NoArgsNavigation : NavigationAction {
    BACK_ACTION, NONE_ACTION
}

/** Carries out [action] from [activity]. */
fun navigateFrom(activity: Activity, action: NavigationAction) {
    when (action) {
        is ActivityNavigation -> activity.startActivity(action.intent(activity))
        is IntentNavigation -> activity.startActivity(action.intent)
        NoArgsNavigation.BACK_ACTION -> activity.onBackPressed()
        is FragmentNavigationAction -> (activity as FragmentActivity).supportFragmentManager.beginTransaction()
                .replace(action.containerId, action.fragment).commit()
    }
}

/** Shows [fragment] in the screen's view [containerId]. */
class FragmentNavigationAction(val fragment: androidx.fragment.app.Fragment, val containerId: Int) : NavigationAction
