/*
 * Gives typed access to the views of the setting_layout resource, so callers use fields instead of
 * repeated id searches. Instances come only from inflate or bind. inflate builds the view tree
 * from the resource, adds it to a parent if asked, and passes the tree to bind. bind looks up
 * every required child by id in a fixed order, wraps the included progress bar in its own binding,
 * and hands the results by position to the private constructor, which stores them in final fields.
 * If any lookup comes back empty, no instance is made and a NullPointerException names the first
 * id that was absent.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

/**
 * Instances cannot change after construction: every field is final and set exactly once by the
 * private constructor. That constructor is reached only from bind, so a binding either holds a
 * reference for every listed view or is never created.
 */
public final class SettingLayoutBinding implements ViewBinding {
  /**
   * Top of the inflated tree and the value returned by getRoot. It is the same object as
   * relativeLayoutSettingsParent, because bind passes the cast rootView for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every view field below, this is marked non-null because bind refuses to build the binding
   * when the matching lookup returns null, so callers need no null checks on these fields.
   */
  @NonNull
  public final TextView deletePdf;

  /**
   * Must be an ImageView under id iv_next. It is the only ImageView this binding requires, so a
   * different widget class there makes bind fail with a ClassCastException.
   */
  @NonNull
  public final ImageView ivNext;

  /**
   * Bound from id linLay_analytics_tracking. Ids in this layout mix underscore and camel-case
   * styles, so a field name does not show which form its id uses; linLayAutoCache, for instance,
   * is bound from an id spelled exactly like the field.
   */
  @NonNull
  public final LinearLayout linLayAnalyticsTracking;

  @NonNull
  public final LinearLayout linLayAutoCache;

  @NonNull
  public final LinearLayout linLayAutoplay;

  /**
   * Bound from id linLay_autoplay_parent. bind searches the whole tree for it independently of
   * linLayAutoplay, so both ids must exist, but their nesting relative to each other is never
   * checked.
   */
  @NonNull
  public final LinearLayout linLayAutoplayParent;

  @NonNull
  public final LinearLayout linLayCations;

  @NonNull
  public final LinearLayout linLayCcpa;

  @NonNull
  public final LinearLayout linLayData;

  @NonNull
  public final LinearLayout linLayDownloadOptions;

  @NonNull
  public final LinearLayout linLayDownloadVideoOption;

  @NonNull
  public final LinearLayout linLayDownloadVideos;

  @NonNull
  public final LinearLayout linLayLanguage;

  @NonNull
  public final LinearLayout linLayLanguageParent;

  @NonNull
  public final LinearLayout linLayLegal;

  @NonNull
  public final LinearLayout linLayLocation;

  @NonNull
  public final LinearLayout linLayLogin;

  @NonNull
  public final LinearLayout linLayNotification;

  /**
   * Bound from id linLay_notifications, which is a different view from linLayNotification (id
   * linLay_notification). The two names differ only by the trailing s, and both must be present.
   */
  @NonNull
  public final LinearLayout linLayNotifications;

  @NonNull
  public final LinearLayout linLayOn;

  @NonNull
  public final LinearLayout linLayParentalControl;

  @NonNull
  public final LinearLayout linLaySettings;

  @NonNull
  public final LinearLayout linLaySubscription;

  @NonNull
  public final LinearLayout linLayTesting;

  /**
   * Typed as plain View, so any view class under id line_view satisfies bind. Only View methods
   * are available on it without a cast.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final View lineViewClearCache;

  /**
   * Bound from id line_view_up_DownloadVVideo. The field name keeps that id's spelling as it
   * stands.
   */
  @NonNull
  public final View lineViewUpDownloadVVideo;

  /**
   * Uses an ll prefix instead of linLay but is bound the same way, from id ll_notification_layout,
   * and must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout llNotificationLayout;

  /**
   * Holds a nested binding, not a View. bind finds the view with id progressBarDialog, passes it
   * to ProgressBarLayoutBinding.bind and stores that result here, so the included layout's
   * children are reached through this object's own members.
   */
  @NonNull
  public final ProgressBarLayoutBinding progressBarDialog;

  /**
   * Bound from id rel_create_account. The view there must be a RelativeLayout, as must the views
   * under relLay_cta and relLay_notification that back the next two fields.
   */
  @NonNull
  public final RelativeLayout relCreateAccount;

  @NonNull
  public final RelativeLayout relLayCta;

  @NonNull
  public final RelativeLayout relLayNotification;

  /**
   * Never looked up by id. bind assigns the root itself here, so this field and getRoot always
   * return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout relativeLayoutSettingsParent;

  @NonNull
  public final TextView restore;

  /**
   * Each SwitchCompat field relies on the view under its id being a SwitchCompat. The generic
   * lookup is cast on assignment, so a different widget class there makes bind fail with a
   * ClassCastException, not the missing-view exception.
   */
  @NonNull
  public final SwitchCompat scAnalyticsTracking;

  @NonNull
  public final SwitchCompat scAutoCache;

  @NonNull
  public final SwitchCompat scAutoplay;

  @NonNull
  public final SwitchCompat scCaptions;

  @NonNull
  public final SwitchCompat scCcpa;

  @NonNull
  public final SwitchCompat scDownloadVideo;

  @NonNull
  public final SwitchCompat scNotifications;

  /**
   * Plain View, so any widget class under id tabBarShadowView satisfies bind.
   */
  @NonNull
  public final View tabBarShadowView;

  @NonNull
  public final TextView textViewIDPSessionManager;

  @NonNull
  public final TextView textViewSettingLogIn;

  @NonNull
  public final TextView textViewSettingLogout;

  @NonNull
  public final TextView textViewSettingPrivacyPolicy;

