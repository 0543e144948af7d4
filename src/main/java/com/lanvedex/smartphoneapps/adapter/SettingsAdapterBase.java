/*
 * A RecyclerView adapter that turns a list of SettingsItem entries into rows of one shared layout.
 * Each row shows either a seek bar block or a normal block holding a state text, check mark,
 * spinner, switch, or one or two edit fields. Items live in mItems, and the add, replace, remove
 * and lookup methods edit it by index or title. Only the replacing addItem calls a notify method.
 * Switch and seek bar rows read and write their values through the GTMapViewer settings store, so
 * user changes are saved as soon as they happen.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.item.SettingsItem;
import com.lanvedex.smartphoneapps.adapter.item.SettingsItem.SettingsItemType;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;
import com.lanvedex.smartphoneapps.view.GTTextView;

import java.util.ArrayList;

public class SettingsAdapterBase extends RecyclerView.Adapter {
	/**
	 * List order is display order, and positions passed to onBindViewHolder index straight into
	 * it. The title-based lookups below use the title as a key and act on the first match when
	 * titles repeat.
	 */
	private ArrayList<SettingsItem> mItems = new ArrayList<SettingsItem>();

	/**
	 * Package-private, so only code in this package, including subclasses here, can create the
	 * adapter.
	 */
	SettingsAdapterBase() {}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row to the parent itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_settings, parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		// Holders are kept out of reuse, so listeners and text watchers added below never end up
		// on a row bound to another item.
		holder.setIsRecyclable(false);

		ViewHolder gtHolder = (ViewHolder) holder;
		SettingsItem item = mItems.get(position);

		gtHolder.imgIcon.setImageResource(item.getImageID());
		// Items that use an image background get 6dp padding on every side around the icon;
		// otherwise the icon background is removed.
		if (item.isUseImageBackground()) {
			gtHolder.imgIcon.setPadding((int) ViewHelper.dpToPx(6), (int) ViewHelper.dpToPx(6), (int) ViewHelper.dpToPx(6), (int) ViewHelper.dpToPx(6));
		} else {
			gtHolder.imgIcon.setBackground(null);
		}

		// SeekBar items use only the seek bar container, and every other type uses the normal
		// container.
		if (item.getType() != SettingsItemType.SeekBar) {
			gtHolder.seekBarContainer.setVisibility(View.GONE);
			gtHolder.normalItemsContainer.setVisibility(View.VISIBLE);

			gtHolder.title.setLocalizedText(item.getTitle());
			if (item.getType() == SettingsItemType.StateText) {
				ViewHelper.setSettingsItemBehaviour(gtHolder.rootView, gtHolder.stateText);

				gtHolder.stateText.setLocalizedText(item.getSettingText());
				// The content description is replaced only when the item supplies one.
				if (null != item.getContentDescriptionForAutoTest()) {
					gtHolder.stateText.setContentDescription(item.getContentDescriptionForAutoTest());
				}
				gtHolder.stateText.setOnClickListener(item.getOnClickListener());
				gtHolder.stateText.setVisibility(View.VISIBLE);
			} else if (item.getType() == SettingsItemType.TextAndCheckMark) {
				ViewHelper.setSettingsItemBehaviour(gtHolder.rootView, gtHolder.spinner);

				if (item.isMarked()) {
					gtHolder.checkMarkIcon.setImageResource(item.getMarkImageID());
					gtHolder.checkMarkIcon.setVisibility(View.VISIBLE);
				} else
					gtHolder.checkMarkIcon.setVisibility(View.GONE);

				// For check-mark rows the click listener goes on the whole row, not on a child
				// widget.
				gtHolder.rootView.setOnClickListener(item.getOnClickListener());
			} else {
				// A spinner adapter takes priority over the remaining types, so a Switch or
				// EditText item that also carries a spinner is shown as a spinner.
				if (null != item.getSpinner()) {
					ViewHelper.setSettingsItemBehaviour(gtHolder.rootView, gtHolder.spinner);

					gtHolder.spinner.setAdapter(item.getSpinner());
					gtHolder.spinner.setSelection(item.getSpinnerSelectedItem());
					gtHolder.spinner.setOnItemSelectedListener(item.getOnItemSelectedListener());
					gtHolder.spinner.setVisibility(View.VISIBLE);
				} else if (item.getType() == SettingsItemType.Switch) {
					ViewHelper.setSettingsItemBehaviour(gtHolder.rootView, gtHolder.itemSwitch);

					// When the setting text is non-null it is used as a settings key, and the
					// switch is on only if the stored value equals "true". Otherwise the item's
					// own checked flag is used.
					gtHolder.itemSwitch.setChecked(item.getSettingText() != null ? GTMapViewer.getInstance().getSetting(item.getSettingText()).equals("true") : item.isChecked());
					if (null == item.getOnCheckedChangeListener()) {
						// The default listener stores "true" or "false" under the same key. In the
						// TAHUNA_APP project, toggling System.NavigationPopup also reports the
						// change to analytics.
						gtHolder.itemSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
							GTMapViewer.getInstance().setSetting(item.getSettingText(), isChecked ? "true" : "false");
							if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
								if ("System.NavigationPopup".equals(item.getSettingText())) {
									GoogleAnalyticsHelper.getInstance().navigationPopUpChange(isChecked ? "Turn_ON" : "Turn_OFF");
								}
							}
						});
					} else {
						gtHolder.itemSwitch.setOnCheckedChangeListener(item.getOnCheckedChangeListener());

					}
					gtHolder.itemSwitch.setVisibility(View.VISIBLE);
				} else if (item.getType() == SettingsItemType.EditTextWhitUnit || item.getType() == SettingsItemType.EditText || item.getType() == SettingsItemType.EditTextWhitTwoUnit) {
					ViewHelper.setSettingsItemBehaviour(gtHolder.rootView, gtHolder.editText);

					// A tap on an unfocused field gives it focus and opens the soft keyboard. A
					// tap on an already focused field does nothing extra.
					gtHolder.editText.setOnClickListener(v -> {
						if (!gtHolder.editText.hasFocus()) {
							gtHolder.editText.requestFocus();
							ViewHelper.showSoftKeyboard(gtHolder.editText);
						}
					});

					gtHolder.editText.setText(item.getEditText());
					gtHolder.editText.setInputType(item.getEditTextInputType());

					if (item.getEditTextChangedListener() != null) {
						// addTextChangedListener adds to any existing watchers instead of
						// replacing them.
						gtHolder.editText.addTextChangedListener(item.getEditTextChangedListener());
					}

					// close keyboard when press enter
					gtHolder.editText.setOnEditorActionListener((v, actionId, event) -> {
						if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
							v.clearFocus();
							ViewHelper.hideSoftKeyboard();
						}
						// Returning false leaves the editor action unconsumed, so the default
						// handling still runs after the keyboard is hidden.
						return false;
					});

					if (item.getOnFocusChangeListener() != null) {
						gtHolder.editText.setOnFocusChangeListener(item.getOnFocusChangeListener());
					}

					gtHolder.editText.setVisibility(View.VISIBLE);

					if (item.getType() == SettingsItemType.EditTextWhitUnit || item.getType() == SettingsItemType.EditTextWhitTwoUnit) {
						// An ime options value of 0 keeps the field's current setting.
						if (item.getImeOptions() != 0)
							gtHolder.editText.setImeOptions(item.getImeOptions());

						gtHolder.unit.setLocalizedText(item.getUnit());
						gtHolder.unit.setVisibility(View.VISIBLE);

						if (item.getType() == SettingsItemType.EditTextWhitTwoUnit) {
							gtHolder.editText2.setInputType(item.getEditTextInputType2());
							gtHolder.editText2.setText(item.getEditText2());
							gtHolder.editText2.setVisibility(View.VISIBLE);

							if (item.getEditTextChangedListener2() != null) {
								gtHolder.editText2.addTextChangedListener(item.getEditTextChangedListener2());
							}

							// The second field reuses the first field's focus listener.
							if (item.getOnFocusChangeListener() != null) {
								gtHolder.editText2.setOnFocusChangeListener(item.getOnFocusChangeListener());
							}

							gtHolder.unit2.setLocalizedText(item.getUnit2());
							gtHolder.unit2.setVisibility(View.VISIBLE);
						}

					}
				}
			}
		} else {
			ViewHelper.setSettingsItemBehaviour(gtHolder.rootView, gtHolder.sbRouteSetting);

			gtHolder.tvName.setText(GTMapViewer.getInstance().getLocalization(item.getTitle()));
			// The setting text is a format pattern filled in with the editing profile position.
			// The stored value is a whole level that the bar shows times 100, so a stored 1 gives
			// progress 100.
			int routingSetting = Integer.parseInt(GTMapViewer.getInstance().getSetting(String.format(item.getSettingText(), item.getEditingProfilePos())));
			gtHolder.sbRouteSetting.setProgress(routingSetting * 100);
			gtHolder.sbRouteSetting.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Snaps to the nearest multiple of 100. For example, progress 130 rounds to
					// 100, and setProgress(100) fires this callback again. On that second call the
					// values match, so "1" is saved and the labels are refreshed.
					Integer intResult = (int) (Math.round(progress / 100.0) * 100);
					if ((int) intResult != progress) {
						seekBar.setProgress(intResult);
					} else {
						GTMapViewer.getInstance().setSetting(String.format(item.getSettingText(), item.getEditingProfilePos()), Integer.toString(intResult / 100));
						refreshRoutingSeekBar(intResult / 100, gtHolder);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}
			});

			// Sets the label visibility once for the stored level before any user change.
			refreshRoutingSeekBar(routingSetting, gtHolder);

			// Label indices 0, 1 and 2 match levels low, medium and high, in the order the holder
			// adds them.
			gtHolder.listTvMeasures.get(0).setText(GTMapViewer.getInstance().getLocalization("settings_routing_options_low"));
			gtHolder.listTvMeasures.get(1).setText(GTMapViewer.getInstance().getLocalization("settings_routing_options_medium"));
			gtHolder.listTvMeasures.get(2).setText(GTMapViewer.getInstance().getLocalization("settings_routing_options_high"));

		}
	}

	public void addItem(int index, SettingsItem item) {
		mItems.add(index, item);
	}

	/**
	 * Returns the index of the first item whose title equals the argument, or -1 if none does.
	 */
	public int getElementIndex(String element) {
		int ret = -1;

		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).getTitle().equals(element)) {
				ret = i;
				break;
			}
		}

		return ret;
	}

	/**
	 * Returns the first item with a matching title, or null if there is none.
	 */
	public SettingsItem getItemByTitle(String title) {
		for (SettingsItem item : mItems) {
			if (item.getTitle().equals(title)) {
				return item;
			}
		}
		return null;
	}

	public void addItem(SettingsItem item) {
		mItems.add(item);
	}

	/**
	 * With bReplace set, an item matching both image ID and title is swapped in at the same index
	 * and that row is notified. With no match, or with bReplace false, the item is appended
	 * without any notify call.
	 */
	public void addItem(SettingsItem item, boolean bReplace) {
		boolean bFound = false;
		int nIndex = -1;
		if (bReplace && mItems != null) {
			for (SettingsItem mo : mItems) {
				if (mo.getImageID() == item.getImageID() && mo.getTitle().equals(item.getTitle())) {
					bFound = true;
					nIndex = mItems.indexOf(mo);
					break;
				}
			}
		}

		if (bFound == false) {
			mItems.add(item);
		} else if (nIndex != -1) {
			mItems.remove(nIndex);
			mItems.add(nIndex, item);
			notifyItemChanged(nIndex);
		}
	}

	/**
	 * Empties the list without notifying the adapter.
	 */
	public void clear() {
		mItems.clear();
	}

	public boolean hasElement(String element) {
		boolean ret = false;

		for (SettingsItem item : mItems) {
			if (item.getTitle().equals(element)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * The break is required because removing from the list inside a for-each loop would throw
	 * ConcurrentModificationException on the next iteration. Only the first item with the title is
	 * removed, and no notify method is called.
	 */
	public void removeItem(String title) {
		for (SettingsItem item : mItems) {
			if (item.getTitle().equals(title)) {
				mItems.remove(item);
				break;
			}
		}
	}

	/**
	 * Caches the widgets of the list_item_settings row so binding does not repeat view lookups.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		View rootView;
		LinearLayout seekBarContainer;
		LinearLayout normalItemsContainer;
		AppCompatImageView imgIcon;
		AppCompatImageView checkMarkIcon;
		GTTextView tvName;
		SeekBar sbRouteSetting;
		ArrayList<GTTextView> listTvMeasures;

		GTTextView title;
		AppCompatImageView rightImage;

		AutoResizeTextView stateText;
		Spinner spinner;
		Switch itemSwitch;
		EditText editText;
		EditText editText2;
		AutoResizeTextView unit;
		AutoResizeTextView unit2;

		public ViewHolder(View v) {
			super(v);

			// The labels are added as low, medium, high, so their index equals the routing level.
			listTvMeasures = new ArrayList<>(3);

			this.rootView = v;

			seekBarContainer = v.findViewById(R.id.seek_bar_container);
			normalItemsContainer = v.findViewById(R.id.normal_items_container);
			// The icon image is looked up inside the settings_item_icon container.
			imgIcon = v.findViewById(R.id.settings_item_icon).findViewById(R.id.settings_item_image);
			checkMarkIcon = v.findViewById(R.id.settings_check_mark_image);
			tvName = v.findViewById(R.id.tv_name);
			sbRouteSetting = v.findViewById(R.id.sb_input);
			listTvMeasures.add(v.findViewById(R.id.tv_low));
			listTvMeasures.add(v.findViewById(R.id.tv_medium));
			listTvMeasures.add(v.findViewById(R.id.tv_high));

			title = v.findViewById(R.id.settings_item_title);
			rightImage = v.findViewById(R.id.settings_right_image);
			stateText = v.findViewById(R.id.settings_item_state_text);
			spinner = v.findViewById(R.id.settings_item_spinner);
			itemSwitch = v.findViewById(R.id.settings_item_switch);
			editText = v.findViewById(R.id.settings_item_edit_text);
			editText2 = v.findViewById(R.id.settings_item_edit_text2);
			unit = v.findViewById(R.id.settings_item_unit);
			unit2 = v.findViewById(R.id.settings_item_unit2);
		}
	}

	/**
	 * Shows only the label whose index equals level i and makes the others INVISIBLE, which keeps
	 * their space in the layout. For example, i = 2 shows only the high label.
	 */
	private void refreshRoutingSeekBar(int i, ViewHolder vh) {
		for (int j = 0; j < vh.listTvMeasures.size(); j++) {
			if (i == j)
				vh.listTvMeasures.get(j).setVisibility(View.VISIBLE);
			else
				vh.listTvMeasures.get(j).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	/**
	 * Returns the item at the given adapter position.
	 */
	public SettingsItem getSettingItem(int i) {
		return mItems.get(i);
	}
}
