package com.allatro.gapp.repo.command.checkin.db

import io.reactivex.Flowable

/** The table of check-in tasks (Room, `check_in_tasks`). */
interface CheckInDataSource {
    fun getTasksForReservation(reservationId: String): Flowable<List<CheckInTask>>
    fun insert(task: CheckInTask)
    fun deleteAll()
}
