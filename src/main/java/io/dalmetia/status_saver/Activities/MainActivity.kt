/*
 * Sets up the main screen in a fixed order: saved language first, then layout, drawer, tabs, ads,
 * billing and finally the storage permission request. After that it receives callbacks from its
 * dialogs, fragments, billing and the language list. Drawer items open screens or dialogs, and the
 * send-link dialog's input becomes an outgoing link. A verified purchase hides the banner, and a
 * picked language is saved before the activity is recreated. The companion holds preference and
 * argument keys, plus wrappers that let code outside the class call its private ad and service
 * helpers.
 */
package io.dalmetia.status_saver.Activities

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.gun0912.tedpermission.normal.TedPermission
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.Services.FileObserverService
import io.dalmetia.status_saver.Services.InstaSaveService
import io.dalmetia.status_saver.ViewIds
import io.dalmetia.status_saver.billing.BillingManager
import io.dalmetia.status_saver.dialogs.PremiumDialogFragment
import io.dalmetia.status_saver.dialogs.SendLinkDialogFragment
import io.dalmetia.status_saver.fragments.InstaSaveFragment
import io.dalmetia.status_saver.listeners.StatusListener
import io.dalmetia.status_saver.models.LanguageModel
import io.dalmetia.status_saver.tabs.PrefsManager
import io.dalmetia.status_saver.tabs.TabState
import java.net.URLEncoder
import java.util.Locale

