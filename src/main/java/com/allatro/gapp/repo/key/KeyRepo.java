package com.allatro.gapp.repo.key;

import com.allatro.gapp.domain.DoorLockType;
import com.allatro.gapp.domain.ReservationWithFullInfo;
import com.allatro.gapp.repo.key.model.KeyInfo;
import com.allatro.gapp.repo.key.model.KiltKeysInfo;

import io.reactivex.Completable;

import kotlin.Metadata;

import rx.Observable;

@Metadata(mv = {1, 1, 15}, d1 = {"\0B\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u001e\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00010\u00052\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH&J\u0018\u0010\n\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010\u000b0\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&J\u0016\u0010\f\u001a\b\u0012\u0004\u0012\u00020\r0\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&J\u0016\u0010\u000e\u001a\b\u0012\u0004\u0012\u00020\u00010\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&J\u001e\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00010\u00052\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\u0010\u001a\u00020\u0007H&J\u001e\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\u00120\u00052\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\u0010\u001a\u00020\u0007H&J\u0010\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u0016H&\u00a8\u0006\u0017"}, d2 = {"Lcom/allatro/gapp/repo/key/KeyRepo;", "", "clear", "", "generateKey", "Lrx/Observable;", "reservationId", "", "doorLockType", "Lcom/allatro/gapp/domain/DoorLockType;", "getSavedKeyInfo", "Lcom/allatro/gapp/repo/key/model/KeyInfo;", "isKeyActivated", "", "removeKeyInfo", "revokeKey", "keyId", "rotateKiltKey", "Lcom/allatro/gapp/repo/key/model/KiltKeysInfo;", "updateKeyStatus", "Lio/reactivex/Completable;", "reservation", "Lcom/allatro/gapp/domain/ReservationWithFullInfo;", "guest-app_release"})
public abstract interface KeyRepo {
    
    public abstract Observable<KeyInfo> getSavedKeyInfo(String reservationId);
    
    public abstract Observable<java.lang.Object> generateKey(String reservationId, DoorLockType doorLockType);
    
    public abstract Observable<KiltKeysInfo> rotateKiltKey(String reservationId, String keyId);
    
    public abstract Observable<java.lang.Object> revokeKey(String reservationId, String keyId);
    
    public abstract Observable<java.lang.Boolean> isKeyActivated(String reservationId);
    
    public abstract void clear();
    
    public abstract Completable updateKeyStatus(ReservationWithFullInfo reservation);
}
