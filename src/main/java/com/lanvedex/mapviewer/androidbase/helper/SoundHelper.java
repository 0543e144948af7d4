/*
 * Static helpers that play short sounds through the shared application context. The default
 * notification sound is cached in one Ringtone; if it is still playing, the request is retried
 * every 250 ms on a static Handler until it can start, and the repeat method schedules several
 * such plays spaced by the sound's length. deleteNotificationSoundList cancels every pending play
 * and retry.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;

public class SoundHelper {

    private static Ringtone mRingtone;
    private static Handler mHandler = new Handler();

    private static Runnable mDelayNotificationSoundRunnable = SoundHelper::playDefaultNotificationSound;

    public static void playShortResource(int piResource) {
        try {
            Uri mediaPath = resourceToUri(ApplicationBase.getAppInstance().getApplicationContext(), piResource);
            Ringtone ringTone = RingtoneManager.getRingtone(ApplicationBase.getAppInstance().getApplicationContext(), mediaPath);
            // Exceptions from lookup or playback, including a null ringtone, are printed and
            // swallowed.
            ringTone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playDefaultNotificationSound() {
        try {
            if (mRingtone == null) {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                mRingtone = RingtoneManager.getRingtone(ApplicationBase.getAppInstance().getApplicationContext(), notification);
            }

            if (!mRingtone.isPlaying()) {
                mRingtone.play();
            } else {
                mHandler.postDelayed(mDelayNotificationSoundRunnable, 250);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playDefaultNotificationSoundRepeat(int times) {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mp = MediaPlayer.create(ApplicationBase.getAppInstance().getApplicationContext(), notification);

        if (mp != null) {
            // The player is created only to read the length: with a 400 ms sound the spacing is
            // 500 ms, so times 3 posts plays at 0, 500 and 1000 ms.
            int duration = mp.getDuration() + 100; //add also a little silence between the repeations
            mp.release();
            // Clears earlier scheduled plays first, so a new repeat replaces an unfinished one.
            deleteNotificationSoundList();
            for (int i = 0; i < times; i++) {
                mHandler.postDelayed(mDelayNotificationSoundRunnable, duration * i);
            }
        }
    }

    public static Uri resourceToUri(Context context, int resID) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + context.getResources().getResourcePackageName(resID)
                + '/' + context.getResources().getResourceTypeName(resID)
                + '/' + context.getResources().getResourceEntryName(resID));
    }

    public static void deleteNotificationSoundList() {
        mHandler.removeCallbacks(mDelayNotificationSoundRunnable);
    }
}
