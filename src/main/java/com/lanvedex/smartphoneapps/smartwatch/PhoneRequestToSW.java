/*
 * Packs one phone-to-watch message into a Wearable Data Layer item and puts it on the
 * "/smartwatch" path. sendRequestToSmartWatch switches on the request type and reads its varargs
 * in a fixed order. It writes them either straight into the request's map or into one nested
 * DataMap, wrapped in a one-element list under the type's name. Only MapScreen requests are marked
 * urgent.
 */
package com.lanvedex.smartphoneapps.smartwatch;

import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.mapviewer.jni.TurnInfo;
import com.lanvedex.smartphoneapps.GTApplication;

import java.util.ArrayList;

public class PhoneRequestToSW {
    private static String mPhoneRequestLogTag = "PhoneRequestLogTag";

    public enum RequestType {
        GetMapSize,
        MapScreen,
        ComputerInit,
        TurnInfo,
        ComputerData
    }

    /**
     * Incremented once per send, whatever the type. Its value is the only payload of a GetMapSize
     * request, so two map-size requests in a row never carry identical data.
     */
    private static int mRequestCount = 0;

    /**
     * The varargs are positional and cast unchecked: MapScreen takes width, height and byte array;
     * ComputerInit takes the name, icon and id lists; TurnInfo takes a TurnInfo and a boolean;
     * ComputerData takes the top and bottom Computer. A missing argument throws
     * ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException.
     */
    public static void sendRequestToSmartWatch(RequestType type, Object... objects) {
        boolean urgent = false;
        // Every type shares this path, so each put replaces the item left by the previous request
        // of any type.
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/smartwatch");

        ArrayList<DataMap> dataMaps = new ArrayList<DataMap>();
        final DataMap dataMap = new DataMap();

        switch (type) {
            case GetMapSize: {
                putDataMapReq.getDataMap().putInt(type.toString(), mRequestCount);
                break;
            }
            case MapScreen: {
                urgent = true;
                putDataMapReq.getDataMap().putByteArray("MapScreenData", (byte[]) objects[2]);
                putDataMapReq.getDataMap().putInt("Width", (int) objects[0]);
                putDataMapReq.getDataMap().putInt("Height", (int) objects[1]);
                break;
            }
            case ComputerInit: {
                // The current time makes each payload differ from the last, since the Data Layer
                // reports only items whose content changed.
                dataMap.putLong("uniqeID", System.currentTimeMillis());
                dataMap.putStringArrayList("computerNames", (ArrayList<String>) objects[0]);
                dataMap.putStringArrayList("computerIcons", (ArrayList<String>) objects[1]);
                dataMap.putStringArrayList("computerIDs", (ArrayList<String>) objects[2]);
                dataMaps.add(dataMap);
                putDataMapReq.getDataMap().putDataMapArrayList(type.toString(), dataMaps);
                break;
            }
            case TurnInfo: {
                TurnInfo turnInfo = (TurnInfo) objects[0];
                dataMap.putString("picture", turnInfo.getTurnInfoImage());
                dataMap.putString("distValue", turnInfo.getDistanceValue());
                dataMap.putString("distUnit", turnInfo.getDistanceUnit());
                dataMap.putBoolean("isInNavigationMode", (boolean) objects[1]);
                dataMaps.add(dataMap);
                putDataMapReq.getDataMap().putDataMapArrayList(type.toString(), dataMaps);
                break;
            }
            case ComputerData:
                Computer topComputer = (Computer) objects[0];
                Computer bottomComputer = (Computer) objects[1];
                dataMap.putLong("uniqeID", System.currentTimeMillis());
                dataMap.putString("TopName", topComputer.getNameShort());
                dataMap.putString("TopValue", topComputer.getValue());
                dataMap.putString("TopUnit", topComputer.getUnit());
                dataMap.putString("TopIcon", topComputer.getIconString());
                dataMap.putInt("TopID", topComputer.getId());

                dataMap.putString("BottomName", bottomComputer.getNameShort());
                dataMap.putString("BottomValue", bottomComputer.getValue());
                dataMap.putString("BottomUnit", bottomComputer.getUnit());
                dataMap.putString("BottomIcon", bottomComputer.getIconString());
                dataMap.putInt("BottomID", bottomComputer.getId());
                dataMaps.add(dataMap);
                putDataMapReq.getDataMap().putDataMapArrayList(type.toString(), dataMaps);
                break;
        }
        mRequestCount++;
        if (urgent) {
            // Urgent items are synced to the watch at once instead of in the system's batched
            // delivery.
            putDataMapReq.setUrgent();
        }
        PutDataRequest mPutDataReq = putDataMapReq.asPutDataRequest();

        DataClient mDataClient = Wearable.getDataClient(GTApplication.getInstance().getApplicationContext());
        mDataClient.putDataItem(mPutDataReq);
    }
}
