/*
 * Shows the statuses of one list held in TabState in a full-screen swipeable pager, and acts on
 * the current page through share, save, delete and arrow buttons. createIntent packs a start
 * position and a list type into the intent. onCreate reads them back, builds the adapter from
 * TabState's list for that type and routes every button and label click to onClick. Each click
 * first goes through showAd and then finds the current page's file with getFileAt. Type 3 turns
 * save into opening an Instagram post and type 4 hides save. The companion helpers pass calls on
 * to private members so the page listener and runnable can reach them.
 */
package io.dalmetia.status_saver.Activities

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardedVideoAd
import es.dmoury.toasty.Toasty
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.ViewIds
import io.dalmetia.status_saver.adapters.StatusPagerAdapter
import io.dalmetia.status_saver.billing.BillingManager
import io.dalmetia.status_saver.fragments.BaseWhatsAppFragment
import io.dalmetia.status_saver.transformers.DepthPageTransformer
import io.dalmetia.status_saver.transformers.ZoomOutPageTransformer
import io.dalmetia.status_saver.listeners.RewardedAdListener
import io.dalmetia.status_saver.models.WhatsAppStatus
import io.dalmetia.status_saver.tabs.TabState
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException
import kotlin.random.Random

class PreviewActivity : AppCompatActivity(), BillingManager.BillingListener, View.OnClickListener {

    private val adListener = PreviewAdListener(this)
    private var startPosition = 0

    private lateinit var viewPager: ViewPager
    private var whatsappType = 0
    /**
     * Three states: true for type 3, false for type 4 and null for every other type; only true
     * changes what save does.
     */
    private var instagramMode: Boolean? = null

    private lateinit var pagerAdapter: StatusPagerAdapter
    private lateinit var interstitialAd: InterstitialAd
    private lateinit var rewardedAd: RewardedVideoAd
    private lateinit var billingManager: BillingManager

