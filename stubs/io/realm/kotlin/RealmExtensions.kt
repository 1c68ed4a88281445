// Stand-in for Realm's Kotlin extensions (io.realm.kotlin), not served here: see io/realm/Realm.kt.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmQuery

/**
 * Listeners here also register on unmanaged objects, which Realm refuses.
 */
inline fun <reified E : RealmObject> Realm.where(): RealmQuery<E> = where(E::class.java)

fun <E : RealmObject> E.addChangeListener(listener: RealmChangeListener<E>) = io.realm.Store.listen(this, listener)
