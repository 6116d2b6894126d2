package com.facebook.ads;

public final class R
{
  public static final class styleable
  {
    public static final int[] AdsAttrs = { 2130968610, 2130968611, 2130968612 };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] LoadingImageView = { 2130968679, 2130968790, 2130968791 };
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] RecyclerView = { 16842948, 16842993, 2130968760, 2130968761, 2130968762, 2130968763,
        2130968764, 2130968804, 2130968863, 2130968879, 2130968885 };
    public static final int RecyclerView_android_descendantFocusability = 1;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 2;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
    public static final int RecyclerView_layoutManager = 7;
    public static final int RecyclerView_reverseLayout = 8;
    public static final int RecyclerView_spanCount = 9;
    public static final int RecyclerView_stackFromEnd = 10;
    public static final int[] SignInButton = { 2130968665, 2130968696, 2130968865 };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  }
  
  public static final class style
  {
    public static final int Theme_IAPTheme = 2131624242;
  }
  
  public static final class string
  {
    public static final int common_google_play_services_enable_button = 2131558549;
    public static final int common_google_play_services_enable_text = 2131558550;
    public static final int common_google_play_services_enable_title = 2131558551;
    public static final int common_google_play_services_install_button = 2131558552;
    public static final int common_google_play_services_install_text = 2131558553;
    public static final int common_google_play_services_install_title = 2131558554;
    public static final int common_google_play_services_notification_ticker = 2131558556;
    public static final int common_google_play_services_unknown_issue = 2131558557;
    public static final int common_google_play_services_unsupported_text = 2131558558;
    public static final int common_google_play_services_update_button = 2131558559;
    public static final int common_google_play_services_update_text = 2131558560;
    public static final int common_google_play_services_update_title = 2131558561;
    public static final int common_google_play_services_updating_text = 2131558562;
    public static final int common_google_play_services_wear_update_text = 2131558563;
    public static final int common_open_on_phone = 2131558564;
    public static final int common_signin_button_text = 2131558565;
    public static final int common_signin_button_text_long = 2131558566;
  }
  
  public static final class integer
  {
    public static final int google_play_services_version = 2131361799;
  }
  
  public static final class id
  {
    public static final int adjust_height = 2131296284;
    public static final int adjust_width = 2131296285;
    public static final int auto = 2131296290;
    public static final int button = 2131296344;
    public static final int center = 2131296348;
    public static final int dark = 2131296372;
    public static final int icon_only = 2131296404;
    public static final int item_touch_helper_previous_elevation = 2131296410;
    public static final int light = 2131296414;
    public static final int none = 2131296451;
    public static final int normal = 2131296452;
    public static final int radio = 2131296466;
    public static final int standard = 2131296525;
    public static final int text = 2131296532;
    public static final int text2 = 2131296533;
    public static final int wide = 2131296562;
    public static final int wrap_content = 2131296570;
  }
  
  public static final class drawable
  {
    public static final int common_full_open_on_phone = 2131230845;
    public static final int common_google_signin_btn_icon_dark = 2131230846;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230847;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230848;
    public static final int common_google_signin_btn_icon_light = 2131230851;
    public static final int common_google_signin_btn_icon_light_focused = 2131230852;
    public static final int common_google_signin_btn_icon_light_normal = 2131230853;
    public static final int common_google_signin_btn_text_dark = 2131230855;
    public static final int common_google_signin_btn_text_dark_focused = 2131230856;
    public static final int common_google_signin_btn_text_dark_normal = 2131230857;
    public static final int common_google_signin_btn_text_light = 2131230860;
    public static final int common_google_signin_btn_text_light_focused = 2131230861;
    public static final int common_google_signin_btn_text_light_normal = 2131230862;
  }
  
  public static final class dimen
  {
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165343;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165344;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165345;
  }
  
  public static final class color
  {
    public static final int common_google_signin_btn_text_dark = 2131099713;
    public static final int common_google_signin_btn_text_dark_default = 2131099714;
    public static final int common_google_signin_btn_text_dark_disabled = 2131099715;
    public static final int common_google_signin_btn_text_dark_focused = 2131099716;
    public static final int common_google_signin_btn_text_dark_pressed = 2131099717;
    public static final int common_google_signin_btn_text_light = 2131099718;
    public static final int common_google_signin_btn_text_light_default = 2131099719;
    public static final int common_google_signin_btn_text_light_disabled = 2131099720;
    public static final int common_google_signin_btn_text_light_focused = 2131099721;
    public static final int common_google_signin_btn_text_light_pressed = 2131099722;
  }
  
  public static final class attr
  {
    public static final int adSize = 2130968610;
    public static final int adSizes = 2130968611;
    public static final int adUnitId = 2130968612;
    public static final int buttonSize = 2130968665;
    public static final int circleCrop = 2130968679;
    public static final int colorScheme = 2130968696;
    public static final int imageAspectRatio = 2130968790;
    public static final int imageAspectRatioAdjust = 2130968791;
    public static final int layoutManager = 2130968804;
    public static final int reverseLayout = 2130968863;
    public static final int scopeUris = 2130968865;
    public static final int spanCount = 2130968879;
    public static final int stackFromEnd = 2130968885;
  }
}
