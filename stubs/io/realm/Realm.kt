// Stand-in for Realm (io.realm), not served here: an in-memory object store for the app's
// RealmObjects. Objects given to copyToRealm (and those their RealmLists hold) become the stored,
// managed objects themselves; queries, transactions, deletes and change listeners work on them.
package io.realm

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.realm.annotations.Ignore
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.concurrent.locks.ReentrantLock

/**
 * Realm, its queries, lists and results all work on the one Store object. A write records every
 * stored object's field values and list contents at begin. Commit compares them to find the
 * changed objects, lists and results, and calls their listeners after the write lock is freed.
 * Cancel writes the recorded values back. No write is checked to run inside a transaction, whereas
 * Realm throws when data is changed outside one.
 */
fun interface RealmChangeListener<T> {
    fun onChange(t: T)
}

/** Each app start opens an empty store, so no stored schema is ever older and no migration runs. */
class RealmConfiguration private constructor() {
    class Builder {
        fun schemaVersion(version: Long) = this
        fun migration(migration: RealmMigration) = this
        fun build() = RealmConfiguration()
    }
}

class Realm private constructor() {
    fun <E : RealmObject> where(clazz: Class<E>) = RealmQuery(clazz)
    fun beginTransaction() = Store.begin()
    fun commitTransaction() = Store.commit()
    fun cancelTransaction() = Store.cancel()
    val isInTransaction: Boolean get() = Store.inWrite()
    /** The one in-memory instance holds no file or native memory, so closing releases nothing. */
    fun close() {}
    /**
     * Does nothing here, while Realm's refresh moves the instance to the newest version and may
     * call its listeners; results here read the store again on their own.
     */
    fun refresh() {}
    fun deleteAll() = Store.deleteAll()
    fun <E : RealmObject> copyToRealm(obj: E): E = obj.also { Store.manage(it) }
    fun <E : RealmObject> copyFromRealm(obj: E): E = Store.copy(obj, IdentityHashMap())
    fun <E : RealmObject> copyFromRealm(objects: Iterable<E>): List<E> =
        IdentityHashMap<Any, Any>().let { seen -> objects.map { Store.copy(it, seen) } }

    companion object {
        private val instance = Realm()

        /** Each app start opens an empty store, as a fresh install's database file is. */
        fun init(context: Context) = Store.reset()
        fun setDefaultConfiguration(configuration: RealmConfiguration) {}
        /**
         * The same instance for every thread and call, whereas Realm gives each thread its own
         * counted instance, usable only on that thread.
         */
        fun getDefaultInstance(): Realm = instance
    }
}

/** The one store of the process. Writers take the write lock; every access takes the monitor. */
internal object Store {
    val objects = ArrayList<RealmObject>()
    var version = 0
    private val fields = HashMap<Class<*>, List<Field>>()
    private val writeLock = ReentrantLock()
    private var before = IdentityHashMap<Any, Any>()
    private val deleted = ArrayList<RealmObject>()
    private val registrations = ArrayList<Registration>()

    private class Registration(val target: Any, val listener: RealmChangeListener<Any>, val looper: Looper?, var seen: List<Any?>?, val by: String)

    @Synchronized fun reset() {
        objects.clear(); registrations.clear(); version++
    }

    @Synchronized fun fieldsOf(c: Class<*>): List<Field> = fields.getOrPut(c) {
        generateSequence<Class<*>>(c) { it.superclass }.takeWhile { it != RealmObject::class.java && it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic && !it.isAnnotationPresent(Ignore::class.java) }
            .onEach { it.isAccessible = true }.toList()
    }

    fun value(obj: Any, name: String): Any? = fieldsOf(obj.javaClass).first { it.name == name }.get(obj)

    @Synchronized fun manage(obj: RealmObject) { adopt(obj); version++ }

    /** Makes obj managed, and the unmanaged objects it links to or holds in its RealmLists. */
    private fun adopt(obj: RealmObject) {
        if (!obj.realmManaged) { obj.realmManaged = true; obj.realmDeleted = false; objects.add(obj) }
        for (f in fieldsOf(obj.javaClass)) when (val v = f.get(obj)) {
            is RealmObject -> if (!v.realmManaged) adopt(v)
            is RealmList<*> -> { v.owner = obj; v.forEach { if (it is RealmObject && !it.realmManaged) adopt(it) } }
        }
    }

    /** Removes obj from the store and from every stored RealmList holding it. */
    @Synchronized fun delete(obj: RealmObject) {
        if (!objects.removeIf { it === obj }) return
        obj.realmManaged = false; obj.realmDeleted = true; deleted.add(obj)
        for (o in objects) for (f in fieldsOf(o.javaClass)) (f.get(o) as? RealmList<*>)?.removeIf { it === obj }
        version++
    }

    @Synchronized fun deleteAll() = objects.toList().forEach { delete(it) }

    @Suppress("UNCHECKED_CAST")
    fun <T> copy(value: T, seen: IdentityHashMap<Any, Any>): T {
        if (value !is RealmObject && value !is RealmList<*>) return value
        seen[value]?.let { return it as T }
        if (value is RealmList<*>) return RealmList<Any?>().also { seen[value] = it; value.forEach { e -> it.add(copy(e, seen)) } } as T
        val out = create((value as Any).javaClass)
        seen[value] = out
        fieldsOf(value.javaClass).forEach { it.set(out, copy(it.get(value), seen)) }
        return out as T
    }

