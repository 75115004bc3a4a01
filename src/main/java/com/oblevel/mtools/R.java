package com.oblevel.mtools;

public final class R {
	public static final class attr {
		public static final int bar_length = 2130772002;
		public static final int bar_pointer_halo_radius = 2130772004;
		public static final int bar_pointer_radius = 2130772003;
		public static final int bar_thickness = 2130772001;
		public static final int click_remove_id = 2130771984;
		public static final int collapsed_height = 2130771968;
		public static final int color_center_halo_radius = 2130771998;
		public static final int color_center_radius = 2130771997;
		public static final int color_pointer_halo_radius = 2130772000;
		public static final int color_pointer_radius = 2130771999;
		public static final int color_wheel_radius = 2130771995;
		public static final int color_wheel_thickness = 2130771996;
		public static final int defaultValue = 2130771988;
		public static final int dialogTitle = 2130772007;
		public static final int drag_enabled = 2130771978;
		public static final int drag_handle_id = 2130771982;
		public static final int drag_scroll_start = 2130771969;
		public static final int drag_start_mode = 2130771981;
		public static final int drop_animation_duration = 2130771977;
		public static final int endRange = 2130771987;
		public static final int fling_handle_id = 2130771983;
		public static final int float_alpha = 2130771974;
		public static final int float_background_color = 2130771971;
		public static final int isChild = 2130772005;
		public static final int maxValue = 2130771989;
		public static final int max_drag_scroll_speed = 2130771970;
		public static final int numberPickerDownButtonStyle = 2130771993;
		public static final int numberPickerInputTextStyle = 2130771994;
		public static final int numberPickerStyle = 2130771991;
		public static final int numberPickerUpButtonStyle = 2130771992;
		public static final int remove_animation_duration = 2130771976;
		public static final int remove_enabled = 2130771980;
		public static final int remove_mode = 2130771972;
		public static final int slide_shuffle_speed = 2130771975;
		public static final int sort_enabled = 2130771979;
		public static final int startRange = 2130771986;
		public static final int track_drag_sort = 2130771973;
		public static final int useDialog = 2130772006;
		public static final int use_default_controller = 2130771985;
		public static final int wrap = 2130771990;
	}
	public static final class dimen {
		public static final int bar_length;
		public static final int bar_pointer_halo_radius;
		public static final int bar_pointer_radius;
		public static final int bar_thickness;
		public static final int color_center_halo_radius;
		public static final int color_center_radius;
		public static final int color_pointer_halo_radius;
		public static final int color_pointer_radius;
		public static final int color_wheel_radius;
		public static final int color_wheel_thickness;
		public static final int notification_large_icon_height = 2131230739;
		public static final int notification_large_icon_width = 2131230738;
		public static final int notification_subtext_size = 2131230737;
		public static final int notification_text_size = 2131230735;
		public static final int notification_title_text_size = 2131230736;
		public static final int preference_child_padding_side = 2131230732;
		public static final int preference_icon_minWidth = 2131230733;
		public static final int preference_item_padding_inner = 2131230731;
		public static final int preference_item_padding_side = 2131230730;
		public static final int preference_widget_width = 2131230734;

