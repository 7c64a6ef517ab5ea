/*
 * Declares the full GP platform surface, so GPApiImpl and the loaded plugin can stand behind one
 * type. It offers direct getters for version, channel and login state, and operations that report
 * their outcome later through an IGP observer. It also has Activity lifecycle hooks that the game
 * forwards.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The GP platform API: implemented by GPApiImpl for the game and by the loaded plugin.
 */
public interface IGPApi {
    String getVersion();

    String getChannelName();

    String getLoginToken();

    String getLoginUin();

    String getAccountName();

    boolean isLogin();

    void configure(int plateId);

    void enableCollectInfo(int infoType, boolean isEnable);

    /**
     * Takes the payment game id and key along with the context; completion arrives through
     * IGPSDKInitObsv.
     */
    void initSdk(Context context, String payGameId, String payGameKey, IGPSDKInitObsv iInitObsv);

    void setLogOpen(boolean isOpen);

    void login(Context context, IGPUserObsv iUserObsv);

    /**
     * Java picks the overload from the static type of the first argument. An argument typed as
     * Activity runs this version, and one typed as Context runs the one above, even when it is an
     * Activity at runtime.
     */
    void login(Activity context, IGPUserObsv iUserObsv);

    void logout();

    void buy(GPSDKGamePayment payment, IGPPayObsv iPayObsv);

    void exit(IGPExitObsv iExitObsv);

    void reLogin(Context context, IGPUserObsv iUserObsv);

    /**
     * Registers the observer that receives onSdkLogout and onSdkSwitchAccount.
     */
    void setSDKInnerEventObserver(IGPSDKInnerEventObserver iInnerEventListener);

    void queryCertInfo(IGPQueryCertInfoObsv iQueryCertInfoObsv);

    void openCertWindow(IGPOpenCertWindowObsv iOpenCertWindowObsv);

    void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv iUploadObsv);

    void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv uploadObsv);

    void destroyAccount(IGPDestroyAccountObsv destroyAccountObsv);

    void closeGameTool();

    /**
     * The hooks from here on mirror the Activity callbacks and take the Activity they come from.
     */
    void onPause(Activity context);

    void onResume(Activity context);

    void onCreate(Activity context);

    void onStart(Activity context);

    void onStop(Activity context);

    void onRestart(Activity context);

    void onDestroy(Activity context);

    void onNewIntent(Activity context);

    /**
     * Passes the activity result through as received; on Android the Intent may be null.
     */
    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);
}
