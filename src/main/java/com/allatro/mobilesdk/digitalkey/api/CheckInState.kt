package com.allatro.mobilesdk.digitalkey.api

/** Progress of a mobile check-in or check-out. */
enum class CheckInState { IN_PROGRESS, IN_PROGRESS_FOR_LONG_TIME, SUCCESS, ERROR }
