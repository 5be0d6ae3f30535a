// Stand-in for Realm (io.realm): the results of a query, live like Realm's: each access reads the store anew. See
// Realm.kt.
package io.realm

class RealmResults<E : RealmObject> internal constructor(private val query: RealmQuery<E>) : AbstractList<E>() {
    override val size: Int get() = query.run().size

    override fun get(index: Int): E = query.run()[index]
}
