/*
 * Shows one in-app message in a PopupWindow over the current activity. A full-screen layout holds
 * a card, a WebView and a close button. The HTML template comes from a URL or inline, and
 * configured scripts are injected into it. When the page first finishes loading, the WebView joins
 * the card and any display request queued before that runs. display() finds an activity, either
 * now or through an ActivityTracker listener, and filters by the theme's orientation. It then
 * opens the popup, sends "LayoutReady" to the page and fades in. The flags loaded and displaying,
 * plus popupWindow, order these steps: display before load is deferred, and display while showing
 * is ignored.
 */
package com.velsarix.android.appmessages

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.widget.PopupWindowCompat
import com.velsarix.android.ActivityListener
import com.velsarix.android.ActivityListenerWrapper
import com.velsarix.android.ActivityTracker
import com.velsarix.android.AppMessageLayout
import com.velsarix.android.EComm
import com.velsarix.android.LoggerHolder
import com.velsarix.android.PNHelpers
import com.velsarix.android.PushNotifications
import com.velsarix.android.PushSDK
import com.velsarix.android.R
import com.velsarix.android.UserProfile
import com.velsarix.android.callbacks.PNAppMessageViewJavascriptInterfaceCallbacks
import com.velsarix.android.enums.DeviceOrientation
import com.velsarix.android.enums.PNAppMessagePosition
import com.velsarix.android.enums.PNLogLevel
import com.velsarix.android.extensions.MapToJsonConverter
import com.velsarix.android.http.HttpClient
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.RequestBuilder
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageAction
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNAppMessageInternalResponse
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.util.JsonSerializer
import com.velsarix.android.webview.AppMessagesBridge
import com.velsarix.android.webview.ECommBridge
import com.velsarix.android.webview.PushNotificationsBridge
import com.velsarix.android.webview.UserProfileBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.json.JSONObject

/**
 * In app message view.
 */
