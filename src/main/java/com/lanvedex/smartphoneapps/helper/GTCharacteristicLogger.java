/*
 * Records Bluetooth characteristic traffic between the phone and the core device when the
 * "TeasiCoreLogger" setting is "true". logCharacteriscit turns the characteristic UUID into a
 * readable name and labels the direction from the service UUID. It then flattens the payload bytes
 * to text and appends one line to coreactivity.txt in a corelog folder under the app data path.
 * NAVIGATION payloads also go to the Android log, skipping a value equal to the previous one,
 * which is held in static state shared by all calls.
 */
package com.lanvedex.smartphoneapps.helper;

import android.util.Log;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class GTCharacteristicLogger {
    /**
     * Starts empty, so the first NAVIGATION value always differs from it and is logged.
     */
    private static String lastNaviDebugValue = "";

    public static String getCharacteristicName(UUID dataUuid) {
        // UUID.toString yields lower-case hex while the case labels are upper-case, so
        // upper-casing is needed for any label to match.
        String uuid = dataUuid.toString().toUpperCase();
        switch (uuid) {
            case "00000A00-0000-5465-6173-6920436F7265":
                return "gServiceFromPhone";
            case "00000A01-0000-5465-6173-6920436F7265":
                return "COMMON_SETTINGS";
            case "00000A02-0000-5465-6173-6920436F7265":
                return "NOTIFICATIONS";
            case "00000A03-0000-5465-6173-6920436F7265":
                return "COMPUTERS";
            case "00000A04-0000-5465-6173-6920436F7265":
                return "COMPUTERS2";
            case "00000A05-0000-5465-6173-6920436F7265":
                return "NAVIGATION";
            case "00000A06-0000-5465-6173-6920436F7265":
                return "BASE_COMPUTERS";
            case "00000A07-0000-5465-6173-6920436F7265":
                return "ASK_NEXT_LOAD";
            case "00000A08-0000-5465-6173-6920436F7265":
                return "TIME_SYNC";
            case "00000A09-0000-5465-6173-6920436F7265":
                return "RECORD_STATUS";
            case "00000A0A-0000-5465-6173-6920436F7265":
                return "MANAGE_MODE";
            case "00000A0B-0000-5465-6173-6920436F7265":
                return "COMPUTER_TYPES";

            case "00000B00-0000-5465-6173-6920436F7265":
                return "FROM_CORE";
            case "00000B01-0000-5465-6173-6920436F7265":
                return "UNIQUE_ID";
            case "00000B02-0000-5465-6173-6920436F7265":
                return "BUTTONS";
            case "00000B03-0000-5465-6173-6920436F7265":
                return "ACTIVITY_DATA1";
            case "00000B04-0000-5465-6173-6920436F7265":
                return "ACTIVITY_DATA2";
            case "00000B05-0000-5465-6173-6920436F7265":
                return "RECORD_STATUS";
            case "00000B06-0000-5465-6173-6920436F7265":
                return "FIRMWARE";
            // Unknown UUIDs map to "-" rather than null, so callers can call equals on the result.
            default:
                return "-";

        }
    }

    /**
     * Needs at least two bytes; for {1, 2, 3} it returns "2 / 3 -  1 2 3", each byte printed as a
     * signed decimal.
     */
    private static String getNaviDataString(byte[] value) {
        String fieldValue = String.valueOf(value[value.length - 2]);
        String txt = String.valueOf(value[value.length - 1]) + " - ";

        for (int i=0; i < value.length; i++){
            txt += " " + String.valueOf(value[i]);
        }

        return fieldValue + " / " + txt;
    }

    /**
     * Bytes are joined as signed decimals with no separator, so {1, -2, 30} becomes "1-230" and
     * byte boundaries can't be recovered.
     */
    private static String getDataAsString(byte[] value){
        StringBuilder stringBuilder = new StringBuilder();
        for (final byte byteChar : value)
            stringBuilder.append(String.valueOf(byteChar));
        return stringBuilder.toString();
    }

    private static File ensurePath(String filename){
        File directory = new File(DataPathHelper.getInstance().getDataPath());

        File path = new File(directory.getPath() + "/corelog/");

        // Anything at corelog that is not a directory is deleted first; mkdir creates only this
        // last level, so the data path must already exist.
        if (!path.exists() || !path.isDirectory()) {
            path.delete();
            path.mkdir();
        }

        return new File(path.getPath() + "/" + filename);
    }

    private static void writeToFile(String text, File file) {
        FileOutputStream fos = null;
        try{
            if (!file.exists()){
                file.createNewFile();
            }

            // Append mode keeps earlier entries instead of overwriting the file.
            fos = new FileOutputStream(file, true);
            fos.write(text.getBytes());

        } catch ( Exception ex){
            ex.getMessage();
        }finally {
            // fos stays null if the file could not be opened, so close runs only for a stream that
            // was created.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void logCharacteriscit(final UUID serviceUuid, final UUID dataUuid, final byte[] value, boolean logWrite, int metaData){
        String loggerSetting = GTMapViewer.getInstance().getSetting("TeasiCoreLogger");
        // Any value other than "true" stops here, before any file work.
        if (loggerSetting.equals("true") == false) return;

        String characteristicName = getCharacteristicName(dataUuid);

        String logText = "";
        // Other services leave logText empty, so their line starts with " - ".
        if (serviceUuid.toString().toUpperCase().equals("00000A00-0000-5465-6173-6920436F7265")
                || serviceUuid.toString().toUpperCase().equals("00000B00-0000-5465-6173-6920436F7265")) {
            logText = serviceUuid.toString().toUpperCase().equals("00000A00-0000-5465-6173-6920436F7265") ? "PHONE -> CORE" : "CORE -> PHONE";
        }

        // Produces e.g. "PHONE -> CORE - NAVIGATION - 12 - true".
        logText = logText + " - " + characteristicName + " - " + getDataAsString(value) + " - " + String.valueOf(logWrite) + "\n";

        // Resolving the file also creates the corelog directory before the write below.
        File file = ensurePath("coreactivity.txt");

        String onCmd= "";
        if ( metaData>0)
            onCmd = String.valueOf(metaData);

        if (characteristicName.equals("NAVIGATION") ) {
            String naviValue = "";
            naviValue = getNaviDataString(value);

            // Identical consecutive navigation payloads produce one Log.d entry.
            if ( lastNaviDebugValue.equals(naviValue) == false) {
                lastNaviDebugValue = naviValue;

                // For logWrite false and metaData 3 the tag is "navidebug - false(3)".
                String tagText = "navidebug - " + String.valueOf(logWrite) + "(" + String.valueOf(metaData) + ")";

                Log.d(tagText, naviValue);
            }
        }

        // Runs after the navigation check, so NAVIGATION entries reach both the file and the
        // Android log.
        writeToFile(logText, file);
    }

}
