package com.allatro.gapp.common.di.modules

import javax.inject.Qualifier

/** Qualifiers of the lock vendors' loggers (ApplicationModule). */
@Qualifier annotation class assaAbloyLogger
@Qualifier annotation class kiltLogger
@Qualifier annotation class saltoLogger
@Qualifier annotation class ixvobexLogger
@Qualifier annotation class miwaLogger
@Qualifier annotation class dormakabaLogger
