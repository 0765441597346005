/*
 * Lazily creates one shared instance that reads and writes the reader's settings as keys in a
 * private preferences file, opened through the application context. Each getter supplies its
 * default while its key is absent. Each setter writes with apply, so the new value is readable at
 * once and saved to disk in the background. Setters store whatever value they are given.
 */
package com.zalratec.xdkk.ydq.app.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.util.ScreenUtils;

/**
 * The reader's settings, kept in their own preferences file: text size (px), page mode,
 * background theme, brightness (0-255) and whether it follows the system, night mode, full
 * screen and volume-key paging.
 */
public class ReadSettingManager {

    /**
     * Renaming the file or any key leaves settings already saved under the old name unread.
     */
    private static final String SHARED_READ_SETTING = "read_setting";
    private static final String SHARED_READ_TEXT_SIZE = "shared_read_text_size";
    private static final String SHARED_READ_PAGE_MODE = "shared_read_mode";
    private static final String SHARED_READ_BG = "shared_read_bg";
    private static final String SHARED_READ_BRIGHTNESS = "shared_read_brightness";
    private static final String SHARED_READ_IS_BRIGHTNESS_AUTO = "shared_read_is_brightness_auto";
    private static final String SHARED_NIGHT_MODE = "shared_night_mode";
    private static final String SHARED_READ_FULL_SCREEN = "shared_read_full_screen";
    private static final String SHARED_READ_VOLUME_TURN_PAGE = "shared_read_volume_turn_page";

    /**
     * Given in sp and turned into px on each read, since the stored sizes are px.
     */
    private static final int DEFAULT_TEXT_SIZE_SP = 16;
    private static final int DEFAULT_BRIGHTNESS = 100;

    /**
     * volatile is what makes the double-checked locking in getInstance sound: no thread can see a
     * half-built instance.
     */
    private static volatile ReadSettingManager sInstance;

    private final SharedPreferences mPrefs;

    private ReadSettingManager() {
        // Application context, so the long-lived instance holds no Activity.
        mPrefs = MyApp.getContext().getSharedPreferences(SHARED_READ_SETTING, Context.MODE_PRIVATE);
    }

    public static ReadSettingManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (ReadSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new ReadSettingManager();
                }
            }
        }
        return sInstance;
    }

    public int getTextSize() {
        // The default is computed on each call and never written back, so isDefaultTextSize stays
        // true until setTextSize runs.
        return mPrefs.getInt(SHARED_READ_TEXT_SIZE, ScreenUtils.spToPx(DEFAULT_TEXT_SIZE_SP));
    }

    public void setTextSize(int textSize) {
        mPrefs.edit().putInt(SHARED_READ_TEXT_SIZE, textSize).apply();
    }

    /**
     * True until the reader picks a text size of its own.
     */
    public boolean isDefaultTextSize() {
        // Tests presence, not value: a size chosen equal to the default still counts as chosen.
        return !mPrefs.contains(SHARED_READ_TEXT_SIZE);
    }

    public int getPageMode() {
        // 0 is the mode used until the reader picks one.
        return mPrefs.getInt(SHARED_READ_PAGE_MODE, 0);
    }

    public void setPageMode(int mode) {
        mPrefs.edit().putInt(SHARED_READ_PAGE_MODE, mode).apply();
    }

    /**
     * Index of the background colour (nb_read_bg_1 to nb_read_bg_5).
     */
    public int getReadBgTheme() {
        return mPrefs.getInt(SHARED_READ_BG, 0);
    }

    public void setReadBackground(int theme) {
        mPrefs.edit().putInt(SHARED_READ_BG, theme).apply();
    }

    public int getBrightness() {
        // Starts at 100 on the 0–255 scale.
        return mPrefs.getInt(SHARED_READ_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    public void setBrightness(int progress) {
        mPrefs.edit().putInt(SHARED_READ_BRIGHTNESS, progress).apply();
    }

    public boolean isBrightnessAuto() {
        return mPrefs.getBoolean(SHARED_READ_IS_BRIGHTNESS_AUTO, false);
    }

    public void setAutoBrightness(boolean isAuto) {
        mPrefs.edit().putBoolean(SHARED_READ_IS_BRIGHTNESS_AUTO, isAuto).apply();
    }

    public boolean isNightMode() {
        return mPrefs.getBoolean(SHARED_NIGHT_MODE, false);
    }

    public void setNightMode(boolean isNight) {
        mPrefs.edit().putBoolean(SHARED_NIGHT_MODE, isNight).apply();
    }

    public boolean isFullScreen() {
        return mPrefs.getBoolean(SHARED_READ_FULL_SCREEN, false);
    }

    public boolean isVolumeTurnPage() {
        // Unlike the other flags, volume-key paging starts on.
        return mPrefs.getBoolean(SHARED_READ_VOLUME_TURN_PAGE, true);
    }
}
