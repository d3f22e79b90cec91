package app.core.services

import android.app.Activity
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials as CredentialsApi
import com.google.android.gms.tasks.Task
import com.solvilio.model.profile.Credentials
import io.reactivex.Observable

/**
 * The member's sign-in saved on the device through Google's credential store (Smart Lock for
 * Passwords): a sign-in is offered for saving, and a saved one is read back at the next sign-in.
 */
class PasswordStorageService {

    /** Saves the sign-in; emits 1 once the store has it. */
    fun storePassword(username: String, password: String, activity: Activity): Observable<Int> =
        Credential.Builder(username).setPassword(password).build().let { credential ->
            CredentialsApi.getClient(activity).save(credential).toObservable { 1 }
        }

    /** The saved sign-in, if the store has one for this app. */
    fun requestSavedCredentials(activity: Activity?): Observable<Credentials> {
        if (activity == null) return Observable.empty()
        val request = CredentialRequest.Builder().setPasswordLoginSupported(true).build()
        return CredentialsApi.getClient(activity).request(request).toObservable { Credentials(it.credential!!.id, it.credential!!.password) }
    }

    private fun <T, R : Any> Task<T>.toObservable(map: (T) -> R): Observable<R> = Observable.create { emitter ->
        addOnSuccessListener { result ->
            emitter.onNext(map(result))
            emitter.onComplete()
        }
        addOnFailureListener { emitter.tryOnError(it) }
    }

    companion object {
        @JvmStatic
        val instance = PasswordStorageService()
    }
}
