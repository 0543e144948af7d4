/*
 * Declares the four kinds of training and race dialog, which are passed to showTrainingDialog
 * along with a sport number.
 */
package com.lanvedex.smartphoneapps.helper;

import android.content.Context;

public class TrainingHelper {
    public static void showTrainingDialog(int sport, DialogType type, Context context) {
    }
	public enum DialogType {
    	TrainingCompleted,
		TrainingFirstTargetReached,
		RaceGoodJob,
		RaceCongratulations
	}
}
