/*
 * Shows two buttons: Subscribe hands off to Billing.subscribe, and Close moves on to the mods list
 * through the navigation graph.
 */
package org.lorbevex.evative.ui.sub

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import billing.Billing
import trains.mods.edition.R

class SubOverlayFragment : Fragment(R.layout.sub_overlay) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen stays put after the call; StartTest expects the overlay still current
        // afterwards.
        view.findViewById<View>(R.id.buttonSubscribe).setOnClickListener { Billing.subscribe() }
        view.findViewById<View>(R.id.buttonClose).setOnClickListener {
            // Navigates by action id, so the graph must define this action from the current
            // destination.
            findNavController().navigate(R.id.action_subOverlayFragment_to_modsFragment)
        }
    }
}
