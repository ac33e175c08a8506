/*
 * Lists the app's languages from four parallel resource arrays and stores the one the user picks.
 * onCreate loads the arrays, wires the back button and the list, sets up the AdMob and Audience
 * Network banners, and then builds the list in loadLanguages. A tap saves the language id and code
 * in preferences and runs onCreate again so the screen is rebuilt with the new selection. The
 * AdMob banner becomes visible only when the Audience Network banner reports an error.
 */
package clk.studio.karaoketext;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.adapter.LanguageAdapter;
import clk.studio.karaoketext.model.LanguageItem;
import clk.studio.karaoketext.recording.AppUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Settings extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    // Icons of each language
    private String[] languageIcons;
    // Array of language code
    private String[] languageCodes;
    // Array of language id
    private String[] languageIds;
    // Array of language name
    private String[] languageNames;
    /**
     * Built in the same order as the resource arrays, so a list position in onItemClick maps back
     * to the same language.
     */
    private ArrayList<LanguageItem> languages;
    private LinearLayout backButton;
    private ListView     languageList;
    private LanguageAdapter languageAdapter;
    // Banner admob
    AdView               adMobView;
    // Banner audience network
    com.facebook.ads.AdView audienceAdView;
    private LinearLayout    adContainner;

    /**
     * Walks the arrays by the length of the names array, so the id, code and icon arrays must be
     * at least as long or indexing throws.
     */
    private void loadLanguages() {
        for (int i = 0; i < this.languageNames.length; i++) {
            // Each id string is parsed as a number and may throw NumberFormatException if not
            // numeric; each icon name is looked up as a drawable resource in this package, and
            // getIdentifier gives 0 when none matches.
            this.languages.add(new LanguageItem(Integer.parseInt(this.languageIds[i]),
                    this.languageCodes[i],
                    getResources().getIdentifier(this.languageIcons[i], "drawable", getPackageName()),
                    this.languageNames[i]));
        }
        // A stored id of 0 counts as no choice yet, so the id from AppUtils.getLanguageId is used
        // for highlighting.
        int langId = AppUtils.getPrefInt(this, AppUtils.langIdKey);
        if (langId == 0) langId = AppUtils.getLanguageId();
        // The adapter gets the id to mark as selected; it is rebuilt each time this method runs.
        languageAdapter = new LanguageAdapter(this, languages, langId);

        languageList.setAdapter(languageAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        this.languageNames = getResources().getStringArray(R.array.arr_lang);
        this.languageIcons = getResources().getStringArray(R.array.arr_lang_icon);
        this.languageCodes = getResources().getStringArray(R.array.arr_lang_code);
        this.languageIds = getResources().getStringArray(R.array.arr_lang_id);
        // A fresh list on each onCreate keeps the rerun after a tap from adding the languages
        // twice.
        this.languages = new ArrayList();

        this.backButton = ((LinearLayout) findViewById(R.id.llBack));
        this.languageList = ((ListView) findViewById(R.id.lstLanguage));

        this.backButton.setOnClickListener(this);

        this.adContainner = ((LinearLayout) findViewById(R.id.adViewContainer));

        this.adMobView = ((AdView) findViewById(R.id.ad));
        AdRequest adMobRequest = new AdRequest.Builder().build();
        this.adMobView.loadAd(adMobRequest);

        this.audienceAdView = new com.facebook.ads.AdView(this, getString(R.string.banner_ad_fan), AdSize.BANNER_320_50);
        this.adContainner.addView(this.audienceAdView);
        this.audienceAdView.loadAd();
        this.audienceAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Only an Audience Network failure reveals the AdMob banner; the other callbacks
                // do nothing.
                adMobView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        languageList.setOnItemClickListener(this);
        loadLanguages();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The check ties the event to the language list, the only view this listener is set on.
        if (parent.getId() == this.languageList.getId()) {
            LanguageItem item = this.languages.get(position);
            // The selection is shown on the adapter at once, then both id and code are saved
            // before the rebuild.
            this.languageAdapter.setSelectedId(item.getId());
            AppUtils.putPrefInt(this, AppUtils.langIdKey, item.getId());
            AppUtils.putPrefString(this, AppUtils.langCodeKey, item.getCode());
            // Running onCreate again reloads the layout and arrays and builds a new adapter, so
            // the highlighted row comes from the id just stored.
            onCreate(getIntent().getExtras());
        }
    }
}
