/*
 * Static helpers used by the Activity base class and the rate reminder: a network check, the name
 * of the screen rotation, toasts, soft-keyboard control, message dialogs, and intents that open
 * web pages, the Play Store or share targets. Store links are built from PACKAGE_NAME into an http
 * form for sharing and a market form for opening the store. Most helpers build an Intent or
 * AlertDialog and start or show it at once, so the context passed in has to be able to start
 * activities or host dialogs.
 */
package com.melmeren.extensions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.melmeren.karaoke.ariang.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;

public class RicoUtils {
	/**
	 * appWebLink and appMarketLink are concatenated when the class initialises, so changing this
	 * field later does not change them.
	 */
	public static String PACKAGE_NAME = "com.melmeren.karaoke.ariang";
	public static String appWebLink = "http://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
	public static String appMarketLink = "market://details?id=" + PACKAGE_NAME;

	public static boolean isNetworkConnected(Context c) {

		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The result depends only on whether an active network entry exists; its connection state
		// is not read.
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni == null) {
			/*
			 * There are no active networks.
			 */
			return false;
		}

		else {
			/*
			 * At least one network is available.
			 */
			return true;
		}

	}

	@SuppressWarnings("deprecation")
	public static String getRotation(Context c) {

		// getOrientation is the deprecated form of getRotation on Display and returns a Surface
		// rotation constant. For example, ROTATION_90 maps to "landscape".
		final int rotation = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		final String result;
		switch (rotation) {
			case Surface.ROTATION_0:
				result = "portrait";
				break;
			case Surface.ROTATION_90:
				result = "landscape";
				break;
			case Surface.ROTATION_180:
				result = "reverse portrait";
				break;
			// ROTATION_270 lands here along with any other value.
			default:
				result = "reverse landscape";
		}
		return result;
	}

	public static void showLongToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();		
	}

	public static void showLongToast(Context context, String charSequence) {
		Toast.makeText(context, charSequence, Toast.LENGTH_LONG).show();		
	}
	
	public static void closeInputSoft(Activity activity, int viewID) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// viewID must name a view in the current layout, since its window token is read directly.
		imm.hideSoftInputFromWindow(activity.findViewById(viewID).getWindowToken(), 0);
	}

	public static void showInputSoft(Activity activity, int viewID) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 asks for the keyboard without forcing it.
		imm.showSoftInput(activity.findViewById(viewID), 0);
	}

	////////////////// Share/See//////////////////
	public static void facebookMocayStudio(Context context) {
		// Each link opener relies on some installed app handling the URI; unlike
		// sendEmailFeedback, no ActivityNotFoundException is caught.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://facebook.com/examplestudio"));
		context.startActivity(intent);
	}

	public static void googleplusMocayStudio(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://plus.google.com/100000000000000000000"));
		context.startActivity(intent);
	}

	public static void moreApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The market scheme opens a publisher search in the store app.
		intent.setData(Uri.parse("market://search?q=pub:Example+Publisher"));
		context.startActivity(intent);
	}

	public static void sendEmailFeedback(Context context) {
		String deviceModel = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		// The body is pre-filled with device model and Android release so the user only adds the
		// problem description.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
		i.putExtra(Intent.EXTRA_SUBJECT, "Feedback - Radio Zing");
		i.putExtra(Intent.EXTRA_TEXT, "- Device: " + deviceModel + " \r\n- Android: " + osVersion + " \r\n- Arriang Book v1.0 Beta \r\n- The problem is:\r\n");
		try {
			// The chooser lets the user pick a mail app; if none can take the intent, a toast
			// explains why nothing opened.
			context.startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException e) {
			showLongToast(context, "There are no email clients installed.");
		}
	}

	public static void rateApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uses the market scheme, so it needs a store app that handles it.
		intent.setData(Uri.parse(appMarketLink));
		context.startActivity(intent);
	}

	public static void shareApp(final Activity context, final String appName) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.menu_share));
		builder.setIcon(R.drawable.social_share);

		// Indices follow the order of the arr_share array: 0 for Facebook, 1 for Google+, 2 to
		// copy the link, and any other index does nothing.
		builder.setItems(R.array.arr_share, new DialogInterface.OnClickListener() {
			@SuppressLint({ "NewApi", "DefaultLocale" })
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						shareFacebook(context);
						break;
					case 1:
						shareGooglePlus(context);
						break;
					case 2:
						// Save into clipboard
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(appWebLink);
						} else {
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText(appName, appWebLink);
							clipboard.setPrimaryClip(clip);
						}
						// The confirmation toast appears only for the copy option.
						showLongToast(context, R.string.copiedclipboard);
						break;
				}
			}
		});
		builder.create().show();
	}

	public static void showErrorMessage(Context context, String mess) {
		Log.e("Karaoke Arirang", "Error: " + mess);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// This overload titles the dialog with error_title, while the resource-id overload below
		// leaves the title empty.
		builder.setTitle(context.getResources().getString(R.string.error_title));
		builder.setMessage(mess);
		builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	public static void showErrorMessage(Context context, int stringResourceId) {
		String mess = context.getResources().getString(stringResourceId);
		Log.e("Karaoke Arirang", "Error: " + mess);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Empty title, so the dialog shows only the message and the OK button.
		builder.setTitle("");
		builder.setMessage(mess);
		builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public static void showAlertMessage(Context context, int titleId, int stringResourceId) {
		String mess = context.getResources().getString(stringResourceId);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(titleId));
		builder.setMessage(mess);
		builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	// /////////// Social/Share/////////////

	public static void shareFacebook(Activity context) {
		ShareDialog shareDialog = new ShareDialog(context);
		// The Facebook SDK dialog shares the http store link rather than the market one.
		ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(appWebLink)).build();
		shareDialog.show(content);
	}

	public static void shareGooglePlus(Activity context) {
		Intent shareIntent = new PlusShare.Builder(context).setType("text/plain").setContentUrl(Uri.parse(appWebLink)).getIntent();
		int requestCode = 0;
		// With request code 0, any result returns to the calling Activity's onActivityResult.
		context.startActivityForResult(shareIntent, requestCode);
	}
}
