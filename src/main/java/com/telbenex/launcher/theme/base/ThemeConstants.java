/*
 * Groups the string keys and integer codes that theme code shares, with nested interfaces scoping
 * them by area; interface fields are implicitly public static final, so each is used as, for
 * example, ThemeConstants.MenuKeys.SCORE.
 */
package com.telbenex.launcher.theme.base;

public class ThemeConstants {

    /**
     * 主题 diy 配置
     */
    public interface DiyConfig {
        String KEY_USING_ONLINE_WALLPAPER = "isUsingOnLineWallpaper";
        String KEY_LOCAL_DIY = "isLocalDiy";
        String CONFIG_FILE_NAME = "diy.config";
    }

    public interface WallpaperKeys {
        /**
         * Each base key (add, current, default) has an _inverse variant, and add also has _black
         * and _white forms; every value is the lowercase field name.
         */
        String ADD = "add";
        String ADD_BLACK = "add_black";
        String ADD_WHITE = "add_white";
        String CURRENT = "current";
        String DEFAULT = "default";
        String ADD_INVERSE = "add_inverse";
        String CURRENT_INVERSE = "current_inverse";
        String DEFAULT_INVERSE = "default_inverse";
    }

    public interface FilterKeys {
        String TORCH = "torch";
        String DATA = "data";
        String WIFI = "wifi";
        String ALL = "all";
        String MORE = "more";
    }

    public interface MenuKeys {
        String NEW_FOLDER = "new_folder";
        String SET_WALLPAPER = "set_wallpaper";
        String ADD_WIDGET = "add_widget";
        String DESKTOP_SETTING = "desktop_setting";
        String SYS_SETTING = "sys_setting";
        String FEEDBACK = "feedback";
        String SCORE = "score";
    }

    public interface WeatherKeys {
        /**
         * All but BACKGROUND and JUFENG end in _upgrade, and three have _night variants.
         */
        String YIN_UPGRADE = "yin_upgrade";
        String QING_UPGRADE = "qing_upgrade";
        String YU_UPGRADE = "yu_upgrade";
        String LEIYU_UPGRADE = "leiyu_upgrade";
        String XUE_UPGRADE = "xue_upgrade";
        String DUOYUN_UPGRADE = "duoyun_upgrade";
        String FENG_UPGRADE = "feng_upgrade";
        String WU_UPGRADE = "wu_upgrade";
        String QING_NIGHT_UPGRADE = "qing_night_upgrade";
        String DUOYUN_NIGHT_UPGRADE = "duoyun_night_upgrade";
        String WU_NIGHT_UPGRADE = "wu_night_upgrade";
        String BACKGROUND = "background";
        String JUFENG = "jufeng";
        String YUJIAXUE_UPGRADE = "yujiaxue_upgrade";
    }

    public interface ThemeResourceKeys {
        /**
         * Values don't always follow the field names: ICON_MASK maps to iconmask and
         * PAGE_INDICATOR to pageindicator, while FOLDER_MIDDLE keeps its underscore, so copy
         * values exactly rather than deriving them from field names.
         */
        String ICONBG = "iconbg";
        String ICONBG_LIST = "iconbg_list";
        String ICON_MASK = "iconmask";
        String FOLDER = "folder";
        String WALLPAPER = "wallpaper";
        String ICON_HIGHLIGHT = "iconhighlight";
        String SINGLE_BG = "single_bg";
        String ICON_CROP_PADDING = "icon_crop_padding";
        String PAGE_INDICATOR = "pageindicator";
        String CHANGEWP_BG = "changewp_bg";
        String CHANGEWP_COLOR = "changewp_color";
        String CHANGEWP_ARROW = "changewp_arrow";
        String FOLDER_MIDDLE = "folder_middle";
        String FOLDER_PADDING = "folder_padding";
        String FOLDER_OFFSETY = "folder_offsety";
        String FOLDER_BG = "folder_bg";
        String FOLDER_SECONDTOP = "folder_secondtop";
        String CLEAN_SCALE = "clean_scale";
        String CLEAN_BG = "clean_bg";
        String WEATHER = "weather";
        String SHORTCUT_BAR = "shortcutbar";
        String MENU = "menu";
        /**
         * Unlike the other resource keys, this value is upper case, matching the field name.
         */
        String CMLAUNCHER_THEME_VERSION = "CMLAUNCHER_THEME_VERSION";
    }

    /**
     * These top-level values are upper case like their field names; KEY_IS_USING_ONLINE_WALLPAPER
     * differs from the camel-case DiyConfig.KEY_USING_ONLINE_WALLPAPER, so the two keys never
     * match.
     */
    public static final String KEY_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String KEY_IS_USING_ONLINE_WALLPAPER = "IS_USING_ONLINE_WALLPAPER";
    public static final String KEY_NO_ICON_GROUP = "NO_ICON_GROUP";

    public interface DownloadState {
        int STATE_IDLE = 0;
        int STATE_RUNNING = 1;
        int STATE_DONE = 2;
    }

    public interface CipherMode {
        /**
         * These equal javax.crypto.Cipher.ENCRYPT_MODE and DECRYPT_MODE, and the private constants
         * that ThemeCrypto passes to Cipher.init.
         */
        int ENCRYPT_MODE = 1;
        int DECRYPT_MODE = 2;
    }

}
