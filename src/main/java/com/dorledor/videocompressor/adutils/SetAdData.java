/*
 * Holds the app's ad configuration in mutable static fields and fills them from JSON arrays parsed
 * with Gson. setAdIds maps each placement type to three ad unit ids and, for interstitials, a
 * timer. fillAdIds maps each screen-level placement name to a show value. getAdDataFromConfig runs
 * both from strings stored through SharePrefUtils: ids first, then show values. When no show data
 * is stored, every show field falls back to DEFAULT_SHOW_KEY. On request, the fill ends by calling
 * loadInterstitialAd on the splash activity, so ids and show values are already set when that load
 * starts.
 */
package com.dorledor.videocompressor.adutils;

import android.content.Context;

import androidx.annotation.Keep;

import com.dorledor.videocompressor.activity.SplashScreenActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import com.google.gson.Gson;

@Keep
public class SetAdData {

    /**
     * DEFAULT_SHOW_KEY has the same value as GOOGLE. fillAdIdsOffline assigns it to every SHOW_
     * field when no show data is stored.
     */
    public static final String DEFAULT_SHOW_KEY = "Google";
    public static final String ANY = "Any";
    public static final String GOOGLE = "Google";
    public static final String FACEBOOK = "Facebook";

    /**
     * Ids start empty, and only setAdIds replaces them, when the stored JSON has an entry for that
     * type. A missing google_id_N key makes the field null, not empty.
     */
    public static String NATIVE_ID_1 = "";
    public static String NATIVE_ID_2 = "";
    public static String NATIVE_ID_3 = "";

    public static String INTERSTITIAL_ID_1 = "";
    public static String INTERSTITIAL_ID_2 = "";
    public static String INTERSTITIAL_ID_3 = "";

    public static String RECTANGLE_BANNER_ID_1 = "";
    public static String RECTANGLE_BANNER_ID_2 = "";
    public static String RECTANGLE_BANNER_ID_3 = "";

    public static String BANNER_ID_1 = "";
    public static String BANNER_ID_2 = "";
    public static String BANNER_ID_3 = "";

    public static String LARGE_BANNER_ID_1 = "";
    public static String LARGE_BANNER_ID_2 = "";
    public static String LARGE_BANNER_ID_3 = "";

    public static String APP_OPEN_ID_1 = "";
    public static String APP_OPEN_ID_2 = "";
    public static String APP_OPEN_ID_3 = "";

    public static String REWARD_ID_1 = "";
    public static String REWARD_ID_2 = "";
    public static String REWARD_ID_3 = "";

    /**
     * Stays "00" until an Interstitial entry is parsed. It becomes null if that entry has no timer
     * key.
     */
    public static String INTERSTITIAL_TIMER = "00";


    /**
     * Per-screen show values start empty. fillAdIds sets each one from its matching placement, or
     * fillAdIdsOffline sets all of them to DEFAULT_SHOW_KEY. A placement absent from the stored
     * JSON leaves its field at its previous value.
     */
    public static String SHOW_BANNER_FILE_PICKER_ACTIVITY = "";
    public static String SHOW_BANNER_VIDEO_COMPRESSOR_ACTIVITY = "";

    public static String SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY = "";
    public static String SHOW_BANNER_SQUARE_CONVERTING_VIDEO_ITEM_PROCESSING_SCREEN = "";

    public static String SHOW_BANNER_VIDEO_CROP_ACTIVITY = "";
    public static String SHOW_BANNER_VIDEO_ROTATE_FLIP_ACTIVITY = "";
    public static String SHOW_BANNER_VIDEO_LOOP_ACTIVITY = "";
    public static String SHOW_BANNER_VIDEO_TRIM_ACTIVITY = "";
    public static String SHOW_BANNER_VIDEO_PLAYBACK_SPEED_ACTIVITY = "";
    public static String SHOW_BANNER_VIDEO_TO_AUDIO_ACTIVITY = "";
    public static String SHOW_BANNER_VIDEO_REVERSE_ACTIVITY = "";
    public static String SHOW_BANNER_VIDEO_SELECTION_CONFIRMATION_SCREEN = "";
    public static String SHOW_BANNER_GIF_TO_VIDEO_ACTIVITY = "";


