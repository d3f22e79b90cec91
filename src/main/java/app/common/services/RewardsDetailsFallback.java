/*
 * An error handler that ignores which Throwable occurred and returns a new
 * ErrorRewardsAccountDetails, so a rewards details stream ends with the error object instead of an
 * error. It holds no state, so one shared instance serves all callers.
 */
package app.common.services;

import com.solvilio.model.profile.ErrorRewardsAccountDetails;
import com.solvilio.model.profile.RewardsAccountDetails;

import io.reactivex.functions.Function;

/**
 * Replaces failed rewards program details with their error stand-in.
 */
public final class RewardsDetailsFallback implements Function<Throwable, RewardsAccountDetails> {
    public static final RewardsDetailsFallback instance = new RewardsDetailsFallback();

    @Override
    public RewardsAccountDetails apply(Throwable throwable) {
        return new ErrorRewardsAccountDetails();
    }
}
