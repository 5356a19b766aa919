package com.allatro.gapp.ui.messages.jobs

/** The service request operations run as jobs; the name is the job's tag. */
enum class ServiceRequestOperation { RATE }
