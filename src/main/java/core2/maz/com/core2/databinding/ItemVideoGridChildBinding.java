/*
 * Wraps one video grid item. inflate creates the layout, and bind looks up the lock icon, card and
 * title under the root. If any of them is missing, bind fails with the id of the first one it
 * cannot find.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.themes.videogrid.MazCardView;

/**
 * Holds a typed reference to every view with an id in R.layout.item_video_grid_child.
 */
public final class ItemVideoGridChildBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cvVideoItemParent;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final MazCardView mcvVideoGrid;

  @NonNull
  public final TextView tvTitle;

  private ItemVideoGridChildBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cvVideoItemParent, @NonNull ImageView ivLock,
      @NonNull MazCardView mcvVideoGrid, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cvVideoItemParent = cvVideoItemParent;
    this.ivLock = ivLock;
    this.mcvVideoGrid = mcvVideoGrid;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoGridChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the item root; the optional addView attaches it
    // afterwards.
    View root = inflater.inflate(R.layout.item_video_grid_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoGridChildBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      // The root itself is the parent container, so no lookup is needed for it.
      ConstraintLayout cvVideoItemParent = (ConstraintLayout) rootView;

      id = R.id.ivLock;
      // Searches the root's descendants. A null result breaks out of the labeled block to the
      // error below.
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.mcvVideoGrid;
      MazCardView mcvVideoGrid = ViewBindings.findChildViewById(rootView, id);
      if (mcvVideoGrid == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemVideoGridChildBinding((ConstraintLayout) rootView, cvVideoItemParent, ivLock,
          mcvVideoGrid, tvTitle);
    }
    // getResourceName gives the full name. If mcvVideoGrid is absent, for example, the message
    // ends with the resource package, ":id/" and mcvVideoGrid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
