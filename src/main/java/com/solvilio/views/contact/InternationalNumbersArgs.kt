/*
 * Carries the numbers model as a Serializable under the model's own key, and both directions use
 * that key. fromBundle's cast throws when the bundle holds no such model.
 */
package com.solvilio.views.contact

import android.os.Bundle
import androidx.navigation.NavArgs
import com.solvilio.views.models.InternationalContactUsViewModel

/** The international numbers screen's argument: the numbers to show. */
data class InternationalNumbersArgs(val model: InternationalContactUsViewModel) : NavArgs {
    fun toBundle() = Bundle().apply { putSerializable(InternationalContactUsViewModel.MODEL_KEY, model) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            InternationalNumbersArgs(bundle.getSerializable(InternationalContactUsViewModel.MODEL_KEY) as InternationalContactUsViewModel)
    }
}
