/*
 * Checks how ads follow the premium state in TabState, whose loading flag these tests read as
 * paid. adShown looks for a showing AlertDialog with the message Ad, dismisses it and reports
 * whether one was there. adsOnTabChanges switches between tabs 0 and 1 and collects which changes
 * brought one up. The @After hook resets the flag because TabState is reached through getInstance,
 * and otherwise the flag would carry into the next test.
 */
package io.dalmetia.status_saver

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.material.tabs.TabLayout
import io.dalmetia.status_saver.Activities.MainActivity
import io.dalmetia.status_saver.Activities.PreviewActivity
import io.dalmetia.status_saver.AppRobolectric.idle
import io.dalmetia.status_saver.AppRobolectric.launchMain
import io.dalmetia.status_saver.AppRobolectric.statusFile
import io.dalmetia.status_saver.tabs.TabState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PremiumAndAdsTest {

    @After
    fun unpaid() = TabState.getInstance().setLoading(false)

    /** Whether the interstitial came up; the user closes it. */
    private fun adShown(): Boolean {
        idle()
        val ad = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .firstOrNull { it.isShowing && shadowOf(it).message == "Ad" } ?: return false
        // Dismissing the ad keeps it from being counted again by the next check.
        ad.dismiss()
        idle()
        return true
    }

    /** Which of [count] tab changes bring the interstitial up. */
    private fun adsOnTabChanges(main: MainActivity, count: Int): List<Int> {
        val tabs = main.findViewById<TabLayout>(ViewIds.tabLayout)
        return (1..count).filter {
            // Alternates between tabs 1 and 0 so every step is a real change, and keeps the
            // 1-based step numbers where an ad showed.
            tabs.getTabAt(it % 2)!!.select()
            adShown()
        }
    }

    private fun buy(main: MainActivity, button: Int) {
        main.findViewById<com.google.android.material.navigation.NavigationView>(ViewIds.nav_view).menu
            .performIdentifierAction(ViewIds.nav_premium, 0)
        idle()
        val premium = main.supportFragmentManager.findFragmentByTag("premium") as androidx.fragment.app.DialogFragment
        premium.dialog!!.findViewById<Button>(button).performClick()
        idle()
    }

    /**
     * Builds a purchase whose JSON holds only the product id, with a literal signature string.
     */
    private fun purchase(sku: String) = Purchase("{\"productId\":\"$sku\"}", "signature")

    @Test
    fun buyingWithTheStandInLeavesTheUserUnpaid() {
        val main = launchMain().get()
        assertEquals("Ad", main.findViewById<TextView>(ViewIds.adView).text.toString())
        // Both premium buttons leave the user unpaid, the banner shows, and eight tab changes
        // bring up two interstitials.
        buy(main, ViewIds.monthlyVIP)
        buy(main, ViewIds.permanentVIP)
        assertFalse(TabState.getInstance().getLoading())
        assertEquals(View.VISIBLE, main.findViewById<View>(ViewIds.adView).visibility)
        assertEquals(2, adsOnTabChanges(main, 8).size)
    }

    @Test
    fun aReportedPurchaseTurnsAdsOff() {
        val main = launchMain().get()
        // A purchase of another product id leaves the flag unset.
        main.billingManager.onPurchasesUpdated(BillingClient.BillingResponse.OK, mutableListOf(purchase("another_app_item")))
        assertFalse("not this app's product", TabState.getInstance().getLoading())

        // permanent_vip sets the flag, hides the banner and stops interstitials on tab changes.
        main.billingManager.onPurchasesUpdated(BillingClient.BillingResponse.OK, mutableListOf(purchase("permanent_vip")))
        assertTrue(TabState.getInstance().getLoading())
        assertEquals(View.GONE, main.findViewById<View>(ViewIds.adView).visibility)
        assertTrue(adsOnTabChanges(main, 8).isEmpty())
    }

    @Test
    fun theInterstitialShowsOnEveryFourthAction() {
        statusFile("WhatsApp/Media/.Statuses", "a.jpg")
        val main = launchMain().get()
        // Four tab changes, a grid tap as action 5 and three next taps as actions 6 to 8 share one
        // running count.
        val onTabs = adsOnTabChanges(main, 4)
        AppRobolectric.cellView<View>(main, 0, ViewIds.photoView).performClick()
        val onGrid = adShown()
        // The grid tap started the preview, which is built here from the recorded intent.
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, AppRobolectric.nextStarted()).setup().get()
        val inPreview = (6..8).filter {
            preview.findViewById<View>(ViewIds.next).performClick()
            adShown()
        }
        val first = onTabs.single()
        // If the tab ad came on change 2, the expected actions are 2 and 6, so the grid tap shows
        // none and the second next tap shows one. If it came on change 1, the actions are 1 and 5,
        // so the grid tap must show the ad.
        assertEquals((1..8).filter { (it - first) % 4 == 0 }, onTabs + listOfNotNull(5.takeIf { onGrid }) + inPreview)
    }
}
