package com.allatro.gapp.common.keys.activation

import androidx.work.ExistingWorkPolicy
import io.reactivex.Observable

/** Runs [KeyActivationWorker] per reservation on WorkManager and tells how the last run went. */
interface WorkManagerWrapper {
    enum class TaskState { NOT_STARTED, IN_PROGRESS, ERROR }

    fun updateTaskState(reservationId: String, state: TaskState)
    fun observeTaskStatus(reservationId: String): Observable<TaskState>
    fun startWork(reservationId: String, existingWorkPolicy: ExistingWorkPolicy)
}
