// Stand-in for Realm (io.realm). The served AAR needs a native library that this JVM can't load, so this is a
// small in-memory store with the members this project calls. Its data lasts for the run of the process.
package io.realm

import android.content.Context

class Realm private constructor(val configuration: RealmConfiguration) {

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(this, clazz)

    /** The stored objects of a class, in the order they were saved. */
    internal fun table(clazz: Class<*>) = tables.getOrPut(clazz) { mutableListOf() }

    companion object {
        /**
         * One store serves every configuration, unlike Realm, which keeps the data of each
         * configuration in its own file.
         */
        private val tables = mutableMapOf<Class<*>, MutableList<RealmObject>>()
        internal var context: Context? = null
        private var defaultConfiguration: RealmConfiguration? = null

        @JvmStatic
        fun init(context: Context) {
            this.context = context.applicationContext ?: context
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance(): Realm =
            Realm(checkNotNull(defaultConfiguration) { "Call Realm.setDefaultConfiguration() first" })
    }
}
