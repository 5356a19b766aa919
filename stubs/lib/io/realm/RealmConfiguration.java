package io.realm;

/**
 * Stand-in for Realm's configuration (see {@link Realm}): it names the in-memory store, in the app files folder
 * that Realm was given when the configuration was built (as Realm's configuration keeps its folder).
 */
public class RealmConfiguration {

    private final String name;
    private final String directory;

    RealmConfiguration(String name) {
        this.name = name;
        this.directory = Realm.directory();
    }

    String path() {
        return directory + name;
    }

    public String getRealmFileName() {
        return name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long version) {
            return this;
        }

        /** deleteRealmIfMigrationNeeded: the store lives in memory, so nothing migrates. */
        public Builder a() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
