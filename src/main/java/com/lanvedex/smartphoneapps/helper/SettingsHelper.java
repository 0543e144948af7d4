/*
 * Builds the profile-height row of a settings list and checks entered height, weight and
 * heart-rate values against UnitHelper limits before saving them to the map viewer's profile
 * settings. addUserHeightSection picks a two-field or one-field row from what getHeightUnitValue
 * returns. It attaches text watchers that copy typed text into the SettingsItem, and focus
 * listeners that call validateField. Each validator reads the text back from the adapter by item
 * title, shows a localized toast and rewrites an out-of-range field, then stores the result.
 * validateAll runs all four validators on the UI thread; the two heart-rate checks each read the
 * other's stored value.
 */
package com.lanvedex.smartphoneapps.helper;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.LocationServiceActivity;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.helper.UnitHelper;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.SettingsAdapter;
import com.lanvedex.smartphoneapps.adapter.item.SettingsItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SettingsHelper {
	
    /**
     * The stored centimetre value is formatted with #.## and English symbols, which rounds it to
     * two decimals with a dot, e.g. 175.456 gives "175.46", so Double.valueOf parses it in any
     * locale. A non-empty feetValue selects the two-field row, whose first field shows feetValue
     * and second shows heightValue. Either row goes to adapter position 1.
     */
    public static void addUserHeightSection(SettingsAdapter adapter)
    {
        String userHeightCMValue = GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].Height");
        UnitValue heightValue = new UnitValue();
        UnitValue feetValue = new UnitValue();
        userHeightCMValue = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH)).format(Double.parseDouble(userHeightCMValue));
        GTMapViewer.getInstance().getHeightUnitValue(Double.valueOf(userHeightCMValue), heightValue, feetValue);
        if(!feetValue.getValue().isEmpty())
        {
        	// imperial: separate feet and inch fields
        	SettingsItem feetItem = new SettingsItem(R.drawable.profile_height, true, "settings_profile_height", feetValue.getValue(), InputType.TYPE_CLASS_NUMBER, heightTextWatcher(adapter), feetValue.getUnit(), heightValue.getValue(), InputType.TYPE_CLASS_NUMBER, heightTextWatcher2(adapter), heightValue.getUnit(), (v, hasFocus) -> {
		        if (!hasFocus) 
		        {
		            SettingsItem item = adapter.getItemByTitle("settings_profile_height");
		            validateField(adapter, item.getEditText2(), item.getEditText());
		        }});
        	adapter.addItem(1,feetItem);
        }
        else
        {
        	// otherwise metric set height
			SettingsItem heightItem = new SettingsItem(R.drawable.profile_height, true, "settings_profile_height", heightValue.getValue(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, heightTextWatcher(adapter), heightValue.getUnit(), (v, hasFocus) -> {
		        // The one-field row passes null as the second field, which validateField treats as
		        // non-imperial input.
		        if (!hasFocus) 
		        {
		            SettingsItem item = adapter.getItemByTitle("settings_profile_height");
		            validateField(adapter, null, item.getEditText());
		        }});
        	adapter.addItem(1,heightItem);
        }
    }
    
    /**
     * Copies typed text into the item's first value, looking the item up by title on each change;
     * empty text is ignored, so clearing the field keeps the last non-empty value.
     */
    private static TextWatcher heightTextWatcher(SettingsAdapter adapter) 
    {
        return new TextWatcher() 
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) 
            {   
                if (s.length() > 0) 
                {
                    SettingsItem item = adapter.getItemByTitle("settings_profile_height");
                    item.setEditText(s.toString());
                }
    		}
        };
    }
    
    /**
     * Same as heightTextWatcher, but stores the text of the second field through setEditText2.
     */
    private static TextWatcher heightTextWatcher2(SettingsAdapter adapter) 
    {
        return new TextWatcher() 
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) 
            {   
                if (s.length() > 0) 
                {
                    SettingsItem item = adapter.getItemByTitle("settings_profile_height");
                    item.setEditText2(s.toString());
                }
    		}
        };
    }
    
    /**
     * Computes the height in centimetres from the edited text, corrects it when UnitHelper rejects
     * it, and always saves it. getHeightUnitValue gets its outputs in the opposite order from
     * addUserHeightSection. Afterwards heightValue takes changedField, and feetValue takes
     * changedField2 unless feetValue came back empty, in which case it stays empty.
     */
    public static void validateField(SettingsAdapter adapter,String changedField2,String changedField){
    	String userHeightCMValue = GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].Height");
    	UnitValue heightValue = new UnitValue();
        UnitValue feetValue = new UnitValue();
    	userHeightCMValue = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH)).format(Double.parseDouble(userHeightCMValue));
       	GTMapViewer.getInstance().getHeightUnitValue(Double.valueOf(userHeightCMValue), feetValue, heightValue);  
       	
       	heightValue.setValue(changedField);
       	feetValue.setValue(feetValue.getValue().isEmpty() ? "" : changedField2);
       	
	   	// A non-null second field means imperial input for getValueInCM, e.g. "5" and "11" lead to
	   	// convertHeightToCm(5.0, 11.0).
	   	boolean imperial = changedField2 != null;
	   	double value = getValueInCM(changedField, imperial, feetValue, heightValue); 
	   	SettingsItem heightItem = adapter.getItemByTitle("settings_profile_height");
	   	// Two-part entry: if the first part fails isFeetCorrect, both parts are replaced; if only
	   	// the pair fails isInchCorrect, just the second part is replaced. Corrected parts are
	   	// shown as whole numbers, and the centimetre value is recomputed from them.
	   	if(feetValue.getValue() != null && !feetValue.getValue().isEmpty())
    			{
	   				if(changedField2 == null || UnitHelper.isFeetCorrect(heightValue.getValue()))
	   				{
	   					if(!UnitHelper.isInchCorrect(heightValue.getValue(), feetValue.getValue())) 
		   				{
		   					Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("init_sequence_invalid_height"), Toast.LENGTH_SHORT).show(); 
		   					feetValue.setValue(Double.toString(UnitHelper.getCorrectInch(Double.parseDouble(heightValue.getValue()), Double.parseDouble(feetValue.getValue()))));
		    			    heightItem.setEditText2(String.format(Locale.ENGLISH,"%.0f", Double.parseDouble(feetValue.getValue())));   
		    			    value = getValueInCM(heightValue.getValue(), true, feetValue, heightValue);
		    			    adapter.notifyItemChanged(adapter.getElementIndex("settings_profile_height"));
		   				}
	   				} 
	   				else 
	   				{
	   					Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("init_sequence_invalid_height"), Toast.LENGTH_SHORT).show(); 
	   					// The first part is corrected first because getCorrectInch takes the
	   					// corrected first part as its input.
	   					heightValue.setValue(Double.toString(UnitHelper.getCorrectFeet(Double.parseDouble(heightValue.getValue()))));
	    			    feetValue.setValue(Double.toString(UnitHelper.getCorrectInch(Double.parseDouble(heightValue.getValue()), Double.parseDouble(feetValue.getValue()))));
	    			    heightItem.setEditText(String.format(Locale.ENGLISH,"%.0f", Double.parseDouble(heightValue.getValue())));
	    			    heightItem.setEditText2(String.format(Locale.ENGLISH,"%.0f", Double.parseDouble(feetValue.getValue()))); 
	    			    value = getValueInCM(heightValue.getValue(), true, feetValue, heightValue);
	    			    adapter.notifyItemChanged(adapter.getElementIndex("settings_profile_height"));
	   				}
	    		} 
    	else
    	{
    		// One-part entry: the centimetre value itself is range-checked and replaced by
    		// getCorrectHeight when rejected.
    		if(!UnitHelper.isHeightCorrect(value))
    			{
			    	Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("init_sequence_invalid_height"), Toast.LENGTH_SHORT).show();
    		    	value = UnitHelper.getCorrectHeight(value);
    			    heightItem.setEditText(String.format(Locale.ENGLISH,"%.0f", value));
    			    adapter.notifyItemChanged(adapter.getElementIndex("settings_profile_height"));
    			}
    	 }
	   			
         // Saved whether or not it was corrected, as a Double string such as "180.0".
         setProfileSetting("Profiles.Items[ 1 ].Height", Double.toString(value));
    }
    
    public static double getValueInCM(String changedField, boolean imperial, UnitValue feetValue, UnitValue heightValue)
    {
        // With imperial set, convertHeightToCm gets changedField first and feetValue (0 if empty)
        // second; otherwise it gets heightValue (0 if empty) first and changedField second. Text
        // that is not a number throws NumberFormatException, which is not caught here.
        double feetNumValue = !imperial ? (heightValue.getValue().isEmpty() ? 0 : Double.parseDouble(heightValue.getValue())) : Double.parseDouble(changedField);
        double inchNumValue = imperial ? (!feetValue.getValue().isEmpty() ? Double.parseDouble(feetValue.getValue()) : 0.0) : Double.parseDouble(changedField);
        return GTMapViewer.getInstance().convertHeightToCm(feetNumValue, inchNumValue);
    }

    private static void setProfileSetting(String setting, String value)
    {
        // Calls setSetting once per count from getSettingCount("Profiles.Items"), passing the key
        // through String.format with a 1-based index. The keys in this class have no format
        // specifier, so every call writes the same key unchanged.
        for (int i = 0; i < GTMapViewer.getInstance().getSettingCount("Profiles.Items"); i++)
            GTMapViewer.getInstance().setSetting(String.format(setting, i + 1), value);
    }

	public static void validateAll(SettingsAdapter adapter)
	{
    	// Does nothing when no activity is available. Max heart rate is validated and saved before
    	// resting heart rate, so validateRestingHr checks against the newly stored MaxHR.
    	LocationServiceActivity act = ApplicationBase.getAppInstance().getActivity();
        
        if (act != null)
        {
            act.runOnUiThread(() -> {
                SettingsItem item = adapter.getItemByTitle("settings_profile_height");
                validateField(adapter, item.getEditText2() == null ? null : item.getEditText2(), item.getEditText());
                validateWeight(adapter);
                validateMaxHR(adapter);
                validateRestingHr(adapter);
            });
        }
	}
	
	public static void validateWeight(SettingsAdapter adapter)
	{		
		// Any exception, such as text that is not a number, is swallowed and nothing is saved. A
		// corrected weight is written back to the field in display units; the value is then
		// converted to kilograms and stored on profile item 1 directly, not through
		// setProfileSetting.
		try
		 {
			double weight = Double.parseDouble(adapter.getItemByTitle("settings_profile_weight").getEditText());
			if (!UnitHelper.isWeightCorrect(weight))
			{
				LocationServiceActivity act = ApplicationBase.getAppInstance().getActivity();
				Toast.makeText(act, GTMapViewer.getInstance().getLocalization("init_sequence_invalid_weight"), Toast.LENGTH_SHORT).show();
				weight = UnitHelper.getCorrectWeight(weight);
				adapter.getItemByTitle("settings_profile_weight").setEditText(String.valueOf(weight));
				adapter.notifyItemChanged(adapter.getElementIndex("settings_profile_weight"));
			}	
			
			final double weight_kg = GTMapViewer.getInstance().convertWeightToKg(weight);
			GTMapViewer.getInstance().setSetting("Profiles.Items[ 1 ].Weight", String.valueOf(weight_kg));
		 } 
		 catch (Exception exc)
		 {
			 
		 }
	}
	 
	public static void validateRestingHr(SettingsAdapter adapter)
	{		
		int resting_hr = 0;
		// An empty field counts as 0; text that is not an integer makes Integer.parseInt throw,
		// and this method does not catch it.
		if (adapter.getItemByTitle("settings_resting_hr").getEditText().length() > 0)
		{
			resting_hr = Integer.parseInt(adapter.getItemByTitle("settings_resting_hr").getEditText());
		}		
		
		// The maximum used for the check is the smaller of 151 and the stored MaxHR, e.g. a stored
		// 140 gives 140 and a stored 190 gives 151; an unparsable stored value leaves 151.
		int max_hr = 151;
		try
		{
			int current_max_hr = (int) Double.parseDouble(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].MaxHR"));
			if (max_hr > current_max_hr)
			{
				max_hr = current_max_hr;
			}
		}
		catch (Exception exc)
		{
			
		}
		 
		if (!UnitHelper.isRestingAndMaxHRCorrect(resting_hr, max_hr))
		{
			LocationServiceActivity act = ApplicationBase.getAppInstance().getActivity();	 
			Toast.makeText(act, GTMapViewer.getInstance().getLocalization("init_sequence_invalid_resting_hr_value"), Toast.LENGTH_SHORT).show();
			resting_hr = UnitHelper.getCorrectRestingHR(resting_hr, max_hr);
			adapter.getItemByTitle("settings_resting_hr").setEditText(String.valueOf(resting_hr));
			adapter.notifyItemChanged(adapter.getElementIndex("settings_resting_hr"));
		}
		 		 
		// Stored as a Double string, e.g. 60 becomes "60.0".
		setProfileSetting("Profiles.Items[ 1 ].RestHR", Double.toString(resting_hr));
	} 
	
	public static void validateMaxHR(SettingsAdapter adapter)
	{	
		int max_hr = 0;
		// An empty field counts as 0.
		if (adapter.getItemByTitle("settings_max_hr").getEditText().length() > 0)
		{
			max_hr = Integer.parseInt(adapter.getItemByTitle("settings_max_hr").getEditText());
		}
		
		// The resting rate used for the check is the larger of 59 and the stored RestHR, e.g. a
		// stored 65 gives 65 and a stored 50 gives 59; an unparsable stored value leaves 59.
		int resting_hr = 101 - 42;
		try
		{
			int current_resting_hr = (int) Double.parseDouble(GTMapViewer.getInstance().getSetting("Profiles.Items[ 1 ].RestHR"));
			if (resting_hr < current_resting_hr)
			{
				resting_hr = current_resting_hr;
			}
		}
		catch (Exception exc)
		{
			
		}
		 
		if (!UnitHelper.isMaxAndRestingHRCorrect(resting_hr, max_hr))
		{
			Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("init_sequence_invalid_max_hr_value"), Toast.LENGTH_SHORT).show();
			max_hr = UnitHelper.getCorrectMaxHR(max_hr, resting_hr);
			adapter.getItemByTitle("settings_max_hr").setEditText(String.valueOf(max_hr) );
			adapter.notifyItemChanged(adapter.getElementIndex("settings_max_hr"));			
		}
		 		
		setProfileSetting("Profiles.Items[ 1 ].MaxHR", Double.toString(max_hr));
	}
}
