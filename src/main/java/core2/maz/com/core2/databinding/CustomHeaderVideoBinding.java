/*
 * Wraps the header layout, whose root is a single TextView. inflate builds the view and hands it
 * to bind, which wraps it without any id lookup.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import core2.maz.com.core2.R;

/**
 * Holds a typed reference to every view with an id in R.layout.custom_header_video: its root,
 * the header text.
 */
public final class CustomHeaderVideoBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvHeader;

  private CustomHeaderVideoBinding(@NonNull TextView rootView, @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomHeaderVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new view rather than the parent, so bind gets
    // the header itself. Attaching, when asked for, happens next.
    View root = inflater.inflate(R.layout.custom_header_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomHeaderVideoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root is the header text, so rootView and tvHeader hold the same object.
    TextView tvHeader = (TextView) rootView;
    return new CustomHeaderVideoBinding((TextView) rootView, tvHeader);
  }
}
