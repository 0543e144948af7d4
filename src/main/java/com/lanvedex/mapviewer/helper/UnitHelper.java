/*
 * Validates and clamps fitness-setting inputs (body weight, bike weight, height in centimetres or
 * in feet and inches, resting and maximum heart rate) against fixed inclusive ranges. The unit
 * system comes either from an int code (0 metric, 1 imperial, anything else undefined) or from the
 * unit string GTMapViewer reports for a weight, where a case-insensitive "kg" means metric and any
 * other string imperial. String overloads reject empty text, parse with Double.parseDouble and
 * delegate to the numeric overloads. The is...Correct methods report whether a value lies in
 * range, while the getCorrect... methods clamp it to the nearest bound.
 */
package com.lanvedex.mapviewer.helper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.UnitValue;

import java.util.Locale;

/**
 * The UnitHelper provides some methods to handle units for the fitness Settings.
 */
public class UnitHelper {

    /**
     * Metric limits, all inclusive; the heart-rate limits are used whatever the unit system.
     */
    public static final int MIN_WEIGHT = 10;
    public static final int MAX_WEIGHT = 250;
    public static final int MIN_BIKE_WEIGHT_KG = 1;
    public static final int MAX_BIKE_WEIGHT_KG = 50;
    public static final int MIN_HEIGHT_CM = 60;
    public static final int MAX_HEIGHT_CM = 255;
    public static final int MIN_RESTING_HR = 30;
    public static final int MAX_RESTING_HR = 150;
    public static final int MIN_MAX_HR = 60;
    public static final int MAX_MAX_HR = 255;

    /**
     * Imperial limits. MIN_HEIGHT_INCH and MAX_HEIGHT_INCH bound the inches only at exactly
     * MAX_HEIGHT_FEET (8 ft 0 to 4 in); below that, inches may run up to MAX_VALUE_INCH.
     */
    public static final int MIN_WEIGHT_LBS = 22;
    public static final int MAX_WEIGHT_LBS = 551;
    public static final int MIN_BIKE_WEIGHT_LBS = 1;
    public static final int MAX_BIKE_WEIGHT_LBS = 111;
    public static final int MIN_HEIGHT_FEET = 2;
    public static final int MAX_HEIGHT_FEET = 8;
    public static final int MIN_HEIGHT_INCH = 0;
    public static final int MAX_HEIGHT_INCH = 4;
    public static final int MAX_VALUE_INCH = 11;

    /**
     * Marks a heart rate that has not been set; the combined resting/max checks reject it.
     */
    public static final int HR_INITIAL_VALUE = -1;

    /**
     * Unit type that can be given to some methods to define the correct unit.
     */
    public enum UnitType {METRIC, IMPERIAL, UNDEFINED}

    /**
     * Only a zero-length string counts as empty; other non-numeric text reaches Double.parseDouble
     * in the callers, which throws NumberFormatException.
     */
    protected static boolean isEditTextEmpty(String string) {
        return string.isEmpty();
    }

    /**
     * An undefined code makes the bound getters below return 0 and the validators return false.
     */
    private static UnitType convertUnitType(int unitType) {
        switch (unitType) {
            case 0:
                return UnitType.METRIC;
            case 1:
                return UnitType.IMPERIAL;
            default:
                return UnitType.UNDEFINED;
        }
    }

    /**
     * The four bound getters map the unit code to the matching constant, e.g. getMinWeight(1) is
     * 22 and getMinWeight(2) is 0.
     */
    public static int getMinWeight(int unitTypeInt) {
        UnitType unitType = UnitHelper.convertUnitType(unitTypeInt);
        switch (unitType) {
            case METRIC:
                return MIN_WEIGHT;
            case IMPERIAL:
                return MIN_WEIGHT_LBS;
            default:
                return 0;
        }
    }

    public static int getMaxWeight(int unitTypeInt) {
        UnitType unitType = UnitHelper.convertUnitType(unitTypeInt);
        switch (unitType) {
            case METRIC:
                return MAX_WEIGHT;
            case IMPERIAL:
                return MAX_WEIGHT_LBS;
            default:
                return 0;
        }
    }

    public static int getMinBikeWeight(int unitTypeInt) {
        UnitType unitType = UnitHelper.convertUnitType(unitTypeInt);
        switch (unitType) {
            case METRIC:
                return MIN_BIKE_WEIGHT_KG;
            case IMPERIAL:
                return MIN_BIKE_WEIGHT_LBS;
            default:
                return 0;
        }
    }