    /**
     * Each click, the arrows included, asks showAd first and then looks up the file at the pager's
     * current item before branching on the view id.
     */
    override fun onClick(v: View?) {
        showAd()
        val pos = viewPager.currentItem
        val file = getFileAt(pos)
        val path = file.path
        var mime = ""
        // The suffix match is case-sensitive; any other ending, such as "a.png" or "A.JPG", leaves
        // mime empty for sharing and media scanning.
        if (path.endsWith("jpg") || path.endsWith("jpeg")) {
            mime = imageMime
        } else if (path.endsWith("mp4")) {
            mime = videoMime
        }
        when (v?.id) {
            R.id.share_text_view, R.id.share_btn -> {

                shareMedia(Uri.fromFile(file), mime)
            }
            R.id.save_text_view, R.id.save_btn -> {
                if (instagramMode == null) saveToGallery(path, mime)
                else if(instagramMode!!) {
                            Log.d("IG_KEY","File Pathz: $path")
                            val key = path.substring(path.indexOf("(")+1, path.indexOf(")"))
                            Log.d("IG_KEY","Key: $key")
                            val url = "https://www.instagram.com/p/"+key
                            Log.d("IG_KEY","IG Link: $url")
                            val intentBuilder = CustomTabsIntent.Builder()
                            intentBuilder.setStartAnimations(this, android.R.anim.fade_in, android.R.anim.fade_out)
                            intentBuilder.setShowTitle(true)
                            val customTabIntent = intentBuilder.build()
                            customTabIntent.launchUrl(this, Uri.parse(url))
                }else saveToGallery(path, mime)
            }
            R.id.delete_text_view, R.id.delete_btn -> {
                // The file goes first and then its page; a file that stays keeps its page. The
                // activity closes once no pages are left, so the pager is never shown empty.
                if (!file.delete()) {
                    Toasty.error(this@PreviewActivity, "Oh Snap! Could not Delete Status", Toast.LENGTH_SHORT).show()
                    return
                }
                pagerAdapter.removeItem(pos)
                if(pagerAdapter.getPagerList().size < 1){
                    finish()
                }
            }
            R.id.next -> {
                viewPager.currentItem = viewPager.currentItem + 1
                // The arrows are recomputed from the item the pager actually reports after the
                // change, not from the requested one.
                updateNavArrows(viewPager.currentItem)
            }
            R.id.previous -> {
                viewPager.currentItem = viewPager.currentItem - 1
                updateNavArrows(viewPager.currentItem)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        hideSystemUi()

        val adRequest = AdRequest.Builder().build()

        val adView = findViewById<AdView>(ViewIds.adView)
        adView.loadAd(adRequest)

        viewPager = findViewById(ViewIds.view_pager)

        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.image_preview_activity_interstitial_ad_unit_id)
        interstitialAd.adListener = adListener

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this)
        rewardedAd.rewardedVideoAdListener = RewardedAdListener()

        loadRewardedAd()
        loadInterstitialAd()

        if (intent != null) {
            // Missing extras default to position 0 and type 0.
            startPosition = intent.getIntExtra(positionKey, 0)
            whatsappType = intent.getIntExtra(typeKey, 0)
            when (whatsappType) {
                // the save button opens the Instagram post instead of saving
                3 -> {
                    instagramMode = true
                    findViewById<ImageView>(ViewIds.save_btn).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_info_white))
                    findViewById<TextView>(ViewIds.save_text_view).text = getString(R.string.ig_detail)
                }
                4 -> {
                    instagramMode = false
                    findViewById<ImageView>(ViewIds.save_btn).visibility = View.GONE
                }
                else -> instagramMode = null
            }

        }
        // This has to come after the type is read, because getMediaItems and the adapter both use
        // whatsappType; with no intent the type stays 0.
        pagerAdapter = StatusPagerAdapter(supportFragmentManager, getMediaItems(), whatsappType)
        viewPager.adapter = pagerAdapter
        viewPager.currentItem = startPosition
        billingManager = BillingManager(this, this)

        val listener = PreviewPageChangeListener(this)

        // post queues the runnable on the UI thread, so it runs after onCreate returns and after
        // the listener is registered on the next line.
        viewPager.post(PreviewPageRunnable(listener, this))
        viewPager.addOnPageChangeListener(listener)

        // Each launch picks one of the two page transitions at random.
        if (Random.nextBoolean()) {
            viewPager.setPageTransformer(true, ZoomOutPageTransformer())
        } else {
            viewPager.setPageTransformer(true, DepthPageTransformer())
        }

        findViewById<ImageView>(ViewIds.next).startAnimation(AnimationUtils.loadAnimation(this, R.anim.wobble_right))
        findViewById<ImageView>(ViewIds.previous).startAnimation(AnimationUtils.loadAnimation(this, R.anim.wobble_left))
        findViewById<ImageView>(ViewIds.previous).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.next).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.share_btn).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.save_btn).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.delete_btn).setOnClickListener(this)

        findViewById<TextView>(ViewIds.share_text_view).setOnClickListener(this)
        findViewById<TextView>(ViewIds.save_text_view).setOnClickListener(this)
        findViewById<TextView>(ViewIds.delete_text_view).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the billing client that was created in onCreate.
        billingManager.destroy()
    }

    //get the status file at a pager position
    fun getFileAt(position: Int): File {
        // Reads from TabState's list for the current type rather than from the adapter; the !!
        // throws when the item's URI has no path component.
        return File(TabState.getInstance().getItem(whatsappType, position).uri.path!!)
    }

    /**
     * Verified and restored purchases are handled the same way: only whether the list is non-empty
     * matters.
     */
    override fun onPurchasesVerified(verifiedPurchases: MutableList<Purchase>) {
        handlePurchaseCount(verifiedPurchases.size)
    }

    override fun onPurchasesRestored(verifiedPurchases: MutableList<Purchase>) {
        handlePurchaseCount(verifiedPurchases.size)
    }

    //share media
    private fun shareMedia(uri: Uri, mime: String) {
        // The builder sets the subject and the caption text; the lines after it turn the intent
        // into a single-item send of the given stream and type.
        val intentShare = ShareCompat.IntentBuilder.from(this@PreviewActivity)
                .setSubject(getString(R.string.app_name))
                .setText(getString(R.string.wateramark_text)).intent
        intentShare.action = Intent.ACTION_SEND
        intentShare.putExtra(Intent.EXTRA_STREAM, uri)
        intentShare.type = mime
        intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Allows the file:// URI to be shared on Android N and above, as the status lists do.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode::class.java.getMethod("disableDeathOnFileUriExposure").invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        startActivity(intentShare)
    }

    //save status to gallery and return saved file URI
    private fun saveToGallery(path: String, mime: String): Uri? {
        val statusFile = File(path)
        val uri: Uri
        // The copy keeps the status file's name inside the gallery folder under the public external
        // storage root.
        val file = Environment.getExternalStoragePublicDirectory(BaseWhatsAppFragment.getGalleryFolderPath() + statusFile.name)

        // An existing copy with the same name is reported as a success without copying it again or
        // rescanning it.
        if (file.exists()) {                                                                         //if file exists already
            Toasty.success(this@PreviewActivity, getString(R.string.success2gallery), Toast.LENGTH_SHORT).show()
            uri = Uri.fromFile(file)
            return uri
        }

        try {
            FileUtils.copyFile(statusFile, file)
        } catch (e: IOException) {
            e.printStackTrace()
            Toasty.error(this@PreviewActivity, "Oh Snap! Could not Save Status", Toast.LENGTH_SHORT).show()
            return null
        }

        Toasty.success(this@PreviewActivity, getString(R.string.success2gallery), Toast.LENGTH_SHORT).show()

        uri = Uri.fromFile(file)

        // Scanning the new file lets the media store list it under the given mime type;
        // ScanCompletedListener receives the callback.
        MediaScannerConnection.scanFile(this@PreviewActivity, arrayOf(file.path), arrayOf(mime), ScanCompletedListener(this))

        return uri
    }

    companion object {
        private const val downloadsKey = "io.dalmetia.status_saver.IS_DOWNLOADS_ACTIVITY_KEY"
        /**
         * onCreate reads the extras back under these same keys, so createIntent and onCreate have
         * to stay in step.
         */
        private var typeKey = "whatsapp.type"
        private var positionKey = "status_position.of.image"
        private var imageMime = "image/jpg"
        private var videoMime = "video/mp4"

        fun getImageMime(): String {
            return imageMime
        }

        fun getVideoMime(): String {
            return videoMime
        }

        //get intent with extras
        fun createIntent(context: Context, position: Int, type: Int): Intent {
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra(positionKey, position)
            intent.putExtra(typeKey, type)
            return intent
        }


        /**
         * These helpers give other classes that hold a PreviewActivity access to its private
         * members.
         */
        fun notifyPageSelected(activity: PreviewActivity, position: Int){
            activity.updateNavArrows(position)
        }

        fun hideSystemUiFor(activity: PreviewActivity){
            activity.hideSystemUi()
        }

        fun loadInterstitialFor(activity: PreviewActivity){
            activity.loadInterstitialAd()
        }

        fun getViewPager(activity: PreviewActivity):ViewPager{
            return activity.viewPager
        }
    }

    /**
     * When TabState says an ad is due, the interstitial is shown if it is ready. Otherwise the
     * interstitial is reloaded and the rewarded ad is tried as a fallback, shown if loaded or else
     * loaded.
     */
    private fun showAd() {
        if (TabState.getInstance().shouldShowAd()) {
            if (interstitialAd.isLoaded) interstitialAd.show()
            else {
                loadInterstitialAd()
                if (rewardedAd.isLoaded) rewardedAd.show()
                else loadRewardedAd()
            }

        } else {
            // When no ad is due, this only preloads whichever of the two ads is not ready yet.
            if (!interstitialAd.isLoaded || !rewardedAd.isLoaded) {
                if(!interstitialAd.isLoaded) loadInterstitialAd()
                if(!rewardedAd.isLoaded) loadRewardedAd()
            }
        }
    }

    private fun handlePurchaseCount(size: Int) {
        // An empty purchase list leaves TabState unchanged.
        if (size > 0) TabState.getInstance().setLoading(true)
    }

    /**
     * With 5 pages, position 4 gives next = 5 = count, so the next arrow is hidden. Position 3
     * gives 4, which is more than 3, so the arrow is shown again and both arrows wobble. Position
     * 2 gives 3, which is not more than 3, so nothing changes.
     */
    private fun updateNavArrows(position: Int) {

        // position of the page after the current one
        val nextPagerPosition = position + 1

        //get the total count of media items
        val totalMediaCount = viewPager.adapter!!.count

        if (nextPagerPosition == totalMediaCount) {
            findViewById<ImageView>(ViewIds.next).clearAnimation()
            findViewById<ImageView>(ViewIds.next).visibility = View.INVISIBLE

        } else if (nextPagerPosition < totalMediaCount) {
            if (nextPagerPosition > totalMediaCount - 2) {
                findViewById<ImageView>(ViewIds.next).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.next).startAnimation(AnimationUtils.loadAnimation(this, R.anim.wobble_right))
                findViewById<ImageView>(ViewIds.previous).startAnimation(AnimationUtils.loadAnimation(this, R.anim.wobble_left))
            }
        }

        // Only position 1 re-shows the previous arrow and only position 0 hides it; from 2 upward
        // it keeps whatever state it had.
        if (position > 0 && position < 2) {
            findViewById<ImageView>(ViewIds.previous).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.previous).startAnimation(AnimationUtils.loadAnimation(this, R.anim.wobble_left))
            findViewById<ImageView>(ViewIds.next).startAnimation(AnimationUtils.loadAnimation(this, R.anim.wobble_right))

        } else if (position == 0) {

            findViewById<ImageView>(ViewIds.previous).clearAnimation()
            findViewById<ImageView>(ViewIds.previous).visibility = View.INVISIBLE
        }
    }

    //hide the status bar
    private fun hideSystemUi() {
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
        // The flag value replaces any other system-UI flags that were set, and it is written only
        // when it differs.
        if (decorView.systemUiVisibility != uiOptions) {
            decorView.systemUiVisibility = uiOptions
        }
    }

    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        interstitialAd.loadAd(adRequest)
    }

    private fun loadRewardedAd() {
        val adRequest = AdRequest.Builder().build()
        rewardedAd.loadAd(getString(R.string.image_preview_activity_video_ad_unit_id), adRequest)
    }

    private fun getMediaItems():MutableList<WhatsAppStatus>{
        // Uses the current whatsappType, so it gives type 0's list until onCreate has read the
        // extra.
        return TabState.getInstance().getList(whatsappType)
    }

}
