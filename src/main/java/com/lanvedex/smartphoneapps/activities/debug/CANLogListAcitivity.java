package com.lanvedex.smartphoneapps.activities.debug;

/**
 * @class  CANLogListAcitivity.java
 * @brief  Activity to select a CAN log file
 *
 *         Lists the recorded CAN log files (*.clg) of the log directory.
 */
public class CANLogListAcitivity extends LogListActivity{

	@Override
	protected String getLogExtension() {
		// Compared with endsWith on the file name, so the leading dot is part of the match.
		return ".clg";
	}

	@Override
	protected String getLogPrefix() {
		// An empty prefix matches every file name, so only the extension selects CAN logs.
		return "";
	}


}
