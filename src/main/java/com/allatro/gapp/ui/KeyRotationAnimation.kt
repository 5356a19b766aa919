package com.allatro.gapp.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/** The key icon turning back and forth while a lock is being opened. */
fun createKeyRotationAnimation(view: View): Animator =
    ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 90f).apply {
        duration = 500
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
    }
