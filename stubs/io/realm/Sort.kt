// Stand-in for Realm (io.realm): the sort orders this project calls. See Realm.kt.
package io.realm

enum class Sort { ASCENDING, DESCENDING }
