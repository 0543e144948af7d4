package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.util.Log;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class PlBleService extends Service {
	private static PlBleService instance = null;

	private BluetoothGatt gatt = null;
	BluetoothDevice device = null;
	PlBleCallback callback = null;
	int connectState = 1;
	int reconnectRetries = 3;

	public static final UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("");

	public static byte dyncRand1[] = {};
	public static byte dyncRand[] = new byte[16];

	public static int[] PAS_NUM_CUR = null;

	public	static ArrayList<Integer> init_cmd_list = new ArrayList<>();

	public static boolean is_can_device = false;
	public static int local_pas_level = 0;
	public static int local_pas_num = 5;

	private static int connect_state = 0;

	public static int local_auto_off_recv = 0;
	public static int local_headlight_onoff = 1;
	public static int local_sport_eco = 0;
	public static int local_cls_single_mile =0 ;

	public static boolean pas_level_once = false;
	private static String[] nodeNames = { "", "Sensor", "Controller", "", "Battery" };
    public static ArrayList<Integer> can_node_list = new ArrayList<>();
	private static ArrayList<Integer> canNodeVersions = new ArrayList<>();

	private static byte canTransmitState  = -1;
	public static byte auto_drive  = 0;

	private static byte canCtrlFlag = -1;

	public static int pas_max_level = 9;

	private static int cmdTimeoutCnt = 0;
	private static ArrayList<DeviceVer> deviceVerList = new ArrayList<>();
    private static ArrayList<DeviceVer> activeDevices = new ArrayList<>();
    private static ArrayList<DeviceVer> connectedDevices = new ArrayList<>();
	private static DeviceVer curDeviceVer = null;

	public static int system_auto_off = 9;
    private static int autoOffLast = -1;
    private static boolean auto_off_enabled = true;

    private static ArrayList<Integer> pendingParamIds = new ArrayList<>();
	private static int cmd_id_temp = 0;

	private static Handler mHandler = new Handler();

	private byte[] longCmdHeader = new byte[5];
	private boolean longPktReceiving = false;
	private ArrayList<String> pendingStrings = new ArrayList<>();
	private int canErrorCount = 0;
	private int RETRY_DELAY = 500;

	public ArrayList<ErrorInfo> error_list = new ArrayList<>();
	public CanParam1 canParam1 = new CanParam1();

	private void reset_rand1()
	{
		Arrays.fill(dyncRand, (byte) 0);
		int rand = new SecureRandom().nextInt();
		dyncRand1[0] = (byte)rand;
		dyncRand1[1] = (byte)(rand>>8);
		dyncRand1[2] = (byte)(rand>>16);
		dyncRand1[3] = (byte)(rand>>24);

		can_node_list.clear();
        canNodeVersions.clear();
		pendingStrings.clear();

		deviceVerList.clear();
        connectedDevices.clear();
        activeDevices.clear();

		canTransmitState = -1;
		canCtrlFlag = -1;

		pas_level_once = true;
		local_auto_off_recv = 0;

		system_auto_off = 9;
		autoOffLast = -1;
		auto_off_enabled = true;

		pendingParamIds.clear();
		canParam1.reset_param();
	}

	public byte[] gen_cmd_encry(byte cmd, byte[] data)
	{
		byte[] pkt = new byte[1];

		if(null != data)
			pkt = new byte[data.length+1];

		pkt[0] = cmd;
		if(null != data && data.length > 0)
			System.arraycopy(data, 0, pkt, 1, data.length);

		return pkt;
	}

	public int readChar(UUID serviceUuid, UUID charUuid) {
		BluetoothCommand command = new DelayCommand(device, serviceUuid, charUuid);
		queueCommand(command);
		return Util.PL_OK;
	}

	private int sendPacket(byte[] packet, UUID serviceUuid, UUID charUuid) {
		if (packet == null || packet.length == 0) {
			Log.e("", "sendPacket failed, packet is null");
			return Util.PL_BT_ERR;
		}

		if (gatt == null) {
			Util.print("", "lost connection");
			return Util.PL_BT_ERR;
		}

		BluetoothGattService gattService = gatt.getService(serviceUuid);
		if (gattService == null) {
			Util.print("", "service not found!");
			return Util.PL_BT_ERR;
		}

		BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(charUuid);
		if (characteristic == null) {
			Util.print("", "char not found!");
			return Util.PL_BT_ERR;
		}

		sendQueuedCommand(packet, false,serviceUuid,charUuid, false);
		return Util.PL_OK;
	}

	private int sendPacket(byte[] packet, UUID serviceUuid, UUID charUuid, boolean is_can) {
		if (packet == null || packet.length == 0) {
			Log.e("", "sendPacket failed, packet is null");
			return Util.PL_BT_ERR;
		}

		if (gatt == null) {
			Util.print("", "lost connection");
			return Util.PL_BT_ERR;
		}

		BluetoothGattService gattService = gatt.getService(serviceUuid);
		if (gattService == null) {
			Util.print("", "service not found!");
			return Util.PL_BT_ERR;
		}

		BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(charUuid);
		if (characteristic == null) {
			Util.print("", "char not found!");
			return Util.PL_BT_ERR;
		}

		sendQueuedCommand(packet, true,serviceUuid,charUuid, is_can);
		return Util.PL_OK;
	}

	private void sendQueuedCommand(byte[] command, boolean isWriteCharacteristic, UUID writeServiceUuid, UUID writeCharUuid, boolean is_can) {
		final byte[] cmd = command;
		DelayCommand androidCommand = new DelayCommand(cmd, device, isWriteCharacteristic, writeServiceUuid, writeCharUuid);

		if(is_can)
			queueLongCmd(androidCommand);
		else
			queueCommand(androidCommand);
	}

	LinkedList<BluetoothCommand> commandQueue = new LinkedList<BluetoothCommand>();// 请求指令队列
	Executor cmdExecutor = Executors.newSingleThreadExecutor();
	Semaphore commandSemaphore = new Semaphore(1, true);
	public final void queueCommand(BluetoothCommand command) {
		synchronized (commandQueue) {
			commandQueue.add(command);
			ExecuteCommandRunnable executeCommandRunnale = new ExecuteCommandRunnable(command);
			cmdExecutor.execute(executeCommandRunnale);
		}
	}

	protected final void dequeueCommand() {
		synchronized (commandQueue) {
			try {
				if (commandQueue.size() > 0) {
					commandQueue.pop();
				} else {
					Util.print("", "dequeueCommand error, size is 0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			commandSemaphore.release();
		}
	}

	private int curCommandSize(){
		return commandQueue.size();
	}

	/* long cmd queue */
	LinkedList<BluetoothCommand> longCmdQueue = new LinkedList<BluetoothCommand>();//长指令队列，一次只执行一条
	Executor longCmdExecutor = Executors.newSingleThreadExecutor();
	Semaphore longCmdPermit = new Semaphore(1,true);
	private void queueLongCmd(BluetoothCommand longCmd) {
		synchronized (longCmdQueue) {
			longCmdQueue.add(longCmd);
			ExecuteLongCmdRunnable executeCommandRunnale = new ExecuteLongCmdRunnable(longCmd);
			longCmdExecutor.execute(executeCommandRunnale);
		}
	}

	public final void dequeueLongCmd() {
		synchronized (longCmdQueue) {
			longCmdQueue.pop();
			longCmdPermit.release();
		}
	}

	public void initLongCmdQueue() {
		longCmdQueue.clear();
		longCmdPermit.drainPermits();
		longCmdPermit.release();
	}

	public final byte[] curLongCmd(){
		if(longCmdQueue.size() <= 0)
			return null;
		byte[] longCmd = longCmdQueue.getFirst().getdata();
		if(2 == canTransmitState || 3 == canTransmitState){
			NativeHelper.getInstance().setDynamicKey(dyncRand);
			longCmd = NativeHelper.getInstance().bafangDecry(longCmd, longCmd.length, 0);
		}
		return longCmd;
	}

	public int curLongCmdSize(){
		return longCmdQueue.size();
	}

	private void reset_command_queue()
	{
		if(is_log_verbose() || is_log_all())
			Util.print("", "reset_command_queue: "+commandQueue.size());

		if(commandQueue.size() > 0)
		{
			while(commandQueue.size()>0){
				dequeueCommand();
				Util.sleep(2);
			}
		}
	}

	public void reset_long_queue(){
		if(curLongCmdSize() > 0){
			mHandler.removeCallbacks(longCmdRetryTask);

			while(curLongCmdSize() > 0){
				dequeueLongCmd();
				Util.sleep(5);
			}
			Log.d("", "!!! reset_long_queue over");

			pendingStrings.clear();
		}
	}

	public void get_base_info() {
		if(curLongCmdSize() <= 0 && deviceVerList.size() <= 0) {
			if (is_log_verbose() || is_log_all())
				Log.d("", "long_pkt, get_base_info, long cmd: " + curLongCmdSize()
						+ " data: " + Util.byte2HexStr_haspace(curLongCmd()) + " long cmd size: "+curLongCmdSize());

			initLongCmdQueue();
			int i = 0;
			for (i = 0; i < can_info.length; i++) {
				if (0x6000 == can_info[i].cmd_id) {
					can_info[i].str_value = "";
                    break;
				}
			}
			init_cmd_list.clear();
			init_cmd_list.add(0x6000);
			get_init_data();
		}
		else{
			if(is_log_verbose() || is_log_all())
				Log.d("", "long_pkt, get_base_info failed, long cmd: "+curLongCmdSize()
						+" data: "+ Util.byte2HexStr_haspace(curLongCmd())+" long cmd size: "+curLongCmdSize()
						+", device_ver_list: "+deviceVerList.size());
		}
	}

	public void get_battery_info(){
		init_cmd_list.clear();
		init_cmd_list.add(0x6400);
		init_cmd_list.add(0x6401);

		for(int i=0; i<can_info.length; i++){
			if(0x64 == ((can_info[i].cmd_id>>16)&0xff))
				can_info[i].str_value = "";
		}

		get_init_data();
	}

	private void get_init_data(){
		for (int i=0; i<init_cmd_list.size(); i++){
			byte pkt[] = new byte[5];
			pkt[0] = 0x13;
			int cmd_id = init_cmd_list.get(i);

			pkt[2] = (byte)(cmd_id>>8);
			pkt[3] = (byte)(cmd_id);
			switch (pkt[2]){
				case 0x60:
					if(can_node_list.contains(3))
						get_can_node_info(3);
					if(can_node_list.contains(4))
						get_can_node_info(4);
					if(can_node_list.contains(2))
						get_can_node_info(2);
					if(can_node_list.contains(1))
						get_can_node_info(1);

					break;
				case 0x64:
					pkt[1] = 0x21;
					send_data_encry(pkt, UUID_CAN_TRANSMIT_TX, false);
					break;
				case 0x63:
					pkt[1] = 0x19;
					send_data_encry(pkt, UUID_CAN_TRANSMIT_TX, false);
					break;
				default:
					send_data_encry(pkt, UUID_CAN_TRANSMIT_TX, false);
					break;
			}
		}
		init_cmd_list.clear();
	}

	private void get_device_info(){
		if(can_node_list.contains(3))
			get_can_node_info(3);
		if(can_node_list.contains(4))
			get_can_node_info(4);
		if(can_node_list.contains(2))
			get_can_node_info(2);
		if(can_node_list.contains(1))
			get_can_node_info(1);
	}

	public void get_can_node_info(int node) {
		if(!can_node_list.contains(node)){
			return;
		}
		if(canNodeVersions.contains(node)){
			if(is_log_verbose() || is_log_all())
				Log.e("","!!!error!!! is getting the node: "+node+" wait...");
			return;
		}
        canNodeVersions.add(node);
		DeviceVer verItem;

		for(byte i=0; i < 4; i++) {
			if (2 == i && 4 != node) {// index 2 is only queried on node 4
				continue;
			}
			verItem = new DeviceVer(node, (byte) 0x60, i);
			deviceVerList.add(verItem);
            activeDevices.add(verItem);
		}

		if(curLongCmdSize() == 0 && deviceVerList.size() > 0) {
            curDeviceVer = deviceVerList.get(0);
			get_device_ver(curDeviceVer);
		}

		mHandler.removeCallbacks(longCmdRetryTask);
		mHandler.postDelayed(longCmdRetryTask, RETRY_DELAY);
	}

    public void get_can_param_info(int canId) {
		if (pendingParamIds.contains(canId)){
			Log.e("", String.format(Locale.US, "!!!error!!! is getting the param: %x wait...", canId));
			return;
		}
        pendingParamIds.add(canId);
        DeviceVer verItem = new DeviceVer(2, (byte) 0x60, (byte) canId);
        deviceVerList.add(verItem);

        if(curLongCmdSize() == 0 && deviceVerList.size() > 0) {
            curDeviceVer = deviceVerList.get(0);
            get_device_ver(curDeviceVer);
        }
        mHandler.removeCallbacks(longCmdRetryTask);
        mHandler.postDelayed(longCmdRetryTask, RETRY_DELAY);
    }

	private static void get_device_ver(DeviceVer verItem){
		send_data_encry(new byte[]{}, UUID_CAN_TRANSMIT_TX, true);
	}
	final class ExecuteLongCmdRunnable implements Runnable {
		BluetoothCommand command;
		public ExecuteLongCmdRunnable(BluetoothCommand command) {
			this.command = command;
		}

		@Override
		public final void run() {
			longCmdPermit.acquireUninterruptibly();
			queueCommand(command);
		}
	}
	final class ExecuteCommandRunnable implements Runnable {
		BluetoothCommand command;
		public ExecuteCommandRunnable(BluetoothCommand command) {
			this.command = command;
		}

		@Override
		public final void run() {
			commandSemaphore.acquireUninterruptibly();
			command.executeCommand(gatt);
		}
	}

	private void reset_can_data()
	{
		for(int i=0;i < can_info.length ;i++)
		{
			can_info[i].str_value = "0";
			if(0x64 == ((can_info[i].cmd_id>>16)&0xff) || 0x6011 == ((can_info[i].cmd_id>>8)&0xffff)) {
                can_info[i].str_value = "";
            }
            else if(0x620400 == can_info[i].cmd_id || 0x620500 == can_info[i].cmd_id){
				can_info[i].str_value = "-1";
			}
		}

        canErrorCount = 0;
        is_can_device = false;
        auto_drive = 0;

        can_node_list.clear();
        error_list.clear();
    }

    private void reset_uart_data(){
        for(int i=0;i < uart_info.length ;i++) {
            uart_info[i].str_value = "0";
        }

        pas_max_level = 9;
    }

	private String get_error_info()
	{
		String v = "";
		boolean is_not_add_str;

		for (int i = 0; i < error_list.size(); i++) {
			is_not_add_str = false;
			ErrorInfo tmp_err = error_list.get(i);

			for(int j=0; j<errorTable.length; j++){
				if(tmp_err.count >= 3 && (tmp_err.cmd_id&0xff) == errorTable[j].cmd_id){
					is_not_add_str = true;
					v = v+(errorTable[j].str_info)+"\n";
					if(null != callback && tmp_err.flagged){
						tmp_err.flagged = false;
						callback.onDataReceived(9, String.format(Locale.US, "", tmp_err.cmd_id&0xff));
					}
					break;
				}

			}

			if(tmp_err.count >= 3 && !is_not_add_str){
				v = v + String.format(Locale.US, "",tmp_err.cmd_id&0xff)+"\n";

				if(null != callback)
					callback.onDataReceived(9, String.format(Locale.US, "",tmp_err.cmd_id&0xff));
			}
		}

        if(v.equals("")) return "Normal";
		else return v;
	}

	// After the third try the missing reply is reported, else the request is queued again.
	static void on_long_cmd_timeout(PlBleService service)
	{
		int node = service.longCmdHeader[1] >> 3 & 0x1f;
		String info = nodeNames[node];

		if (2 < ++curDeviceVer.round) {
			byte[] header = service.longCmdHeader;
			if (0x60 == header[2]) {
				switch (header[3]) {
					case 0:
						info = info + " hardware no response";
						switch (node) {
							case 1: cmd_id_temp = 0x16000; break;
							case 2: cmd_id_temp = 0x26000; break;
							case 3: cmd_id_temp = 0x36000; break;
							case 4: cmd_id_temp = 0x46000; break;
							default: break;
						}
						break;
					case 1:
						info = info + " software no response";
						switch (node) {
							case 1: cmd_id_temp = 0x16001; break;
							case 2: cmd_id_temp = 0x26001; break;
							case 3: cmd_id_temp = 0x36001; break;
							case 4: cmd_id_temp = 0x46001; break;
							default: break;
						}
						break;
					case 2:
						info = info + " model no response";
						switch (node) {
							case 1: cmd_id_temp = 0x16001; break;
							case 2: cmd_id_temp = 0x26001; break;
							case 3: cmd_id_temp = 0x36001; break;
							case 4: cmd_id_temp = 0x46001; break;
							default: break;
						}
						break;
					case 3:
						info = info + " serialNum no response";
						canNodeVersions.remove(Integer.valueOf(node));
						switch (node) {
							case 1: cmd_id_temp = 0x16003; break;
							case 2: cmd_id_temp = 0x26003; break;
							case 3: cmd_id_temp = 0x36003; break;
							case 4: cmd_id_temp = 0x46003; break;
							default: break;
						}
						break;
					default:
						pendingParamIds.remove(Integer.valueOf(header[3]));
						break;
				}
			}

			if (service.longCmdHeader[3] <= 3) {
				for (int i = 0; i < service.can_info.length; i++) {
					if (0x6000 == service.can_info[i].cmd_id) {
						curDeviceVer.version = info;
						service.can_info[i].generate_device_ver();
						if (null != service.callback) {
							service.callback.onDataReceived(0x6000, service.can_info[i].str_value);
							service.callback.onDataReceived(cmd_id_temp, "");
						}
						break;
					}
				}
			}
		}
		else {
			curDeviceVer.reset();
			curDeviceVer.retrans = 0;
			connectedDevices.add(curDeviceVer);
		}

		cmdTimeoutCnt = 0;
		service.pendingStrings.clear();
		service.longPktReceiving = false;
		service.dequeueLongCmd();
		service.get_next_device_ver();
	}

	static void send_local_setting()
	{
		if (-1 != canCtrlFlag && connect_state != 0 && pendingParamIds.size() <= 0 && !instance.canParam1.is_setting_param) {
			send_data_encry(new byte[]{0x13, 0x10, 0x6d, 0x00, 0x04, (byte) (local_sport_eco << 4 | local_pas_num),
					(byte) PAS_NUM_CUR[local_pas_level], (byte) local_headlight_onoff, (byte) local_cls_single_mile},
					UUID_CAN_TRANSMIT_TX, false);
		}
	}

	static void send_can_request()
	{
		if (pendingParamIds.size() <= 0 && !instance.canParam1.is_setting_param) {
			send_data_encry(new byte[]{}, UUID_CAN_TRANSMIT_TX, false);
		}
	}

	static void clear_can_data(PlBleService service)
	{
		for(int i=0;i < service.can_info.length ;i++)
		{
			service.can_info[i].str_value = "0";
			if(0x64 == ((service.can_info[i].cmd_id>>16)&0xff) || 0x6011 == ((service.can_info[i].cmd_id>>8)&0xffff)) {
				service.can_info[i].str_value = "";
			}
			else if(0x620400 == service.can_info[i].cmd_id || 0x620500 == service.can_info[i].cmd_id){
				service.can_info[i].str_value = "-1";
			}
		}

		service.canErrorCount = 0;
		is_can_device = false;
		auto_drive = 0;

		can_node_list.clear();
		service.error_list.clear();
	}

	static void clear_uart_data(PlBleService service)
	{
		for(int i=0;i < service.uart_info.length ;i++) {
			service.uart_info[i].str_value = "0";
		}

		pas_max_level = 9;
	}

	static void schedule_reconnect(PlBleService service, int mode, ArrayList firstList, ArrayList secondList, ArrayList thirdList)
	{
		if (service.connectState != 0) {
			Util.print("", "reconnect ret app");
			return;
		}
		Util.print("", "reconnect " + service.device.getAddress());
		service.reconnectRetries--;
		mHandler.postDelayed(new ReconnectTask(service, mode, firstList, secondList, thirdList), 500L);
	}

	static int enable_notification(PlBleService service, BluetoothGattCharacteristic characteristic)
	{
		if (service.gatt.setCharacteristicNotification(characteristic, true)) {
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Util.UUID_CLIENT_CONFIGURATION);
			if (null != descriptor && descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				BluetoothGatt gatt = service.gatt;
				if (null != gatt && gatt.writeDescriptor(descriptor)) {
					return Util.PL_OK;
				}
			}
		}
		return Util.PL_BT_ERR;
	}

	static void init_command_queue(PlBleService service)
	{
		service.commandQueue.clear();
		service.commandSemaphore.drainPermits();
		service.commandSemaphore.release();
		service.longCmdQueue.clear();
		service.longCmdPermit.drainPermits();
		service.longCmdPermit.release();
		Util.print("", "initCommandQueue " + service.commandSemaphore.availablePermits());
	}

	final class ErrorInfo {
		int cmd_id;
		int count;
		String str_info;
		boolean flagged;

		public ErrorInfo(int cmd_id, String str_info) {
			this.cmd_id = cmd_id;
			this.str_info = str_info;
		}

		public ErrorInfo(int cmd_id)
		{
			this.cmd_id = cmd_id;
			this.count = 1;
		}
	}
}
