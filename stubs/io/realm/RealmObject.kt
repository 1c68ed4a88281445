// Stand-in for Realm (io.realm), not served here: the model base class, RealmList, RealmQuery and
// RealmResults of the in-memory object store in Realm.kt.
package io.realm

/**
 * deleteFromRealm on an object the store does not hold does nothing here, whereas Realm throws for
 * an unmanaged object; no delete checks for a transaction.
 */
abstract class RealmObject {
    internal var realmManaged = false
    internal var realmDeleted = false

    fun deleteFromRealm() = Store.delete(this)
    fun removeAllChangeListeners() { Store.unlisten(this) }
}

class RealmList<E> : ArrayList<E>() {
    internal var owner: RealmObject? = null

    /** False once the object holding the list was deleted. */
    val isValid: Boolean get() = owner?.realmDeleted != true

    fun move(oldPos: Int, newPos: Int) = add(newPos, removeAt(oldPos))
    fun addChangeListener(listener: RealmChangeListener<RealmList<E>>) = Store.listen(this, listener)
    fun removeAllChangeListeners() { Store.unlisten(this) }
}

class RealmQuery<E : RealmObject> internal constructor(private val clazz: Class<E>) {
    private val conditions = ArrayList<Pair<String, Any?>>()

    fun equalTo(fieldName: String, value: Any?) = apply { conditions.add(fieldName to value) }
    fun findAll() = RealmResults(this)
    fun findFirst(): E? = run().firstOrNull()

    internal fun run(): List<E> = synchronized(Store) {
        Store.objects.filter { clazz.isInstance(it) && conditions.all { (name, value) -> Store.value(it, name) == value } }.map { clazz.cast(it) }
    }
}

/** A live result: it runs its query again whenever the store has changed since the last read. */
class RealmResults<E : RealmObject> internal constructor(private val query: RealmQuery<E>) : AbstractList<E>() {
    private var items = emptyList<E>()
    private var readAt = -1

    private fun items(): List<E> = synchronized(Store) {
        if (readAt != Store.version) { items = query.run(); readAt = Store.version }
        items
    }

    override val size get() = items().size
    override fun get(index: Int) = items()[index]

    fun deleteAllFromRealm(): Boolean = items().toList().onEach { it.deleteFromRealm() }.isNotEmpty()
    fun addChangeListener(listener: RealmChangeListener<RealmResults<E>>) = Store.listen(this, listener)
    fun removeAllChangeListeners() { Store.unlisten(this) }
}
