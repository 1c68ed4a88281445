// Stand-in for Realm (io.realm), not served here: the schema API a migration runs against. The
// schema holds the stored model classes with their fields and records what the migration adds.
package io.realm

interface RealmMigration {
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
}

enum class FieldAttribute { PRIMARY_KEY, REQUIRED }

class DynamicRealm internal constructor(val schema: RealmSchema)

class RealmSchema internal constructor(classes: Collection<Class<*>>) {
    private val classes = classes.associate { c ->
        c.simpleName to RealmObjectSchema(c.simpleName).apply { Store.fieldsOf(c).forEach { fields[it.name] = it.type.simpleName } }
    }.toMutableMap()

    fun get(className: String): RealmObjectSchema? = classes[className]
    fun create(className: String) = RealmObjectSchema(className).also { classes[className] = it }
}

class RealmObjectSchema internal constructor(val className: String) {
    internal val fields = LinkedHashMap<String, String>()

    fun addField(fieldName: String, fieldType: Class<*>, vararg attributes: FieldAttribute) = apply { fields[fieldName] = fieldType.simpleName }
    fun addRealmListField(fieldName: String, primitiveType: Class<*>) = apply { fields[fieldName] = "RealmList<${primitiveType.simpleName}>" }
    fun addRealmListField(fieldName: String, objectSchema: RealmObjectSchema?) = apply { fields[fieldName] = "RealmList<${objectSchema?.className}>" }
}