    public static int getMaxBikeWeight(int unitTypeInt) {
        UnitType unitType = UnitHelper.convertUnitType(unitTypeInt);
        switch (unitType) {
            case METRIC:
                return MAX_BIKE_WEIGHT_KG;
            case IMPERIAL:
                return MAX_BIKE_WEIGHT_LBS;
            default:
                return 0;
        }
    }

    public static boolean isHeightCorrect(String value) {
        if (isEditTextEmpty(value)) {
            return false;
        }

        double doubleValue = Double.parseDouble(value);
        return isHeightCorrect(doubleValue);
    }

    public static boolean isFeetCorrect(String value) {
        if (isEditTextEmpty(value)) {
            return false;
        }

        double doubleValue = Double.parseDouble(value);
        return isFeetCorrect(doubleValue);
    }

    /**
     * Examples: feet "5", inch "11" is valid; "8","5" is invalid because at 8 feet only 0 to 4
     * inches are allowed; "9","0" matches neither branch and is invalid. Feet below
     * MIN_HEIGHT_FEET are not rejected here; isFeetCorrect checks those.
     */
    public static boolean isInchCorrect(String valueFeet, String valueInch) {
        if (isEditTextEmpty(valueFeet) || isEditTextEmpty(valueInch)) {
            return false;
        }

        double doubleValueFeet = Double.parseDouble(valueFeet);
        double doubleValueInch = Double.parseDouble(valueInch);

        return (doubleValueFeet < MAX_HEIGHT_FEET && !(doubleValueInch < MIN_HEIGHT_INCH) && !(doubleValueInch > MAX_VALUE_INCH)) ||
                (doubleValueFeet == MAX_HEIGHT_FEET && !(doubleValueInch < MIN_HEIGHT_INCH) && !(doubleValueInch > MAX_HEIGHT_INCH));
    }

    /**
     * Examples: (8, 7) gives 4, (5, -2) gives 0, (5, 13) gives 11. The feet value itself is not
     * clamped.
     */
    public static double getCorrectInch(double feetValue, double inchValue) {
        if (feetValue == MAX_HEIGHT_FEET) {
            return Math.min(Math.max(inchValue, MIN_HEIGHT_INCH), MAX_HEIGHT_INCH);
        } else {
            return Math.min(Math.max(inchValue, MIN_HEIGHT_INCH), MAX_VALUE_INCH);
        }
    }

    /**
     * The unit-free weight overloads use the unit string of the returned UnitValue to choose
     * metric or imperial bounds.
     */
    public static UnitValue createWeightUnitValue(double weight) {
        return GTMapViewer.getInstance().getWeightUnitValue(weight);
    }

    /**
     * The string is a setting key: its stored value from getSetting is parsed as a double and
     * passed on with both UnitValue objects.
     */
    public static void createHeightUnitValues(String height, UnitValue unitValueA, UnitValue unitValueB) {
        GTMapViewer.getInstance().getHeightUnitValue(Double.parseDouble(GTMapViewer.getInstance().getSetting(height)), unitValueA, unitValueB);
    }

    public static void createHeightUnitValues(double height, UnitValue unitValueA, UnitValue unitValueB) {
        GTMapViewer.getInstance().getHeightUnitValue(height, unitValueA, unitValueB);
    }

    /**
     * Example: 300 is invalid when the unit is "kg" (above 250) but valid otherwise (within 22 to
     * 551).
     */
    public static boolean isWeightCorrect(double value) {
        UnitValue unit = createWeightUnitValue(value);
        final String unitValue = unit.getUnit();

        if ("kg".equals(unitValue.toLowerCase())) {
            return isMetricWeightCorrect(value);
        } else {
            return isImperialWeightCorrect(value);
        }
    }

    /**
     * The int argument itself is checked as a metric weight, so this returns true only for 10 to
     * 250.
     */
    public static boolean isWeightCorrect(int unitTypeInt) {
        return isWeightCorrect(unitTypeInt, UnitType.METRIC);
    }

    /**
     * Empty text and undefined unit codes both give false.
     */
    public static boolean isWeightCorrect(String value, int unitTypeInt) {
        if (isEditTextEmpty(value)) {
            return false;
        }
        UnitType unitType = UnitHelper.convertUnitType(unitTypeInt);

        double doubleValue = Double.parseDouble(value);
        return isWeightCorrect(doubleValue, unitType);
    }

    public static boolean isWeightCorrect(double value, UnitType unitType) {
        switch (unitType) {
            case METRIC:
                return isMetricWeightCorrect(value);
            case IMPERIAL:
                return isImperialWeightCorrect(value);
            default:
                return false;
        }
    }


