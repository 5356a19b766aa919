/*
 * Holds a BroadcastReceiver passed in at construction and declares no other members.
 */
package com.allatro.gapp.common.di.modules

import android.content.BroadcastReceiver

open class BroadcastReceiverModule(private val receiver: BroadcastReceiver)
