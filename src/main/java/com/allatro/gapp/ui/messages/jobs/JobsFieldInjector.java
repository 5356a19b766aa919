package com.allatro.gapp.ui.messages.jobs;

import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;

/**
 * Sets the job's two repositories; setJobCommand stores the MessagesRepo, not a command.
 */
public final class JobsFieldInjector {

    public static void setJobRepo(RateServiceRequestJob target, ServiceRequestRepo serviceRequestRepo){
        target.serviceRequestRepo = serviceRequestRepo;
    }

    public static void setJobCommand(RateServiceRequestJob target, MessagesRepo messagesRepo){
        target.messagesRepo = messagesRepo;
    }
}