		static {
			bar_length = 2131230727;
			bar_pointer_halo_radius = 2131230729;
			bar_pointer_radius = 2131230728;
			bar_thickness = 2131230726;
			color_center_halo_radius = 2131230722;
			color_center_radius = 2131230723;
			color_pointer_halo_radius = 2131230724;
			color_pointer_radius = 2131230725;
			color_wheel_radius = 2131230720;
			color_wheel_thickness = 2131230721;
		}
	}
	public static final class drawable {
		public static final int arrow_down_float = 2130837505;
		public static final int btn_notification_config = 2130837506;
		public static final int drag = 2130837513;
		public static final int ic_launcher = 2130837515;
		public static final int icon_config = 2130837517;
		public static final int icon_mail;
		public static final int icon_notification_empty;
		public static final int icon_page_left = 2130837525;
		public static final int icon_page_right;
		public static final int icon_rate;
		public static final int notification_bg = 2130837532;
		public static final int notification_bg_low_normal = 2130837533;
		public static final int notification_bg_low_pressed = 2130837534;
		public static final int notification_bg_normal = 2130837535;
		public static final int notification_bg_normal_pressed = 2130837536;
		public static final int notification_template_icon_bg = 2130837606;
		public static final int notify_panel_notification_icon_bg = 2130837537;
		public static final int notify_panel_notification_icon_bg_tile = 2130837538;
		public static final int numberpicker_down_btn = 2130837539;
		public static final int numberpicker_down_btn_holo_dark = 2130837540;
		public static final int numberpicker_down_btn_holo_light = 2130837541;
		public static final int numberpicker_down_disabled = 2130837542;
		public static final int numberpicker_down_disabled_focused = 2130837543;
		public static final int numberpicker_down_disabled_focused_holo_dark = 2130837544;
		public static final int numberpicker_down_disabled_focused_holo_light = 2130837545;
		public static final int numberpicker_down_disabled_holo_dark = 2130837546;
		public static final int numberpicker_down_disabled_holo_light = 2130837547;
		public static final int numberpicker_down_focused_holo_dark = 2130837548;
		public static final int numberpicker_down_focused_holo_light = 2130837549;
		public static final int numberpicker_down_normal = 2130837550;
		public static final int numberpicker_down_normal_holo_dark = 2130837551;
		public static final int numberpicker_down_normal_holo_light = 2130837552;
		public static final int numberpicker_down_pressed = 2130837553;
		public static final int numberpicker_down_pressed_holo = 2130837554;
		public static final int numberpicker_down_selected = 2130837555;
		public static final int numberpicker_input = 2130837556;
		public static final int numberpicker_input_disabled = 2130837557;
		public static final int numberpicker_input_normal = 2130837558;
		public static final int numberpicker_input_pressed = 2130837559;
		public static final int numberpicker_input_selected = 2130837560;
		public static final int numberpicker_up_btn = 2130837561;
		public static final int numberpicker_up_btn_holo_dark = 2130837562;
		public static final int numberpicker_up_btn_holo_light = 2130837563;
		public static final int numberpicker_up_disabled = 2130837564;
		public static final int numberpicker_up_disabled_focused = 2130837565;
		public static final int numberpicker_up_disabled_focused_holo_dark = 2130837566;
		public static final int numberpicker_up_disabled_focused_holo_light = 2130837567;
		public static final int numberpicker_up_disabled_holo_dark = 2130837568;
		public static final int numberpicker_up_focused_holo_dark = 2130837569;
		public static final int numberpicker_up_focused_holo_light = 2130837570;
		public static final int numberpicker_up_normal = 2130837571;
		public static final int numberpicker_up_normal_holo_dark = 2130837572;
		public static final int numberpicker_up_normal_holo_light = 2130837573;
		public static final int numberpicker_up_pressed = 2130837574;
		public static final int numberpicker_up_pressed_holo = 2130837575;
		public static final int numberpicker_up_selected = 2130837576;

		static {
			icon_mail = 2130837522;
			icon_notification_empty = 2130837524;
			icon_page_right = 2130837526;
			icon_rate = 2130837529;
		}
	}
	public static final class id {
		public static final int acceptColorButton;
		public static final int availableElements;
		public static final int cancelColorButton;
		public static final int clickRemove = 2131034112;
		public static final int click_remove = 2131034119;
		public static final int closeIcon = 2131034199;
		public static final int closePage;
		public static final int colorpicker;
		public static final int configViewPager = 2131034231;
		public static final int decrement = 2131034229;
		public static final int dialogslider;
		public static final int dragSortItem;
		public static final int drag_handle = 2131034118;
		public static final int elementsRoot = 2131034198;
		public static final int flingRemove = 2131034113;
		public static final int headerIcon;
		public static final int headerSummary;
		public static final int headerTitle;
		public static final int icon;
		public static final int increment = 2131034227;
		public static final int info = 2131034207;
		public static final int itemIcon;
		public static final int itemSummary;
		public static final int itemTitle;
		public static final int line1 = 2131034204;
		public static final int line3 = 2131034206;
		public static final int num_picker = 2131034193;
		public static final int numpicker_input = 2131034228;
		public static final int onDown = 2131034114;
		public static final int onLongPress = 2131034116;
		public static final int onMove = 2131034115;
		public static final int pager_header = 2131034232;
		public static final int pref_num_picker = 2131034230;
		public static final int right_icon = 2131034208;
		public static final int root;
		public static final int searchIndicator;
		public static final int searchNoMatches;
		public static final int settings_core_root;
		public static final int status_bar_latest_event_content = 2131034203;
		public static final int svbar;
		public static final int text;
		public static final int text2;
		public static final int title;
		public static final int widget_frame;

