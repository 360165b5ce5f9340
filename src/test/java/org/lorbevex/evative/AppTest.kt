/*
 * Gives the app's Robolectric tests a common start: before each case it resets shared singletons,
 * starts the local posts server on a free port and publishes its address in the mods.host system
 * property, and after each case it stops the server. Subclasses call launch or the open helpers,
 * which build MainActivity and then pump the main looper through idleUntil until the wanted
 * fragment or rows appear. current and waitFor search the NavHostFragment's child fragment
 * manager.
 */
package org.lorbevex.evative

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import ads.AdCounter
import billing.SubscriptionState
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.lorbevex.evative.ui.details.DetailsFragment
import org.lorbevex.evative.ui.mods.ModsFragment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import site.ModsSite
import state.AppState
import trains.mods.edition.R

/** Starts the app as its host does, against the stand-in site, with the app's state as at a fresh start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
abstract class AppTest {
    lateinit var site: HttpServer
    lateinit var activity: MainActivity

    @Before
    fun startHost() {
        // Singletons can keep their values between tests in one JVM, so these fields are set back
        // before each case.
        AppState.mods.clear()
        AppState.selectedMod = null
        AppState.selectedFile = null
        AppState.isFileChosen = false
        SubscriptionState.purchased = null
        AdCounter.checkingCounter = 0
        // Registers Picasso's provider, from which Picasso.get takes its context; the list's
        // picture loads need it.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Port 0 takes any free port; the bound port is read back from site.address on the next
        // line.
        site = ModsSite.start(0)
        System.setProperty("mods.host", "http://127.0.0.1:${site.address.port}")
    }

    /**
     * Stops the server with no grace delay.
     */
    @After
    fun stopHost() = site.stop(0)

    fun launch() {
        // setup drives the activity through create, start, resume and visible before returning it.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * The NavHostFragment under id navHost; the cast throws if that id holds another kind of
     * fragment.
     */
    val host get() = activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment
    /**
     * The host's primary fragment, normally the current destination; null while there is none.
     */
    val current: Fragment? get() = host.childFragmentManager.primaryNavigationFragment

    /** Runs the main looper's clock, and gives other threads time, until the condition holds. */
    fun idleUntil(condition: () -> Boolean) {
        // 600 rounds of 50 ms looper time and 5 ms real sleep give at most 30 s of simulated time
        // and about 3 s of real time before fail.
        repeat(600) {
            if (condition()) return
            // Advances the main looper's clock by 50 ms and runs everything falling due in that
            // span.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            // Real sleep lets work on other threads, such as network responses, progress between
            // checks.
            Thread.sleep(5)
        }
        fail("not reached")
    }

    inline fun <reified T : Fragment> waitFor(): T {
        // Looks beyond the primary fragment because a dialog may be added to the manager without
        // becoming primary.
        idleUntil { current is T || host.childFragmentManager.fragments.any { it is T } }
        // Prefers the primary fragment when it matches, otherwise the first matching child.
        return (current as? T) ?: host.childFragmentManager.fragments.filterIsInstance<T>().first()
    }

    fun openList(): ModsFragment {
        // Forces purchased true only for the launch so the start screen goes to the list rather
        // than the overlay, then restores the earlier value, usually null, so a test can still see
        // the unpurchased look.
        val purchased = SubscriptionState.purchased
        SubscriptionState.purchased = true
        launch()
        val list = waitFor<ModsFragment>()
        SubscriptionState.purchased = purchased
        return list
    }

    fun rows(list: ModsFragment): ViewGroup {
        val rows = list.modsScreenBinding.recyclerViewMods
        // Rows exist only after the posts response arrives and the adapter is set, so this waits
        // for the first one.
        idleUntil { rows.childCount > 0 }
        return rows
    }

    fun openDetails(row: Int): DetailsFragment {
        // Row indexes follow the order of the loaded mods.
        rows(openList()).getChildAt(row).performClick()
        return waitFor()
    }

    /**
     * Collects text depth first in child order; buttons count because Button extends TextView, and
     * other views add nothing.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
