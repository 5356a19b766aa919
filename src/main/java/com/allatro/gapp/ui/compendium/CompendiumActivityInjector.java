/*
 * Stores a BehaviorConfig in a CompendiumActivity's behaviorConfig field by direct assignment.
 */
package com.allatro.gapp.ui.compendium;

import com.allatro.gapp.common.config.BehaviorConfig;

public final class CompendiumActivityInjector {
  public static void injectConfig(CompendiumActivity instance, BehaviorConfig config) {
    instance.behaviorConfig = config;
  }
}
