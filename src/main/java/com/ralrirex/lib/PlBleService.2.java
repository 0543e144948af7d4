package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.util.Log;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class PlBleService extends Service {
    private static Handler mHandler = new Handler();

    private BluetoothGatt gatt = null;
    PlBleCallback callback = null;
    ArrayList<UUID> serviceUuids = new ArrayList<>();
    ArrayList<UUID> charUuids = new ArrayList<>();
    ArrayList<UUID> notifyUuids = new ArrayList<>();
    int connRetryCnt = 0;
    ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<>();
    /**
     * Requested ATT MTU, defaulting to 23, the minimum for BLE.
     */
    int mtu = 23;
    int connectState = 1;
    int maxRetry = 3;
    /**
     * Connection status codes: 1 means disconnected, 0 means connected, and 2 means notifications
     * are enabled and the device is ready.
     */
    public static int local_connection_status = 1;


    public static final UUID UUID_UART_NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("49d5571c-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_FW = UUID.fromString("49d55ce4-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_CAN_CONTROL = UUID.fromString("49d55e56-76b1-11e9-8f9e-2a86e4085a59");
    public static final UUID UUID_DEV_FW_VERSION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    public static byte []  dyncRand1 = {0x44,0x33, 0x11, 0x11};
    public static byte [] dyncRand = new byte[16];

    public static BafangCanOtaHelper mBafangCanOtaHelper = null;

    public static boolean is_can_device = false;
    public static int real_mtu = 200;

    private byte[] lastLongPacket = new byte[5];
    private static byte canTransmitState = -1;
    private boolean busy = false;
    private static int cmdTimeoutCnt = 0;
    private boolean connecting = false;

    private int retryDelayMs = 500;

    public CanParam1 canParam1 = new CanParam1();


    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Util.print("PlBleService", "onConnectionStateChange: status = " + status + ", newState = " + newState);
            PlLog.d("status = " + status + ", newState = " + newState +", "+connectState + " "+maxRetry);
            // Any periodic CAN tasks are cancelled on every state change, so they never run
            // against a connection in transition.
            mHandler.removeCallbacks(canNodeCheckTask);
            mHandler.removeCallbacks(commonInfoTask);

            if (newState == BluetoothGatt.STATE_CONNECTED) {
                Util.sleep(50);

                // The MTU request is the first GATT operation after connecting. Service discovery
                // follows from onMtuChanged rather than from here.
                PlBleService.this.gatt.requestMtu(mtu);

                local_connection_status = 0;

                onConnectedSetup(PlBleService.this);
                startSetupTimers(PlBleService.this);
                if (callback != null)
                    callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), 0);
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // The disconnected gatt is closed before the service-level cleanup. The pending
                // long-command retry and the command queue are then released, so no queued write
                // targets the dead connection.
                gatt.close();
                closeGatt(PlBleService.this);

                local_connection_status = 1;

                mHandler.removeCallbacks(longCmdRetryTask);
                releaseCommandQueue();
                if (connectState == 0 && maxRetry > 0) {
                    // mtu - 3 is passed, presumably so retryConnect can add the 3-byte header
                    // back. Only an intended connection (connectState 0) with retries left is
                    // retried, and the callback reports status 5 instead of 1.
                    retryConnect(PlBleService.this, mtu - 3, serviceUuids, notifyUuids, charUuids);
                    if (callback != null)
                        callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), 5);
                } else {
                    if (callback != null)
                        callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), 1);
                }
            }
        }

        @Override
        public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Util.print("PlBleService", "onServicesDiscovered: status = " + status);
            if(status != BluetoothGatt.GATT_SUCCESS) {
                PlLog.d("service call# "+status);
                disconnect();
                return;
            }
            characteristics.clear();
            ArrayList<UUID> writeUuidList = new ArrayList<>();
            ArrayList<UUID> readUuidList = new ArrayList<>();
            ArrayList<UUID> notifyUuidList = new ArrayList<>();
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    for (int i = 0; i < serviceUuids.size(); i++) {
                        // UUIDs are compared by their string form. A characteristic matching
                        // several configured lists is added to each list.
                        if (serviceUuids.get(i).toString().equals(characteristic.getUuid().toString())) {
                            Util.print("PlBleService", "find write " + serviceUuids.get(i));
                            writeUuidList.add(serviceUuids.get(i));
                        }
                    }
                    for (int i = 0; i < charUuids.size(); i++) {
                        if (charUuids.get(i).toString().equals(characteristic.getUuid().toString())) {
                            Util.print("PlBleService", "find read " + charUuids.get(i));
                            readUuidList.add(charUuids.get(i));
                        }
                    }
                    for (int i = 0; i < notifyUuids.size(); i++) {
                        if (notifyUuids.get(i).toString().equals(characteristic.getUuid().toString())) {
                            Util.print("PlBleService", "find notify " + notifyUuids.get(i));
                            characteristics.add(characteristic);
                            notifyUuidList.add(notifyUuids.get(i));
                        }
                    }
                }
            }
            // Each configured UUID group must match at least one characteristic. An empty group is
            // not checked. If a group finds nothing, status 3 is reported and the link is dropped.
            if ((serviceUuids.size() > 0 && writeUuidList.size() == 0)
                    || (charUuids.size() > 0 && readUuidList.size() == 0)
                    || (notifyUuids.size() > 0 && notifyUuidList.size() == 0)) {
                if (callback != null)
                    callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), 3);
                disconnect();
                return;
            }
            if (callback != null) {
                callback.onCharFound(writeUuidList, readUuidList, notifyUuidList);
                // The device kind is decided by whether the CAN control characteristic is among
                // the notify matches. This flag then routes all incoming and written data.
                if(notifyUuidList.contains(UUID_CAN_CONTROL)) {
                    Log.e("PlBleService", "Bafang can device");
                    is_can_device = true;

                }else {
                    //it's uart device
                    Log.e("PlBleService", "Bafang uart device");
                    is_can_device = false;
                }

                // connecting is true only when the firmware version characteristic was found among
                // the read UUIDs.
                if(!readUuidList.contains(UUID_DEV_FW_VERSION)) {
                    connecting = false;
                }else {
                    connecting = true;
                }
            }
            Util.print("PlBleService", "enable list " + characteristics.size());
            connRetryCnt = 0;
            // connRetryCnt is reused here as the index into characteristics. Enabling starts at
            // index 0, and onDescriptorWrite continues the chain from there.
            if (characteristics.size() > 0) {
                enableNotify(PlBleService.this, characteristics.get(connRetryCnt));
            } else {
                local_connection_status = 2;

                onCharsReady(PlBleService.this);
                if(is_can_device) {
                    prepareCanDevice(PlBleService.this);
                    // A CAN device gets an encrypted command 1 carrying dyncRand1 on the control
                    // characteristic once notifications are ready. A UART device is instead
                    // reported ready with status 2.
                    send_data_encry(gen_cmd_encry((byte) 1, dyncRand1), UUID_CAN_CONTROL, false);
                }else {
                    if (callback != null)
                        callback.onDeviceStatusChanged(PlBleService.this.gatt.getDevice().getAddress(), 2);
                }
            }
        }

        @Override
        public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            UUID uuid = characteristic.getUuid();
            // On a CAN device every notification goes to the CAN handler. On a UART device only
            // non-empty values from the UART notify characteristic are forwarded.
            if(is_can_device){
                process_can_pdu(characteristic.getValue(), characteristic.getUuid());
            }else {
                //uart device
                if (uuid.toString().equals(UUID_UART_NOTIFY.toString())) {
                    if ((characteristic.getValue() != null) && (characteristic.getValue().length != 0)) {
                        onUartData(PlBleService.this, characteristic.getValue());
                    }
                }

            }
        }

        @Override
        public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            UUID uuid = characteristic.getUuid();

            if(callback != null) {
                if(is_can_device) {
                    if(uuid.toString().equals(UUID_CAN_CONTROL.toString())) {
                        // The control-channel echo is decrypted with mode 1. Only a decrypted
                        // first byte of 3 is reported to the OTA helper as sent.
                        byte[] decry_data = NativeHelper.getInstance().bafangDecry(characteristic.getValue(), characteristic.getValue().length, 1);
                        if(is_log_all())
                            Log.w("PlBleService", "onDataSent " +
                                Util.byte2HexStr_haspace(decry_data) + " long_queue:" +
                                curLongCmdSize() +" common_queue: "+commandQueue.size());
                        if(3 == decry_data[0])
                            mBafangCanOtaHelper.onDataSent(Util.PL_OK);

                    }else if(uuid.toString().equals(UUID_CAN_FW.toString())) {
                        if(is_log_all())
                            Log.w("PlBleService", "onDataSent " +
                                Util.byte2HexStr_haspace(characteristic.getValue()) + " long_queue:" +
                                curLongCmdSize() + " common_queue: " + commandQueue.size());
                        if(is_log_all())
                            Log.w("PlBleService", "fw real_len: "+ BafangCanOtaHelper.real_len + " request_len: "+BafangCanOtaHelper.request_len );
                        mBafangCanOtaHelper.onDataSent(Util.PL_OK);
                    }else if(uuid.toString().equals(UUID_CAN_TRANSMIT_TX.toString())) {
                        //this is CAN transmit
                        if(2 == canTransmitState || 3 == canTransmitState) {
                            byte [] dyncRand = PlBleService.dyncRand;
                            NativeHelper.getInstance().setDynamicKey(dyncRand);
                            byte[] transmit_pkt = NativeHelper.getInstance().bafangDecry(characteristic.getValue(), characteristic.getValue().length, 0);
                            // Anything shorter than 5 bytes cannot hold the fields read below, so
                            // it is only logged.
                            if (transmit_pkt == null || transmit_pkt.length < 5) {
                                if (is_log_all())
                                    Log.e("PlBleService", "onDataSent decry fail." + Util.byte2HexStr_haspace(transmit_pkt));
                            } else {

                                if (is_log_all())
                                Log.w("PlBleService", "onDataSent " + Util.byte2HexStr_haspace(transmit_pkt) + " long_queue:" +
                                        curLongCmdSize() +" common_queue: "+commandQueue.size());

                                // The low 3 bits of byte 1 give the send type. Types 4 to 6 are
                                // treated as long packets.
                                int send_type = transmit_pkt[1] & 0x07;

                                if(transmit_pkt[2] == 96) {
                                    if(is_log_all())
                                        Log.d("PlBleService", "onDataSent long_pkt: " + Util.byte2HexStr_haspace(transmit_pkt) +", is_setting_param: "+canParam1.is_setting_param);
                                    if(curLongCmdSize()>0) {
                                        // The first 5 bytes of a type-96 packet are kept only
                                        // while long commands are still queued, so the last one in
                                        // flight can be referred to later.
                                        System.arraycopy(transmit_pkt, 0, lastLongPacket, 0, 5);
                                    }
                                }else if((send_type>=4)
                                        &&(send_type<=6)) {
                                    if (is_log_all())
                                        Log.d("PlBleService", "onDataSent long_pkt: " + Util.byte2HexStr_haspace(transmit_pkt) + ", is_setting_param: " + canParam1.is_setting_param);
                                    if ((transmit_pkt[0] == 19)
                                            && (transmit_pkt[1] == 22)) {
                                        canParam1.update_param(1);
                                    }

                                }
                            }
                        } else {
                            byte[] value = characteristic.getValue();
                            if (is_log_all())
                                Log.w("PlBleService", "onDataSent " + Util.byte2HexStr_haspace(value) + " long_queue:" +
                                        curLongCmdSize() + " common_queue: " + commandQueue.size());
                            // In the unencrypted case, a 5-byte value whose byte 2 is 96 is
                            // remembered the same way.
                            if (5 == value.length && 96 == value[2]) {
                                System.arraycopy(characteristic.getValue(), 0, lastLongPacket, 0, 5);
                            }
                        }

                    }
                }
            }
            // Each completed write frees the common queue slot so the next command can run. This
            // happens even when the callback is null.
            dequeueCommand();
            if(is_can_device) {
                // When a long command was in progress, a non-empty common queue at this point is
                // cleared before moving on. busy and the timeout count are reset before dequeuing,
                // so the next long command can be released exactly once.
                if (busy) {
                    if(commandQueue.size()>0) {
                        Log.d("PlBleService", "!!!error!!! common_queue abnormal, release it first. size: "+commandQueue.size());
                        reset_command_queue();
                        Util.sleep(100);
                    }

                    busy = false;
                    cmdTimeoutCnt = 0;
                    //here we reset busy, to handle release once
                    dequeueLongCmd();

                    get_next_device_ver();
                }
            }

        }

        @Override
        public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Util.print("PlBleService", "onCharacteristicRead " + status);

            if (callback != null)
                callback.onCharRead(status, characteristic.getValue(), characteristic.getUuid());


            if(characteristic.getUuid().toString().equals(UUID_DEV_FW_VERSION.toString())){
                String dev_fw_ver = Util.FromUtf8(characteristic.getValue());

                if(is_can_device) {
                    // The version is compared as a string, so "1.10" sorts below "1.7". Above 1.7
                    // the device is queried with command 18. Otherwise the controller check and
                    // common info tasks are scheduled at 1000 ms and 160 ms, and the CAN step
                    // advances.
                    if(dev_fw_ver.compareTo("1.7")>0) {
                        send_data_encry(gen_cmd_encry((byte) 18, null), UUID_CAN_CONTROL, false);
                    }else {
                        mHandler.removeCallbacks(controllerCheckTask);
                        mHandler.postDelayed(controllerCheckTask, 1000);

                        mHandler.removeCallbacks(commonInfoTask);
                        mHandler.postDelayed(commonInfoTask, 160);
                        PlBleService.nextCanStep();
                    }
                }
            }


            // Reads also release the common queue, just like writes.
            dequeueCommand();

        }

        @Override
        public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // A reported MTU of 0 is replaced with the 23-byte default, so real_mtu never goes
            // negative.
            if(mtu==0) {
                Util.print("PlBleService", "onMtuChanged !!error!! mtu is 0, use default value 23");
                mtu=23;
            }else {
                Util.print("PlBleService", "onMtuChanged " + mtu);
            }
            PlBleService.this.gatt.discoverServices();
            if (callback != null) {
                // The usable payload is the ATT MTU minus the 3-byte ATT header. For example, the
                // default 23 gives 20 and 247 gives 244.
                real_mtu = mtu -3;
                callback.onMtuChanged(real_mtu);
            }

        }

        @Override
        public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Notifications are enabled one at a time: each successful descriptor write advances
            // connRetryCnt to the next characteristic, because only one GATT operation can be
            // pending at once. When the index reaches the list size, every notify characteristic
            // is enabled and setup continues.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connRetryCnt++;
                if (connRetryCnt < characteristics.size()) {
                    enableNotify(PlBleService.this, characteristics.get(connRetryCnt));
                } else {
                    local_connection_status = 2;
                    onCharsReady(PlBleService.this);
                    if(is_can_device) {
                        prepareCanDevice(PlBleService.this);
                        send_data_encry(gen_cmd_encry((byte) 1, dyncRand1), UUID_CAN_CONTROL, false);
                    }else {
                        if (callback != null)
                            callback.onDeviceStatusChanged(PlBleService.this.gatt.getDevice().getAddress(), 2);
                    }
                }
            } else {
                if (callback != null) {
                    Util.print("PlBleService", "NOTIFY_ERR ");
                    callback.onDeviceStatusChanged(gatt.getDevice().getAddress(), 4);
                }
                // After a failed descriptor write, the disconnect is delayed by 200 ms so the
                // status-4 report is delivered first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlLog.d("enable notify err, call disconnect");
                        disconnect();
                    }
                }, 200);
            }
        }
    };

    int longCmdId = 0;
    int expectedSeq = 0;
    /**
     * Long-message reassembly state: the buffer holds at most 255 bytes, filled at longOffset with
     * a running checksum and an expected sequence number.
     */
    byte[] longBuffer = new byte[255];
    int longOffset = 0;
    byte longChecksum = 0;

    /**
     * Each entry pairs a numeric id with a label whose hex prefix matches it, for example 64 with
     * "0x40". The value starts as "0".
     */
    public UartInfo[] uart_info = {new UartInfo(64, "0x40 EBoxInfHeadLight", "0"),
            new UartInfo(68, "0x44 EBoxInfSpeed(km/hr)", "0"), new UartInfo(70, "0x46 EBoxInfODO(km)", "0"),
            new UartInfo(71, "0x47 EBoxInfTrip(km)", "0"), new UartInfo(74, "0x4a EBoxInfPASLevel", "0"),
            new UartInfo(97, "0x61 EBoxInfBMSVoltage(mV)", "0"), new UartInfo(98, "0x62 EBoxInfBMSCurrent(mA)", "0"),
            new UartInfo(112, "0x70 EBoxInfCal(Kcal)", "0"), new UartInfo(113, "0x71 EBoxInfremaindistance(km)", "0"),
            new UartInfo(114, "0x72 EBoxInfPASnum", "0"), new UartInfo(106, "0x6a EBoxInfBMSNowCapacity %", "0"),
            new UartInfo(75, "0x4b EBoxInfCadence", "0"), new UartInfo(210, "0xd2 EBoxInfTouque", "0"),
            new UartInfo(212, "0xd4 EBoxInfHeartRate", "0"), new UartInfo(211, "0xd3 EBoxInfTwist", "0"),
            new UartInfo(163, "0xa3 EBoxResHeadLight", "0"), new UartInfo(9, "0x09 EBoxErrorCode", "0"),
            new UartInfo(11, "0x0b BASIC INFORMATION", "0"), new UartInfo(65, "0x41 EBoxInfCurrent(A)", "0"),
            new UartInfo(66, "0x42 EBoxInfVoltage(V)", "0"), new UartInfo(67, "0x43 EBoxInfBatteryCapacity", "0"),
            new UartInfo(69, "0x45 EBoxInfTemperature(C)", "0"),
            new UartInfo(80, "0x50 EBoxInfBatteryCapacity_AH(A)", "0"),
            new UartInfo(96, "0x60 EBoxInfBMSTemperature(C)", "0"),
            new UartInfo(99, "0x63 EBoxInfBMSRelPercent %", "0"), new UartInfo(100, "0x64 EBoxInfBMSRelPercent %", "0"),
            new UartInfo(101, "0x65 EBoxInfBMSRemainCapacity(mAh)", "0"),
            new UartInfo(102, "0x66 EBoxInfBMSFullCapacity(mAh)", "0"),
            new UartInfo(103, "0x67 EBoxInfBMSCycleCount", "0"),
            new UartInfo(104, "0x68 EBoxInfBMSCurChaInterval(min)", "0"),
            new UartInfo(105, "0x69 EBoxInfBMSMaxChaInterval(min)", "0"),
            new UartInfo(130, "0x82 EBoxResCurrentLimit(A)", "0"),
            new UartInfo(135, "0x87 EBoxResSpeedLimit(km/hr)", "0"),
            new UartInfo(139, "0x8b EBoxResWheelDiameter(inch)", "0"), new UartInfo(55, "0x37 EBoxInfMotorStatus", "0"),
            new UartInfo(209, "0xd1 EBoxInfSensor_Model", "0")};

    /**
     * Each queue has its own single-thread executor and a fair one-permit semaphore. This allows
     * one command of each kind in flight, served in arrival order.
     */
    LinkedList<BluetoothCommand> commandQueue = new LinkedList<>();
    Executor commandExecutor = Executors.newSingleThreadExecutor();
    Semaphore commandLock = new Semaphore(1, true);
    LinkedList<BluetoothCommand> longCmdQueue = new LinkedList<>();
    Executor longCmdExecutor = Executors.newSingleThreadExecutor();
    Semaphore longCmdLock = new Semaphore(1, true);


}
