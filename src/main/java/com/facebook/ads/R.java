package com.facebook.ads;

public final class R {

	public static final class attr {

		public static final int adSize = 0x7f020000;

		public static final int adSizes = 0x7f020001;

		public static final int adUnitId = 0x7f020002;

		public static final int circleCrop = 0x7f020009;

		public static final int icon = 0x7f020012;

		public static final int imageAspectRatio = 0x7f020016;

		public static final int imageAspectRatioAdjust = 0x7f020017;

		public static final int layoutManager = 0x7f020028;

		public static final int reverseLayout = 0x7f02005d;

		public static final int spanCount = 0x7f02006b;

		public static final int stackFromEnd = 0x7f02006d;
	}

	public static final class dimen {

		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f05018f;
	}

	public static final class id {

		public static final int adjust_height = 0x7f07000d;

		public static final int adjust_width = 0x7f07000e;

		public static final int bottom = 0x7f070018;

		public static final int end = 0x7f07002e;

		public static final int item_touch_helper_previous_elevation = 0x7f07003d;

		public static final int none = 0x7f07004d;

		public static final int top = 0x7f070089;
	}

	public static final class integer {

		public static final int google_play_services_version = 0x7f080000;
	}

	public static final class string {

		public static final int accept = 0x7f0b0000;

		public static final int auth_google_play_services_client_facebook_display_name = 0x7f0b0006;

		public static final int auth_google_play_services_client_google_display_name = 0x7f0b0007;

		public static final int common_google_play_services_unknown_issue = 0x7f0b0008;

		public static final int create_calendar_message = 0x7f0b0009;

		public static final int create_calendar_title = 0x7f0b000a;

		public static final int decline = 0x7f0b000b;

		public static final int store_picture_message = 0x7f0b0021;

		public static final int store_picture_title = 0x7f0b0022;
	}

	public static final class style {
		public static final int Theme_IAPTheme = 0x7f0c0004;
	}

	public static final class styleable {

		public static final int[] AdsAttrs = {
			0x7f020000, 0x7f020001, 0x7f020002
		};

		public static final int AdsAttrs_adSize = 0;

		public static final int AdsAttrs_adSizes = 1;

		public static final int AdsAttrs_adUnitId = 2;

		public static final int[] LoadingImageView = {
			0x7f020009, 0x7f020016, 0x7f020017
		};

		public static final int LoadingImageView_circleCrop = 0;

		public static final int LoadingImageView_imageAspectRatio = 1;

		public static final int LoadingImageView_imageAspectRatioAdjust = 2;

		public static final int[] RecyclerView = {
			0x010100c4, 0x7f020028, 0x7f02005d, 0x7f02006b, 0x7f02006d
		};

		public static final int RecyclerView_android_orientation = 0;

		public static final int RecyclerView_layoutManager = 1;

		public static final int RecyclerView_reverseLayout = 2;

		public static final int RecyclerView_spanCount = 3;

		public static final int RecyclerView_stackFromEnd = 4;
	}
}
