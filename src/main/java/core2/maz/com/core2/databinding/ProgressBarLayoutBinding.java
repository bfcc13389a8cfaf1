/*
 * Wraps a layout that is just a progress bar; bind casts the given view with no id lookup.
 */
package core2.maz.com.core2.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of R.layout.progress_bar_layout, whose only view is its root progress bar.
 */
public final class ProgressBarLayoutBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  private ProgressBarLayoutBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a ProgressBar fails here with a ClassCastException.
    return new ProgressBarLayoutBinding((ProgressBar) rootView);
  }
}
