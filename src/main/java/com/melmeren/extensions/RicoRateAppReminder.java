/*
 * Counts app opens in a private preferences file and, after a set number of opens, asks the user
 * to rate the app. One shared instance keeps the preferences and editor, and each getInstance call
 * swaps in a weak reference to the newest context, which the alert and the store link both use.
 * Choosing rate stores a sentinel that stops all later counting. Cancelling only leaves the
 * counter at zero, so the prompt comes back after another full cycle.
 */
package com.melmeren.extensions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.melmeren.karaoke.ariang.R;

import java.lang.ref.WeakReference;

public class RicoRateAppReminder {
	private static RicoRateAppReminder unique;
	private final static String COUNT_TIME_OPEN_KEY = "OpenPre";
	/**
	 * Sentinel for "already rated"; counting starts at 0 and only goes up, so it never reaches
	 * this value.
	 */
	private static int RATED = -1;
	private int maxTimeOpen = 10;
	private WeakReference<Context> mainContext;
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor editor;

	/**
	 * Each call hands the singleton the caller's context, held weakly so that a destroyed
	 * Activity is not kept alive.
	 */
	public static RicoRateAppReminder getInstance(Context mainContext) {
		if (unique == null)
			unique = new RicoRateAppReminder(mainContext);
		unique.mainContext = new WeakReference<Context>(mainContext);

		return unique;
	}

	private RicoRateAppReminder(Context mainContext) {
		sharedPref = mainContext.getSharedPreferences("KaraokeArirang", Context.MODE_PRIVATE);
		editor = sharedPref.edit();
	}

	/**
	 * Example with the default limit of 10: a stored 3 becomes 4 and is saved, while a stored 9
	 * becomes 10, so the count is reset to 0 and the alert appears.
	 */
	public void notifyRateApp() {
		int openTime = sharedPref.getInt(COUNT_TIME_OPEN_KEY, 0);
		if (openTime != RATED) {
			openTime++;
			if (openTime >= maxTimeOpen) { // Remind to rate once the app has been opened maxTimeOpen times
				editor.putInt(COUNT_TIME_OPEN_KEY, 0);
				editor.commit();
				showRateAppAlert();
			} else {
				editor.putInt(COUNT_TIME_OPEN_KEY, openTime);
				editor.commit();
			}
		}
	}

	private void showRateAppAlert() {
		try {
			// If the context has been collected, get() returns null, the next call throws, and the
			// catch ends the method without showing anything.
			Context mainContext = this.mainContext.get();
			String mess = mainContext.getResources().getString(R.string.rico_rate_app_mess);
			AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
			builder.setTitle(mainContext.getResources().getString(R.string.rico_rate_app_title));
			// Not cancelable, so only the two buttons can close the alert.
			builder.setCancelable(false);
			builder.setMessage(mess);
			builder.setPositiveButton(mainContext.getResources().getString(R.string.rico_rate_app_rate), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startRateApp();
				}
			});
			builder.setNegativeButton(mainContext.getResources().getString(R.string.rico_rate_app_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		} catch (Exception e) {
		}

	}

	private void startRateApp() {
		RicoUtils.rateApp(mainContext.get());
		// Stored after the store link is launched, so notifyRateApp ignores all later opens.
		editor.putInt(COUNT_TIME_OPEN_KEY, RATED);
		editor.commit();
	}
	
	/**
	 * Read on the next notifyRateApp; it lives only in this instance and is not stored in the
	 * preferences.
	 */
	public void setRemindInOpenTime(int maxTimeOpenSet) {
		maxTimeOpen = maxTimeOpenSet;
	}
}
