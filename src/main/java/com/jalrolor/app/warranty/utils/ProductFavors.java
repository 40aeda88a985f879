/*
 * Keeps the current product favor, an index taken from a saved preference or from the build's
 * channel, and maps it to a home page fragment, theme, titles and a per-favor ads cache. init must
 * run first: it loads resource arrays, reads channel values from application meta-data, builds the
 * parallel fragment and theme arrays, and then loads the saved favor. setFavorValue stores a
 * change and notifies listeners. The ads time key and the ads file name both include the current
 * favor, so each favor keeps its own ads state.
 */
package com.jalrolor.app.warranty.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.AucmaHomePageFragment;
import com.jalrolor.app.browser.ui.GoodbabyHomePageFragment;
import com.jalrolor.app.browser.ui.HisenceHomePageFragment;
import com.jalrolor.app.browser.ui.JiuMuHomePageFragment;
import com.jalrolor.app.browser.ui.RRSHomePageFragment;
import com.jalrolor.app.browser.ui.SkyworthHomePageFragment;
import com.jalrolor.app.browser.ui.XYHomePageFragment;
import com.alnorix.jalrolor.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 产品偏好设置管理
 * </p>
 *
 */
public class ProductFavors {
    private static final ProductFavors instance = new ProductFavors();

    public static ProductFavors getInstance() {
        return instance;
    }

    private static final String TAG = "ProductFavorsUtils";
    private String[] favorEntryValues;

    private String[] favorEntries;
    /**
     * 主页面上的标题
     */
    private String[] homePageTitles;
    /***
     * 用户加载帮助页面使用
     */
    private String[] helpPageTitles;
    /**
     * Parallel to themeStyles: the same index in both arrays belongs to the same favor, and each
     * array has seven entries.
     */
    private Class[] fragmentClasses;
    private int[] themeStyles;

    private Context context;
    private SharedPreferences prefs;
    /**
     * Stays -1 until loadFavorValue runs; after that it holds the saved index or the channel
     * favor.
     */
    private int favorValue = -1;
    private FavorConfig defaultFavor;
    /**
     * getFavorConfig falls back to defaultFavor for any value that has no entry here.
     */
    private HashMap<Integer, FavorConfig> favorConfigs = new HashMap<Integer, FavorConfig>();
    private List<FavorListener> listeners = new LinkedList<FavorListener>();
    /**
     * 配置信息存放的SharedPreferences名称
     */
    private static final String PREF_NAME = "product_favorv3";
    //渠道变量
    private String channel, umengChannel;
    /***
     * 渠道键值
     */
    private static final String APP_CHANNEL_KEY = "APP_CHANNEL";
    private static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * 保存产品偏好值时使用的键
     */
    private static final String XY_FAVOR_VALUE = "xy_favor_valuev3";

    public interface FavorListener {
        public void onFavorChanged(int newFavorValue);
    }

    public static class FavorConfig {
        public int value;
        /**
         * -1 means no resource id has been set.
         */
        public int entriesResId = -1;
        public int entryValuesResId = -1;
        public String[] entries;
        public int currentValue;

        /**
         * Compares the decimal string of value with each entry. For example, entries {"0","1","2"}
         * and value 2 give index 2, and a value that is not present gives -1. getEntries must
         * return non-null, so entries or entryValuesResId has to be set.
         */
        public int indexOfValue(Context context, int value) {
            int index = 0;
            boolean found = false;
            for (String ev : getEntries(context)) {
                if (ev.equals(String.valueOf(value))) {
                    found = true;
                    break;
                }
                index++;
            }
            return found ? index : -1;
        }

        /**
         * Loads the array once and caches it in entries. It loads entryValuesResId, not
         * entriesResId, so indexOfValue matches against the values array.
         */
        public String[] getEntries(Context context) {
            if (entries != null) {
                return entries;
            }
            if (entryValuesResId != -1) {
                entries = context.getResources().getStringArray(entryValuesResId);
                return entries;
            }
            return null;
        }
    }

    private ProductFavors() {
    }

