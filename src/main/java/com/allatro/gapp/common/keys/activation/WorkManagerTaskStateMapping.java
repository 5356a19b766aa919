/*
 * Maps TaskState ordinals to case numbers: ERROR is 1, IN_PROGRESS is 2 and NOT_STARTED is 3. Any
 * other constant stays 0.
 */
package com.allatro.gapp.common.keys.activation;

import kotlin.Metadata;

// Ordinal lookup table for when-expressions over WorkManagerWrapper.TaskState.
@Metadata(mv = { 1, 1, 15}) public final class WorkManagerTaskStateMapping {
  // The array is sized from values().length, so every TaskState ordinal is an index in range.
  public static final int[] $EnumSwitchMapping$0 = new int[WorkManagerWrapper.TaskState.values().length];

  static {
    $EnumSwitchMapping$0[WorkManagerWrapper.TaskState.ERROR.ordinal()] = 1;
    $EnumSwitchMapping$0[WorkManagerWrapper.TaskState.IN_PROGRESS.ordinal()] = 2;
    $EnumSwitchMapping$0[WorkManagerWrapper.TaskState.NOT_STARTED.ordinal()] = 3;
  }
}
