// Stand-in for Firebase Auth (com.google.firebase.auth), a sign-in service not reachable here:
// e-mail/password accounts held in memory for the life of the process. Every call answers at once
// with a completed Task of the real play-services-tasks; a refused call gives a failed Task.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.UUID

class FirebaseAuth private constructor() {
    private class Account(val uid: String, val email: String, val password: String)

    private val accounts = HashMap<String, Account>()

    /** The addresses a password reset was sent to, oldest first. */
    val passwordResetEmails = mutableListOf<String>()

    var currentUser: FirebaseUser? = null
        private set

    @Synchronized
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        // Any address and password are accepted here; Firebase Auth refuses a malformed address or
        // a password under six characters.
        if (accounts.containsKey(email.lowercase())) {
            return Tasks.forException(FirebaseException("The email address is already in use by another account."))
        }
        val account = Account(UUID.randomUUID().toString().replace("-", ""), email, password)
        accounts[email.lowercase()] = account
        return signedIn(account)
    }

    /** Test-only: an account with a given uid, as the legacy user database knows it. */
    @Synchronized
    fun testAddAccount(uid: String, email: String, password: String) {
        accounts[email.lowercase()] = Account(uid, email, password)
    }

    @Synchronized
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        // Failures here are plain FirebaseException, where Firebase Auth gives subclasses such as
        // FirebaseAuthInvalidUserException.
        val account = accounts[email.lowercase()]
            ?: return Tasks.forException(FirebaseException("There is no user record corresponding to this identifier."))
        if (account.password != password) {
            return Tasks.forException(FirebaseException("The password is invalid."))
        }
        return signedIn(account)
    }

    @Synchronized
    fun fetchSignInMethodsForEmail(email: String): Task<SignInMethodQueryResult> =
        Tasks.forResult(SignInMethodQueryResult(if (accounts.containsKey(email.lowercase())) listOf("password") else listOf()))

    @Synchronized
    fun sendPasswordResetEmail(email: String): Task<Void> {
        if (!accounts.containsKey(email.lowercase())) {
            return Tasks.forException(FirebaseException("There is no user record corresponding to this identifier."))
        }
        passwordResetEmails.add(email)
        return Tasks.forResult(null)
    }

    @Synchronized
    fun signOut() {
        currentUser = null
    }

    private fun signedIn(account: Account): Task<AuthResult> {
        val user = FirebaseUser(account.uid, account.email)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    @Synchronized
    internal fun checkPassword(user: FirebaseUser, credential: AuthCredential): Task<Void> {
        val account = accounts[user.email.lowercase()]
        return if (account?.uid == user.uid && credential.email.equals(user.email, true) && credential.password == account.password) {
            Tasks.forResult(null)
        } else {
            Tasks.forException(FirebaseException("The supplied auth credential is incorrect."))
        }
    }

    @Synchronized
    internal fun delete(user: FirebaseUser): Task<Void> {
        if (accounts[user.email.lowercase()]?.uid != user.uid) {
            return Tasks.forException(FirebaseException("There is no user record corresponding to this identifier."))
        }
        accounts.remove(user.email.lowercase())
        if (currentUser?.uid == user.uid) currentUser = null
        return Tasks.forResult(null)
    }

    @Synchronized
    internal fun exists(user: FirebaseUser) = accounts[user.email.lowercase()]?.uid == user.uid

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String) {
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        if (FirebaseAuth.getInstance().exists(this)) {
            // A fixed string rather than the signed token Firebase Auth gives; forceRefresh is
            // ignored.
            Tasks.forResult(GetTokenResult("token-$uid"))
        } else {
            Tasks.forException(FirebaseException("The user's credential is no longer valid."))
        }

    fun reauthenticate(credential: AuthCredential): Task<Void> = FirebaseAuth.getInstance().checkPassword(this, credential)

    fun delete(): Task<Void> = FirebaseAuth.getInstance().delete(this)
}

class AuthResult internal constructor(val user: FirebaseUser)

class GetTokenResult internal constructor(val token: String)

class SignInMethodQueryResult internal constructor(val signInMethods: List<String>)

class AuthCredential internal constructor(internal val email: String, internal val password: String)

object EmailAuthProvider {
    fun getCredential(email: String, password: String) = AuthCredential(email, password)
}
