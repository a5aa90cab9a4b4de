/*
 * Static helpers that screens call for small UI and outbound tasks: reading display rotation,
 * toasts, toggling the soft keyboard, opening pages through view intents, composing a feedback
 * email, a share dialog, and string preferences. storePref and loadPref share one private
 * preferences file. showWhatNew builds on that pair and on showAlertMessage to show a notice once
 * per version code. rateApp and each share option read the appMarketLink field, so all of them
 * point at the same store listing.
 */
package com.melmeren.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.melmeren.karaoke.ariang.R;

import java.util.List;

public class AppUtils {

    /**
     * Mutable static store listing link, used by rateApp and by every shareApp option; reassigning
     * it changes all of them at once.
     */
    public static String appMarketLink = "http://play.google.com/store/apps/details?id=com.melmeren.radiozing";

	/**
	 * Maps the default display's rotation constant to a label; any value other than the 0, 90 and
	 * 180 degree constants falls through to "reverse landscape".
	 */
	public static String getRotation(Context context){
		final int rotation = ((WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
	    switch (rotation) {
	    case Surface.ROTATION_0:
	      return "portrait";
	    case Surface.ROTATION_90:
	      return "landscape";
	    case Surface.ROTATION_180:
	      return "reverse portrait";
	    default:
	      return "reverse landscape";
	    }
	}
	
	public static void showLongToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
	public static void showLongToast(Context context, String charSequence) {
		Toast.makeText(context, charSequence, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * viewID must name a view in the activity's current layout; otherwise findViewById yields null
	 * and reading its window token throws.
	 */
	public static void closeInputSoft(Activity activity, int viewID) 
	{	
		InputMethodManager imm =   (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.findViewById(viewID).getWindowToken(), 0);
	}
	
	/**
	 * Flags 0 makes this a plain show request for the given view, which should be able to take
	 * focus for the keyboard to appear.
	 */
	public static void showInputSoft(Activity activity, int viewID)
	{
		InputMethodManager imm =   (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.findViewById(viewID), 0);
	}
	    
    /** Open the studio's facebook page */
	public static void facebookMocayStudio(Context context) {
		// There is no catch here, so an ActivityNotFoundException reaches the caller if nothing
		// can view the URL; the same holds for the next three view helpers.
		Intent browserIntent = new Intent(
    			Intent.ACTION_VIEW,
    			Uri.parse("http://facebook.com/examplestudio"));
    	context.startActivity(browserIntent);		
	}
	
	public static void googleplusMocayStudio(Context context) {
		Intent browserIntent = new Intent(
    			Intent.ACTION_VIEW,
    			Uri.parse("https://plus.google.com/100000000000000000000"));
    	context.startActivity(browserIntent);		
	}
	
	public static void moreApp(Context context) {
		Intent browserIntent = new Intent(
    			Intent.ACTION_VIEW,
    			Uri.parse("https://play.google.com/store/search?q=pub:Example Publisher"));
    	context.startActivity(browserIntent);		
	}
	/** Send email support */
    public static void sendEmailFeedback(Context context) 
    {
        // Device model and OS release are put into the body so each report arrives with that
        // context already filled in.
        String deviceModel = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@studio.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Feedback - Radio Zing");
        i.putExtra(Intent.EXTRA_TEXT, 
          "- Device: "+ deviceModel + " \r\n- Android: "+ osVersion + 
          " \r\n- Arriang Book v"+ "1.0" +" Beta \r\n- The problem is:\r\n");
        // The chooser lets the user pick a mail client; if none can handle the send intent, a
        // toast is shown instead of a crash.
        try {
          context.startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
          showLongToast(context,"There are no email clients installed.");
        }
    }
    
    /** Rate app */
    public static void rateApp(Context context) {
    	Intent browserIntent = new Intent(
    			Intent.ACTION_VIEW,
    			Uri.parse(appMarketLink));
    	context.startActivity(browserIntent);
    }
    
    /** show share */
    public static void shareApp(final Context context, final String appName) {
    	 // The list entries come from arr_share, and their order must match the case indexes
    	 // below: 0 app or web share, 1 web share link, 2 copy to clipboard.
    	 AlertDialog.Builder builder = new AlertDialog.Builder(context);
	     builder.setTitle(context.getResources().getString(R.string.menu_share));
	     builder.setIcon(R.drawable.social_share_dark);
	     builder.setItems(R.array.arr_share, new DialogInterface.OnClickListener() {
	         @SuppressLint({ "NewApi", "DefaultLocale" })
			public void onClick(DialogInterface dialog, int which) 
	         {
				 switch (which)
				 {
					 
					case 0: // Facebook
					{
						String urlToShare = appMarketLink;
						Intent intentFb= new Intent(Intent.ACTION_SEND);
						intentFb.setType("text/plain");
						intentFb.putExtra(Intent.EXTRA_TEXT, urlToShare);

						// See if official Facebook app is found
						boolean facebookAppFound= false;
						// Lists every activity that accepts a plain-text send and pins the intent
						// to the first one whose package matches the prefix, so no chooser
						// appears.
						List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intentFb, 0);
						for (ResolveInfo info: matches) 
						{
							if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) 
						    {
								intentFb.setPackage(info.activityInfo.packageName);
								facebookAppFound= true;
								break;
							}
						}

						// As fallback, launch sharer.php in a browser

						if (!facebookAppFound) 
						{
							// The fallback replaces the send intent with a browser view of a web
							// sharer URL, with the link appended as is.
							String sharerUrl= "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
							intentFb= new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
						}

						context.startActivity(intentFb); 
					 }
					 break;
					case 1: // Google plus
						 {
							 Intent intent = new Intent(Intent.ACTION_SEND);
						     
								// This option always goes through the browser; no installed app is
								// looked up.
								String sharerUrl= "https://plus.google.com/share?url=" + appMarketLink;
								Intent intentGG = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
								context.startActivity(intentGG);
						     
						    
						 }
						 break;
					case 2: // Copy link
						 {
							 // Below API 11 the older text clipboard is used, because ClipData and
							 // setPrimaryClip need API 11 or later; appName serves as the clip
							 // label.
							 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
							 {
						       	  android.text.ClipboardManager clipboard = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
						          clipboard.setText(appMarketLink);
						     } 
							 else 
						     {
						          android.content.ClipboardManager clipboard = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
						          ClipData clip = ClipData.newPlainText(appName, appMarketLink);
						          clipboard.setPrimaryClip(clip);
						     }
						     showLongToast(context, R.string.copiedclipboard);
						 }
						break;
					// Any other index is ignored, so extra array entries do nothing.
					default: 
						break;
				}
	         }
	     });

	     AlertDialog alert = builder.create();
	     alert.show();

	};
	
	public static void storePref(final Context context, final String key,
			final String value) {
		SharedPreferences prefs = context.getSharedPreferences(
				"karaoke.arirang.prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously, so a loadPref call right after this sees the value.
		editor.commit();

	}

	public static String loadPref(final Context context, final String key) {
		SharedPreferences prefs = context.getSharedPreferences(
				"karaoke.arirang.prefs", Context.MODE_PRIVATE);
		// Returns null when the key was never stored; showWhatNew relies on this.
		return prefs.getString(key, null);
	}
	
	/**
	 * Both arguments are string resource ids that are resolved here, and the OK button only
	 * dismisses the dialog.
	 */
	public static void showAlertMessage(Context context,int titleString,int stringResourceId){
		String mess = context.getResources().getString(stringResourceId);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(titleString));
		builder.setMessage(mess);
		builder.setPositiveButton(
				context.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	public static void showWhatNew(Context context){
		// The key embeds the version, e.g. versionCode 14 gives "karaoke.arirang.new.vercode14";
		// only null is checked, so the stored value itself is never read back.
		String storedVersionCode = AppUtils.loadPref(context, "karaoke.arirang.new.vercode"+ GlobalConstant.versionCode);
		if (storedVersionCode == null) 
		{
			// On the first call for a version, the notice shows and the key is stored, so later
			// calls skip it; raising versionCode makes it show once again.
			showAlertMessage(context, R.string.what_new, R.string.what_new_version_code_13);
            AppUtils.storePref(context, "karaoke.arirang.new.vercode"+ GlobalConstant.versionCode, String.valueOf(GlobalConstant.versionCode));
		}
	}
}
