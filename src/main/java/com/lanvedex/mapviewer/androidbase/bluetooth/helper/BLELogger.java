/*
 * Records Bluetooth LE connection and GATT events as timestamped lines appended to a text file
 * under the app's data path, and lets the user send that file to another app. Each callback method
 * builds one line from the gatt, characteristic or descriptor details and passes it to logToFile.
 * logBLE first drops lines that match the noise filters. logToFile mirrors lines to logcat outside
 * release builds, writes to the file only when the debug folder exists, and puts a session header
 * before the first line after each successful connection. All state is static: the file handles,
 * the session flag and the time of the last size warning.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.helper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BLELogger
{
    /**
     * Substring filters used by logBLE: a message containing any of these fragments is dropped,
     * for example "Device) Connecting..." matches ") Connecting...". The callback methods below
     * bypass both filter sets.
     */
    private static final Set<String> mFilteredMessagesWithContains = new HashSet<>(Arrays.asList(
            "addDeviceRssiFuture()",
            "gatt.readRemoteRssi()",
            "Remote RSSI received:",
            "Reading remote RSSI...",
            "(WRITE COMMAND)",
            "gatt.writeCharacteristic(",
            "gatt.setCharacteristicNotification",
            "gatt.readCharacteristic",
            "Reading characteristic",
            "enableNotification:",
            "(WRITE REQUEST)",
            "Data written to descr.",
            "gatt.writeDescriptor",
            "Notifications enabled",
            "gatt.discoverServices()",
            "Connected to ",
            "connectGatt(",
            "Discovering services...",
            "wait(",
            ") Connecting...",
            ") Cancelling connection...",
            ") gatt.disconnect()",
            ") Disconnected",
            ") gatt.close()",
            ") Connection attempt timed out",
            ") Disconnecting..."));
    /**
     * Exact-match filters: these strings are dropped only when they are the whole message, so a
     * longer line that merely contains "Disconnected" is not caught by this set.
     */
    private static final Set<String> mFilteredMessagesWithEquals = new HashSet<>(Arrays.asList(
            "Connecting...",
            "Notifications and indications disabled",
            "Disconnected",
            "Disconnecting..."));

    /**
     * Every member is static, so all callers share one log file, one session flag and one
     * size-warning timer.
     */
    public static class BLEEvents
    {
        /**
         * Starts true, so the first line written after start-up gets a session header. It is set
         * again on each successful connect and cleared once the header is written.
         */
        private static boolean isNewConnection = true;

        public static final String BLEEVENTS_TAG = "BLEEVENTS";
        /**
         * Lines are mirrored to logcat only when the project is not a release build.
         */
        static boolean showInLogcat = !ProjectBase.getInstance().isRelease();
        private static SimpleDateFormat mSDFDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private static SimpleDateFormat mSDFTime = new SimpleDateFormat("HH:mm:ss.SSS");
        /**
         * Rebuilt by initLogFile on every write and on share. Until the first of those calls,
         * logFile is null.
         */
        private static File containingFolder;
        private static File logFile;

        public static void share()
        {
            // Called first so the folder, the file and logFile exist even if nothing has been
            // logged yet in this process.
            initLogFile();
            if (logFile == null || !logFile.exists())
            {
                // A failure to show the toast is ignored, and the method still returns without
                // sharing.
                try
                {
                    Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(), "Log file not exists!", Toast.LENGTH_SHORT).show();
                } catch (Exception exc){}
                return;
            }

            Intent viewIntent =
                    new Intent("android.intent.action.SEND");
            viewIntent.setType("file/*");
            List<ResolveInfo> resolveInfoList =  ApplicationBase.getAppInstance().getActivity().getPackageManager().queryIntentActivities(viewIntent, 0);
            List<Intent> intentList = new ArrayList<Intent>();
            if(!resolveInfoList.isEmpty())
            {
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("application/gpx+xml");
                    intent.putExtra(Intent.EXTRA_SUBJECT, GTMapViewer.getInstance().getLocalization("application_name"));
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ApplicationBase.getAppInstance().getActivity(), ApplicationBase.getAppInstance().getActivity().getApplicationContext().getPackageName() + ".provider", logFile));
                    intent.setPackage(resolveInfo.activityInfo.packageName);
                    intentList.add(intent);
                }

                // remove(0) is reached only with a non-empty list, because one intent is added for
                // each resolved activity.
                Intent chooser = Intent.createChooser(intentList.remove(0), GTMapViewer.getInstance().getLocalization("tripmanager_share_info"));
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                ApplicationBase.getAppInstance().getActivity().startActivity(chooser);
            }
        }

        /**
         * Deletes the file only when an earlier initLogFile call has set logFile. The next write
         * creates the file again.
         */
        public static void deleteLogFile()
        {
            if (logFile != null)
            {
                logFile.delete();
            }
        }

        public static void onDisconnectNoServiceDiscovered()
        {
            logToFile("Disconnect invoked - no service discovered");
        }

        /**
         * Returns "name (address)" and drops either part when it is null, so a device named Sensor
         * with no address gives "Sensor". A null gatt or a null device gives an error text
         * instead.
         */
        static String getGattDetailsToString(BluetoothGatt gatt)
        {
            String detailsString = "";
            if (gatt != null)
            {
                BluetoothDevice device = gatt.getDevice();
                if (device != null)
                {
                    String name = device.getName();
                    if (name != null)
                        detailsString += name;

                    String address = device.getAddress();
                    if (address != null)
                        detailsString += " (" + address + ")";
                }
                else
                {
                    detailsString = "BluetoothDevice is null!";
                }
            }
            else
            {
                detailsString = "Bluetooth gatt is null!";
            }
            return detailsString;
        }

        /**
         * Returns the characteristic UUID as text, or a message naming the step that was null.
         */
        static String getCharacteristicDetailsToString(BluetoothGattCharacteristic characteristic)
        {
            String detailsString = "";
            if (characteristic != null)
            {
                UUID uuid = characteristic.getUuid();
                if (uuid != null)
                {
                    String uuidStr = uuid.toString();
                    if (uuidStr != null)
                        detailsString += uuidStr;
                    else
                        detailsString = "UUID toString() is null!";
                }
                else
                {
                    detailsString = "UUID is null!";
                }
            }
            else
            {
                detailsString = "Characteristic is null!";
            }
            return detailsString;
        }

        /**
         * Renders the value bytes as hex through BitConverter.toString, so {0x01, 0xAB} gives "01
         * AB ". A null or empty value, or a null characteristic, returns an error text directly.
         */
        public static String getCharacteristicValuesToString(BluetoothGattCharacteristic characteristic)
        {
            String valueAsString = "";
            if (characteristic != null)
            {
                byte[] value = characteristic.getValue();
                if (value != null && value.length > 0)
                {
                    String str = BitConverter.toString(value);
                    if (str != null)
                        valueAsString = str;
                    else
                        return "getValue is null or empty!";
                }
                else
                {
                    return "getValue is null or empty!";
                }
            }
            else
            {
                return "Characteristic is null!";
            }
            return valueAsString;
        }

        /**
         * Describes the descriptor by the UUID of its owning characteristic, not by its own UUID.
         * A null UUID returns early with an error text.
         */
        static String getDescriptorDetailsToString(BluetoothGattDescriptor descriptor)
        {
            String detailsString = "";
            if (descriptor != null)
            {
                BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
                if (characteristic != null)
                {
                    UUID uuid = characteristic.getUuid();
                    if (uuid != null)
                    {
                        String str = uuid.toString();
                        if (str != null)
                            detailsString += str;
                        else
                            return "UUID is null!";
                    }
                    else
                    {
                        return "UUID is null!";
                    }
                }
                else
                {
                    detailsString = "Characteristic is null!";
                }
            }
            else
            {
                detailsString = "Descriptor is null!";
            }
            return detailsString;
        }

        /**
         * A new session is marked only when the connect succeeded. Status 0 with newState 2 logs
         * "... ConnectionStateChange - GATTStatus: 0 NewConnectionState: 2".
         */
        public static void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED)
            {
                isNewConnection = true;
            }
            String message = getGattDetailsToString(gatt) + " ConnectionStateChange - GATTStatus: " + String.valueOf(status) + " NewConnectionState: " + String.valueOf(newState);
            logToFile(message);
        }

        public static void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            String message = getGattDetailsToString(gatt) + " ServicesDiscovered - Status: " + String.valueOf(status);
            logToFile(message);
        }

        /**
         * The status appears only when it is not GATT_SUCCESS, so status 8 adds " - STATUS ERROR:
         * 8 ". The values are read from the characteristic at the moment of logging.
         */
        public static void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            String statusString = "";
            if (status != BluetoothGatt.GATT_SUCCESS)
                statusString = " - STATUS ERROR: " + String.valueOf(status) + " ";
            String message =  getGattDetailsToString(gatt) + " " + getCharacteristicDetailsToString(characteristic) + " CharRead   " + statusString + " - Values: " + getCharacteristicValuesToString(characteristic);
            logToFile(message);
        }

        public static void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            String message =  getGattDetailsToString(gatt) + " " + getCharacteristicDetailsToString(characteristic) + " CharChanged - Values: " + getCharacteristicValuesToString(characteristic);
            logToFile(message);
        }

        public static void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            String statusString = "";
            if (status != BluetoothGatt.GATT_SUCCESS)
                statusString = " - STATUS ERROR: " + String.valueOf(status) + " ";
            String message =  getGattDetailsToString(gatt) + " " + getCharacteristicDetailsToString(characteristic) + " CharWrite  " + statusString + " - Values: " + getCharacteristicValuesToString(characteristic);
            logToFile(message);
        }

        public static void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            String message =  getGattDetailsToString(gatt) + " " + getDescriptorDetailsToString(descriptor) + " DescriptorWrite - Status: " + String.valueOf(status);
            logToFile(message);
        }

        /**
         * Optional messages are appended as an array, so onDisconnecting(gatt, "timeout") ends
         * with " - Message: [timeout]".
         */
        public static void onDisconnecting(BluetoothGatt gatt, String... message)
        {
            String msg = getGattDetailsToString(gatt) + " Disconnecting...";
            if (message.length > 0)
                msg += " - Message: " + Arrays.toString(message);
            logToFile(msg);
        }

        /**
         * The only method that applies the filters. The on* methods always reach logToFile.
         */
        public static void logBLE(String message)
        {
            if (!isFilteredMessage(message))
                logToFile(message);
        }

        /**
         * Returns true on the first match in either set, and false only when no fragment is
         * contained and no exact string is equal.
         */
        private static boolean isFilteredMessage(String msg)
        {
            for (String filteredMessage : mFilteredMessagesWithContains)
            {
                if (msg.contains(filteredMessage))
                    return true;
            }
            for (String filteredMessage : mFilteredMessagesWithEquals)
            {
                if (msg.equals(filteredMessage))
                    return true;
            }
            return false;
        }

        /**
         * Builds <data path>/BLEEvents/BLEEvents.txt. It creates the folder with mkdir, so the
         * data path itself must already exist, and creates the file if it is absent. A creation
         * failure is only printed.
         */
        private static void initLogFile()
        {
            String path = DataPathHelper.getInstance().getDataPath() + "/BLEEvents";
            containingFolder = new File(path);
            if (!containingFolder.exists())
            {
                containingFolder.mkdir();
            }
            path += "/BLEEvents.txt";
            logFile = new File(path);
            if (!logFile.exists())
            {
                try
                {
                    logFile.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Time in milliseconds of the last size warning. 0 means none has been shown yet.
         */
        private static long lastToastShow = 0;

        /**
         * Appends one timestamped line and ignores a null message. Logcat output happens before
         * the debug-folder check, so non-release builds show lines even when nothing is written to
         * the file.
         */
        private static void logToFile(String message)
        {
            if (message == null)
                return;

            if (showInLogcat)
            {
                Log.d(BLEEVENTS_TAG, message);
            }
            if (!DataPathHelper.getInstance().isDebugFolderExist())
                return;

            // A single Calendar reading supplies both the session header date and the line time.
            Calendar now = Calendar.getInstance();
            initLogFile();
            try
            {
                // Warn at most once a minute when the log grows beyond 50 MB
                int resSize = (int)(logFile.length() / Math.pow(1024, 2));
                // Integer truncation means 52,428,800 bytes gives 50 and no warning. Warnings
                // start once the file reaches 51 MB (53,477,376 bytes).
                if (resSize > 50)
                {
                    Log.d("fileDebug", String.format("Filesize is %d", resSize));
                    if (lastToastShow == 0 || System.currentTimeMillis() - lastToastShow > 60000)
                    {
                        lastToastShow = System.currentTimeMillis();
                        Context context = ApplicationBase.getAppInstance().getApplicationContext();
                        if (context != null)
                        {
                            // The toast is posted to the main looper, so it is created on the main
                            // thread whatever thread logged the line.
                            Handler handler = new Handler(context.getMainLooper());
                            handler.post(() -> Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(), "BLEEvents is bigger than " + String.valueOf(resSize) + " MB!", Toast.LENGTH_SHORT).show());
                        }
                    }
                }
            }
            catch (Exception exc)
            {
                Log.d("fileDebug", exc.getMessage());
                exc.printStackTrace();
            }

            FileOutputStream outStream = null;
            PrintStream printStream = null;
            try
            {
                // Opens the file in append mode, so lines accumulate across sessions until
                // deleteLogFile removes the file.
                outStream = new FileOutputStream(logFile, true);
                printStream = new PrintStream(outStream);
                // The flag is cleared before printing, so later lines in the same session follow
                // the header without repeating it.
                if (isNewConnection)
                {
                    isNewConnection = false;
                    printStream.print("\n\n\n _______ (New session) " + mSDFDate.format(now.getTime()) + " _______\n\n");
                }
                // Each line is prefixed, not terminated, by a newline, for example "\n12:03:07.250
                // Disconnect invoked - no service discovered".
                printStream.print("\n" + mSDFTime.format(now.getTime()) + " " + message);
            }
            catch (FileNotFoundException e)
            {
            }
            finally
            {
                // Closing the PrintStream also closes outStream. Errors from either flush or close
                // are ignored, so they don't reach the caller.
                try
                {
                    if (printStream != null)
                    {
                        printStream.flush();
                        printStream.close();
                    }
                }
                catch (Exception ex)
                {
                }
                try
                {
                    if (outStream != null)
                    {
                        outStream.flush();
                        outStream.close();
                    }
                }
                catch (Exception ex)
                {
                }
            }
        }
    }
}