    public static String SHOW_INTER_FILE_PICKER_ACTIVITY_COMPRESS_BUTTON = "";
    public static String SHOW_INTER_VIDEO_COMPRESSOR_ACTIVITY_COMPRESS = "";
    public static String SHOW_INTER_CONFIRM_VIDEO_NAME_DIALOG = "";
    public static String SHOW_INTER_SPLASH_ACTIVITY = "";
    public static String SHOW_INTER_HOME_SCREEN_ACTIVITY = "";
    public static String SHOW_INTER_CONVERTED_VIDEO_LIST_ITEM_CLICK = "";

    public static String SHOW_INTER_VIDEO_CROP_ACTIVITY = "";
    public static String SHOW_INTER_VIDEO_ROTATE_FLIP_ACTIVITY = "";
    public static String SHOW_INTER_VIDEO_LOOP_ACTIVITY = "";
    /**
     * Filled from the Interstitial_SingleProcessActivity placement.
     */
    public static String SHOW_INTER_VIDEO_COVERT_ACTIVITY = "";
    public static String SHOW_INTER_VIDEO_TRIM_ACTIVITY = "";
    public static String SHOW_INTER_VIDEO_PLAYBACK_SPEED_ACTIVITY = "";
    public static String SHOW_INTER_VIDEO_TO_AUDIO_ACTIVITY = "";
    public static String SHOW_INTER_ON_PREMIUM_DIALOG_CLOSE = "";
    public static String SHOW_INTER_VIDEO_REVERSE_ACTIVITY = "";
    /**
     * Filled from the Interstitial_GIFToVideoConvertActivity placement, together with the other
     * interstitial fields.
     */
    public static String SHOW_INNER_GIF_TO_VIDEO_ACTIVITY = "";


    public static String SHOW_NATIVE_PROCESSING_ACTIVITY="";
    public static String SHOW_NATIVE_SHARE_ACTIVITY="";
    public static String SHOW_NATIVE_HOME_SCREEN_ACTIVITY="";
    public static String SHOW_NATIVE_CONVERTED_VIDEO_LIST_ACTIVITY="";
    public static String SHOW_NATIVE_CONVERTING_VIDEO_LIST_ACTIVITY="";
    public static String SHOW_NATIVE_COMPRESSED_VIDEO_LIST_ACTIVITY="";
    public static String SHOW_NATIVE_AUDIO_PLAY_ACTIVITY="";
    public static String SHOW_NATIVE_AUDIO_LIST_ACTIVITY="";


    public static String SHOW_REWARD_GOOGLE = "";
    public static String SHOW_APP_OPEN = "";

   public static String KEY_IS_AD_SHOWING = "is_ad_showing";


