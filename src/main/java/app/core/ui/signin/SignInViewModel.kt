/*
 * Validates what the sign-in form takes and runs a sign-in through the shared session manager.
 * Each attempt posts Loading at once, then Success or Failure on the main thread, each wrapped as
 * a one-time LiveDataEvent. Failures are mapped to string resources. Pending requests are dropped
 * when the model is cleared, so no result arrives after that.
 */
package app.core.ui.signin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.services.SessionManager
import com.solvilio.R
import com.solvilio.analytics.SignInContext
import com.solvilio.exceptions.UnauthorizedException
import com.solvilio.model.LiveDataEvent
import com.solvilio.model.Resource
import com.solvilio.model.User
import com.solvilio.model.profile.Credentials
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException

/**
 * Signs a member in through the session and reports each attempt as Loading, then Success with
 * the credentials used, or Failure with the message to show and the credentials to refill.
 */
class SignInViewModel : ViewModel() {
    val passwordPattern = User.signinPasswordRegex

    val signInStatus = MutableLiveData<LiveDataEvent<Resource<Credentials>>>()

    private val disposables = CompositeDisposable()

    /**
     * matches needs the whole value to fit one of the two patterns, so surrounding spaces fail.
     */
    fun validEmailOrSolviLioId(value: String) =
        value.matches(Regex(User.emailRegex)) || value.matches(Regex(User.solvilioIdRegex))

    fun signIn(username: String, password: String, signInContext: SignInContext) {
        val credentials = Credentials(username, password)
        // Posted before the request starts, so the form can show progress from the first frame.
        signInStatus.value = LiveDataEvent(Resource.Loading(credentials))
        disposables.add(SessionManager.getInstance().signIn(username, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The last profile id is stored only after a successful sign-in, before Success is
                // posted.
                SessionManager.getInstance().setLastProfileId(username)
                signInStatus.value = LiveDataEvent(Resource.Success(credentials))
            }, { error ->
                signInStatus.value = LiveDataEvent(Resource.Failure(messageFor(error), credentials))
            }))
    }

    /**
     * For example, HTTP 401 or 400 gives the invalid-credentials text, and an IOException gives
     * the no-network text. HTTP 403 or 500, or any other error, gives the no-service text.
     */
    private fun messageFor(error: Throwable) = when {
        error is UnauthorizedException || (error is HttpException && error.code() in 400..401) ->
            R.string.sign_in_error_invalid_credentials
        error is IOException -> R.string.no_network
        else -> R.string.profile_no_service_message
    }

    override fun onCleared() {
        // Stops a sign-in still running, so its result never reaches signInStatus.
        disposables.clear()
    }
}
