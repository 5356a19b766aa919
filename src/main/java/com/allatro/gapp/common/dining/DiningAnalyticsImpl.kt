package com.allatro.gapp.common.dining

import android.app.Activity
import com.allatro.gapp.analytics.AnalyticsUtils
import com.allatro.roomservice.analytics.AbstractLogger
import retrofit.RetrofitError

/**
 * The room service's logger in the app: its screens and tagged events go to Google Analytics (an event
 * without a label is labelled with [appName]), its messages to the log and Crashlytics, its failures to
 * [AnalyticsUtils.error].
 */
class DiningAnalyticsImpl(private val utils: AnalyticsUtils, private val appName: String) : AbstractLogger() {

    private fun event(category: String?, action: String?, label: String? = null, value: Long? = null) =
        utils.event(category.orEmpty(), action.orEmpty(), label ?: appName, value)

    private fun log(vararg parts: Any?) = utils.log(parts.filterNotNull().joinToString(" "))

    private fun error(tag: String?, message: String?, throwable: Throwable?, report: Boolean) =
        utils.error(tag, throwable ?: Exception(message), message, report)

    // Hits are sent by the tracker itself.
    override fun flush() = Unit

    override fun attachActivity(activity: Activity) = utils.screen(activity.javaClass.simpleName)

    override fun info(s: String?) = log(s)

    override fun infoCode(code: String?, value: Int) = log(code, value)

    override fun trackEvent(label: String?, count: Int, value: Float, type: String?) = event(label, type, null, count.toLong())

    override fun infoTagged(tag: String?, message: String?) = event(tag, message)

    override fun infoTaggedPair(tag: String?, label: String?, msg: String?) = event(tag, label, msg)

    override fun infoDetailed(tag: String?, msg: String?, label: String?, type: String?) = event(tag, msg, label)

    override fun infoLocated(tag: String?, msg: String?, city: String?, street: String?, lat: Float, lon: Float) =
        event(tag, msg, listOfNotNull(street, city).joinToString(", "))

    override fun infoSized(cls: String?, msg: String?, lbl: String?, value: String?, price: Float, quantity: Int) =
        event(cls, msg, lbl, quantity.toLong())

    override fun infoMetric(tag: String?, label: String?, id: String?, amount: Float, count: Int) =
        event(tag, id, label, count.toLong())

    override fun warnTagged(tag: String?, msg: String?) = log(tag, msg)

    override fun warnTaggedPair(tag: String?, key: String?, msg: String?) = log(tag, key, msg)

    override fun warnMetric(tag: String?, msg: String?, id: String?, amount: Float, count: Int) = log(tag, msg, id, amount, count)

    override fun warnException(msg: String?, t: Throwable?, logit: Boolean) = error(null, msg, t, logit)

    override fun warn(msg: String?) = log(msg)

    override fun errorTagged(tag: String?, msg: String?) = log(tag, msg)

    override fun errorTaggedPair(cls: String?, token: String?, errMsg: String?) = log(cls, token, errMsg)

    override fun error(errCode: String?) = log(errCode)

    override fun logTaggedException(rootTag: String?, msg: String?, exception: Throwable?) = error(rootTag, msg, exception, true)

    override fun logException(msg: String?, t: Throwable?) = error(null, msg, t, true)

    override fun logExceptionFlagged(msg: String?, t: Throwable?, logit: Boolean) = error(null, msg, t, logit)

    override fun logWithFlag(msg: String?, logIt: Boolean) = log(msg)

    override fun debug(debugMsg: String?) = log(debugMsg)

    override fun debugTagged(tag: String?, msg: String?) = log(tag, msg)

    override fun debugTaggedPair(tag: String?, lbl: String?, msg: String?) = log(tag, lbl, msg)

    override fun verbose(verboseMsg: String?) = log(verboseMsg)

    override fun verboseTagged(tag: String?, msg: String?) = log(tag, msg)

    override fun trace(function: String?, msg: String?) = log(function, msg)

    override fun event(StringTagComponent: String?, msg: String?) = event(StringTagComponent, msg, null)

    override fun logRetrofitFailure(msg: String?, error: RetrofitError?, reportThis: Boolean) = error(null, msg, error, reportThis)
}
