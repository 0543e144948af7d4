/*
 * Binds the login dialog layout, which has a LinearLayout root and a single required WebView.
 * inflate creates the tree and passes it to bind. bind either returns both views or throws a
 * NullPointerException naming the missing WebView ID.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;

public final class DialogStravaLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required: bind throws rather than return a binding without this WebView.
   */
  @NonNull
  public final WebView loginWebview;

  private DialogStravaLoginBinding(@NonNull LinearLayout rootView, @NonNull WebView loginWebview) {
    this.rootView = rootView;
    this.loginWebview = loginWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStravaLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStravaLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand below; parent must be non-null if attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_strava_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStravaLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      WebView loginWebview = rootView.findViewById(R.id.login_webview);
      if (loginWebview == null) {
        id = R.id.login_webview;
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException.
      return new DialogStravaLoginBinding((LinearLayout) rootView, loginWebview);
    }
    // getResourceName turns the ID into readable text for the message and throws
    // Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
