package com.allatro.android.logger

enum class LogLevel {
    DEBUG, INFO, WARNING, ERROR
}
