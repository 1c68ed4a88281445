// Stand-in for Realm's annotations (io.realm.annotations), not served here: markers on model fields.
// The in-memory store keeps no field marked @Ignore; @PrimaryKey changes nothing there.
package io.realm.annotations

/**
 * Duplicate keys are kept here, whereas Realm rejects them.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Ignore
