package io.fabric.sdk.android;

/** Stand-in for a Fabric kit (part of the Crashlytics service, which no registry serves). */
public abstract class Kit {
}
