package com.ralrirex.lib;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.util.Log;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class PlBleService extends Service {

	private static final String TAG = "PlBleService";

    private static Handler mHandler = new Handler();

    public final static UUID UUID_CAN_TRANSMIT_TX = UUID.fromString("49d5571c-76b1-11e9-8f9e-2a86e4085a59");

    private static ArrayList<Integer> canNodeVersions = new  ArrayList<Integer>();
    private static int cmdTimeoutCnt = 0;
    private static ArrayList<DeviceVer> deviceVerList = new ArrayList();
    private static ArrayList<DeviceVer> activeDevices = new ArrayList();
    private static ArrayList<DeviceVer> connectedDevices = new ArrayList();
    private static DeviceVer curDeviceVer = null;
    private static ArrayList<Integer> pendingParamIds = new ArrayList();
    private static int cmd_id_temp = 0;

	public class CanInfo {
    	public int cmd_id_temp;
    	public String device_ver;
    	public int cmd_id;
    	public String str_value;

    	/**
    	 * With commands still queued the retry wait is doubled, e.g. 1000 ms instead of 500,
    	 * giving queued work time before a resend.
    	 */
    	private void delay_runnable_long_cmd(){
			mHandler.removeCallbacks(longCmdRetryTask);
			if (commandQueue.size() > 0) {
				mHandler.postDelayed(longCmdRetryTask, retryDelayMs << 1);
			} else {
				mHandler.postDelayed(longCmdRetryTask, retryDelayMs);
			}
		}
		
		/**
		 * Returns false when the frame is rejected and true when it was accepted or recognised as
		 * a repeat; rejected frames are never acked.
		 */
		private boolean update_long_data(byte[] long_pkt, int long_cmd_pkt_type) {
			byte[] curLongCmd = PlBleService.this.curLongCmd();
        	
        	if (is_log_verbose() || is_log_all()) {
				Log.d(TAG,"long_pkt: " +Util.byte2HexStr_haspace(long_pkt) +
						", cmd_timeout_cnt:"			+cmdTimeoutCnt +
        					", long_cmd: "				+curLongCmdSize() + ", " + Util.byte2HexStr_haspace(curLongCmd) +
						", device_ver_list: "			+deviceVerList.size() +
        					", device_ver_list_round:"		+connectedDevices.size() +
        					", device_ver_list_cache:"		+activeDevices.size() +
						", cur_device_ver: "			+String.valueOf(curDeviceVer));
			}

        	// A long command shorter than five bytes has no index byte at position 3 to compare
        	// against.
        	if (curLongCmd == null || curLongCmd.length < 5) {
        		return false;
        	}
        	
        	if (long_pkt == null || long_pkt.length < 4) {
        		return false;
        	}
        	
        	if (curDeviceVer == null) {
    			if (is_log_verbose() || is_log_all()) Log.d(TAG,"!!!error!!! long_pkt, cur_device_ver is null");        	
        		return false;
        	}
        	
        	if (long_pkt[0] != curDeviceVer.can_id) {
    			if (is_log_verbose() || is_log_all()) Log.d(TAG,"!!!error!!! long_pkt, cur_device_ver can_id is mismatch. ");        	
        		return false;
        	}
        	
        	// The low three bits of byte 1 select the frame phase: 4 opens a transfer and carries
        	// the length, 5 is a data packet, 6 is the last packet.
        	int cur_opt = long_pkt[1] & 7;
        	if (6 == cur_opt) {
				int cur_ptk = long_pkt[3] & 0x00FF;
				if (cur_ptk != curDeviceVer.nextPtk) {
					if (is_log_verbose() || is_log_all()) Log.d(TAG,"!!!error!!! long_pkt, cur_device_ver nextPtk mismatch."+
							" nextPtk:"+curDeviceVer.nextPtk+" curPtk:"+cur_ptk);
					// Setting the timeout count to 3 marks the transfer as failed so the retry
					// logic treats it as exhausted rather than waiting.
					cmdTimeoutCnt = 3;
					return false;
				}
			} else {
				if (cur_opt != curDeviceVer.nextState) {
					if (is_log_verbose() || is_log_all()) Log.d(TAG, "!!!error!!! long_pkt, cur_device_ver nextState mismatch." +
							" nextState:" + curDeviceVer.nextState + " cur_opt:" + cur_opt);
					cmdTimeoutCnt = 3;
					return false;
				}
			}
			// Only a frame that passes the sequence checks resets the timeout count.
			cmdTimeoutCnt = 0;
        	switch (cur_opt) {
        	case 4:
				if (long_pkt.length < 6) {
					return false;
				}
				curDeviceVer.len = long_pkt[5] & 0x00FF;
				// After the header the first data packet must be number 0, then each accepted
				// packet advances nextPtk by one.
				curDeviceVer.nextPtk = 0;
				curDeviceVer.nextState = 5;
        		break;
        		
        	case 5:
				int cur_ptk = long_pkt[3] & 0x00FF;
				if (cur_ptk != curDeviceVer.nextPtk) {
					if (is_log_verbose() || is_log_all()) Log.d(TAG,"!!!error!!! long_pkt, cur_device_ver nextPtk mismatch."+
							" nextPtk:"+curDeviceVer.nextPtk+" curPtk:"+cur_ptk);
					cmdTimeoutCnt = 3;        	
					return false;
				}
				curDeviceVer.nextPtk ++;
        		break;
        	}
        	
        	// A node may resend a packet whose ack was lost; the hex text of the whole frame is
        	// the key for recognising it, and a repeat is acked as handled without re-appending
        	// its payload.
        	String hasSpace =  Util.byte2HexStr_haspace(long_pkt);
        	if(!pendingStrings.contains(hasSpace)){
        		pendingStrings.add(hasSpace);
        	}else{
        		if (is_log_verbose() || is_log_all()) Log.d(TAG,"!!!error!!! long_pkt, get repeat can node ack package, drop it: "+hasSpace);        	
        		return true;
        	}
        	
        	// payload is appended only for known nodes whose packet type is not 0x60
        	boolean has_payload = false;
        	switch (long_pkt[0]) {
        	case 0x01:
        		if(0x60 == long_pkt[2] ){
					device_ver = "";
        			switch(long_pkt[3]){
						case 0:
							curDeviceVer.version += "Sensor hardware:\n";
							// The callback id combines the node id, the 0x60 type and the index,
							// e.g. node 1 index 1 gives 0x00016001.
							cmd_id_temp = 0x00016000;
							break;
						case 1:
							curDeviceVer.version += "Sensor software:\n";
							cmd_id_temp = 0x00016001;
							break;
						case 3:
							curDeviceVer.version += "Sensor serialNum:\n";
							cmd_id_temp = 0x00016003;
							break;
					}
				}else{
        			has_payload = true;
				}
        		break;
        		
        	case 0x02:
        		if(0x60 == long_pkt[2] ){
					device_ver = "";
					switch(long_pkt[3]){
						case 0:
							curDeviceVer.version += "Controller hardware:\n";
							cmd_id_temp = 0x00026000;
							break;
						case 1:
							curDeviceVer.version += "Controller software:\n";
							cmd_id_temp = 0x00026001;
							break;
						case 3:
							curDeviceVer.version += "Controller serialNum:\n";
							cmd_id_temp = 0x00026003;
							break;
					}
				}else{
        			has_payload = true;
				}
        		break;
        		
        	case 0x03:
        		if(0x60 == long_pkt[2] ){
					device_ver = "";
					switch(long_pkt[3]){
						case 0:
							curDeviceVer.version += "HMI hardware:\n";
							cmd_id_temp = 0x00036000;
							break;
						case 1:
							curDeviceVer.version += "HMI software:\n";
							cmd_id_temp = 0x00036001;
							break;
						case 3:
							curDeviceVer.version += "HMI serialNum:\n";
							cmd_id_temp = 0x00036003;
							break;
					}
				}else{
					has_payload = true;
				}
        		break;

			case 0x04:
				if(0x60 == long_pkt[2] ){
					device_ver = "";
					switch(long_pkt[3]){
						case 0:
							curDeviceVer.version += "Battery hardware:\n";
							cmd_id_temp = 0x00046000;
							break;
						case 1:
							curDeviceVer.version += "Battery software:\n";
							cmd_id_temp = 0x00046001;
							break;
						case 2:
							curDeviceVer.version += "Battery Model:\n";
							cmd_id_temp = 0x00046002;
							break;
						case 3:
							curDeviceVer.version += "Battery serialNum:\n";
							cmd_id_temp = 0x00046003;
							break;
					}
				}else{
					has_payload = true;
				}
				break;
        	}
        	
        	if(has_payload){
				if (long_pkt.length < 5) {
					return false;
				}
				int payload_len = long_pkt[4];
				// Guards against a negative or oversized length byte so the copy never reads past
				// the received frame.
				if (payload_len < 0 || 5 + payload_len > long_pkt.length) {
					return false;
				}
				// Index values 0 to 3 are version or serial text requests, accumulated as strings;
				// larger indexes are parameter blocks copied into canParam1.
				if(curLongCmd[3] <= 3){
					curDeviceVer.version += Util.FromUtf8(long_pkt, 5, long_pkt[4] + 5);
					device_ver += Util.FromUtf8(long_pkt, 5, long_pkt[4] + 5);
				}
				else{
					// Each continuation packet carries up to 8 bytes, so the packet number times 8
					// is its offset in the parameter buffer; packet 3 lands at offset 24.
					int dest_pos = long_pkt[3] << 3;
					if (dest_pos < 0 || dest_pos + payload_len > canParam1.data.length) {
						return false;
					}
					System.arraycopy(long_pkt, 5, canParam1.data, dest_pos, payload_len);
				}
			}
        	
        	// The upper five bits of byte 1 are reused as the node id echoed in the ack; e.g. byte
        	// 1 = 0x0D gives opt 5 and ack target 1.
        	cur_opt = (long_pkt[1] >> 3) & 0x1F;
			ackCmd[0] = (byte)cur_opt;
			// Keeps the command's upper five bits and forces the low three to 2, marking the frame
			// as an acknowledgement of the same command.
			ackCmd[1] = (byte)((curLongCmd[1] & 0xF8) | 2);
			ackCmd[2] = curLongCmd[2];
			ackCmd[3] = curLongCmd[3];
        	// The retry timer is rearmed before the ack goes out, so a lost reply to this ack
        	// still triggers a resend.
        	delay_runnable_long_cmd();
			send_data_encry(ackCmd, UUID_CAN_TRANSMIT_TX, false);   
        	
        	// Type 6 is the final packet: the duplicate list is cleared so the next transfer
        	// starts fresh, and results are delivered once.
        	if (6 == long_cmd_pkt_type) {
        		busy = true;
        		pendingStrings.clear();
				if(curLongCmd[3] <= 3){
					generate_device_ver();
					// Removed by value, not position, since the node id is boxed as an Integer.
					canNodeVersions.remove(Integer.valueOf(long_pkt[0]));
					if (is_log_verbose() || is_log_all())
						Log.d(TAG, "long_pkt end, cur_device_ver: " + String.valueOf(curDeviceVer)+", str_value: "+str_value);
					if (callback != null) {
						callback.onDataReceived(cmd_id_temp, device_ver);
						// The combined summary of all active devices is reported under the
						// basic-information id after the per-node value.
						callback.onDataReceived(0x00006000, str_value);
					}
				}else{
					// Boxing to Integer makes this remove the matching id rather than the element
					// at that index.
					pendingParamIds.remove(Integer.valueOf(curLongCmd[3]));
					canParam1.update_param(0);
					if (is_log_verbose() || is_log_all())
						Log.d(TAG, "long_pkt end, cur_device_ver: " + String.valueOf(curDeviceVer)+
						", param2: "+Util.byte2HexStr_haspace(canParam1.data));
				}
        	}

			if(is_log_verbose()) {
				print_info();
			}
        	
        	return true;
        }
		private void print_info(){
			switch (cmd_id){
				case 0x00000009:
					Log.e(TAG, "new ErrorCode: " + str_value);
					break;
				case 0x00006000:
					Log.e(TAG,"new BASIC INFORMATION: "+str_value);
					break;
				case 0x00310001:
					Log.e(TAG,"new Touque(mv): "+str_value);
					break;
				case 0x00310002:
					Log.e(TAG,"new Cadence(rpm/min): "+str_value);
					break;
				case 0x00320000:
					Log.e(TAG,"new BatteryCapacity %: "+str_value);
					break;
				case 0x00320002:
					Log.e(TAG,"new Trip(km): "+str_value);
					break;
				case 0x00320003:
					Log.e(TAG,"new Cadence(rpm/min): "+str_value);
					break;
				case 0x00320005:
					Log.e(TAG,"new Touque(mv): "+str_value);
					break;
				case 0x00320007:
					Log.e(TAG,"new remaindistance(km): "+str_value);
					break;
				case 0x00320101:
					Log.e(TAG,"new Speed(km/h): "+str_value);
					break;
				case 0x00320103:
					Log.e(TAG,"new Current(A): "+str_value);
					break;
				case 0x00320105:
					Log.e(TAG,"new Voltage(V): "+str_value);
					break;
				case 0x00320106:
					Log.e(TAG,"new Controller Temp(℃): "+str_value);
					break;
				case 0x00320107:
					Log.e(TAG,"new Motor Temp(℃): "+str_value);
					break;
				case 0x00320301:
					Log.e(TAG,"new ResSpeedLimit(km/h): "+str_value);
					break;
				case 0x00320303:
					Log.e(TAG,"new ResWheelDiameter(inch): "+str_value);
					break;
				case 0x00320305:
					Log.e(TAG,"new ResWheelPerimeter: "+str_value);
					break;
				case 0x00320501:
					Log.e(TAG,"new Cal(Kcal): "+str_value);
					break;
				case 0x00320600:
					Log.e(TAG,"new Controller PASLevel: "+str_value);
					break;
				case 0x00320801:
					Log.e(TAG,"new Controller ManPower(W): "+str_value);
					break;
				case 0x00320B00:
					Log.e(TAG,"new PIN status: "+str_value);
					break;
				case 0x00320C00:
					Log.e(TAG,"new Controller PASNum: "+str_value);
					break;
				case 0x00330001:
					Log.e(TAG,"new HMI ManPower(W): "+str_value);
					break;
				case 0x00340001:
					Log.e(TAG,"new BatteryCapacity mAh: "+str_value);
					break;
				case 0x00340003:
					Log.e(TAG,"new BMSRemainCapacity mAh: "+str_value);
					break;
				case 0x00340004:
					Log.e(TAG,"new BMSNowCapacity %: "+str_value);
					break;
				case 0x00340005:
					Log.e(TAG,"new BMSAbsPercent  %: "+str_value);
					break;
				case 0x00340006:
					Log.e(TAG,"new SOH  %: "+str_value);
					break;
				case 0x00340101:
					Log.e(TAG,"new BMSCurrent(mA): "+str_value);
					break;
				case 0x00340103:
					Log.e(TAG,"new BMSVoltage(mV): "+str_value);
					break;
				case 0x00340104:
					Log.e(TAG,"new BMSTemperature(C): "+str_value);
					break;
				case 0x00620400:
					Log.e(TAG,"new set PIN: "+str_value);
					break;
				case 0x00620500:
					Log.e(TAG,"new auth PIN: "+str_value);
					break;
				case 0x00620700:
					Log.e(TAG,"new system auto off: "+str_value);
					break;
				case 0x00630000:
					Log.e(TAG,"new PASnum: "+str_value);
					break;
				case 0x00630001:
					Log.e(TAG,"new PASLevel: "+str_value);
					break;
				case 0x00630002:
					Log.e(TAG,"new HeadLight: "+str_value);
					break;
				case 0x00630102:
					Log.e(TAG,"new ODO(km): "+str_value);
					break;
				case 0x00640101:
					Log.e(TAG,"new BMSCycleCount: "+str_value);
					break;
				case 0x00640103:
					Log.e(TAG,"new BMSMaxChaInterval(min): "+str_value);
					break;
				case 0x00640105:
					Log.e(TAG,"new BMSCurChaInterval(min): "+str_value);
					break;
				case 0x03100021:
					Log.e(TAG,"new Sensor ManPower(W): "+str_value);
					break;
			}
		}
		
		/**
		 * Builds the summary text from every active device that reported a non-empty version,
		 * headed by the round number.
		 */
		private void generate_device_ver() {
			if (2 <= PlBleService.curDeviceVer.round) {
				str_value = "<< 2nd Round >>\n";            				
			} else {
				str_value = "<< 1st Round >>\n";    
			}
                
			for (int i = 0; i < activeDevices.size(); i++) {
				DeviceVer tmpDeviceVer = activeDevices.get(i);
				if (!tmpDeviceVer.version.equals("")) {
					str_value +=  tmpDeviceVer.version + "\n";
				}
			}        
		}
    }

	/**
	 * Holds the long-command permit until the transfer completes, so only one multi-packet
	 * exchange runs at a time.
	 */
	final class ExecuteLongCmdRunnable implements Runnable {
		BluetoothCommand command;

		public ExecuteLongCmdRunnable(BluetoothCommand bluetoothCommand) {
			command = bluetoothCommand;
		}
		
		@Override
		public final void run() {
			// Uninterruptible so a thread interrupt cannot let a second long command start while
			// one is in progress.
			longCmdPermit.acquireUninterruptibly();
			queueCommand(command);
		}
	}

	public class DeviceVer {
    	public int can_id;
    	public byte index1 = 0;
    	public byte index2 = 0;
    	public int nextState = 4;
    	public int len = 0;
    	public int nextPtk = 0;
    	public String version = "";
    	public int retrans = 0;
    	public int round = 1;
    	
    	public DeviceVer (int _can_id, byte _index1, byte _index2) {
    		this.can_id = _can_id;
    		this.index1 = _index1;
    		this.index2 = _index2;
    		this.nextState = 4;
        	this.len = 0;
        	// Starts at -1 so no data packet is accepted until a header frame sets it to 0.
        	this.nextPtk = -1;
        	this.version = "";
        	this.retrans = 0;
        	this.round = 1;
    	}
    	
        @Override
        public String toString(){ 
        	return "can_id:"	+this.can_id+ 
        			", retrans:"+this.retrans+ 
        			", round:"	+this.round+ 
        			", index:"	+Util.byte2HexStr_haspace(index1)+Util.byte2HexStr(index2)+ 
        			", nextState:"		+this.nextState+
        			" len:"		+this.len+
        			", nextPtk:"	+this.nextPtk+
        			", version:"	+this.version;        	
        } 
        
        /**
         * Clears transfer state before a retry or new round, leaving the node id, indexes,
         * retransmit count and round.
         */
        public void reset() {
        	this.nextState = 4;
        	this.len = 0;
        	this.nextPtk = -1;
        	this.version = "";
        }
    }
	/**
	 * One GATT operation at a time; the semaphore is released elsewhere when the operation
	 * completes.
	 */
	final class ExecuteCommandRunnable implements Runnable {
		BluetoothCommand command;

		public ExecuteCommandRunnable(BluetoothCommand bluetoothCommand) {
			command = bluetoothCommand;
		}

		@Override
		public final void run() {
			commandSemaphore.acquireUninterruptibly();
			command.executeCommand(gatt);
		}
	}


	private BluetoothGatt gatt = null;

	PlBleCallback callback = null;
	
	/**
	 * Only the first four bytes are filled per ack; the last stays 0.
	 */
	private byte[] ackCmd = new byte[]{0x13, 0x11, 0, 0, 0};
	private boolean busy = false;
	private ArrayList<String> pendingStrings = new ArrayList();

	private int retryDelayMs = 500;

	LinkedList<BluetoothCommand> commandQueue = new LinkedList<BluetoothCommand>();

	Semaphore commandSemaphore = new Semaphore(1, true);
	/**
	 * Fair semaphores hand permits out in request order, so commands run in the order they were
	 * posted.
	 */
	Semaphore longCmdPermit = new Semaphore(1, true);

	public CanParam1 canParam1 = new CanParam1();

}