		static {
			acceptColorButton = 2131034215;
			availableElements = 2131034120;
			cancelColorButton = 2131034216;
			closePage = 2131034117;
			colorpicker = 2131034213;
			dialogslider = 2131034217;
			dragSortItem = 2131034123;
			headerIcon = 2131034218;
			headerSummary = 2131034220;
			headerTitle = 2131034219;
			icon = 2131034121;
			itemIcon = 2131034209;
			itemSummary = 2131034211;
			itemTitle = 2131034210;
			root = 2131034202;
			searchIndicator = 2131034201;
			searchNoMatches = 2131034200;
			settings_core_root = 2131034130;
			svbar = 2131034214;
			text = 2131034122;
			text2 = 2131034197;
			title = 2131034205;
			widget_frame = 2131034212;
		}
	}
	public static final class layout {
		public static final int config_shade;
		public static final int dialog_number_picker = 2130903049;
		public static final int drag_sort_item = 2130903052;
		public static final int drag_sort_list = 2130903053;
		public static final int file_search_picker;
		public static final int image_search_picker;
		public static final int mnotification_custom;
		public static final int mnotification_expandable;
		public static final int msettings_child_item;
		public static final int msettings_colorpicker;
		public static final int msettings_dialog_item;
		public static final int msettings_dialog_seekbar;
		public static final int msettings_header;
		public static final int msettings_item;
		public static final int msettings_small_item_horizontal;
		public static final int msettings_small_item_vertical;
		public static final int number_picker = 2130903067;
		public static final int pref_number_picker = 2130903068;
		public static final int settings_core;
		public static final int settings_viewpager;

		static {
			config_shade = 2130903046;
			file_search_picker = 2130903054;
			image_search_picker = 2130903055;
			mnotification_custom = 2130903056;
			mnotification_expandable = 2130903057;
			msettings_child_item = 2130903058;
			msettings_colorpicker = 2130903059;
			msettings_dialog_item = 2130903060;
			msettings_dialog_seekbar = 2130903061;
			msettings_header = 2130903062;
			msettings_item = 2130903063;
			msettings_small_item_horizontal = 2130903064;
			msettings_small_item_vertical = 2130903065;
			settings_core = 2130903069;
			settings_viewpager = 2130903070;
		}
	}
	public static final class string {
		public static final int OKButton = 2131099655;
		public static final int aboutLabel = 2131099661;
		public static final int app_name = 2131099653;
		public static final int attributionsLabel = 2131099662;
		public static final int availableElementsHeader = 2131099675;
		public static final int availableElementsSummary = 2131099676;
		public static final int backButtonLabel = 2131099657;
		public static final int cancelButton = 2131099656;
		public static final int clickForOptionsLabel;
		public static final int clickToConfigureLabel = 2131099659;
		public static final int closeButton;
		public static final int colorPickerCancel = 2131099652;
		public static final int colorPickerOK = 2131099651;
		public static final int contactLabel;
		public static final int contactSummary;
		public static final int currentElementsHeader = 2131099673;
		public static final int currentElementsSummary = 2131099674;
		public static final int dialog_cancel = 2131099649;
		public static final int dialog_picker_title = 2131099650;
		public static final int dialog_set_number = 2131099648;
		public static final int licenseLabel = 2131099663;
		public static final int rateLabel;
		public static final int rateSummary;
		public static final int searchButton = 2131099658;
		public static final int searchFiles = 2131099670;
		public static final int searchNoMatches = 2131099672;
		public static final int searching = 2131099671;
		public static final int upgradeLabel;
		public static final int upgradeSummary;

