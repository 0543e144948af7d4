/*
 * Names two screen exception kinds, with no data or behaviour attached.
 */
package com.lanvedex.mapviewer.androidbase.enums;

public enum ScreenExceptionType {
	GTBLEBASE_NEED_TO_RESTART_AFTER_133,
	GTEBIKE_NEED_TO_SHOW_BATTERY_DIALOG
}
