/*
 * Each setter writes one field of the target job directly; the two are independent, so either may
 * run first, and neither validates its argument.
 */
package com.allatro.gapp.ui.messages.jobs;

import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;

/**
 * Sets the job's two repositories.
 */
public final class JobsFieldInjector {

    public static void setServiceRequestRepo(RateServiceRequestJob target, ServiceRequestRepo serviceRequestRepo){
        target.serviceRequestRepo = serviceRequestRepo;
    }

    public static void setMessagesRepo(RateServiceRequestJob target, MessagesRepo messagesRepo){
        target.messagesRepo = messagesRepo;
    }
}
