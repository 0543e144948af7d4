/*
 * Links an e-bike that offers two Bluetooth LE services to the map engine in GTMapViewer. Every
 * incoming read or notification goes to the engine, which is told the category sub-id and whether
 * the device is an AC01 or another model. A periodic tick runs one branch in strict priority: a
 * pending assist-level change, then a queued warning popup, then changed turn data, then a
 * rotating counter that walks through diagnostics, drive-unit polling, initial reads, common data
 * and weather data. The assist level is shared between incoming drive-unit packets and user
 * presses, and incoming values are ignored for one second after a press.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.dialog.WarningPopupForEBike;
import com.lanvedex.mapviewer.androidbase.bluetooth.dialog.WarningPopupHandler;
import com.lanvedex.mapviewer.androidbase.bluetooth.enums.DeviceType;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.EbikeWarningPopupListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

/**
 * Popups reach this class through EbikeWarningPopupListener, and assist presses through
 * setAssistLevel; nextTimePeriodCheck sends both out later.
 */
public class ContiAC01_AC02DataManager extends DataManagerBase implements EbikeWarningPopupListener {


    /**
     * Every categorized characteristic uses CATEGORY_ID_SERVICE as its main category, and the
     * values below are the sub-ids that processData reads back with getCategoryTypeId.
     */
    private static final int CATEGORY_ID_SERVICE = 1;
    private static final int CATEGORY_ID_BMS_USERINPUT = 2;
    private static final int CATEGORY_ID_SERVICE_CODES = 3;
    private static final int CATEGORY_ID_DIAGNOSTIC_RESPONSE = 4;
    private static final int CATEGORY_ID_NAVI = 5;

    //0D00 service
    private static UUID gBikeServiceA = UUID.fromString("00000D00-006C-6174-6E65-6E69746E6F43");
    //0E00 service, diagnostics
    private static UUID gBikeServiceB = UUID.fromString("00000E00-006C-6174-6E65-6E69746E6F43");
    ///0D00 service charateristics
    //- Du data -
    private static UUID gBikeChar_DU = UUID.fromString("00000D01-006C-6174-6E65-6E69746E6F43");
    //- BMS user input data -
    private static UUID gBikeChar_BMS_userimput = UUID.fromString("00000D02-006C-6174-6E65-6E69746E6F43");
    //- Service codes -
    private static UUID gBikeChar_ServiceCodes = UUID.fromString("00000D03-006C-6174-6E65-6E69746E6F43");
    //- Turns data -
    private static UUID gBikeChar_Turns = UUID.fromString("00000D04-006C-6174-6E65-6E69746E6F43");
    
    //- Common data -
    private static UUID gBikeChar_Common = UUID.fromString("00000D05-006C-6174-6E65-6E69746E6F43");
    //- Weather data -
    private static UUID gBikeChar_Weather = UUID.fromString("00000D06-006C-6174-6E65-6E69746E6F43");
    //- Popup data -
    private static UUID gBikeChar_Popup = UUID.fromString("00000D07-006C-6174-6E65-6E69746E6F43");    
    
    //- For Message A data -
    private static UUID gBikeChar_MsgA = UUID.fromString("00000D08-006C-6174-6E65-6E69746E6F43");
    //- For Message B data -
    private static UUID gBikeChar_MsgB = UUID.fromString("00000D09-006C-6174-6E65-6E69746E6F43"); 
    //- For Popup Title  -
    private static UUID gBikeChar_PopupT = UUID.fromString("00000D0A-006C-6174-6E65-6E69746E6F43");
    //- For set assist level  -
    private static UUID gBikeChar_SetStatus = UUID.fromString("00000D0B-006C-6174-6E65-6E69746E6F43");
    
    ///0E00 service charateristics
    //serves diagnostics purpose
    private static UUID gBikeChar_Diagnostic_Request = UUID.fromString("00000E02-006C-6174-6E65-6E69746E6F43");
    private static UUID gBikeChar_Diagnostic_Response = UUID.fromString("00000E03-006C-6174-6E65-6E69746E6F43");	
	
	
	private boolean mBMSUserInputArrived;
    private boolean mServiceCodesArrived;
    private WarningPopupForEBike mWarningPopup;
    private boolean mDiagnosticResponseArrived;
    /**
     * Incremented after each diagnostic request and written into byte 1 of it; once it passes 4,
     * diagnostics are treated as finished.
     */
    private byte mDiagnosisRequestId;
    private byte[] mLastNavigationArray;
    private byte[] mLastCommonArray;
    private byte[] mLastWeatherArray;
    /**
     * Keyed by characteristic and checked in case 2 to limit drive-unit reads to one every 200 ms;
     * when the key is absent, the read goes ahead.
     */
    private HashMap<UUID, Long> mLastSentTimeChars = new HashMap<>();
    /**
     * Position of the assist level inside drive-unit packets, chosen per device model in
     * startInitProcessPhase.
     */
    private int mAssistLevelByteIndex;
    /**
     * Both start at Byte.MAX_VALUE, so the first drive-unit packet whose assist byte differs from
     * 127 is reported.
     */
    private byte mLastAssistMode = 127;
    private byte mNewAssistMode = 127;
    private boolean mIsNeedToSetAssistLevel;
    /**
     * Time of the last manual press; drive-unit assist values are ignored for 1000 ms after it, so
     * the device does not overwrite the user's choice.
     */
    private long mLastManualSet;
    /**
     * Current position in the switch at the end of nextTimePeriodCheck; it may drop to -1, which
     * lands on default and resets to 0.
     */
    private int mRequestCounter;

