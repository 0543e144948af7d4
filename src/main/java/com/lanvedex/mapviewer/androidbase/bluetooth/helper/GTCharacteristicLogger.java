/*
 * Appends one line per characteristic transfer to a corelog text file when an app setting enables
 * it. Each line is labelled with its direction and a characteristic name. logCharacteriscit is the
 * entry point: it names the characteristic, picks the direction from the service UUID, builds the
 * line, ensures the folder exists and appends the line. Navigation payloads also go to logcat, but
 * only when their rendering differs from the previous one, which is tracked in static state.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.helper;

import android.util.Log;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class GTCharacteristicLogger {

    /**
     * Last navigation rendering sent to logcat. It is shared by all calls and compared in
     * logCharacteriscit to skip repeats.
     */
    private static String lastNaviDebugValue = "";

    /**
     * Matches the upper-cased UUID text against the known characteristics and returns "-" for any
     * other. Two UUIDs, one in each service, share the label RECORD_STATUS, so only the direction
     * prefix tells them apart in the log.
     */
    public static String getCharacteristicName(UUID uuid)
    {
        String name = "-";
        switch (uuid.toString().toUpperCase())
        {
            case "00000A00-0000-5465-6173-6920436F7265":
                name = "gServiceFromPhone";
                break;
            case "00000A01-0000-5465-6173-6920436F7265":
                name = "COMMON_SETTINGS";
                break;
            case "00000A02-0000-5465-6173-6920436F7265":
                name = "NOTIFICATIONS";
                break;
            case "00000A03-0000-5465-6173-6920436F7265":
                name = "COMPUTERS";
                break;
            case "00000A04-0000-5465-6173-6920436F7265":
                name = "COMPUTERS2";
                break;
            case "00000A05-0000-5465-6173-6920436F7265":
                name = "NAVIGATION";
                break;
            case "00000A06-0000-5465-6173-6920436F7265":
                name = "BASE_COMPUTERS";
                break;
            case "00000A07-0000-5465-6173-6920436F7265":
                name = "ASK_NEXT_LOAD";
                break;
            case "00000A08-0000-5465-6173-6920436F7265":
                name = "TIME_SYNC";
                break;
            case "00000A09-0000-5465-6173-6920436F7265":
                name = "RECORD_STATUS";
                break;
            case "00000A0A-0000-5465-6173-6920436F7265":
                name = "MANAGE_MODE";
                break;
            case "00000A0B-0000-5465-6173-6920436F7265":
                name = "COMPUTER_TYPES";
                break;
            case "00000B00-0000-5465-6173-6920436F7265":
                name = "FROM_CORE";
                break;
            case "00000B01-0000-5465-6173-6920436F7265":
                name = "UNIQUE_ID";
                break;
            case "00000B02-0000-5465-6173-6920436F7265":
                name = "BUTTONS";
                break;
            case "00000B03-0000-5465-6173-6920436F7265":
                name = "ACTIVITY_DATA1";
                break;
            case "00000B04-0000-5465-6173-6920436F7265":
                name = "ACTIVITY_DATA2";
                break;
            case "00000B05-0000-5465-6173-6920436F7265":
                name = "RECORD_STATUS";
                break;
            case "00000B06-0000-5465-6173-6920436F7265":
                name = "FIRMWARE";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Needs at least two bytes. Returns the second-to-last byte, then the last byte, then every
     * byte, all as signed decimals, so {1, 2, 3} gives "2 / 3 -  1 2 3".
     */
    private static String getNaviDataString(byte[] realData)
    {
        int val1 = realData[realData.length - 2];
        String bytes = String.valueOf(realData[realData.length - 1]) + " - ";
        for (byte b : realData)
        {
            bytes += " " + String.valueOf(b);
        }

        return String.valueOf(val1) + " / " + bytes;
    }

    /**
     * Concatenates signed decimal values with no separator, so {1, -2, 30} gives "1-230" and the
     * byte boundaries cannot be recovered.
     */
    private static String getDataAsString(byte[] data)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : data)
        {
            sb.append(String.valueOf(b));
        }
        return sb.toString();
    }

    /**
     * Returns the file under <data path>/corelog/ without creating it. Anything at the folder path
     * that is not a directory is deleted first so that mkdir can create the folder.
     */
    private static File ensurePath(String fileName)
    {
        File dataPath = new File(DataPathHelper.getInstance().getDataPath());
        File f = new File(dataPath.getPath() + "/corelog/");
        if (!f.exists() || !f.isDirectory())
        {
            f.delete();
            f.mkdir();
        }
        File file = new File(f.getPath() + "/" + fileName);
        return file;
    }

    /**
     * Appends the string's bytes in the platform default charset and creates the file if needed.
     * Any failure drops the data, and the stream is still closed in the finally block.
     */
    private static void writeToFile(String data, File file)
    {
        FileOutputStream fileOutputStream = null;
        try
        {
            if (!file.exists())
            {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file, true);
            fileOutputStream.write(data.getBytes());
        }
        catch (Exception e)
        {
            e.getMessage();
        }
        finally
        {
            try
            {
                if (fileOutputStream != null)
                {
                    fileOutputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void logCharacteriscit(UUID serviceUUID, UUID characteristicUUID, byte[] data, boolean isSend, int counterValue)
    {
        // Nothing is logged unless the setting equals the exact text "true".
        if (GTMapViewer.getInstance().getSetting("TeasiCoreLogger").equals("true"))
        {
            String characteristicName = getCharacteristicName(characteristicUUID);
            String phoneServiceUUID = "00000A00-0000-5465-6173-6920436F7265";
            String dataStr = "";
            // Services other than the two checked here leave the prefix empty, so the line starts
            // with " - ".
            if (serviceUUID.toString().toUpperCase().equals(phoneServiceUUID))
                dataStr = "PHONE -> CORE";

            String coreServiceUUID = "00000B00-0000-5465-6173-6920436F7265";
            if (serviceUUID.toString().toUpperCase().equals(coreServiceUUID))
                dataStr = "CORE -> PHONE";

            // The finished line looks like "CORE -> PHONE - BUTTONS - 12 - false" followed by a
            // newline.
            dataStr += " - " + characteristicName + " - " + getDataAsString(data);
            dataStr += " - " + String.valueOf(isSend);
            dataStr += "\n";

            File teasiPath = ensurePath("coreactivity.txt");
            String counterStr = "";
            if (counterValue > 0)
                counterStr = String.valueOf(counterValue);

            // For navigation data the logcat tag carries isSend and counterValue, for example
            // "navidebug - true(3)".
            if (characteristicName.equals("NAVIGATION"))
            {
                String navidata = getNaviDataString(data);
                if (!lastNaviDebugValue.equals(navidata))
                {
                    lastNaviDebugValue = navidata;
                    Log.d("navidebug - " + String.valueOf(isSend) + "(" + String.valueOf(counterValue) + ")", navidata);
                }
            }

            writeToFile(dataStr, teasiPath);
        }
    }
}
