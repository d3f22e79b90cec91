/*
 * Shows a full-screen progress dialog with a looping animation while sign-up runs, then moves to
 * the success or pending screen once the shared sign-up view model reports a result.
 * onCreateDialog builds the themed dialog, onCreateView supplies the view that onViewCreated works
 * on, and the result observer picks the route. A failed result just closes the dialog.
 */
package com.solvilio.views.authentication

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import com.airbnb.lottie.LottieAnimationView
import com.solvilio.R
import com.solvilio.model.Resource


class SignupProgressFragment : DialogFragment() {

    // Shared with the other screens of the sign-up navigation graph
    private val viewModel: SignupViewModel by navGraphViewModels(R.id.signup_graph)

    /**
     * Creates a dialog with the sign-in progress theme and the progress layout; the view from
     * onCreateView is the one requireView returns below.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = Dialog(requireActivity(), R.style.Theme_SolviLio_SignInProgress_Dialog)
        val inflater = requireActivity().layoutInflater
        // Inflated without a parent, as a dialog has no container to attach to.
        val view = inflater.inflate(R.layout.fragment_signup_progress, null)
        val colorDrawable = ColorDrawable(
            ContextCompat.getColor(
                requireActivity(),
                R.color.white90
            )
        )
        // If the dialog has no window, the background step is skipped.
        builder.window?.setBackgroundDrawable(colorDrawable)
        builder.setContentView(view)
        return builder
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_signup_progress, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts at once so the animation plays while the result is still loading.
        requireView().findViewById<LottieAnimationView>(R.id.animationView).run {
            playAnimation()
        }

        // Bound to the view lifecycle, so results stop arriving once the view is destroyed;
        // Loading leaves the animation running.
        viewModel.signUpResult().observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Success -> {
                    // When isAnimating is false, navigation happens at once. Otherwise it waits for
                    // the end callback registered below.
                    if (!requireView().findViewById<LottieAnimationView>(
                            R.id.animationView
                        ).isAnimating
                    ) {

                        // Data is read as a nullable response type: only SUCCESS goes to the
                        // success screen, while null or any other value goes to the pending
                        // screen.
                        when (resource.data as SignUpResponseType?) {
                            SignUpResponseType.SUCCESS -> {
                                findNavController().navigate(R.id.navToSignUpSuccess)
                            }
                            else -> {
                                findNavController().navigate(R.id.navToSignUpPending)
                            }
                        }
                    } else {
                        // Let the running animation finish its current loop before navigating
                        requireView().findViewById<LottieAnimationView>(
                            R.id.animationView
                        ).setRepeatCount(
                            0
                        )
                        // When the final loop ends, the same routing as above runs with the
                        // resource captured here.
                        requireView().findViewById<LottieAnimationView>(
                            R.id.animationView
                        ).addAnimatorListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                when (resource.data as SignUpResponseType?) {
                                    SignUpResponseType.SUCCESS -> {
                                        findNavController().navigate(R.id.navToSignUpSuccess)
                                    }
                                    else -> {
                                        findNavController().navigate(R.id.navToSignUpPending)
                                    }
                                }
                            }
                        })
                    }
                }
                is Resource.Failure -> {
                    // A failure only closes the dialog; no screen is navigated to.
                    dismiss()
                }
                is Resource.Loading -> {}
            }
        }
    }
}
