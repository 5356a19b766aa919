/*
 * Gives each TaskState constant a fixed case number from 1 to 7 in the order listed, looked up by
 * the constant's ordinal, so a switch on a TaskState can branch on these numbers instead of on
 * ordinals.
 */
package com.allatro.gapp.repo.command.checkin;

import com.allatro.api.v1.TaskState;

import kotlin.Metadata;

// Ordinal table backing switches over TaskState
@Metadata(mv = {1, 1, 15})
public final class TaskStateMapping {
    // The array is sized from values(), so every ordinal has a slot; a constant not assigned below
    // keeps the default 0.
    public static final int[] $EnumSwitchMapping$0 = new int[TaskState.values().length];

    static {
        $EnumSwitchMapping$0[TaskState.PENDING.ordinal()] = 1;
        $EnumSwitchMapping$0[TaskState.RECEIVED.ordinal()] = 2;
        $EnumSwitchMapping$0[TaskState.STARTED.ordinal()] = 3;
        $EnumSwitchMapping$0[TaskState.RETRY.ordinal()] = 4;
        $EnumSwitchMapping$0[TaskState.SUCCESS.ordinal()] = 5;
        $EnumSwitchMapping$0[TaskState.FAILURE.ordinal()] = 6;
        $EnumSwitchMapping$0[TaskState.REVOKED.ordinal()] = 7;
    }
}
