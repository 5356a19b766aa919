package com.allatro.mobilesdk.digitalkey.dormakaba.internal;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import kotlin.Metadata;

import org.threeten.bp.LocalDateTime;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0:\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\b`\u0018\u00002\u00020\u0001J \u0010\u0002\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\u00040\u00032\n\u0010\u0006\u001a\u00060\u0007j\u0002`\bH&J\"\u0010\t\u001a\b\u0012\u0004\u0012\u00020\n0\u00032\n\u0010\u0006\u001a\u00060\u0007j\u0002`\b2\u0006\u0010\u000b\u001a\u00020\nH&J\u001a\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u000e0\r2\n\u0010\u0006\u001a\u00060\u0007j\u0002`\bH&J\u0014\u0010\u000f\u001a\u00020\u00102\n\u0010\u0006\u001a\u00060\u0007j\u0002`\bH&\u00a8\u0006\u0011"},
   d2 = {"Lcom/allatro/mobilesdk/digitalkey/dormakaba/internal/DormakabaSdkWrapper;", "", "getKeyCreationDates", "Lio/reactivex/Single;", "", "Lorg/threeten/bp/LocalDateTime;", "reservationId", "", "Lcom/allatro/mobilesdk/digitalkey/AllatroExternalReservationId;", "isThereKeyForReservation", "", "fetchFromServer", "startScanning", "Lio/reactivex/Observable;", "Lcom/allatro/mobilesdk/digitalkey/dormakaba/internal/OpeningResult;", "stopScanning", "", "allatro-digitalkey-dormakaba_release"}
)
public interface DormakabaSdkWrapper {
   Single<List<LocalDateTime>> getKeyCreationDates(String reservationId);

   Single<Boolean> isThereKeyForReservation(String reservationId, boolean fetchFromServer);

   Observable<OpeningResult> startScanning(String reservationId);

   void stopScanning(String reservationId);
}
