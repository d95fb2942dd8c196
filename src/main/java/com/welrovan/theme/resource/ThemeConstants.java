/*
 * Holds only compile-time String and int constants, grouped into nested interfaces, with a few
 * flat constants at the end; there is no logic. Interface fields are implicitly public static
 * final, and constant values like these are inlined into the code that uses them, so changing a
 * value takes effect in callers only after they are recompiled. Case and underscores are part of
 * each string value.
 */
package com.welrovan.theme.resource;

public class ThemeConstants
{
    /**
     * Twelve texture and model names in no sorted order; the MODEL_ names carry a model_ prefix
     * and the others a _texture suffix.
     */
    public static interface TextureNames
    {
        public static final String OUTER_BALL_TEXTURE = "outer_ball_texture";
        public static final String MODEL_DOCK = "model_dock";
        public static final String WALL_TEXTURE = "wall_texture";
        public static final String MODEL_LIGHT_RAY = "model_light_ray";
        public static final String EARTH_TEXTURE = "earth_texture";
        public static final String DOCK_TEXTURE = "dock_texture";
        public static final String LIGHT_RAY_TEXTURE = "light_ray_texture";
        public static final String DOCK_BOTTOM_TEXTURE = "dock_bottom_texture";
        public static final String INNER_TEXTURE = "inner_texture";
        public static final String LIGHT_BG_TEXTURE = "light_bg_texture";
        public static final String LIGHT_TAIL_TEXTURE = "light_tail_texture";
        public static final String MODEL_WALL = "model_wall";
    }

    /**
     * The three WATER names differ only by a trailing digit and are declared out of order; if a
     * name is built by appending a digit, only 0, 1 and 2 have a constant here.
     */
    public static interface AlertClockNames
    {
        public static final String ALERT_CLOCK_WIDGET_SHIP = "alert_clock_widget_ship";
        public static final String ALERT_CLOCK_WIDGET_LIGHTHOUSE_NIGHT = "alert_clock_widget_lighthouse_night";
        public static final String ALERT_CLOCK_WIDGET_WATER_0 = "alert_clock_widget_water_0";
        public static final String ALERT_CLOCK_WIDGET_WATER_2 = "alert_clock_widget_water_2";
        public static final String ALERT_CLOCK_WIDGET_WATER_1 = "alert_clock_widget_water_1";
        public static final String ALERT_CLOCK_WIDGET_LIGHTHOUSE_DAY = "alert_clock_widget_lighthouse_day";
    }

    /**
     * Seven menu entry names; each value is the constant's name in lower case.
     */
    public static interface MenuItemNames
    {
        public static final String NEW_FOLDER = "new_folder";
        public static final String FEEDBACK = "feedback";
        public static final String DESKTOP_SETTING = "desktop_setting";
        public static final String SCORE = "score";
        public static final String SET_WALLPAPER = "set_wallpaper";
        public static final String ADD_WIDGET = "add_widget";
        public static final String SYS_SETTING = "sys_setting";
    }

    /**
     * BACKGROUND here has the same value as WeatherIconNames.BACKGROUND, so the two are equal
     * strings and cannot be told apart by value.
     */
    public static interface BalloonNames
    {
        public static final String BUTTON = "button";
        public static final String BALLOON_BACKGROUND = "balloon_background";
        public static final String BACKGROUND = "background";
    }

    
    /**
     * Most values are the lower-cased constant name, but THREE_D_SOUNDS is 3DSounds, THREE_D_MODEL
     * is 3d_model and CMLAUNCHER_THEME_VERSION stays upper case, so these values cannot be derived
     * from the constant names by a single rule.
     */
    public static interface LauncherAssetNames
    {
        public static final String MENU = "menu";
        public static final String PAGEINDICATOR = "pageindicator";
        public static final String WEATHER = "weather";
        public static final String LIVE_IMAGES = "live_images";
        public static final String WALLPAPER = "wallpaper";
        public static final String FOLDER_OFFSETY = "folder_offsety";
        public static final String ICONMASK = "iconmask";
        public static final String CLEAN_SCALE = "clean_scale";
        public static final String OVERLAY_COLOR_NEW = "overlay_color_new";
        public static final String FOLDER_SECONDTOP = "folder_secondtop";
        public static final String CHANGEWP_ARROW = "changewp_arrow";
        public static final String FOLDER_PADDING = "folder_padding";
        public static final String FOLDER_BG = "folder_bg";
        public static final String ICONHIGHLIGHT = "iconhighlight";
        public static final String TEXTURE_CHARTLET_NEW = "texture_chartlet_new";
        public static final String ICON_CROP_PADDING = "icon_crop_padding";
        public static final String CHANGEWP_COLOR = "changewp_color";
        public static final String ALERT_WIDGET_WEATHER = "alert_widget_weather";
        public static final String SEARCH = "search";
        public static final String ICONBG = "iconbg";
        public static final String CLEAN_BG = "clean_bg";
        public static final String SHORTCUTBAR = "shortcutbar";
        public static final String SCREEN_EFFECT = "screen_effect";
        public static final String SOUNDS = "sounds";
        public static final String THREE_D_SOUNDS = "3DSounds";
        public static final String CHANGEWP_BG = "changewp_bg";
        public static final String FOLDER = "folder";
        public static final String THREE_D_MODEL = "3d_model";
        public static final String FOLDER_MIDDLE = "folder_middle";
        public static final String ICONBG_LIST = "iconbg_list";
        public static final String CMLAUNCHER_THEME_VERSION = "CMLAUNCHER_THEME_VERSION";
        public static final String WIDGETSKIN = "widgetskin";
        public static final String SINGLE_WALLPAPER = "single_wallpaper";
        public static final String SINGLE_BG  = "single_bg";
    }