    public ContiAC01_AC02DataManager() {
        super(CATEGORY_ID_SERVICE, 100);
        // Registers this instance for e-bike popups; onDeviceDisconnected removes the
        // registration.
        WarningPopupHandler.getInstance().setOnEBikePopUpListener(this);
    }

    @Override
    protected List<UUID> addUsingServices() {
        return new ArrayList<UUID>() {{
			add(gBikeServiceA);
			add(gBikeServiceB);            
        }};
    }

    @Override
    protected void addInitialCharacteristics(List<CharacteristicItem> allCharacteristics) {
        // These two are read repeatedly by the tick until processData sets mBMSUserInputArrived
        // and mServiceCodesArrived.
        allCharacteristics.add(new CharacteristicItem(gBikeServiceA,
                gBikeChar_BMS_userimput, 0, 0,
                new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, CATEGORY_ID_BMS_USERINPUT)));
        allCharacteristics.add(new CharacteristicItem(gBikeServiceA,
                gBikeChar_ServiceCodes, 0, 0,
                new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, CATEGORY_ID_SERVICE_CODES)));
    }

    @Override
    protected void addOtherCharacteristics(List<CharacteristicItem> otherCharacteristics) {
        // The drive unit uses sub-id 1, the literal that processData checks before it extracts the
        // assist level.
        otherCharacteristics.add(new CharacteristicItem(gBikeServiceA,
                gBikeChar_DU,
                new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, 1)));
        otherCharacteristics.add(new CharacteristicItem(gBikeServiceA,
                gBikeChar_Turns,
				new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, CATEGORY_ID_NAVI)));
		// The characteristics below have no category and are only written or read by
		// nextTimePeriodCheck.
		otherCharacteristics.add(new CharacteristicItem(gBikeServiceA,
				gBikeChar_Common));
		otherCharacteristics.add(new CharacteristicItem(gBikeServiceA,
				gBikeChar_Weather));					
		otherCharacteristics.add(new CharacteristicItem(gBikeServiceA,
				gBikeChar_Popup));	
		otherCharacteristics.add(new CharacteristicItem(gBikeServiceA,
				gBikeChar_MsgA));	
		otherCharacteristics.add(new CharacteristicItem(gBikeServiceA,
				gBikeChar_MsgB));	
		otherCharacteristics.add(new CharacteristicItem(gBikeServiceA,
				gBikeChar_PopupT));	
		otherCharacteristics.add(new CharacteristicItem(gBikeServiceA,
				gBikeChar_SetStatus));					

		otherCharacteristics.add(new CharacteristicItem(gBikeServiceB,
				gBikeChar_Diagnostic_Request));		
		
		otherCharacteristics.add(new CharacteristicItem(gBikeServiceB,
				gBikeChar_Diagnostic_Response,
				new CharacteristicCategoryItem(CATEGORY_ID_SERVICE, CATEGORY_ID_DIAGNOSTIC_RESPONSE)));						
					
    }

    @Override
    protected void startInitProcessPhase() {
        // AC01 keeps the assist level at byte 14 and every other model at byte 10.
        if (getDeviceType().equals(DeviceType.ContiAC01)) {
            mAssistLevelByteIndex = 14;
        } else {
            mAssistLevelByteIndex = 10;
        }
        // Event 2 tells listeners whether the set-status characteristic exists, so they know
        // whether the assist level can be changed.
        sendDataEvent(new DataEvent(2)
                .withBooleanParam(isCharacteristicAvailable(gBikeChar_SetStatus)));
    }

    @Override
    protected void dataReceived(CharacteristicItem utilityItem, Data data) {
        processData(utilityItem, data);
    }

    @Override
    protected void notificationDataReceived(CharacteristicItem utilityItem, Data data) {
        processData(utilityItem, data);
    }

    /**
     * Shared handler for reads and notifications: the engine receives every payload first, then
     * the sub-id decides whether to pick out the assist level or mark an initial read as done.
     */
    private void processData(CharacteristicItem utilityItem, Data data) {
        byte[] array = data.getValue();
        if (array != null) {
            int catSubID = utilityItem.getCategoryTypeId(CATEGORY_ID_SERVICE);
            if (getDeviceType().equals(DeviceType.ContiAC01)) {
                GTMapViewer.getInstance().updateEbikeDataContiAC01(catSubID, array.length, array);
            } else {
                GTMapViewer.getInstance().updateEbikeDataContiAC02(catSubID, array.length, array);
            }
            GTMapViewer.getInstance().eBikeHandlerProcess(false);			

            if (catSubID == 1) {
                // Example on a non-AC01 device: a 12-byte packet with byte 10 equal to 3, while
                // the last mode is 127 and there has been no press for over a second, sets both
                // modes to 3 and sends event 1 with 3. The length check skips packets too short to
                // hold the byte.
                if (array.length > mAssistLevelByteIndex && mLastAssistMode != array[mAssistLevelByteIndex] && System.currentTimeMillis() - mLastManualSet > 1000) {
                    // mNewAssistMode is synced as well, so the next press counts from the device's
                    // value.
                    mNewAssistMode = mLastAssistMode = array[mAssistLevelByteIndex];
                    sendDataEvent(new DataEvent(1).withIntParam(mLastAssistMode));
                }
            } else if (catSubID == CATEGORY_ID_BMS_USERINPUT) {
                mBMSUserInputArrived = true;
            } else if (catSubID == CATEGORY_ID_SERVICE_CODES) {
                mServiceCodesArrived = true;
            }
        }
        // Checked on every call, including when the payload is null.
        if (GTMapViewer.getInstance().isRHAChanged()) {
            ebikeStateChanged(8);
        }
    }

    @Override
    protected void nextTimePeriodCheck() {
		// Fetched on every tick and compared with the last turn data sent; identical arrays,
		// including two nulls, skip the turn write.
		byte[] arrayEbikeTurnsCAN2NEW = GTMapViewer.getInstance().getEbikeTurnsContiNew();
		
        if (mIsNeedToSetAssistLevel) {
            // Payload is the new mode followed by three 0xFF bytes.
            byte[] array = new byte[4];
            array[0] = (byte) mNewAssistMode;
            array[1] = (byte) 0xFF;
            array[2] = (byte) 0xFF;
            array[3] = (byte) 0xFF;
            // Updated before the write, so when the drive unit echoes the same value back,
            // processData raises no event.
            mLastAssistMode = mNewAssistMode;
            writeCharacteristic(gBikeChar_SetStatus, array);
            mIsNeedToSetAssistLevel = false;
        } else if (mWarningPopup != null) {
            // Header layout: icon, 16-bit timeout low byte first, title length, message length. A
            // timeout of 300 gives bytes 0x2C and 0x01.
            byte[] headerArray = new byte[5];
            headerArray[0] = (byte) mWarningPopup.getIconId();
            headerArray[1] = (byte) (mWarningPopup.getTimeOut() & 0xFF);
            headerArray[2] = (byte) ((mWarningPopup.getTimeOut() >> 8) & 0xFF);
            // These lengths come from the full strings, not from the 20-byte buffers that are
            // sent.
            headerArray[3] = (byte) mWarningPopup.getTitle().length();
            headerArray[4] = (byte) mWarningPopup.getMessage().length();
            byte[] titleBuffer = mWarningPopup.getTitle().toUpperCase().getBytes(Charset.forName("ASCII"));
            // Arrays.copyOf pads a short title with zero bytes or cuts a long one to 20.
            byte[] headerBuffer = Arrays.copyOf(titleBuffer, 20);
            writeCharacteristic(gBikeChar_PopupT, headerBuffer);
            byte[] bufferA = Arrays.copyOf(mWarningPopup.getMessage().toUpperCase().getBytes(Charset.forName("ASCII")), 20);
            writeCharacteristic(gBikeChar_MsgA, bufferA);
            // Only the first 40 characters of a message are sent. For a 45-character message, MsgA
            // gets characters 0 to 19, MsgB gets 20 to 39 after copyOf cuts it to 20 bytes, and
            // the last 5 are dropped.
            if (mWarningPopup.getMessage().length() > 20) {
                final String message = mWarningPopup.getMessage();
                String messB = message.substring(20, message.length());
                byte[] bufferB = Arrays.copyOf(messB.toUpperCase().getBytes(Charset.forName("ASCII")), 20);
                writeCharacteristic(gBikeChar_MsgB, bufferB);
            }
            // The header is written after the title and message parts.
            writeCharacteristic(gBikeChar_Popup, headerArray);
            // Cleared so each popup is sent only once.
            mWarningPopup = null;
		} else if(!Arrays.equals(arrayEbikeTurnsCAN2NEW, mLastNavigationArray)) {	
			mLastNavigationArray = arrayEbikeTurnsCAN2NEW;
			writeCharacteristic(gBikeChar_Turns, arrayEbikeTurnsCAN2NEW);	
		} else {
			long currentTime = System.currentTimeMillis();
			// one pending request per call, stepping through the cases
			switch (mRequestCounter) {
				// Each case advances the counter and either issues one request and breaks, or
				// falls through to the next case when there is nothing to do.
				case 0:
					mRequestCounter++;
					if (!mDiagnosticResponseArrived) {
						byte[] buffer = new byte[20];
						buffer[1] = mDiagnosisRequestId++;
						writeCharacteristic(gBikeChar_Diagnostic_Request, buffer);
						break;
					}
				// While diagnostics are pending, the cycle runs over three ticks: case 0 writes a
				// request and sets the counter to 1, case 1 reads the response and sets it to -1,
				// and default resets it to 0 without sending anything.
				case 1:
					if (!mDiagnosticResponseArrived) {
						// After five requests (ids 0 to 4) the id is 5, so this call marks
						// diagnostics as done and reports state 7, but still issues one last
						// response read.
						if(mDiagnosisRequestId > 4){
						mDiagnosticResponseArrived = true;
						ebikeStateChanged(7);
                        }
						mRequestCounter -= 2;
						readCharacteristic(gBikeChar_Diagnostic_Response);
						break;
					}
					// Once diagnostics are done, case 1 only advances the counter and falls
					// through to drive-unit polling.
					mRequestCounter++;
				case 2:
					mRequestCounter++;
					if (!mLastSentTimeChars.containsKey(gBikeChar_DU) || currentTime - mLastSentTimeChars.get(gBikeChar_DU) > 200) {
						readCharacteristic(gBikeChar_DU);
						break;
					}
				case 3:
					mRequestCounter++;
					if (!mBMSUserInputArrived) {
						readCharacteristic(gBikeChar_BMS_userimput);
						break;
					}
				case 4:
					mRequestCounter++;
					if (!mServiceCodesArrived) {
						readCharacteristic(gBikeChar_ServiceCodes);
						break;
					}
				case 5:
					// The local variable is reused for common data; null or unchanged data moves
					// straight on to weather.
					arrayEbikeTurnsCAN2NEW = GTMapViewer.getInstance().getEbikeCommonContiNew();
					if (arrayEbikeTurnsCAN2NEW == null || Arrays.equals(arrayEbikeTurnsCAN2NEW, mLastCommonArray)) {
						mRequestCounter++;
					} else {	
						mLastCommonArray = arrayEbikeTurnsCAN2NEW;
						writeCharacteristic(gBikeChar_Common, arrayEbikeTurnsCAN2NEW);
						break;
					}
				case 6:
					arrayEbikeTurnsCAN2NEW = GTMapViewer.getInstance().getEbikeWeather();
					if (arrayEbikeTurnsCAN2NEW == null || Arrays.equals(arrayEbikeTurnsCAN2NEW, mLastWeatherArray)) {
						mRequestCounter++;
					} else {	
						mLastWeatherArray = arrayEbikeTurnsCAN2NEW;
						writeCharacteristic(gBikeChar_Weather, arrayEbikeTurnsCAN2NEW);
						break;
					}
				// Reached after weather is skipped or with a counter of -1; resetting to 0
				// restarts the cycle on the next tick.
				default:
					
					mRequestCounter = 0;
					break;
			}	
		}	
    }

    @Override
    public void onDeviceDisconnecting() {
        // The custom timer is stopped before the base class handles the disconnect, so no tick
        // runs during teardown.
        stopCustomTimer();
        super.onDeviceDisconnecting();
    }

    @Override
    public void onNewPopUp(WarningPopupForEBike popUp) {
        // Only the latest popup is kept; one that has not been sent yet is replaced.
        mWarningPopup = popUp;
    }

    @Override
    public void onDeviceDisconnected() {
        // Undoes the registration made in the constructor.
        WarningPopupHandler.getInstance().removeEBikePopUpListener();
        super.onDeviceDisconnected();
    }

    @Override
    public void setAssistLevel(boolean isPlus) {
        mLastManualSet = System.currentTimeMillis();
        if (isPlus && mNewAssistMode < 0) {
            mNewAssistMode = 0;
        } else {
            mNewAssistMode = (byte) (isPlus ? mNewAssistMode + 1 : mNewAssistMode - 1);
        }
        mIsNeedToSetAssistLevel = true;
    }
}
