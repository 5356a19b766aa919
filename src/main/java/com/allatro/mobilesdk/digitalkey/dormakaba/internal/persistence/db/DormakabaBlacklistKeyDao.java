package com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.db;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\b!\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H'J\u0010\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0006\u001a\u00020\u0007H'J\u0012\u0010\b\u001a\u0004\u0018\u00010\t2\u0006\u0010\u0006\u001a\u00020\u0007H'J\u0010\u0010\n\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\tH'\u00a8\u0006\f"},
   d2 = {"Lcom/allatro/mobilesdk/digitalkey/dormakaba/internal/persistence/db/DormakabaBlacklistKeyDao;", "", "()V", "clear", "", "deleteByReservationId", "reservationId", "", "findByReservationId", "Lcom/allatro/mobilesdk/digitalkey/dormakaba/internal/persistence/db/DormakabaBlacklistDateEntity;", "insert", "keys", "allatro-digitalkey-dormakaba_release"}
)
public abstract class DormakabaBlacklistKeyDao {
   public abstract void insert(DormakabaBlacklistDateEntity keys);

   public abstract void clear();

   public abstract DormakabaBlacklistDateEntity findByReservationId(String reservationId);
}
