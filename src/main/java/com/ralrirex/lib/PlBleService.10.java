package com.ralrirex.lib;

import android.app.Service;
import android.os.Binder;
import android.util.Log;
import java.util.Locale;

public class PlBleService extends Service {

	/**
	 * Static, shared by all service instances; overwritten whenever a 0x72 payload is parsed.
	 */
	public static int pas_max_level = 9;

	/**
	 * Null means parsed values are stored and logged but not delivered anywhere.
	 */
	PlBleCallback callback = null;

	private int interval_ms = 500;

	/**
	 * One BLE characteristic value: the command id it belongs to, a label, and the last parsed
	 * value as text, which update_value compares against to suppress repeats.
	 */
	public final class UartInfo {

		public int cmd_id;
		public String str_info;
		public String str_value;
		
		public UartInfo(int cmd_id , String str_info, String str_value)
		{
			this.cmd_id = cmd_id;
			this.str_info = str_info;
			this.str_value = str_value;
		}
		/**
		 * Parses a raw payload by command id and reports it to the callback only when the text
		 * differs from the stored value. The payload must hold as many bytes as the command reads
		 * (one, two or three); a shorter array throws ArrayIndexOutOfBoundsException. An empty
		 * array is fine only for ids that read no byte, which end in the final else.
		 */
		public final void update_value(byte[] value)
		{
			int idx = 0;
			/* id reported to the callback, 0 when the command is not reported under its own id */
			int callback_id = 0;
			int cmd_id;
			Integer[] int_value;
			String str_temp  = "0";
			
			/* uint8_t  <---> int convert */
			int_value = new Integer[value.length];
			for (idx = 0; idx < value.length; idx++)
			{
				// Java bytes are signed, so masking with 0xff yields 0..255; without it 0xC8 would
				// become -56 and the shifts below would produce negative results.
				int_value[idx] = (value[idx] & 0xff);
			}
			
			cmd_id = this.cmd_id;
			
			/*  EBOX RES*/
			if(cmd_id == 0xA3)	/*  res light */
			{
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0xA3;
			}
			else if(cmd_id == 0x50)	/*  res battery capacity */
			{
				str_temp = String.format(Locale.US, ".1f", int_value[0] * 0.1f);
				callback_id = 0x50;
			} 
			else if(cmd_id == 0x82)		 /*  res current limit */
			{
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0x82;
			}
			else if(cmd_id == 0x87)			 /*  res speed limit */
			{
			 	/* speed limit, unit=km/h*/				
				str_temp = String.valueOf(int_value[0]);
				callback_id = 0x87;
			}
			else if(cmd_id == 0x89)
			{
				// Logged and parsed, but callback_id stays 0, so listeners receive this value
				// under id 0.
				Log.d("PlBleService", "89 error");
				str_temp = String.valueOf(int_value[0]);
			}
			else if(cmd_id == 0x8B)		 /*  res wheel diameter */
			{
			 	/* wheel diameter, 0-65535, unit=0.1 inch*/				
				int diameter = (int_value[0] << 8) + int_value[1];
				// Tenths are split with integer division, e.g. bytes 01 1A give 282, shown as
				// "28.2"; the string never has more than one decimal digit.
				str_temp = diameter / 10 + "." + diameter % 10;
				callback_id = 0x8B;
			}

			/*  EBOX INFORMATION*/
			else if(cmd_id == 0x40)			 /*  headlight */
			{
				str_temp = String.valueOf(int_value[0]);					
				callback_id = 0x40;
			}
			else if(cmd_id == 0x4A)			 /*  PAS level */
			{
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0x4A;
			}
			else if(cmd_id == 0x4B)				 /*  cadence */
			{
				// Big-endian 16-bit value, 0 to 65535, e.g. 00 5A gives 90.
				str_temp = String.valueOf(int_value[0] << 8 | int_value[1]);	
				callback_id = 0x4B;
			}
			else if(cmd_id == 0x41)			 	 /*  current */
			{
				/* 0-25.5A*/
				str_temp  = int_value[0] / 10 + "." + int_value[0] % 10;		
				callback_id = 0x41;
			}
			else if(cmd_id == 0x42)				 /*  voltage */
			{
				int voltage = (int_value[0] << 8) + int_value[1];
				// Same tenths layout as the wheel diameter, e.g. bytes 01 F4 give 500, shown as
				// "50.0".
				str_temp  = voltage / 10 + "." + voltage % 10;	
				callback_id = 0x42;
			}
			else if(cmd_id == 0x43)	 /*  battery capacity */
			{
				str_temp  =  String.valueOf(int_value[0]);	
				callback_id = 0x43;
			}
			else if(cmd_id == 0x44)				 /*  speed */
			{
				int speed = (int_value[0] << 8) + int_value[1];
				str_temp  = speed / 10 + "." + speed % 10;		
				callback_id = 0x44;
			}
			else if(cmd_id == 0x45)			 /*  temperature */
			{
				str_temp  = String.valueOf(int_value[0]);		
				callback_id = 0x45;
			}
			else if(cmd_id == 0x46)             	/*  ODO */
			{
				// Three bytes, big endian: 01 02 03 gives 65536 + 512 + 3 = 66051.
				str_temp  = String.valueOf((((int_value[0] << 8) << 8) + (int_value[1] << 8)  + int_value[2]));		
				callback_id = 0x46;
			}
			else if(cmd_id == 0x47)	 	/*  trip distance */
			{
				/* 0-6553.5km*/
				int trip = (int_value[0] << 8) + int_value[1];
				str_temp  = trip / 10 + "." + trip % 10;		
				callback_id = 0x47;
			}
			else if(cmd_id == 0x09)		  	/*  error code */
			{
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0x09;
			}
			else if(cmd_id == 0x70)          	 /*  calorie */
			{
				/*calories*/
				str_temp = String.valueOf((int_value[0] << 8) +  int_value[1]);
				callback_id = 0x70;
			}
			else if(cmd_id == 0x71)      /*  remain distance */
			{
				/*remain distance*/
				str_temp = String.valueOf((int_value[0] << 8 ) +  int_value[1]);
				callback_id = 0x71;
			}
			else if(cmd_id == 0x72)      /*  PAS number */
			{
				str_temp = String.valueOf(int_value[0]);
				// Side effect on a static field, so every instance and every caller of
				// pas_max_level sees the latest PAS count from any device.
				pas_max_level = int_value[0];
				callback_id = 0x72;
			}
			else if(cmd_id == 0x0B)      /*  basic information */
			{
				/*Basic information*/
				str_temp = bytesToHexStringBafang(value, false);
				callback_id = 0x0B;
			}
			/*BMS information*/
			else if(cmd_id == 0x61)      /*  BMS voltage */
			{
				/*BMS voltage*/
				str_temp = String.valueOf((int_value[0] << 8) +  int_value[1]);
				callback_id = 0x61;
			}
			else if(cmd_id == 0x62)      /*  BMS current */
			{
				/*BMS current*/
				str_temp = String.valueOf((int_value[0] << 8 ) +  int_value[1]);
				callback_id = 0x62;
			}
			else if(cmd_id == 0x63)      /*  BMS relative percent */
			{
				/*BMS relative state of charge*/
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0x63;
			}
			else if(cmd_id == 0x64)      /*  BMS absolute percent */
			{
				/*BMS absolute state of charge, reported under the relative percent id*/
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0x63;
			}
			else if(cmd_id == 0x65)      /*  BMS remain capacity */
			{
				/*BMS remaining capacity*/
				str_temp = String.valueOf((int_value[0] << 8 ) +  int_value[1]);
				callback_id = 0x65;
			}
			else if(cmd_id == 0x66)      /*  BMS full capacity */
			{
				/*BMS full capacity*/
				str_temp = String.valueOf((int_value[0] << 8 ) +  int_value[1]);
				callback_id = 0x66;
			}
			else if(cmd_id == 0x67)      /*  BMS cycle count */
			{
				/*BMS cycle count*/
				str_temp = String.valueOf((int_value[0] << 8 ) +  int_value[1]);
				callback_id = 0x67;
			}
			else if(cmd_id == 0x68)      /*  BMS current charge interval */
			{
				/*BMS current charge interval*/
				str_temp = String.valueOf(((int_value[0] << 8) << 8) + ((int_value[1] << 8)) +  int_value[2]);		
				callback_id = 0x68;
			}
			else if(cmd_id == 0x69)      /*  BMS max charge interval */
			{
				/*BMS max charge interval*/
				str_temp = String.valueOf(((int_value[0] << 8) << 8) + ((int_value[1] << 8)) +  int_value[2]);		
				callback_id = 0x69;
			}
			else if(cmd_id == 0x6A)      /*  BMS now capacity */
			{
				/*BMS available current capacity*/
				str_temp = String.valueOf(int_value[0]);	
				callback_id = 0x6A;
			}
			else if(cmd_id == 0x60)      /*  BMS temperature */
			{
				/*BMS temperature, signed 16 bit, unit=0.1C*/
				short temperature = (short) ((int_value[1] & 0xff) | ((int_value[0] & 0xff) << 8));
				// The sign comes from the integer division and the decimal digit is made positive,
				// e.g. bytes FF 85 give -123, shown as "-12.3"; 0x00 0xFA gives 250, shown as
				// "25.0".
				str_temp = temperature / 10 + "." + (temperature > 0 ? temperature % 10 : 0 - temperature % 10);
				callback_id = 0x60;
			}
			/*  sensor information*/
			else if(cmd_id == 0xD1)				 /*  sensor model */
			{
				// The whole payload is reported as hex, so any length is accepted here.
				str_temp  = Util.byte2HexStr(value);		
				callback_id = 0xD1;
			}
			else if(cmd_id == 0xD2)				 /*  touque */
			{
				str_temp  = String.valueOf((int_value[0] << 8) + int_value[1]);		
				callback_id = 0xD2;
			}
			else if(cmd_id == 0xD3)				 /*  twist */
			{
				// The trailing space is part of the reported text, so the comparison against the
				// stored value includes it.
				str_temp  = (int_value[0] << 8) + int_value[1] + " ";		
				callback_id = 0xD3;
			}
			else if(cmd_id == 0xD4)				 /*  heart rate */
			{
				/* Heart rate value */
				str_temp  = String.valueOf(int_value[0]);		
				callback_id = 0xD4;
			}
			/*invalid ble cmd id,return 0*/
		    else
			{
				// Unknown ids report "0" under callback id 0, and only when the stored value was
				// something other than "0".
				str_temp  = "0";			
			}
			
			// Repeated identical values return here with no log and no callback, so listeners see
			// changes only. The first call is compared against the value passed to the
			// constructor.
			if (str_temp.equals(str_value)) {
				return;
			}	
			else {
				
				// Stored before logging and before the callback so both use the new text.
				str_value = str_temp;	
				/*  print the result*/
				if((is_log_verbose() == true)||(is_log_uart() == true)||(is_log_all()== true))
				{
					/*print the parsed value*/
					switch(cmd_id)
					{
						/*ebox result information*/
						case 0xA3:	
							Log.e("PlBleService","new EBoxResHeadLight: "+ str_value);	
							break;
						case 0x50:
							Log.e("PlBleService","new EBoxInfBatteryCapacity_AH(A): "+ str_value);	
							break;
						case 0x82:		
							Log.e("PlBleService","new EBoxResCurrentLimit(A): "+ str_value);	
							break;
						case 0x87:			
							Log.e("PlBleService","new EBoxResSpeedLimit(km/hr): "+ str_value);	
							break;
						case 0x8B:		
							Log.e("PlBleService","new EBoxResWheelDiameter(inch): "+ str_value);
							break;
						/*ebox INF information*/	
						case 0x40:
							Log.e("PlBleService","new EBoxInfHeadLight: "+ str_value);	
							break;
						case 0x4A:
							Log.e("PlBleService","new EBoxInfPASLevel: "+ str_value);	
							break;
						case 0x4B:
							Log.e("PlBleService","new EBoxInfCadence: "+ str_value);	
							break;
						case 0x41:
							Log.e("PlBleService","new EBoxInfCurrent(A): "+ str_value);	
							break;
						case 0x42:		
							Log.e("PlBleService","new EBoxInfVoltage(V): "+ str_value);
							break;
						case 0x43:		
							Log.e("PlBleService","new EBoxInfBatteryCapacity: "+ str_value);
							break;
						case 0x44:			
							Log.e("PlBleService","new EBoxInfSpeed(km/hr): "+ str_value);	
							break;	
						case 0x45:
							Log.e("PlBleService","new EBoxInfTemperature(C): "+ str_value);
							break;
						case 0x09:	
							Log.e("PlBleService","new EBoxErrorCode: "+ str_value);
							break;
						case 0x46:	
							Log.e("PlBleService","new EBoxInfODO(km): "+ str_value);
							break;
						case 0x47:	
							Log.e("PlBleService","new EBoxInfTrip(km): "+ str_value);
							break;
						case 0x0B:
							Log.e("PlBleService", "new BASIC INFORMATION: "+str_value);
							break;
						case 0x61:
							Log.e("PlBleService","new EBoxInfBMSVoltage(mV): "+ str_value);	
							break;
						case 0x62:
							Log.e("PlBleService","new EBoxInfBMSCurrent(mA): "+ str_value);	
							break;
						case 0x63:
							Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+ str_value);	
							break;
						case 0x64:
							Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+ str_value);	
							break;
						case 0x65:
							Log.e("PlBleService","new EBoxInfBMSRemainCapacity(mAh): "+ str_value);	
							break;
						case 0x66:
							Log.e("PlBleService","new EBoxInfBMSFullCapacity(mAh): "+ str_value);	
							break;
						case 0x67:
							Log.e("PlBleService","new EBoxInfBMSCycleCount: "+ str_value);	
							break;
						case 0x68:
							Log.e("PlBleService","new EBoxInfBMSCurChaInterval(min): "+ str_value);	
							break;
						case 0x69:
							Log.e("PlBleService","new EBoxInfBMSMaxChaInterval(min): "+ str_value);	
							break;
						case 0x6A:
							Log.e("PlBleService","new EBoxInfBMSNowCapacity %: "+ str_value);	
							break;
						case 0x60:
							Log.e("PlBleService","new EBoxInfBMSTemperature(C): "+ str_value);
							break;
						case 0x70:
							Log.e("PlBleService","new EBoxInfCal(Kcal): "+ str_value);
							break;
						case 0x71:
							Log.e("PlBleService","new EBoxInfremaindistance(km): "+ str_value);
							break;
						case 0x72:
					       	Log.e("PlBleService", "new EBoxInfPASnum: "+str_value);
					        break;
						case 0x37:
					       	Log.e("PlBleService", "new EBoxInfMotorStatus: "+str_value);
					        break;
						case 0xD1:
					       	Log.e("PlBleService", "new EBoxInfSensor_Model: "+str_value);
					        break;
						case 0xD2:
					       	Log.e("PlBleService", "new EBoxInfTouque: "+str_value);
					        break;
						case 0xD3:
					       	Log.e("PlBleService", "new EBoxInfTwist: "+str_value);
					        break;
						case 0xD4:
					       	Log.e("PlBleService", "new EBoxInfHeartRate: "+str_value);
					        break;
						default:
							
						break;							
					}
				}

