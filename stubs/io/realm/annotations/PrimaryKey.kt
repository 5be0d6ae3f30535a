// Stand-in for Realm (io.realm.annotations): marks the field that createOrUpdate matches stored objects on. See
// io/realm/Realm.kt.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
