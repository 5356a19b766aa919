/*
 * Bridges the Telmerex SDK to Dormakaba digital keys for a reservation. It selects SDK files whose
 * metadata reservation number matches, compares their creation timestamp with the reservation's
 * blacklist date from DormakabaBlacklistKeyManager, and passes the chosen file to
 * LockOpeningHelper for lock scanning. A file counts only if its creation date is strictly after
 * that blacklist date, which falls back to LocalDateTime.MIN when none is stored. When fresh data
 * is requested, the SDK's synchronize callback is turned into a Single.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba.internal

import com.mobile.access.sdk.api.error.SdkException
import com.telmerex.sdk.api.listener.ConnectionListener
import com.telmerex.sdk.api.model.ReadyCheck
import com.telmerex.sdk.api.model.FileStatus
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.DormakabaBlacklistKeyManager
import com.telmerex.sdk.api.SdkApi as TelmerexMobileSdkManager
import com.telmerex.sdk.api.model.FileInfo as TelmerexNeonFile
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import java.util.concurrent.Callable
import org.threeten.bp.LocalDateTime

class DormakabaSdkWrapperImpl(
  private val blacklistKeyManager: DormakabaBlacklistKeyManager,
  private val telmerexSdk: TelmerexMobileSdkManager,
  private val logger: Logger
) : DormakabaSdkWrapper {
  private val lockOpeningHelper = LockOpeningHelper(telmerexSdk, logger)

  // Creation dates of the reservation's files (i.e. keys) that carry a creation timestamp
  override fun getKeyCreationDates(reservationId: String): Single<List<LocalDateTime>> =
    Single.fromCallable(Callable {
      // The `!!` cannot fail here, because getCreationDate returns null only when the timestamp
      // key is absent. A malformed timestamp makes parse throw, and that surfaces as an error of
      // this Single.
      getNeonFilesByReservationId(reservationId)
        .filter { file ->
          file.metadata.containsKey(META_KEY_CREATED_TIMESTAMP)
        }
        .map { file ->
          getCreationDate(file)!!
        }
    })

  private fun fetchNeonFiles(): Single<List<TelmerexNeonFile>> {
    // Deferring means each subscription registers its own listener and triggers its own
    // synchronize round.
    return Single.defer(Callable {
      val subject = SingleSubject.create<List<TelmerexNeonFile>>()

      val listener = object : ConnectionListener {
        override fun onSynchronizeStarted() {
          // ignore
        }

        override fun onSynchronizeDone(sdkStatus: ReadyCheck) {
          if (sdkStatus.isReady) {
            // Success
            val neonFiles = telmerexSdk.listFiles(FileStatus.DEPLOYED)
            if (neonFiles.isNotEmpty()) {
              neonFiles.forEach { file ->
                val metaString = extractTelmerexFileMetaStrings(file)
                logger.debug("Got Dormakaba key id: ${String(file.data)}\nwith meta: $metaString")
              }
            } else {
              logger.debug("There are no deployed Dormakaba keys")
            }
            // An empty list is still emitted as success, so callers must treat "no keys"
            // separately from a failed sync.
            subject.onSuccess(neonFiles)
          } else {
            // Can not fetch Neon files
            subject.onError(DormakabaSdkError("Error during fetching Neon files (keys)", sdkStatus))
          }
        }
      }

      // The listener is registered before synchronize() is called, so a status reported from within
      // that call still reaches the subject.
      telmerexSdk.setSyncListener(listener)
      telmerexSdk.synchronize()

      // The listener is unregistered once a result or an error has been delivered
      subject.doOnEvent { _, _ ->
        telmerexSdk.removeSyncListener(listener)
      }
    })
  }

  /**
   * Renders each metadata entry as "key = value", one per line, for debug logging only.
   */
  private fun extractTelmerexFileMetaStrings(file: TelmerexNeonFile) = file.metadata
          .map { "${it.key} = ${it.value.stringValue}" }
          .joinToString(separator = "\n")

  /**
   * Returns true if any deployed file matches the reservation and was created after the blacklist
   * date. For example, with a blacklist at 10:00, a key created at 09:59 does not count but one
   * created at 10:01 does. Files without a timestamp never count.
   */
  override fun isThereKeyForReservation(reservationId: String, fetchFromServer: Boolean): Single<Boolean> =
    blacklistKeyManager
      .getBlacklistKeyDate(reservationId)
      .toSingle(LocalDateTime.MIN)
      .flatMap { blackListedDateTime ->
        Single
          .defer(Callable {
            // Running inside defer makes listFiles run only at subscription, after the blacklist
            // date has resolved.
            if (fetchFromServer) {
              fetchNeonFiles()
            } else {
              Single.just(telmerexSdk.listFiles(FileStatus.DEPLOYED))
            }
          })
          .map { files ->
            files.any { file ->
              file.metadata[META_KEY_RESERVATION_NUMBER]?.stringValue == reservationId
                && getCreationDate(file).let { dateTime ->
                  dateTime != null && dateTime.isAfter(blackListedDateTime)
                }
            }
          }
      }

  override fun startScanning(reservationId: String): Observable<OpeningResult> =
    blacklistKeyManager
      .getBlacklistKeyDate(reservationId)
      .toSingle(LocalDateTime.MIN)
      .map { blackListedDateTime ->
        getNeonFilesByReservationId(reservationId)
          .first {
            getCreationDate(it)?.isAfter(blackListedDateTime) == true
          }
      }.flatMapObservable { file ->
        logger.debug("Start Dormakaba lock scanning with Telmerex file: ${extractTelmerexFileMetaStrings(file)}")
        lockOpeningHelper.startScanning(file)
      }

  /**
   * Stops scanning for every file of the reservation, blacklisted or not. An SdkException on one
   * file is logged and the loop continues with the rest.
   */
  override fun stopScanning(reservationId: String) =
    getNeonFilesByReservationId(reservationId)
      .forEach { file ->
        logger.debug("Stop Dormakaba lock scanning for Telmerex file: ${extractTelmerexFileMetaStrings(file)}")
        try {
          lockOpeningHelper.stopScanning(file)
        } catch (e: SdkException) {
          logger.error("Failed to stop file scanning", e)
        }
      }

  /**
   * Returns null only when the timestamp entry is missing. Otherwise the value is parsed with
   * Utils.KEY_DATE_FORMATTER.
   */
  private fun getCreationDate(file: TelmerexNeonFile): LocalDateTime? =
    file.let {
      if (!it.metadata.containsKey(META_KEY_CREATED_TIMESTAMP)) {
        null
      } else {
        val creationDateMetaString = it.metadata[META_KEY_CREATED_TIMESTAMP]!!.stringValue
        LocalDateTime.parse(creationDateMetaString, Utils.KEY_DATE_FORMATTER)
      }
    }

  /**
   * Reads `files` rather than only deployed files. An SdkException here yields an empty list, so
   * callers see "no keys" instead of an error.
   */
  private fun getNeonFilesByReservationId(reservationId: String): List<TelmerexNeonFile> =
    try {
      telmerexSdk
        .files
        .filter {
          it.metadata.containsKey(META_KEY_RESERVATION_NUMBER)
            && it.metadata.getValue(META_KEY_RESERVATION_NUMBER)?.stringValue == reservationId
        }
    } catch (e: SdkException) {
      logger.error("Failed to get list of Dormakaba files", e)
      emptyList()
    }

  companion object {
    /**
     * Metadata keys that link a file to its creation time and to its reservation.
     */
    private const val META_KEY_CREATED_TIMESTAMP = "TimeStampUTC"
    private const val META_KEY_RESERVATION_NUMBER = "ReservationNumber"
  }
}
