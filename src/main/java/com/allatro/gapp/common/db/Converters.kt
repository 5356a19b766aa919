/*
 * Converts a check-in persisted state to a single string and back, choosing the state by the
 * string's prefix. Scheduled states store their instant and task id after the prefix, separated by
 * "|"; any string that matches neither known prefix reads back as None.
 */
package com.allatro.gapp.common.db

import com.allatro.gapp.repo.command.checkin.CheckInStatePersister
import org.threeten.bp.Instant

class Converters {
    fun parseCheckInTask(str: String): CheckInStatePersister.PersistedState = when {
        str.startsWith(StatePrefixes.getNotStartedPrefix()) -> CheckInStatePersister.PersistedState.Idle
        str.startsWith(StatePrefixes.getStartedPrefix()) -> {
            // Destructuring needs at least three pieces and ignores any after the third, so the
            // stored form is prefix|instant|taskId.
            val (_, timestamp, text) = str.split("|")
            CheckInStatePersister.PersistedState.Scheduled(Instant.parse(timestamp), text)
        }
        else -> CheckInStatePersister.PersistedState.None
    }

    fun serializeCheckInTask(task: CheckInStatePersister.PersistedState): String = when (task) {
        CheckInStatePersister.PersistedState.Idle -> StatePrefixes.getNotStartedPrefix()
        is CheckInStatePersister.PersistedState.Scheduled ->
            "${StatePrefixes.getStartedPrefix()}|${task.instant}|${task.taskId}"
        CheckInStatePersister.PersistedState.None -> StatePrefixes.getErrorPrefix()
    }
}
