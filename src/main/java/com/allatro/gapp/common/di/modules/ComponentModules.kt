package com.allatro.gapp.common.di.modules

import android.app.Activity
import android.app.Service
import androidx.fragment.app.Fragment

/** The activity an activity component is made for. */
open class ActivityModule(private val activity: Activity) {
    fun provide(): Activity = activity
}

/** The service a service component is made for. */
open class ServiceModule(private val service: Service)

/** The fragment a fragment component is made for. */
open class FragmentModule(private val fragment: Fragment)
