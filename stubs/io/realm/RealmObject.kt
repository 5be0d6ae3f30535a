// Stand-in for Realm (io.realm): the base class of the stored models. See Realm.kt.
package io.realm

abstract class RealmObject
