package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Google+ sharing: builds a plain ACTION_SEND intent carrying the content URL.
 */
public class PlusShare {

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        /**
         * This stub ignores the activity, which the Play services builder reads.
         */
        public Builder(Activity activity) {
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            intent.putExtra(Intent.EXTRA_TEXT, contentUrl.toString());
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
