package com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import kotlin.Metadata;

import org.threeten.bp.LocalDateTime;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\b`\u0018\u00002\u00020\u0001J\u001a\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\n\u0010\u0005\u001a\u00060\u0006j\u0002`\u0007H&J\b\u0010\b\u001a\u00020\tH&J\u001c\u0010\n\u001a\u00020\t2\n\u0010\u0005\u001a\u00060\u0006j\u0002`\u00072\u0006\u0010\u000b\u001a\u00020\u0004H&\u00a8\u0006\f"},
   d2 = {"Lcom/allatro/mobilesdk/digitalkey/dormakaba/internal/persistence/DormakabaBlacklistKeyManager;", "", "getBlacklistKeyDate", "Lio/reactivex/Maybe;", "Lorg/threeten/bp/LocalDateTime;", "reservationId", "", "Lcom/allatro/mobilesdk/digitalkey/AllatroExternalReservationId;", "removeAllKeyDates", "Lio/reactivex/Completable;", "saveBlacklistKeyDate", "date", "allatro-digitalkey-dormakaba_release"}
)
public interface DormakabaBlacklistKeyManager {
   Maybe<LocalDateTime> getBlacklistKeyDate(String reservationId);

   Completable removeAllKeyDates();

   Completable saveBlacklistKeyDate(String reservationId, LocalDateTime date);
}
