/*
 * Holds the data and callbacks for one row of a settings list. The constructor that is called
 * fixes the row kind in mType; there is no setter for it. The constructor also fills only the
 * fields that kind needs, and every other field keeps its Java default (null, 0 or false). After
 * construction, the setters update the stored text, units, spinner selection, mark and checked
 * state, and the getters read everything back.
 */
package com.lanvedex.smartphoneapps.adapter.item;

import android.text.TextWatcher;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.lanvedex.smartphoneapps.adapter.GTSpinnerAdapter;

public class SettingsItem {

	/**
	 * The row kinds a SettingsItem can take; overload resolution on the constructor arguments
	 * decides which one an instance gets.
	 */
	public enum SettingsItemType {
		StateText,
		Spinner,
		EditText,
		EditTextWhitUnit,
		EditTextWhitTwoUnit,
		Switch,
		SeekBar,
		TextAndCheckMark,
	}
	
	private int mImageID;
	private boolean mUseImageBackground;
	private String mTitle;
	private String mSettingText;
	private String mContentDescriptionForAutoTest;
	private GTSpinnerAdapter mSpinner;
	/**
	 * Position within mSpinner; it stays 0 unless a Spinner constructor or setSpinnerSelectedItem
	 * sets it.
	 */
	private int mSpinnerSelectedItem;
	private OnItemSelectedListener mOnItemSelectedListener;
	private String mEditText;
	private String mEditText2;
	private int mEditTextInputType;
	private int mEditTextInputType2;
	private String mUnit;
	private String mUnit2;
	private TextWatcher mEditTextChangedListener;
	private TextWatcher mEditTextChangedListener2;
	private int mImeOptions;
	private boolean mUseRightIcon;
	/**
	 * Set only by the SeekBar constructor; every other row leaves it at 0.
	 */
	private int mEditingProfilePos;
	private SettingsItemType mType;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private OnFocusChangeListener mOnFocusChangeListener;
	private OnSeekBarChangeListener mOnSeekBarChangeListener;
	private OnClickListener mOnClickListener;
	/**
	 * Used with mIsMarked by TextAndCheckMark rows, which the constructor that takes isMarked and
	 * markImageID creates.
	 */
	private int mMarkImageID;
	private boolean mIsMarked;
	/**
	 * Set only by the Switch constructor that takes isChecked; the other Switch constructors leave
	 * it false until setChecked is called.
	 */
	private boolean mIsChecked;

	/**
	 * A StateText row with a click action; the auto-test description stays null.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, String settingText,
			OnClickListener onClickListener) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mSettingText = settingText;
		mOnClickListener = onClickListener;
		mType = SettingsItemType.StateText;
	}

    /**
     * Same as the plain StateText constructor, and the only one that stores
     * mContentDescriptionForAutoTest.
     */
    public SettingsItem(int imageID, boolean useImageBackground, String title, String settingText,
            String contentDescription, OnClickListener onClickListener) {
        mImageID = imageID;
        mUseImageBackground = useImageBackground;
        mTitle = title;
        mSettingText = settingText;
        mOnClickListener = onClickListener;
        mContentDescriptionForAutoTest = contentDescription;
        mType = SettingsItemType.StateText;
    }
	
	/**
	 * A check-mark row: it carries no setting text, so getSettingText returns null unless
	 * setSettingText is called later.
	 */
	public SettingsItem(int imageID, boolean useImageBackgroud, String title, boolean isMarked, int markImageID,
			OnClickListener onClickListener) {
		mImageID = imageID;
		mUseImageBackground = useImageBackgroud;
		mTitle = title;
		mIsMarked = isMarked;
		mMarkImageID = markImageID;
		mOnClickListener = onClickListener;
		mType = SettingsItemType.TextAndCheckMark;
	}

