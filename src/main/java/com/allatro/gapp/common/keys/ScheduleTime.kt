/*
 * Sealed root for job timing; the scheduler branches on the Now and Window cases.
 */
package com.allatro.gapp.common.keys

sealed class ScheduleTime
