// Stand-in for Realm (io.realm): the configuration members this project calls. See Realm.kt.
package io.realm

class RealmConfiguration private constructor(val deleteRealmIfMigrationNeeded: Boolean) {

    class Builder {
        private var deleteRealmIfMigrationNeeded = false

        init {
            checkNotNull(Realm.context) { "Call Realm.init(Context) before creating a RealmConfiguration" }
        }

        /** The in-memory store starts empty on each run, so no stored schema ever needs a migration. */
        fun deleteRealmIfMigrationNeeded() = apply { deleteRealmIfMigrationNeeded = true }

        fun build() = RealmConfiguration(deleteRealmIfMigrationNeeded)
    }
}
