/*
 * Builds a dialog on a translucent, title-less theme whose only content is the given image,
 * centred at its own size.
 */
package com.melmeren.extensions;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Full-screen progress on a transparent window that shows the given drawable.
 */
public class TransparentProgressDialog extends Dialog {

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// Back presses and outside taps cannot close it, so the caller must dismiss it.
		setCancelable(false);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resourceIdOfImage);
		setContentView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
