/*
 * A view-only fragment that inflates the tooltip layout without attaching it, leaving the fragment
 * manager to place the root in its container. It has no behaviour of its own.
 */
package com.selvonor.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selvonor.databinding.FragmentCompositeToolTipBinding

/**
 * The first-run tooltip over the map's category dropdown. MapFragment adds and removes it.
 */
class CompositeToolTipFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentCompositeToolTipBinding.inflate(inflater, container, false).root
    }
}
