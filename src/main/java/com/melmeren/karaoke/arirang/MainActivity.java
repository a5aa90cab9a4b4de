/*
 * Main screen of a song catalogue. A dropdown picks one of three song lists loaded from a local
 * database. The list is grouped under letter headers with a tappable side index, filtered live by
 * a search box, and opened in a detail dialog that toggles favourites and starts the karaoke or
 * listening screens. The dropdown listener runs GetListSongsAsync, whose result fills adapterSong
 * and the alphabet and sections tables that updateList and displayListItem use to draw and follow
 * the side index. SearchTask filters whatever rows adapterSong currently holds. Billing is set up
 * in onCreate; its inventory and purchase callbacks show or hide the ad banner and write or clear
 * a shared-preferences marker that onCreateOptionsMenu compares with payload to choose the menu.
 */
package com.melmeren.karaoke.arirang;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActionBar.OnNavigationListener;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmeren.extensions.RicoActivity;
import com.melmeren.extensions.RicoRateAppReminder;
import com.melmeren.extensions.RicoUtils;
import com.melmeren.extensions.dao.DatabaseDAO;
import com.melmeren.karaoke.arirang.adapter.SongListAdapter;
import com.melmeren.karaoke.arirang.adapter.SongSearchListAdapter;
import com.melmeren.karaoke.arirang.adapter.bean.Row;
import com.melmeren.karaoke.arirang.adapter.bean.Section;
import com.melmeren.karaoke.arirang.adapter.bean.Song;
import com.melmeren.karaoke.arirang.karaoke.KaraokeActivity;
import com.melmeren.karaoke.arirang.listen.ListenActivity;
import com.melmeren.karaoke.arirang.setting.SettingsActivity;
import com.melmeren.utils.AppUtils;
import com.melmeren.utils.IabHelper;
import com.melmeren.utils.IabResult;
import com.melmeren.utils.Inventory;
import com.melmeren.utils.Purchase;
import com.melmeren.utils.SkuDetails;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.services.samples.youtube.cmdline.Auth;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Suppresses the lint warning raised because the side index touch listener in updateList handles
 * touches without calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends RicoActivity {

    /**
     * Name of the private shared-preferences file that onCreateOptionsMenu reads and that
     * storePurchasedRemoveAds and removeHackingPurchasedRemoveAds write.
     */
    public static final String APP_PREF = "KaraokeArirang";
    /**
     * Preference key for the remove-ads marker; ads count as removed only when its value equals
     * payload, ignoring case.
     */
    public static final String PREF_REMOVE_AD_KEY = "itemcode";

    /**
     * Developer payload sent with the purchase request, checked against the returned purchase by
     * verifyDeveloperPayload, and stored as the remove-ads marker; it is static and not final, so
     * every instance shares one value.
     */
    public static String payload = "YOUR_DEVELOPER_PAYLOAD";
    public static final String TAG = "Karaoke Arirang";

    /**
     * Define the view mode
     */
    public static final int VIEW_MODE_VN = 0;
    /**
     * These values are positions in the view mode dropdown: onNavigationItemSelected stores the
     * position in selectedViewMode, and GetListSongsAsync maps 0, 1 and 2 to the three database
     * loaders.
     */
    public static final int VIEW_MODE_QT = 1;
    public static final int VIEW_MODE_YT = 2;

    private EditText etSearch;
    private LinearLayout llContent;
    private RelativeLayout rlListSongs;
    private ListView lvSongs;
    /**
     * Most recent search; each keystroke cancels it before starting a new one, so results of an
     * older query are not applied over newer ones.
     */
    private SearchTask searchTask;
    /**
     * Turns drags that reach onTouchEvent into onScroll calls that move the stored side index
     * position.
     */
    private GestureDetector listViewGestureDetector;
    private ListView lvSearchSongs;
    /**
     * Star icons indexed by selectedThemeIndex, entry 0 being the black variant and entry 1 the
     * white one; icFVArr is used for favourites and icUnFVArr otherwise.
     */
    private int[] icFVArr = new int[] { R.drawable.ic_star_black_38dp, R.drawable.ic_star_white_38dp };
    private int[] icUnFVArr = new int[] { R.drawable.ic_star_border_black_38dp, R.drawable.ic_star_border_white_38dp };
    /**
     * Backs lvSearchSongs with the matches produced by SearchTask.
     */
    private SongSearchListAdapter adapterSearchSong = new SongSearchListAdapter();
    /**
     * Holds the loaded list as Row items that mix Section headers with Song entries; the click
     * handler and the searches skip rows that are not Song.
     */
    private SongListAdapter adapterSong = new SongListAdapter();
    /**
     * Client built by setupYoutubeSearch; it is static, so one instance is shared by every
     * MainActivity.
     */
    private static YouTube youtube;
    /**
     * One entry per letter group in list order, each an Object[3] of letter, row index of its
     * header and row index of its last song; its size is the number of side index slots.
     */
    private List<Object[]> alphabet = new ArrayList<>();
    /**
     * Maps a group letter to the row position of its Section header, which displayListItem passes
     * to setSelection.
     */
    private HashMap<String, Integer> sections = new HashMap<>();
    /**
     * Copy of alphabet.size() taken by updateList; displayListItem divides the index height by it.
     */
    private int indexListSize;
    /**
     * Last touch position on the side index, set by the touch listener and shifted by onScroll;
     * static, so shared across instances.
     */
    private static float sideIndexX, sideIndexY;
    private int sideIndexHeight;
    /**
     * Position of the chosen dropdown entry; besides picking the loader, VIEW_MODE_YT hides the
     * side index and makes unfavouriting remove the row.
     */
    private int selectedViewMode = VIEW_MODE_VN;
    private String[] viewModes;
    /**
     * Billing helper created in configInAppBilling; the billing callbacks treat null as disposed
     * and stop.
     */
    private IabHelper mIabHelper;
    /**
     * Request code handed to launchPurchaseFlow for the store purchase screen.
     */
    private static final int IAB_REQUEST = 10002;
    /**
     * Details of the remove-ads item from the inventory query, used only for its price in the
     * confirm dialog; null until that query succeeds.
     */
    private SkuDetails skuRemoveAds;
    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Starts true and is cleared by a failed setup or inventory query; showConfirmRemoveAds then
     * shows an error instead of the confirm dialog.
     */
    private boolean isAbleToBuy = true;

    /**
     * in-app purchase Identifier
     */
    private String SKU_REMOVE_ADS = "com.melmeren.karaoke.arirang.removeads";

    /**
     * Counts karaoke launches since the last ad flag; see the karaoke button handler in
     * showSongDetail.
     */
    private int numberOfTimeSingKaraoke = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle("");
        llContent = (LinearLayout) findViewById(R.id.llContent);
        rlListSongs = (RelativeLayout) findViewById(R.id.rlListSong);
        lvSongs = (ListView) findViewById(R.id.listView);
        lvSearchSongs = (ListView) findViewById(R.id.lvSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        // Touches that reach onTouchEvent are fed through this detector to
        // SideIndexGestureListener.
        listViewGestureDetector = new GestureDetector(this, new SideIndexGestureListener());

        // Content stays hidden until GetListSongsAsync delivers a list; onCreate starts no load
        // itself, that is left to the dropdown listener.
        llContent.setVisibility(View.GONE);

        // An empty list is set first so the search ListView has an adapter before any result
        // arrives.
        adapterSearchSong.setRows(new ArrayList<Song>());
        lvSearchSongs.setAdapter(adapterSearchSong);

        lvSongs.setOnItemClickListener(onItemClickListener);
        lvSearchSongs.setOnItemClickListener(onItemSearchClickListener);

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Appending an empty string turns the CharSequence into a String. A non-empty
                // query swaps the song list for the search list, cancels any running search and
                // starts a new SearchTask; emptying the field, which the back key and clear also
                // do, swaps back.
                String searchText = s + "";
                if (!searchText.isEmpty()) {
                    displaySearchList();

                    if (searchTask != null)
                        searchTask.cancel(true);

                    searchTask = new SearchTask();
                    searchTask.execute(searchText);
                } else {
                    hideSearchList();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        etSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the search field only notifies the rate-app reminder; typing is handled
                // by the watcher above.
                RicoRateAppReminder.getInstance(MainActivity.this).notifyRateApp();
            }
        });


        //Config ViewModes dropdown
        configDropdownViewMode();

        // Initialises the Facebook SDK with the application context.
        FacebookSdk.sdkInitialize(getApplicationContext());


        // Any exception thrown while starting billing setup is swallowed, so a setup failure
        // cannot stop the screen from opening.
        try {
            configInAppBilling();
        } catch (Exception e) {
        }

        AppUtils.showWhatNew(this);
    }

    /**
     * Shows the screen size in density-independent pixels as a long toast formatted width-height;
     * 1080 by 1920 pixels at density 3 gives 360.0-640.0.
     */
    public void calculateFontSizes() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpHeight = metrics.heightPixels / metrics.density;
        float dpWidth = metrics.widthPixels / metrics.density;

        RicoUtils.showLongToast(this, dpWidth + "-" + dpHeight);
    }

    /**
     * Converts scaled pixels to pixels with the current display metrics, so the result follows
     * both screen density and the user's font scale.
     */
    public float convertSpToPixels(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Sets up the view mode dropdown in the action bar.
     */
    private void configDropdownViewMode() {
        // Dropdown entries come from arr_view_modes; their order must match VIEW_MODE_VN,
        // VIEW_MODE_QT and VIEW_MODE_YT.
        viewModes = this.getResources().getStringArray(R.array.arr_view_modes);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.dropdown_item, viewModes);

        this.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        OnNavigationListener navigationListener = new OnNavigationListener() {

            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                // Selecting a mode hides the content, shows the progress dialog, clears the search
                // (which hides the search list through the text watcher) and loads the list in the
                // background; GetListSongsAsync dismisses the dialog.
                selectedViewMode = itemPosition;
                llContent.setVisibility(View.GONE);
                showFullScreenProgressDialog();
                etSearch.setText("");
                new GetListSongsAsync().execute(itemPosition);

                // Returning false reports the navigation event as not handled here.
                return false;
            }
        };

        this.getActionBar().setListNavigationCallbacks(adapter, navigationListener);
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The list mixes Section headers and songs, so taps on a header do nothing. Any
                // failure while opening the dialog is logged and reported with a toast.
                if (adapterSong.getItem(position) instanceof Song) {
                    Song song = (Song) adapterSong.getItem(position);
                    showSongDetail(song);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showLongToast(R.string.error_song_detail);
            }
        }
    };
    /**
     * The search list holds only songs, so no type check is made here.
     */
    private OnItemClickListener onItemSearchClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Song song = adapterSearchSong.getItem(position);
                showSongDetail(song);
            } catch (Exception ex) {
                ex.printStackTrace();
                showLongToast(R.string.error_song_detail);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // While search results are shown, back clears the query instead of leaving; the text
            // watcher then restores the song list.
            if (lvSearchSongs.isShown()) {
                etSearch.setText("");
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Ads count as removed only when the stored marker equals payload, ignoring case; a
        // missing value or any other string selects the normal menu and loads an ad. This runs on
        // each menu creation, and the inventory callback may set the banner again afterwards.
        SharedPreferences settings = this.getSharedPreferences(APP_PREF, MODE_PRIVATE);
        String savedPayLoad = settings.getString(MainActivity.PREF_REMOVE_AD_KEY, null);

        if (savedPayLoad != null && savedPayLoad.equalsIgnoreCase(MainActivity.payload)) {
            getMenuInflater().inflate(R.menu.main_premium, menu);
            updatePurchasedAdsUI(true);
        } else {
            getMenuInflater().inflate(R.menu.main, menu);
            updatePurchasedAdsUI(false);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.menu_removeAd:
                // Opens the confirm dialog, or an error message when billing is unavailable.
                showConfirmRemoveAds();
                break;
            case R.id.menu_more:
                // Settings are opened for a result so that onActivityResult can restart this
                // screen unless the result is RESULT_CANCELED.
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivityForResult(intent, RESULT_SETTINGS);
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RESULT_SETTINGS:
                // Only the settings request is handled; any result code except RESULT_CANCELED
                // restarts the activity.
                if (resultCode != RESULT_CANCELED) applyUserSettings();
        }
    }

    /**
     * Finishes and relaunches this activity so onCreate runs again and rebuilds the screen with
     * the saved settings.
     */
    private void applyUserSettings() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * This method and hideSearchList switch between the song list and the search list, leaving one
     * visible and the other gone.
     */
    private void displaySearchList() {
        rlListSongs.setVisibility(View.GONE);
        lvSearchSongs.setVisibility(View.VISIBLE);
    }

    private void hideSearchList() {
        rlListSongs.setVisibility(View.VISIBLE);
        lvSearchSongs.setVisibility(View.GONE);
    }

    /**
     * Clears the query, which hides the search list through the text watcher, and closes the soft
     * keyboard by passing the search field's id to closeInputSoft.
     */
    public void clear(View v) {
        etSearch.setText("");
        closeInputSoft(R.id.etSearch);
    }

    /**
     * Shows a bottom-anchored dialog with a song's number, title, artist and lyric, a favourite
     * button and buttons that start KaraokeActivity or ListenActivity. The favourite state is read
     * from DatabaseDAO when the dialog opens and returned again by each toggle, and the icon
     * variant follows selectedThemeIndex.
     */
    private void showSongDetail(final Song song) {
        //check is favorite
        boolean isFavorite = DatabaseDAO.getInstance(MainActivity.this).isFavorite(song.getId());

        final Dialog dialog = new Dialog(MainActivity.this, R.style.RicoDialogSongDetail);
        dialog.setContentView(R.layout.song_detail);

        TextView tvNum = (TextView) dialog.findViewById(R.id.tvDetailId);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDetailTitle);
        TextView tvArtist = (TextView) dialog.findViewById(R.id.tvDetailArtist);
        TextView tvLyric = (TextView) dialog.findViewById(R.id.tvDetailLyric);
        final ImageButton btFv = (ImageButton) dialog.findViewById(R.id.btFv);
        Button btKaraoke = (Button) dialog.findViewById(R.id.btKaraoke);
        Button btListen = (Button) dialog.findViewById(R.id.btListen);

        tvNum.setText(song.getId());
        tvTitle.setText(song.getName());
        tvArtist.setText(song.getAuthor());
        tvLyric.setText(song.getLyric());

        //config favorite button
        btFv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The boolean returned by favorite picks the icon: true shows the filled star,
                // false the outline.
                boolean isFv = DatabaseDAO.getInstance(MainActivity.this).favorite(song);

                if (isFv) {
                    btFv.setImageResource(icFVArr[selectedThemeIndex]);
                } else {
                    btFv.setImageResource(icUnFVArr[selectedThemeIndex]);

                    // In the favourites view a song that is no longer a favourite leaves the list,
                    // so its row is removed, the list refreshed and the dialog closed.
                    if (selectedViewMode == VIEW_MODE_YT) {
                        adapterSong.remove(song);
                        adapterSong.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }


            }
        });
        btKaraoke.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // Without a network connection only an error message is shown and the counter
                    // is not advanced.
                    if (!isNetworkConnected()) {
                        showErrorMessage(R.string.error_internt_connection);
                    } else {
                        // Every second karaoke launch sends showAd true and resets the counter, so
                        // launches 1, 2, 3 and 4 send false, true, false, true. The counter lives
                        // in this instance and restarts at zero when the activity is recreated.
                        numberOfTimeSingKaraoke++;

                        Intent intent = new Intent(MainActivity.this, KaraokeActivity.class);
                        // KaraokeActivity receives the song id under code and its name under name;
                        // ListenActivity below receives only the name.
                        intent.putExtra("code", song.getId());
                        intent.putExtra("name", song.getName());

                        if (numberOfTimeSingKaraoke == 2) {
                            numberOfTimeSingKaraoke = 0;
                            intent.putExtra("showAd", true);
                        } else {
                            intent.putExtra("showAd", false);
                        }

                        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showErrorMessage(R.string.error_open_youtube);
                }
            }
        });

        //config listen button
        btListen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (!isNetworkConnected()) {
                        showErrorMessage(R.string.error_internt_connection);
                    } else {
                        Intent intent = new Intent(MainActivity.this, ListenActivity.class);
                        intent.putExtra("name", song.getName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    showErrorMessage(R.string.error);
                }

            }
        });

        // Initial icon from the favourite state read when the dialog was built.
        if (isFavorite) {
            btFv.setImageResource(icFVArr[selectedThemeIndex]);
        } else {
            btFv.setImageResource(icUnFVArr[selectedThemeIndex]);
        }

        // Touching outside dismisses the dialog, which sits at the bottom of the window.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

    }

    /**
     * Applies drag distances to the stored side index position, so dragging after a touch keeps
     * selecting letters.
     */
    class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // onScroll reports distance as previous minus current position, so subtracting it
            // moves the stored point with the finger: from y 100, a 15 pixel drag downwards gives
            // distanceY -15 and y 115.
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;

            // Positions left of or above the index are not looked up.
            if (sideIndexX >= 0 && sideIndexY >= 0) {
                displayListItem();
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches reaching the activity go to the gesture detector, whose result says whether the
        // event was consumed.
        return listViewGestureDetector.onTouchEvent(event);
    }

    /**
     * Rebuilds the side index labels from alphabet, thinning them to fit the index height, and
     * installs the touch listener that scrolls the song list. It runs after each list load in
     * views that show the side index.
     */
    public void updateList() {
        LinearLayout sideIndex = (LinearLayout) findViewById(R.id.sideIndex);
        sideIndex.removeAllViews();
        indexListSize = alphabet.size();
        // With no letter groups the index stays empty and no touch listener is set.
        if (indexListSize < 1) {
            return;
        }

        // About 20 pixels per label: a 400 pixel tall index allows 20. Before the view is measured
        // its height is 0, so the halving loop runs down to 0 and delta falls back to 1, labelling
        // every letter.
        int indexMaxSize = (int) Math.floor(sideIndex.getHeight() / 20);
        int tmpIndexListSize = indexListSize;
        // Halves the label count until it fits: 50 groups in a 400 pixel index go 50, 25, 12.
        while (tmpIndexListSize > indexMaxSize) {
            tmpIndexListSize = tmpIndexListSize / 2;
        }
        double delta;
        if (tmpIndexListSize > 0) {
            // Both operands are ints, so the step is truncated: 50 / 12 gives 4, and the loop
            // below labels groups 1, 5, 9 and so on up to 49, thirteen labels.
            delta = indexListSize / tmpIndexListSize;
        } else {
            delta = 1;
        }

        // i counts from 1, so entry i - 1 of alphabet is read.
        for (double i = 1; i <= indexListSize; i = i + delta) {
            Object[] tmpIndexItem = alphabet.get((int) i - 1);
            String tmpLetter = tmpIndexItem[0].toString();

            TextView tmpTV = new TextView(this);
            tmpTV.setText(tmpLetter);
            tmpTV.setGravity(Gravity.CENTER);
            tmpTV.setTextSize(15);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
            tmpTV.setLayoutParams(params);
            sideIndex.addView(tmpTV);
        }


        sideIndexHeight = sideIndex.getHeight();
        // The touch position is stored and the list jumps at once; returning false leaves the
        // event unconsumed.
        sideIndex.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                sideIndexX = event.getX();
                sideIndexY = event.getY();

                displayListItem();
                return false;
            }
        });

    }

    /**
     * Maps sideIndexY to a letter group by splitting the index height into indexListSize equal
     * slots, then scrolls lvSongs to that group's header. With 26 groups in a 520 pixel index each
     * slot is 20 pixels, and y 105 gives slot 5, the sixth letter. Slots cover all groups even
     * when updateList drew fewer labels.
     */
    public void displayListItem() {
        LinearLayout sideIndex = (LinearLayout) findViewById(R.id.sideIndex);
        sideIndexHeight = sideIndex.getHeight();
        // compute number of pixels for every side index item
        double pixelPerIndexItem = (double) sideIndexHeight / indexListSize;

        // compute the item index for given event position belongs to
        int itemPosition = (int) (sideIndexY / pixelPerIndexItem);

        // Positions past the last slot are ignored.
        if (itemPosition < alphabet.size()) {
            Object[] indexItem = alphabet.get(itemPosition);
            // sections holds the header row of each letter, filled in GetListSongsAsync, so the
            // header becomes the first visible row.
            int subitemPosition = sections.get(indexItem[0]);
            lvSongs.setSelection(subitemPosition);
        }
    }


    /**
     * Creates the billing helper with the public key and starts setup asynchronously; the setup
     * callback queries the inventory, and mQueryFinishedListener then sets the ad banner and the
     * stored marker.
     */
    private void configInAppBilling() {

        mIabHelper = new IabHelper(this, base64EncodedPublicKey);
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            public void onIabSetupFinished(IabResult result) {
                // A failed setup only clears isAbleToBuy and logs; whether the inventory is
                // queried is decided by the null check that follows.
                if (!result.isSuccess()) {
                    isAbleToBuy = false;
                    // Oh noes, there was a problem.
                    Log.e(TAG, "Problem setting up In-app Billing: " + result);
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mIabHelper == null) {
                    isAbleToBuy = false;
                } else {
                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d(TAG, "Setting up In-app Billing: successful!" + result);

                    // The remove-ads item is listed so the inventory also carries its SkuDetails,
                    // whose price the confirm dialog shows.
                    List<String> additionalSkuList = new ArrayList<String>();
                    additionalSkuList.add(SKU_REMOVE_ADS);

                    mIabHelper.queryInventoryAsync(true, additionalSkuList, mQueryFinishedListener);
                }
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

        // Runs when the inventory query ends. If the remove-ads purchase is owned, the banner is
        // hidden and the marker stored; otherwise the banner is shown with an ad and the marker
        // cleared, so the stored value follows what the store reports.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mIabHelper == null) {
                isAbleToBuy = false;
            } else if (result.isFailure()) {
                isAbleToBuy = false;
                Log.e(TAG, "Failed to query item: " + result);
            } else {
                // May be null when the store returns no details for the item; showConfirmRemoveAds
                // then uses the message without a price.
                skuRemoveAds = inventory.getSkuDetails(SKU_REMOVE_ADS);
                Log.d(TAG, "PRICE: " + skuRemoveAds);

                Purchase removeAdsPurchase = inventory.getPurchase(SKU_REMOVE_ADS);
                if (removeAdsPurchase != null) {
                    updatePurchasedAdsUI(true);
                    storePurchasedRemoveAds();
                } else {
                    updatePurchasedAdsUI(false);
                    removeHackingPurchasedRemoveAds();
                }
            }
        }
    };

    /**
     * Asks for confirmation before starting the purchase, quoting the price when item details were
     * loaded.
     */
    private void showConfirmRemoveAds() {
        if (!isAbleToBuy) {
            showErrorMessage(R.string.error_iab);
        } else {


            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getResources().getString(R.string.confirm_title));
            if (skuRemoveAds != null) {
                builder.setMessage(getResources().getString(R.string.confirm_buy_remove_ads, skuRemoveAds.getPrice()));
            } else {
                builder.setMessage(getResources().getString(R.string.confirm_buy_remove_ads_none_price));
            }

            builder.setPositiveButton(getResources().getString(R.string.confirm_continue), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    makePurchaseRemoveAd();
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    /**
     * Starts the store purchase flow for the remove-ads item with payload attached; the outcome
     * arrives in mPurchaseFinishedListener.
     */
    private void makePurchaseRemoveAd() {
        mIabHelper.launchPurchaseFlow(this, SKU_REMOVE_ADS, IAB_REQUEST, mPurchaseFinishedListener, payload);
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {


        // Checks run in order: disposed helper, failed result, payload mismatch. Only a purchase
        // that passes all three and is the remove-ads item hides the ads and stores the marker.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mIabHelper == null) {
                showErrorMessage("An error occur while make payment.");
            } else if (result.isFailure()) {
                showErrorMessage("Error purchasing: " + result);
            } else if (!verifyDeveloperPayload(purchase)) {
                showErrorMessage("Error purchasing. Authenticity verification failed.");
            } else {
                Log.d(TAG, "Purchase successful.");

                if (purchase.getSku().equals(SKU_REMOVE_ADS)) {
                    Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");

                    showAlertMessage(R.string.successful_title, R.string.purchased_remove_ads);

                    //Remove ads
                    updatePurchasedAdsUI(true);

                    //Store purchase to Shared Preferences
                    storePurchasedRemoveAds();
                }
            }
        }
    };

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();

        // The comparison ignores case, like the marker check in onCreateOptionsMenu.
        return payload.equalsIgnoreCase(MainActivity.payload);
    }

    /**
     * Hides the ad container, or shows it and loads an ad.
     *
     * @param purchasedRemoveAds whether the remove-ads item was purchased
     */
    private void updatePurchasedAdsUI(boolean purchasedRemoveAds) {
        // Called from menu creation and from both billing callbacks, so the banner can be switched
        // more than once per launch; each call with false starts a new ad request.
        if (purchasedRemoveAds) {
            findViewById(R.id.containerAdView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.containerAdView).setVisibility(View.VISIBLE);
            AdView mAdView = (AdView) findViewById(R.id.adView);
            // The request registers one device id as a test device.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Writes payload as the remove-ads marker; commit saves synchronously, so the next
     * onCreateOptionsMenu picks the premium menu.
     */
    private void storePurchasedRemoveAds() {
        SharedPreferences sharedPref = this.getSharedPreferences(APP_PREF, MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PREF_REMOVE_AD_KEY, MainActivity.payload);
        editor.commit();
    }

    /**
     * Writing null for a key removes it, so the next onCreateOptionsMenu picks the normal menu and
     * shows ads.
     */
    private void removeHackingPurchasedRemoveAds() {
        SharedPreferences sharedPref = this.getSharedPreferences(APP_PREF, MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PREF_REMOVE_AD_KEY, null);
        editor.commit();
    }

    /**
     * Builds the shared YouTube client and returns an empty string on success or the exception
     * message on failure.
     */
    private String setupYoutubeSearch() {
        String message = "";

        // This object is used to make YouTube Data API requests. The last
        // argument is required, but since we don't need anything
        // initialized when the HttpRequest is initialized, we override
        // the interface and provide a no-op function.
        try {
            youtube = new YouTube.Builder(Auth.HTTP_TRANSPORT, Auth.JSON_FACTORY, new HttpRequestInitializer() {

                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("sing-karaoke-arirang").build();
            message = "";
        } catch (Exception e) {
            e.printStackTrace();
            message = e.getMessage();
        }

        return message;
    }

    /**
     * Searches YouTube for the karaoke video of a song and returns its
     * video id, or an empty string if none was found.
     */
    private String searchYoutubeLink(String code, String name) throws IOException {

        // Uses the static client, so setupYoutubeSearch must have built it first.
        YouTube.Search.List search = youtube.search().list("id,snippet");
        /**
         * It is important to set your developer key from the Credentials tab
         * for your project in the Google APIs Console.
         */
        String apiKey = "YOUR_YOUTUBE_API_KEY";
        search.setKey(apiKey);
        // The query is the song code and name followed by a fixed suffix.
        search.setQ(code + " "+name+" Arirang Media");

        /**
         * We are only searching for videos (not playlists or channels). If
         * we were searching for more, we would add them as a string like this:
         * "video,playlist,channel".
         */
        search.setType("video");

        /**
         * This method reduces the info returned to only the fields we need
         * and makes calls more efficient.
         */
        search.setFields("items(id/kind,id/videoId,snippet/title,snippet/thumbnails/default/url,snippet/channelId)");
        // Only one result is requested, so fetchSearchYoutubeLinkResult checks at most one item.
        search.setMaxResults(1L);

        SearchListResponse searchResponse = search.execute();

        List<SearchResult> searchResultList = searchResponse.getItems();

        // The video id found, or an empty string, is passed back to the caller.
        return fetchSearchYoutubeLinkResult(searchResultList.iterator(), code);
    }

    /**
     * Returns the video id of the first result that has a title, comes from the fixed channel
     * checked below and is of kind youtube#video, logging it with the song code; otherwise logs
     * Not Found and returns an empty string.
     */
    private String fetchSearchYoutubeLinkResult(Iterator<SearchResult> iteratorSearchResults, String songCode) {


        if (iteratorSearchResults.hasNext()) {

            while (iteratorSearchResults.hasNext()) {

                SearchResult singleVideo = iteratorSearchResults.next();

                // Results from any other channel are skipped.
                if (singleVideo.getSnippet().getTitle() != null && singleVideo.getSnippet().getChannelId().equals("UCqF9DZ2LGNv7AXtTFS1prLg")) {

                    ResourceId resourceId = singleVideo.getId();

                    // Confirm that the result represents a video. Otherwise, the
                    // item will not contain a video ID.
                    if (resourceId.getKind().equals("youtube#video")) {
                        Log.i("YoutubeLink", songCode + "|https://www.youtube.com/watch?v=" + resourceId.getVideoId());
                        return resourceId.getVideoId();
                    }
                }
            }
        }

        Log.i("YoutubeLink", songCode + "|" + "Not Found");

        return "";
    }

    private class SearchYoutubeLinkAsync extends AsyncTask<String, String, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            String message = setupYoutubeSearch();

            for (Row row : adapterSong.getRows()) {
                if (row instanceof Song) {
                    Song song = (Song) row;
                    try {
                        searchYoutubeLink(song.getId(), song.getName());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }


            return new String[] { message, "" };
        }


        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String[] result) {


        }
    }

    /**
     * Loads the songs for one view mode from DatabaseDAO on a background thread, then on the UI
     * thread groups them under letter headers, rebuilds alphabet and sections and fills lvSongs.
     */
    private class GetListSongsAsync extends AsyncTask<Integer, Void, List<Song>> {

        @Override
        protected List<Song> doInBackground(Integer... params) {
            int itemPosition = params[0];
            List<Song> songs = new ArrayList<Song>();
            try {
                // A position matching none of the three modes returns the empty list.
                if (itemPosition == VIEW_MODE_VN) {
                    songs = DatabaseDAO.getInstance(MainActivity.this).loadVietNamSong();
                } else if (itemPosition == VIEW_MODE_QT) {
                    songs = DatabaseDAO.getInstance(MainActivity.this).loadQuocTeSong();
                } else if (itemPosition == VIEW_MODE_YT) {
                    songs = DatabaseDAO.getInstance(MainActivity.this).loadYeuThichSong();
                }

                return songs;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null tells onPostExecute that the load failed.
            return null;
        }

        @Override
        protected void onPostExecute(List<Song> songs) {
            // UnAccentTask prepares the songs in its own background task, started before the rows
            // are built and not awaited.
            if (songs != null) {
                new UnAccentTask().execute(songs);
            }
            // The progress dialog is dismissed on success and failure alike.
            dismissFullScreenProgressDialog();

            if (songs == null) {
                showLongToast("Error");
            } else {

                alphabet.clear();
                llContent.setVisibility(View.VISIBLE);
                List<Row> rows = new ArrayList<>();

                // start is the row index of the current letter's header. When the letter changes,
                // end becomes the last row so far and start moves to end + 1, where the new header
                // goes. Songs An, Ba, Bo give rows A 0, An 1, B 2, Ba 3, Bo 4 and alphabet entries
                // A 0 1 and B 2 4.
                int start = 0;
                int end = 0;
                String previousLetter = null;
                Object[] tmpIndexItem = null;
                Pattern numberPattern = Pattern.compile("[0-9]");

                for (Song song : songs) {

                    // Groups use the first character of getDrawName, upper-cased with a fixed
                    // locale so the result does not depend on the device language; a letter that
                    // reappears after another letter starts a second header and alphabet entry.
                    String firstLetter = song.getDrawName().substring(0, 1).toUpperCase(Locale.UK);

                    // Group numbers together in the scroller
                    if (numberPattern.matcher(firstLetter).matches()) {
                        // Every digit maps to #, so songs starting with 0 to 9 share one group.
                        firstLetter = "#";
                    }


                    // If we've changed to a new letter, add the previous letter to the alphabet scroller
                    if (previousLetter != null && !firstLetter.equals(previousLetter)) {
                        end = rows.size() - 1;
                        tmpIndexItem = new Object[3];
                        tmpIndexItem[0] = previousLetter.toUpperCase(Locale.UK);
                        tmpIndexItem[1] = start;
                        tmpIndexItem[2] = end;
                        alphabet.add(tmpIndexItem);

                        start = end + 1;
                    }

                    // Check if we need to add a header row
                    if (!firstLetter.equals(previousLetter)) {
                        rows.add(new Section(firstLetter));
                        // sections keeps one row index per letter; a repeated letter overwrites
                        // its earlier index.
                        sections.put(firstLetter, start);
                    }

                    // Add the song to the list
                    rows.add(song);
                    previousLetter = firstLetter;
                }

                // The last group has no following letter to close it, so it is added after the
                // loop; an empty list adds nothing.
                if (previousLetter != null) {
                    // Save the last letter
                    tmpIndexItem = new Object[3];
                    tmpIndexItem[0] = previousLetter.toUpperCase(Locale.UK);
                    tmpIndexItem[1] = start;
                    tmpIndexItem[2] = rows.size() - 1;
                    alphabet.add(tmpIndexItem);
                }

                // Setting the adapter again makes lvSongs rebuild from the new rows.
                adapterSong.setRows(rows);
                lvSongs.setAdapter(adapterSong);

                // The favourites view has no side index; the other views rebuild the labels for
                // the new alphabet.
                if (selectedViewMode == VIEW_MODE_YT) {
                    findViewById(R.id.sideIndex).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.sideIndex).setVisibility(View.VISIBLE);
                    updateList();
                }
            }
        }
    }

    /**
     * Calls initUnAccent on each song of a loaded list off the UI thread, with no result and no
     * follow-up step.
     */
    private class UnAccentTask extends AsyncTask<List<Song>, Void, Void> {

        @Override
        protected Void doInBackground(List<Song>... params) {
            List<Song> songs = params[0];
            for (Song song : songs) {
                song.initUnAccent();
            }

            return null;
        }

    }

    /**
     * Filters the songs currently held by adapterSong against a query on a background thread and
     * shows the matches in the search list.
     */
    private class SearchTask extends AsyncTask<String, Void, List<Song>> {
        /**
         * Set by onCancelled so a cancelled search does not replace newer results.
         */
        boolean cancel = false;

        @Override
        protected List<Song> doInBackground(String... params) {
            String searchText = params[0];
            List<Song> listSearchSongs = new ArrayList<>();

            // An empty query, or no rows loaded yet, yields an empty list.
            if (searchText.length() != 0) {
                // The query is lower-cased with a fixed locale before it is passed to isMatch.
                searchText = searchText.toLowerCase(Locale.US);
                if (adapterSong.getRows() != null) {
                    for (Row row : adapterSong.getRows()) {
                        if (row instanceof Song) {
                            Song song = (Song) row;
                            if (song.isMatch(searchText)) {
                                listSearchSongs.add(song);
                            }

                        }
                    }
                }
            }

            return listSearchSongs;
        }

        @Override
        protected void onPostExecute(List<Song> result) {
            if (!cancel) {
                adapterSearchSong.setRows(result);
                lvSearchSongs.setAdapter(adapterSearchSong);
            }
        }

        @Override
        protected void onCancelled() {
            cancel = true;
            super.onCancelled();
        }
    }
}
