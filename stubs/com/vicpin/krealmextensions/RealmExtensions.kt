// Stand-in for krealmextensions (com.vicpin.krealmextensions), which no registry serves: the members this project
// calls, working on the in-memory Realm stand-in (stubs/io/realm).
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.annotations.PrimaryKey

/** The first stored object of this object's class, or null when none is stored. */
fun <T : RealmObject> T.queryFirst(): T? = queryFirst {}

/** The first stored object of this object's class that the query selects, or null. */
fun <T : RealmObject> T.queryFirst(query: RealmQuery<T>.() -> Unit): T? =
    Realm.getDefaultInstance().where(javaClass).apply(query).findFirst()

/** Stores this object as a new one. */
fun <T : RealmObject> T.save() {
    // The object itself is stored, not a managed copy as in Realm, so later changes to it show in
    // the store without a transaction.
    Realm.getDefaultInstance().table(javaClass) += this
}

/** Stores this object in place of the stored one with the same primary key, or as a new one. */
fun <T : RealmObject> T.createOrUpdate() {
    val key = generateSequence<Class<*>>(javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
        .firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
    if (key != null) {
        val id = RealmQuery.fieldValue(this, key.name)
        Realm.getDefaultInstance().table(javaClass).removeAll { RealmQuery.fieldValue(it, key.name) == id }
    }
    save()
}

/** Deletes every stored object of this object's class. */
fun <T : RealmObject> T.deleteAll() {
    Realm.getDefaultInstance().table(javaClass).clear()
}
