/*
 * Keeps a fixed table mapping the theme names "light" and "dark" to resource IDs for background,
 * text, status-bar and complex-title colours and the back-button image. It applies them to the
 * window status bar, a TitleBar or a CustomActionBar. Each apply method does nothing for a null or
 * empty theme name, and the two view methods also skip a null view. The table is filled once in
 * the static initializer and only read afterwards.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.CustomActionBar;
import com.bratavik.android.truck.superfleet.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public final class ThemeStyler {

    private ThemeStyler() {

    }

    private static final String LIGHT = "light";
    private static final String DARK = "dark";
    private static final String BG_COLOR_KEY = "bg_color";
    private static final String FONT_COLOR_KEY = "font_color";
    private static final String BG_STATUS_COLOR_KEY = "bg_status_color";
    private static final String MAIN_COMPLEX_FONT_COLOR_KEY = "main_complex_font_color";
    private static final String BACK_IMAGE_KEY = "back_image";
    private static final int JELLY_BEAN_API_LEVEL = 16;

    private static final String STATUS_BAR_BG_RESOURCE_NAME = "status_bar_opened_default_background";
    private static final String DRAWABLE_TYPE = "drawable";
    private static final String ANDROID_PACKAGE = "android";

    private static final String TAG = ThemeStyler.class.getSimpleName();

    /**
     * The outer key is a theme name and the inner key one of the *_KEY constants. Values are
     * colour or drawable resource IDs, resolved against the activity's Resources only when a theme
     * is applied.
     */
    private static final Map<String, Map<String, Integer>> THEME_STYLES;

    static {
        THEME_STYLES = new HashMap<>();
        Map<String, Integer> darkStyles = new HashMap<>();
        darkStyles.put(BG_COLOR_KEY, R.color.bg_action_bar);
        darkStyles.put(FONT_COLOR_KEY, R.color.textcolor_white_btn);
        darkStyles.put(MAIN_COMPLEX_FONT_COLOR_KEY, R.color.C9);
        // The dark status-bar entry is not read by applyStatusBarColor, whose dark branch takes
        // its colour from a platform resource instead.
        darkStyles.put(BG_STATUS_COLOR_KEY, android.R.color.transparent);
        darkStyles.put(BACK_IMAGE_KEY, R.drawable.btn_back);
        THEME_STYLES.put(DARK, darkStyles);

        Map<String, Integer> lightStyles = new HashMap<>();
        lightStyles.put(BG_COLOR_KEY, R.color.C9);
        lightStyles.put(FONT_COLOR_KEY, R.color.bg_black_btn);
        lightStyles.put(MAIN_COMPLEX_FONT_COLOR_KEY, R.color.C0);
        lightStyles.put(BG_STATUS_COLOR_KEY, R.color.C9);
        lightStyles.put(BACK_IMAGE_KEY, R.drawable.bg_back_light);
        THEME_STYLES.put(LIGHT, lightStyles);
    }

    public static void applyStatusBarColor(@android.support.annotation.NonNull Activity activity, String theme) {
        if (!TextUtils.isEmpty(theme)) {
            Map<String, Integer> styles = THEME_STYLES.get(theme);
            // For dark, the colour comes from the framework resource STATUS_BAR_BG_RESOURCE_NAME
            // in the "android" package. getIdentifier returns 0 when no such resource exists, and
            // the status bar is then left as it is. The colour is set only from API level 17 up,
            // and a RuntimeException from getColor is logged rather than thrown.
            if (DARK.equals(theme)) {
                Resources res = activity.getResources();
                int resid = res.getIdentifier(STATUS_BAR_BG_RESOURCE_NAME, DRAWABLE_TYPE, ANDROID_PACKAGE);
                if (resid > 0 && android.os.Build.VERSION.SDK_INT > JELLY_BEAN_API_LEVEL) {
                    try {
                        int color = activity.getResources().getColor(resid);
                        com.githang.statusbar.StatusBarCompat.setStatusBarColor(activity, color);
                    } catch (RuntimeException e) {
                        TruckLogger.logException(TAG, e);
                    }

                }
            } else {
                // Every other theme uses its table entry. For light that is R.color.C9, the same
                // colour as the light action-bar background, so bar and status bar match.
                int color = activity.getResources().getColor(styles.get(BG_STATUS_COLOR_KEY));
                com.githang.statusbar.StatusBarCompat.setStatusBarColor(activity, color);
            }
        }
    }

    /**
     * The background is resolved to a colour int, and the text colour to a ColorStateList so press
     * and disable states can differ. The same list goes to the left, middle and right text. The
     * back image and complex-title colour are passed on as raw resource IDs, so TitleBar resolves
     * them itself.
     */
    public static void applyThemeToView(@android.support.annotation.NonNull Activity activity,
            @android.support.annotation.NonNull TitleBar titleBar, String theme) {
        if (!TextUtils.isEmpty(theme) && titleBar != null) {
            Map<String, Integer> styles = THEME_STYLES.get(theme);
            Resources resources = activity.getResources();
            titleBar.setActionBarBackground(resources.getColor(styles.get(BG_COLOR_KEY)));
            titleBar.setTextColor(resources.getColorStateList(styles.get(FONT_COLOR_KEY)), TitleBar.LEFT);
            titleBar.setTextColor(resources.getColorStateList(styles.get(FONT_COLOR_KEY)), TitleBar.MIDDLE);
            titleBar.setTextColor(resources.getColorStateList(styles.get(FONT_COLOR_KEY)), TitleBar.RIGHT);
            titleBar.setBackButtonDrawable(styles.get(BACK_IMAGE_KEY));
            titleBar.setComplexTitleColor(styles.get(MAIN_COMPLEX_FONT_COLOR_KEY));
        }
    }


    /**
     * Reads the same table entries as applyThemeToView but targets CustomActionBar. Keeping the
     * two methods in step keeps both bar types themed alike.
     */
    public static void applyThemeToActionBar(@android.support.annotation.NonNull Activity activity,
            @android.support.annotation.NonNull CustomActionBar actionBar, String theme) {
        if (!TextUtils.isEmpty(theme) && actionBar != null) {
            Map<String, Integer> styles = THEME_STYLES.get(theme);
            Resources resources = activity.getResources();
            actionBar.setActionBarBackground(resources.getColor(styles.get(BG_COLOR_KEY)));
            actionBar.setTextColorStateList(resources.getColorStateList(styles.get(FONT_COLOR_KEY)), CustomActionBar.LEFT);
            actionBar.setTextColorStateList(resources.getColorStateList(styles.get(FONT_COLOR_KEY)), CustomActionBar.MIDDLE);
            actionBar.setTextColorStateList(resources.getColorStateList(styles.get(FONT_COLOR_KEY)), CustomActionBar.RIGHT);
            actionBar.setBackButtonDrawable(styles.get(BACK_IMAGE_KEY));
            actionBar.setComplexTitleColor(styles.get(MAIN_COMPLEX_FONT_COLOR_KEY));
        }
    }
}