	/**
	 * A StateText row that also sets mUseRightIcon; the other StateText constructors leave it
	 * false.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, String settingText, OnClickListener onClickListener, boolean useRightIcon) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mSettingText = settingText;
		mOnClickListener = onClickListener;
		mUseRightIcon = useRightIcon;
		mType = SettingsItemType.StateText;
	}
	
	/**
	 * A Switch row with text only: it has no change listener and starts unchecked.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, String settingText) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mSettingText = settingText;
		mType = SettingsItemType.Switch;
	}

	/**
	 * A Switch row with an initial checked state and a listener, but no setting text.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, boolean isChecked, OnCheckedChangeListener onCheckedChangeListener) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mIsChecked = isChecked;
		mOnCheckedChangeListener = onCheckedChangeListener;
		mType = SettingsItemType.Switch;
	}

	/**
	 * A Switch row with setting text and a listener; mIsChecked stays false.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, String settingText, OnCheckedChangeListener onCheckedChangeListener) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mSettingText = settingText;
		mOnCheckedChangeListener = onCheckedChangeListener;
		mType = SettingsItemType.Switch;
	}
	
	/**
	 * A Spinner row: selectedItem is stored as given, with no check against the adapter's size.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, GTSpinnerAdapter spinner, int selectedItem, OnItemSelectedListener onItemSelectedListener) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mSpinner = spinner;
		mSpinnerSelectedItem = selectedItem;
		mOnItemSelectedListener = onItemSelectedListener;
		mType = SettingsItemType.Spinner;
	}
	
	/**
	 * Same as the Spinner constructor without useRightIcon, but it also sets the right-icon flag.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, GTSpinnerAdapter spinner, int selectedItem, OnItemSelectedListener onItemSelectedListener, boolean useRightIcon) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mSpinner = spinner;
		mSpinnerSelectedItem = selectedItem;
		mOnItemSelectedListener = onItemSelectedListener;
		mUseRightIcon = useRightIcon;
		mType = SettingsItemType.Spinner;
	}
	
	/**
	 * A single edit field with no unit, so mType is EditText rather than EditTextWhitUnit.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, String text, int inputType, TextWatcher textChangedListener) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mEditText = text;
		mEditTextInputType = inputType;
		mEditTextChangedListener = textChangedListener;
		mType = SettingsItemType.EditText;
	}
	
	/**
	 * A single edit field with a unit; it sets no focus listener and no IME options.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, String text, int inputType, TextWatcher textChangedListener, String unit) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mEditText = text;
		mEditTextInputType = inputType;
		mEditTextChangedListener = textChangedListener;
		mUnit = unit;
		mType = SettingsItemType.EditTextWhitUnit;
	}
	
	/**
	 * Builds the same row as the constructor that takes the focus listener before the unit; the
	 * two differ only in argument order.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, String text, int inputType, TextWatcher textChangedListener, String unit, OnFocusChangeListener onFocusChangeListener) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mEditText = text;
		mEditTextInputType = inputType;
		mEditTextChangedListener = textChangedListener;
		mOnFocusChangeListener = onFocusChangeListener;
		mUnit = unit;
		mType = SettingsItemType.EditTextWhitUnit;
	}
	
	/**
	 * The only constructor that fills the second text, input type, watcher and unit. One focus
	 * listener is shared by both fields.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, String text1, int inputType1, TextWatcher textChangedListener1, String unit1, String text2, int inputType2, TextWatcher textChangedListener2, String unit2, OnFocusChangeListener onFocusChangeListener) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mEditText = text1;
		mEditText2 = text2;
		mEditTextInputType = inputType1;
		mEditTextInputType2 = inputType2;
		mEditTextChangedListener = textChangedListener1;
		mEditTextChangedListener2 = textChangedListener2;
		mUnit = unit1;
		mUnit2 = unit2;
		mOnFocusChangeListener = onFocusChangeListener;
		mType = SettingsItemType.EditTextWhitTwoUnit;
	}
	
	/**
	 * Swaps the order of the unit and focus-listener arguments compared with the overload that
	 * takes the unit first; overload resolution picks by whether a String or an
	 * OnFocusChangeListener comes seventh.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, String text, int inputType, TextWatcher textChangedListener, OnFocusChangeListener onFocusChangeListener, String unit) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mEditText = text;
		mEditTextInputType = inputType;
		mEditTextChangedListener = textChangedListener;
		mOnFocusChangeListener = onFocusChangeListener;
		mUnit = unit;
		mType = SettingsItemType.EditTextWhitUnit;
	}
	
	/**
	 * The only unit constructors that store imeOptions are this one and the next; the others leave
	 * mImeOptions at 0.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, String text, int inputType, TextWatcher textChangedListener, int imeOptions, OnFocusChangeListener onFocusChangeListener, String unit) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mEditText = text;
		mEditTextInputType = inputType;
		mImeOptions = imeOptions;
		mEditTextChangedListener = textChangedListener;
		mOnFocusChangeListener = onFocusChangeListener;
		mUnit = unit;
		mType = SettingsItemType.EditTextWhitUnit;
	}
	
	public SettingsItem(int imageID, boolean useImageBackground, String title, String text, int inputType, TextWatcher textChangedListener, int imeOptions, String unit) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mEditText = text;
		mEditTextInputType = inputType;
		mImeOptions = imeOptions;
		mEditTextChangedListener = textChangedListener;
		mUnit = unit;
		mType = SettingsItemType.EditTextWhitUnit;
	}
	
	/**
	 * A SeekBar row: its text goes into mSettingText, not mEditText, and editingProfilePos is kept
	 * for getEditingProfilePos.
	 */
	public SettingsItem(int imageID, boolean useImageBackground, String title, String text, int editingProfilePos) {
		mImageID = imageID;
		mUseImageBackground = useImageBackground;
		mTitle = title;
		mSettingText = text;
		mEditingProfilePos = editingProfilePos;
		mType = SettingsItemType.SeekBar;
	}
	