@SuppressLint("SetJavaScriptEnabled")
class PNAppMessageView(
    private val context: Context,
    val message: PNAppMessage,
    private val pushNotifications: PushNotifications,
    private val userProfile: UserProfile,
    private val ecomm: EComm,
    private val httpClient: HttpClient,
    private val appConfig: PNApplicationConfig?
) : PNAppMessageViewJavascriptInterfaceCallbacks {

    /**
     * Set once by onLoaded after the first page finish; until then display() only queues a retry
     * in deferredTasks.
     */
    private var loaded = false
    /**
     * Set true in showPopupWindow and set false in hidePopup; while true, display,
     * executeActivityTask and showPopupWindow all return early.
     */
    private var displaying = false
    /**
     * Counts every display() call, including the deferred retry, so the seventh call and any later
     * one stop with an error log.
     */
    private var displayAttempts = 0
    private lateinit var view: AppMessageLayout
    private lateinit var webView: WebView
    private lateinit var cardView: CardView
    lateinit var button: ImageView
    /**
     * Dismissal by the close button, outside taps, forwarded layout callbacks and the max-display
     * timer all goes through this field, and does nothing while it is null.
     */
    private var popupWindow: PopupWindow? = null
    var callbacks: PNAppMessageViewJavascriptInterfaceCallbacks? = null
    var dismissListener: AppMessageTag? = null
    /**
     * Ids are generated up front so the close button's ALIGN_RIGHT and ALIGN_TOP rules can point
     * at the card by id.
     */
    private val webViewId = View.generateViewId()
    private val cardViewId = View.generateViewId()
    private val layoutId = View.generateViewId()
    private val closeButtonId = View.generateViewId()
    /**
     * Start as the display bounds, and onSizeChanged compares against them, so the modal web view
     * is resized only when the reported size differs.
     */
    private var lastHeight: Int
    private var lastWidth: Int

    /**
     * Keyed runnables run when the page loads and again when the layout settles; the fixed key
     * "DeferredDisplay" keeps repeated early display() calls down to one pending retry.
     */
    private val deferredTasks = HashMap<String, Runnable>()

    /**
     * Bounds are read first because lastHeight and lastWidth have no initial value, then views are
     * built and the activity listener registered.
     */
    init {
        val rect = PNHelpers.displayBounds(context)
        lastHeight = rect.height()
        lastWidth = rect.width()

        buildViews()
        registerActivityListener()
    }

    /**
     * Shows the message on the current activity, or on the next one ActivityTracker reports; once
     * loaded and showing, repeated calls are no-ops.
     */
    fun display() {
        displayAttempts += 1

        // Example: six calls that each returned early leave the counter at 6, so the seventh call
        // raises it to 7 and gives up.
        if (displayAttempts > 6) {
            LoggerHolder.logger.error("[$logTag] ${message.id} Unable to show after 5 attempts")
            return
        }

        // The queued runnable removes itself and calls display() again, which onLoaded triggers
        // after setting loaded.
        if (!loaded) {
            val runnable = Runnable {
                deferredTasks.remove("DeferredDisplay")
                display()
            }
            deferredTasks["DeferredDisplay"] = runnable
            return
        }

        if (displaying) {
            LoggerHolder.logger.verbose("[$logTag] ${message.id} Already displaying")
            return
        }

        LoggerHolder.logger.verbose("[$logTag] ${message.id} Initiating display")
        val runner: (Activity) -> Unit = { activity ->
            executeActivityTask(activity)
        }
        // With no activity yet, a wrapper listener is stored in ActivityTracker.listeners under a
        // fresh key, and the activity lookup is then tried once more and handed straight to that
        // listener.
        val activity = currentActivity()
        if (activity != null) {
            runner(activity)
        } else {
            val key = PNHelpers.generateKey()
            LoggerHolder.logger.verbose("[${ActivityTracker.TAG}] Adding onNextAvailableActivity for $runner")
            val listener = ActivityListenerWrapper(ActivityListener(runner, key))
            ActivityTracker.listeners[key] = listener
            currentActivity()?.let { listener.onActivityAvailable(it) }
        }
    }

    /**
     * createCloseButton uses cardView.id and adds itself to view, so the layout and card must be
     * created before it.
     */
    fun buildViews() {
        view = createLayout(context)
        cardView = createCardView(context)
        webView = createWebView(context)
        button = createCloseButton(context)

        view.addView(cardView)

        // A template URL takes precedence over inline HTML; the URL is fetched asynchronously, and
        // on error nothing is loaded, so loaded stays false and display stays deferred.
        val templateUrl = message.templateUrl
        val templateHTML = message.templateHTML
        when {
            templateUrl != null -> {
                val builder = RequestBuilder().method(HttpMethod.GET, null)
                builder.url = templateUrl
                val request = HttpRequest(builder)
                httpClient.enqueueRequest(
                    request = request,
                    onSuccess = { html ->
                        injectScripts(html)
                    },
                    onError = {
                        LoggerHolder.logger.error("HTML template for $templateUrl is missing or malformed")
                    }
                )
            }
            templateHTML != null -> {
                injectScripts(templateHTML)
            }
            else -> {
                LoggerHolder.logger.error("[$logTag] ${message.id} No template provided!")
            }
        }
    }

    /**
     * Keyed by the instance's string form, so calling this again replaces the tracker entry rather
     * than adding a second one.
     */
    fun registerActivityListener() {
        val key = "$this"
        val listener = AppMessageActivityListener(this)
        ActivityTracker.listeners[key] = listener
        currentActivity()?.let { listener.onActivityAvailable(it) }
    }

    // Platform callback first, then the tracked activity, then the SDK's platform callbacks
    private fun currentActivity(): Activity? =
        PushSDK.pnPushSDKPlatformCallback?.platformActivity()
            ?: ActivityTracker.instance?.let { tracker ->
                tracker.currentActivity ?: PushSDK.getInstanceOrNull()?.platformCallbacks?.platformActivity()
            }

    /**
     * Swipe-to-dismiss follows the first schedule's dismissOnSwipe for modals and banners,
     * defaulting to true, and is always true for other messages.
     */
    private fun createLayout(context: Context): AppMessageLayout {
        val layout = AppMessageLayout(
            context,
            if (message.isModal || message.isBanner) {
                message.schedules.firstOrNull()?.behavior?.dismissOnSwipe ?: true
            } else {
                true
            }
        )

        layout.id = layoutId
        layout.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The dim backdrop (alpha 125 of 255 black) appears only for modals whose theme does not
        // set hideShades; all others stay transparent.
        if (message.theme?.hideShades == true || !message.isModal) {
            layout.setBackgroundColor(Color.TRANSPARENT)
        } else {
            layout.background = ColorDrawable(Color.argb(125, 0, 0, 0))
        }

        // The layout starts invisible; fadeIn later animates alpha to 1.
        layout.alpha = 0f
        layout.setPosition(message.position(context))
        layout.clipChildren = false
        layout.clipToPadding = false

        // Modals and banners get theme margins as padding, with 16dp for any side the theme leaves
        // out.
        if (message.isModal || message.isBanner) {
            val margins = message.theme?.margins
            layout.setPadding(
                PNHelpers.dpToPx(margins?.left ?: 16).toInt(),
                PNHelpers.dpToPx(margins?.top ?: 16).toInt(),
                PNHelpers.dpToPx(margins?.right ?: 16).toInt(),
                PNHelpers.dpToPx(margins?.bottom ?: 16).toInt()
            )
        }

        if (message.isModal) {
            // Tapping the backdrop dismisses a modal unless the first schedule explicitly sets
            // dismissOnTapOutside to false; a missing schedule or behavior counts as allowed.
            if (message.schedules.firstOrNull()?.behavior?.dismissOnTapOutside != false) {
                layout.setOnClickListener {
                    popupWindow?.dismiss()
                }
            }
        }

        // Taps and dismiss gestures reported by the layout all close the popup through
        // ForwardingCallback.
        layout.setCallbacks(ForwardingCallback())
        return layout
    }

    private fun createCardView(context: Context): CardView {
        val cardView = CardView(context).apply {
            id = cardViewId

            // Modals wrap their content. Non-modal cards fill the width on phones; on tablets they
            // wrap only in landscape, e.g. 1920x1200 pixels gives WRAP_CONTENT.
            val width = when {
                !message.isModal -> {
                    when {
                        resources.getBoolean(R.bool.isTablet) -> {
                            val dimensions = Pair(
                                resources.displayMetrics.widthPixels,
                                resources.displayMetrics.heightPixels
                            )
                            when {
                                dimensions.first > dimensions.second -> ViewGroup.LayoutParams.WRAP_CONTENT
                                else -> ViewGroup.LayoutParams.MATCH_PARENT
                            }
                        }
                        else -> ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }
                else -> ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // Only fullscreen messages on phones fill the height; every other case wraps.
            val height = when {
                message.isFullscreen -> {
                    when {
                        !resources.getBoolean(R.bool.isTablet) -> ViewGroup.LayoutParams.MATCH_PARENT
                        else -> ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
                else -> ViewGroup.LayoutParams.WRAP_CONTENT
            }

            val layoutParams = RelativeLayout.LayoutParams(width, height).apply {
                when (message.position(context)) {
                    PNAppMessagePosition.TOP -> {
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    PNAppMessagePosition.BOTTOM -> {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    PNAppMessagePosition.CENTER, PNAppMessagePosition.FULLSCREEN -> {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }
            }
            this.layoutParams = layoutParams

            // Modal cards get 5dp elevation except on API 23, where it is 0. The corner radius
            // uses only the theme's topLeft value, 8dp by default.
            if (message.isModal) {
                cardElevation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    0f
                } else {
                    PNHelpers.dpToPx(5)
                }

                radius = PNHelpers.dpToPx(message.theme?.cornerRadius?.topLeft ?: 8)
            } else {
                cardElevation = 0f
            }

            clipChildren = false
            clipToPadding = false
            preventCornerOverlap = false
            // The card is transparent, so whatever is visible comes from the web page.
            setCardBackgroundColor(Color.TRANSPARENT)
        }

        return cardView
    }

    private fun createWebView(context: Context): WebView {
        val webView = WebView(context).apply {
            id = webViewId
            // Nearly transparent background (alpha 1) and view alpha 0 keep the page invisible
            // until fadeIn.
            setBackgroundColor(Color.argb(1, 0, 0, 0))
            alpha = 0f
            overScrollMode = View.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false

            settings.apply {
                builtInZoomControls = false
                loadWithOverviewMode = true
                useWideViewPort = true
                setSupportZoom(false)
            }

            // Modals wrap width, others fill it; only fullscreen messages fill height.
            val (width, height) = Pair(
                if (message.isModal) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
                if (message.isFullscreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val layoutParams = RelativeLayout.LayoutParams(width, height).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            this.layoutParams = layoutParams

            // Software rendering is forced on API 19 only.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }

            // Remote WebView debugging is enabled only when DEBUG logging is on; it is a
            // process-wide switch.
            if (LoggerHolder.logger.loggingLevelEnabled(PNLogLevel.DEBUG)) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            // Four bridges are exposed to the page under these names. Inside this apply block
            // `this` is the WebView, so three bridges get the WebView, and AppMessagesBridge gets
            // this message view.
            settings.javaScriptEnabled = true
            addJavascriptInterface(
                PushNotificationsBridge(
                    pushNotifications,
                    this
                ),
                "PushNotifications"
            )
            addJavascriptInterface(
                AppMessagesBridge(appMessageView = this@PNAppMessageView),
                "AppMessages"
            )
            addJavascriptInterface(
                UserProfileBridge(
                    userProfile,
                    this
                ),
                "UserProfile"
            )
            addJavascriptInterface(
                ECommBridge(
                    ecomm,
                    this
                ),
                "EComm"
            )

            // Its onPageFinished calls onLoaded, which starts the display pipeline.
            webViewClient = AppMessageWebViewClient()
        }

        return webView
    }

    private fun createCloseButton(context: Context): ImageView {
        val closeButton = ImageView(context).apply {
            id = closeButtonId
            setImageResource(R.drawable.ic_close)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            // A 16dp square pinned to the card's top-right corner, with 6dp elevation so it sits
            // above the card's 5dp (0 on API 23).
            val layoutParams = RelativeLayout.LayoutParams(
                PNHelpers.dpToPx(16).toInt(),
                PNHelpers.dpToPx(16).toInt()
            ).apply {
                addRule(RelativeLayout.ALIGN_RIGHT, cardView.id)
                addRule(RelativeLayout.ALIGN_TOP, cardView.id)
            }
            this.layoutParams = layoutParams
            setOnClickListener {
                popupWindow?.dismiss()
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    0f
                } else {
                    PNHelpers.dpToPx(6)
                }
            }
        }
        // The button is attached to the layout here rather than in buildViews.
        view.addView(closeButton)
        closeButton.bringToFront()
        return closeButton
    }

    /**
     * Wraps each configured script in a script tag, newline-joined; with no scripts configured,
     * nothing is inserted.
     */
    private fun injectScripts(html: String) {
        val scripts = appConfig?.appMessages?.scripts
        val scriptTags = scripts?.map { script ->
            """
            <script>
                $script
            </script>
        """.trimIndent()
        }?.joinToString("\n")

        // Insertion goes after the first literal "<head>", else after the first "<html>", else the
        // HTML is left unchanged. Example: "<html><head><title>" with script x becomes
        // "<html><head><script>\n    x\n</script><title>".
        val (matchedTag, offset) = when {
            html.indexOf("<head>") != -1 -> "<head>" to html.indexOf("<head>") + "<head>".length
            html.indexOf("<html>") != -1 -> "<html>" to html.indexOf("<html>") + "<html>".length
            else -> null to 0
        }

        val data = when {
            matchedTag != null -> {
                val beforeMatcher = html.substring(0, offset)
                val afterMatcher = html.substring(offset)
                "$beforeMatcher${scriptTags.orEmpty()}$afterMatcher"
            }
            else -> html
        }
        // The page is base64-encoded for loadData so characters such as # or % in it are not read
        // as URL syntax; the WebView is touched only on the main thread.
        PNHelpers.runOnMainThread {
            val encoded = Base64.encodeToString(data.toByteArray(), Base64.NO_PADDING)
            webView.loadData(encoded, "text/html; charset=utf-8", "base64")
        }
    }

    private fun onLoaded() {
        // The guard matters because onPageFinished can fire again, and adding webView to the card
        // a second time would throw because it already has a parent.
        if (!loaded) {
            // Counts how often each layout width and height appears. A value seen for the tenth
            // time is written into the web view's params, e.g. height 800 on its tenth sighting
            // sets webView height to 800.
            webView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                var widthBuckets = HashMap<Int, Int>()
                var heightBuckets = HashMap<Int, Int>()
                var bucketCount = 0

                override fun onGlobalLayout() {
                    val height = view.height
                    val width = view.width

                    // Zero-size passes return before counting, so they do not advance bucketCount.
                    if (height == 0 || width == 0) return

                    val heightCount = heightBuckets[height] ?: 0
                    val widthCount = widthBuckets[width] ?: 0

                    heightBuckets[height] = heightCount + 1
                    widthBuckets[width] = widthCount + 1

                    // Falls back to the card's params if the web view has none, and either way
                    // assigns them to the web view.
                    val layoutParams = webView.layoutParams ?: cardView.layoutParams
                    if (heightBuckets[height] == 10) {
                        layoutParams.apply {
                            this.height = height
                        }
                    }
                    if (widthBuckets[width] == 10) {
                        layoutParams.apply {
                            this.width = width
                        }
                    }
                    // Setting layoutParams requests another layout, so passes keep arriving while
                    // this listener is attached.
                    webView.layoutParams = layoutParams

                    bucketCount += 1

                    // At the 500th counted pass the listener always removes itself. Deferred tasks
                    // rerun only if some width and some height each have a count of exactly 10 at
                    // that point; otherwise only an error is logged.
                    if (bucketCount >= 500) {
                        when {
                            heightBuckets.containsValue(10) && widthBuckets.containsValue(10) -> {
                                webView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                                for ((_, value) in deferredTasks) {
                                    value.run()
                                }
                            }
                            else -> {
                                webView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                LoggerHolder.logger
                                    .error("[$logTag] ${message.id} Couldn't establish final layout. Unable to show")
                            }
                        }
                    }
                }
            })
            // The web view joins the card only now, so the card stays empty until the page has
            // loaded.
            cardView.addView(webView)
            view.setDraggableChild(cardView)
            // loaded is set before the deferred tasks run so the queued display() passes its
            // loaded check.
            loaded = true
            LoggerHolder.logger.debug("[$logTag] ${message.id} Loaded")
            for ((_, value) in deferredTasks) {
                value.run()
            }
        }
    }

    /**
     * Both events only close the popup; the actions and dismiss flag are not used here.
     */
    inner class ForwardingCallback : AppMessageCallback {

        override fun onAppMessageClicked(actions: List<PNAppMessageAction>, dismiss: Boolean?) {
            popupWindow?.dismiss()
        }

        override fun onAppMessageDismissed() {
            popupWindow?.dismiss()
        }
    }

    inner class AppMessageWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String?) {
            onLoaded()
        }
    }

    /**
     * Orientation filter. PORTRAIT or LANDSCAPE themes show only when the activity is in that
     * orientation, and a null orientation always shows. Any other value shows nothing, and no
     * retry is scheduled.
     */
    fun executeActivityTask(activity: Activity) {
        if (displaying) {
            LoggerHolder.logger.verbose("[$logTag] ${message.id} is already displaying... AGAIN!")
            return
        }
        LoggerHolder.logger.verbose("[$logTag] ${message.id} Displaying")
        val isPortrait = activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val isLandscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        when (message.theme?.orientation) {
            DeviceOrientation.PORTRAIT -> {
                if (isPortrait) {
                    showWhenReady(activity, null)
                }
            }
            DeviceOrientation.LANDSCAPE -> {
                if (isLandscape) showWhenReady(activity, null)
            }
            null -> {
                showWhenReady(activity, null)
            }
            else -> {
            }
        }
    }

    /**
     * Opens a focusable, full-size, transparent, unclipped popup holding the layout.
     */
    private fun showPopupWindow(activity: Activity, view: AppMessageLayout, callback: (PopupWindow) -> Unit) {
        if (displaying) return

        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isTouchable = true
            isClippingEnabled = false
        }

        // CENTER and FULLSCREEN set only horizontal gravity; vertical centering comes from the
        // card's CENTER_IN_PARENT rule.
        val gravity = when (message.position(context)) {
            PNAppMessagePosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            PNAppMessagePosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            PNAppMessagePosition.CENTER, PNAppMessagePosition.FULLSCREEN -> Gravity.CENTER_HORIZONTAL
        }

        // Only modals report dismissals to dismissListener, and only when it is an
        // AppMessageCloseHandler.
        if (!message.isModal) {
            popupWindow.isOutsideTouchable = false
        } else {
            popupWindow.setOnDismissListener {
                (dismissListener as? AppMessageCloseHandler)?.handleViewDismissed(this)
            }
        }

        // Fullscreen messages and bottom banners use the panel window type; everything else is an
        // attached dialog.
        val windowType = if (!message.isFullscreen && !message.isBottomBanner(context)) {
            WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        } else {
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        }
        PopupWindowCompat.setWindowLayoutType(popupWindow, windowType)

        // The max-display timer starts when the popup is actually shown and dismisses whatever
        // popupWindow holds when it fires.
        fun showAtLocation() {
            popupWindow.showAtLocation(activity.window.decorView.rootView, gravity, 0, 0)

            val maxDisplayTime = message.schedules.firstOrNull()?.behavior?.maxDisplayTime
            if (maxDisplayTime != null) {
                val coroutineScope = CoroutineScope(Dispatchers.Main)
                coroutineScope.launch {
                    delay(timeMillis = maxDisplayTime.toMillis())
                    this@PNAppMessageView.popupWindow?.dismiss()
                }
            }
        }

        // Showing is posted to the activity's root view so it runs in a later main-thread pass;
        // `!!` throws if the activity has no content view.
        activity
            .findViewById<View>(android.R.id.content)!!
            .rootView
            .post(::showAtLocation)

        // displaying is set synchronously, before the posted show runs, so an overlapping call
        // already returns early at the top.
        this.popupWindow = popupWindow
        displaying = true

        callback(popupWindow)
    }

    private fun showWhenReady(activity: Activity, runnable: Runnable?) {
        PNHelpers.runOnMainThread {
            // The close button shows only when closeButtonVisible is true; null hides it.
            button.visibility = when (message.closeButtonVisible) {
                true -> View.VISIBLE
                else -> View.GONE
            }
            button.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (view.isLaidOut) {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
            button.viewTreeObserver.addOnGlobalLayoutListener(CloseButtonLayoutListener(this))

            showPopupWindow(
                activity,
                view
            ) {
                PNHelpers.runOnMainThread {
                    // The empty object matches none of callJsMethod's types, so the page gets
                    // "_pnLayoutReady()", and the fade-in starts once that call returns.
                    callJsMethod("LayoutReady", object {}) {
                        fadeIn(runnable)
                    }
                }
            }
        }
    }

    fun hidePopup() {
        PNHelpers.runOnMainThread {
            // Resetting displaying lets a later display() open the popup again.
            displaying = false
            // The controller hides it (dismissCurrent): the listener is for the user's dismissals.
            popupWindow?.setOnDismissListener(null)
            popupWindow?.dismiss()
        }
    }

    fun evaluateJavascript(function: String, callback: ValueCallback<String>?) {
        // The result is wrapped in JSON.stringify, so the callback receives a JSON string literal;
        // blank or "null" results are passed on untouched.
        webView.evaluateJavascript("javascript:JSON.stringify($function);") { result ->
            LoggerHolder.logger.verbose("[$function response]: $result")

            when {
                result.isBlank() || result == "null" -> {
                    LoggerHolder.logger.verbose("Bridge function, $function, completed without response")
                    callback?.onReceiveValue(result)
                    return@evaluateJavascript
                }
                else -> {
                    try {
                        // Example: the page returns {"a":1}, which arrives as "{\"a\":1}".
                        // Decoding that string literal gives {"a":1}, with the escapes inside its
                        // values kept. If parsing fails, the raw result is passed on.
                        val sanitized = JsonSerializer.json.decodeFromString(String.serializer(), result)
                        val deserialized = JsonSerializer.json.decodeFromString(JsonElement.serializer(), sanitized)
                        // Re-encoding with the default Json settings produces compact JSON for the
                        // callback.
                        callback?.onReceiveValue(Json.encodeToString(JsonElement.serializer(), deserialized))
                    } catch (e: Exception) {
                        LoggerHolder.logger.error("Unable to parse $function response")
                        callback?.onReceiveValue(result)
                        return@evaluateJavascript
                    }
                }
            }
        }
    }

    /**
     * Builds "_pn" + method + an argument list. Example: callJsMethod("Foo", 3) runs "_pnFoo(3.0)"
     * because numbers become doubles, and strings are quoted with JSONObject.quote.
     */
    fun callJsMethod(method: String, data: Any?, callback: ((result: String) -> Unit)? = null) {
        var dataString =  "()"
        when {
            data == null -> dataString = "(null)"
            data is Number -> dataString = "(${data.toDouble()})"
            data is Boolean -> dataString = "($data)"
            data is String -> dataString = "(${JSONObject.quote(data)})"
            data is Map<*, *> -> {
                // If the map cannot be converted, dataString stays "()", so the method is still
                // called, with no arguments; unmatched types behave the same way.
                try {
                    dataString = "(${MapToJsonConverter.toJson(map = data)})"
                } catch (
                e: Exception
                ) {
                    LoggerHolder.logger.error("Error dispatching method with data: $data")
                }
            }
        }
        LoggerHolder.logger.verbose("[$logTag] [invoker]: $dataString")
        evaluateJavascript("_pn${method}${dataString}") { result -> callback?.invoke(result) }
    }

    fun fadeIn(runnable: Runnable?) {
        // Animates the layout and web view alpha linearly over 200ms from the layout's current
        // alpha to 1, then runs the runnable if one was given.
        ValueAnimator.ofFloat(view.alpha, 1f).apply {
            addUpdateListener {
                view.alpha = animatedValue as Float
                webView.alpha = animatedValue as Float
            }
            interpolator = LinearInterpolator()
            duration = 200
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    runnable?.run()
                }
            })
            start()
        }
    }

    fun onSizeChanged(width: Int, height: Int) {
        // Only modals resize. Example: with last size 1080x2340, a report of 1080x600 sets the web
        // view to 1080x600; an identical report does nothing.
        if (message.isModal && (height != lastHeight || width != lastWidth)) {
            PNHelpers.runOnMainThread {
                LoggerHolder.logger.debug("[$logTag] Updating Width: $width, $lastWidth Height: $height, $lastHeight")
                lastHeight = height
                lastWidth = width
                val layoutParams = webView.layoutParams.apply {
                    this.height = lastHeight
                    this.width = lastWidth
                }
                webView.layoutParams = layoutParams
            }
        }
    }

    override fun currentAppMessage(): PNAppMessage = message

    /**
     * The three JavaScript callbacks only forward to `callbacks`; while it is null, messages are
     * dropped.
     */
    override fun appMessageViewDidReceiveJavascriptMessage(message: PNAppMessageInteraction) {
        this.callbacks?.appMessageViewDidReceiveJavascriptMessage(message)
    }

    override fun appMessageViewDidReceiveJavascriptInternalMessage(message: PNAppMessageInternalResponse) {
        this.callbacks?.appMessageViewDidReceiveJavascriptInternalMessage(message)
    }

    override fun appMessageViewDidFailToDecodeJavascriptMessage(message: String, error: Throwable) {
        this.callbacks?.appMessageViewDidFailToDecodeJavascriptMessage(message, error)
    }

    /**
     * Reads the layout params, so it can return MATCH_PARENT (-1) or WRAP_CONTENT (-2) until a
     * pixel size has been set.
     */
    val viewWidth: Int
        get() = webView.layoutParams.width

    val viewHeight: Int
        get() = webView.layoutParams.height

    /** Sizes the web view as the page asks (a WINDOW_RESIZE message). */
    fun resize(width: Int, height: Int) {
        // Applies the size on the main thread without touching lastWidth or lastHeight, so a later
        // onSizeChanged still compares against the old values.
        PNHelpers.runOnMainThread {
            webView.layoutParams = webView.layoutParams.apply {
                this.width = width
                this.height = height
            }
        }
    }

    companion object {
        /**
         * The simple class name serves both as the log prefix and as the public TAG.
         */
        private val logTag = PNAppMessageView::class.java.simpleName
        val TAG: String = logTag

        /** Entry for the Java AppMessageWebViewClient. */
        @JvmStatic
        fun onLoaded(view: PNAppMessageView) = view.onLoaded()
    }
}