    public android.support.v4.app.Fragment getFavorHomePage(int productFavorValue, Bundle data) {
        android.support.v4.app.Fragment l = null;
        // An out-of-range value is replaced by the channel favor; for example, -1 with channel
        // "foton" becomes 1, which selects JiuMuHomePageFragment.
        if (productFavorValue < 0 || productFavorValue >= themeStyles.length) {
            int favor = getFavorValueByChannel();
            Logger.logError(TAG, "getFavorHomePage productFavorValue=" + productFavorValue + ", need reset to " + favor);
            productFavorValue = favor;
        }
        try {
            // newInstance needs an accessible no-arg constructor; if either caught exception
            // occurs, null is returned.
            l = (android.support.v4.app.Fragment) fragmentClasses[productFavorValue].newInstance();
            l.setArguments(data);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return l;
    }

    public void init(Context context) {
        this.context = context;
        homePageTitles = this.context.getResources().getStringArray(R.array.app_homepage_title);
        helpPageTitles = this.context.getResources().getStringArray(R.array.app_helppage_title);
        favorEntries = this.context.getResources().getStringArray(R.array.app_favor_entries);
        favorEntryValues = this.context.getResources().getStringArray(R.array.app_favor_entryValues);
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(PREF_NAME, 0); //第二个参数为模式



        //从manifest文件中，获得渠道名字
        try {
            // Reads meta-data from the fixed package name, not from the context's own package; if
            // that package is not found, both channels fall back to "xygj".
            ApplicationInfo info = this.context.getPackageManager().getApplicationInfo("com.jalrolor.app.bjwarrantycard", PackageManager.GET_META_DATA);
            channel = info.metaData.getString(APP_CHANNEL_KEY);
            umengChannel = info.metaData.getString(UMENG_CHANNEL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            channel = "xygj";
            umengChannel = "xygj";
            e.printStackTrace();
        }

        // Order matters: a favor value saved in prefs or returned by getFavorValueByChannel is an
        // index into this array and into themeStyles.
        fragmentClasses = new Class[]{XYHomePageFragment.class, JiuMuHomePageFragment.class,
                AucmaHomePageFragment.class, RRSHomePageFragment.class,
                HisenceHomePageFragment.class, SkyworthHomePageFragment.class,
                GoodbabyHomePageFragment.class};

        themeStyles = new int[]{R.style.AppTheme_Base, R.style.AppTheme_Base_JiuMu,
                R.style.AppTheme_Base_JiuMu_AUCMA, R.style.AppTheme_Base_RRS,
                R.style.AppTheme_Base_RRS_Hisense, R.style.AppTheme_Base_Foton_Skyworth,
                R.style.AppTheme_Base_Goodbaby};

        // Must come after the array setup, because loadFavorValue checks themeStyles.length.
        loadFavorValue();
        // defaultFavor is built from the channel favor, not from the value just loaded.
        defaultFavor = new FavorConfig();
        defaultFavor.value = getFavorValueByChannel();
        defaultFavor.entriesResId = R.array.app_favor_entries;
        defaultFavor.entryValuesResId = R.array.app_favor_entryValues;
        defaultFavor.currentValue = defaultFavor.value;
    }

    public boolean setFavorValue(int newFavorValue) {
        Logger.logDebug(TAG, "setProductFavorValue LastFavorValue=" + favorValue + ", newFavorValue=" + newFavorValue);
        boolean commited = false;
        // An unchanged value returns false without writing or notifying, so false does not always
        // mean the commit failed.
        if (favorValue == newFavorValue) {
            return commited;
        }
        // The in-memory value changes even if the commit below fails, and in that case listeners
        // are not told.
        favorValue = newFavorValue;
        commited = prefs.edit().putInt(XY_FAVOR_VALUE, newFavorValue).commit();
        Logger.logDebug(TAG, "setProductFavorValue " + newFavorValue + ", commit? " + commited);
        if (commited) {
            notifyListeners(newFavorValue);
        }
        return commited;
    }

    /**
     * 设置当前产品偏好的广告更新时间，每个产品都有单独的时间
     */
    public boolean setLatestUpdateAdsTime(long newTime) {
        Logger.logDebug(TAG, "setLatestUpdateAdsTime newTime=" + newTime);
        // The key starts with the current favor, for example "3.AdsFile.lastUpdatedTime", which is
        // the same key isNeedUpdateAds reads.
        return prefs.edit().putLong(favorValue + ".AdsFile.lastUpdatedTime", newTime).commit();
    }

    public String getUmengChannel() {
        return umengChannel;
    }

    public void notifyListeners(int newFavorValue) {
        // Iterates over a copy, so a listener can add or remove listeners during its callback
        // without causing a ConcurrentModificationException.
        for (FavorListener l : new ArrayList<FavorListener>(listeners)) {
            l.onFavorChanged(newFavorValue);
        }
    }

    public int loadFavorValue() {
        // A missing key reads as -1; -1, or an index at or past themeStyles.length, is replaced by
        // the channel favor.
        favorValue = prefs.getInt(XY_FAVOR_VALUE, -1);
        if (favorValue == -1 || favorValue >= themeStyles.length) {
            favorValue = getFavorValueByChannel();
            setFavorValue(favorValue);
        }
        Logger.logDebug(TAG, "getProductFavorValue " + favorValue);
        return favorValue;
    }

    public FavorConfig getFavorConfig(int productFavorValue) {
        FavorConfig config = favorConfigs.get(productFavorValue);
        if (config == null) {
            config = defaultFavor;
        }
        return config;
    }

    /**
     * "xygj", null and unknown channels give 0; the named channels give 1 for "foton" up to 7 for
     * "goodbaby".
     */
    public int getFavorValueByChannel() {
        int favor = 0;
        if (!"xygj".equals(channel)) {
            if ("foton".equals(channel)) {
                favor = 1;
            } else if ("jiumu".equals(channel)) {
                favor = 2;
            } else if ("aucma".equals(channel)) {
                favor = 3;
            } else if ("rrs".equals(channel)) {
                favor = 4;
            } else if ("hisense".equals(channel)) {
                favor = 5;
            } else if ("skyworth".equals(channel)) {
                favor = 6;
            } else if ("goodbaby".equals(channel)) {
                favor = 7;
            }
        }
        return favor;
    }

    /**
     * Uses favorValue directly as an index into the resource array, so init must have run first.
     */
    public String getHomePageTitle() {
        return homePageTitles[favorValue];
    }

    public String getHelpPageTitle() {
        return helpPageTitles[favorValue];
    }

    public File getAdsFile() {
        return MyApplication.getInstance().getStorageFile("cache", "main_ads_" + favorValue + ".json");
    }

    public boolean isNeedUpdateAds() {
        boolean update = false;
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        // When no time is stored, -1 places last just before the epoch, so the age check passes
        // and an update is due.
        long lastUpdated = prefs.getLong(favorValue + ".AdsFile.lastUpdatedTime", -1);
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastUpdated);
        // 10 * 60 * 60 * 1000 = 36,000,000 ms, which is ten hours.
        boolean old = now.getTimeInMillis() - last.getTimeInMillis() >= 10 * 60 * 60 * 1000;
        // A new calendar day triggers an update even if less than ten hours have passed since the
        // last one.
        boolean nosameDay = now.get(Calendar.DAY_OF_YEAR) != last.get(Calendar.DAY_OF_YEAR);

        Logger.logDebug(TAG, "isNeedUpdateAds nowTime=" + now.getTimeInMillis() +
                ", lastUpdated=" + lastUpdated +
                ", old=" + old + ", today.day=" + now.get(Calendar.DAY_OF_YEAR) + ", last.day=" + last.get(Calendar.DAY_OF_YEAR) + ", nosameDay=" + nosameDay);
        if (old || nosameDay) {
            update = true;
        }
        return update;
    }

    /**
     * Unlike the title getters, this one handles an out-of-range favorValue by falling back to the
     * channel favor.
     */
    public int getThemeStyle() {
        if (favorValue < 0 || favorValue >= themeStyles.length) {
            return themeStyles[getFavorValueByChannel()];
        }
        return themeStyles[favorValue];
    }
}
