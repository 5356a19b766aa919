/*
 * Runtime exception whose message pairs the caller's text with the SDK readiness status.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba.internal

import com.telmerex.sdk.api.model.ReadyCheck as TelmerexMobileSdkStatus

class DormakabaSdkError(msg: String, sdkStatus: TelmerexMobileSdkStatus) : RuntimeException("'${msg}' SDK status: '${sdkStatus}'")