  @NonNull
  public final TextView textViewSettingTermsAndCondition;

  /**
   * This is the androidx.appcompat Toolbar, not the platform android.widget.Toolbar. The view
   * under id toolbarContainer must be the appcompat class for the cast in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbarContainer;

  /**
   * Looked up from the root like every other view, not from toolbarContainer. It is therefore
   * found wherever it sits in the tree, inside the toolbar or not.
   */
  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvAnalyticsTracking;

  @NonNull
  public final TextView tvAppHelp;

  @NonNull
  public final TextView tvAutoCache;

  @NonNull
  public final TextView tvAutoplay;

  @NonNull
  public final TextView tvAutoplayOn;

  @NonNull
  public final TextView tvCaptionsOn;

  @NonNull
  public final TextView tvCations;

  @NonNull
  public final TextView tvCcpa;

  @NonNull
  public final TextView tvChangeLanguage;

  @NonNull
  public final TextView tvClearCache;

  @NonNull
  public final TextView tvCountryName;

  @NonNull
  public final TextView tvData;

  @NonNull
  public final TextView tvDeleteAccount;

  @NonNull
  public final TextView tvDownloadOffline;

  @NonNull
  public final TextView tvDownloadVideo;

  @NonNull
  public final TextView tvFAQ;

  @NonNull
  public final TextView tvHeadingAnalyticsTracking;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvLanguage;

  /**
   * Bound from id tv_legal. Despite the name, this is not the view with id tvLegal; that view is
   * held by tvLegal1.
   */
  @NonNull
  public final TextView tvLegal;

  /**
   * Bound from id tvLegal, a separate id from tv_legal. Both views are required.
   */
  @NonNull
  public final TextView tvLegal1;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvManageSubscription;

  @NonNull
  public final TextView tvMaz;

  @NonNull
  public final TextView tvNotification;

  @NonNull
  public final TextView tvNotificationOn;

  /**
   * The four tvNotificationType fields come from tv_notification_type1 through
   * tv_notification_type4, and each is a separate required lookup.
   */
  @NonNull
  public final TextView tvNotificationType1;

  @NonNull
  public final TextView tvNotificationType2;

  @NonNull
  public final TextView tvNotificationType3;

  @NonNull
  public final TextView tvNotificationType4;

  @NonNull
  public final TextView tvNotifications;

  @NonNull
  public final TextView tvParentalLock;

  @NonNull
  public final TextView tvParentalLockHeader;

  @NonNull
  public final TextView tvSaveContent;

  @NonNull
  public final TextView tvSubscriptionHelp;

  @NonNull
  public final TextView tvSubscriptionSettings;

  @NonNull
  public final TextView tvSubscriptions;

  @NonNull
  public final TextView tvTestingOption;

  /**
   * Like all the view-prefixed fields below, this is typed as plain View. bind only checks that
   * each of these ids exists, not what kind of view it is.
   */
  @NonNull
  public final View viewAutoplay;

  @NonNull
  public final View viewCc;

  @NonNull
  public final View viewCcpa;

  @NonNull
  public final View viewCreateAccount;

  @NonNull
  public final View viewData;

  @NonNull
  public final View viewDeleteAccount;

  @NonNull
  public final View viewDiagnostic;

  @NonNull
  public final View viewDownload;

  @NonNull
  public final View viewFaq;

  @NonNull
  public final View viewHelp;

  @NonNull
  public final View viewLegal;

  /**
   * Bound from id viewLegal, while the field viewLegal comes from id view_legal. Both ids must be
   * present.
   */
  @NonNull
  public final View viewLegal1;

  @NonNull
  public final View viewLegalBottom;

  @NonNull
  public final View viewLogin;

  @NonNull
  public final View viewManageSubscription;

  @NonNull
  public final View viewNotification;

  @NonNull
  public final View viewNotification1;

  @NonNull
  public final View viewNotification2;

  @NonNull
  public final View viewNotification3;

  /**
   * Bound from id viewNotification, not view_notification4. The field viewNotification comes from
   * view_notification, and viewNotification1 to viewNotification3 come from view_notification1 to
   * view_notification3.
   */
  @NonNull
  public final View viewNotification4;

  @NonNull
  public final View viewSessionManager;

  @NonNull
  public final View viewSub;

  @NonNull
  public final View viewSubHeader;

  @NonNull
  public final View viewSubscription;

  @NonNull
  public final View viewSubscriptionHelp;