    /**
     * Example: 5 with unit "kg" becomes 10; 600 with any other unit becomes 551.
     */
    public static double getCorrectWeight(double weight) {
        UnitValue unit = createWeightUnitValue(weight);
        final String unitValue = unit.getUnit();

        if ("kg".equals(unitValue.toLowerCase())) {
            return getCorrectWeightInKg(weight);
        } else {
            return getCorrectWeightInLbs(weight);
        }
    }

    /**
     * Requires a set resting rate within 30 to 150 that is strictly below maxHR; maxHR itself is
     * not range-checked, so (60, 60) is false and (60, 40) is false.
     */
    public static boolean isRestingAndMaxHRCorrect(int restingHR, int maxHR) {
        return !isHRValueInitial(restingHR) &&
                (isRestingHRCorrect(restingHR)
                        && maxHR > restingHR);
    }

    /**
     * Requires a set max rate within 60 to 255 that is strictly above restingHR; restingHR is not
     * range-checked, so (-1, 180) is true.
     */
    public static boolean isMaxAndRestingHRCorrect(int restingHR, int maxHR) {
        return !isHRValueInitial(maxHR)
                && isMaxHRCorrect(maxHR)
                && maxHR > restingHR;
    }

    /**
     * The minimum applies only when the input is below 30; otherwise the result is capped at one
     * below maxHR and at 150. Examples: (25, 100) gives 30, (120, 100) gives 99, (160, 200) gives
     * 150, and (40, 20) gives 19.
     */
    public static int getCorrectRestingHR(int restingHRValue, int maxHRValue) {
        if (restingHRValue < MIN_RESTING_HR) {
            return MIN_RESTING_HR;
        } else {
            int correctedMaxValue = maxHRValue - 1;
            if (restingHRValue > Math.min(correctedMaxValue, MAX_RESTING_HR)) {
                return Math.min(correctedMaxValue, MAX_RESTING_HR);
            }
            return restingHRValue;
        }
    }

    /**
     * The lower bound is the larger of restingHR + 1 and 60. Examples: (50, 70) gives 71, (40, 50)
     * gives 60, (300, 70) gives 255, (100, 70) gives 100.
     */
    public static int getCorrectMaxHR(int maxHRValue, int restingHRValue) {
        int alternateMin = restingHRValue + 1;
        if (maxHRValue < Math.max(alternateMin, MIN_MAX_HR)) {
            return Math.max(alternateMin, MIN_MAX_HR);
        } else if (maxHRValue > MAX_MAX_HR) {
            return MAX_MAX_HR;
        } else {
            return maxHRValue;
        }
    }

    public static boolean isBikeWeightCorrect(String value, int unitTypeInt) {
        if (isEditTextEmpty(value)) {
            return false;
        }
        UnitType unitType = UnitHelper.convertUnitType(unitTypeInt);

        double doubleValue = Double.parseDouble(value);
        return isBikeWeightCorrect(doubleValue, unitType);
    }

    /**
     * Unit chosen as in isWeightCorrect(double); e.g. 60 is valid when the unit is not "kg" (1 to
     * 111) but invalid as kg (1 to 50).
     */
    public static boolean isBikeWeightCorrect(double value) {
        UnitValue unit = createWeightUnitValue(value);
        final String unitValue = unit.getUnit();

        if ("kg".equals(unitValue.toLowerCase())) {
            return isMetricBikeWeightCorrect(value);
        } else {
            return isImperialBikeWeightCorrect(value);
        }
    }

    public static boolean isBikeWeightCorrect(double value, UnitType unitType) {
        switch (unitType) {
            case METRIC:
                return isMetricBikeWeightCorrect(value);
            case IMPERIAL:
                return isImperialBikeWeightCorrect(value);
            default:
                return false;
        }
    }

    /**
     * Example: 0.5 becomes 1 in either unit; 80 becomes 50 when the unit is "kg".
     */
    public static double getCorrectBikeWeight(double weight) {
        UnitValue unit = createWeightUnitValue(weight);
        final String unitValue = unit.getUnit();

        if ("kg".equals(unitValue.toLowerCase())) {
            return getCorrectBikeWeightInKg(weight);
        } else {
            return getCorrectBikeWeightInLbs(weight);
        }
    }

    /**
     * "ell" and "gre" are the ISO 639-2 terminology and bibliographic codes for Greek; the match
     * ignores case and the replacement is lowercase.
     */
    public static String getModifiedISO3Language() {
        String iso = Locale.getDefault().getISO3Language();
        if (iso.toLowerCase().equals("ell")) {
            iso = "gre";
        }
        return iso;
    }

