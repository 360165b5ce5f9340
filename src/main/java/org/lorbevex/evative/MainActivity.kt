/*
 * Activity that only inflates main_activity; its navigation host holds the screens.
 */
package org.lorbevex.evative

import androidx.fragment.app.FragmentActivity
import trains.mods.edition.R

class MainActivity : FragmentActivity(R.layout.main_activity)
