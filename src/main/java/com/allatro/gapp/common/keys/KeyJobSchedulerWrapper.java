package com.allatro.gapp.common.keys;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e" +
        "\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J(" +
        "\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a" +
        "\u00020\u00052\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nH&\u00a8\u0006\u000b", d2 = {
        "Lcom/allatro/gapp/common/keys/KeyJobSchedulerWrapper;", "", "scheduleIfNotAlreadyScheduled", "", "reservationId",
        "", "keyId", "scheduleTime", "Lcom/allatro/gapp/common/keys/ScheduleTime;", "keyOperation", "Lcom/allatro/gapp/common" +
        "/keys/KeyOperation;", "guest-app_release"}) public interface KeyJobSchedulerWrapper {
    void scheduleIfNotAlreadyScheduled(String reservationId, String keyId, ScheduleTime scheduleTime, KeyOperation keyOperation);
}
