/*
 * Keeps the signed-in user as a single Realm record and mirrors its changes to a Firestore
 * document named by the user id in the users collection. Instance methods first edit the Realm
 * copy inside a write transaction, then push the whole affected list or field to Firestore with
 * update; several of them skip that push, or the whole change, for guest accounts. The companion
 * runs the account lifecycle: it signs in or signs up through Firebase Auth and loads the
 * Firestore record, falling back to a legacy JSON lookup that it copies into Firestore. It then
 * converts FirestoreData into Realm objects and replaces whatever user was stored before. Purchase
 * entitlements choose between basic and plus, and sign-out wipes the whole Realm.
 */
package com.selvonor.models

import android.net.Uri
import android.util.Log
import com.selvonor.MainActivity
import com.google.firebase.Timestamp
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.google.gson.Gson
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.logInWith
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where
import java.io.IOException
import java.util.Date
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Realm-backed user. Every constructor parameter has a default, so GSUser() builds a blank-id
 * guest record; createGuestUser relies on that, and Realm needs such a constructor to build
 * instances itself.
 */
open class GSUser (
    id: String = "",
    accountType: String = AccountType.GUEST.value,
    name: String? = null,
    email: String? = null,
    profilePhotoUrl: String? = null,
    savedLocationIds: RealmList<String> = RealmList(),
    experienceReports: RealmList<GSExperienceReport> = RealmList(),
    itineraries: RealmList<GSItinerary> = RealmList(),
    contacts: RealmList<GSContact> = RealmList(),
    birthYear: String? = null,
    citizenship: String? = null,
    gender: String? = null,
    primaryLanguage: String? = null,
    secondaryLanguage: String? = null,
    enabledTripwire: Boolean = false
) : RealmObject() {
    /**
     * Account tiers. The string stored in accountType is the lowercase value, and safeAccountType
     * maps it back by uppercasing it, so "plus" becomes PLUS.
     */
    enum class AccountType {
        GUEST,
        BASIC,
        PLUS;

        /**
         * Lowercase form written to Realm and to the Firestore accountType field.
         */
        val value get() =
            when(this) {
                GUEST -> "guest"
                BASIC -> "basic"
                PLUS -> "plus"
            }
    }

    /**
     * Primary key. It is also the Firestore document id under users and the app user id passed to
     * the purchases SDK.
     */
    @PrimaryKey
    var id: String

    /**
     * Must hold one of "guest", "basic" or "plus". Any other value, including the empty default of
     * FirestoreData, makes safeAccountType throw on its next read.
     */
    var accountType: String

    var name: String?

    var email: String?

    var profilePhotoUrl: String?

    var savedLocationIds: RealmList<String>

    /**
     * Filled from Firestore by updateUser and instantiate, and sent back to Firestore as a list of
     * docData maps.
     */
    var experienceReports: RealmList<GSExperienceReport>

    var itineraries: RealmList<GSItinerary>

    var contacts: RealmList<GSContact>

    var birthYear: String?

    var citizenship: String?

    var gender: String?

    var primaryLanguage: String?

    var secondaryLanguage: String?

    var enabledTripwire: Boolean

    /**
     * Enum.valueOf throws IllegalArgumentException for unknown text. Every method that checks the
     * tier reads this property, so a bad stored string fails there.
     */
    val safeAccountType: AccountType
        get() = AccountType.valueOf(accountType.uppercase())

    /**
     * Built anew on each read from the current id. It is not cached.
     */
    val documentRef: DocumentReference
        get() = Firebase.firestore.collection("users").document(id)

    /**
     * Not a constructor parameter. init always starts it empty, and no method here fills it or
     * sends it to Firestore.
     */
    var searchHistory: RealmList<GSSearchResult>

    /**
     * The Realm fields have no initializers and get their values here. The lists passed in become
     * the object's own lists, and each call that uses the defaults gets fresh empty RealmLists.
     */
    init {
        this.id = id
        this.accountType = accountType
        this.name = name
        this.email = email
        this.profilePhotoUrl = profilePhotoUrl
        this.savedLocationIds = savedLocationIds
        this.experienceReports = experienceReports
        this.itineraries = itineraries
        this.contacts = contacts
        this.birthYear = birthYear
        this.citizenship = citizenship
        this.gender = gender
        this.primaryLanguage = primaryLanguage
        this.secondaryLanguage = secondaryLanguage
        this.enabledTripwire = enabledTripwire
        this.searchHistory = RealmList()
    }

    /**
     * Fire-and-forget. On an IO coroutine it logs in to the purchases SDK with id, maps the
     * entitlements to a tier, and stores that tier if it differs from the stored one. It re-reads
     * the user with findFirst on that thread's own Realm instance, not this object, because Realm
     * objects are bound to the thread that opened them. Any failure is only logged.
     */
    internal fun setupAndSyncInAppPurchases() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val purchaserInfo = setupPurchaseIdentifier()
                val accountType = checkAccountType(purchaserInfo)
                val realm = Realm.getDefaultInstance()
                val user = realm.where<GSUser>().findFirst()
                // If no user is stored, null != accountType is true. The transaction then opens
                // and commits with nothing changed.
                if (user?.safeAccountType != accountType) {
                    realm.beginTransaction()
                    user?.accountType = accountType.value
                    // The Firestore update is asynchronous. Sitting inside the Realm transaction
                    // does not tie its result to the commit.
                    user?.documentRef?.update("accountType", accountType.value)
                    realm.commitTransaction()
                }
            } catch (error: Throwable) {
                Log.e("GSUser", error.message ?: error.toString())
            }
        }
    }

    /**
     * Turns the callback-style logInWith into a suspend call. It resumes only from onSuccess; the
     * catch only covers exceptions thrown while starting the call.
     */
    private suspend fun setupPurchaseIdentifier() =
        suspendCoroutine<CustomerInfo> {
            try {
                Purchases.sharedInstance.logInWith(
                    id,
                    onSuccess = { customerInfo, _ -> it.resume(customerInfo) }
                )
            } catch (err: Throwable) {
                it.resumeWithException(err)
            }
        }

    /**
     * Gives PLUS only when the entitlement entry exists and isActive is true. A missing or
     * inactive entry gives BASIC. It never returns GUEST, so the sync never demotes a signed-in
     * user to guest.
     */
    private fun checkAccountType(purchaserInfo: CustomerInfo): AccountType {
        return if(purchaserInfo.entitlements["SelvoNor Plus"]?.isActive == true) {
            AccountType.PLUS
        } else {
            AccountType.BASIC
        }
    }

    /**
     * Toggles a saved location. For example, with ids [a, b], saving b leaves [a], while saving c
     * stores the location record if needed and gives [a, b, c]. Guests keep the change in Realm
     * only.
     */
    internal fun saveLocation(location: GSLocation) {
        val realm = Realm.getDefaultInstance()
        val realmLocations = realm.where<GSLocation>().findAll()

        // Only the first matching id is removed. That is the only one, as long as the else branch
        // is the only way ids get added here.
        if (savedLocationIds.indexOf(location.id) != -1) {
            realm.beginTransaction()
            savedLocationIds.removeAt(savedLocationIds.indexOf(location.id))
            realm.commitTransaction()
        } else {
            realm.beginTransaction()
            // The location record is copied only when no stored GSLocation has this id, so a
            // second save of the same location does not insert it again.
            if (realmLocations.filter{ it.id == location.id }.isEmpty()) {
                realm.copyToRealm(location)
            }
            savedLocationIds.add(location.id)
            realm.commitTransaction()
        }

        if(safeAccountType == AccountType.GUEST) return

        documentRef
            .update("savedLocations", savedLocationIds.toList())
    }

    /**
     * Clears only the id list. GSLocation records stay in Realm, and Firestore receives an empty
     * list.
     */
    internal fun removeAllSavedLocations() {
        val realm = Realm.getDefaultInstance()

        realm.beginTransaction()
        savedLocationIds = RealmList<String>()
        realm.commitTransaction()

        if(safeAccountType == AccountType.GUEST) return

        documentRef
            .update("savedLocations", listOf<String>())
    }

    /**
     * Does the Realm and Firestore work synchronously. suspendCoroutine is used so a thrown error
     * reaches the caller as an exception from this suspend call.
     */
    internal suspend fun replaceSavedLocations(newLocations: Array<GSLocation>) = suspendCoroutine<Unit> { continuation ->
        try {
            val realm = Realm.getDefaultInstance()

            realm.beginTransaction()
            savedLocationIds = RealmList<String>()
            // Deletes every stored GSLocation, including ones only an itinerary pointed to.
            // Itinerary destinations keep their ids, but those records are gone unless
            // newLocations brings them back.
            realm.where<GSLocation>().findAll().deleteAllFromRealm()
            // Saved ids end up in the same order as the array.
            for (location in newLocations) {
                savedLocationIds.add(location.id)
                realm.copyToRealm(location)
            }
            realm.commitTransaction()

            if (safeAccountType != AccountType.GUEST) {
                documentRef
                    .update("savedLocations", savedLocationIds.toList())
            }
            continuation.resume(Unit)
        } catch (error: Throwable) {
            continuation.resumeWithException(error)
        }
    }

    /**
     * Guests return before Realm is touched, so, unlike saved locations, itineraries are never
     * stored for guests at all.
     */
    internal fun addItinerary(itinerary: GSItinerary) {
        if(safeAccountType == AccountType.GUEST) return

        try {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            itineraries.add(itinerary)
            realm.commitTransaction()

            // Sends the full itinerary list, not just the new one, so the Firestore field is
            // replaced as a whole.
            documentRef
                .update("itineraries", this.itineraries.map { it.docData })
        } catch(error: Throwable) {
            Log.e("GSUser", "addItinerary error: $error")
        }
    }

    /**
     * Pushes the current itineraries without changing Realm and without a guest check. It is for
     * itinerary edits the caller has already committed.
     */
    internal fun updateItineraries() {
        documentRef
            .update("itineraries", this.itineraries.map { it.docData })
    }

    /**
     * Both existence checks run before the transaction. A location already in Realm is not copied
     * again, and an id already in the itinerary is not added twice. There is no guest check before
     * the Firestore push.
     */
    internal fun addLocationToItinerary(location: GSLocation, itinerary: GSItinerary) {
        val realm = Realm.getDefaultInstance()
        val locationExists = realm.where<GSLocation>().findAll().find { it.id == location.id } != null
        val locationAdded = itinerary.destinations.contains(location.id)

        try {
            realm.beginTransaction()
            if (!locationExists) {
                realm.copyToRealm(location)
            }
            if (!locationAdded) {
                itinerary.destinations.add(location.id)
            }
            realm.commitTransaction()

            documentRef
                .update("itineraries", this.itineraries.map { it.docData })
        } catch (error: Throwable) {
            Log.e("GSUser", "addLocationtoItinerary error: $error")
        }
    }

    /**
     * An unknown itineraryId returns with nothing changed. Otherwise the destinations become
     * exactly newDestinationIds, in order and with any duplicates kept.
     */
    internal fun replaceItineraryDestinations(newDestinationIds: Array<String>, itineraryId: String) {
        val realm = Realm.getDefaultInstance()
        val itinerary = itineraries.find { it.id == itineraryId } ?: return
        realm.beginTransaction()
        itinerary.destinations.clear()
        for (destinationId in newDestinationIds) {
            itinerary.destinations.add(destinationId)
        }
        realm.commitTransaction()

        documentRef
            .update("itineraries", itineraries.map { it.docData })
    }

    internal fun removeItinerary(itineraryId: String) {
        val realm = Realm.getDefaultInstance()
        val itinerary = itineraries.find { it.id == itineraryId } ?: return
        realm.beginTransaction()
        // Deleting the object also removes it from the itineraries RealmList. That is why the push
        // below sends only the ones that remain.
        itinerary.deleteFromRealm()
        realm.commitTransaction()

        documentRef
            .update("itineraries", itineraries.map { it.docData })
    }

    /**
     * Realm is updated before the guest check, so guests keep contacts locally and only the
     * Firestore push is skipped. Errors are logged, not thrown.
     */
    internal fun addContact(contact: GSContact) {
        try {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            contacts.add(contact)
            realm.commitTransaction()

            if (safeAccountType == AccountType.GUEST) return

            documentRef
                .update("contacts", contacts.map { it.docData })
        } catch (error: Throwable) {
            Log.e("addContact", error.message ?: error.toString())
        }
    }

    internal fun removeContact(contactId: String) {
        val realm = Realm.getDefaultInstance()
        // An unknown contactId returns with nothing changed. There is no guest check before the
        // push.
        val contact = contacts.find { it.id == contactId } ?: return
        realm.beginTransaction()
        contact.deleteFromRealm()
        realm.commitTransaction()

        documentRef
            .update("contacts", contacts.map { it.docData })
    }

    /**
     * Same pattern as replaceSavedLocations. Every stored GSContact is deleted and the list is
     * rebuilt from newContacts in array order.
     */
    internal suspend fun replaceContacts(newContacts: Array<GSContact>) = suspendCoroutine<Unit> { continuation ->
        try {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            contacts = RealmList<GSContact>()
            realm.where<GSContact>().findAll().deleteAllFromRealm()
            for (contact in newContacts) {
                realm.copyToRealm(contact)
                contacts.add(contact)
            }
            realm.commitTransaction()

            if (safeAccountType != AccountType.GUEST) {
                documentRef
                    .update("contacts", contacts.map { it.docData })
            }
            continuation.resume(Unit)
        } catch (error: Throwable) {
            continuation.resumeWithException(error)
        }
    }

    /**
     * Pushes the current contacts without changing Realm and without a guest check.
     */
    internal fun updateContacts() {
        documentRef
            .update("contacts", contacts.map { it.docData })
    }

    /**
     * Guests keep the report in Realm only. Errors reach the caller as exceptions from this
     * suspend call.
     */
    internal suspend fun addExperienceReport(report: GSExperienceReport) = suspendCoroutine<Unit> { continuation ->
        try {
            val realm = Realm.getDefaultInstance()

            realm.beginTransaction()
            experienceReports.add(report)
            realm.commitTransaction()

            if (safeAccountType != AccountType.GUEST) {
                documentRef
                    .update("experienceReports", experienceReports.map { it.docData })
            }
            continuation.resume(Unit)
        } catch (error: Throwable) {
            continuation.resumeWithException(error)
        }
    }

    /**
     * Builds one SAVED search result per saved id, in saved order. Ids with no stored GSLocation
     * are skipped silently.
     */
    fun getSavedLocationResults(): Array<GSSearchResult> {
        val locationIds = savedLocationIds
        val searchResults = ArrayList<GSSearchResult>()

        val realm = Realm.getDefaultInstance()
        val locations = realm.where<GSLocation>().findAll() ?: return searchResults.toTypedArray()

        for (locationId in locationIds) {
            val location = locations.find{ it.id == locationId } ?: continue
            val result = GSSearchResult()
            result.id = location.id
            result.title = location.name
            result.subtitle = location.friendlyDescription
            result.resultType = GSSearchResult.ResultType.SAVED
            // Bounding box of 0.01 degrees around the location
            result.bbox = RealmList()
            // The order is [minLon, maxLat, maxLon, minLat]. For example, lat 59.91 and lon 10.75
            // give [10.74, 59.92, 10.76, 59.90].
            result.bbox!!.add(location.longitude - 0.01)
            result.bbox!!.add(location.latitude + 0.01)
            result.bbox!!.add(location.longitude + 0.01)
            result.bbox!!.add(location.latitude - 0.01)

            searchResults.add(result)
        }

        return searchResults.toTypedArray()
    }

    /**
     * Returns the saved locations in saved order, skipping ids with no stored record.
     * copyFromRealm detaches them, so callers can hold them outside a transaction, but edits to
     * them do not persist.
     */
    fun getSavedLocations(): Array<GSLocation> {
        val realm = Realm.getDefaultInstance()
        val allLocations = realm.where<GSLocation>().findAll() ?: return arrayOf()
        val locations = ArrayList<GSLocation>()
        for (id in savedLocationIds) {
            val savedLocation = allLocations.find { it.id == id } ?: continue
            locations.add(savedLocation)
        }

        return realm.copyFromRealm(locations).toTypedArray()
    }

    /**
     * Firestore is updated first, then Realm. There is no guest check.
     */
    internal fun updateProfilePhoto(newImageUrl: String) {
        documentRef
            .update("profilePhotoUrl", newImageUrl)

        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        profilePhotoUrl = newImageUrl
        realm.commitTransaction()
    }

    /**
     * Same order as updateProfilePhoto: Firestore first, then Realm, with no guest check.
     */
    internal fun updateName(newName: String) {
        documentRef
            .update("name", newName)

        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        name = newName
        realm.commitTransaction()
    }

    /**
     * The shape of a users document. Every field has a default so Firestore's toObject can build
     * it with a no-arg constructor. enabledTripwire and searchHistory are not part of it.
     */
    data class FirestoreData(
        val id: String = "",
        val accountType: String = "",
        val name: String? = null,
        val email: String? = null,
        var profilePhotoUrl: String? = null,
        var savedLocations: List<String>? = null,
        var experienceReports: List<GSExperienceReport.FirestoreData>? = null,
        var itineraries: List<GSItinerary.FirestoreData>? = null,
        var contacts: List<GSContact.FirestoreData>? = null,
        var birthYear: String? = null,
        var citizenship: String? = null,
        var gender: String? = null,
        var primaryLanguage: String? = null,
        var secondaryLanguage: String? = null
    )

    /**
     * Legacy record shape parsed by Gson. createdAt is plain text here, not a Timestamp.
     */
    data class OldFirebaseObject(
        val id: String = "",
        val email: String = "",
        val name: String? = null,
        val createdAt: String? = null
    )

    /**
     * Overwrites this stored user from Firestore data in one transaction. id and enabledTripwire
     * are left as they are, and a null list becomes empty. Itinerary and contact records of every
     * user are deleted from Realm before the lists are rebuilt. Experience reports are only
     * cleared from the list, and their records stay in Realm.
     */
    fun updateUser(userData: FirestoreData) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        accountType = userData.accountType
        name = userData.name
        email = userData.email
        profilePhotoUrl = userData.profilePhotoUrl
        birthYear = userData.birthYear
        citizenship = userData.citizenship
        gender = userData.gender
        primaryLanguage = userData.primaryLanguage
        secondaryLanguage = userData.secondaryLanguage
        this.savedLocationIds.clear()
        userData.savedLocations?.let { locationIds ->
            for (id in locationIds) {
                this.savedLocationIds.add(id)
            }
        }
        this.experienceReports.clear()
        userData.experienceReports?.let { reportDatas ->
            for (data in reportDatas) {
                val feelings = RealmList<String>()
                for( feeling in data.feelings ) {
                    feelings.add(feeling)
                }
                val report = GSExperienceReport(
                    id = data.id,
                    rating = data.rating,
                    feelings = feelings,
                    locationId = data.locationId,
                    latitude = data.latitude,
                    longitude = data.longitude
                )
                this.experienceReports.add(report)
            }
        }
        this.itineraries.clear()
        realm.where<GSItinerary>().findAll()?.deleteAllFromRealm()
        userData.itineraries?.let { itineraryDatas ->
            for (data in itineraryDatas) {
                val destinationIds = RealmList<String>()
                data.destinations?.let { locationIds ->
                    for (locationId in locationIds) {
                        destinationIds.add(locationId)
                    }
                }
                val itinerary = GSItinerary(
                    id = data.id,
                    name = data.name,
                    start = data.start,
                    end = data.end,
                    destinations = destinationIds
                )
                this.itineraries.add(itinerary)
            }
        }
        this.contacts.clear()
        realm.where<GSContact>().findAll()?.deleteAllFromRealm()
        userData.contacts?.let { contactDatas ->
            for (data in contactDatas) {
                val contact = GSContact(
                    id = data.id,
                    name = data.name,
                    email = data.email,
                    phoneNumber = data.phoneNumber,
                    sortOrder = data.sortOrder
                )
                this.contacts.add(contact)
            }
        }
        realm.commitTransaction()

        /**
         * Runs after the commit, so it reads the lists as just rebuilt.
         */
        syncLocallyStoredLocations()
    }

    /**
     * Gathers the saved ids followed by every itinerary destination id, with duplicates kept. For
     * saved [a] and destinations [a, b] this gives [a, a, b].
     */
    fun syncLocallyStoredLocations() {
        // The ids are copied into an array on the caller's thread before the coroutine starts,
        // because Realm objects cannot be read on another thread.
        val locationIds = savedLocationIds.toTypedArray() + itineraries.map{ it.destinations }.flatten().toTypedArray()
        CoroutineScope(Dispatchers.Main).launch {
            // The full package path calls the package-level function of the same name rather than
            // this method.
            com.selvonor.models.syncLocallyStoredLocations(locationIds)
        }
    }

    companion object {

        const val TAG = "GSUser"

        /**
         * Returns the first GSUser in the calling thread's default Realm. saveToRealm keeps at
         * most one stored user, so this is the current one.
         */
        val currentUser: GSUser?
            get() {
                val realm = Realm.getDefaultInstance()
                return realm.where<GSUser>().findFirst()
            }

        /**
         * Guests are skipped. copyFromRealm detaches the user so the copy can be handed to the IO
         * coroutine that calls syncUser.
         */
        internal fun sync(
            originalUser: GSUser,
            errorCallback: () -> Unit
        ) {

            if(originalUser.safeAccountType == AccountType.GUEST) return

            val realm = Realm.getDefaultInstance()
            val user = realm.copyFromRealm(originalUser)

            CoroutineScope(Dispatchers.IO).launch {
                user.syncUser(errorCallback)
            }
        }

        /**
         * Builds an unmanaged user from Firestore data, with the same field mapping as updateUser.
         * Null lists stay empty and enabledTripwire keeps its default of false. saveToRealm later
         * persists it.
         */
        private fun instantiate(userData: FirestoreData): GSUser {
            val user =  GSUser(
                id = userData.id,
                accountType = userData.accountType,
                name = userData.name,
                email = userData.email,
                profilePhotoUrl = userData.profilePhotoUrl,
                birthYear = userData.birthYear,
                citizenship = userData.citizenship,
                gender = userData.gender,
                primaryLanguage = userData.primaryLanguage,
                secondaryLanguage = userData.secondaryLanguage
            )

            userData.savedLocations?.let { locationIds ->
                for (id in locationIds) {
                    user.savedLocationIds.add(id)
                }
            }
            userData.experienceReports?.let { reportDatas ->
                for (data in reportDatas) {
                    val feelings = RealmList<String>()
                    for( feeling in data.feelings ) {
                        feelings.add(feeling)
                    }
                    val report = GSExperienceReport(
                        id = data.id,
                        rating = data.rating,
                        feelings = feelings,
                        locationId = data.locationId,
                        latitude = data.latitude,
                        longitude = data.longitude
                    )
                    user.experienceReports.add(report)
                }
            }
            userData.itineraries?.let { itineraryDatas ->
                for (data in itineraryDatas) {
                    val destinationIds = RealmList<String>()
                    data.destinations?.let{ destination ->
                        for(id in destination) {
                            destinationIds.add(id)
                        }
                    }
                    val itinerary = GSItinerary(
                        id = data.id,
                        name = data.name,
                        start = data.start,
                        end = data.end,
                        destinations = destinationIds
                    )
                    user.itineraries.add(itinerary)
                }
            }
            userData.contacts?.let { contactDatas ->
                for (data in contactDatas) {
                    val contact = GSContact(
                        id = data.id,
                        name = data.name,
                        email = data.email,
                        phoneNumber = data.phoneNumber,
                        sortOrder = data.sortOrder
                    )
                    user.contacts.add(contact)
                }
            }

            // Reads this unmanaged object's lists, so it works before the user is stored.
            user.syncLocallyStoredLocations()

            return user
        }

        /**
         * Signs in, then loads the Firestore record. If none exists, it looks up the legacy
         * record, copies it into Firestore and reads it again. It returns false when neither
         * record exists and returns false, after logging, on any thrown error.
         */
        internal suspend fun loginFetchAndSaveUser(email: String, password: String): Boolean {
            try {
                val userId = signInAndGetUserId(email, password)
                val userRecord = getUserRecord(userId) ?: kotlin.run {
                    val oldUserRecord = checkForOldFirebaseUser(userId) ?: return false
                    // The Boolean result is not checked. A failed write shows up as a null record
                    // on the re-read, and the method then returns false.
                    createUserRecord(oldUserRecord)
                    getUserRecord(userId)
                }
                val user = instantiate(userRecord ?: return false)
                // Starts the purchase sync without waiting for it, then stores the user in place
                // of any previous one.
                if (user.safeAccountType != AccountType.GUEST) user.setupAndSyncInAppPurchases()
                saveToRealm(user)
                return true
            } catch(error: Throwable) {
                Log.e("GSUser", error.message ?: error.toString())
                return false
            }
        }

        /**
         * New records are always written as basic, so the purchase sync runs whenever the record
         * reads back. Errors give false without being logged. A failed record write shows up as a
         * null re-read and also gives false.
         */
        internal suspend fun createFetchAndSaveUser(email: String, password: String): Boolean {
            try {
                val userId = createAccountAndGetUserId(email, password)
                createUserRecord(userId, email)
                val user = instantiate(getUserRecord(userId) ?: return false)
                if (user.safeAccountType != AccountType.GUEST) user.setupAndSyncInAppPurchases()
                saveToRealm(user)
                return true
            } catch(error: Throwable) {
                return false
            }
        }

        /**
         * Gives true when the email has at least one sign-in method, and false for an empty or
         * null list. Lookup failures are thrown.
         */
        internal suspend fun checkIfUserAccountExists(email: String): Boolean {
            return suspendCoroutine {
                Firebase.auth.fetchSignInMethodsForEmail(email)
                    .addOnSuccessListener { result -> it.resume(result.signInMethods?.isNotEmpty() == true) }
                    .addOnFailureListener { error -> it.resumeWithException(error) }
            }
        }

        // Looks up a user stored in the legacy realtime database
        @Throws(IOException::class)
        private suspend fun checkForOldFirebaseUser(userId: String): OldFirebaseObject? {
            val dbUrl = "https://users-db.example/users/"
            val authToken = "YOUR_DATABASE_SECRET"
            val url = "${dbUrl}${userId}.json?auth=${authToken}"

            val client = OkHttpClient()
            val gson = Gson()

            val request = Request.Builder().url(url).build()

            // execute() blocks the calling thread. The function is marked suspend but never
            // suspends, so the caller's dispatcher carries the wait. A non-success HTTP status
            // does not throw, and the body is still parsed. A JSON body of null parses to null
            // through Gson.
            client.newCall(request).execute()
                .body()?.let { responseBody ->
                val json = responseBody.string()
                return gson.fromJson(json, OldFirebaseObject::class.java)
            }

            return null
        }

        /**
         * The blank id and guest tier replace any stored user.
         */
        internal fun createGuestUser() {
            val guestUser = GSUser()
            guestUser.accountType = AccountType.GUEST.value
            saveToRealm(guestUser)
        }

        /**
         * The old user is deleted and the new one copied in within one transaction. That keeps at
         * most one user and avoids a primary-key clash when the same id signs in again.
         * copyToRealm also stores the user's lists.
         */
        private fun saveToRealm(user: GSUser) {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            val previousUser = currentUser
            previousUser?.deleteFromRealm()
            realm.copyToRealm(user)
            realm.commitTransaction()
        }

        /**
         * Resumes with the uid only if the task succeeded and a current user exists. Otherwise it
         * throws the task's exception or a generic Error.
         */
        private suspend fun signInAndGetUserId(
            email: String, password: String
        ) = suspendCoroutine<String> {
            val auth = Firebase.auth
            auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener { task ->
                    val userId = auth.currentUser?.uid
                    if (task.isSuccessful && userId != null) {
                        it.resume(userId)
                    } else {
                        it.resumeWithException(task.exception ?: Error("Problem accessing user."))
                    }
                }
        }

        /**
         * Same completion rule as signInAndGetUserId, applied to account creation.
         */
        private suspend fun createAccountAndGetUserId(
            email: String, password: String
        ) = suspendCoroutine<String> {
            val auth = Firebase.auth
            auth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener { task ->
                    val userId = auth.currentUser?.uid
                    if (task.isSuccessful && userId != null) {
                        it.resume(userId)
                    } else {
                        it.resumeWithException(task.exception ?: Error("Problem accessing user."))
                    }
                }
        }

        /**
         * Returns at once. A failure is logged inside the listener, not passed to the caller.
         */
        internal fun requestPasswordReset(email: String) {
            Firebase.auth.sendPasswordResetEmail(email)
                .addOnCompleteListener { task ->
                    task.exception?.let{ Log.e("GSUser", it.message ?: it.toString()) }
                }
        }

        /**
         * set replaces any existing document. createdAt comes from the device clock, and
         * referredBy is added only when shared preferences hold it. A failed write resumes with
         * false instead of throwing.
         */
        private suspend fun createUserRecord(userId: String, userEmail: String) = suspendCoroutine<Boolean>{
            val userData = hashMapOf<String, Any>(
                "id" to userId,
                "email" to userEmail,
                "accountType" to AccountType.BASIC.value,
                "createdAt" to Timestamp(Date())
            )

            MainActivity.sharedPreferences.getString("referredBy", null)?.let{ referredBy ->
                userData["referredBy"] = referredBy
            }

            Firebase.firestore.collection("users")
                .document(userId)
                .set(userData)
                .addOnSuccessListener { _ -> it.resume(true) }
                .addOnFailureListener { _ -> it.resume(false) }

        }

        /**
         * Copies a legacy record into Firestore as basic. name and createdAt are written only when
         * present, and createdAt stays the legacy string. A failed write resumes with false.
         */
        private suspend fun createUserRecord(oldRecord: OldFirebaseObject) : Boolean {
            return suspendCoroutine {
                val userData = mutableMapOf<String, Any>(
                    "id" to oldRecord.id,
                    "email" to oldRecord.email,
                    "accountType" to AccountType.BASIC.value
                )

                oldRecord.name?.let { name ->
                    userData["name"] = name
                }

                oldRecord.createdAt?.let { createdAt ->
                    userData["createdAt"] = createdAt
                }

                Firebase.firestore.collection("users")
                    .document(oldRecord.id)
                    .set(userData)
                    .addOnSuccessListener { _ -> it.resume(true) }
                    .addOnFailureListener { _ -> it.resume(false) }
            }
        }

        /**
         * A missing document makes toObject return null, so the caller gets null rather than an
         * error. Read failures are thrown.
         */
        suspend fun getUserRecord(userId: String): FirestoreData? {
            return suspendCoroutine {
                Firebase.firestore.collection("users")
                    .document(userId)
                    .get()
                    .addOnSuccessListener { document -> it.resume(document.toObject(FirestoreData::class.java)) }
                    .addOnFailureListener { error -> it.resumeWithException(error) }
            }
        }

        /**
         * Uploads under a random UUID file name, so no upload overwrites another. continueWithTask
         * rethrows an upload error so no download URL is requested. Any failure gives null, and
         * success gives only the URL; the user record is not changed here.
         */
        internal suspend fun uploadProfilePhoto(localFileUri: Uri) =
            suspendCoroutine<String?> {
                val storage = Firebase.storage.reference
                val path = "profileImages/${UUID.randomUUID()}.jpg"
                val reference = storage.child(path)
                reference.putFile(localFileUri)
                    .continueWithTask { task ->
                        task.exception?.let { error -> throw error }
                        reference.downloadUrl
                    }
                    .addOnCompleteListener { task ->
                        it.resume(if (task.isSuccessful) task.result?.toString() else null)
                    }
            }

        /**
         * deleteAll removes every object of every type in the default Realm, not only the user.
         */
        internal fun signOut() {
            Firebase.auth.signOut()
            Purchases.sharedInstance.logOut()

            val realm = Realm.getDefaultInstance()

            realm.beginTransaction()
            realm.deleteAll()
            realm.commitTransaction()
        }

        /**
         * Order matters. Re-authentication comes first, then the Firestore document is deleted,
         * then the auth account. If the last step fails, the document is already gone. A stored
         * user without an email, such as a guest, throws before anything is deleted.
         */
        internal suspend fun deleteCurrentUser(password: String) {
            val user = currentUser ?: throw Error("Problem accessing user.")
            val email = user.email ?: throw Error("Problem accessing user.")

            reAuthenticateAuthAccount(email, password)

            deleteUserRecord(user)

            deleteAuthAccount(user)
        }

        private suspend fun reAuthenticateAuthAccount(email: String, password: String) {
            val user = Firebase.auth.currentUser ?: throw Error("Problem accessing user.")
            val credential = EmailAuthProvider.getCredential(email, password)

            return suspendCoroutine {
                // A task exception is thrown to the caller. Otherwise the call resumes with Unit.
                user.reauthenticate(credential)
                    .addOnCompleteListener { task ->
                        task.exception?.let { error -> it.resumeWithException(error) } ?: it.resume(Unit)
                    }
            }
        }

        private suspend fun deleteUserRecord(user: GSUser) {
            return suspendCoroutine {
                // Resumes with Unit on success and throws the task's exception on failure.
                user.documentRef.delete()
                    .addOnCompleteListener { task ->
                        task.exception?.let { error -> it.resumeWithException(error) } ?: it.resume(Unit)
                    }
            }
        }

        private suspend fun deleteAuthAccount(user: GSUser) {
            val auth = Firebase.auth
            return suspendCoroutine {
                // Deletes only when the signed-in uid matches the stored user's id. Otherwise it
                // throws without deleting anything.
                if (auth.currentUser != null && auth.currentUser?.uid == user.id) {
                    auth.currentUser!!.delete()
                        .addOnCompleteListener { task ->
                            task.exception?.let { error -> it.resumeWithException(error) } ?: it.resume(Unit)
                        }
                } else {
                    it.resumeWithException(Throwable("Cannot delete user."))
                }
            }
        }
    }
}