  /**
   * Arguments are positional and follow the field order. Many share a type, with dozens of
   * TextView and View parameters, so a swapped pair still compiles but wires the wrong view. Any
   * added view must go into the same slot in the field list, this signature, the assignments and
   * the call in bind.
   */
  private SettingLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView deletePdf,
      @NonNull ImageView ivNext, @NonNull LinearLayout linLayAnalyticsTracking,
      @NonNull LinearLayout linLayAutoCache, @NonNull LinearLayout linLayAutoplay,
      @NonNull LinearLayout linLayAutoplayParent, @NonNull LinearLayout linLayCations,
      @NonNull LinearLayout linLayCcpa, @NonNull LinearLayout linLayData,
      @NonNull LinearLayout linLayDownloadOptions, @NonNull LinearLayout linLayDownloadVideoOption,
      @NonNull LinearLayout linLayDownloadVideos, @NonNull LinearLayout linLayLanguage,
      @NonNull LinearLayout linLayLanguageParent, @NonNull LinearLayout linLayLegal,
      @NonNull LinearLayout linLayLocation, @NonNull LinearLayout linLayLogin,
      @NonNull LinearLayout linLayNotification, @NonNull LinearLayout linLayNotifications,
      @NonNull LinearLayout linLayOn, @NonNull LinearLayout linLayParentalControl,
      @NonNull LinearLayout linLaySettings, @NonNull LinearLayout linLaySubscription,
      @NonNull LinearLayout linLayTesting, @NonNull View lineView,
      @NonNull View lineViewClearCache, @NonNull View lineViewUpDownloadVVideo,
      @NonNull LinearLayout llNotificationLayout,
      @NonNull ProgressBarLayoutBinding progressBarDialog,
      @NonNull RelativeLayout relCreateAccount, @NonNull RelativeLayout relLayCta,
      @NonNull RelativeLayout relLayNotification,
      @NonNull RelativeLayout relativeLayoutSettingsParent, @NonNull TextView restore,
      @NonNull SwitchCompat scAnalyticsTracking, @NonNull SwitchCompat scAutoCache,
      @NonNull SwitchCompat scAutoplay, @NonNull SwitchCompat scCaptions,
      @NonNull SwitchCompat scCcpa, @NonNull SwitchCompat scDownloadVideo,
      @NonNull SwitchCompat scNotifications, @NonNull View tabBarShadowView,
      @NonNull TextView textViewIDPSessionManager, @NonNull TextView textViewSettingLogIn,
      @NonNull TextView textViewSettingLogout, @NonNull TextView textViewSettingPrivacyPolicy,
      @NonNull TextView textViewSettingTermsAndCondition, @NonNull Toolbar toolbarContainer,
      @NonNull TextView toolbarTitle, @NonNull TextView tvAnalyticsTracking,
      @NonNull TextView tvAppHelp, @NonNull TextView tvAutoCache, @NonNull TextView tvAutoplay,
      @NonNull TextView tvAutoplayOn, @NonNull TextView tvCaptionsOn, @NonNull TextView tvCations,
      @NonNull TextView tvCcpa, @NonNull TextView tvChangeLanguage, @NonNull TextView tvClearCache,
      @NonNull TextView tvCountryName, @NonNull TextView tvData, @NonNull TextView tvDeleteAccount,
      @NonNull TextView tvDownloadOffline, @NonNull TextView tvDownloadVideo, @NonNull TextView tvFAQ,
      @NonNull TextView tvHeadingAnalyticsTracking, @NonNull TextView tvHelp,
      @NonNull TextView tvLanguage, @NonNull TextView tvLegal, @NonNull TextView tvLegal1,
      @NonNull TextView tvLocation, @NonNull TextView tvManageSubscription, @NonNull TextView tvMaz,
      @NonNull TextView tvNotification, @NonNull TextView tvNotificationOn,
      @NonNull TextView tvNotificationType1, @NonNull TextView tvNotificationType2,
      @NonNull TextView tvNotificationType3, @NonNull TextView tvNotificationType4,
      @NonNull TextView tvNotifications, @NonNull TextView tvParentalLock,
      @NonNull TextView tvParentalLockHeader, @NonNull TextView tvSaveContent,
      @NonNull TextView tvSubscriptionHelp, @NonNull TextView tvSubscriptionSettings,
      @NonNull TextView tvSubscriptions, @NonNull TextView tvTestingOption,
      @NonNull View viewAutoplay, @NonNull View viewCc, @NonNull View viewCcpa,
      @NonNull View viewCreateAccount, @NonNull View viewData, @NonNull View viewDeleteAccount,
      @NonNull View viewDiagnostic, @NonNull View viewDownload, @NonNull View viewFaq,
      @NonNull View viewHelp, @NonNull View viewLegal, @NonNull View viewLegal1,
      @NonNull View viewLegalBottom, @NonNull View viewLogin,
      @NonNull View viewManageSubscription, @NonNull View viewNotification,
      @NonNull View viewNotification1, @NonNull View viewNotification2,
      @NonNull View viewNotification3, @NonNull View viewNotification4,
      @NonNull View viewSessionManager, @NonNull View viewSub, @NonNull View viewSubHeader,
      @NonNull View viewSubscription, @NonNull View viewSubscriptionHelp) {
    // Stores the references only; no null or type check happens here, because bind has already
    // done both before calling.
    this.rootView = rootView;
    this.deletePdf = deletePdf;
    this.ivNext = ivNext;
    this.linLayAnalyticsTracking = linLayAnalyticsTracking;
    this.linLayAutoCache = linLayAutoCache;
    this.linLayAutoplay = linLayAutoplay;
    this.linLayAutoplayParent = linLayAutoplayParent;
    this.linLayCations = linLayCations;
    this.linLayCcpa = linLayCcpa;
    this.linLayData = linLayData;
    this.linLayDownloadOptions = linLayDownloadOptions;
    this.linLayDownloadVideoOption = linLayDownloadVideoOption;
    this.linLayDownloadVideos = linLayDownloadVideos;
    this.linLayLanguage = linLayLanguage;
    this.linLayLanguageParent = linLayLanguageParent;
    this.linLayLegal = linLayLegal;
    this.linLayLocation = linLayLocation;
    this.linLayLogin = linLayLogin;
    this.linLayNotification = linLayNotification;
    this.linLayNotifications = linLayNotifications;
    this.linLayOn = linLayOn;
    this.linLayParentalControl = linLayParentalControl;
    this.linLaySettings = linLaySettings;
    this.linLaySubscription = linLaySubscription;
    this.linLayTesting = linLayTesting;
    this.lineView = lineView;
    this.lineViewClearCache = lineViewClearCache;
    this.lineViewUpDownloadVVideo = lineViewUpDownloadVVideo;
    this.llNotificationLayout = llNotificationLayout;
    // The nested binding is stored as bind built it. The included view itself is reached only
    // through that binding, not through a field of this class.
    this.progressBarDialog = progressBarDialog;
    this.relCreateAccount = relCreateAccount;
    this.relLayCta = relLayCta;
    this.relLayNotification = relLayNotification;
    this.relativeLayoutSettingsParent = relativeLayoutSettingsParent;
    this.restore = restore;
    this.scAnalyticsTracking = scAnalyticsTracking;
    this.scAutoCache = scAutoCache;
    this.scAutoplay = scAutoplay;
    this.scCaptions = scCaptions;
    this.scCcpa = scCcpa;
    this.scDownloadVideo = scDownloadVideo;
    this.scNotifications = scNotifications;
    this.tabBarShadowView = tabBarShadowView;
    this.textViewIDPSessionManager = textViewIDPSessionManager;
    this.textViewSettingLogIn = textViewSettingLogIn;
    this.textViewSettingLogout = textViewSettingLogout;
    this.textViewSettingPrivacyPolicy = textViewSettingPrivacyPolicy;
    this.textViewSettingTermsAndCondition = textViewSettingTermsAndCondition;
    this.toolbarContainer = toolbarContainer;
    this.toolbarTitle = toolbarTitle;
    this.tvAnalyticsTracking = tvAnalyticsTracking;
    this.tvAppHelp = tvAppHelp;
    this.tvAutoCache = tvAutoCache;
    this.tvAutoplay = tvAutoplay;
    this.tvAutoplayOn = tvAutoplayOn;
    this.tvCaptionsOn = tvCaptionsOn;
    this.tvCations = tvCations;
    this.tvCcpa = tvCcpa;
    this.tvChangeLanguage = tvChangeLanguage;
    this.tvClearCache = tvClearCache;
    this.tvCountryName = tvCountryName;
    this.tvData = tvData;
    this.tvDeleteAccount = tvDeleteAccount;
    this.tvDownloadOffline = tvDownloadOffline;
    this.tvDownloadVideo = tvDownloadVideo;
    this.tvFAQ = tvFAQ;
    this.tvHeadingAnalyticsTracking = tvHeadingAnalyticsTracking;
    this.tvHelp = tvHelp;
    this.tvLanguage = tvLanguage;
    this.tvLegal = tvLegal;
    this.tvLegal1 = tvLegal1;
    this.tvLocation = tvLocation;
    this.tvManageSubscription = tvManageSubscription;
    this.tvMaz = tvMaz;
    this.tvNotification = tvNotification;
    this.tvNotificationOn = tvNotificationOn;
    this.tvNotificationType1 = tvNotificationType1;
    this.tvNotificationType2 = tvNotificationType2;
    this.tvNotificationType3 = tvNotificationType3;
    this.tvNotificationType4 = tvNotificationType4;
    this.tvNotifications = tvNotifications;
    this.tvParentalLock = tvParentalLock;
    this.tvParentalLockHeader = tvParentalLockHeader;
    this.tvSaveContent = tvSaveContent;
    this.tvSubscriptionHelp = tvSubscriptionHelp;
    this.tvSubscriptionSettings = tvSubscriptionSettings;
    this.tvSubscriptions = tvSubscriptions;
    this.tvTestingOption = tvTestingOption;
    this.viewAutoplay = viewAutoplay;
    this.viewCc = viewCc;
    this.viewCcpa = viewCcpa;
    this.viewCreateAccount = viewCreateAccount;
    this.viewData = viewData;
    this.viewDeleteAccount = viewDeleteAccount;
    this.viewDiagnostic = viewDiagnostic;
    this.viewDownload = viewDownload;
    this.viewFaq = viewFaq;
    this.viewHelp = viewHelp;
    this.viewLegal = viewLegal;
    this.viewLegal1 = viewLegal1;
    this.viewLegalBottom = viewLegalBottom;
    this.viewLogin = viewLogin;
    this.viewManageSubscription = viewManageSubscription;
    this.viewNotification = viewNotification;
    this.viewNotification1 = viewNotification1;
    this.viewNotification2 = viewNotification2;
    this.viewNotification3 = viewNotification3;
    this.viewNotification4 = viewNotification4;
    this.viewSessionManager = viewSessionManager;
    this.viewSub = viewSub;
    this.viewSubHeader = viewSubHeader;
    this.viewSubscription = viewSubscription;
    this.viewSubscriptionHelp = viewSubscriptionHelp;
  }

  /**
   * The return type is RelativeLayout, narrowing the View return type of the ViewBinding
   * interface, so callers can use RelativeLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. With a null parent, the inflater has no parent to
   * build layout params for the root, so layout attributes on the root tag take no effect until
   * the caller adds the tree somewhere.
   */
  @NonNull
  public static SettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is used during inflation only to build proper layout params for the root.
   * Whether the tree is actually added to that parent is decided separately by attachToParent.
   */
  @NonNull
  public static SettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true LayoutInflater returns the parent
    // rather than the inflated root, and bind must receive the inflated root itself.
    View root = inflater.inflate(R.layout.setting_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching. If the layout lacks a required view, the tree has already
    // been added to parent by the time bind throws.
    return bind(root);
  }

  /**
   * Works on any view tree built from setting_layout, not only one made by inflate. rootView must
   * be a RelativeLayout and must contain every listed id among its descendants.
   */
  @NonNull
  public static SettingLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // exception below. The block cannot finish normally, because its last statement is the return.
    missingId: {
      // Lookups run in this fixed order and stop at the first failure, so the exception reports
      // only the earliest missing id. For example, if both iv_next and tv_help were absent, only
      // iv_next would be named.
      id = R.id.deletePdf;
      // findChildViewById searches the children of rootView and their subtrees, never rootView
      // itself, and returns null when rootView is not a ViewGroup. In that case this first lookup
      // fails and the message names deletePdf even though the cause is the root's type.
      TextView deletePdf = ViewBindings.findChildViewById(rootView, id);
      if (deletePdf == null) {
        break missingId;
      }

      id = R.id.iv_next;
      // If the layout holds more than one view with the same id, the first match in child order is
      // the one bound. Later duplicates are ignored without any error.
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      // The result type comes from the local variable, so this assignment casts the found view to
      // LinearLayout. This pattern repeats for every typed lookup below.
      id = R.id.linLay_analytics_tracking;
      LinearLayout linLayAnalyticsTracking = ViewBindings.findChildViewById(rootView, id);
      if (linLayAnalyticsTracking == null) {
        break missingId;
      }

      id = R.id.linLayAutoCache;
      LinearLayout linLayAutoCache = ViewBindings.findChildViewById(rootView, id);
      if (linLayAutoCache == null) {
        break missingId;
      }

      id = R.id.linLay_autoplay;
      LinearLayout linLayAutoplay = ViewBindings.findChildViewById(rootView, id);
      if (linLayAutoplay == null) {
        break missingId;
      }

      // Found by its own id anywhere below the root. bind never checks that it contains
      // linLay_autoplay or any other particular view.
      id = R.id.linLay_autoplay_parent;
      LinearLayout linLayAutoplayParent = ViewBindings.findChildViewById(rootView, id);
      if (linLayAutoplayParent == null) {
        break missingId;
      }

      id = R.id.linLay_cations;
      LinearLayout linLayCations = ViewBindings.findChildViewById(rootView, id);
      if (linLayCations == null) {
        break missingId;
      }

      id = R.id.linLayCcpa;
      LinearLayout linLayCcpa = ViewBindings.findChildViewById(rootView, id);
      if (linLayCcpa == null) {
        break missingId;
      }

      id = R.id.linLay_data;
      LinearLayout linLayData = ViewBindings.findChildViewById(rootView, id);
      if (linLayData == null) {
        break missingId;
      }

      id = R.id.linLayDownloadOptions;
      LinearLayout linLayDownloadOptions = ViewBindings.findChildViewById(rootView, id);
      if (linLayDownloadOptions == null) {
        break missingId;
      }

      id = R.id.linLayDownloadVideoOption;
      LinearLayout linLayDownloadVideoOption = ViewBindings.findChildViewById(rootView, id);
      if (linLayDownloadVideoOption == null) {
        break missingId;
      }

      id = R.id.linLayDownloadVideos;
      LinearLayout linLayDownloadVideos = ViewBindings.findChildViewById(rootView, id);
      if (linLayDownloadVideos == null) {
        break missingId;
      }

      id = R.id.linLay_language;
      LinearLayout linLayLanguage = ViewBindings.findChildViewById(rootView, id);
      if (linLayLanguage == null) {
        break missingId;
      }

      id = R.id.linLay_language_parent;
      LinearLayout linLayLanguageParent = ViewBindings.findChildViewById(rootView, id);
      if (linLayLanguageParent == null) {
        break missingId;
      }

      id = R.id.linLayLegal;
      LinearLayout linLayLegal = ViewBindings.findChildViewById(rootView, id);
      if (linLayLegal == null) {
        break missingId;
      }

      id = R.id.linLay_location;
      LinearLayout linLayLocation = ViewBindings.findChildViewById(rootView, id);
      if (linLayLocation == null) {
        break missingId;
      }

      id = R.id.linLayLogin;
      LinearLayout linLayLogin = ViewBindings.findChildViewById(rootView, id);
      if (linLayLogin == null) {
        break missingId;
      }

      id = R.id.linLay_notification;
      LinearLayout linLayNotification = ViewBindings.findChildViewById(rootView, id);
      if (linLayNotification == null) {
        break missingId;
      }

      id = R.id.linLay_notifications;
      LinearLayout linLayNotifications = ViewBindings.findChildViewById(rootView, id);
      if (linLayNotifications == null) {
        break missingId;
      }

      id = R.id.linLay_on;
      LinearLayout linLayOn = ViewBindings.findChildViewById(rootView, id);
      if (linLayOn == null) {
        break missingId;
      }

      id = R.id.linLayParentalControl;
      LinearLayout linLayParentalControl = ViewBindings.findChildViewById(rootView, id);
      if (linLayParentalControl == null) {
        break missingId;
      }

      id = R.id.linLaySettings;
      LinearLayout linLaySettings = ViewBindings.findChildViewById(rootView, id);
      if (linLaySettings == null) {
        break missingId;
      }

      id = R.id.linLaySubscription;
      LinearLayout linLaySubscription = ViewBindings.findChildViewById(rootView, id);
      if (linLaySubscription == null) {
        break missingId;
      }

      id = R.id.linLay_testing;
      LinearLayout linLayTesting = ViewBindings.findChildViewById(rootView, id);
      if (linLayTesting == null) {
        break missingId;
      }

      // The local is a plain View, so no class cast can fail for this id. Only absence stops bind
      // here.
      id = R.id.line_view;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.line_view_clear_cache;
      View lineViewClearCache = ViewBindings.findChildViewById(rootView, id);
      if (lineViewClearCache == null) {
        break missingId;
      }

      id = R.id.line_view_up_DownloadVVideo;
      View lineViewUpDownloadVVideo = ViewBindings.findChildViewById(rootView, id);
      if (lineViewUpDownloadVVideo == null) {
        break missingId;
      }

      // The id prefix is ll_ rather than linLay, so searches for this view should use
      // ll_notification_layout.
      id = R.id.ll_notification_layout;
      LinearLayout llNotificationLayout = ViewBindings.findChildViewById(rootView, id);
      if (llNotificationLayout == null) {
        break missingId;
      }

      // Found as a plain View because it is the root of an included layout. Its own children are
      // resolved by the nested bind call that follows.
      id = R.id.progressBarDialog;
      View progressBarDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDialog == null) {
        break missingId;
      }
      // The nested bind runs at this point in the sequence, before the remaining ids are looked
      // up. Its result, not the View found above, is what the constructor receives.
      ProgressBarLayoutBinding binding_progressBarDialog = ProgressBarLayoutBinding.bind(progressBarDialog);

      // This and the next two lookups cast to RelativeLayout, so each of these ids must name a
      // RelativeLayout in the layout.
      id = R.id.rel_create_account;
      RelativeLayout relCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (relCreateAccount == null) {
        break missingId;
      }

      id = R.id.relLay_cta;
      RelativeLayout relLayCta = ViewBindings.findChildViewById(rootView, id);
      if (relLayCta == null) {
        break missingId;
      }

      id = R.id.relLay_notification;
      RelativeLayout relLayNotification = ViewBindings.findChildViewById(rootView, id);
      if (relLayNotification == null) {
        break missingId;
      }

      // The settings parent is the root itself, taken by cast rather than lookup because
      // findChildViewById never matches rootView. A root that is not a RelativeLayout fails here
      // with a ClassCastException, but only after every earlier lookup has succeeded.
      RelativeLayout relativeLayoutSettingsParent = (RelativeLayout) rootView;

      // Lookups resume from the root after the cast above. id still holds the relLay_notification
      // id at this point, and the assignment below overwrites it.
      id = R.id.restore;
      TextView restore = ViewBindings.findChildViewById(rootView, id);
      if (restore == null) {
        break missingId;
      }

      id = R.id.sc_analytics_tracking;
      // First of the SwitchCompat lookups. A plain Switch or CheckBox under this id would be found
      // but would fail the cast on assignment.
      SwitchCompat scAnalyticsTracking = ViewBindings.findChildViewById(rootView, id);
      if (scAnalyticsTracking == null) {
        break missingId;
      }

      id = R.id.scAutoCache;
      SwitchCompat scAutoCache = ViewBindings.findChildViewById(rootView, id);
      if (scAutoCache == null) {
        break missingId;
      }

      id = R.id.sc_autoplay;
      SwitchCompat scAutoplay = ViewBindings.findChildViewById(rootView, id);
      if (scAutoplay == null) {
        break missingId;
      }

      id = R.id.sc_captions;
      SwitchCompat scCaptions = ViewBindings.findChildViewById(rootView, id);
      if (scCaptions == null) {
        break missingId;
      }

      id = R.id.scCcpa;
      SwitchCompat scCcpa = ViewBindings.findChildViewById(rootView, id);
      if (scCcpa == null) {
        break missingId;
      }

      id = R.id.scDownloadVideo;
      SwitchCompat scDownloadVideo = ViewBindings.findChildViewById(rootView, id);
      if (scDownloadVideo == null) {
        break missingId;
      }

      id = R.id.sc_notifications;
      SwitchCompat scNotifications = ViewBindings.findChildViewById(rootView, id);
      if (scNotifications == null) {
        break missingId;
      }

      // The local is a plain View, so any widget under tabBarShadowView passes. Only absence stops
      // bind here.
      id = R.id.tabBarShadowView;
      View tabBarShadowView = ViewBindings.findChildViewById(rootView, id);
      if (tabBarShadowView == null) {
        break missingId;
      }

      id = R.id.textViewIDPSessionManager;
      TextView textViewIDPSessionManager = ViewBindings.findChildViewById(rootView, id);
      if (textViewIDPSessionManager == null) {
        break missingId;
      }

      id = R.id.textViewSettingLogIn;
      TextView textViewSettingLogIn = ViewBindings.findChildViewById(rootView, id);
      if (textViewSettingLogIn == null) {
        break missingId;
      }

      id = R.id.textViewSettingLogout;
      TextView textViewSettingLogout = ViewBindings.findChildViewById(rootView, id);
      if (textViewSettingLogout == null) {
        break missingId;
      }

      id = R.id.textViewSettingPrivacyPolicy;
      TextView textViewSettingPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (textViewSettingPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.textViewSettingTermsAndCondition;
      TextView textViewSettingTermsAndCondition = ViewBindings.findChildViewById(rootView, id);
      if (textViewSettingTermsAndCondition == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      // The cast here is to the appcompat Toolbar imported above. A platform Toolbar under this id
      // would throw a ClassCastException.
      Toolbar toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      // Searched from the root, not from the toolbar found just before. The title is found
      // wherever it sits.
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_analytics_tracking;
      TextView tvAnalyticsTracking = ViewBindings.findChildViewById(rootView, id);
      if (tvAnalyticsTracking == null) {
        break missingId;
      }

      id = R.id.tvAppHelp;
      TextView tvAppHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvAppHelp == null) {
        break missingId;
      }

      id = R.id.tvAutoCache;
      TextView tvAutoCache = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoCache == null) {
        break missingId;
      }

      id = R.id.tv_autoplay;
      TextView tvAutoplay = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoplay == null) {
        break missingId;
      }

      id = R.id.tv_autoplay_on;
      TextView tvAutoplayOn = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoplayOn == null) {
        break missingId;
      }

      id = R.id.tv_captions_on;
      TextView tvCaptionsOn = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionsOn == null) {
        break missingId;
      }

      id = R.id.tv_cations;
      TextView tvCations = ViewBindings.findChildViewById(rootView, id);
      if (tvCations == null) {
        break missingId;
      }

      id = R.id.tvCcpa;
      TextView tvCcpa = ViewBindings.findChildViewById(rootView, id);
      if (tvCcpa == null) {
        break missingId;
      }

      id = R.id.tv_change_language;
      TextView tvChangeLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeLanguage == null) {
        break missingId;
      }

      id = R.id.tvClearCache;
      TextView tvClearCache = ViewBindings.findChildViewById(rootView, id);
      if (tvClearCache == null) {
        break missingId;
      }

      id = R.id.tv_countryName;
      TextView tvCountryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryName == null) {
        break missingId;
      }

      id = R.id.tv_data;
      TextView tvData = ViewBindings.findChildViewById(rootView, id);
      if (tvData == null) {
        break missingId;
      }

      id = R.id.tvDeleteAccount;
      TextView tvDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAccount == null) {
        break missingId;
      }

      id = R.id.tvDownloadOffline;
      TextView tvDownloadOffline = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadOffline == null) {
        break missingId;
      }

      id = R.id.tvDownloadVideo;
      TextView tvDownloadVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadVideo == null) {
        break missingId;
      }

      id = R.id.tvFAQ;
      TextView tvFAQ = ViewBindings.findChildViewById(rootView, id);
      if (tvFAQ == null) {
        break missingId;
      }

      id = R.id.tv_heading_analytics_tracking;
      TextView tvHeadingAnalyticsTracking = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadingAnalyticsTracking == null) {
        break missingId;
      }

      id = R.id.tv_help;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      // Uses id tv_legal. The id tvLegal, looked up a few steps later, is a different view.
      id = R.id.tv_legal;
      TextView tvLegal = ViewBindings.findChildViewById(rootView, id);
      if (tvLegal == null) {
        break missingId;
      }

      // The id here is tvLegal, distinct from tv_legal above. It is stored in the local tvLegal1
      // because the local tvLegal is already taken.
      id = R.id.tvLegal;
      TextView tvLegal1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLegal1 == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvManageSubscription;
      TextView tvManageSubscription = ViewBindings.findChildViewById(rootView, id);
      if (tvManageSubscription == null) {
        break missingId;
      }

      id = R.id.tv_maz;
      TextView tvMaz = ViewBindings.findChildViewById(rootView, id);
      if (tvMaz == null) {
        break missingId;
      }

      id = R.id.tv_notification;
      TextView tvNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvNotification == null) {
        break missingId;
      }

      id = R.id.tv_notification_on;
      TextView tvNotificationOn = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationOn == null) {
        break missingId;
      }

      // The four notification-type lookups are independent. A missing tv_notification_type3 is
      // reported even if types 1 and 2 were found.
      id = R.id.tv_notification_type1;
      TextView tvNotificationType1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationType1 == null) {
        break missingId;
      }

      id = R.id.tv_notification_type2;
      TextView tvNotificationType2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationType2 == null) {
        break missingId;
      }

      id = R.id.tv_notification_type3;
      TextView tvNotificationType3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationType3 == null) {
        break missingId;
      }

      id = R.id.tv_notification_type4;
      TextView tvNotificationType4 = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationType4 == null) {
        break missingId;
      }

      id = R.id.tv_notifications;
      TextView tvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifications == null) {
        break missingId;
      }

      id = R.id.tvParentalLock;
      TextView tvParentalLock = ViewBindings.findChildViewById(rootView, id);
      if (tvParentalLock == null) {
        break missingId;
      }

      id = R.id.tvParentalLockHeader;
      TextView tvParentalLockHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvParentalLockHeader == null) {
        break missingId;
      }

      id = R.id.tv_save_content;
      TextView tvSaveContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveContent == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionHelp;
      TextView tvSubscriptionHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionHelp == null) {
        break missingId;
      }

      id = R.id.tv_subscription_settings;
      TextView tvSubscriptionSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionSettings == null) {
        break missingId;
      }

      id = R.id.tv_subscriptions;
      TextView tvSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptions == null) {
        break missingId;
      }

      id = R.id.tv_testing_option;
      TextView tvTestingOption = ViewBindings.findChildViewById(rootView, id);
      if (tvTestingOption == null) {
        break missingId;
      }

      // Every view-prefixed lookup from here on is typed as plain View. These lookups can fail
      // only through absence, never through a cast.
      id = R.id.view_autoplay;
      View viewAutoplay = ViewBindings.findChildViewById(rootView, id);
      if (viewAutoplay == null) {
        break missingId;
      }

      id = R.id.view_cc;
      View viewCc = ViewBindings.findChildViewById(rootView, id);
      if (viewCc == null) {
        break missingId;
      }

      id = R.id.viewCcpa;
      View viewCcpa = ViewBindings.findChildViewById(rootView, id);
      if (viewCcpa == null) {
        break missingId;
      }

      id = R.id.view_create_account;
      View viewCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (viewCreateAccount == null) {
        break missingId;
      }

      id = R.id.view_data;
      View viewData = ViewBindings.findChildViewById(rootView, id);
      if (viewData == null) {
        break missingId;
      }

      id = R.id.view_delete_account;
      View viewDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (viewDeleteAccount == null) {
        break missingId;
      }

      id = R.id.viewDiagnostic;
      View viewDiagnostic = ViewBindings.findChildViewById(rootView, id);
      if (viewDiagnostic == null) {
        break missingId;
      }

      id = R.id.view_download;
      View viewDownload = ViewBindings.findChildViewById(rootView, id);
      if (viewDownload == null) {
        break missingId;
      }

      id = R.id.view_faq;
      View viewFaq = ViewBindings.findChildViewById(rootView, id);
      if (viewFaq == null) {
        break missingId;
      }

      id = R.id.view_help;
      View viewHelp = ViewBindings.findChildViewById(rootView, id);
      if (viewHelp == null) {
        break missingId;
      }

      id = R.id.view_legal;
      View viewLegal = ViewBindings.findChildViewById(rootView, id);
      if (viewLegal == null) {
        break missingId;
      }

      // The id is viewLegal, stored as viewLegal1, while view_legal just above is stored as
      // viewLegal.
      id = R.id.viewLegal;
      View viewLegal1 = ViewBindings.findChildViewById(rootView, id);
      if (viewLegal1 == null) {
        break missingId;
      }

      id = R.id.viewLegalBottom;
      View viewLegalBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewLegalBottom == null) {
        break missingId;
      }

      id = R.id.view_login;
      View viewLogin = ViewBindings.findChildViewById(rootView, id);
      if (viewLogin == null) {
        break missingId;
      }

      id = R.id.view_manage_subscription;
      View viewManageSubscription = ViewBindings.findChildViewById(rootView, id);
      if (viewManageSubscription == null) {
        break missingId;
      }

      id = R.id.view_notification;
      View viewNotification = ViewBindings.findChildViewById(rootView, id);
      if (viewNotification == null) {
        break missingId;
      }

      id = R.id.view_notification1;
      View viewNotification1 = ViewBindings.findChildViewById(rootView, id);
      if (viewNotification1 == null) {
        break missingId;
      }

      id = R.id.view_notification2;
      View viewNotification2 = ViewBindings.findChildViewById(rootView, id);
      if (viewNotification2 == null) {
        break missingId;
      }

      id = R.id.view_notification3;
      View viewNotification3 = ViewBindings.findChildViewById(rootView, id);
      if (viewNotification3 == null) {
        break missingId;
      }

      // The id is viewNotification, stored as viewNotification4. The other numbered notification
      // views come from view_notification1 to view_notification3.
      id = R.id.viewNotification;
      View viewNotification4 = ViewBindings.findChildViewById(rootView, id);
      if (viewNotification4 == null) {
        break missingId;
      }

      id = R.id.view_session_manager;
      View viewSessionManager = ViewBindings.findChildViewById(rootView, id);
      if (viewSessionManager == null) {
        break missingId;
      }

      id = R.id.view_sub;
      View viewSub = ViewBindings.findChildViewById(rootView, id);
      if (viewSub == null) {
        break missingId;
      }

      id = R.id.viewSubHeader;
      View viewSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewSubHeader == null) {
        break missingId;
      }

      id = R.id.view_subscription;
      View viewSubscription = ViewBindings.findChildViewById(rootView, id);
      if (viewSubscription == null) {
        break missingId;
      }

      // Last lookup. If it succeeds, every listed id is present, and construction follows with no
      // further checks.
      id = R.id.viewSubscriptionHelp;
      View viewSubscriptionHelp = ViewBindings.findChildViewById(rootView, id);
      if (viewSubscriptionHelp == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. The second cast of rootView cannot
      // fail here, because the same cast already succeeded for relativeLayoutSettingsParent. The
      // nested binding, not the raw progress bar View, is passed in its slot.
      return new SettingLayoutBinding((RelativeLayout) rootView, deletePdf, ivNext,
          linLayAnalyticsTracking, linLayAutoCache, linLayAutoplay, linLayAutoplayParent,
          linLayCations, linLayCcpa, linLayData, linLayDownloadOptions, linLayDownloadVideoOption,
          linLayDownloadVideos, linLayLanguage, linLayLanguageParent, linLayLegal, linLayLocation,
          linLayLogin, linLayNotification, linLayNotifications, linLayOn, linLayParentalControl,
          linLaySettings, linLaySubscription, linLayTesting, lineView, lineViewClearCache,
          lineViewUpDownloadVVideo, llNotificationLayout, binding_progressBarDialog,
          relCreateAccount, relLayCta, relLayNotification, relativeLayoutSettingsParent, restore,
          scAnalyticsTracking, scAutoCache, scAutoplay, scCaptions, scCcpa, scDownloadVideo,
          scNotifications, tabBarShadowView, textViewIDPSessionManager, textViewSettingLogIn,
          textViewSettingLogout, textViewSettingPrivacyPolicy, textViewSettingTermsAndCondition,
          toolbarContainer, toolbarTitle, tvAnalyticsTracking, tvAppHelp, tvAutoCache, tvAutoplay,
          tvAutoplayOn, tvCaptionsOn, tvCations, tvCcpa, tvChangeLanguage, tvClearCache,
          tvCountryName, tvData, tvDeleteAccount, tvDownloadOffline, tvDownloadVideo, tvFAQ,
          tvHeadingAnalyticsTracking, tvHelp, tvLanguage, tvLegal, tvLegal1, tvLocation,
          tvManageSubscription, tvMaz, tvNotification, tvNotificationOn, tvNotificationType1,
          tvNotificationType2, tvNotificationType3, tvNotificationType4, tvNotifications,
          tvParentalLock, tvParentalLockHeader, tvSaveContent, tvSubscriptionHelp,
          tvSubscriptionSettings, tvSubscriptions, tvTestingOption, viewAutoplay, viewCc, viewCcpa,
          viewCreateAccount, viewData, viewDeleteAccount, viewDiagnostic, viewDownload, viewFaq,
          viewHelp, viewLegal, viewLegal1, viewLegalBottom, viewLogin, viewManageSubscription,
          viewNotification, viewNotification1, viewNotification2, viewNotification3,
          viewNotification4, viewSessionManager, viewSub, viewSubHeader, viewSubscription,
          viewSubscriptionHelp);
    }
    // Runs only after a break, with id still holding the id of the lookup that returned null.
    // getResourceName turns it into a readable name of the form package:id/entry; a missing
    // iv_next, for example, gives a name ending in id/iv_next.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view therefore fails at bind time instead of leaving a null
    // in a non-null field. The message carries the one missing id and says nothing about lookups
    // that were never reached.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
