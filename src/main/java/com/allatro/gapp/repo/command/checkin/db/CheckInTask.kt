package com.allatro.gapp.repo.command.checkin.db

import com.allatro.gapp.repo.command.checkin.CheckInStatePersister

/** One row of `check_in_tasks`: a reservation's check-in state. */
data class CheckInTask(val reservationId: String, val state: CheckInStatePersister.PersistedState)