    /**
     * Parses allAdData as a JSON array of AdsDataModel and copies each entry's show value into the
     * SHOW_ field named by its placement_name. Names not listed are ignored, and when a name
     * repeats, the later entry wins. Only fields named in the input change. The input must be a
     * JSON array; fillAdIdsOffline passes only a non-empty stored string.
     */
    public static void fillAdIds(Context context, String allAdData, boolean isLoadInterstitialCall) {
        AdsDataModel[] productsList = new Gson().fromJson(allAdData, AdsDataModel[].class);
        List<AdsDataModel> productList = new ArrayList<>(Arrays.asList(productsList));

        for (int i = 0; i < productList.size(); i++) {
            // A switch on a String throws NullPointerException for a null value, so every entry
            // needs a placement_name.
            switch (productList.get(i).getPlacementName()) {


                // For example, an entry with placement_name Interstitial_SplashActivity and show
                // Facebook sets SHOW_INTER_SPLASH_ACTIVITY to Facebook in the case below.
                case "Interstitial_FilePickerActivity_Compress_btn":
                    SHOW_INTER_FILE_PICKER_ACTIVITY_COMPRESS_BUTTON = productList.get(i).getShow();
                    break;
                case "Interstitial_VideoCompressorActivity_Compress":
                    SHOW_INTER_VIDEO_COMPRESSOR_ACTIVITY_COMPRESS = productList.get(i).getShow();
                    break;
                case "Interstitial_ConfirmVideoName_dialog":
                    SHOW_INTER_CONFIRM_VIDEO_NAME_DIALOG = productList.get(i).getShow();
                    break;
                case "Interstitial_SplashActivity":
                    SHOW_INTER_SPLASH_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Interstitial_HomeScreenActivity":
                    SHOW_INTER_HOME_SCREEN_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Interstitial_ConvertedVideoListActivity_item_click":
                    SHOW_INTER_CONVERTED_VIDEO_LIST_ITEM_CLICK = productList.get(i).getShow();
                    break;

                case "Interstitial_VideoCropActivity":
                    SHOW_INTER_VIDEO_CROP_ACTIVITY = productList.get(i).getShow();
                    break;

                case "Interstitial_VideoRotateActivity":
                    SHOW_INTER_VIDEO_ROTATE_FLIP_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Interstitial_VideoLoopActivity":
                    SHOW_INTER_VIDEO_LOOP_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Interstitial_SingleProcessActivity":
                    SHOW_INTER_VIDEO_COVERT_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Interstitial_VideoTrimActivity":
                    SHOW_INTER_VIDEO_TRIM_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Interstitial_VideoPlayBackSpeedActivity":
                    SHOW_INTER_VIDEO_PLAYBACK_SPEED_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Interstitial_VideoToAudioActivity":
                    SHOW_INTER_VIDEO_TO_AUDIO_ACTIVITY = productList.get(i).getShow();
                    break;

                case "Interstitial_PremiumDialogCloseButton":
                    SHOW_INTER_ON_PREMIUM_DIALOG_CLOSE = productList.get(i).getShow();
                    break;
                case "Interstitial_VideoReverseActivity":
                    SHOW_INTER_VIDEO_REVERSE_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Interstitial_GIFToVideoConvertActivity":
                    SHOW_INNER_GIF_TO_VIDEO_ACTIVITY = productList.get(i).getShow();
                    break;


                case "Native_ProcessingActivity":
                    SHOW_NATIVE_PROCESSING_ACTIVITY=productList.get(i).getShow();
                    break;

                case "Native_ShareActivity":
                    SHOW_NATIVE_SHARE_ACTIVITY=productList.get(i).getShow();
                    break;

                case "Native_HomeScreenActivity":
                    SHOW_NATIVE_HOME_SCREEN_ACTIVITY=productList.get(i).getShow();
                    break;
                case "Native_ConvertedVideoListActivity":
                    SHOW_NATIVE_CONVERTED_VIDEO_LIST_ACTIVITY=productList.get(i).getShow();
                    break;
                // Case labels must match the JSON names exactly, letter case included, as with the
                // lowercase v here.
                case "Native_ConvertingvideoListActivity":
                    SHOW_NATIVE_CONVERTING_VIDEO_LIST_ACTIVITY=productList.get(i).getShow();
                    break;
                case "Native_CompressedVideoListActivity":
                    SHOW_NATIVE_COMPRESSED_VIDEO_LIST_ACTIVITY=productList.get(i).getShow();
                    break;
                case "Native_AudioPlayActivity":
                    SHOW_NATIVE_AUDIO_PLAY_ACTIVITY=productList.get(i).getShow();
                    break;
                case "Native_AudioListActivity":
                    SHOW_NATIVE_AUDIO_LIST_ACTIVITY=productList.get(i).getShow();
                    break;

                case "Banner_FilePickerActivity":
                    SHOW_BANNER_FILE_PICKER_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Banner_VideoCompressorActivity":
                    SHOW_BANNER_VIDEO_COMPRESSOR_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Banner_square_ProcessingActivity":
                    SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY=productList.get(i).getShow();
                    break;
                case "Banner_square_CovertingVideoItem_Processingscreen":
                    SHOW_BANNER_SQUARE_CONVERTING_VIDEO_ITEM_PROCESSING_SCREEN=productList.get(i).getShow();
                    break;
                case "Banner_VideoCropActivity":
                    SHOW_BANNER_VIDEO_CROP_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Banner_VideoRotateActivity":
                    SHOW_BANNER_VIDEO_ROTATE_FLIP_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Banner_VideoLoopActivity":
                    SHOW_BANNER_VIDEO_LOOP_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Banner_VideoTrimActivity":
                    SHOW_BANNER_VIDEO_TRIM_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Banner_VideoPlayBackSpeedActivity":
                    SHOW_BANNER_VIDEO_PLAYBACK_SPEED_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Banner_VideoToAudioActivity":
                    SHOW_BANNER_VIDEO_TO_AUDIO_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Banner_VideoReverseActivity":
                    SHOW_BANNER_VIDEO_REVERSE_ACTIVITY = productList.get(i).getShow();
                    break;
                case "Banner_VideoSelectionConfirmationScreen":
                    SHOW_BANNER_VIDEO_SELECTION_CONFIRMATION_SCREEN = productList.get(i).getShow();
                    break;
                case "Banner_GIFToVideoConvertActivity":
                    SHOW_BANNER_GIF_TO_VIDEO_ACTIVITY = productList.get(i).getShow();
                    break;
                // Reward and app-open each have a single show value, not one per screen.
                case "Reward_Google":
                    SHOW_REWARD_GOOGLE = productList.get(i).getShow();
                    break;
                case "App_Open":
                    SHOW_APP_OPEN = productList.get(i).getShow();
                    break;

            }
        }
        // This runs after the loop so the interstitial load sees the new show values. When the
        // flag is true, context must be a SplashScreenActivity, or the cast throws
        // ClassCastException.
        if (isLoadInterstitialCall)
            ((SplashScreenActivity) context).loadInterstitialAd();
    }