				// Without a callback the value is still stored, so the next identical payload is
				// suppressed even though nothing was reported.
				if (callback != null) {			
					callback.onDataReceived(callback_id, str_value);
					// Runs after onDataReceived, so the listener always gets the string built with
					// false first.
					if (0x0B==callback_id) {
						bytesToHexStringBafang(value, true);
					}
				}
			}
		}

		/**
		 * Logs the stored value without parsing anything; ids without a case print nothing.
		 */
		private void print_info()
		{
			/*print the current value*/
			switch(this.cmd_id)
			{
				/*ebox result information*/
				case 0xA3:	
					Log.e("PlBleService","new EBoxResHeadLight: "+ str_value);	
					break;
				case 0x50:
					Log.e("PlBleService","new EBoxInfBatteryCapacity_AH(A): "+ str_value);	
					break;
				case 0x82:		
					Log.e("PlBleService","new EBoxResCurrentLimit(A): "+ str_value);	
					break;
				case 0x87:			
					Log.e("PlBleService","new EBoxResSpeedLimit(km/hr): "+ str_value);	
					break;
				case 0x8B:		
					Log.e("PlBleService","new EBoxResWheelDiameter(inch): "+ str_value);
					break;
				/*ebox INF information*/	
				case 0x40:
					Log.e("PlBleService","new EBoxInfHeadLight: "+ str_value);	
					break;
				case 0x4A:
					Log.e("PlBleService","new EBoxInfPASLevel: "+ str_value);	
					break;
				case 0x4B:
					Log.e("PlBleService","new EBoxInfCadence: "+ str_value);	
					break;
				case 0x41:
					Log.e("PlBleService","new EBoxInfCurrent(A): "+ str_value);	
					break;
				case 0x42:		
					Log.e("PlBleService","new EBoxInfVoltage(V): "+ str_value);
					break;
				case 0x43:		
					Log.e("PlBleService","new EBoxInfBatteryCapacity: "+ str_value);
					break;
				case 0x44:			
					Log.e("PlBleService","new EBoxInfSpeed(km/hr): "+ str_value);	
					break;	
				case 0x45:
					Log.e("PlBleService","new EBoxInfTemperature(C): "+ str_value);
					break;
				case 0x09:	
					Log.e("PlBleService","new EBoxErrorCode: "+ str_value);
					break;
				case 0x46:	
					Log.e("PlBleService","new EBoxInfODO(km): "+ str_value);
					break;
				case 0x47:	
					Log.e("PlBleService","new EBoxInfTrip(km): "+ str_value);
					break;
				case 0x0B:
					Log.e("PlBleService", "new BASIC INFORMATION: "+str_value);
					break;
				case 0x61:
					Log.e("PlBleService","new EBoxInfBMSVoltage(mV): "+ str_value);	
					break;
				case 0x62:
					Log.e("PlBleService","new EBoxInfBMSCurrent(mA): "+ str_value);	
					break;
				case 0x63:
					Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+ str_value);	
					break;
				case 0x64:
					Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+ str_value);	
					break;
				case 0x65:
					Log.e("PlBleService","new EBoxInfBMSRemainCapacity(mAh): "+ str_value);	
					break;
				case 0x66:
					Log.e("PlBleService","new EBoxInfBMSFullCapacity(mAh): "+ str_value);	
					break;
				case 0x67:
					Log.e("PlBleService","new EBoxInfBMSCycleCount: "+ str_value);	
					break;
				case 0x68:
					Log.e("PlBleService","new EBoxInfBMSCurChaInterval(min): "+ str_value);	
					break;
				case 0x69:
					Log.e("PlBleService","new EBoxInfBMSMaxChaInterval(min): "+ str_value);	
					break;
				case 0x6A:
					Log.e("PlBleService","new EBoxInfBMSNowCapacity %: "+ str_value);	
					break;
				case 0x60:
					Log.e("PlBleService","new EBoxInfBMSTemperature(C): "+ str_value);
					break;
				case 0x70:
					Log.e("PlBleService","new EBoxInfCal(Kcal): "+ str_value);
					break;
				case 0x71:
					Log.e("PlBleService","new EBoxInfremaindistance(km): "+ str_value);
					break;
				case 0x72:
			       	Log.e("PlBleService", "new EBoxInfPASnum: "+str_value);
			        break;
				case 0x37:
			       	Log.e("PlBleService", "new EBoxInfMotorStatus: "+str_value);
			        break;
				case 0xD1:
			       	Log.e("PlBleService", "new EBoxInfSensor_Model: "+str_value);
			        break;
				case 0xD2:
			       	Log.e("PlBleService", "new EBoxInfTouque: "+str_value);
			        break;
				case 0xD3:
			       	Log.e("PlBleService", "new EBoxInfTwist: "+str_value);
			        break;
				case 0xD4:
			       	Log.e("PlBleService", "new EBoxInfHeartRate: "+str_value);
			        break;
				default:
					
				break;							
			}

		}
	

	}
	
    /**
     * Returned from binding so a bound client can reach this service instance directly.
     */
    public class LocalBinder extends Binder {
    	public PlBleService getService() {
    		return PlBleService.this;
    	}
    }
}
