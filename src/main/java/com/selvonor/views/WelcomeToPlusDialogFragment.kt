/*
 * A dialog fragment that inflates its own layout in onCreateView, which the dialog window then
 * wraps. Its only behaviour is the close button, which dismisses the dialog through the fragment
 * manager.
 */
package com.selvonor.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.selvonor.databinding.PlusWelcomeDialogBinding

/**
 * Greets a new PLUS member; the close button dismisses it.
 */
class WelcomeToPlusDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = PlusWelcomeDialogBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener { dismiss() }
        return binding.root
    }
}
