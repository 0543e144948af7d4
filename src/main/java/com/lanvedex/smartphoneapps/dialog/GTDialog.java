/*
 * Serves as a DialogFragment base that shows either a standard AlertDialog built from a stored
 * title, message and up to three buttons, or, when a subclass sets isCustomDialog, a frameless
 * styled dialog whose view the subclass inflates and fills through initFields. Callers set options
 * through setters before showing, and lifecycle callbacks apply them in a fixed order. onCreate
 * picks the style, onCreateDialog picks the builder path, onStart applies gravity, dimming and
 * position, and onResume applies size and back-key handling. show, dismiss and onDismiss share the
 * isShown flag so one instance is not added twice and can be shown again after closing.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class GTDialog extends DialogFragment {

    /**
     * Subclass constructors set this; it must be set before onCreate, since it decides both the
     * window style and whether onCreateDialog builds an AlertDialog.
     */
    protected boolean isCustomDialog = false;
    /**
     * Set when show adds the fragment and cleared in onDismiss, so a second show call while the
     * dialog is open is ignored.
     */
    protected boolean isShown = false;
    protected String mFooterText;
    /**
     * Zero means the window gravity is left unchanged, because onStart only applies a nonzero
     * value.
     */
    protected int mGravity = 0;
    /**
     * Passed to Window.setLayout, so values are pixels or the layout constants; zero keeps the
     * default, and a height is ignored unless a width is also set.
     */
    protected int mWidth = 0;
    protected int mHeight = 0;
    /**
     * The offset is written to the window attributes only if at least one coordinate is nonzero,
     * so (0, 0) cannot be applied explicitly.
     */
    protected int mPosX = 0;
    protected int mPosY = 0;
    /**
     * Not read in this class; GTListDialog uses it to hide its header text and separator.
     */
    protected boolean mShowTitle = true;
    protected String mTitleText;
    protected DialogInterface.OnClickListener mNeutButtonClickListener;
    protected String mMessage;
    protected String mNeutralButtonText;
    protected DialogInterface.OnClickListener mPositiveButtonListener;
    protected String mPositiveButtonText;
    protected DialogInterface.OnClickListener mNegativeButtonListener;
    protected String mNegativeButtonText;
    protected DialogInterface.OnCancelListener mCancelListener;
    private boolean mDimBehind = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields, including listeners, across configuration changes;
        // onDestroyView clears the dismiss message to go with this.
        this.setRetainInstance(true);

        if (isCustomDialog) {
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                setStyle(STYLE_NO_FRAME, R.style.WhiteDimDialog);
            } else {
                setStyle(STYLE_NO_FRAME, R.style.GTDialog);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: width 600 and height 0 gives setLayout(600, WRAP_CONTENT), while width 0 and
        // height 400 changes nothing.
        if (mHeight != 0 && mWidth != 0)
            getDialog().getWindow().setLayout(mWidth, mHeight);
        else if (mWidth != 0)
            getDialog().getWindow().setLayout(mWidth, WindowManager.LayoutParams.WRAP_CONTENT);

        // Only a back-key event whose action is not ACTION_DOWN is consumed, and it calls dismiss
        // rather than cancel, so onCancel and mCancelListener are not reached through the back
        // key.
        this.getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (isCancelable() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
                dismiss();
                return true;
            }
            return false;
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // The attributes are read up front but written back only when a position offset was set.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

        if (mGravity != 0)
            getDialog().getWindow().setGravity(mGravity);

        // Clearing FLAG_DIM_BEHIND leaves the activity behind the dialog undarkened.
        if (mDimBehind == false)
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if (mPosX != 0 || mPosY != 0) {
            layoutParams.x = mPosX;
            layoutParams.y = mPosY;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }


    @Override
    public void onDestroyView() {
        // With a retained instance, clearing the dismiss message stops the dialog from being
        // dismissed when its view is destroyed during a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Custom dialogs get a plain Dialog with the style from onCreate, and the subclass
        // supplies the content in onCreateView.
        if (isCustomDialog)
            return super.onCreateDialog(savedInstanceState);
        else
            return createAlertDialog();
    }

    private Dialog createAlertDialog() {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        // For this project the title is a custom TextView with its own font, size, ellipsizing and
        // all caps instead of the builder's title.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            Typeface tf = TypeFaceHelper.getInstance().getTypeface("fonts/CoreSansA85Heavy.ttf", Typeface.DEFAULT_BOLD);

            TextView textView = new TextView(getContext(), null, android.R.attr.textAppearanceLarge);
            textView.setText(mTitleText);
            textView.setTypeface(tf);
            int valueX = (int) ViewHelper.dpToPx(15);
            // The cast binds before the division, so integer division applies: at a density of 3,
            // 15dp is 45px horizontally and 45 / 2 = 22px vertically.
            int valueY = (int) ViewHelper.dpToPx(15) / 2;

            textView.setPadding(valueX, valueY, valueX, valueY);
            // TextView.setTextSize(float) uses sp units.
            textView.setTextSize(17);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

            textView.setAllCaps(true);


            builder.setCustomTitle(textView);

        } else {
            builder.setTitle(mTitleText);
        }


        // Each part is added only when non-null, so a button whose text was never set does not
        // appear.
        if (mMessage != null) {
            builder.setMessage(mMessage);
        }

        if (mNeutralButtonText != null) {
            // The caller's listener runs before the fragment is dismissed, and the same pattern is
            // used for all three buttons.
            builder.setNeutralButton(mNeutralButtonText, (dialog, which) -> {
                if (mNeutButtonClickListener != null)
                    mNeutButtonClickListener.onClick(dialog, which);
                dismiss();
            });
        }
        if (mPositiveButtonText != null) {
            builder.setPositiveButton(mPositiveButtonText, (dialog, which) -> {
                if (mPositiveButtonListener != null)
                    mPositiveButtonListener.onClick(dialog, which);
                dismiss();
            });
        }
        if (mNegativeButtonText != null) {
            builder.setNegativeButton(mNegativeButtonText, (dialog, which) -> {
                if (mNegativeButtonListener != null)
                    mNegativeButtonListener.onClick(dialog, which);
                dismiss();

            });
        }


        return builder.create();
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // The caller's listener is notified before the superclass handles the cancel.
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
        super.onCancel(dialog);
    }

    /**
     * Only custom dialogs are filled here; the layout must contain popup_header_text and
     * popup_main_text, while the alert icon is optional and tinted according to the current
     * project.
     */
    protected void initFields(View dialogView) {
        if (isCustomDialog) {
            TextView titleTextView = (TextView) dialogView.findViewById(R.id.popup_header_text);
            titleTextView.setText(mTitleText);
            TextView tv = (TextView) dialogView.findViewById(R.id.popup_main_text);
            tv.setText(mMessage);

            ImageView alertIcon = (ImageView) dialogView.findViewById(R.id.popup_alert_icon);
            if (alertIcon != null) {
                Drawable icon;
                if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                    icon = SkinHelper.getDrawableWithColorByAttr(getContext(), R.drawable.popup_alert_icon, R.attr.colorAccent);
                } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                    icon = SkinHelper.getDrawableWithColor(getContext(), R.drawable.popup_alert_icon, R.color.color_main_dark);
                } else {
                    icon = SkinHelper.getDrawable(getContext(), R.drawable.popup_alert_icon);
                }
                alertIcon.setImageDrawable(icon);
            }
        }


    }

    /**
     * These view setters return void rather than this, and their values only take effect in
     * onStart or onResume, so they must be set before the dialog shows.
     */
    public void setPositionX(int x) {
        this.mPosX = x;
    }

    public void setPositionY(int y) {
        this.mPosY = y;
    }

    public void setDimBehind(boolean dimBehind) {
        this.mDimBehind = dimBehind;
    }


    public void setShowTitle(boolean mShowTitle) {
        this.mShowTitle = mShowTitle;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }


    public GTDialog setTitle(String title) {
        this.mTitleText = title;
        return this;
    }

    public GTDialog setFooter(String footer) {
        this.mFooterText = footer;
        return this;
    }

    /**
     * Stores nothing and returns this; GTOutlinedTextDialog overrides it to keep the text.
     */
    public GTDialog setOutlinedText(String outlinedText) {
        return this;
    }

    public GTDialog setNeutralButton(String btnText, DialogInterface.OnClickListener onClickListener) {
        this.mNeutralButtonText = btnText;
        this.mNeutButtonClickListener = onClickListener;
        return this;
    }

    public GTDialog setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    public GTDialog setPositiveButton(String btnText, DialogInterface.OnClickListener onClickListener) {
        this.mPositiveButtonText = btnText;
        this.mPositiveButtonListener = onClickListener;
        return this;
    }


    public GTDialog setNegativeButton(String btnText, DialogInterface.OnClickListener onClickListener) {
        this.mNegativeButtonText = btnText;
        this.mNegativeButtonListener = onClickListener;
        return this;
    }

    public GTDialog setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.mCancelListener = onCancelListener;
        return this;
    }


    @Override
    public void dismiss() {
        // Once the fragment manager has saved state, a normal dismiss would throw, so dismissal
        // then allows state loss.
        if (isStateSaved())
            super.dismissAllowingStateLoss();
        else super.dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The call is silently ignored if this instance is already shown or the manager has saved
        // its state.
        if (!isShown && !manager.isStateSaved()) {
            super.show(manager, tag);
            isShown = true;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resetting the flag lets the same instance be shown again later.
        isShown = false;
        super.onDismiss(dialog);
    }


}
