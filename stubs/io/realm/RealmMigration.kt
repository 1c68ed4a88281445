// Stand-in for Realm (io.realm), not served here: the schema API a migration is written against.
// The in-memory store starts empty at each app start, so no migration runs and nothing is recorded.
package io.realm

/**
 * Here get gives a schema for any name, whereas Realm's gives null for an unknown class.
 */
interface RealmMigration {
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
}

enum class FieldAttribute { PRIMARY_KEY, REQUIRED }

class DynamicRealm internal constructor(val schema: RealmSchema)

class RealmSchema internal constructor() {
    fun get(className: String): RealmObjectSchema? = RealmObjectSchema()
    fun create(className: String) = RealmObjectSchema()
}

class RealmObjectSchema internal constructor() {
    fun addField(fieldName: String, fieldType: Class<*>, vararg attributes: FieldAttribute) = this
    fun addRealmListField(fieldName: String, primitiveType: Class<*>) = this
    fun addRealmListField(fieldName: String, objectSchema: RealmObjectSchema?) = this
}
