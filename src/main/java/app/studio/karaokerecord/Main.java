/*
 * Home screen with a navigation drawer. Each drawer entry either starts another activity (Artist,
 * Settings, YourSongList, the store listing) or swaps a SongListFragment into content_frame
 * through showCategory, which passes a categoryId and type. currentType and selectedCategory
 * record what is already on screen, so tapping the current entry only closes the drawer.
 * Categories for the drawer list come from a CategoryFetchThread started in onCreate. Back shows a
 * promo or exit dialog chosen from the launch extra. onDestroy clears the per-session interstitial
 * flags that the other screens set.
 */
package app.studio.karaokerecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.AppUtils;

import com.facebook.ads.InterstitialAd;
import clk.studio.karaoketext.model.Advertisement;
import clk.studio.karaoketext.model.Category;

import java.util.ArrayList;

import org.json.JSONObject;

public class Main extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Toolbar toolbar;

    private LinearLayout proButton, newestButton, yourRecordButton, yourSongButton, recentButton, artistButton, settingsButton, favoriteButton, popularButton;
    private LinearLayout drawerPanel;
    private DrawerLayout drawer;
    private InterstitialAd interstitialAd;

    ListView categoryList;
    CategoryListAdapter categoryAdapter;

    private Context context;

    ArrayList<Category> categories;

    /**
     * Holds the list position of the category currently shown. Every fixed drawer entry resets it
     * to -1, so after one of them the same category can be opened again.
     */
    private int selectedCategory = -1; // -1 = none
    /**
     * Starts empty, so after the activity is recreated even the Newest entry reloads its fragment,
     * because no type matches "".
     */
    private String currentType = "";

    /**
     * Replaced in onCreate by the parsed launch extra, and read by onKeyDown.
     */
    private Advertisement launchData = new Advertisement();

    /**
     * Uses the context field, so it is only valid after onCreate has set it.
     */
    private void openScreen(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this.context, cls);
        startActivity(intent);
    }

    /**
     * replace() removes the previous fragment, and no back-stack entry is added, so Back never
     * returns to an earlier category.
     */
    private void showCategory(String type, int id) {
        drawer.closeDrawer(drawerPanel);
        currentType = type;
        Fragment songFragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", id);
        args.putString("typeClip", type);
        songFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, songFragment).commit();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.llPro:
                selectedCategory = -1;
                AppUtils.openStoreListing(this, AppUtils.APP_PACKAGE_PRO);
                drawer.closeDrawer(drawerPanel);
                break;
            case R.id.llNewest:
                selectedCategory = -1;
                // Tapping the entry already on screen only closes the drawer and does not rebuild
                // the fragment.
                if (currentType.equals(AppUtils.CATEGORY_NEWEST)) {
                    drawer.closeDrawer(drawerPanel);
                } else {
                    toolbar.setTitle(getString(R.string.newsongs));
                    showCategory(AppUtils.CATEGORY_NEWEST, 0);
                }
                break;
            case R.id.llArtist:
                selectedCategory = -1;
                drawer.closeDrawer(drawerPanel);
                startActivity(new Intent(this, Artist.class));
                break;
            case R.id.llSettings:
                selectedCategory = -1;
                drawer.closeDrawer(drawerPanel);
                openScreen(Settings.class);
                break;
            case R.id.llYourRecord:
                selectedCategory = -1;
                if (currentType.equals(AppUtils.CATEGORY_YOUR_RECORD)) {
                    drawer.closeDrawer(drawerPanel);
                } else {
                    toolbar.setTitle(getString(R.string.your_record));
                    showCategory(AppUtils.CATEGORY_YOUR_RECORD, 0);
                }
                break;
            case R.id.llYourSong:
                selectedCategory = -1;
                // Unlike the other activity-opening entries, this does not change
                // selectedCategory's meaning for the fragment still on screen.
                drawer.closeDrawer(drawerPanel);
                // YourSongList opens as its own activity. currentType and the title are left
                // unchanged here.
                openScreen(YourSongList.class);
                break;
            case R.id.llPopular:
                selectedCategory = -1;
                if (currentType.equals(AppUtils.CATEGORY_POPULAR)) {
                    drawer.closeDrawer(drawerPanel);
                } else {
                    toolbar.setTitle(getString(R.string.popular));
                    showCategory(AppUtils.CATEGORY_POPULAR, 999);
                }
                break;
            case R.id.llRecent:
                selectedCategory = -1;
                if (currentType.equals(AppUtils.CATEGORY_RECENT)) {
                    drawer.closeDrawer(drawerPanel);
                } else {
                    toolbar.setTitle(getString(R.string.recent));
                    showCategory(AppUtils.CATEGORY_RECENT, 0);
                }
                break;
            case R.id.llFavorite:
                selectedCategory = -1;
                if (currentType.equals(AppUtils.CATEGORY_FAV)) {
                    drawer.closeDrawer(drawerPanel);
                } else {
                    toolbar.setTitle(getString(R.string.favorite));
                    showCategory(AppUtils.CATEGORY_FAV, 0);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        context = this;

        String dataShow = getIntent().getStringExtra(AppConstants.KEY_AD_DATA_SHOW);
        // Any exception while parsing the launch extra leaves a default Advertisement, so launchData
        // is not null after this block.
        try {
            launchData = new Advertisement(new JSONObject(dataShow));
        } catch (Exception e) {
            e.printStackTrace();
            launchData = new Advertisement();
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerPanel = (LinearLayout) findViewById(R.id.llLeft);
        proButton = (LinearLayout) findViewById(R.id.llPro);
        newestButton = (LinearLayout) findViewById(R.id.llNewest);
        yourRecordButton = (LinearLayout) findViewById(R.id.llYourRecord);
        yourSongButton = (LinearLayout) findViewById(R.id.llYourSong);
        recentButton = (LinearLayout) findViewById(R.id.llRecent);
        artistButton = (LinearLayout) findViewById(R.id.llArtist);
        favoriteButton = (LinearLayout) findViewById(R.id.llFavorite);
        settingsButton = (LinearLayout) findViewById(R.id.llSettings);
        popularButton = (LinearLayout) findViewById(R.id.llPopular);

        categoryList = (ListView) findViewById(R.id.lstCategory);
        proButton.setOnClickListener(this);
        newestButton.setOnClickListener(this);
        yourRecordButton.setOnClickListener(this);
        yourSongButton.setOnClickListener(this);
        artistButton.setOnClickListener(this);
        recentButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        popularButton.setOnClickListener(this);
        categoryList.setOnItemClickListener(this);
        // The list is created before the fetch thread starts because onItemClick reads categories
        // by position.
        categories = new ArrayList<>();

        CategoryFetchThread categoryThread = new CategoryFetchThread(this);
        categoryThread.start();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The toggle ties the drawer to the toolbar's home icon, and syncState() makes the
        // indicator match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // On first launch the Newest fragment below is shown under this app-name title, not the
        // newsongs title that the drawer entry sets.
        toolbar.setTitle(getString(R.string.app_name));

        // Skipped on recreation, because the fragment manager restores the previous fragment
        // itself.
        if (savedInstanceState == null) {
            showCategory(AppUtils.CATEGORY_NEWEST, 0);
        }

        interstitialAd = new InterstitialAd(this, getString(R.string.intr_ad_fan));
        interstitialAd.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clearing these four flags lets each screen's one-time interstitial show again in the
        // next session. Artist uses KEY_SHOW_AD_INTR_4.
        AppUtils.setPrefBoolean(context, AppConstants.KEY_SHOW_AD_INTR_1, false);
        AppUtils.setPrefBoolean(context, AppConstants.KEY_SHOW_AD_INTR_2, false);
        AppUtils.setPrefBoolean(context, AppConstants.KEY_SHOW_AD_INTR_3, false);
        AppUtils.setPrefBoolean(context, AppConstants.KEY_SHOW_AD_INTR_4, false);
        interstitialAd.destroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == categoryList.getId()) {
            // A tap on the category already shown only closes the drawer.
            if (position != selectedCategory) {
                // position indexes categories directly, so categories must hold the items in the same
                // order the list shows them.
                toolbar.setTitle(categories.get(position).getCategoryName());
                // List categories all share the type CATEGORY_LIST. They are told apart by
                // selectedCategory, not by currentType.
                showCategory(AppUtils.CATEGORY_LIST, categories.get(position).getCategoryId());

                selectedCategory = position;
            } else
                drawer.closeDrawer(drawerPanel);
        }
    }

    /**
     * Back first closes an open drawer. Otherwise it is always consumed and shows either the promo
     * dialog (statusId == 1) or the exit dialog, so Back never finishes this activity directly.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawer.isDrawerOpen(drawerPanel)) {
                drawer.closeDrawer(drawerPanel);
                return true;
            } else {
                if (launchData != null) {
                    if (launchData.getStatusId() == 1) {
                        AppUtils.showPromoDialog(this, launchData);
                        return true;
                    } else {
                        AppUtils.showExitDialog(this);
                        return true;
                    }
                } else {
                    AppUtils.showExitDialog(this);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            // The link is built from the running package name, so it points at whichever build is
            // installed.
            String shareBody = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_name)));
        }

        // The super result is returned even after a share is handled, so the item is not marked as
        // consumed.
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        Log.e("onPause", "onPause");
    }

    protected void onResume() {
        Log.e("onResume", "onResume");
        super.onResume();
    }
}
