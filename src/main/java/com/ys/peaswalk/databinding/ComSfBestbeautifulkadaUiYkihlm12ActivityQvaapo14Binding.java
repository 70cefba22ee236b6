/*
 * Exposes the LinearLayout root and its tv_text TextView of one layout as fields of a single
 * object. Inflation and attachment happen in the inflate methods, then control always reaches
 * bind, which either returns the binding or throws NullPointerException naming the missing view's
 * resource.
 */
package com.ys.peaswalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ys.peaswalk.R;

public final class ComSfBestbeautifulkadaUiYkihlm12ActivityQvaapo14Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvText;

  private ComSfBestbeautifulkadaUiYkihlm12ActivityQvaapo14Binding(@NonNull LinearLayout rootView,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view bind received, which is also the view inflate attached to the parent
    // when asked.
    return rootView;
  }

  @NonNull
  public static ComSfBestbeautifulkadaUiYkihlm12ActivityQvaapo14Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComSfBestbeautifulkadaUiYkihlm12ActivityQvaapo14Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is not left to the inflater, so the view handed to bind is always the inflated
    // layout root and never the parent group.
    View root = inflater.inflate(R.layout._com_sf_bestbeautifulkada_ui_ykihlm12_activity_qvaapo14, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComSfBestbeautifulkadaUiYkihlm12ActivityQvaapo14Binding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the code after the block can still read the ID whose
    // lookup failed.
    int id;
    // Leaving this block means a required view is missing.
    missingId: {
      id = R.id.tv_text;
      // findViewById also matches the root itself, so a root carrying ID tv_text would be returned
      // and then need to be both a TextView and a LinearLayout.
      TextView tvText = rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      return new ComSfBestbeautifulkadaUiYkihlm12ActivityQvaapo14Binding((LinearLayout) rootView,
          tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
