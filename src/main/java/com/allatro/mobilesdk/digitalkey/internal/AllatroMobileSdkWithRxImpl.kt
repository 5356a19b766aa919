/*
 * Builds digital keys for reservations, keeps the app install record and its push token in step
 * with the server, and runs mobile check-in and check-out, all exposed as RxJava streams. Key
 * creation loads the reservation, picks the key creator registered for its lock type and wraps the
 * result so that scanning is logged. Check-in and check-out follow persisted task state: the
 * listening stream reacts to each stored state, a NotStarted state fires the start request, and
 * that request's outcome is written back to the persister rather than emitted directly. Every
 * overridden entry point except destroy throws once the Completable returned by destroy has been
 * subscribed.
 */
package com.allatro.mobilesdk.digitalkey.internal

import android.annotation.SuppressLint
import android.content.Context
import com.allatro.api.v1.TaskDetails
import com.allatro.api.v1.TaskState
import com.allatro.lock.mapping.withLockType
import com.allatro.android.logger.Logger
import com.allatro.android.logger.withReservationId
import com.allatro.android.logger.withTag
import com.allatro.mobilesdk.digitalkey.ApiEnvironment
import com.allatro.mobilesdk.digitalkey.KeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.UnlockResult
import com.allatro.mobilesdk.digitalkey.api.CheckInState
import com.allatro.mobilesdk.digitalkey.internal.api.clients.DksClient
import com.allatro.mobilesdk.digitalkey.internal.api.clients.FolioDownloader
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClient
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsTicketClient
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroReservation
import com.allatro.mobilesdk.digitalkey.internal.model.NoAppInstall
import com.allatro.mobilesdk.digitalkey.internal.model.SdkInternalAppInstall
import com.allatro.mobilesdk.digitalkey.internal.persistence.AppInstallPersister
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManager
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore
import com.allatro.mobilesdk.digitalkey.internal.persistence.MobileCheckInCheckOutStatePersister
import com.allatro.mobilesdk.digitalkey.internal.persistence.OperationType
import com.allatro.mobilesdk.digitalkey.internal.persistence.PersistedState
import com.allatro.mobilesdk.digitalkey.internal.persistence.ReservationManager
import com.allatro.mobilesdk.digitalkey.rx.DigitalKeyWithRx
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Each KeyCreatorFactory builds its creator once, here at construction, using the shared context,
 * keystore and environment.
 */
