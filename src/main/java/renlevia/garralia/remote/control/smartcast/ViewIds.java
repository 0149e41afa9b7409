/*
 * Maps readable names to the app's R.id values for the older Garralia start screen, native ad,
 * remote and PIN box, so those screens look up their views by these names. DeviceDiscovery.start
 * uses ipInput and connectButton for the manual address fields. Each constant reads an R.id field,
 * so it compiles only while some resource still defines that id.
 */
package renlevia.garralia.remote.control.smartcast;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/**
 * View ids of the older Garralia screens, by their names over the app's resources. The remote
 * uses the layout of the newer remote (R.layout.garralia_remote).
 */
public final class ViewIds {
    // start screen (R.layout.activity_main_garralia, which includes R.layout.manual_ip_garralia)
    public static final int rateUsButton = R.id.rate_us_garralia;
    public static final int moreAppsButton = R.id.more_apps_garralia;
    public static final int emailButton = R.id.email_us_garralia;
    public static final int inAppButton = R.id.in_app_garralia;
    public static final int removeAdsLayout = R.id.ll_remove_ads_garralia;
    public static final int adFrame = R.id.fl_adplaceholder_main_garralia;
    public static final int deviceListLayout = R.id.ll_devices_garralia;
    public static final int headerText = R.id.garralia_header;
    public static final int footerText = R.id.textview_garralia_main;
    /**
     * loadingBar and deviceList keep the ids progressBar1 and listdevices, which lack the
     * _garralia ending most start screen ids carry.
     */
    public static final int loadingBar = R.id.progressBar1;
    public static final int deviceList = R.id.listdevices;
    /**
     * DeviceDiscovery.start reads this into GarraliaFragment.manualIpField, and connectButton into
     * manualIpButton.
     */
    public static final int ipInput = R.id.garralia_manual_ip;
    public static final int connectButton = R.id.button_manual_ip;
    public static final int savedDeviceLayout = R.id.ll_saved_garralia;
    public static final int takeMeTvRemoteText = R.id.saved_garralia_devices;
    public static final int savedDeviceName = R.id.saved_device_name;
    public static final int savedDeviceUrl = R.id.saved_device_ip;

    // native ad (R.layout.ad_unified_gto_garralia)
    public static final int adMedia = R.id.ad_media;
    public static final int adHeadline = R.id.ad_headline;
    public static final int adBody = R.id.ad_body;
    public static final int adCallToAction = R.id.ad_call_to_action;
    public static final int adAppIcon = R.id.ad_app_icon;

    // remote (R.layout.garralia_remote)
    public static final int adLayout = R.id.adsContainer_garralia;
    public static final int adPlaceholder = R.id.fl_adplaceholder_garralia;
    public static final int btnPower = R.id.power_off_garralia;
    public static final int chkMute = R.id.mute_garralia;
    public static final int btnVolumeUp = R.id.volume_up;
    public static final int btnVolumeDown = R.id.volume_down;
    public static final int btnChannelUp = R.id.channel_up;
    public static final int btnChannelDown = R.id.channel_down;
    /**
     * The direction pad and its centre use the ok_ prefix: btnUp is ok_up and btnOk is ok_button.
     */
    public static final int btnUp = R.id.ok_up;
    public static final int btnDown = R.id.ok_down;
    public static final int btnLeft = R.id.ok_left;
    public static final int btnRight = R.id.ok_right;
    public static final int btnOk = R.id.ok_button;
    public static final int btnBack = R.id.back_button;
    public static final int btnSource = R.id.button_source;
    public static final int btnInfo = R.id.info_button;
    public static final int btnMenu = R.id.button_menu;
    public static final int btnHome = R.id.buttonhome;
    public static final int btnPlay = R.id.play_button;
    public static final int btnFastForward = R.id.fforward;
    public static final int btnRewind = R.id.freverse;
    public static final int btnYoutube = R.id.youtube_garralia;
    public static final int btnNetflix = R.id.netflix_garralia;
    public static final int btnVudu = R.id.vudu_garralia;
    public static final int btnPrimeVideo = R.id.primevideo_garralia;
    public static final int btnXumo = R.id.xumo_garralia;
    public static final int btnHulu = R.id.hulu_garralia;
    public static final int btnRedbox = R.id.redbox_garralia;
    public static final int btnWatchFree = R.id.watchfree_garralia;

    // PIN box (R.layout.popup_authenticate_garralia)
    public static final int btnPairingOk = R.id.pairing_ok;
    public static final int btnPairingCancel = R.id.pairing_cancel;
    public static final int pairingCodeInput = R.id.pairing_pin;

    /**
     * Holds ids only; no instances are made.
     */
    private ViewIds() {
    }
}
