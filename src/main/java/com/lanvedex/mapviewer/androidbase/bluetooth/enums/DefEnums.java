/*
 * Groups the integer constant sets the Bluetooth layer uses for scan timing, connection modes and
 * states, device events, commands, firmware-update messages and device properties. Each set is an
 * annotation interface marked with androidx @IntDef and SOURCE retention. Its members are
 * therefore plain public static final ints, and the annotation lets lint flag literals outside the
 * listed values wherever a parameter or field is annotated with it. Nothing is checked at run
 * time, so any int can still be passed.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * All kind of enum types used in this lib
 */
public class DefEnums
{
	/**
	 * Durations are in milliseconds, written as 1000 times seconds; for example DEFAULT_SCAN is
	 * 1000 * 120 = 120000 ms. The -1 and Integer.MAX_VALUE entries are sentinels rather than
	 * lengths. Adding any positive amount to MAX_VALUE wraps around to a negative int.
	 */
	@IntDef({ScanSessionDurationType.ADVERTISER_INFINITY_PERIOD, ScanSessionDurationType.ADVERTISER_SCAN_PERIOD, ScanSessionDurationType.DEFAULT_SCAN_FOR_CONNECT, ScanSessionDurationType.ADVERTISER_INIT_PERIOD, ScanSessionDurationType.ADVERTISER_INFINITY_MAX_VALUE, ScanSessionDurationType.DEFAULT_SCAN, ScanSessionDurationType.ADVERTISER_SCAN
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface ScanSessionDurationType
	{
		/**
		 * scanning for 10 seconds
		 */
		int DEFAULT_SCAN_FOR_CONNECT = 1000 * 10;

		/**
		 * scanning for 120 seconds
		 */
		int DEFAULT_SCAN = 1000 * 120;

		/**
		 * 3 minutes
		 */
		int ADVERTISER_SCAN = 1000 * 180;

		/**
		 * scanning period for 8 seconds
		 */
		int ADVERTISER_SCAN_PERIOD = 1000 * 8;

		/**
		 * Init period, 60 seconds
		 */
		int ADVERTISER_INIT_PERIOD = 1000 * 60;

		/**
		 * infinity period
		 */
		int ADVERTISER_INFINITY_PERIOD = -1;

		/**
		 * max 2147483647, 32 bit signed 2 complement
		 */
		int ADVERTISER_INFINITY_MAX_VALUE = Integer.MAX_VALUE;

	}

	/**
	 * The values are not in declaration order. SINGLE_CONNECTION is 0, so an int field that is
	 * never assigned reads as a single connection.
	 */
	@IntDef({DeviceConnectionItemType.DIRECT, DeviceConnectionItemType.SINGLE_CONNECTION, DeviceConnectionItemType.AUTO

	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DeviceConnectionItemType
	{
		/**
		 * direct mode
		 */
		int DIRECT = 2;

		/**
		 * single connection
		 */
		int SINGLE_CONNECTION = 0;

		/**
		 * auto connection
		 */
		int AUTO = 1;
	}

	/**
	 * Only two values: 0 for a plain disconnect and 1 when a reconnection should follow.
	 */
	@IntDef({DeviceConnectionEventType.DISCONNECT, DeviceConnectionEventType.DISCONNECT_WITH_RECONNECTION

	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DeviceConnectionEventType
	{
		int DISCONNECT = 0;
		int DISCONNECT_WITH_RECONNECTION = 1;
	}

	/**
	 * INVALID is -1, outside the 0 and 1 used by the two real events.
	 */
	@IntDef({BleSearchEvent.START_SEARCH, BleSearchEvent.STOP_SEARCH, BleSearchEvent.INVALID
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface BleSearchEvent
	{
		int START_SEARCH = 0;
		int STOP_SEARCH = 1;
		int INVALID = -1;
	}

	/**
	 * As with BleSearchEvent, -1 marks the invalid case and 0 and 1 are the usable ones.
	 */
	@IntDef({DeviceConnectionType.MAC_ADDRESS_DIRECT, DeviceConnectionType.SEARCH_AND_CONNECT, DeviceConnectionType.INVALID

	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DeviceConnectionType
	{
		/**
		 * Connect to the device based on its MAC address
		 */
		int MAC_ADDRESS_DIRECT = 0;

		/**
		 * Search for the device based on the uu id services, user selects the device if some are found
		 */
		int SEARCH_AND_CONNECT = 1;

		/**
		 * Invalid, not possible to connect to the device
		 */
		int INVALID = -1;
	}

	/**
	 * The nine values cover 0 to 8 once each but are declared out of order, with ALL_BIKES = 0
	 * first and ALL_LEV_DEVICES = 3 near the end. Match them by name, not by position in this
	 * list.
	 */
	@IntDef({ScanType.ALL_DEFAULT, ScanType.ALL_DEVICE_TYPE, ScanType.FILTERED_KNOWN_SENSORS, ScanType.FILTERED_SPECIFIC_DEVICE, ScanType.ALL_BIKES, ScanType.ALL_MOTORS, ScanType.ALL_SCOOTERS, ScanType.ALL_SENSORS, ScanType.ALL_LEV_DEVICES

	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface ScanType
	{
		/**
		 * Scan all devices
		 */
		int ALL_DEFAULT = 1;
		/**
		 * Scan specific device type
		 */
		int ALL_DEVICE_TYPE = 2;
		/**
		 * Only scan for devices that are already known
		 */
		int FILTERED_KNOWN_SENSORS = 7;
		/**
		 * Scan for some specific device MAC address which are not available/known by this device
		 */
		int FILTERED_SPECIFIC_DEVICE = 8;
		/**
		 * Scan only for bikes
		 */
		int ALL_BIKES = 0;
		/**
		 * Scan only for motors
		 */

		int ALL_MOTORS = 4;
		/**
		 * Scan only for scooters
		 */
		int ALL_SCOOTERS = 5;

		/**
		 * Scan only for sensors
		 */
		int ALL_SENSORS = 6;


		/**
		 * All LEVs
		 */
		int ALL_LEV_DEVICES = 3;

	}

	/**
	 * Values 0 to 3 coincide with the STATE_ numbers in Android's BluetoothProfile.
	 * STATE_LINK_LOSS = -1 has no counterpart there.
	 */
	@IntDef({DeviceConnectionState.STATE_CONNECTED, DeviceConnectionState.STATE_CONNECTING, DeviceConnectionState.STATE_DISCONNECTED, DeviceConnectionState.STATE_DISCONNECTING, DeviceConnectionState.STATE_LINK_LOSS
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DeviceConnectionState
	{
		int STATE_CONNECTED = 2;
		int STATE_CONNECTING = 1;
		int STATE_DISCONNECTED = 0;
		int STATE_DISCONNECTING = 3;
		int STATE_LINK_LOSS = -1;
	}

	/**
	 * The codes are in hex; for example GATT_ERROR is 0x85 = 133. All of them fit in one byte
	 * (0x80 to 0x89) except GATT_GPST_NOT_DISCOVERABLE, which is 0x225E = 8798.
	 */
	@IntDef({BleGattErrorStatus.GATT_AUTH_FAIL, BleGattErrorStatus.GATT_BUSY, BleGattErrorStatus.GATT_DB_FULL, BleGattErrorStatus.GATT_ERROR, BleGattErrorStatus.GATT_GPST_NOT_DISCOVERABLE, BleGattErrorStatus.GATT_ILLEGAL_PARAMETER, BleGattErrorStatus.GATT_INTERNAL_ERROR, BleGattErrorStatus.GATT_NO_RESOURCES, BleGattErrorStatus.GATT_WRONG_STATE
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface BleGattErrorStatus
	{
		int GATT_AUTH_FAIL = 0x89;
		int GATT_BUSY = 0x84;
		int GATT_DB_FULL = 0x83;
		int GATT_ERROR = 0x85;
		int GATT_GPST_NOT_DISCOVERABLE = 0x225E;
		int GATT_ILLEGAL_PARAMETER = 0x87;
		int GATT_INTERNAL_ERROR = 0x81;
		int GATT_NO_RESOURCES = 0x80;
		int GATT_WRONG_STATE = 0x82;
	}

	/**
	 * Values rise from 0 to 6 in the order the constants are declared.
	 */
	@IntDef({DfuProcessEventType.ENABLING_DFU_MODE, DfuProcessEventType.FIRMWARE_VALIDATING, DfuProcessEventType.PROCESS_ABORTED, DfuProcessEventType.PROCESS_COMPLETED, DfuProcessEventType.PROCESS_ERROR, DfuProcessEventType.PROCESS_STARTED, DfuProcessEventType.PROCESS_STARTING
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DfuProcessEventType
	{
		int PROCESS_STARTING = 0;
		int PROCESS_STARTED = 1;
		int ENABLING_DFU_MODE = 2;
		int FIRMWARE_VALIDATING = 3;
		int PROCESS_COMPLETED = 4;
		int PROCESS_ABORTED = 5;
		int PROCESS_ERROR = 6;
	}

	/**
	 * DEVICE_CONNECTION_STATE is 0 even though it is listed last.
	 */
	@IntDef({DfuEventType.PROCESS_EVENT, DfuEventType.PROGRESS_CHANGED, DfuEventType.DEVICE_CONNECTION_STATE

	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DfuEventType
	{
		int PROCESS_EVENT = 1;
		int PROGRESS_CHANGED = 2;
		int DEVICE_CONNECTION_STATE = 0;
	}

	@IntDef({DataEventType.LEV_SET_DEVICE_IDENTIFIER, DataEventType.LEV_ASSIST_LEVEL_CHANGED, DataEventType.LEV_ASSIST_LEVEL_SET_AVAILABLE, DataEventType.LEV_LIGHT_SET_AVAILABLE, DataEventType.LEV_LIGHT_STATE_CHANGED, DataEventType.LEV_EPOWER_AVAILABLE, DataEventType.LEV_EPOWER_CHANGED, DataEventType.LEV_DEVICE_IDENTIFIER_RECEIVED, DataEventType.LEV_RHA_CHANGED, DataEventType.LEV_DEVICE_TYPE_DISCOVERED,
			DataEventType.LEV_GET_SERIAL_NUMBER_TIMEOUT, DataEventType.LEV_NO_DEVICE_IDENTIFIER, DataEventType.LEV_LOCK_AVAILABLE, DataEventType.LEV_LOCK_STATE_CHANGED, DataEventType.LEV_THROTTLE_AVAILABLE, DataEventType.LEV_DEVICE_SERIAL_RECEIVED, DataEventType.LEV_FIRMWARE_VERSION_RECEIVED, DataEventType.SENSOR_TEASI_SERIAL_RECEIVED, DataEventType.SENSOR_TEASI_SERIAL_AND_FIRMWARE_RECEIVED, DataEventType.DEVICE_GET_FIRMWARE_RESPONSE, DataEventType.DEVICE_GET_SERIAL_RESPONSE
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DataEventType
	{

		/**
		 * LEV events
		 */
		int LEV_SET_DEVICE_IDENTIFIER = 0;
		int LEV_ASSIST_LEVEL_CHANGED = 1;
		int LEV_ASSIST_LEVEL_SET_AVAILABLE = 2;
		int LEV_LIGHT_SET_AVAILABLE = 3;
		int LEV_LIGHT_STATE_CHANGED = 4;
		int LEV_EPOWER_AVAILABLE = 5;
		int LEV_EPOWER_CHANGED = 6;
		int LEV_DEVICE_IDENTIFIER_RECEIVED = 7;
		int LEV_RHA_CHANGED = 8;
		int LEV_DEVICE_TYPE_DISCOVERED = 9;
		int LEV_GET_SERIAL_NUMBER_TIMEOUT = 10;
		int LEV_NO_DEVICE_IDENTIFIER = 11;
		int LEV_LOCK_AVAILABLE = 12;
		int LEV_LOCK_STATE_CHANGED = 13;
		int LEV_THROTTLE_AVAILABLE = 14;
		int LEV_DEVICE_SERIAL_RECEIVED = 15;
		int LEV_FIRMWARE_VERSION_RECEIVED = 16;

		/**
		 * Sensor events
		 */
		int SENSOR_TEASI_SERIAL_RECEIVED = 17;
		int SENSOR_TEASI_SERIAL_AND_FIRMWARE_RECEIVED = 18;

		/**
		 * General events
		 */
		int DEVICE_GET_FIRMWARE_RESPONSE = 19; // after command
		int DEVICE_GET_SERIAL_RESPONSE = 20; // after command
	}

	/**
	 * The different types of processes
	 */

	@IntDef({DataManagerFunctionalType.EVENT, DataManagerFunctionalType.EVENT_DATA_LOOP, DataManagerFunctionalType.EVENT_INIT_LOOP

	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DataManagerFunctionalType
	{
		int EVENT = 0;
		int EVENT_DATA_LOOP = 1;
		int EVENT_INIT_LOOP = 2;
		int EVENT_INIT_AND_DATA_LOOP = 3;
	}

	/**
	 * Type of characteristic for a process
	 */

	@IntDef({CharacteristicRunType.ONCE, CharacteristicRunType.CONTINUOUS

	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface CharacteristicRunType
	{
		// ONCE is 0, so an unset int run type reads as ONCE.
		int ONCE = 0;
		int CONTINUOUS = 1;
	}

	@IntDef({CharacteristicDataType.NOTIFICATION, CharacteristicDataType.READ, CharacteristicDataType.WRITE, CharacteristicDataType.IGNORED

	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface CharacteristicDataType
	{
		// Four distinct values 0 to 3, with IGNORED last.
		int NOTIFICATION = 0;
		int READ = 1;
		int WRITE = 2;
		/**
		 * The characteristic is ignored
		 */
		int IGNORED = 3;
	}

	@IntDef({DataManagerPhaseType.INITIAL, DataManagerPhaseType.INITIAL_TIME_LOOP, DataManagerPhaseType.DATA, DataManagerPhaseType.DATA_TIME_LOOP, DataManagerPhaseType.FINISH

	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DataManagerPhaseType
	{

		// The phases count from 0 to 3 and then jump to FINISH = 10. The free values 4 to 9 leave
		// room for a new phase before FINISH without renumbering it.
		int INITIAL = 0;
		int INITIAL_TIME_LOOP = 1;
		int DATA = 2;
		int DATA_TIME_LOOP = 3;
		int FINISH = 10;

	}

	/**
	 * Only two states: 0 when a fresh RSSI value has arrived and 1 when it has expired.
	 */
	@IntDef({DeviceRssiState.UPDATED, DeviceRssiState.EXPIRED
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DeviceRssiState
	{
		int UPDATED = 0;
		int EXPIRED = 1;
	}

	/**
	 * Two dialog events, 0 and 1. A new one would take 2.
	 */
	@IntDef({ShowDialogEventType.EBIKE_BATTERY, ShowDialogEventType.BLUETOOTH_CONNECTION_PRIORITY_SET_ERROR
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface ShowDialogEventType
	{
		int EBIKE_BATTERY = 0;


		int BLUETOOTH_CONNECTION_PRIORITY_SET_ERROR = 1;
	}

	/**
	 * HND_RVD_EC_NONE is 0xFF (255) and marks "not set". It is kept apart from HND_RVD_EC_Unknown
	 * = 0x00, so a zero-initialized value reads as Unknown rather than as not set.
	 */
	@IntDef({HND_RVD_EC.HND_RVD_EC_NONE, HND_RVD_EC.HND_RVD_EC_Unknown, HND_RVD_EC.HND_RVD_EC_InvalidCmd, HND_RVD_EC.HND_RVD_EC_InvalidCmdSize, HND_RVD_EC.HND_RVD_EC_InvalidStatus, HND_RVD_EC.HND_RVD_EC_StorageMissing, HND_RVD_EC.HND_RVD_EC_NotImplemented, HND_RVD_EC.HND_RVD_EC_NotSuccessed, HND_RVD_EC.HND_RVD_EC_Integrity
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface HND_RVD_EC
	{
		/**
		 * Not set
		 */
		int HND_RVD_EC_NONE = 0xFF;
		int HND_RVD_EC_Unknown = 0x00;
		int HND_RVD_EC_InvalidCmd = 0x01;
		int HND_RVD_EC_InvalidCmdSize = 0x02;
		int HND_RVD_EC_InvalidStatus = 0x03;
		int HND_RVD_EC_StorageMissing = 0x04;
		int HND_RVD_EC_NotImplemented = 0x05;
		int HND_RVD_EC_NotSuccessed = 0x06;
		int HND_RVD_EC_Integrity = 0x08;
	}

	/**
	 * The values are 0x01, 0x02 and 0x80 (128), so they are not contiguous.
	 */
	@IntDef({GFUCommFWType.GFU_FW_ID, GFUCommFWType.GFU_FW_VER, GFUCommFWType.GFU_FW_EOD
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface GFUCommFWType
	{
		int GFU_FW_ID = 0x01;
		int GFU_FW_VER = 0x02;
		int GFU_FW_EOD = 0x80;
	}

	/**
	 * Success is 0x01, not zero. A result of 0 matches no constant here and must not be read as
	 * GFU_ANSWER_OK.
	 */
	@IntDef({GFUCommAnswerResult.GFU_ANSWER_OK, GFUCommAnswerResult.GFU_ANSWER_ERR_Version, GFUCommAnswerResult.GFU_ANSWER_ERR_OpUnknown, GFUCommAnswerResult.GFU_ANSWER_ERR_CRC, GFUCommAnswerResult.GFU_ANSWER_ERR_OutOfMem, GFUCommAnswerResult.GFU_ANSWER_ERR_Structure, GFUCommAnswerResult.GFU_ANSWER_ERR_Unknown, GFUCommAnswerResult.GFU_ANSWER_ERR_WrongStatus
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface GFUCommAnswerResult
	{
		int GFU_ANSWER_OK = 0x01;
		int GFU_ANSWER_ERR_Version = 0x02;
		int GFU_ANSWER_ERR_OpUnknown = 0x03;
		int GFU_ANSWER_ERR_CRC = 0x04;
		int GFU_ANSWER_ERR_OutOfMem = 0x05;
		int GFU_ANSWER_ERR_Structure = 0x06;
		int GFU_ANSWER_ERR_Unknown = 0x07;
		int GFU_ANSWER_ERR_WrongStatus = 0x08;
	}

	/**
	 * The sources fall in two bands, 0x01 to 0x03 and 0x0D to 0x0F (13 to 15).
	 */
	@IntDef({GFUCommAnswerSource.GFU_ANSWER_SRC_PR, GFUCommAnswerSource.GFU_ANSWER_SRC_BL, GFUCommAnswerSource.GFU_ANSWER_SRC_SD, GFUCommAnswerSource.GFU_ANSWER_SRC_B_BMS, GFUCommAnswerSource.GFU_ANSWER_SRC_B_MCU, GFUCommAnswerSource.GFU_ANSWER_SRC_B_HMI
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface GFUCommAnswerSource
	{
		int GFU_ANSWER_SRC_PR = 0x01;
		int GFU_ANSWER_SRC_BL = 0x02;
		int GFU_ANSWER_SRC_SD = 0x03;
		int GFU_ANSWER_SRC_B_BMS = 0x0D;
		int GFU_ANSWER_SRC_B_MCU = 0x0E;
		int GFU_ANSWER_SRC_B_HMI = 0x0F;

	}

	/**
	 * Eight listener event kinds numbered 0 to 7 in declaration order.
	 */
	@IntDef({BleDeviceBaseListenerType.ENGINE_NOTIFICATION, BleDeviceBaseListenerType.FIRMWARE_UPDATE_PREPARE_FINISHED, BleDeviceBaseListenerType.FIRMWARE_UPDATE_PROCESS_FINISHED, BleDeviceBaseListenerType.FIRMWARE_UPDATE_PROCESS_FAILED, BleDeviceBaseListenerType.DATA_EVENT, BleDeviceBaseListenerType.SHOW_DIALOG, BleDeviceBaseListenerType.DEVICE_RSSI, BleDeviceBaseListenerType.DEVICE_LIGHT_STATE_CHANGED
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface BleDeviceBaseListenerType
	{
		int ENGINE_NOTIFICATION = 0;
		int FIRMWARE_UPDATE_PREPARE_FINISHED = 1;
		int FIRMWARE_UPDATE_PROCESS_FINISHED = 2;
		int FIRMWARE_UPDATE_PROCESS_FAILED = 3;
		int DATA_EVENT = 4;
		int SHOW_DIALOG = 5;
		int DEVICE_RSSI = 6;
		int DEVICE_LIGHT_STATE_CHANGED = 7;
	}

	@IntDef({TemporaryDeviceState.STATE_NO_CHANGE, TemporaryDeviceState.STATE_ADDED, TemporaryDeviceState.STATE_UPDATED, TemporaryDeviceState.STATE_REMOVED, TemporaryDeviceState.STATE_REMOVED_ALL
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface TemporaryDeviceState
	{
		int STATE_NO_CHANGE = 0;
		int STATE_ADDED = 1;
		int STATE_UPDATED = 2;
		int STATE_REMOVED = 3;
		int STATE_REMOVED_ALL = 4;
	}

	/**
	 * Same numbering as TemporaryDeviceState. Only the name of value 2 differs.
	 */
	@IntDef({KnownDeviceState.STATE_NO_CHANGE, KnownDeviceState.STATE_ADDED, KnownDeviceState.STATE_MODIFIED, KnownDeviceState.STATE_REMOVED, KnownDeviceState.STATE_REMOVED_ALL
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface KnownDeviceState
	{
		int STATE_NO_CHANGE = 0;
		int STATE_ADDED = 1;
		int STATE_MODIFIED = 2;
		int STATE_REMOVED = 3;
		int STATE_REMOVED_ALL = 4;
	}

	/**
	 * Six selectors for listing known devices, numbered 0 to 5, with TYPE_ALL = 0.
	 */
	@IntDef({GetKnownDevicesType.TYPE_ALL, GetKnownDevicesType.TYPE_EBIKE, GetKnownDevicesType.TYPE_SENSOR, GetKnownDevicesType.TYPE_AVAILABLE, GetKnownDevicesType.TYPE_DEVICE_TYPE, GetKnownDevicesType.TYPE_LEV

	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface GetKnownDevicesType
	{
		int TYPE_ALL = 0;
		int TYPE_EBIKE = 1;
		int TYPE_SENSOR = 2;
		int TYPE_AVAILABLE = 3;
		int TYPE_DEVICE_TYPE = 4;
		int TYPE_LEV = 5;
	}

	/**
	 * INVALID is 0, so an unset protocol field reads as INVALID. The vendors follow as 1 to 14.
	 */
	@IntDef({EBikeProtocol.INVALID, EBikeProtocol.TRANZX, EBikeProtocol.CONTINENTAL, EBikeProtocol.ANSMANN, EBikeProtocol.MELTAVEL, EBikeProtocol.BAFANG, EBikeProtocol.HYENATEK, EBikeProtocol.LANVEDEX, EBikeProtocol.BMZ, EBikeProtocol.SHIMANO_STEPS, EBikeProtocol.ASI, EBikeProtocol.LEV, EBikeProtocol.SIGMA, EBikeProtocol.LIMOTEC, EBikeProtocol.BIOHYBRID
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface EBikeProtocol
	{
		int INVALID = 0;
		int TRANZX = 1;
		int CONTINENTAL = 2;
		int ANSMANN = 3;
		int MELTAVEL = 4;
		int BAFANG = 5;
		int HYENATEK = 6;
		int LANVEDEX = 7;
		int BMZ = 8;
		int SHIMANO_STEPS = 9;
		int ASI = 10;
		int LEV = 11;
		int SIGMA = 12;
		int LIMOTEC = 13;
		int BIOHYBRID = 14;
	}

	/**
	 * Unlike EBikeProtocol, INVALID here is -1, so a zero-initialized device type reads as BIKE
	 * rather than as invalid.
	 */
	@IntDef({EDeviceType.INVALID, EDeviceType.BIKE, EDeviceType.MOTOR, EDeviceType.SCOOTER, EDeviceType.SENSOR
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface EDeviceType
	{
		int INVALID = -1;
		int BIKE = 0;
		int MOTOR = 1;
		int SCOOTER = 2;
		int SENSOR = 3;
	}

	@IntDef({LimotecAssistStatus.ECO, LimotecAssistStatus.STANDARD, LimotecAssistStatus.SPORT, LimotecAssistStatus.PEDESTRIAN
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface LimotecAssistStatus
	{
		// Numbering starts at 1, so 0 matches no assist status.
		int ECO = 1;
		int STANDARD = 2;
		int SPORT = 3;
		int PEDESTRIAN = 4;

	}

	/**
	 * Automatic power off timer of the LEV device, in minutes.
	 */
	@IntDef({EDeviceAutoOFFTimer.NEVER, EDeviceAutoOFFTimer.Minute_1, EDeviceAutoOFFTimer.Minute_2, EDeviceAutoOFFTimer.Minute_3, EDeviceAutoOFFTimer.Minute_4, EDeviceAutoOFFTimer.Minute_5, EDeviceAutoOFFTimer.Minute_6, EDeviceAutoOFFTimer.Minute_7, EDeviceAutoOFFTimer.Minute_8, EDeviceAutoOFFTimer.Minute_9
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface EDeviceAutoOFFTimer
	{
		/**
		 * The LEV is never going to be switched off automatically
		 */
		int NEVER = 0xFF;

		// Each Minute_N constant equals N minutes, from 1 to 9. NEVER = 0xFF (255) lies outside
		// that range.
		int Minute_1 = 1;

		int Minute_2 = 2;

		int Minute_3 = 3;

		int Minute_4 = 4;

		int Minute_5 = 5;

		int Minute_6 = 6;

		int Minute_7 = 7;

		int Minute_8 = 8;

		int Minute_9 = 9;
	}

	@IntDef({EDeviceLightState.OFF, EDeviceLightState.ON, EDeviceLightState.BEAM, EDeviceLightState.AUTO, EDeviceLightState.INVALID
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface EDeviceLightState
	{
		// OFF to AUTO take 0 to 3. INVALID is 0xFF, which still fits in one unsigned byte.
		int OFF = 0;
		int ON = 1;
		int BEAM = 2;
		int AUTO = 3;
		int INVALID = 0xFF;
	}

	/**
	 * Command types sent to devices
	 */
	@IntDef({DeviceCommandType.SENSOR_RSC_RESET_STEP_COUNT, DeviceCommandType.SENSOR_RSC_REQUEST_CALIBRATION, DeviceCommandType.SENSOR_STATCAP_SET_SETTINGS, DeviceCommandType.SENSOR_STATCAP_SET_ACTIVE, DeviceCommandType.SENSOR_TEASI_CORE_UPDATE_NOTIFICATION, DeviceCommandType.SENSOR_TEASI_CORE_UPDATE_POPUP_NOTIFICATION, DeviceCommandType.SENSOR_TEASI_CORE_UPDATE_BEEP_NOTIFICATION, DeviceCommandType.LEV_SET_LIGHT_STATE, DeviceCommandType.LEV_SET_ASSIST_STATE,
			DeviceCommandType.SENSOR_TEASI_CORE_START_FIRMWARE_UPDATE, DeviceCommandType.SENSOR_TEASI_CORE_START_FIRMWARE_UPDATE2, DeviceCommandType.SENSOR_TEASI_CORE_PAUSE_FIRMWARE_UPDATE, DeviceCommandType.SENSOR_TEASI_CORE_RESUME_FIRMWARE_UPDATE, DeviceCommandType.SENSOR_TEASI_CORE_ABORT_FIRMWARE_UPDATE, DeviceCommandType.DEVICE_GET_SERIAL, DeviceCommandType.DEVICE_GET_FIRMWARE

	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DeviceCommandType
	{
		// RSC sensor
		int SENSOR_RSC_RESET_STEP_COUNT = 0;
		// The command numbers run from 0 to 15 without gaps and form their own number space.
		// DEVICE_GET_FIRMWARE is 14 here, while its matching event
		// DataEventType.DEVICE_GET_FIRMWARE_RESPONSE is 19.
		int SENSOR_RSC_REQUEST_CALIBRATION = 1;

		// Statcap sensor
		int SENSOR_STATCAP_SET_SETTINGS = 2;
		int SENSOR_STATCAP_SET_ACTIVE = 3;

		// Teasi core sensor
		int SENSOR_TEASI_CORE_UPDATE_NOTIFICATION = 4;
		int SENSOR_TEASI_CORE_UPDATE_POPUP_NOTIFICATION = 5;
		int SENSOR_TEASI_CORE_UPDATE_BEEP_NOTIFICATION = 6;

		// LEV specific
		int LEV_SET_LIGHT_STATE = 7;
		int LEV_SET_ASSIST_STATE = 8;

		// Firmware updates
		int SENSOR_TEASI_CORE_START_FIRMWARE_UPDATE = 9;
		int SENSOR_TEASI_CORE_START_FIRMWARE_UPDATE2 = 10;
		int SENSOR_TEASI_CORE_PAUSE_FIRMWARE_UPDATE = 11;
		int SENSOR_TEASI_CORE_RESUME_FIRMWARE_UPDATE = 12;
		int SENSOR_TEASI_CORE_ABORT_FIRMWARE_UPDATE = 13;

		// General device information
		int DEVICE_GET_FIRMWARE = 14;
		// DEVICE_GET_SERIAL is 15, one above DEVICE_GET_FIRMWARE, even though the @IntDef list
		// names it first. Its response event is DataEventType.DEVICE_GET_SERIAL_RESPONSE = 20.
		int DEVICE_GET_SERIAL = 15;

	}

	/**
	 * Four connecting modes from 0 to 3. CONNECTABLE_DEVICE = 0 is what an unset int field holds.
	 */
	@IntDef({DeviceConnectingType.CONNECTABLE_DEVICE, DeviceConnectingType.ADVERTISER_MULTI_DEVICE, DeviceConnectingType.ADVERTISER_SINGLE_DEVICE, DeviceConnectingType.EXTERNAL_SDK_SUPPORTED_DEVICE
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DeviceConnectingType
	{
		/**
		 * Normal connectable device
		 */
		int CONNECTABLE_DEVICE = 0;

		/**
		 * Advertiser device, supports multi connection
		 */
		int ADVERTISER_MULTI_DEVICE = 1;

		/**
		 * Advertiser device, supports single connection
		 */
		int ADVERTISER_SINGLE_DEVICE = 2;

		/**
		 * uses an external sdk dependency to manage the connectivity
		 */
		int EXTERNAL_SDK_SUPPORTED_DEVICE = 3;
	}

}
