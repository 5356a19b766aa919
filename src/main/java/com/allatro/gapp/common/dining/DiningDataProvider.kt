/*
 * Holds the dining user, reservation, registration and affiliate data in memory for the
 * DataProvider interface, and lets callers subscribe to affiliate and reservation changes. Other
 * code writes values through the setters, and readers get them through the getters. The setters
 * only assign and never notify, so a writer must call the matching notify method after setting a
 * value to reach the listeners. Interface calls that this class does not back with stored data
 * return fixed defaults.
 */
package com.allatro.gapp.common.dining

import android.accounts.Account
import android.content.Intent
import android.net.Uri
import com.allatro.roomservice.providers.AffiliateData
import com.allatro.roomservice.providers.BrandPackData
import com.allatro.roomservice.providers.DataProvider
import com.allatro.roomservice.providers.RegistrationInfoData
import com.allatro.roomservice.providers.ReservationDetailsData
import com.allatro.roomservice.providers.UserInfoData

open class DiningDataProvider : DataProvider {
    /**
     * Insertion-ordered sets: listeners are told in the order they were added, and adding the same
     * listener twice keeps only one entry.
     */
    private val affiliateDataChangedListenerList: MutableSet<DataProvider.DataChangedListener> = linkedSetOf()
    private val reservationChangedListenerList: MutableSet<DataProvider.DataChangedListener> = linkedSetOf()
    /**
     * Volatile so that a value stored through a setter on one thread is seen by getters on other
     * threads; each field starts as an empty default object.
     */
    @Volatile
    private var userInfo: UserInfoData = UserInfoData()
    @Volatile
    private var reservationDetails: ReservationDetailsData = ReservationDetailsData()
    @Volatile
    private var registrationInfo: RegistrationInfoData = RegistrationInfoData()
    @Volatile
    private var affiliate: AffiliateData = AffiliateData()


    override fun getUserInfo(): UserInfoData {
        return userInfo
    }

    override fun getRegistrationInfo(): RegistrationInfoData = registrationInfo

    override fun getReservationDetails(): ReservationDetailsData = reservationDetails

    override fun getAffiliate(): AffiliateData = affiliate

    /**
     * Calls onDone on each registered affiliate listener synchronously on the calling thread, in
     * registration order.
     */
    fun notifyAffiliateChanged() {
        affiliateDataChangedListenerList.forEach {
            it.onDone()
        }
    }

    fun notifyReservationChanged() {
        reservationChangedListenerList.forEach {
            it.onDone()
        }
    }

    /**
     * Ignores restaurantId, even when it is null, and returns a new holder whose uri is Uri.EMPTY.
     */
    override fun getBrandPack(restaurantId: String?): BrandPackData {
        val uriHolder = BrandPackData()
        uriHolder.uri = Uri.EMPTY
        return uriHolder
    }

    /**
     * A null listener is dropped silently, here and in the other add and remove methods.
     */
    override fun addAffiliateDataChangedListener(dataChangedListener: DataProvider.DataChangedListener?) {
        dataChangedListener?.let {
            affiliateDataChangedListenerList.add(it)
        }
    }

    override fun removeAffiliateDataChangedListener(dataChangedListener: DataProvider.DataChangedListener?) {
        dataChangedListener?.let {
            affiliateDataChangedListenerList.remove(it)
        }
    }

    override fun addReservationChangedListener(dataChangedListener: DataProvider.DataChangedListener?) {
        dataChangedListener?.let {
            reservationChangedListenerList.add(it)
        }
    }

    override fun removeReservationChangedListener(dataChangedListener: DataProvider.DataChangedListener?) {
        dataChangedListener?.let {
            reservationChangedListenerList.remove(it)
        }
    }

    override fun requestMessageSync() {

    }

    override fun getRegistrationIntent(): Intent {
        return Intent()
    }

    override fun getAccount(): Account? {
        return null
    }

    override fun getRestaurantPickerActivityFlags(): Int {
        return 0
    }


    fun setUserInfo(userInfoData: UserInfoData) {
        this.userInfo = userInfoData
    }

    fun setReservationDetails(reservationDetailsData: ReservationDetailsData) {
        this.reservationDetails = reservationDetailsData
    }

    fun setRegistrationInfo(registrationInfoData: RegistrationInfoData) {
        this.registrationInfo = registrationInfoData
    }

    fun setAffiliate(affiliateData: AffiliateData) {
        this.affiliate = affiliateData
    }
}
