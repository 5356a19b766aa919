package io.realm;

import java.util.ArrayList;

/** Stand-in for Realm's list field type (see {@link Realm}). */
public class RealmList<E> extends ArrayList<E> {
}
