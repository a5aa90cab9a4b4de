/*
 * Base Activity that applies a light or dark theme before the window is built, styles the action
 * bar, and needs two back presses within four seconds to leave. The theme comes from the default
 * preferences under pref_theme, and any stored value other than the two known names falls back to
 * a choice based on the clock. Most remaining public methods pass this Activity as context to
 * RicoUtils. The progress-dialog pair shares the pd field, so show has to run before dismiss.
 */
package com.melmeren.extensions;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.melmeren.karaoke.ariang.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class RicoActivity extends Activity {
	public static final int	RESULT_SETTINGS	= 111;
	protected final String	PREF_THEME		= "pref_theme";

	public final String		BLACK_THEME		= "black";
	public static final String WHITE_THEME = "white";

	protected final String	defaultTheme	= WHITE_THEME;
	/**
	 * Set by showFullScreenProgressDialog and read by dismissFullScreenProgressDialog; each show
	 * replaces the previous reference.
	 */
	private TransparentProgressDialog pd;

	/**
	 * 0 = Theme White 1 = Theme Black
	 */
	public int				selectedThemeIndex;
	/**
	 * Holds the stored preference value, or one of the two theme names once autoTheme has run.
	 */
	public String			selectedTheme;
	/**
	 * True from the first back press until the background task clears it four seconds later.
	 */
	boolean					isPressBackOnce	= false;

	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// With nothing stored, defaultTheme gives the white theme.
		selectedTheme = preferences.getString(PREF_THEME, defaultTheme);

		if (selectedTheme.equals(WHITE_THEME)) {
			setTheme(R.style.WhiteTheme);
			selectedThemeIndex = 0;

		} else if (selectedTheme.equals(BLACK_THEME)) {
			setTheme(R.style.BlackTheme);
			selectedThemeIndex = 1;
		} else
			autoTheme();

		// Runs only after setTheme so the chosen style is in place when the base class sets up the
		// window.
		super.onCreate(savedInstanceState);

		// getActionBar returns null under themes without an action bar, so styling is skipped
		// then.
		if (getActionBar() != null) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.rico_background_actionbar));
			getActionBar().setDisplayUseLogoEnabled(false);
			getActionBar().setDisplayShowTitleEnabled(true);
			// A transparent drawable blanks the icon area while the title stays visible.
			getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		}

		// Force the overflow menu to show even on devices with a hardware menu key
		try {
			// The private static flag tells ViewConfiguration whether a hardware menu key exists,
			// and forcing it to false makes the action bar add its overflow button. If the field
			// is absent or not accessible, the empty catch leaves the default behaviour.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// First back press: the flag is set, a toast is shown and the timer starts, and the key is
		// reported as unhandled. A second press within four seconds goes to the base class, which
		// finishes the Activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPressBackOnce)
				result = super.onKeyDown(keyCode, event);
			else {
				isPressBackOnce = true;
				showLongToast(R.string.pressbackagin);
				new CountDownBackPressAsync().execute();
			}
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	private class CountDownBackPressAsync extends AsyncTask<Void, Void, Void> {

		/**
		 * Interruption only cuts the wait short; the flag is cleared either way.
		 */
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
			}
			isPressBackOnce = false;
			return null;
		}
	}

	private void autoTheme() {
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 6 to 18 inclusive give white, so 18:45 is white, while 19:00 and 05:59 are black.
		if (currentHour >= 6 && currentHour <= 18) { // Theme white 6:00 -
														// 18:59
			selectedTheme = WHITE_THEME;
			setTheme(R.style.WhiteTheme);
			selectedThemeIndex = 0;
		} else { // Theme black
			selectedTheme = BLACK_THEME;
			setTheme(R.style.BlackTheme);
			selectedThemeIndex = 1;
		}
	}

	public String getStringResource(int id) {
		return getResources().getString(id);
	}

	public String getRotation() {
		return RicoUtils.getRotation(this);
	}

	public void showLongToast(int resId) {
		RicoUtils.showLongToast(this, resId);
	}

	public void showLongToast(String charSequence) {
		RicoUtils.showLongToast(this, charSequence);
	}

	public void closeInputSoft(int viewID) {
		RicoUtils.closeInputSoft(this, viewID);
	}

	public void showInputSoft(int viewID) {
		RicoUtils.showInputSoft(this, viewID);
	}

	public void goToFacebook() {
		RicoUtils.facebookMocayStudio(this);
	}

	public void goToGooglePlus() {
		RicoUtils.googleplusMocayStudio(this);
	}

	public void rateApp() {
		RicoUtils.rateApp(this);
	}

	public void shareApp(String appName) {
		RicoUtils.shareApp(this, appName);
	}

	public void moreApp() {
		RicoUtils.moreApp(this);
	}

	public boolean isNetworkConnected() {
		return RicoUtils.isNetworkConnected(this);
	}

	public void showErrorMessage(int stringResourceId) {
		RicoUtils.showErrorMessage(this, stringResourceId);
	}

	public void showErrorMessage(String mess) {
		RicoUtils.showErrorMessage(this, mess);
	}

	public void showAlertMessage(int titleId, int messageId) {
		RicoUtils.showAlertMessage(this, titleId, messageId);
	}

	public void showFullScreenProgressDialog() {
		// A new dialog is built on every call, using the progress_icon drawable.
		pd = new TransparentProgressDialog(this, R.drawable.progress_icon);
		pd.show();
	}

	public void dismissFullScreenProgressDialog() {
		pd.dismiss();
	}

}
