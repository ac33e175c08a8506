/*
 * Language picker. Four parallel string-array resources, one language per index, are combined into
 * LanguageItems that fill the list. The adapter marks the saved language id, or the device default
 * when none is saved. Choosing a row stores its id and code in preferences and in
 * AppUtils.langCode, then calls onCreate again so the whole screen is rebuilt with the new choice.
 */
package app.studio.karaokerecord;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cclk.studio.karaokerecord.adapter.LanguageAdapter;
import cclk.studio.karaokerecord.data.AppUtils;
import clk.studio.karaoketext.model.LanguageItem;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Settings extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * These are parallel arrays indexed together. The loop runs over languageNames, so the other
     * three must be at least as long.
     */
    private String[] languageIcons, languageNames, languageCodes, languageIds;

    AdView adView;
    com.facebook.ads.AdView fanAdView;

    private ListView languageList;
    private ArrayList<LanguageItem> languages;
    private LanguageAdapter languageAdapter;

    private LinearLayout backButton, adContainer;

    private void populateLanguages() {
        for (int i = 0; i < languageNames.length; ++i) {
            // Ids are parsed with Integer.parseInt. The icon name is resolved to a drawable id
            // with getIdentifier, which returns 0 when no drawable has that name.
            LanguageItem item = new LanguageItem(Integer.parseInt(languageIds[i]), languageCodes[i], getResources().getIdentifier(languageIcons[i], "drawable", getPackageName()), languageNames[i]);
            languages.add(item);
        }

        int prefLangId = AppUtils.getPrefInt(this, AppUtils.PREF_LANG_ID);
        // 0 is treated as "no saved choice" and replaced by AppUtils.getLanguageCode().
        if (prefLangId == 0) {
            prefLangId = AppUtils.getLanguageCode();
        }

        languageAdapter = new LanguageAdapter(this, languages, prefLangId);

        languageList.setAdapter(languageAdapter);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.llBack:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        languageNames = getResources().getStringArray(R.array.arr_lang);
        languageIcons = getResources().getStringArray(R.array.arr_lang_icon);
        languageCodes = getResources().getStringArray(R.array.arr_lang_code);
        languageIds = getResources().getStringArray(R.array.arr_lang_id);

        // A fresh list is created on every onCreate. Because onItemClick calls onCreate again,
        // this keeps items from being added twice.
        languages = new ArrayList<>();

        backButton = (LinearLayout) findViewById(R.id.llBack);
        languageList = (ListView) findViewById(R.id.lstLanguage);

        backButton.setOnClickListener(this);

        adContainer = (LinearLayout) findViewById(R.id.adViewContainer);
        adView = (AdView) this.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        fanAdView = new com.facebook.ads.AdView(this, getString(R.string.banner_ad_fan), AdSize.BANNER_320_50);
        adContainer.addView(fanAdView);
        fanAdView.loadAd();
        fanAdView.setAdListener(new SettingsAdListener(this));

        languageList.setOnItemClickListener(this);

        populateLanguages();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == languageList.getId()) {
            LanguageItem selectedItem = languages.get(position);
            // Only affects the current adapter. The rebuild below makes a new adapter, which picks
            // up the id stored on the next line.
            languageAdapter.setSelected(selectedItem.getId());
            AppUtils.setPrefInt(this, AppUtils.PREF_LANG_ID, selectedItem.getId());
            AppUtils.setPrefString(this, AppUtils.PREF_LANG_CODE, selectedItem.getCode());
            AppUtils.langCode = selectedItem.getCode();

            // Calling onCreate directly re-runs setContentView and rebuilds the views, adapter and
            // ad views in place, with the intent extras passed as the state bundle.
            onCreate(getIntent().getExtras());
        }
    }
}
