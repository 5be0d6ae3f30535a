// Stand-in for Realm (io.realm): a query over the in-memory store, with the members this project calls. Fields are
// read by reflection. See Realm.kt.
package io.realm

class RealmQuery<E : RealmObject> internal constructor(private val realm: Realm, private val clazz: Class<E>) {
    private val conditions = mutableListOf<(E) -> Boolean>()
    private var order: Comparator<E>? = null

    fun equalTo(fieldName: String, value: Any?) = apply {
        // A wrong field name fails only when the query runs over a stored object, and not at all
        // on an empty table; Realm rejects it here.
        conditions += { fieldValue(it, fieldName) == value }
    }

    @Suppress("UNCHECKED_CAST")
    fun sort(fieldName: String, sortOrder: Sort) = apply {
        val ascending = compareBy<E> { fieldValue(it, fieldName) as Comparable<Any>? }
        order = if (sortOrder == Sort.ASCENDING) ascending else ascending.reversed()
    }

    /** The results follow the store: they are read again on each access, as Realm's live results are. */
    fun findAll() = RealmResults(this)

    fun findFirst(): E? = run().firstOrNull()

    @Suppress("UNCHECKED_CAST")
    internal fun run(): List<E> {
        val found = realm.table(clazz).map { it as E }.filter { item -> conditions.all { it(item) } }
        return order?.let { found.sortedWith(it) } ?: found
    }

    companion object {
        internal fun fieldValue(item: Any, fieldName: String): Any? {
            var type: Class<*>? = item.javaClass
            while (type != null) {
                type.declaredFields.firstOrNull { it.name == fieldName }?.let {
                    it.isAccessible = true
                    return it.get(item)
                }
                type = type.superclass
            }
            throw IllegalArgumentException("Invalid field name: '$fieldName' in ${item.javaClass.simpleName}")
        }
    }
}