internal class AllatroMobileSdkWithRxImpl(
    private val context: Context,
    private val kcsBaseClient: KcsBaseClient,
    private val dksClient: DksClient,
    private val kcsTicketClient: KcsTicketClient,
    private val reservationsManager: ReservationManager,
    private val keyManager: KeyManager,
    private val keystore: Keystore,
    private val appInstallPersister: AppInstallPersister,
    private val mobileCheckInCheckOutStatePersister: MobileCheckInCheckOutStatePersister,
    private val folioDownloader: FolioDownloader,
    private val environment: ApiEnvironment,
    keyCreatorFabrics: List<KeyCreatorFactory>,
    private val logger: Logger
) : AllatroMobileSdkWithRx {

    /**
     * Guards only reservationIdKeySingleMap; isDestroyed is read and written outside it.
     */
    private val lock = Any()
    /**
     * Becomes true when the Completable from destroy is subscribed, not when destroy is called, so
     * calls made between the two still pass the check.
     */
    private var isDestroyed: Boolean = false

    /**
     * Holds one creation Single per reservation id, so repeated getDigitalKey calls for the same
     * id get the same instance.
     */
    private val reservationIdKeySingleMap = mutableMapOf<String, Single<DigitalKeyWithRx>>()
    /**
     * Keyed by each factory's reported lock type; if two factories report the same type, associate
     * keeps the later one. Each creator gets a logger tagged with its lock type.
     */
    private val keyCreators = keyCreatorFabrics.associate {
        val keyCreatorLogger: Logger = logger.withLockType(it.getLockType())
        it.getLockType() to it.buildKeyCreator(context, keystore, keyCreatorLogger, environment)
    }

    private fun assertSdkIsNotDestroyed() {
        if (isDestroyed) {
            throw IllegalStateException("SDK has been destroyed. Please, recreate SDK from scratch.")
        }
    }

    /**
     * The destroyed check and the start log run at call time, while the key is created only when
     * the returned Single is subscribed. getOrPut under the lock makes concurrent callers for one
     * id end up with the same Single.
     */
    override fun getDigitalKey(reservationId: String): Single<DigitalKeyWithRx> {
        assertSdkIsNotDestroyed()
        logger.withReservationId(reservationId).info("Start digital key creation")
        return synchronized(lock) {
            reservationIdKeySingleMap.getOrPut(reservationId) {
                createDigitalKeySingle(reservationId)
            }
        }
    }

    /**
     * Looks up the reservation, dispatches to the creator for its lock type and wraps the key in
     * DigitalKeyLoggingWrapper. toObservable, share and singleOrError let overlapping subscribers
     * share one upstream run instead of each starting its own key creation.
     */
    private fun createDigitalKeySingle(reservationId: String): Single<DigitalKeyWithRx> {
        return reservationsManager.getReservation(reservationId)
            .flatMap(Function { reservation: AllatroReservation ->
                val digitalKeyCreationAppInstall = appInstallPersister.getAppInstall() as AllatroAppInstall
                val keyType = reservation.lockType

                val typeLogger = logger.withReservationId(reservationId).withLockType(keyType).withTag("DigitalKeyCreation")
                typeLogger.info("Start digital key creation for reservation '$reservationId' (key type '$keyType')")

                // A missing creator is logged and flushed here because the error handlers below
                // hang off the creator's Single, which is never built on this path; the thrown
                // error becomes the outer Single's onError.
                val digitalKeyCreator = keyCreators[keyType]
                if (digitalKeyCreator == null) {
                    val unsupportedTypeError: Throwable = NotSupportedKeyType(keyType)
                    typeLogger.error("Error during digital key creation", unsupportedTypeError)
                    typeLogger.flush()
                    throw unsupportedTypeError
                }

                // A new KeyCreatorApiClientImpl is built for each creation run.
                digitalKeyCreator.createKey(
                    reservation,
                    KeyCreatorApiClientImpl(kcsBaseClient, dksClient),
                    digitalKeyCreationAppInstall,
                    keyManager,
                    typeLogger
                ).map(Function<DigitalKeyWithRx, DigitalKeyWithRx> { digitalKey ->
                    DigitalKeyLoggingWrapper(digitalKey, keyType, reservationId, typeLogger)
                }).doOnSuccess(Consumer { _: DigitalKeyWithRx ->
                    typeLogger.info("Digital key creation success")
                    // Flushed on both outcomes, so the creation logs are written out before the
                    // result moves downstream.
                    typeLogger.flush()
                }).doOnError(Consumer { throwable: Throwable ->
                    typeLogger.error("Error during digital key creation", throwable)
                    typeLogger.flush()
                })
            })
            .toObservable()
            .share()
            .singleOrError()
    }

    override fun removeDigitalKey(reservationId: String): Completable {
        assertSdkIsNotDestroyed()

        // As in the delegations below, only the destroyed check runs now; the work happens in the
        // stream KeyManager returns.
        return keyManager.removeKey(reservationId)
    }

    override fun hasDigitalKey(reservationId: String): Observable<Boolean> {
        assertSdkIsNotDestroyed()

        return keyManager.hasKey(reservationId)
    }

    override fun synchronizeKeyStatus(reservationId: String): Completable {
        assertSdkIsNotDestroyed()

        return keyManager.updateKeyStatus(reservationId)
    }

    override fun getAppInstall(): Single<String> {
        assertSdkIsNotDestroyed()

        // The persister is read on subscription. The cast fails with ClassCastException, delivered
        // as onError, whenever the stored install is not an AllatroAppInstall.
        val single = Single.fromCallable(Callable {
            appInstallPersister.getAppInstall()
        }).map(Function { appInstall: SdkInternalAppInstall ->
            appInstall as AllatroAppInstall
        }).map(Function { appInstall: AllatroAppInstall ->
            appInstall.appInstallId
        })

        return single
    }

    override fun updateFcmToken(fcmToken: String): Completable {
        assertSdkIsNotDestroyed()

        // Sends the token with the current install and persists the install the server returns;
        // the local record changes only after the server call succeeds, so a failed call leaves
        // the previous record in place.
        val completable = Single.fromCallable(Callable {
            appInstallPersister.getAppInstall()
        }).map(Function { appInstall: SdkInternalAppInstall ->
            appInstall as AllatroAppInstall
        }).flatMap(Function { appInstall: AllatroAppInstall ->
            kcsBaseClient.updateAppInstall(appInstall, fcmToken)
        })
            .doOnSuccess(Consumer { appInstall: AllatroAppInstall ->
            logger.info("AppInstall updated: '$appInstall'")
        })
            .doOnSuccess(Consumer { newAppInstall: AllatroAppInstall ->
            appInstallPersister.setAppInstall(newAppInstall)
        })
            .ignoreElement()

        return completable
    }

    /**
     * The destroyed check and the debug log run at call time; persisted state is observed only
     * once the returned Observable is subscribed.
     */
    override fun requestMobileCheckIn(reservationId: String): Observable<CheckInState> {
        assertSdkIsNotDestroyed()

        val checkInOutLogger: Logger = logger.withReservationId(reservationId).withTag("CheckInOut")
        checkInOutLogger.debug("Starting mobile check-in")

        // Check-in always uses the io scheduler for subscription, for the polling delay and for
        // the clock that stamps start and elapsed times.
        return listenForCheckInCheckOutOperationState(reservationId, OperationType.CHECK_IN, checkInOutLogger, Schedulers.io())
    }

    override fun requestMobileCheckOut(reservationId: String): Observable<CheckInState> {
        val scheduler = Schedulers.io()
        return requestMobileCheckOut(reservationId, scheduler)
    }

    /**
     * Lets a caller supply the scheduler that check-out uses for subscription, polling delays and
     * the clock behind start and elapsed times.
     */
    internal fun requestMobileCheckOut(reservationId: String, scheduler: Scheduler): Observable<CheckInState> {
        assertSdkIsNotDestroyed()

        val checkInOutLogger: Logger = logger.withReservationId(reservationId).withTag("CheckInOut")
        val type = OperationType.CHECK_OUT
        checkInOutLogger.debug("Starting mobile check-out")

        return listenForCheckInCheckOutOperationState(reservationId, type, checkInOutLogger, scheduler)
    }

    /**
     * Each persisted state goes through switchMap, so a newly stored state disposes the inner
     * stream built for the previous one, for example stopping a running poll. takeUntil emits the
     * first value that is not IN_PROGRESS and then completes; IN_PROGRESS_FOR_LONG_TIME counts as
     * such a value too.
     */
    private fun listenForCheckInCheckOutOperationState(
        reservationIdParam: String,
        operationType: OperationType,
        logger: Logger,
        scheduler: Scheduler
    ): Observable<CheckInState> {
        return mobileCheckInCheckOutStatePersister.observeTaskState(reservationIdParam, operationType)
            .subscribeOn(scheduler)
            .switchMap(Function { persistedState: PersistedState ->
                handleTaskStateChange(persistedState, reservationIdParam, operationType, scheduler, logger)
            })
            .takeUntil(Predicate { checkInState: CheckInState ->
                checkInState != CheckInState.IN_PROGRESS
            })
            .doOnComplete(Action { logger.flush() })
            .doFinally(Action {
                // doFinally runs on completion, error and disposal alike; the log treats a false
                // result from removeTaskState as an interrupted operation.
                val removed = mobileCheckInCheckOutStatePersister.removeTaskState(reservationIdParam, operationType)
                if (removed) {
                    logger.info("Check-in/out operation is finished, cleared persister for reservation $reservationIdParam")
                } else {
                    logger.info("Check-in/out operation is interrupted")
                }
            })
    }

    /**
     * The request's Disposable is dropped, so disposing the listening stream does not cancel it.
     * Its outcome is never emitted; it is saved either as InProgress, stamped with the scheduler
     * clock in seconds and the server task id, or as Failed.
     */
    @SuppressLint("CheckResult")
    private fun startMobileCheckIn(reservationId: String, logger: Logger, scheduler: Scheduler) {
        kcsBaseClient.startMobileCheckIn(reservationId)
            .subscribeOn(scheduler)
            .subscribe(Consumer<TaskDetails> { task: TaskDetails ->
                logger.info("Mobile check-in initial request was successful")
                mobileCheckInCheckOutStatePersister.saveTaskState(
                    reservationId,
                    PersistedState.InProgress(scheduler.now(TimeUnit.SECONDS), task.data.id),
                    OperationType.CHECK_IN
                )
            }, Consumer<Throwable> { throwable: Throwable ->
                logger.error("Mobile check-in initial request has failed", throwable)
                mobileCheckInCheckOutStatePersister.saveTaskState(reservationId, PersistedState.Failed, OperationType.CHECK_IN)
            })
    }

    /**
     * Same flow as startMobileCheckIn, but calls the check-out endpoint and saves under
     * OperationType.CHECK_OUT.
     */
    @SuppressLint("CheckResult")
    private fun startMobileCheckOut(reservationId: String, logger: Logger, scheduler: Scheduler) {
        kcsBaseClient.startMobileCheckOut(reservationId)
            .subscribeOn(scheduler)
            .subscribe(Consumer<TaskDetails> { task: TaskDetails ->
                logger.info("Mobile check-out initial request was successful")
                mobileCheckInCheckOutStatePersister.saveTaskState(
                    reservationId,
                    PersistedState.InProgress(scheduler.now(TimeUnit.SECONDS), task.data.id),
                    OperationType.CHECK_OUT
                )
            }, Consumer<Throwable> { throwable: Throwable ->
                logger.error("Mobile check-out initial request has failed", throwable)
                mobileCheckInCheckOutStatePersister.saveTaskState(reservationId, PersistedState.Failed, OperationType.CHECK_OUT)
            })
    }

    /**
     * Maps one persisted state to the check-in states it yields: NotStarted, Failed and Completed
     * each give a single value, while InProgress polls the task on the server.
     */
    private fun handleTaskStateChange(
        state: PersistedState,
        reservationIdParam: String,
        operationType: OperationType,
        scheduler: Scheduler,
        logger: Logger
    ): ObservableSource<CheckInState> {
        logger.debug("Got new persisted check-in/out operation state: $state")

        return when (state) {
            is PersistedState.NotStarted -> {
                // Fires the start request without waiting for it and emits IN_PROGRESS at once, so
                // takeUntil keeps the stream open.
                if (operationType == OperationType.CHECK_IN) {
                    startMobileCheckIn(reservationIdParam, logger, scheduler)
                } else {
                    startMobileCheckOut(reservationIdParam, logger, scheduler)
                }
                Observable.just(CheckInState.IN_PROGRESS)
            }
            is PersistedState.Failed -> Observable.just(CheckInState.ERROR)
            // Polls the task status and maps it to the check-in state, giving up after 300 seconds
            is PersistedState.InProgress -> kcsBaseClient.getTaskStatus(state.taskId)
                .repeatWhen(Function { completions: Flowable<Any> -> completions.delay(1, TimeUnit.SECONDS, scheduler) })
                .map(Function { task: TaskDetails -> task.data.attributes.status })
                .onErrorResumeNext(Flowable.just(TaskState.FAILURE))
                .map(Function { taskStatus: TaskState ->
                    when (taskStatus) {
                        // The status request repeats one second after each response completes; any
                        // request error is turned into FAILURE, which goes to the branch that
                        // saves Failed and emits ERROR.
                        TaskState.PENDING,
                        TaskState.RECEIVED,
                        TaskState.STARTED,
                        TaskState.RETRY -> {
                            // Elapsed time counts from the start time saved with InProgress. With
                            // startTime 1000: now 1030 gives 30 and IN_PROGRESS, 1060 gives 60 and
                            // still IN_PROGRESS, 1075 gives 75 and IN_PROGRESS_FOR_LONG_TIME, 1301
                            // gives 301 and ERROR.
                            val operationDurationSeconds: Long = scheduler.now(TimeUnit.SECONDS) - state.startTime
                            logger.info("Check-in/out operation duration: $operationDurationSeconds seconds")

                            // Unlike the FAILURE and REVOKED branch, the timeout branch saves no
                            // state of its own before emitting ERROR.
                            if (operationDurationSeconds > 300) {
                                logger.info("Operation takes too much time - stop polling")
                                logger.flush()
                                CheckInState.ERROR
                            } else if (operationDurationSeconds > 60) {
                                logger.info("Check-in/out operation is not finished yet and process takes much time")
                                CheckInState.IN_PROGRESS_FOR_LONG_TIME
                            } else {
                                logger.info("Check-in/out operation is not finished yet")
                                CheckInState.IN_PROGRESS
                            }
                        }
                        TaskState.SUCCESS -> {
                            logger.info("Check-in/out operation is finished successfully")
                            logger.flush()
                            // Persisting Completed sends any later listen for this reservation and
                            // operation to the Completed branch, which reports SUCCESS instead of
                            // polling again. The stored state can reach the switchMap before this
                            // SUCCESS does, and then stands in for it.
                            mobileCheckInCheckOutStatePersister.saveTaskState(reservationIdParam, PersistedState.Completed, operationType)
                            CheckInState.SUCCESS
                        }
                        TaskState.REVOKED,
                        TaskState.FAILURE -> {
                            logger.info("Check-in/out operation failed")
                            logger.flush()
                            mobileCheckInCheckOutStatePersister.saveTaskState(reservationIdParam, PersistedState.Failed, operationType)
                            CheckInState.ERROR
                        }
                    }
                })
                .toObservable()
            is PersistedState.Completed -> Observable.just(CheckInState.SUCCESS)
        }
    }

    /**
     * Subscribing sets isDestroyed before any cleanup starts. Key removal errors are logged and
     * swallowed so the other steps still run, and keystore.clear runs on terminate whether removal
     * succeeded or failed. The later steps run in order through andThen; an error in one skips
     * those after it and is logged and swallowed, so the returned Completable never signals an
     * error.
     */
    override fun destroy(): Completable {
        return keyManager.removeAllKeys()
            .doOnSubscribe(Consumer<Disposable> {
                isDestroyed = true
            })
            .doOnTerminate(Action {
                keystore.clear()
            })
            .doOnError(Consumer<Throwable> { throwable: Throwable ->
                logger.error("Error during removing keys", throwable)
            })
            .onErrorComplete()
            .andThen(reservationsManager.removeAllReservations())
            .andThen(deleteAppInstall())
            .andThen(destroyKeyCreators())
            .andThen(mobileCheckInCheckOutStatePersister.clear())
            .doOnError(Consumer<Throwable> { throwable: Throwable ->
                logger.error("Error during SDK destroy", throwable)
            })
            .onErrorComplete()
            .doOnComplete(Action {
                logger.info("SDK destroy completed")
            })
    }

    private fun destroyKeyCreators(): Completable {
        // Collects each creator's destroy Completable; merge subscribes to all of them at once,
        // and the first error ends the merge and reaches destroy's outer error handler.
        val collection = keyCreators.values.map { keyCreator -> keyCreator.destroy() }
        return Completable.merge(collection)
    }

    private fun deleteAppInstall(): Completable {
        // The local record is set to NoAppInstall before the server delete is subscribed, so it is
        // cleared even when the server call fails; errors from either step are logged and turned
        // into completion.
        return Single.fromCallable(Callable {
            val appInstall = appInstallPersister.getAppInstall() as AllatroAppInstall
            appInstallPersister.setAppInstall(NoAppInstall)
            appInstall
        }).flatMapCompletable(Function { allatroAppInstall: AllatroAppInstall ->
            kcsBaseClient.deleteAppInstall(allatroAppInstall)
        }).onErrorComplete(Predicate<Throwable> { throwable: Throwable ->
            logger.error("Error during delete appInstall", throwable)
            // The predicate accepts every error after logging it. A second destroy fails the cast
            // above, because NoAppInstall is not a AllatroAppInstall.
            true
        })
    }

    /**
     * Decorates a digital key so that each scanning session's start, results, errors and disposal
     * are logged with the lock type and reservation id, flushing after each entry.
     */
    internal class DigitalKeyLoggingWrapper(
        private val key: DigitalKeyWithRx,
        private val keyType: AllatroLockType,
        private val reservationId: String,
        logger: Logger
    ) : DigitalKeyWithRx {

        /**
         * Adds the lock type tag on top of whatever tags the passed logger already carries.
         */
        private val logger: Logger = logger.withLockType(keyType)

        override fun startScanning(): Observable<UnlockResult> {
            return key.startScanning()
                .doOnSubscribe(Consumer<Disposable> {
                    logger.info("Start lock scanning. ${contextString()}")
                    logger.flush()
                })
                .doOnNext(Consumer<UnlockResult> { unlockResult: UnlockResult ->
                    val stringResult = when (unlockResult) {
                        UnlockResult.UNLOCK_SUCCESS -> "SUCCESS"
                        UnlockResult.UNLOCK_FAIL -> "FAIL"
                        UnlockResult.UNLOCK_FAIL_KEY_REVOKED -> "KEY REVOKED"
                    }
                    logger.info("Digital key scanning result: [$stringResult] ${contextString()}")
                    logger.flush()
                })
                .doOnError(Consumer<Throwable> { throwable: Throwable ->
                    logger.error("Digital key scanning error. ${contextString()})", throwable)
                    logger.flush()
                })
                .doOnDispose(Action {
                    logger.info("Digital key scanning stopped. ${contextString()}")
                    logger.flush()
                })
                .onErrorResumeNext(Function { _: Throwable -> Observable.just(UnlockResult.UNLOCK_FAIL) })
        }

        /**
         * Builds the suffix appended to each scanning log line, naming the key type and the
         * reservation.
         */
        private fun contextString(): String {
            // A new AllatroLockType value fails to compile until it gets a name here.
            val stringKeyType = when (keyType) {
                AllatroLockType.SALTO -> "Salto"
                AllatroLockType.ASSA_ABLOY -> "AssaAbloy"
                AllatroLockType.DORMAKABA -> "Dormakaba"
                AllatroLockType.KILT -> "KILT"
                AllatroLockType.MIWA -> "MIWA"
                AllatroLockType.IXVOBEX -> "Ixvobex"
            }
            return "Context: [keyType=$stringKeyType] [reservationId=${reservationId}]"
        }
    }
}
