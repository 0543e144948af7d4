/*
 * Lazily created singleton that passes raw CAN log messages to the map engine and reacts to
 * state-change codes the engine reports. Each known code is logged, and some codes also drive
 * WIFIManager: they turn Wi-Fi on, connect to the e-bike's hotspot, stop the client or disconnect.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth.ExtendedBluetoothDevice;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.mapviewer.androidbase.wifi.WIFIManager;

public class GPSTProtocolRawDataManager {
	/**
	 * Engine state codes run from 0 to 17, and there is no constant for 2; any code not listed
	 * reaches default and is ignored.
	 */
	private static final int RAWCANLOG_INITIALIZED 				=  0;
	private static final int RAWCANLOG_SEND_STORE_DT			=  1;
	private static final int RAWCANLOG_SEND_START				=  3;
	private static final int RAWCANLOG_SEND_ABORT				=  4;
	private static final int RAWCANLOG_SEND_ERASE				=  5;
	private static final int RAWCANLOG_SAVE_COMPLETED			=  6;
	private static final int RAWCANLOG_GET_ARC_VERSION			=  7;
	private static final int RAWCANLOG_SAVE_CRITICAL_ERROR 		=  8;
	private static final int RAWCANLOG_MANUAL_STOP 				=  9;
	private static final int RAWCANLOG_START_COMMUNICATION 		= 10;
	private static final int RAWCANLOG_STOP_COMMUNICATION 		= 11;
	private static final int RAWCANLOG_GET_FIRST_LAST_TS 		= 12;
	private static final int RAWCANLOG_SEND_STORE_DT_AGAIN 		= 13;
	private static final int RAWCANLOG_OPEN_WIFI_HOTSPOT 		= 14;
	private static final int RAWCANLOG_CONNECT_TO_WIFI_HOTSPOT 	= 15;
	private static final int RAWCANLOG_DISCONNECT_FROM_WIFI_HOTSPOT = 16;
	private static final int RAWCANLOG_CLOSE_WIFI_HOTSPOT 		= 17;
	private static GPSTProtocolRawDataManager mInstance;
	
	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static GPSTProtocolRawDataManager getInstance() {
		if(mInstance == null) {
			mInstance = new GPSTProtocolRawDataManager();
		}
		return mInstance;
	}
	
	private GPSTProtocolRawDataManager() {
	}
	
	/**
	 * Empty payloads are dropped; anything else goes straight to the engine along with its token
	 * number and parse flag.
	 */
	public void receiveRawCANLogValue(byte[] value, int tokenNumber, boolean parseAsInts) {
		if (value.length > 0) {
			GTMapViewer.getInstance().gpstProtRawCANLogDidReceiveMessage(tokenNumber, value, parseAsInts);
		}
	}	
	
	/**
	 * A toast appears only when the debug folder exists, while the BLE event log receives every
	 * message.
	 */
	private void logBLEUI(String str) {
		if (DataPathHelper.getInstance().isDebugFolderExist()) {
			Toast.makeText(ApplicationBase.getAppInstance().getApplicationContext(),
					"RawCANLog - " + str, Toast.LENGTH_SHORT).show();
		}
		BLELogger.BLEEvents.logBLE("da1a19 RawCANLog - " + str);
	}
			
	public void processStateChangedEngineNotification(int header) {
		String strCat = "";		
		switch(header) {					
		case RAWCANLOG_INITIALIZED:
			strCat += "INITIALIZED";		
			logBLEUI(strCat);
			break;							
		case RAWCANLOG_SEND_STORE_DT:
			strCat += "SEND_STORE_DT";					
			logBLEUI(strCat);
			break;
		case RAWCANLOG_SEND_START:
			strCat += "SEND_START";					
			logBLEUI(strCat);
			break;
		case RAWCANLOG_SEND_ABORT:
			// Abort, critical error, manual stop and stop communication all call stopClient(true);
			// disconnecting from the hotspot uses stopClient(false).
			WIFIManager.getInstance().stopClient(true);
			strCat += "SEND_ABORT";					
			logBLEUI(strCat);
			break;
		case RAWCANLOG_SEND_ERASE:
			strCat += "SEND_ERASE";					
			logBLEUI(strCat);
			break;
		case RAWCANLOG_SAVE_COMPLETED:
			strCat += "SAVE_COMPLETED";					
			logBLEUI(strCat);
			break;
		case RAWCANLOG_GET_ARC_VERSION:
			strCat += "GET_ARC_VERSION";					
			logBLEUI(strCat);
			break;
		case RAWCANLOG_SAVE_CRITICAL_ERROR:
			// Unlike abort, this logs before stopping the client.
			strCat += "SAVE_CRITICAL_ERROR";					
			logBLEUI(strCat);
			WIFIManager.getInstance().stopClient(true);
			break;
		case RAWCANLOG_MANUAL_STOP:
			WIFIManager.getInstance().stopClient(true);
			strCat += "MANUAL_STOP";					
			logBLEUI(strCat);
			break;
		case RAWCANLOG_START_COMMUNICATION:
			strCat += "START_COMMUNICATION";					
			logBLEUI(strCat);
			break;
		case RAWCANLOG_STOP_COMMUNICATION:
			WIFIManager.getInstance().stopClient(true);
			strCat += "STOP_COMMUNICATION";
			logBLEUI(strCat);
			break;
		case RAWCANLOG_GET_FIRST_LAST_TS:
			strCat += "GET_FIRST_LAST_TS";
			logBLEUI(strCat);
			break;
		case RAWCANLOG_SEND_STORE_DT_AGAIN:
			strCat += "SEND_STORE_DT_AGAIN";
			logBLEUI(strCat);
			break;
		case RAWCANLOG_OPEN_WIFI_HOTSPOT:
			strCat += "OPEN_WIFI_HOTSPOT";
			logBLEUI(strCat);
			WIFIManager.getInstance().turnOn();
			break;
		case RAWCANLOG_CONNECT_TO_WIFI_HOTSPOT:{
			strCat += "CONNECT_TO_WIFI_HOTSPOT";
			logBLEUI(strCat);
			// The braces scope bleDevice to this case. The connected e-bike's name and a fixed
			// string are passed to connect.
			ExtendedBluetoothDevice bleDevice = BleManager.getInstance().getConnectedEBike();
			WIFIManager.getInstance().connect(bleDevice.getName(), "0123456789");
			break;
		}
		case RAWCANLOG_DISCONNECT_FROM_WIFI_HOTSPOT:
			strCat += "DISCONNECT_FROM_WIFI_HOTSPOT";
			logBLEUI(strCat);
			WIFIManager.getInstance().stopClient(false);
			break;
		case RAWCANLOG_CLOSE_WIFI_HOTSPOT:
			strCat += "CLOSE_WIFI_HOTSPOT";
			logBLEUI(strCat);
			// Closing the hotspot calls WIFIManager.disconnect rather than stopClient.
			WIFIManager.getInstance().disconnect();
			break;
		default: {
			break;
		}
		}
	}
	}
