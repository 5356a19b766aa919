package io.realm;

/** Stand-in for Realm's configuration (see {@link Realm}): it names the in-memory store. */
public class RealmConfiguration {

    private final String name;

    RealmConfiguration(String name) {
        this.name = name;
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