    /**
     * Uses the show data stored under show_key_of_ads when present; otherwise sets every SHOW_
     * field to DEFAULT_SHOW_KEY. Either branch makes exactly one loadInterstitialAd call when the
     * flag is true, because the first branch leaves it to fillAdIds.
     */
    public static void fillAdIdsOffline(Context context, boolean isLoadInterstitialCall) {
        // Must come before getString, which reads the static preferences instance that init sets.
        SharePrefUtils.init(context);
        String allAdDataJson = SharePrefUtils.getString("show_key_of_ads", "");
        if (!allAdDataJson.equals("")) {
            fillAdIds(context, allAdDataJson, isLoadInterstitialCall);
        } else {
            SHOW_INTER_FILE_PICKER_ACTIVITY_COMPRESS_BUTTON = DEFAULT_SHOW_KEY;
            SHOW_INTER_VIDEO_COMPRESSOR_ACTIVITY_COMPRESS = DEFAULT_SHOW_KEY;
            SHOW_INTER_CONFIRM_VIDEO_NAME_DIALOG = DEFAULT_SHOW_KEY;
            SHOW_INTER_SPLASH_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_INTER_HOME_SCREEN_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_INTER_CONVERTED_VIDEO_LIST_ITEM_CLICK = DEFAULT_SHOW_KEY;
            SHOW_INTER_VIDEO_CROP_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_INTER_VIDEO_ROTATE_FLIP_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_INTER_VIDEO_LOOP_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_INTER_VIDEO_COVERT_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_INTER_VIDEO_TRIM_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_INTER_VIDEO_PLAYBACK_SPEED_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_INTER_VIDEO_TO_AUDIO_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_INTER_ON_PREMIUM_DIALOG_CLOSE = DEFAULT_SHOW_KEY;
            SHOW_INTER_VIDEO_REVERSE_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_INNER_GIF_TO_VIDEO_ACTIVITY = DEFAULT_SHOW_KEY;

            SHOW_NATIVE_PROCESSING_ACTIVITY=DEFAULT_SHOW_KEY;
            SHOW_NATIVE_SHARE_ACTIVITY=DEFAULT_SHOW_KEY;
            SHOW_NATIVE_HOME_SCREEN_ACTIVITY=DEFAULT_SHOW_KEY;
            SHOW_NATIVE_CONVERTED_VIDEO_LIST_ACTIVITY=DEFAULT_SHOW_KEY;
            SHOW_NATIVE_CONVERTING_VIDEO_LIST_ACTIVITY=DEFAULT_SHOW_KEY;
            SHOW_NATIVE_COMPRESSED_VIDEO_LIST_ACTIVITY=DEFAULT_SHOW_KEY;
            SHOW_NATIVE_AUDIO_PLAY_ACTIVITY=DEFAULT_SHOW_KEY;
            SHOW_NATIVE_AUDIO_LIST_ACTIVITY=DEFAULT_SHOW_KEY;


            SHOW_BANNER_FILE_PICKER_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_BANNER_VIDEO_COMPRESSOR_ACTIVITY = DEFAULT_SHOW_KEY;

            SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY=DEFAULT_SHOW_KEY;
            SHOW_BANNER_SQUARE_CONVERTING_VIDEO_ITEM_PROCESSING_SCREEN=DEFAULT_SHOW_KEY;

            SHOW_BANNER_VIDEO_SELECTION_CONFIRMATION_SCREEN = DEFAULT_SHOW_KEY;
            SHOW_BANNER_VIDEO_CROP_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_BANNER_VIDEO_ROTATE_FLIP_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_BANNER_VIDEO_LOOP_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_BANNER_VIDEO_TRIM_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_BANNER_VIDEO_PLAYBACK_SPEED_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_BANNER_VIDEO_TO_AUDIO_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_BANNER_VIDEO_REVERSE_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_BANNER_GIF_TO_VIDEO_ACTIVITY = DEFAULT_SHOW_KEY;
            SHOW_REWARD_GOOGLE = DEFAULT_SHOW_KEY;
            SHOW_APP_OPEN = DEFAULT_SHOW_KEY;

            if (isLoadInterstitialCall)
                ((SplashScreenActivity) context).loadInterstitialAd();
        }

    }


