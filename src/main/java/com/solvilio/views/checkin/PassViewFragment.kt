/*
 * Shows one stored boarding pass image as a pager page and toggles it between normal and full
 * screen on tap. The pass is handed in through setBoardingPass, and the fragment's state goes
 * through StateKeeper on save and restore. onViewCreated loads the image file named by the pass
 * from the app's dbp_wallet directory. Full screen hides the system bar and bottom navigation and
 * blacks out the background; leaving it restores those, plus the parent pager's tabs and title.
 * The shared view mode records the state, which this page's onResume and the parent fragment read.
 */
package com.solvilio.views.checkin

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.solvilio.Keep
import com.solvilio.StateKeeper
import com.solvilio.legacy.R
import com.solvilio.legacy.databinding.FragmentBoardingPassBinding
import com.solvilio.model.checkin.DynamicBoardingPass
import com.solvilio.views.navGraphViewModels

class PassViewFragment : Fragment() {

    private val viewModel: BoardingPassViewModel by navGraphViewModels(this)

    private lateinit var binding: FragmentBoardingPassBinding

    @Keep
    private var boardingPass: DynamicBoardingPass? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StateKeeper.restoreState(this, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBoardingPassBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The background is reapplied on resume, so a page shown after a mode change matches the
        // shared mode.
        if (viewModel.viewMode.value == PassViewMode.FULLSCREEN) {
            binding.root.setBackgroundColor(Color.BLACK)
        } else {
            val baseBackgroundColor =
                ContextCompat.getColor(requireContext(), R.color.wj_dusk_blue_light_20)
            binding.root.setBackgroundColor(baseBackgroundColor)
        }
        binding.root.invalidate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateKeeper.saveState(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        boardingPass?.let {
            // Mode 0 is Context.MODE_PRIVATE, and getDir creates the folder if it is missing.
            val passesFolder = requireActivity().getDir("dbp_wallet", 0)
            val fileName = it.fileName
            val boardingPassPath = "${passesFolder}/$fileName"
            // createFromPath returns null if the file is missing or cannot be decoded, which
            // leaves the image empty.
            val imageBitmapFromPath = Drawable.createFromPath(boardingPassPath)
            binding.image.setImageDrawable(imageBitmapFromPath)
            binding.image.setOnClickListener { fullScreenViewBoardingPass() }
        }
    }

    // Switches between the normal layout and a full screen view of the pass
    private fun fullScreenViewBoardingPass() {
        // A second tap while in full screen acts as the way back.
        if (viewModel.viewMode.value == PassViewMode.FULLSCREEN) {
            restoreNormalLayout()
            return
        }
        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        val bottomNav: View? =
            requireActivity().findViewById(R.id.bottomNavigationView)
        bottomNav?.visibility = View.GONE
        binding.root.setBackgroundColor(Color.BLACK)
        binding.root.invalidate()
        viewModel.viewMode.value = PassViewMode.FULLSCREEN
    }

    fun restoreNormalLayout() {
        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        val bottomNav: View? =
            requireActivity().findViewById(R.id.bottomNavigationView)
        bottomNav?.visibility = View.VISIBLE
        val baseBackgroundColor =
            ContextCompat.getColor(requireContext(), R.color.wj_dusk_blue_light_20)
        binding.root.setBackgroundColor(baseBackgroundColor)
        binding.root.invalidate()
        (requireParentFragment() as FlightBoardingPassFragment).run {
            binding.tabs.visibility = View.VISIBLE
            binding.title.visibility = View.VISIBLE
            if (passes.size == 1) {
                binding.tabs.visibility = View.GONE
            }
        }
        viewModel.viewMode.value = PassViewMode.NORMAL
    }

    override fun onStop() {
        // Restores the normal layout when leaving this page with a back stack entry behind it, so
        // the hidden system bar and bottom navigation do not carry over to the next screen.
        if (findNavController().previousBackStackEntry != null) {
            restoreNormalLayout()
        }
        super.onStop()
    }

    fun getBoardingPass(): DynamicBoardingPass? {
        return boardingPass
    }

    fun setBoardingPass(boardingPass: DynamicBoardingPass?) {
        this.boardingPass = boardingPass
    }

}
