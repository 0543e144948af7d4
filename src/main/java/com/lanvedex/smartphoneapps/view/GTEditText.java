/*
 * EditText with no added behavior; each shorter constructor passes null attributes and 0 styles
 * down to the four-argument super constructor, which the platform provides from API level 21.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class GTEditText extends EditText {
  public GTEditText( Context context ) {
    this( context, null );
  }

  public GTEditText( Context context, AttributeSet attrs ) {
    this( context, attrs, 0 );
  }

  public GTEditText( Context context, AttributeSet attrs, int defStyle ) {
    this( context, attrs, defStyle, 0 );
  }

  public GTEditText( Context context, AttributeSet attrs, int defStyle, int defStyleRes ) {
    super( context, attrs, defStyle, defStyleRes );
  }
}
