/*
 * Keeps one User that the form's setters fill in place, then sends it to the profile sign-up API
 * on an IO thread and maps the reply onto signUpResult on the main thread. An IOException becomes
 * NO_CONNECTION, while other errors and unknown statuses become ERROR. The request is held in a
 * CompositeDisposable, which is cleared with the view model.
 */
package com.solvilio.views.authentication;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solvilio.api.ApiClient;
import com.solvilio.model.ProfilePersistenceResponse;
import com.solvilio.model.Resource;
import com.solvilio.model.User;

import java.io.IOException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The sign-up flow's form (the user being created) and the outcome of sending it: Loading, then
 * Success (created, or pending) or Failure with the reason.
 */
public class SignupViewModel extends ViewModel {
    /**
     * Starts with an empty User, so the setters below can call getValue() without a null check.
     * They change that object in place and do not notify observers.
     */
    private final MutableLiveData<User> user = new MutableLiveData<>(new User());
    private final MutableLiveData<Resource<SignUpResponseType>> signUpResult = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MutableLiveData<User> getUser() {
        return user;
    }

    public MutableLiveData<User> user() {
        return user;
    }

    public MutableLiveData<Resource<SignUpResponseType>> getSignUpResult() {
        return signUpResult;
    }

    public MutableLiveData<Resource<SignUpResponseType>> signUpResult() {
        return signUpResult;
    }

    public void setEmail(String email) {
        user.getValue().setEmail(email);
    }

    public void setPassword(String password) {
        user.getValue().setPassword(password);
        // The confirmation copies the password, so the user that is sent always has the two equal.
        user.getValue().setConfirmPassword(password);
    }

    public void setVacationsCommunications(boolean value) {
        user.getValue().setVacationsCommunications(value);
    }

    public void setRewardsOffers(boolean value) {
        user.getValue().setRewardsOffers(value);
    }

    public void setTermsAndConditions(boolean value) {
        user.getValue().setTermsAndConditions(value);
    }

    public void signUp() {
        // Loading is set synchronously before the request starts, so observers see it first.
        // setValue means signUp must be called on the main thread.
        signUpResult.setValue(new Resource.Loading<>());
        disposables.add(ApiClient.getInstance().getProfileSignUpApi().signUp(user.getValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResponse, error -> signUpResult.setValue(new Resource.Failure<>(null,
                        error instanceof IOException ? SignUpResponseType.NO_CONNECTION : SignUpResponseType.ERROR))));
    }

    private void onResponse(ProfilePersistenceResponse response) {
        // A PENDING status (any case) counts as success: the returned id is stored and the user is
        // re-set so observers see it. For example, isOk false with status "pending" gives
        // Success(PENDING).
        if (response.isOk() || "PENDING".equalsIgnoreCase(response.getStatus())) {
            User created = user.getValue();
            created.setSolvilioId(response.getSolvilioId());
            user.setValue(created);
            signUpResult.setValue(new Resource.Success<>(response.isOk() ? SignUpResponseType.SUCCESS : SignUpResponseType.PENDING));
        } else if ("DUPLICATE_ACCOUNT".equalsIgnoreCase(response.getStatus())) {
            signUpResult.setValue(new Resource.Failure<>(null, SignUpResponseType.DUPLICATE_ACCOUNT));
        } else {
            signUpResult.setValue(new Resource.Failure<>(null, SignUpResponseType.ERROR));
        }
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