/**
 * Launcher: toolbar, drawer, banner and the two tabs (statuses and Insta Saver). The pager gets
 * its adapter once storage permission is granted (PermissionCallback).
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, StatusListener,
    InstaSaveFragment.InstaSaveListener, SendLinkDialogFragment.SendListener,
    PremiumDialogFragment.PremiumListener, BillingManager.BillingListener, ItemList.ItemOwner.ItemAction {

    /**
     * Preference store for the language, country and drawer flag. It is created first in onCreate
     * because applyLocale reads it straight away.
     */
    lateinit var tinyDB: PrefsManager
    /**
     * Stored as true the first time the drawer opens.
     */
    val drawerKey = "drawer.opened.key"
    lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var bannerAdView: AdView
    private lateinit var interstitialAd: InterstitialAd
    internal lateinit var billingManager: BillingManager
    /**
     * Kept so that a tap on a language can dismiss the dialog it came from; null until the dialog
     * is first shown.
     */
    private var languageDialog: AlertDialog? = null

    fun getViewPager() = viewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tinyDB = PrefsManager(this)
        // The locale must be applied before setContentView, or the layout would inflate with the
        // previous language's strings.
        applyLocale(tinyDB.getString(languageKey), tinyDB.getString(countryKey))
        setContentView(R.layout.activity_main)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        drawerLayout = findViewById(ViewIds.drawer_layout)
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout.addDrawerListener(toggle)
        // syncState makes the toolbar's drawer icon match whether the drawer is open or closed
        // right now.
        toggle.syncState()
        // The drawer opens by itself until the user has seen it once.
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                tinyDB.putBoolean(drawerKey, true)
            }
        })
        // Posted to the drawer's queue, so it runs after onCreate has returned.
        drawerLayout.post(DrawerOpenRunnable(this))
        findViewById<NavigationView>(ViewIds.nav_view).setNavigationItemSelectedListener(this)

        tabLayout = findViewById(ViewIds.tabLayout)
        viewPager = findViewById(ViewIds.view_pager)
        // Swiping pages updates the selected tab; tab selections go to MainTabListener.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(MainTabListener(this))

        MobileAds.initialize(this, NoOpAdCallback)
        bannerAdView = findViewById(ViewIds.adView)
        bannerAdView.loadAd(AdRequest.Builder().build())
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.main_interstitial_ad_unit_id)
        interstitialAd.adListener = InterstitialAdListener(this)
        // The first interstitial is requested here, so one may already be loaded when showAd first
        // runs.
        loadInterstitialAd()

        // Creating the manager starts the billing connection and the owned-purchase query at once.
        // Purchases found this way come back through onPurchasesRestored.
        billingManager = BillingManager(this, this)

        // Both storage permissions are asked for together, and onCreate does not wait for the
        // answer.
        TedPermission.create()
            .setPermissionListener(PermissionCallback(this))
            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .check()
    }

    override fun onResume() {
        super.onResume()
        // The banner follows the activity's lifecycle: it is resumed here and paused in onPause.
        bannerAdView.resume()
    }

    override fun onPause() {
        super.onPause()
        bannerAdView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the billing connection that BillingManager opened when it was created.
        billingManager.destroy()
    }

    override fun onBackPressed() {
        // Back closes an open drawer first; only a press with the drawer closed leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the send-link dialog with no number and no message filled in.
            ViewIds.nav_click2chat -> showSendLinkDialog("", "")
            ViewIds.nav_parallel_space -> startActivity(Intent(this, ParallelSpaceActivity::class.java))
            ViewIds.downloads_folder -> startActivity(Intent(this, DownloadsActivity::class.java))
            ViewIds.nav_premium -> PremiumDialogFragment().show(supportFragmentManager, "premium")
            ViewIds.nav_rate_app -> RatingDialog.Builder(this)
                .threshold(3f)
                .session(1)
                .onRatingChanged(ProgressLogListener)
                .onRatingBarFormSumbit(NoOpListener)
                .build()
                .show()
            ViewIds.contact_us -> startActivity(Intent(this, ContactUs::class.java))
            ViewIds.nav_lang -> showLanguageDialog()
        }
        // Every item, known or not, closes the drawer. Returning true marks the item as handled.
        drawerLayout.closeDrawer(Gravity.START)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val contact = data?.data
        // Only a successful result under the dialog's request code, with a returned URI, is
        // handled; any other result is ignored.
        if (requestCode != pickContactRequest || resultCode != RESULT_OK || contact == null) return
        // The picked number goes into the dialog again, with the message typed before the pick.
        contentResolver.query(contact, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)?.use {
            if (it.moveToFirst()) {
                // Only the first row of the query is read. A null message under the key becomes an
                // empty string.
                showSendLinkDialog(it.getString(0), SendLinkDialogFragment.getArgs().getString(messageKey) ?: "")
            }
        }
    }

    private fun showSendLinkDialog(phoneNumber: String, message: String) {
        SendLinkDialogFragment.FACTORY.newInstance(phoneNumber, message).show(supportFragmentManager, "send.link")
    }

    override fun onSendClicked(phoneNo: String, message: String, generateLink: Boolean) {
        // Everything but digits is dropped, so "+1 (234) 567-89" becomes "123456789".
        val number = phoneNo.filter { it.isDigit() }
        // URLEncoder turns spaces into "+" and escapes reserved characters, so "hi there?" is sent
        // as "hi+there%3F".
        val link = "https://api.whatsapp.com/send?phone=$number&text=${URLEncoder.encode(message, "UTF-8")}"
        // With generateLink, the link appears in a snackbar that stays until dismissed and offers
        // a copy action. Otherwise the link is opened directly.
        if (generateLink) {
            val snackbar = Snackbar.make(findViewById(ViewIds.root_container), link, Snackbar.LENGTH_INDEFINITE)
            snackbar.setAction(getString(R.string.copy_link), CopyClickListener(this, link, snackbar))
            snackbar.show()
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
    }

    override fun onStatusMessage(message: String) {
        val snackbar = Snackbar.make(findViewById(ViewIds.root_container), message, Snackbar.LENGTH_LONG)
        snackbar.setAction(getString(android.R.string.ok), SnackbarDismissListener(snackbar))
        snackbar.show()
    }

    override fun onComplete() {
        // Each completed status action is one call to showAd, which decides whether an
        // interstitial appears this time.
        showAd()
    }

    override fun onInstaSaveToggled(enabled: Boolean) {
        // The switch also follows the service, so a start or stop is only sent when it changes it.
        if (enabled == InstaSaveService.isRunning()) return
        val intent = Intent(this, InstaSaveService::class.java)
        if (enabled) {
            startService(intent)
            val snackbar = Snackbar.make(findViewById(ViewIds.root_container), getString(R.string.copy_link_begin_download), Snackbar.LENGTH_LONG)
            snackbar.setAction(getString(R.string.open_ig), InstagramOpenListener(this))
            snackbar.show()
        } else {
            // Stopping is also sent through startService; the only difference from a start is this
            // action string.
            intent.action = "stop InstaSave"
            startService(intent)
        }
    }

    override fun onMonthlyVipSelected() {
        // The monthly product is bought as a subscription, and the permanent one below as a
        // one-time in-app product.
        billingManager.initiatePurchaseFlow(BillingManager.MONTHLY_VIP, BillingClient.SkuType.SUBS)
    }

    override fun onPermanentVipSelected() {
        billingManager.initiatePurchaseFlow(BillingManager.PERMANENT_VIP, BillingClient.SkuType.INAPP)
    }

    override fun onPurchasesVerified(verifiedPurchases: MutableList<Purchase>) {
        handlePurchaseCount(verifiedPurchases.size)
    }

    override fun onPurchasesRestored(verifiedPurchases: MutableList<Purchase>) {
        // Restored and newly verified purchases are handled the same way; only their count
        // matters.
        handlePurchaseCount(verifiedPurchases.size)
    }

    private fun handlePurchaseCount(size: Int) {
        // Any verified purchase makes the user premium: no interstitials and no banner.
        if (size > 0) {
            TabState.getInstance().setLoading(true)
            bannerAdView.visibility = View.GONE
        }
    }

    private fun showLanguageDialog() {
        // Inflated without a parent because the dialog supplies the container.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_language, null)
        val list = view.findViewById<RecyclerView>(ViewIds.lang_rv)
        list.layoutManager = LinearLayoutManager(this)
        // The activity is the list's ItemAction, so a tap on a language arrives in onItemClick.
        list.adapter = ItemList(languages, this)
        // show() builds and displays the dialog and returns it; it is kept so it can be dismissed
        // later.
        languageDialog = AlertDialog.Builder(this).setTitle(R.string.language).setView(view).show()
    }

    override fun onItemClick(item: LanguageModel) {
        languageDialog?.dismiss()
        // The codes are stored before recreate, so the new instance's onCreate reads them and
        // applies them again.
        tinyDB.putString(languageKey, item.langShortCode)
        tinyDB.putString(countryKey, item.langCountryCode)
        applyLocale(item.langShortCode, item.langCountryCode)
        recreate()
    }

    private fun applyLocale(language: String, country: String) {
        // An empty language means none was ever chosen, so the device's locale is left as it is.
        if (language.isEmpty()) return
        // For example, "pt" and "BR" give the Portuguese (Brazil) locale, and an empty country
        // gives a language-only locale.
        val locale = Locale(language, country)
        Locale.setDefault(locale)
        // Both the activity's and the application's resources are updated, so strings looked up
        // through either context use the new language.
        for (res in listOf(resources, applicationContext.resources)) {
            // A copy of the current configuration is changed, so every setting other than the
            // locale stays as it was.
            val config = Configuration(res.configuration)
            config.setLocale(locale)
            res.updateConfiguration(config, res.displayMetrics)
        }
    }

    private fun startFileObserver() {
        // Started only when not already running, so repeated calls send no extra start commands.
        if (!FileObserverService.isRunning()) {
            startService(Intent(this, FileObserverService::class.java))
        }
    }

    private fun loadInterstitialAd() {
        // Each call makes a fresh request, and the listener set in onCreate receives the outcome.
        interstitialAd.loadAd(AdRequest.Builder().build())
    }

    private fun showAd() {
        // Every fourth request shows the interstitial when it is ready; otherwise it is loaded
        // for next time.
        if (TabState.getInstance().shouldShowAd()) {
            if (interstitialAd.isLoaded) interstitialAd.show() else loadInterstitialAd()
        }
    }

    companion object {
        const val tag = "MainActivity"
        const val Win_INSTAGRAM = "Win Instagram"
        const val imageLabel = "Photo"
        const val videoLabel = "Video"
        /**
         * Key under which PickContactsClickListener saves the typed message in the dialog's
         * arguments; onActivityResult reads it back from there.
         */
        private const val messageKey = "send.link.message"
        private const val phoneNumberKey = "send.link.phone"
        /**
         * Keys for the chosen language and country codes. onItemClick writes them together and
         * onCreate reads them together.
         */
        private const val languageKey = "app.language"
        private const val countryKey = "app.language.country"
        /**
         * SendLinkDialogFragment's requestCode.
         */
        private const val pickContactRequest = 10
        /**
         * Shown in the language dialog in this order; picking one saves its language and country
         * codes.
         */
        private val languages = listOf(
            LanguageModel("English", "en", "US"),
            LanguageModel("Español", "es", "ES"),
            LanguageModel("Français", "fr", "FR"),
            LanguageModel("Português", "pt", "BR"),
            LanguageModel("हिन्दी", "hi", "IN")
        )

        /**
         * Give the dialogs these argument keys without making the constants public.
         */
        fun getMessageKey(): String = messageKey

        fun getPhoneNumberKey(): String = phoneNumberKey

        /**
         * These wrappers let code outside the class reach the private interstitial, ad and
         * file-observer helpers through a given MainActivity instance.
         */
        fun loadInterstitialFor(activity: MainActivity) {
            activity.loadInterstitialAd()
        }

        fun showAdFor(activity: MainActivity) {
            activity.showAd()
        }

        fun startFileObserverFor(activity: MainActivity) {
            activity.startFileObserver()
        }
    }
}