	/**
	 * get selected item
	 */
	public int getSpinnerSelectedItem()
	{
		return mSpinnerSelectedItem;
	}
	
	/**
	 * set selected item
	 */
	public void setSpinnerSelectedItem(int selectedItem)
	{
		// Only stores the index; it does not call mOnItemSelectedListener.
		mSpinnerSelectedItem = selectedItem;
	}
	
	public int getImageID() {
		return mImageID;
	}

	public void setImageID(int imageID) {
		mImageID = imageID;
	}

	public int getEditTextInputType() {
		return mEditTextInputType;
	}
	
	public int getEditTextInputType2() {
		return mEditTextInputType2;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public String getSettingText() {
		return mSettingText;
	}
	
	public String getContentDescriptionForAutoTest() {
	    return mContentDescriptionForAutoTest;
	}

	public GTSpinnerAdapter getSpinner() {
		return mSpinner;
	}

	public OnItemSelectedListener getOnItemSelectedListener() {
		return mOnItemSelectedListener;
	}

	public String getEditText() {
		return mEditText;
	}
	
	public String getEditText2() {
		return mEditText2;
	}
	
	public void setSettingText(String settingText) {
        mSettingText = settingText;
    }
	
	/**
	 * Replaces the stored first-field text without notifying mEditTextChangedListener.
	 */
	public void setEditText(String editText) {
		mEditText = editText;
	}
	
	public void setEditText2(String editText) {
		mEditText2 = editText;
	}
	
	public String getUnit() {
		return mUnit;
	}
	
	public String getUnit2() {
		return mUnit2;
	}
	
	public void setUnit(String unit) {
		mUnit = unit;
	}
	
	public void setUnit2(String unit2) {
		mUnit2 = unit2;
	}
	
	public SettingsItemType getType() {
		return mType;
	}

	public boolean isUseImageBackground() {
		return mUseImageBackground;
	}

	public OnCheckedChangeListener getOnCheckedChangeListener() {
		return mOnCheckedChangeListener;
	}
	
	public OnClickListener getOnClickListener() {
		return mOnClickListener;
	}

	public TextWatcher getEditTextChangedListener() {
		return mEditTextChangedListener;
	}
	
	public TextWatcher getEditTextChangedListener2() {
		return mEditTextChangedListener2;
	}
	
	public int getImeOptions() {
		return mImeOptions;
	}
	
	public boolean isUseRightIcon() {
		return mUseRightIcon;
	}

	public int getEditingProfilePos() {
		return mEditingProfilePos;
	}

	public OnFocusChangeListener getOnFocusChangeListener() {
		return mOnFocusChangeListener;
	}

	public OnSeekBarChangeListener getOnSeekBarChangeListener() {
		return mOnSeekBarChangeListener;
	}

	public int getMarkImageID() {
		return mMarkImageID;
	}
	
	public void setMarkImageID(int markImageID) {
		mMarkImageID = markImageID;
	}

	public boolean isMarked() {
		return mIsMarked;
	}
	
	/**
	 * Only stores the flag; the row's appearance changes only when something reads isMarked again.
	 */
	public void setMarked(boolean isMarked) {
		mIsMarked = isMarked;
	}

	public boolean isChecked() {
		return mIsChecked;
	}
	
	/**
	 * Only stores the state; mOnCheckedChangeListener is not called here.
	 */
	public void setChecked(boolean isChecked) {
		mIsChecked = isChecked;
	}

}
