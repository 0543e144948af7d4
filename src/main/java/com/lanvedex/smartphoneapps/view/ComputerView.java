/*
 * Shows one trip-computer reading as icon, title, value and unit, inflating a layout chosen by
 * style and coloring it per style through SkinHelper. With a settings key the view binds itself on
 * attach: it reads the stored computer id from GTMapViewer, fetches that Computer, registers with
 * ComputerHelper when updatable, and unregisters on detach. setComputer pushes value and unit at
 * once and posts the title choice so the title's laid-out width is known. A changeable view opens
 * a list dialog on long press, and setComputer writes a different computer's id back under the
 * same settings key.
 */
package com.lanvedex.smartphoneapps.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.ComputerTypeAdapter;
import com.lanvedex.smartphoneapps.dialog.GTListDialog;
import com.lanvedex.smartphoneapps.helper.ComputerHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class ComputerView extends ConstraintLayout {
    /**
     * Text last shown; the setters compare against these to skip redundant TextView updates.
     */
    private String mAttrTitle = null, mAttrValue = null, mAttrUnit = null;

    /**
     * mAttrChangeable enables the long-press dialog, mUpdatable controls registration with
     * ComputerHelper, mAttrAutoHide lets hide() toggle this view's visibility.
     */
    private boolean mAttrChangeable, mUpdatable, mAttrAutoHide;
    private Drawable mAttrIcon;
    private float mAlpha = 1.0f;
    private boolean resizeLabels = false;
    /**
     * mAttrStyle is the style last passed to setStyle and returned by getStyle; mStyle is the
     * attribute style that also picks the layout, hides icons for style 5 and narrows the title
     * for style 7.
     */
    private int mAttrStyle, mStyle, mCompCategory;

    /**
     * Null means the view shows fixed attribute text; non-null means it is bound to the computer
     * whose id is stored under this setting.
     */
    private String mSettingsKey;
    private View mBaseButton;
    private ImageView mIcon;
    private TextView mTitle, mValue, mUnit;
    private Computer mComputer;
    /**
     * Value text size in px; an attribute value of 0 means the inflated layout's size is used.
     */
    float mValueTextSize;

    public ComputerView(Context context) {
        this(context, null);
    }

    public ComputerView(Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComputerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Everything, including inflation, is skipped in the layout editor, so the child view
        // fields stay null there.
        if (!isInEditMode()) {
            Resources.Theme theme = context.getTheme();
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.ComputerView, 0, 0);
            int attrIcon, layout;
            String value, title, unit;
            mStyle = 2;
            mCompCategory = 0;
            boolean left = false;
            try {
                //Settings_key
                mSettingsKey = a.getString(7);
                //Computer_category
                this.mCompCategory = a.getInt(3, 0);
                //STYLE
                mStyle = a.getInt(8, 2);
                //VALUE
                value = a.getString(12);
                //ICON
                attrIcon = a.getResourceId(5, -1);
                //TITLE
                title = a.getString(9);
                //UNIT
                unit = a.getString(10);
                //value text size
                this.mValueTextSize = a.getDimension(13, 0);
                //ALPHA
                this.mAlpha = a.getFloat(2, 1.0f);
                //CHANGEABLE
                this.mAttrChangeable = a.getBoolean(4, false);
                //LeftArrow
                left = a.getBoolean(0, false);
                //Updatable
                this.mUpdatable = a.getBoolean(11, true);
                //AutoHide
                this.mAttrAutoHide = a.getBoolean(1, false);

            } finally {
                // All values are copied into locals and fields first, so the array can be recycled
                // before inflation.
                a.recycle();
            }
            // Style 4 gives the thin layout, 8 the mini layout, 7 a triangle layout whose side
            // depends on orientation and the left flag, anything else the basic layout; for
            // example style 7 in portrait with left true gives computer_triangle_right.
            layout = R.layout.computer_basic;
            if (this.mStyle == 4) {
                layout = R.layout.computer_thin;
            } else if (this.mStyle == 8) {
                layout = R.layout.computer_mini;
            } else if (this.mStyle == 7) {
                if (ViewHelper.isPortraitMode(getContext())) {
                    layout = (left ? R.layout.computer_triangle_right : R.layout.computer_triangle_left);
                } else {
                    layout = (left ? R.layout.computer_triangle_top : R.layout.computer_triangle_bottom);
                }
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(layout, this);

            // find Views
            this.mBaseButton = findViewById(R.id.comp_base_button);
            this.mIcon = findViewById(R.id.comp_icon);
            this.mTitle = findViewById(R.id.comp_title);
            this.mValue = findViewById(R.id.comp_value);
            this.mUnit = findViewById(R.id.comp_unit);
            // A zero size means none was given, so the inflated value size is kept and recorded;
            // otherwise the given px size overrides it.
            if (mValueTextSize == 0) {
                this.mValueTextSize = this.mValue.getTextSize();
            } else {
                this.mValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, mValueTextSize);
            }


            //change button click background
            TypedValue outValue = new TypedValue();
            // The listener is set on this view, not on the base button, because ChangeComputer
            // casts the clicked view to ComputerView.
            if (this.mAttrChangeable) {
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                this.mBaseButton.setBackgroundResource(outValue.resourceId);
                setClickable(true);
                setOnLongClickListener(new ChangeComputer(getContext()));
            }

            // set attributes
            if (this.mSettingsKey == null) {
                this.mAttrValue = value;
                //ICON
                if (!isInEditMode())
                    this.setIcon(SkinHelper.getDrawableWithColorByAttr(getContext(), attrIcon, R.attr.textColoAttr_light));
                //TITLE
                this.mAttrTitle = title;
                //UNIT
                this.setUnit(unit);
            }

            // Runs last so every child view exists before it is colored.
            setStyle(this.mStyle);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding happens on each attach, pairing with the unregistration in onDetachedFromWindow.
        if (this.mSettingsKey != null) {
            attachComputer();
        }
    }

    /**
     * Registers via setSettingsKey, reads the stored id string, swaps it in the TRANZX_APP
     * project, then parses it; a non-numeric setting makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void attachComputer() {
        setSettingsKey(this.mSettingsKey);
        String ID = GTMapViewer.getInstance().getSetting(this.mSettingsKey);
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            ID = ChangeComputerIFTranzX(ID);
        }
        this.setComputer(GTMapViewer.getInstance().getComputer(Integer.parseInt(ID), this.mCompCategory));
    }

    /**
     * Replaces the four general maximum and average speed and cadence ids with their EBIKE_
     * counterparts, comparing against ids looked up by name; any other id comes back unchanged.
     * Each check re-parses the possibly updated ID.
     */
    public String ChangeComputerIFTranzX(String ID) {
        if (GTMapViewer.getInstance().getComputerId("MAXIMUM_SPEED") == Integer.parseInt(ID)) {
            ID = String.valueOf(GTMapViewer.getInstance().getComputerId("EBIKE_MAXIMUM_SPEED"));
        }
        if (GTMapViewer.getInstance().getComputerId("AVERAGE_SPEED") == Integer.parseInt(ID)) {
            ID = String.valueOf(GTMapViewer.getInstance().getComputerId("EBIKE_AVERAGE_SPEED"));
        }
        if (GTMapViewer.getInstance().getComputerId("MAXIMUM_CADENCE") == Integer.parseInt(ID)) {
            ID = String.valueOf(GTMapViewer.getInstance().getComputerId("EBIKE_MAXIMUM_CADENCE"));
        }
        if (GTMapViewer.getInstance().getComputerId("AVERAGE_CADENCE") == Integer.parseInt(ID)) {
            ID = String.valueOf(GTMapViewer.getInstance().getComputerId("EBIKE_AVERAGE_CADENCE"));
        }
        return ID;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Marks a change only when the size differs and at least one dimension is non-zero.
        if ((w != oldw || h != oldh) && (w != 0 || h != 0)) {
            resizeLabels = true;
        }
    }

    public void setValueSize(int px) {
        // The argument goes through dpToPx, so it is applied as a dp amount.
        this.mValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewHelper.dpToPx(px));
        invalidate();
    }

    public Drawable getIcon() {
        return this.mAttrIcon;
    }

    public void setIcon(Drawable attrIcon) {
        this.mAttrIcon = attrIcon;
        // Checks mStyle, the attribute style, not mAttrStyle; the drawable is stored before the
        // early return, so getIcon still returns it while the view stays hidden.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) || ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP) || this.mStyle == 5) {// no icons on those apps
            this.mIcon.setVisibility(View.GONE);
            return;
        }
        if (attrIcon == null) {
            this.mIcon.setVisibility(View.GONE);
        } else {
            this.mIcon.setVisibility(View.VISIBLE);
            this.mIcon.setImageDrawable(attrIcon);
        }
    }

    /**
     * setComputer only loads an icon when the ImageView has none, so clearing it lets the next
     * setComputer load a fresh one.
     */
    public void clearIconDrawable() {
        if (this.mIcon != null) {
            this.mIcon.setImageDrawable(null);
        }
    }

    /**
     * Measures the title unconstrained and adds half the leftover height to a 5 dp top padding; an
     * offset of 60 px with a 40 px title gives 10 px plus 5 dp.
     */
    public void setTitleOffset(int offsetHeight) {
        this.mTitle.measure(0, 0);
        int realHight = offsetHeight - mTitle.getMeasuredHeight();
        mTitle.setPadding(0, (int) ViewHelper.dpToPx(5) + realHight / 2, 0, 0);
    }

    public int getStyle() {
        return this.mAttrStyle;
    }

    /**
     * Styles 3 and 8 share one palette; 4, 5 and 7 leave the icon tint unchanged. Values outside
     * 0–8 change no colors but still apply the alpha.
     */
    public void setStyle(int style) {
        this.mAttrStyle = style;
        if (!isInEditMode()) {
            switch (style) {
                case 0:// style_dark
                    this.mBaseButton.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_black));
                    this.mIcon.setColorFilter(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey_dark, R.color.color_midgrey));
                    this.mTitle.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_white, R.color.color_grey_128));
                    this.mValue.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_white, R.color.color_grey_128));
                    this.mUnit.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_midgrey_light, R.color.color_midgrey_light));
                    break;
                case 1:// style_light
                    this.mBaseButton.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey, R.color.color_darkgrey_dark));
                    this.mIcon.setColorFilter(SkinHelper.getSelectedColor(getContext(), R.color.color_grey_128, R.color.color_midgrey));
                    this.mTitle.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_lightgrey_dark));
                    this.mValue.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_main_dark));
                    this.mUnit.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_grey_128, R.color.color_midgrey));
                    break;
                case 2:// style_light
                    this.mBaseButton.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_white, R.color.color_grey_dark));
                    this.mIcon.setColorFilter(SkinHelper.getSelectedColor(getContext(), R.color.color_grey_128, R.color.color_midgrey));
                    this.mTitle.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_lightgrey_dark));
                    this.mValue.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_main_dark));
                    this.mUnit.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_grey_128, R.color.color_midgrey));
                    break;
                case 3: // computer values
                case 8:
                    this.mBaseButton.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_grey, R.color.color_darkgrey_dark2));
                    this.mIcon.setColorFilter(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey_dark, R.color.color_lightgrey));
                    this.mTitle.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_darkgrey_dark, R.color.color_fitness_text_grey));
                    this.mValue.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_darkgrey_dark, R.color.color_fitness_text_grey));
                    this.mUnit.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_midgrey_light, R.color.color_midgrey_light));
                    break;
                case 4:// style_thin
                    this.mBaseButton.setBackgroundColor(SkinHelper.getColorByAttr(getContext(), R.attr.colorAttr_transparent_light_white_dark_gray));
                    this.mTitle.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_midgrey, R.color.color_lightgrey_dark));
                    this.mValue.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_main_blue, R.color.color_lightgrey_dark));
                    this.mUnit.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_midgrey, R.color.color_lightgrey_dark));
                    break;
                case 5: // style_for_globe_layout
                    this.mBaseButton.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.transparent, R.color.transparent));
                    this.mTitle.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_midgrey, R.color.color_lightgrey_dark));
                    this.mValue.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_main_blue, R.color.color_lightgrey_dark));
                    this.mUnit.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_midgrey, R.color.color_lightgrey_dark));
                    break;
                case 6: // mini_computer
                    this.mBaseButton.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_black));

                    this.mIcon.setColorFilter(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey_dark, R.color.color_midgrey));
                    this.mTitle.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_white, R.color.color_grey_128));
                    this.mValue.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_white, R.color.color_main_dark));
                    this.mUnit.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_midgrey_light, R.color.color_midgrey_light));
                    break;
                case 7: // triangle_computers
                    this.mBaseButton.setBackgroundColor(SkinHelper.getColor(getContext(), R.color.transparent));
                    this.mTitle.setTextColor(getContext().getResources().getColorStateList(R.color.color_dark_state_list));
                    this.mValue.setTextColor(getContext().getResources().getColorStateList(R.color.color_dark_state_list));
                    this.mUnit.setTextColor(getContext().getResources().getColorStateList(R.color.color_dark_state_list));
                    // widen the unit label when the enclosing computer view has an end padding
                    ComputerView view = (ComputerView) mUnit.getParent().getParent().getParent();
                    if (view.getPaddingEnd() != 0) {
                        ConstraintSet set = new ConstraintSet();
                        set.clone((ConstraintLayout) this.mUnit.getParent());
                        set.constrainPercentWidth(this.mUnit.getId(), 1);
                        set.applyTo((ConstraintLayout) this.mUnit.getParent());
                    }
                    break;
            }
            // Set on the drawable the color call above created; mAlpha 0.5 gives 127.
            this.mBaseButton.getBackground().setAlpha((int) (255 * mAlpha));
        }
    }

    public String getTitle() {
        return this.mAttrTitle;
    }

    public void setTitle(String strTitle) {
        if (this.mAttrTitle == null || !this.mAttrTitle.equals(strTitle)) {
            this.mAttrTitle = strTitle;
            mTitle.setText(strTitle);
        }
    }

    /**
     * Picks the long or short name by width: usable width is the title view width, only 60 percent
     * of it in style 7, minus horizontal padding. If the view's height is below the text size plus
     * the top-to-ascent gap, the paint size is shrunk first. When the upper-case long name is at
     * least as wide as that space, the short name is shown; with zero widths the long one is. For
     * example width 200, padding 10 and 10, style 7: 120 − 20 = 100, so a 100 px long name falls
     * back to the short one.
     */
    public void setTitle(String strTitle, String title) {

        // Skips all measuring when either name is already shown.
        if (mAttrTitle == null || !(mAttrTitle.equals(strTitle) || mAttrTitle.equals(title))) {
            int titleWidth = mTitle.getWidth();
            int ComputerViewWidth = (mStyle == 7 ? (int) (titleWidth * 0.6) : titleWidth) - (mTitle.getPaddingStart() + mTitle.getPaddingEnd());

            TextPaint paint = mTitle.getPaint();
            float textSize = mTitle.getHeight();
            if (textSize > 0) {
                float titleHeight = mTitle.getTextSize() + (paint.getFontMetrics().ascent - paint.getFontMetrics().top);
                if (titleHeight > textSize) {
                    textSize = textSize - (paint.getFontMetrics().ascent - paint.getFontMetrics().top);
                    paint.setTextSize(ViewHelper.pxToDp(textSize));
                    mTitle.setTextSize(paint.getTextSize());
                }
            }

            float textWidth = paint.measureText(strTitle.toUpperCase());

            if (textWidth > 0 && ComputerViewWidth > 0) {
                if (ComputerViewWidth <= textWidth) {
                    this.mAttrTitle = title;
                    mTitle.setText(title);
                } else {
                    this.mAttrTitle = strTitle;
                    mTitle.setText(strTitle);
                }
            } else {
                this.mAttrTitle = strTitle;
                mTitle.setText(strTitle);
            }
        }
    }

    public String getValue() {
        return this.mAttrValue;
    }

    public void setValue(String strValue) {
        // The value is trimmed before comparing and storing; hide() runs before the text is set so
        // auto-hide reacts to the new value.
        if (this.mAttrValue == null || !this.mAttrValue.equals(strValue.trim())) {
            this.mAttrValue = strValue.trim();
            hide();
            if (mAttrValue.length() > 0) {
                this.mValue.setText(mAttrValue);
            } else {
                // An empty value shows "--" as a placeholder.
                this.mValue.setText("--");
            }
        }
    }

    private void hide() {
        // Auto-hide sets GONE for an empty value and makes the view visible again for a later
        // non-empty value.
        if ((mAttrValue.trim().isEmpty() || "--".equals(mAttrValue)) && mAttrAutoHide) {
            setVisibility(View.GONE);
        } else if (mAttrAutoHide) {
            setVisibility(View.VISIBLE);
        }
    }

    public void setUnitValue(UnitValue unitValue) {
        this.setValue(unitValue.getValue());
        this.setUnit(unitValue.getUnit());
    }

    public String getUnit() {
        return this.mAttrUnit;
    }

    public void setUnit(String strUnit) {
        // A null or blank unit hides the label as INVISIBLE, keeping its space, and leaves
        // mAttrUnit unchanged, so getUnit still returns the previous unit.
        if (strUnit == null || strUnit.trim().length() <= 0) {
            this.mUnit.setVisibility(View.INVISIBLE);
        } else {
            if (this.mAttrUnit == null || !this.mAttrUnit.equals(strUnit.trim())) {
                this.mAttrUnit = strUnit.trim();
                this.mUnit.setText(mAttrUnit);
            }
            mUnit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Bound views leave the ComputerHelper registry before detaching.
        if (this.mSettingsKey != null) {
            ComputerHelper.getInstance().removeComputerView(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * If a computer was already shown and the new id differs, the new id is saved under the
     * settings key through the old computer's GTMap. The icon is looked up in ComputerHelper's
     * icon map by the computer's icon string, only when the ImageView is empty. Value and unit are
     * set at once; the title waits for post so width-based selection sees a laid-out title view.
     */
    public void setComputer(Computer computer) {
        if (mComputer != null) {
            if (!(this.mComputer.getId() == computer.getId()))
                this.mComputer.getGTMap().setSetting(this.mSettingsKey, Integer.toString(computer.getId()));
        }
        this.mComputer = computer;
        if (this.mIcon != null && mComputer.getIconString().length() > 0 && mIcon.getDrawable() == null) {
            setIcon(SkinHelper.getDrawable(ApplicationBase.getAppInstance().getApplicationContext(), ComputerHelper.getInstance().getIconMap().get(mComputer.getIconString())));
        }
        setValue(mComputer.getValue());
        setUnit(mComputer.getUnit());
        post(() -> {
            if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                setTitle(mComputer.getNameLong(), mComputer.getNameShort());
            } else {
                // In the TRANZX_APP project, the ids stored under these two map-computer settings
                // get fixed localized titles instead of the width-based choice; both settings must
                // parse as integers.
                int ete = Integer.parseInt(GTMapViewer.getInstance().getSetting("Computers.MapComputers[ 1 ]"));
                int remainingDistance = Integer.parseInt(GTMapViewer.getInstance().getSetting("Computers.MapComputers[ 2 ]"));
                if (computer.getId() == ete) {
                    setTitle(GTMapViewer.getInstance().getLocalization("map_computer_title_ete"));
                } else if (computer.getId() == remainingDistance) {
                    setTitle(GTMapViewer.getInstance().getLocalization("map_computer_title_remaining_distance"));
                } else {
                    setTitle(mComputer.getNameLong(), mComputer.getNameShort());
                }
            }
        });

    }

    public Computer getComputer() {
        return mComputer;
    }

    /**
     * Returns null while no computer is bound; the dialog adapter receives this id.
     */
    public Integer getComputerId() {
        if (this.mComputer != null)
            return this.mComputer.getId();
        return null;
    }

    public void setSettingsKey(String settingsKey) {
        this.mSettingsKey = settingsKey;
        // Only updatable views register; attachComputer calls this on each attach.
        if (mUpdatable) {
            ComputerHelper.getInstance().addComputerView(this, settingsKey);
        }
    }

    public float getmValueTextSize() {
        return this.mValueTextSize;
    }

    public void setmValueTextSize(float valueTextSize) {
        this.mValueTextSize = valueTextSize;
    }

    /**
     * Long-press handler that opens a GTListDialog listing computer types through
     * ComputerTypeAdapter, built from the pressed view and its current computer id. The stored
     * context must be a FragmentActivity to reach its fragment manager.
     */
    public static class ChangeComputer implements View.OnLongClickListener {
        private Context mContext;

        public ChangeComputer(Context context) {
            mContext = context;
        }

        @Override
        public boolean onLongClick(View v) {
            ComputerView cv = (ComputerView) v;

            GTListDialog dialog = new GTListDialog();
            dialog.setHasListHeader(true)
                    .setAdapter(new ComputerTypeAdapter(cv, cv.getContext(), cv.getComputerId()), null)
                    .setTitle(GTMapViewer.getInstance().getLocalization("computertypes_title"));
            dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "computerChangerDialog");

            // Returning true consumes the long press so no click follows.
            return true;
        }
    }
}