    /** A new model object from its no-argument constructor, or else from the constructor whose
     *  parameters all have defaults (Kotlin's synthetic one, asked for every default). */
    private fun create(c: Class<*>): Any {
        c.declaredConstructors.firstOrNull { it.parameterCount == 0 }?.let { return it.newInstance() }
        val k = c.declaredConstructors.first { it.parameterTypes.lastOrNull()?.name == "kotlin.jvm.internal.DefaultConstructorMarker" }
        val types = k.parameterTypes
        k.isAccessible = true
        return k.newInstance(*Array(types.size) { i ->
            when (i) { types.size - 1 -> null; types.size - 2 -> -1; else -> java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(types[i], 1), 0) }
        })
    }

    fun begin() {
        writeLock.lock()
        // A nested begin on the same thread only counts up the lock here, whereas Realm throws
        // when a write is begun inside a write.
        if (writeLock.holdCount > 1) return
        synchronized(this) {
            before = IdentityHashMap()
            deleted.clear()
            for (o in objects) {
                val values = fieldsOf(o.javaClass).map { it.get(o) }
                before[o] = values
                values.forEach { if (it is RealmList<*>) before[it] = ArrayList(it) }
            }
        }
    }

    /** Ends the write, then calls the listeners of the objects, lists and results it changed. */
    @Suppress("UNCHECKED_CAST")
    fun commit() {
        if (writeLock.holdCount > 1) return writeLock.unlock()
        val calls = ArrayList<Registration>()
        synchronized(this) {
            // A list field given a new RealmList keeps its stored list, which takes the new content.
            for (o in objects) {
                val old = before[o] as List<Any?>? ?: continue
                fieldsOf(o.javaClass).forEachIndexed { i, f ->
                    val was = old[i]; val now = f.get(o)
                    if (was is RealmList<*> && now is RealmList<*> && was !== now) {
                        (was as RealmList<Any?>).apply { clear(); addAll(now) }
                        f.set(o, was)
                    }
                }
            }
            objects.toList().forEach { adopt(it) }
            val changed = java.util.Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
            changed.addAll(deleted)
            for (o in objects) {
                val old = before[o] as List<Any?>?
                val now = fieldsOf(o.javaClass).map { it.get(o) }
                if (old == null || now.indices.any { if (now[it] is RealmList<*>) before[now[it]] != now[it] else now[it] != old[it] }) changed.add(o)
            }
            version++
            for (r in registrations) when (val t = r.target) {
                is RealmObject -> if (t in changed) calls.add(r)
                is RealmList<*> -> if (t.owner != null && (before[t] != t || t.any { it in changed } || !t.isValid)) calls.add(r)
                is RealmResults<*> -> {
                    val now = t.toList()
                    if (now != r.seen || now.any { it in changed }) { r.seen = now; calls.add(r) }
                }
            }
            // Deleted objects and their lists get this last call and no more.
            registrations.removeIf { (it.target as? RealmObject)?.realmDeleted == true || (it.target as? RealmList<*>)?.isValid == false }
            before = IdentityHashMap()
            deleted.clear()
        }
        writeLock.unlock()
        for (r in calls) {
            val call = Runnable { r.listener.onChange(r.target) }
            if (r.looper == null || r.looper == Looper.myLooper()) call.run() else Handler(r.looper).post(call)
        }
    }

    fun inWrite() = writeLock.isHeldByCurrentThread

    /** Ends the write and puts back what it changed: new objects leave, deleted ones return, fields and lists as before. */
    @Suppress("UNCHECKED_CAST")
    fun cancel() {
        if (writeLock.holdCount > 1) return writeLock.unlock()
        synchronized(this) {
            objects.removeIf { o -> (before[o] == null).also { if (it) o.realmManaged = false } }
            deleted.filter { before[it] != null }.forEach { it.realmManaged = true; it.realmDeleted = false; objects.add(it) }
            for (o in objects) (before[o] as List<Any?>).let { old ->
                fieldsOf(o.javaClass).forEachIndexed { i, f -> f.set(o, old[i]) }
                old.forEach { if (it is RealmList<*>) (it as RealmList<Any?>).apply { clear(); addAll(before[it] as List<Any?>) } }
            }
            version++
            before = IdentityHashMap()
            deleted.clear()
        }
        writeLock.unlock()
    }

    /** Listeners are called on the registering thread's looper, as Realm delivers them. */
    @Suppress("UNCHECKED_CAST")
    @Synchronized fun listen(target: Any, listener: RealmChangeListener<*>) {
        registrations.add(Registration(target, listener as RealmChangeListener<Any>, Looper.myLooper(), (target as? RealmResults<*>)?.toList(), caller()))
    }

    /** Realm hands each query its own object and list handles, so removing all listeners of one
     *  leaves those other classes added through theirs: here, those registered from another class. */
    @Synchronized fun unlisten(target: Any) = caller().let { by -> registrations.removeIf { it.target === target && it.by == by } }

    private fun caller(): String = StackWalker.getInstance().walk { frames ->
        frames.map { it.className }.filter { !it.startsWith("io.realm.") }.findFirst().get().substringBefore('$')
    }
}
