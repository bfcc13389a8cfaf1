package core2.maz.com.core2.utills

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.data.model.MenuAccessBundleModel
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.themes.videogrid.MazCardView

/** The push SDK runs only in builds that carry a Velsarix app key. */
fun isVelsarixAppKeyExist(): Boolean = !AppConfig.VELSARIX_APP_KEY.isNullOrEmpty()

/** The language code of the app's signed locale settings (empty when none is set). */
fun getAppLanguage(signatureResponseModel: SignatureResponseModel): String =
    signatureResponseModel.language ?: ""

/** The platform name the sign-in servers expect. */
fun getPlatform(): String = AppConfig.PLATFORM

/**
 * Called once a print subscription is recorded. The SDK's profile holds only the external id, which
 * the presenter has just set to the login's email; it takes no subscription data, so nothing is sent.
 */
fun setUserProfileData() {}

/** Builds with downloads (and so parental locks) enabled. */
fun isDownloadSectionAvailable(): Boolean = AppConfig.isDownloadSectionEnabled

/** Purchases known from the earlier (gen 1) app are sent to the TVOD server until it accepts them. */
fun postGen1MigrationPurchaseToServer() {
    val purchases = PersistentManager.getUserPurchases()
    if (PersistentManager.isGen1MigrationDone() || purchases.isEmpty()) return
    TvodApiManager.postGen1Purchases(purchases)
}

/** A TVOD item anyone may watch. */
fun isItemFreeToWatch(menu: Menu): Boolean = menu.menuAccess?.isFree == true

/** A TVOD item the user is entitled to (entitlements from the TVOD server), itself or through its bundle. */
fun isTvodItemPurchased(bundle: MenuAccessBundleModel, menu: Menu): Boolean {
    val entitlements = PersistentManager.getEntitlements()
    return entitlements.contains(menu.identifier) || entitlements.contains(bundle.productIdentifier)
}

fun isShowPlayIcon(): Boolean = CachingManager.getAppFeed().isShowPlayIcon

fun isUsePosterImageAspectRatio(): Boolean = CachingManager.getAppFeed().isUsePosterImageAspectRatio

fun shouldDisableCornerRadius(): Boolean = CachingManager.getAppFeed().isDisableCornerRadius

fun setColorFilterForImageView(imageView: ImageView, color: Int, mode: Mode) {
    imageView.setColorFilter(color, mode.porterDuffMode)
}

/** Plays a trailer in the device's video player. */
fun navigateToPlayTrailer(menu: Menu, position: Int, context: Context, screenName: String) {
    val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(menu.contentUrl), "video/*")
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** Shows on the card the feed's badges that the item names, in the feed's order. */
fun setBadges(badgeIds: List<String>?, parentView: View, mazCardView: MazCardView, activity: Activity) {
    val container = mazCardView.findViewById<LinearLayout>(R.id.llBadges) ?: return
    container.removeAllViews()
    if (badgeIds.isNullOrEmpty()) return
    CachingManager.getAppFeed().badges?.filter { it.identifier in badgeIds }?.forEach { badge ->
        container.addView(TextView(activity).apply {
            text = badge.text
            setTextColor(Color.WHITE)
            setBackgroundColor(CachingManager.getColor(badge.color))
        })
    }
}
