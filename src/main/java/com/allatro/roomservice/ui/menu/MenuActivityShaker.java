/*
 * Plays the shake animation on the menu activity's cart indicator, but only when the activity
 * reports that the cart should be shown.
 */
package com.allatro.roomservice.ui.menu;

import android.view.animation.AnimationUtils;

import com.allatro.resources.R;

final class MenuActivityShaker {

  private final MenuActivity activity;

  MenuActivityShaker(final MenuActivity activity) {
    this.activity = activity;
  }

  private boolean shouldShake() {
    return activity.shouldShowCart();
  }

  public void shake() {
    if (shouldShake()) {
      activity.cartIndicator.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
    }
  }

}
