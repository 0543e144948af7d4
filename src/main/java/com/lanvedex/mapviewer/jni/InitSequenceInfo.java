/*
 * Packs start-up state into one int bit mask. Single bits hold first start (0x1), Bluetooth
 * (0x80), location (0x100), server (0x200), login-only start (0x400) and registration page
 * (0x800). Two-bit fields hold the connection type (bits 1-2), map state (bits 3-4) and download
 * mode (bits 5-6). Each setter clears its own bits before setting them, so other fields are left
 * intact.
 */
package com.lanvedex.mapviewer.jni;

public class InitSequenceInfo {
	private int mFlags;	// bit mask
	private final static int FIRST_START 			= 0x1;
	private final static int INTERNET_CONNECTION 	= (0x2 | 0x04);
	private final static int MAP_STATUS 			= (0x10 | 0x08);
	private final static int MAP_DOWNLOAD_MODE		= (0x20 | 0x40);
	private final static int BLUETOOTH_STATUS       	= 0x80;
	private final static int LOCATION_STATUS 	 	= 0x100;
	private final static int SERVER_STATUS   	 	= 0x200;
	private final static int START_INIT_FOR_LOGIN_ONLY   = 0x400;
	private final static int REG_PAGE_NEEDED   = 0x800;
	/**
	 * setStartInitOnlyForLogIn passes these to setMapState and setConnectionType; they are not
	 * final.
	 */
	public  static int HAS_LATEST_MAP = 1;
	public  static int INTRENET_CONNENCTION_WI_FI = 1;
	
	public InitSequenceInfo() {
		mFlags = 0;
	}
	
	public InitSequenceInfo(int pFlags) {
		mFlags = pFlags;
	}
	
	public int getFlags () {
		return mFlags;
	}
	
	public void setFirstStart(boolean pYes) {
		if (pYes)
			mFlags |= FIRST_START;
		else 
			mFlags &= ~FIRST_START ;
	}
	
	public boolean isFirstStart ()
	{
		return (mFlags & FIRST_START) != 0;
	}
	
	/**
	 * Expects a value from 0 to 3. setConnectionType(1) clears 0x6 and ORs in 0x2, and
	 * getConnectionType masks 0x6 and shifts back to 1. A larger value spills into the map state
	 * bits; for example, 4 becomes 0x8.
	 */
	public void setConnectionType (int pType) {
		mFlags &= ~INTERNET_CONNECTION;
		mFlags |= pType << 1;
	}
	
	public int getConnectionType () {
		int retVal = (mFlags & INTERNET_CONNECTION) >> 1;
		return retVal;
	}
	
	/**
	 * Same 0 to 3 range; state 2 is stored as 0x10.
	 */
	public void setMapState (int pState) {
		mFlags &= ~MAP_STATUS;
		mFlags |= pState << 3;
	}

	public int getMapState () {
		int retVal = (mFlags & MAP_STATUS) >> 3;
		return retVal;
	}

	/**
	 * Same 0 to 3 range; mode 3 is stored as 0x60.
	 */
	public void setMapDownloadMode (int pMode) {
		mFlags &= ~MAP_DOWNLOAD_MODE;
		mFlags |= pMode << 5;
	}

	public int getMapDownloadMode () {
		int retVal = (mFlags & MAP_DOWNLOAD_MODE) >> 5;
		return retVal;
	}
	
	public void setBluetoothState (boolean pYes) {
		if (pYes)
			mFlags |= BLUETOOTH_STATUS;
		else 
			mFlags &= ~BLUETOOTH_STATUS;
	}
	
	public boolean bluetoothIsActive() {
		return (mFlags & BLUETOOTH_STATUS) != 0;
		
	}
	
	public void setLocationState (boolean pYes) {
		if (pYes)
			mFlags |= LOCATION_STATUS;
		else 
			mFlags &= ~LOCATION_STATUS;

	}

	/**
	 * True sets the login-only bit and also sets first start, server status, the Wi-Fi connection
	 * type, the latest map state and the registration page. False clears only the login-only bit.
	 */
	public void setStartInitOnlyForLogIn (boolean pYes) {
		if (pYes) {
			mFlags |= START_INIT_FOR_LOGIN_ONLY;
			setFirstStart (true);
			setServerStatus (true);
			setConnectionType (INTRENET_CONNENCTION_WI_FI);
			setMapState (HAS_LATEST_MAP);
			setRegPageNeeded (true);
		}
		else 
			mFlags &= ~START_INIT_FOR_LOGIN_ONLY;
	}
	
	public void setRegPageNeeded (boolean pYes) {
		if (pYes)
			mFlags |= REG_PAGE_NEEDED;
		else 
			mFlags &= ~REG_PAGE_NEEDED;
	}

	public boolean regPageNeeded() {
		return (mFlags & REG_PAGE_NEEDED)!=0;
	}

	public boolean locationIsActive () {
		return (mFlags & LOCATION_STATUS) != 0;
	}
	
	public boolean startInitForLogIn () {
		return (mFlags & START_INIT_FOR_LOGIN_ONLY) != 0;
	}
	
	public void setServerStatus (boolean pYes) {
		if (pYes)
			mFlags |= SERVER_STATUS;
		else 
			mFlags &= ~SERVER_STATUS;
	}	
	public boolean serverIsActive () {
		return (mFlags & SERVER_STATUS) != 0;
	}	

}
