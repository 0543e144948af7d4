/*
 * Wraps a notification that arrives as two integers. It turns the type code into a
 * NotificationType constant and keeps the info integer unchanged.
 */
package com.lanvedex.mapviewer.jni;

public class EngineNotification {

	/**
	 * Constants are matched by ordinal, so their order must match the incoming codes. Inserting or
	 * reordering a constant shifts every mapping after it.
	 */
	public enum NotificationType {
		Map_update_finished,
		Navigation_popup,
		Beep,
		Assist_level_warning,
		Refresh_map,
		RePlan_Needed,
		Training_complete,
		Main_Server_Offline,
		Training_First_Target_Reached,
		Navigation_Sound,
		Race_State_changed,
		Destination_reached,
		Eating_Alert,
		Drinking_Alert,
		Custom_Alert,
		Auto_Pause,
		Autolap,
		SpeedDetected,
		Timeout_in_boot,
		Strava_Segment_Detected,
		Strava_Race_Finished,
		Strava_Race_Canceled,
		Workout_Finished,
		HeartRate_Warning,
		On_Track,
		Off_Track,
		Max_Assist_Level_Changed,
		Tire_Pressure_Warning,
		AutoRecordStateChanged,
		RawCanLog_Main_State_Updated,
		RawCanLog_Timed_State_Updated,
		OtaUpdate_State_Completed,
		RawCanLog_Collection_Progress,
		Num
	};
	
    private NotificationType mNotificationType;
    private int mNotificationInfo;
    
    
    public EngineNotification (int pNotificationType,int pNotificationInfo ) {
    	// Code 0 gives Map_update_finished and code 2 gives Beep. A negative code, or one past the
    	// last constant, throws ArrayIndexOutOfBoundsException.
    	mNotificationType = NotificationType.values()[pNotificationType];
    	mNotificationInfo = pNotificationInfo;
    }

	public NotificationType getType() {
		return mNotificationType;
	}
	
	public int getInfo() {
		return mNotificationInfo;
	}

}
