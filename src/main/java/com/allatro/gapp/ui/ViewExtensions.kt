package com.allatro.gapp.ui

import com.stanfy.enroscar.views.StateView

fun StateView?.renderLoading(isLoading: Boolean?) {
    if (isLoading != null && this != null) {
        if (!isLoading) {
            if (this.state != 1) {
                this.c()
            }
        } else {
            this.b()
        }
    }
}
