/*
 * Binds a list of Menu rows into either header text rows or video thumbnail cards inside one video
 * grid row. getItemViewType picks the row kind: 102 gets a card holder, and the ad type 3 and
 * header type 1 both get the header holder. onBindViewHolder passes a null menu for ad rows, so
 * the header holder returns early and the row stays blank. Header and body fonts and the header
 * color are read once in the constructor and shared by every holder. Card clicks go to the hosting
 * RecyclerFragment and then to ChildClickedInterface, unless the item is a trailer.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.CustomHeaderVideoBinding;
import core2.maz.com.core2.databinding.ItemVideoGridChildBinding;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Mode;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;

public class VideoGridChildAdapter extends RecyclerView.Adapter<VideoGridChildAdapter.MainViewHolder> {
    /**
     * Rows are read by adapter position here, in getItemViewType and in onClick, so the list must
     * not change without a notify call or positions go stale.
     */
    private final ArrayList<Menu> menus;
    private final Menu parent;
    private final Context context;
    private final Fragment fragment;
    private final int thumbnailOrientationCode;
    private final ChildClickedInterface childClickedInterface;
    /**
     * Not final because each card bind overwrites it with that item's lock state, so after the
     * first bind it no longer holds the constructor value.
     */
    private boolean isParentLocked;
    private final Feed feed;

    /**
     * These style fields stay null or false when the context is empty or a FontManger call throws,
     * and the binders check for that before applying them.
     */
    private String headerColorName;
    private boolean isHeaderCaps;
    private Typeface headerTypeFace;
    private Typeface typeface;
    private Typeface secondaryTypeface;

    /*PointF -> x=width, y=height*/
    private final int PORTRAIT_WIDTH = 150;
    /**
     * All sizes are in dp and turned into pixels in setData. The square thumbnail uses
     * PORTRAIT_WIDTH for both sides.
     */
    private final int PORTRAIT_HEIGHT = 200;
    private final int PORTRAIT_HEIGHT_GEN2 = 225;
    private final int LANDSCAPE_WIDTH = 170;
    private final int LANDSCAPE_HEIGHT = 96;


    public VideoGridChildAdapter(Context context, Menu parent, ArrayList<Menu> menus, Fragment fragment, int thumbnailOrientationCode, ChildClickedInterface childClickedInterface,boolean isParentLocked) {
        super();
        this.context = context;
        this.parent = parent;
        this.menus = menus;
        this.fragment = fragment;
        this.thumbnailOrientationCode = thumbnailOrientationCode;
        this.childClickedInterface = childClickedInterface;
        this.isParentLocked = isParentLocked;
        feed = CachingManager.getAppFeed();

        // Everything sits in one try, so a throw partway through leaves every later typeface null.
        // For example, a failing header font lookup also leaves the primary and secondary
        // typefaces unset.
        if (!AppUtils.isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                String headerFontPath = FontManger.getHeaderFontName(context);
                headerTypeFace = FontManger.getTypeface(headerFontPath);

                String primaryFontPath = FontManger.getPrimaryFontName(context);
                typeface = FontManger.getTypeface(primaryFontPath);
                String secondaryFontPath = FontManger.getSecondaryFontName(context);
                secondaryTypeface = FontManger.getTypeface(secondaryFontPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        // Ad rows keep menu null, and both setData methods return on an empty menu, so nothing is
        // bound for ads.
        Menu menu = null;
        if (!menus.get(position).isDfpAd()) {
            menu = menus.get(position);
        }

        if (holder instanceof VideoGridChildViewHolder) {
            ((VideoGridChildViewHolder) holder).setData(menu);

        } else if (holder instanceof CustomViewHolder) {
            ((CustomViewHolder) holder).setData(menu, position);
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        MainViewHolder holder = null;

        // Only the plain item type builds a thumbnail card. Types 1 and 3 both fall through to the
        // header layout.
        if (viewType == 102) {
            ItemVideoGridChildBinding videoGridChildBinding = ItemVideoGridChildBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
            holder = new VideoGridChildViewHolder(videoGridChildBinding);
        } else {
            CustomHeaderVideoBinding videoBinding = CustomHeaderVideoBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
            holder = new CustomViewHolder(videoBinding);
        }
        return holder;

    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows, so no bind reads from it.
        return menus != null && menus.size() > 0 ? menus.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The ad flag is tested first, so an ad row whose type is "header" still gets type 3.
        Menu menu = menus.get(position);
        if (menu.isDfpAd()) {
            return 3;
        } else if ("header".equalsIgnoreCase(menu.getType())) {
            return 1;
        } else {
            return 102;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes whenever rows are inserted or
        // moved.
        return position;
    }

    /**
     * TVOD apps lock each item unless it is free or already bought. Other apps take the lock from
     * the parent's purchase state.
     */
    public static boolean isLocked(Menu menu) {
        // In a TVOD app, an item with no access bundle counts as unlocked. Otherwise an item with
        // no parent counts as unlocked, and a parent is cast to Menu before the purchase check.
        boolean isParentLocked;
        if (AppConstants.isTvodApp()) {
            if (menu.getMenuAccess() != null && menu.getMenuAccess().getMenuAccessBundleModel() != null) {
                isParentLocked = !GenericUtilsKt.isItemFreeToWatch(menu) && !GenericUtilsKt.isTvodItemPurchased(menu.getMenuAccess().getMenuAccessBundleModel(), menu);
            } else {
                isParentLocked = false;
            }
        } else {
            if (menu.getParent() != null) {
                isParentLocked = PurchaseHelper.getInstance().isLocked((Menu) menu.getParent());
            } else {
                isParentLocked = false;
            }
        }
        return isParentLocked;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        private MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class VideoGridChildViewHolder extends MainViewHolder implements View.OnClickListener {
        MazCardView mazCardView;
        ImageView ivLock;
        TextView tvTitle;
        ConstraintLayout cvVideoItemParent;

        private VideoGridChildViewHolder(ItemVideoGridChildBinding binding) {
            super(binding.getRoot());
            mazCardView = binding.mcvVideoGrid;
            ivLock = binding.ivLock;
            tvTitle = binding.tvTitle;
            cvVideoItemParent = binding.cvVideoItemParent;
        }

        /**
         * Sets the lock icon, size, image, title, colors, badges and play icon for one card.
         * setBadges calls fragment.requireActivity(), so binding needs the fragment attached to an
         * activity.
         */
        private void setData(Menu menu) {
            if(AppUtils.isEmpty(menu)){
                return;
            }
            // The radius is only ever set to zero here and never restored in this method, so a
            // recycled card keeps whatever radius it had.
            if (GenericUtilsKt.shouldDisableCornerRadius()) {
                mazCardView.getCvRootContainer().setRadius(0);
            }


            /*here isParentLocked is reused for the lock icon of this child row*/

            if (menu != null) {
                // Any bind with a menu overwrites the shared field, so the icon follows this item
                // rather than the constructor value.
                isParentLocked = isLocked(menu);
            }

            // The lock icon is tinted with the feed's secondary color using SRC_IN, so only the
            // icon's opaque pixels take the color.
            if (isParentLocked) {
                int color = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
                GenericUtilsKt.setColorFilterForImageView(ivLock, color, Mode.SRC_IN);
                ivLock.setVisibility(View.VISIBLE);
            } else {
                ivLock.setVisibility(View.GONE);
            }

            cvVideoItemParent.setOnClickListener(this);

            // Offline handling gets the item id and type plus the container and row views. The
            // last four arguments are passed as null.
            ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), cvVideoItemParent, itemView, null, null, null, null);

            // Example: code 1 with the poster aspect ratio enabled gives 150 by 225 dp, which
            // becomes 300 by 450 px at a density of 2.0. The same size is also handed to the card
            // so its image matches the layout.
            PointF imageDimen = getImageDimen(thumbnailOrientationCode);

            ViewGroup.LayoutParams layoutParams = mazCardView.getLayoutParams();
            layoutParams.width = (int) AppUtils.dipToPixels(context, imageDimen.x);
            layoutParams.height = (int) AppUtils.dipToPixels(context, imageDimen.y);
            mazCardView.setLayoutParams(layoutParams);

            mazCardView.setData(menu, imageDimen);

            setText(menu);

            // An empty feed color falls back to black. A non-empty value goes to Color.parseColor,
            // which throws IllegalArgumentException on a malformed color string.
            if (AppUtils.isEmpty(feed.getVideoGridTextColor())) {
                tvTitle.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                tvTitle.setTextColor(Color.parseColor(feed.getVideoGridTextColor()));
            }

            if(typeface != null){
                tvTitle.setTypeface(typeface);
            }

            // set badge here
            GenericUtilsKt.setBadges(menu.getBadgeIds(), cvVideoItemParent, mazCardView, fragment.requireActivity());

            // The play overlay shows only when the feature flag is on and the type is "vid" or
            // "audio" in any case. Every other card hides it, which also clears state left by
            // recycling.
            if (GenericUtilsKt.isShowPlayIcon() && ("vid".equalsIgnoreCase(menu.getType()) || "audio".equalsIgnoreCase(menu.getType()))) {
                mazCardView.getIvCoverPlayVideo().setVisibility(View.VISIBLE);
            }else{
                mazCardView.getIvCoverPlayVideo().setVisibility(View.GONE);
            }
        }

        /**
         * Maps the orientation code to a thumbnail size in dp, with x as width and y as height.
         * Code 1 is portrait, at 150x225 with the poster ratio or 150x200 without it; code 3 is a
         * 150x150 square; any other code is 170x96 landscape.
         */
        private PointF getImageDimen(int thumbnailOrientationCode) {
            PointF pointF = new PointF();

            if (thumbnailOrientationCode == 1) {
                pointF.x = PORTRAIT_WIDTH;
                if(GenericUtilsKt.isUsePosterImageAspectRatio()) {
                    pointF.y = PORTRAIT_HEIGHT_GEN2;
                }else{
                    pointF.y = PORTRAIT_HEIGHT;
                }
            } else if (thumbnailOrientationCode == 3){
                pointF.x = PORTRAIT_WIDTH;
                pointF.y = PORTRAIT_WIDTH;
            }
            else {
                pointF.x = LANDSCAPE_WIDTH;
                pointF.y = LANDSCAPE_HEIGHT;

            }
            return pointF;
        }

        /**
         * The parent's hide-title flag applies to every child. The title gets the click listener
         * only while it is visible.
         */
        private void setText(Menu menu) {
            if (parent.isHideTitle()) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setOnClickListener(this);
                tvTitle.setVisibility(View.VISIBLE);
                if (tvTitle != null)
                    tvTitle.setText(menu.getTitle());
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns -1 while the row is being removed or rebound, and the
            // bounds check below drops such clicks.
            int pos = getAdapterPosition();

            if (pos < menus.size() && pos >= 0) {
                Menu menu = menus.get(pos);

                // Trailers open the trailer player directly and skip the child callback. All other
                // items go to the fragment, which must be a RecyclerFragment for the cast to
                // succeed, and then report the parent and position to childClickedInterface.
                if ("trailer".equalsIgnoreCase(menu.getCatalog())) {
                    GenericUtilsKt.navigateToPlayTrailer(menu, pos, context,"");
                } else {
                    ((RecyclerFragment) fragment).onRowClickedEvent(menu, pos, Utils.prepareListForAdapter(menus, parent), true, parent, false);
                    childClickedInterface.childPosition(parent, pos);
                }
            }
        }
    }

    public class CustomViewHolder extends MainViewHolder {
        TextView tvHeader;

        private CustomViewHolder(CustomHeaderVideoBinding binding) {
            super(binding.getRoot());
            tvHeader = binding.tvHeader;
        }

        /**
         * The header color is applied only when one is configured. The caps option upper-cases the
         * title with the default locale, and the header typeface is set in both branches when it
         * loaded.
         */
        private void setData(Menu menu, int position) {
            if (AppUtils.isEmpty(menu)) {
                return;
            }
            if (!AppUtils.isEmpty(headerColorName)) {
                tvHeader.setTextColor(CachingManager.getColor(headerColorName));
            }
            if (isHeaderCaps) {
                tvHeader.setText(menu.getTitle().toUpperCase());
                if(headerTypeFace != null)
                {
                    tvHeader.setTypeface(headerTypeFace);
                }
            } else {
                tvHeader.setText(menu.getTitle());
                if(headerTypeFace != null)
                {
                    tvHeader.setTypeface(headerTypeFace);
                }
            }
        }
    }

}
