/*
 * Builds the Karaoke Text home screen. onCreate applies the language, parses the promo extra,
 * registers this activity for the drawer entries and the category list, and starts ConfigLoader,
 * ConfigFetchThread and UrlFetchThread. Each drawer choice either swaps a SongListFragment into
 * content_frame through showCategory or starts another activity. currentType and selectedCategory
 * remember what is shown, so tapping the same entry again only closes the drawer. The first list
 * waits for registerUser when no user id is stored, and Back is intercepted to close the drawer or
 * show a dialog chosen by the promo's status.
 */
package clk.studio.karaoketext;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.model.Advertisement;
import clk.studio.karaoketext.model.Category;
import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.recording.ConfigLoader;
import clk.studio.karaoketext.webservice.ApiClient;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Home screen of Karaoke Text, with a navigation drawer. Drawer lists replace the song-list
 * fragment in content_frame; Artist, Settings and Pro open their own screens.
 */
public class Main_KaraokeText extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Toolbar toolbar;
    /**
     * closeDrawer and isDrawerOpen take the panel view (llLeft), not the DrawerLayout itself, so
     * drawer and drawerPanel are always used together.
     */
    private DrawerLayout drawer;
    private LinearLayout drawerPanel;

    /**
     * Filled by ConfigUpdater from the category reply.
     */
    ListView categoryGrid;
    CategoryAdapter categoryAdapter;
    /**
     * onItemClick indexes this list by ListView position, so it must stay in the same order as the
     * rows categoryAdapter shows.
     */
    ArrayList<Category> categories = new ArrayList<>();

    /**
     * Type last shown, so tapping the same fixed entry again only closes the drawer.
     */
    private String currentType = "";
    /**
     * Index into categories of the row shown, -1 when a fixed entry is shown.
     */
    private int selectedCategory = -1;

    /**
     * Starts as an empty Advertisement, so onKeyDown can read a status even when no extra was
     * parsed.
     */
    private Advertisement launchData = new Advertisement();

    /**
     * Requests read the language from AppConstants.languageCode: the one chosen in Settings, else
     * the device's.
     */
    private void applyLanguage() {
        // An empty stored value means no language was chosen in Settings.
        String lang = AppUtils.getPrefString(this, AppUtils.langCodeKey);
        if (lang.length() == 0) {
            // getLanguage falls back to the device language only while languageCode is null.
            AppConstants.languageCode = null;
            lang = AppUtils.getLanguage();
        }
        // Assigned last, so on the fallback path languageCode ends up as the device language
        // rather than null.
        AppConstants.languageCode = lang;
    }

    /**
     * Registers this device and stores the user id every list request sends. Blocks, so it runs
     * off the UI thread. CategoryLoadTask runs it again while no id is stored (a start without
     * network).
     */
    void registerUser() {
        try {
            String code = app.studio.karaokerecord.ExitAdDialog.encryptParamsSigned(AppConstants.PACKAGE_NAME, ApiClient.currentTimestamp());
            // The stored id is sent along; it is empty when onCreate calls this for a first start.
            String reply = new ApiClient(this).registerUser("", AppUtils.getLanguage(), code, AppUtils.getDeviceId(this), AppUtils.getUserId(this));
            // getJSONObject throws when dtData is missing, and the catch leaves the stored id as
            // it was. An empty UserId is not saved either.
            String userId = new JSONObject(reply).getJSONObject("dtData").optString("UserId");
            if (userId.length() > 0) {
                AppUtils.setUserId(this, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new fragment reads its list from the "typeClip" and "categoryId" arguments.
     */
    private void showCategory(String type, int id) {
        drawer.closeDrawer(drawerPanel);
        currentType = type;
        Fragment songFragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", id);
        args.putString("typeClip", type);
        songFragment.setArguments(args);
        // commitAllowingStateLoss avoids an exception when the registration callback commits after
        // onSaveInstanceState. A change made that late is not kept if the state is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, songFragment).commitAllowingStateLoss();
    }

    /**
     * Shows a fixed list unless it is already shown, which only closes the drawer.
     */
    private void showFixedCategory(String type, int id, int titleRes) {
        // Reset so that a later tap on any category row, even the one shown before, loads it
        // again.
        selectedCategory = -1;
        // For example, with Favorite shown, tapping Favorite only closes the drawer, while tapping
        // Recent sets the title and replaces the fragment.
        if (currentType.equals(type)) {
            drawer.closeDrawer(drawerPanel);
        } else {
            toolbar.setTitle(getString(titleRes));
            showCategory(type, id);
        }
    }

    private void openScreen(Class<?> cls) {
        // The current list and currentType stay as they are, but selectedCategory is reset, so
        // tapping the last category again reloads it.
        selectedCategory = -1;
        drawer.closeDrawer(drawerPanel);
        startActivity(new Intent(this, cls));
    }

    @Override
    public void onClick(View view) {
        // Only the drawer entries registered in onCreate reach this switch; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.llNewest:
                showFixedCategory(AppUtils.newestCategory, 0, R.string.newsongs);
                break;
            case R.id.llPopular:
                // The second config entry carries the popular list's category id.
                showFixedCategory(AppUtils.popularCategory, AppConstants.pageLimit, R.string.popular);
                break;
            case R.id.llFavorite:
                showFixedCategory(AppUtils.favCategory, 0, R.string.favorite);
                break;
            case R.id.llRecent:
                showFixedCategory(AppUtils.recentCategory, 0, R.string.recent);
                break;
            case R.id.llYourRecord:
                showFixedCategory(AppUtils.yourRecordCategory, 0, R.string.your_record);
                break;
            case R.id.llArtist:
                openScreen(Artist.class);
                break;
            case R.id.llSettings:
                openScreen(Settings.class);
                break;
            case R.id.llPro:
                openScreen(Shop.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ImageLoader singleton is set up before the layout and this screen's first fragment
        // exist.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
        setContentView(R.layout.main);
        // Runs before any request below starts, so every request uses the chosen language.
        applyLanguage();

        // Without a valid promo extra, Back shows the exit dialog.
        try {
            // A missing extra is null, which the JSONObject constructor rejects with an exception,
            // so the catch restores the empty Advertisement.
            launchData = new Advertisement(new JSONObject(getIntent().getStringExtra(AppConstants.AD_DATA_SHOW_KEY)));
        } catch (Exception e) {
            launchData = new Advertisement();
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerPanel = (LinearLayout) findViewById(R.id.llLeft);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        categoryGrid = (ListView) findViewById(R.id.lstCategory);
        findViewById(R.id.llPro).setOnClickListener(this);
        findViewById(R.id.llNewest).setOnClickListener(this);
        findViewById(R.id.llPopular).setOnClickListener(this);
        findViewById(R.id.llFavorite).setOnClickListener(this);
        findViewById(R.id.llRecent).setOnClickListener(this);
        findViewById(R.id.llYourRecord).setOnClickListener(this);
        findViewById(R.id.llArtist).setOnClickListener(this);
        findViewById(R.id.llSettings).setOnClickListener(this);
        // Your songs lists Karaoke Record's WAV folder, so it has no place here.
        findViewById(R.id.llYourSong).setVisibility(View.GONE);
        categoryGrid.setOnItemClickListener(this);

        // The toolbar becomes the action bar before the toggle is attached, so the toggle's icon
        // appears in it.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState();
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The default title matches the Newest list that a fresh start shows.
        toolbar.setTitle(getString(R.string.newsongs));

        // These threads start right away and run alongside registration.
        new ConfigLoader(this).start();
        new ConfigFetchThread(this).start();
        new UrlFetchThread(this, ApiClient.serverUrl("http://shop.example")).start();

        // A restored activity gets its fragment back from the fragment manager, so only a fresh
        // start shows Newest.
        final boolean showNewest = savedInstanceState == null;
        if (AppUtils.getUserId(this).length() == 0) {
            // The lists send the user id, so the first list waits for the registration.
            new Thread() {
                @Override
                public void run() {
                    // Runs on this plain thread because registerUser blocks on the network.
                    registerUser();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The check also skips the swap if the screen is being closed while
                            // registration was still running.
                            if (showNewest && !isFinishing()) {
                                showCategory(AppUtils.newestCategory, 0);
                            }
                        }
                    });
                }
            }.start();
        } else if (showNewest) {
            showCategory(AppUtils.newestCategory, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only categoryGrid is given this listener in onCreate, so the id check just confirms the
        // source.
        if (parent.getId() == categoryGrid.getId()) {
            // For example, tapping row 2 twice loads it once; the second tap only closes the
            // drawer.
            if (position != selectedCategory) {
                toolbar.setTitle(categories.get(position).getCategoryName());
                showCategory(AppUtils.categoryKey, categories.get(position).getCategoryId());
                selectedCategory = position;
            } else {
                drawer.closeDrawer(drawerPanel);
            }
        }
    }

    /**
     * Back closes an open drawer; otherwise it shows the info dialog (status 1) or the exit
     * dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled on key down and consumed by returning true, so Back never reaches the default
        // handling that would close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawer.isDrawerOpen(drawerPanel)) {
                drawer.closeDrawer(drawerPanel);
            } else if (launchData.getStatusId() == 1) {
                AppUtils.showInfoDialog(this, launchData);
            } else {
                AppUtils.showExitDialog(this);
            }
            return true;
        }
        // Other keys keep their default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A language chosen in Settings applies to the requests made from now on.
        applyLanguage();
    }
}
