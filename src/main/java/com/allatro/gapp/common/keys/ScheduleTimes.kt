package com.allatro.gapp.common.keys

/** Run the operation as soon as possible. */
object Now : ScheduleTime()

/** Run the operation between [start] and [end], milliseconds from now, once the device is online. */
data class Window(val start: Long, val end: Long) : ScheduleTime()

/** The scheduled operations on a key. */
enum class KeyOperation { ROTATE }