		static {
			clickForOptionsLabel = 2131099660;
			closeButton = 2131099654;
			contactLabel = 2131099668;
			contactSummary = 2131099669;
			rateLabel = 2131099666;
			rateSummary = 2131099667;
			upgradeLabel = 2131099664;
			upgradeSummary = 2131099665;
		}
	}
	public static final class style {
		public static final int AppBaseTheme = 2131165200;
		public static final int AppTheme = 2131165201;
		public static final int NumberPickerDownButton = 2131165186;
		public static final int NumberPickerDownButtonLight = 2131165188;
		public static final int NumberPickerInputText = 2131165184;
		public static final int NumberPickerInputTextLight = 2131165189;
		public static final int NumberPickerUpButton = 2131165185;
		public static final int NumberPickerUpButtonLight = 2131165187;
		public static final int TextAppearance = 2131165190;
		public static final int TextAppearance_StatusBar = 2131165191;
		public static final int TextAppearance_StatusBar_EventContent = 2131165195;
		public static final int TextAppearance_StatusBar_EventContent_Info = 2131165198;
		public static final int TextAppearance_StatusBar_EventContent_Line2 = 2131165197;
		public static final int TextAppearance_StatusBar_EventContent_Time = 2131165199;
		public static final int TextAppearance_StatusBar_EventContent_Title = 2131165196;
		public static final int TextAppearance_StatusBar_Icon = 2131165194;
		public static final int TextAppearance_StatusBar_Ticker = 2131165192;
		public static final int TextAppearance_StatusBar_Title = 2131165193;
	}
	public static final class styleable {
		public static final int ColorBars_bar_length = 1;
		public static final int ColorBars_bar_pointer_halo_radius = 3;
		public static final int ColorBars_bar_pointer_radius = 2;
		public static final int ColorBars_bar_thickness = 0;
		public static final int ColorPicker_color_center_halo_radius = 3;
		public static final int ColorPicker_color_center_radius = 2;
		public static final int ColorPicker_color_pointer_halo_radius = 5;
		public static final int ColorPicker_color_pointer_radius = 4;
		public static final int ColorPicker_color_wheel_radius = 0;
		public static final int ColorPicker_color_wheel_thickness = 1;
		public static final int DragSortListView_click_remove_id = 16;
		public static final int DragSortListView_collapsed_height = 0;
		public static final int DragSortListView_drag_enabled = 10;
		public static final int DragSortListView_drag_handle_id = 14;
		public static final int DragSortListView_drag_scroll_start = 1;
		public static final int DragSortListView_drag_start_mode = 13;
		public static final int DragSortListView_drop_animation_duration = 9;
		public static final int DragSortListView_fling_handle_id = 15;
		public static final int DragSortListView_float_alpha = 6;
		public static final int DragSortListView_float_background_color = 3;
		public static final int DragSortListView_max_drag_scroll_speed = 2;
		public static final int DragSortListView_remove_animation_duration = 8;
		public static final int DragSortListView_remove_enabled = 12;
		public static final int DragSortListView_remove_mode = 4;
		public static final int DragSortListView_slide_shuffle_speed = 7;
		public static final int DragSortListView_sort_enabled = 11;
		public static final int DragSortListView_track_drag_sort = 5;
		public static final int DragSortListView_use_default_controller = 17;
		public static final int MSettingsHeader_android_src = 0;
		public static final int MSettingsHeader_android_summary = 2;
		public static final int MSettingsHeader_android_title = 1;
		public static final int MSettingsItem_android_entries = 0;
		public static final int MSettingsItem_android_layout = 1;
		public static final int MSettingsItem_android_max = 4;
		public static final int MSettingsItem_android_scaleType = 3;
		public static final int MSettingsItem_android_src = 2;
		public static final int MSettingsItem_android_summary = 7;
		public static final int MSettingsItem_android_text = 5;
		public static final int MSettingsItem_android_title = 6;
		public static final int MSettingsItem_dialogTitle = 10;
		public static final int MSettingsItem_isChild = 8;
		public static final int MSettingsItem_useDialog = 9;
		public static final int numberpicker_defaultValue = 2;
		public static final int numberpicker_endRange = 1;
		public static final int numberpicker_maxValue = 3;
		public static final int numberpicker_startRange = 0;
		public static final int numberpicker_wrap = 4;
		public static final int[] MSettingsHeader = {
			16843033, 16843233, 16843241
		};
		public static final int[] MSettingsItem = {
			16842930, 16842994, 16843033, 16843037,
			16843062, 16843087, 16843233, 16843241,
			2130772005, 2130772006, 2130772007
		};
		public static final int[] DragSortListView = {
			2130771968, 2130771969, 2130771970, 2130771971,
			2130771972, 2130771973, 2130771974, 2130771975,
			2130771976, 2130771977, 2130771978, 2130771979,
			2130771980, 2130771981, 2130771982, 2130771983,
			2130771984, 2130771985
		};
		public static final int[] ColorBars = {
			2130772001, 2130772002, 2130772003, 2130772004
		};
		public static final int[] ColorPicker = {
			2130771995, 2130771996, 2130771997, 2130771998,
			2130771999, 2130772000
		};
		public static final int[] numberpicker = {
			2130771986, 2130771987, 2130771988, 2130771989,
			2130771990
		};
	}
}
