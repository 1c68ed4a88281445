/*
 * Upgrades the app's Realm schema. Only a database at version 0 is changed; any other oldVersion
 * passes through untouched. That one step creates the GSItinerary and GSContact classes, then
 * links lists of both onto the existing GSUser class and adds its profile fields.
 */
package com.selvonor.models

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration
import io.realm.RealmSchema
import java.util.Date

class GSMigration: RealmMigration {

  companion object {
    const val TAG = "GSMigration"
  }

  override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
    realm.schema.let {
      // Each later schema step would need its own oldVersion check here.
      if(oldVersion == 0L){
        runFirstMigration(it)
      }
    }
  }

  private fun runFirstMigration(schema: RealmSchema){

    // Both classes must exist before the GSUser block below, because it looks them up by name to
    // type its list fields.
    schema.create("GSItinerary")
        .addField("id", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
        .addField("name", String::class.java, FieldAttribute.REQUIRED)
        .addField("start", Date::class.java)
        .addField("end", Date::class.java)
        .addRealmListField("destinations", String::class.java)

    schema.create("GSContact")
      .addField("id", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
      .addField("name", String::class.java, FieldAttribute.REQUIRED)
      .addField("email", String::class.java, FieldAttribute.REQUIRED)
      .addField("phoneNumber", String::class.java)
      .addField("sortOrder", Int::class.java, FieldAttribute.REQUIRED)

   // The !! makes the migration throw if the old schema lacks a GSUser class.
   schema.get("GSUser")!!.let{
     it.addRealmListField("itineraries", schema.get("GSItinerary"))
     .addRealmListField("contacts", schema.get("GSContact"))
     .addField("birthYear", String::class.java)
     .addField("citizenship", String::class.java)
     .addField("gender", String::class.java)
     .addField("primaryLanguage", String::class.java)
     .addField("secondaryLanguage", String::class.java)
     .addField("enabledTripwire", Boolean::class.java)
   }
  }

}
