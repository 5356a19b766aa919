package io.realm;

/** Stand-in for Realm's model base class (see {@link Realm}): stored objects are plain objects. */
public abstract class RealmObject {
}
