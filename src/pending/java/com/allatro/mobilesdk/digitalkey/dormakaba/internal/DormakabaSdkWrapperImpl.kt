package com.allatro.mobilesdk.digitalkey.dormakaba.internal

import com.telmerex.sdk.api.error.a_2
import com.telmerex.sdk.api.listener.e_2
import com.telmerex.sdk.api.model.h
import com.telmerex.sdk.api.model.m
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.DormakabaBlacklistKeyManager
import com.telmerex.mobile.sdk.api.TelmerexMobileSdkManager
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile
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
      // The filter keeps only files whose getCreationDate is non-null. A malformed timestamp makes
      // parse throw, which fails the Single.
      getNeonFilesByReservationId(reservationId)
        .filter { file ->
          file.metaData.containsKey(META_KEY_CREATED_TIMESTAMP)
        }
        .map { file ->
          getCreationDate(file)!!
        }
    })

  private fun fetchNeonFiles(): Single<List<TelmerexNeonFile>> {
    // Deferred so that each subscription gets its own subject and listener, and nothing is
    // registered until someone subscribes.
    return Single.defer(Callable {
      val subject = SingleSubject.create<List<TelmerexNeonFile>>()

      val listener = object : e_2 {
        override fun a() {
          // ignore
        }

        override fun a(sdkStatus: h) {
          if (sdkStatus.a()) {
            // Success
            val neonFiles = telmerexSdk.a(m.DEPLOYED)
            if (neonFiles.isNotEmpty()) {
              neonFiles.forEach { file ->
                val metaString = extractTelmerexFileMetaStrings(file)
                logger.debug("Got Dormakaba key id: ${String(file.fileId)}\nwith meta: $metaString")
              }
            } else {
              logger.debug("There are no deployed Dormakaba keys")
            }
            // An empty list is a success, not an error.
            subject.onSuccess(neonFiles)
          } else {
            // Can not fetch Neon files
            subject.onError(DormakabaSdkError("Error during fetching Neon files (keys)", sdkStatus))
          }
        }
      }

      // The listener is registered before d() is called, so a status reported from within that
      // call still reaches the subject.
      telmerexSdk.a(listener)
      telmerexSdk.d()

      // The listener is unregistered once a result or an error has been delivered
      subject.doOnEvent { _, _ ->
        telmerexSdk.b(listener)
      }
    })
  }

  private fun extractTelmerexFileMetaStrings(file: TelmerexNeonFile) = file.metaData
          .map { "${it.key} = ${it.value.a()}" }
          .joinToString(separator = "\n")

  override fun isThereKeyForReservation(reservationId: String, fetchFromServer: Boolean): Single<Boolean> =
    blacklistKeyManager
      .getBlacklistedDateTime(reservationId)
      .c(LocalDateTime.a)
      .a { blackListedDateTime ->
        Single
          .defer(Callable {
            // Deferred, so the local read happens at subscription time rather than at assembly.
            if (fetchFromServer) {
              fetchNeonFiles()
            } else {
              Single.just(telmerexSdk.a(m.DEPLOYED))
            }
          })
          .map { files ->
            files.any { file ->
              file.metaData.getValue(META_KEY_RESERVATION_NUMBER)?.a() == reservationId
                && getCreationDate(file).let { dateTime ->
                  dateTime != null && dateTime.b(blackListedDateTime)
                }
            }
          }
      }

  override fun startScanning(reservationId: String): Observable<OpeningResult> =
    blacklistKeyManager
      .getBlacklistedDateTime(reservationId)
      .c(LocalDateTime.a)
      .e { blackListedDateTime ->
        getNeonFilesByReservationId(reservationId)
          .first {
            // Files without a creation timestamp never match. List.first throws
            // NoSuchElementException when no file passes.
            getCreationDate(it)?.b(blackListedDateTime) == true
          }
      }.c { file ->
        logger.debug("Start Dormakaba lock scanning with Telmerex file: ${extractTelmerexFileMetaStrings(file)}")
        lockOpeningHelper.startScanning(file)
      }

  override fun stopScanning(reservationId: String) =
    getNeonFilesByReservationId(reservationId)
      .forEach { file ->
        logger.debug("Stop Dormakaba lock scanning for Telmerex file: ${extractTelmerexFileMetaStrings(file)}")
        // A failure on one file is logged, and the remaining files are still stopped.
        try {
          lockOpeningHelper.stopScanning(file)
        } catch (e: a_2) {
          logger.error("Failed to stop file scanning", e)
        }
      }

  private fun getCreationDate(file: TelmerexNeonFile): LocalDateTime? =
    file.let {
      // A missing timestamp gives null. A timestamp that is present but malformed throws
      // DateTimeParseException instead.
      if (!it.metaData.containsKey(META_KEY_CREATED_TIMESTAMP)) {
        null
      } else {
        val creationDateMetaString = it.metaData[META_KEY_CREATED_TIMESTAMP]!!.a()
        LocalDateTime.parse(creationDateMetaString, Utils.keyDateFormatter)
      }
    }

  private fun getNeonFilesByReservationId(reservationId: String): List<TelmerexNeonFile> =
    try {
      telmerexSdk
        .allFiles
        .filter {
          // getValue throws for an absent key, so the containsKey check must come first.
          it.metaData.containsKey(META_KEY_RESERVATION_NUMBER)
            && it.metaData.getValue(META_KEY_RESERVATION_NUMBER)?.a() == reservationId
        }
    } catch (e: a_2) {
      logger.error("Failed to get list of Dormakaba files", e)
      emptyList()
    }

  companion object {
    private const val META_KEY_CREATED_TIMESTAMP = "TimeStampUTC"
    private const val META_KEY_RESERVATION_NUMBER = "ReservationNumber"
  }
}