    /**
     * Passes the JSON stored under key_ads_id to setAdIds only when it is non-empty; otherwise the
     * ids keep their current values. This method does not call SharePrefUtils.init, so preferences
     * must already be initialized.
     */
    public static void fillAdsId() {

        String allAdIds = SharePrefUtils.getString("key_ads_id", "");
        if (!allAdIds.equals("")) {
            setAdIds(allAdIds);
        }

    }

    /**
     * Ids are filled before show values, so any loadInterstitialAd call at the end of
     * fillAdIdsOffline finds the interstitial ids already set. fillAdsId runs before the init
     * inside fillAdIdsOffline, so SharePrefUtils.init must have been called earlier.
     */
    public static void getAdDataFromConfig(Context context, boolean isLoadInterstitialCall) {
        fillAdsId();
        fillAdIdsOffline(context, isLoadInterstitialCall);
    }

    /**
     * Parses a JSON array of AdDataTimer and, for each recognized type, overwrites that type's
     * three ids; Interstitial also sets INTERSTITIAL_TIMER. Unknown types are skipped, and a
     * repeated type keeps its last entry. A null placement_name throws NullPointerException at the
     * switch. Example: one Banner entry with google_id_1 a and google_id_2 b sets BANNER_ID_1 to
     * a, BANNER_ID_2 to b and BANNER_ID_3 to null.
     */
    public static void setAdIds(String allAdData) {

        AdDataTimer[] productsList = new Gson().fromJson(allAdData, AdDataTimer[].class);
        List<AdDataTimer> productList = new ArrayList<>(Arrays.asList(productsList));

        for (int i = 0; i < productList.size(); i++) {
            switch (productList.get(i).getPlacementName()) {


                case "Native":
                    NATIVE_ID_1 = productList.get(i).getGoogleId1();
                    NATIVE_ID_2 = productList.get(i).getGoogleId2();
                    NATIVE_ID_3 = productList.get(i).getGoogleId3();
                    break;
                case "RectangleBanner":
                    RECTANGLE_BANNER_ID_1 = productList.get(i).getGoogleId1();
                    RECTANGLE_BANNER_ID_2 = productList.get(i).getGoogleId2();
                    RECTANGLE_BANNER_ID_3 = productList.get(i).getGoogleId3();
                    break;
                case "Banner":
                    BANNER_ID_1 = productList.get(i).getGoogleId1();
                    BANNER_ID_2 = productList.get(i).getGoogleId2();
                    BANNER_ID_3 = productList.get(i).getGoogleId3();
                    break;
                case "LargeBanner":
                    LARGE_BANNER_ID_1 = productList.get(i).getGoogleId1();
                    LARGE_BANNER_ID_2 = productList.get(i).getGoogleId2();
                    LARGE_BANNER_ID_3 = productList.get(i).getGoogleId3();
                    break;
                case "Interstitial":
                    INTERSTITIAL_ID_1 = productList.get(i).getGoogleId1();
                    INTERSTITIAL_ID_2 = productList.get(i).getGoogleId2();
                    INTERSTITIAL_ID_3 = productList.get(i).getGoogleId3();
                    INTERSTITIAL_TIMER = productList.get(i).getTimer();
                    break;
                case "Reward":
                    REWARD_ID_1 = productList.get(i).getGoogleId1();
                    REWARD_ID_2 = productList.get(i).getGoogleId2();
                    REWARD_ID_3 = productList.get(i).getGoogleId3();
                    break;
                case "AppOpen":
                    APP_OPEN_ID_1 = productList.get(i).getGoogleId1();
                    APP_OPEN_ID_2 = productList.get(i).getGoogleId2();
                    APP_OPEN_ID_3 = productList.get(i).getGoogleId3();
                    break;
            }
        }
    }

    /**
     * Returns a value from 1 to max - min inclusive; min only sets the width of the range. For min
     * 2 and max 5, nextInt(3) gives 0 to 2, so the result is 1 to 3. Random.nextInt throws
     * IllegalArgumentException unless max is greater than min.
     */
    public static int getRandomNumber(int min, int max) {
        return new Random().nextInt(max - min) + 1;
    }
}
