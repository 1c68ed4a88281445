// Stand-in for Cloud Firestore (com.google.firebase.firestore), a service not reachable here: an
// in-process document store keyed by "collection/document". Written values are kept as Firestore
// keeps them (maps, lists, String, Boolean, Long, Double, Timestamp; an object becomes the map of
// its fields); toObject fills a class with a no-argument constructor from a stored map. Every call
// answers at once with a completed Task of the real play-services-tasks.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.firebase.Timestamp
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date
import java.util.UUID

class FirebaseFirestore private constructor() {
    private val documents = HashMap<String, Map<String, Any?>>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    @Synchronized
    internal fun read(path: String) = documents[path]

    @Synchronized
    internal fun write(path: String, data: Map<String, Any?>?) {
        if (data == null) documents.remove(path) else documents[path] = data
    }

    companion object {
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance() = shared
    }
}

class CollectionReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {
    fun document(documentPath: String) = DocumentReference(firestore, "$path/$documentPath")

    fun add(data: Any): Task<DocumentReference> {
        val reference = document(UUID.randomUUID().toString().replace("-", "").take(20))
        reference.set(data)
        return Tasks.forResult(reference)
    }
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {
    val id: String
        get() = path.substringAfterLast('/')

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(id, firestore.read(path)))

    fun set(data: Any): Task<Void> {
        firestore.write(path, stored(data) as Map<String, Any?>)
        return Tasks.forResult(null)
    }

    fun update(field: String, value: Any?): Task<Void> = synchronized(firestore) {
        val data = firestore.read(path)
            ?: return Tasks.forException(FirebaseException("NOT_FOUND: No document to update: $path"))
        // The field name is taken as one top-level key; Firestore reads dots in it as a path into
        // nested maps.
        firestore.write(path, data + (field to stored(value)))
        Tasks.forResult(null)
    }

    fun delete(): Task<Void> {
        firestore.write(path, null)
        return Tasks.forResult(null)
    }
}

class DocumentSnapshot internal constructor(val id: String, val data: Map<String, Any?>?) {
    /** Null when the document does not exist. */
    fun <T> toObject(valueType: Class<T>): T? = data?.let { filled(it, valueType) }
}

// The value as the store keeps it: a copy, with numbers widened and Dates as Timestamps.
private fun stored(value: Any?): Any? = when (value) {
    null, is String, is Boolean, is Double, is Long, is Timestamp -> value
    is Float -> value.toDouble()
    is Number -> value.toLong()
    is Date -> Timestamp(value)
    is Enum<*> -> value.name
    is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to stored(v) }
    is Iterable<*> -> value.map { stored(it) }
    is Array<*> -> value.map { stored(it) }
    else -> fieldsOf(value.javaClass).associate { it.isAccessible = true; it.name to stored(it.get(value)) }
}

private fun fieldsOf(type: Class<*>) =
    generateSequence(type) { it.superclass }.takeWhile { it != Any::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }

// A new instance of the class with the fields named in the map set from its values.
private fun <T> filled(data: Map<*, *>, type: Class<T>): T {
    val instance = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    for (field in fieldsOf(type)) {
        if (!data.containsKey(field.name)) continue
        field.isAccessible = true
        field.set(instance, converted(data[field.name], field.genericType))
    }
    return instance
}

// The stored value converted to the declared type where the two differ.
private fun converted(value: Any?, type: Type): Any? {
    if (type is WildcardType) return converted(value, type.upperBounds[0])
    val raw = ((type as? ParameterizedType)?.rawType ?: type) as? Class<*> ?: return value
    return when {
        value is Number -> when (raw.kotlin.javaObjectType) {
            Int::class.javaObjectType -> value.toInt()
            Long::class.javaObjectType -> value.toLong()
            Double::class.javaObjectType -> value.toDouble()
            Float::class.javaObjectType -> value.toFloat()
            else -> value
        }
        value is Timestamp && raw == Date::class.java -> value.toDate()
        value is List<*> && type is ParameterizedType -> value.map { converted(it, type.actualTypeArguments[0]) }
        value is Map<*, *> && !raw.isAssignableFrom(Map::class.java) -> filled(value, raw)
        else -> value
    }
}