    /**
     * Names are kept as written; every value ends in _upgrade except JUFENG and BACKGROUND, and
     * the night forms place night just before that suffix.
     */
    public static interface WeatherIconNames
    {
        
        public static final String LEIYU_UPGRADE = "leiyu_upgrade";
        public static final String WU_NIGHT_UPGRADE = "wu_night_upgrade";
        public static final String YU_UPGRADE = "yu_upgrade";
        public static final String YIN_UPGRADE = "yin_upgrade";
        public static final String QING_UPGRADE = "qing_upgrade";
        public static final String DUOYUN_UPGRADE = "duoyun_upgrade";
        public static final String XUE_UPGRADE = "xue_upgrade";
        public static final String FENG_UPGRADE = "feng_upgrade";
        public static final String JUFENG = "jufeng";
        public static final String QING_NIGHT_UPGRADE = "qing_night_upgrade";
        public static final String BACKGROUND = "background";
        public static final String WU_UPGRADE = "wu_upgrade";
        public static final String YUJIAXUE_UPGRADE = "yujiaxue_upgrade";
        public static final String DUOYUN_NIGHT_UPGRADE = "duoyun_night_upgrade";

    }

    /**
     * Five switch names, each the lower-cased constant name.
     */
    public static interface QuickSwitchNames
    {
        public static final String WIFI = "wifi";
        public static final String TORCH = "torch";
        public static final String ALL = "all";
        public static final String MORE = "more";
        public static final String DATA = "data";
    }

    /**
     * Variants are built from a base name by suffixes: _inverse on default, current and add, and
     * _white and _black on add only.
     */
    public static interface ButtonIconNames
    {
        public static final String DEFAULT_INVERSE = "default_inverse";
        public static final String CURRENT_INVERSE = "current_inverse";
        public static final String ADD = "add";
        public static final String ADD_WHITE = "add_white";
        public static final String ADD_BLACK = "add_black";
        public static final String ADD_INVERSE = "add_inverse";
        public static final String DEFAULT = "default";
        public static final String CURRENT = "current";
    }
    
    /**
     * Integer codes 1 to 5, declared out of order; the value of each ID_n is n.
     */
    public static interface ActionCodes
    {
        public static final int ID_5 = 5;
        public static final int ID_1 = 1;
        public static final int ID_3 = 3;
        public static final int ID_2 = 2;
        public static final int ID_4 = 4;
    }
    
    /**
     * CONFIG_FILE is a file name and the other two are key names. IS_USING_ONLINE_WALLPAPER_KEY is
     * isUsingOnLineWallpaper, with a capital L, which is a different string from the outer
     * IS_USING_ONLINE_WALLPAPER constant.
     */
    public static interface DiyConfigKeys
    {
        public static final String CONFIG_FILE = "diy.config";
        public static final String IS_USING_ONLINE_WALLPAPER_KEY = "isUsingOnLineWallpaper";
        public static final String IS_LOCAL_DIY = "isLocalDiy";
    }
    /**
     * Three states: 0 for none, then 1 and 2, declared out of numeric order.
     */
    public static interface ModeStates
    {
        public static final int STATE_NONE = 0;
        public static final int STATE_SECOND = 2;
        public static final int STATE_FIRST = 1;
    }
    /**
     * A package name string; each of the remaining flat constants has a value equal to its own
     * name.
     */
    public static final String THEME_BASE_PACKAGE = "com.telbenex.launcher.theme.base";
    public static final String IS_USING_ONLINE_WALLPAPER = "IS_USING_ONLINE_WALLPAPER";
    
    public static final String PACKAGE_NAME="PACKAGE_NAME";
    public static final String FROM_DIY_THEME = "FROM_DIY_THEME";
    public static final String EXIT_AFTER_APPLY_THEME = "EXIT_AFTER_APPLY_THEME";
    public static final String DONOT_SHOW_LAUNCHER = "DONOT_SHOW_LAUNCHER";
    public static final String NO_ICON_GROUP = "NO_ICON_GROUP";
}