    /**
     * Written as a negated out-of-range test, so both bounds count as valid and NaN passes, since
     * no comparison with NaN is true.
     */
    protected static boolean isMetricWeightCorrect(double value) {
        return !(value > MAX_WEIGHT || value < MIN_WEIGHT);
    }

    protected static boolean isImperialWeightCorrect(double value) {
        return !(value > MAX_WEIGHT_LBS || value < MIN_WEIGHT_LBS);
    }

    /**
     * Inclusive range; the unset marker -1 always fails.
     */
    public static boolean isRestingHRCorrect(int value) {
        return value <= MAX_RESTING_HR && value >= MIN_RESTING_HR;
    }

    public static boolean isMaxHRCorrect(int value) {
        return value <= MAX_MAX_HR && value >= MIN_MAX_HR;
    }

    protected static boolean isMetricBikeWeightCorrect(double value) {
        return !(value > MAX_BIKE_WEIGHT_KG || value < MIN_BIKE_WEIGHT_KG);
    }

    protected static boolean isImperialBikeWeightCorrect(double value) {
        return !(value > MAX_BIKE_WEIGHT_LBS || value < MIN_BIKE_WEIGHT_LBS);
    }

    /**
     * Fractional feet such as 5.5 pass; only the 2 to 8 range is checked.
     */
    public static boolean isFeetCorrect(double value) {
        return !(value < MIN_HEIGHT_FEET || value > MAX_HEIGHT_FEET);
    }

    /**
     * Only the exact marker -1 counts as unset; other negative values are treated as real rates.
     */
    protected static boolean isHRValueInitial(int value) {
        return value == HR_INITIAL_VALUE;
    }

    /**
     * Examples: 40 becomes 60, 300 becomes 255, 170 is returned unchanged.
     */
    public static double getCorrectHeight(double value) {
        if (value < MIN_HEIGHT_CM) {
            return MIN_HEIGHT_CM;
        } else if (value > MAX_HEIGHT_CM) {
            return MAX_HEIGHT_CM;
        } else {
            return value;
        }
    }

    /**
     * Example: 5 becomes 10, 260 becomes 250.
     */
    public static double getCorrectWeightInKg(double weight) {
        if (weight < MIN_WEIGHT) {
            return MIN_WEIGHT;
        } else if (weight > MAX_WEIGHT) {
            return MAX_WEIGHT;
        }
        return weight;
    }

    /**
     * Example: 20 becomes 22, 600 becomes 551.
     */
    public static double getCorrectWeightInLbs(double weight) {
        if (weight < MIN_WEIGHT_LBS) {
            return MIN_WEIGHT_LBS;
        } else if (weight > MAX_WEIGHT_LBS) {
            return MAX_WEIGHT_LBS;
        }
        return weight;
    }

    /**
     * Clamps to 30 to 150 alone, without the max-rate limit that the two-argument overload
     * applies.
     */
    public static int getCorrectRestingHR(int value) {
        if (value < MIN_RESTING_HR) {
            return MIN_RESTING_HR;
        } else if (value > MAX_RESTING_HR) {
            return MAX_RESTING_HR;
        } else {
            return value;
        }
    }

    /**
     * Example: 0 becomes 1, 120 becomes 111.
     */
    public static double getCorrectBikeWeightInLbs(double weight) {
        if (weight < MIN_BIKE_WEIGHT_LBS) {
            return MIN_BIKE_WEIGHT_LBS;
        } else if (weight > MAX_BIKE_WEIGHT_LBS) {
            return MAX_BIKE_WEIGHT_LBS;
        } else {
            return weight;
        }
    }

    /**
     * Example: 0 becomes 1, 80 becomes 50.
     */
    public static double getCorrectBikeWeightInKg(double weight) {
        if (weight < MIN_BIKE_WEIGHT_KG) {
            return MIN_BIKE_WEIGHT_KG;
        } else if (weight > MAX_BIKE_WEIGHT_KG) {
            return MAX_BIKE_WEIGHT_KG;
        } else {
            return weight;
        }
    }

    /**
     * Example: 1.5 becomes 2, 9 becomes 8; inches are handled separately by getCorrectInch.
     */
    public static double getCorrectFeet(double feet) {
        if (feet < MIN_HEIGHT_FEET) {
            return MIN_HEIGHT_FEET;
        } else if (feet > MAX_HEIGHT_FEET) {
            return MAX_HEIGHT_FEET;
        } else {
            return feet;
        }
    }

    public static boolean isHeightCorrect(double value) {
        return !(value > MAX_HEIGHT_CM || value < MIN_HEIGHT_CM);
    }

}
