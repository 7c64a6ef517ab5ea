/*
 * Gates SDK start-up behind a privacy consent dialog and then hands the caller an SdkInterface
 * built from the platform API. getSdkInterface(Context, Callback) first initialises the shared
 * application-context holders, then reads a stored flag: while it is still true (the default), the
 * consent dialog is shown on the main thread; once it is false, the API is requested at once.
 * Agreeing in the dialog clears the flag and requests the API, while declining ends the process.
 * The clickable document titles in the dialog open a WebView popup whose address buildUrl derives
 * from the origin SDK type and the manifest meta-data.
 */
package com.lanmera.xsdk;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.util.AppContextHolder;
import com.veltevio.sdkf.util.Preferences;
import com.veltevio.sdkf.util.ScreenUtils;
import com.veltevio.sdkf.widget.ClickableLinkSpan;
import com.lanmera.sdk.core.AppContext;
import com.lanmera.sdk.core.GpSdkAdapter;
import com.lanmera.sdk.core.Logger;
import com.lanmera.sdk.core.OriginSdkConfig;
import com.lanmera.sdk.core.ServerUrls;

public class XSDK {
    private static String TAG = "XSDK";

    /**
     * The application context is cast to Application, so it must be one. If callback is null the
     * API is still requested but the adapter is never built or delivered.
     */
    public static void getSdkInterface(final Context viewCxt, final Callback callback) {
        AppContext.init((Application) viewCxt.getApplicationContext());
        AppContextHolder.init((Application) viewCxt.getApplicationContext());
        // The flag defaults to true, so a first launch with no stored value shows the dialog; only
        // the agree button writes false, after which this branch is skipped on later launches.
        if (Preferences.getBoolean("BIG_TREE_GAME_AGREE_PROTO", true)) {
            // 展示用户协议弹窗
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showUserAgreementDialog(viewCxt, callback);
                }
            });
        } else {
            // This path and the agree handler both build the adapter the same way, so either route
            // delivers the same kind of SdkInterface through the callback.
            GPApiFactory.getGPApiForMarshmellow(viewCxt, new com.veltevio.sdk.access.Callback() {
                @Override
                public void onCallBack(IGPApi iGPApi) {
                    if (callback != null) {
                        SdkInterface sdkInterface = GpSdkAdapter.getInstance(iGPApi);
                        callback.onCallBack(sdkInterface);
                    }
                }
            });
        }
    }

    /**
     * type selects the document: 1 is the user agreement and 2 the privacy policy, matching the
     * two spans in the consent dialog.
     */
    private static String buildUrl(Context ctx, int type) {
        // Any origin SDK type other than 2 builds a server URL from the manifest values; only type
        // 2 uses the fixed pages below.
        if (OriginSdkConfig.getInstance().getOriginSdkType() != 2) {
            int appId = 0;
            int subChannelId = 0;
            try {
                ApplicationInfo applicationInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getInt yields 0 for an absent key, so a missing entry, or a manifest
                // without meta-data, also ends up as 0 in the URL.
                if (applicationInfo.metaData != null) {
                    appId = applicationInfo.metaData.getInt("xsdk_app_id");
                    subChannelId = applicationInfo.metaData.getInt("xsdk_sub_cid");
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.log(TAG, e.getMessage());
            }
            // For example, appId 1001, subChannelId 3 and type 2 give releaseBaseUrl +
            // "privacy_policy?appid=1001&sub_channel_id=3&policy_type=2"; if the package lookup
            // fails, both ids stay 0.
            return ServerUrls.releaseBaseUrl + "privacy_policy?appid=" + appId +
                    "&sub_channel_id=" + subChannelId +
                    "&policy_type=" + type;
        }

        // Any type other than 1 falls through to the privacy page.
        if (type == 1) {
            return "https://user.sdk.example/agreement.html";
        } else {
            return "https://user.sdk.example/conceal.html";
        }
    }

    private static SdkInterface getSdkInterface() {
        return GpSdkAdapter.getInstance();
    }

    /**
     * Shows the given URL in a WebView inside a non-cancelable dialog, with a close label above it
     * as the only way to dismiss it.
     */
    private static void openNewWebView(Context context, String url) {
        Log.d(TAG, "openNewWebView: " + url);
        float density = ScreenUtils.getDensity();
        // Screen size comes from the application context's WindowManager rather than from context;
        // it is used only to size the dialog after it is shown.
        WindowManager wm = (WindowManager) AppContext.get().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        TextView closeTextView = new TextView(context);
        closeTextView.setTextColor(Color.parseColor("#272b37"));
        closeTextView.setTextSize(16);
        closeTextView.setGravity(Gravity.CENTER);
        closeTextView.setText("关闭");
        // Padding is in pixels scaled by density: at density 2.0 this is 20 px.
        int padding = (int) (10 * density);
        closeTextView.setPadding(padding, 0, padding, padding);
        rootLayout.addView(closeTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView contentView = new WebView(context);
        contentView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        rootLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.loadUrl(url);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With cancel disabled, back presses and outside touches do nothing, so the close label's
        // listener is the only exit.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();

        // The same 10dp radius goes on all four corners, since RoundRectShape takes an x and y
        // radius for each corner, eight values in all.
        float round = 10 * density;
        float[] outerR = new float[]{round, round, round, round, round, round, round, round};
        RoundRectShape roundRect = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRect);
        shapeDrawable.getPaint().setColor(Color.parseColor("#FFFFFF"));
        alertDialog.getWindow().setBackgroundDrawable(shapeDrawable);
        alertDialog.setView(rootLayout);

        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
        // rootLayout has no parent until show() installs the dialog's content, so this block must
        // run after show(). Its grandparent is a container inside the dialog; clearing that
        // container's background lets the rounded window drawable show through.
        if (rootLayout.getParent() != null && rootLayout.getParent().getParent() != null && rootLayout.getParent().getParent() instanceof ViewGroup) {
            ((ViewGroup) rootLayout.getParent().getParent()).setBackground(null);
            // Each side is at least 630 px: a 1080 × 2340 screen keeps 1080 × 2340, while a 480 ×
            // 500 screen gets 630 × 560.
            int windowTargetWidth = metrics.widthPixels > 630 ? metrics.widthPixels : 630;
            int windowTargetHeight = metrics.heightPixels > 560 ? metrics.heightPixels : 560;

            ((ViewGroup) rootLayout.getParent().getParent()).getLayoutParams().width = windowTargetWidth;
            ((ViewGroup) rootLayout.getParent().getParent()).getLayoutParams().height = windowTargetHeight;
        }
    }


    /**
     * Builds the consent dialog in code: a title, a text with two clickable document titles, and a
     * row of equally weighted decline and agree buttons. Its two buttons are the only way out,
     * because the dialog cannot be cancelled.
     */
    private static void showUserAgreementDialog(final Context context, final Callback callback) {
        float density = ScreenUtils.getDensity();
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setBackgroundColor(Color.WHITE);
        int padding = (int) (10 * density);
        rootLayout.setPadding(padding, padding, padding, padding);

        TextView titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setTextSize(18);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setText("个人信息保护指引");
        rootLayout.addView(titleTextView);

        TextView contentView = new TextView(context);
        contentView.setTextColor(Color.BLACK);
        contentView.setTextSize(14);
        contentView.setLineSpacing(6,1.2f);
        SpannableString spannableString = new SpannableString("感谢您使用本游戏。我们非常重视您的个人信息和隐私保护，为了更好保护您的个人权益，在您进入游戏前，请您充分阅读并理解《用户协议》、《隐私政策》 内的所有条款。\n\n您点击“同意”的行为即表示您已阅读完毕并同意《用户协议》及《隐私政策》的全部内容。");
        // Offsets 57–63 and 64–70 cover the first 《用户协议》 and 《隐私政策》 in the text, end exclusive;
        // the repeated titles in the second paragraph are not linked. Editing the text before them
        // shifts these indices, so they must be recounted.
        spannableString.setSpan(new ClickableLinkSpan(Color.parseColor("#2A84FE"), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewWebView(v.getContext(), buildUrl(context, 1));
            }
        }), 57, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableLinkSpan(Color.parseColor("#2A84FE"), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewWebView(v.getContext(), buildUrl(context, 2));
            }
        }), 64, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);
        // 添加超链接
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Without LinkMovementMethod set above, the ClickableLinkSpans would draw but not receive
        // taps.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.topMargin = padding;
        rootLayout.addView(contentView, contentLayoutParams);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.topMargin = padding;
        rootLayout.addView(buttonLayout, buttonLayoutParams);

        TextView cancelButton = new TextView(context);
        cancelButton.setTextSize(16);
        cancelButton.setTextColor(Color.GRAY);
        cancelButton.setText("不同意");
        cancelButton.setGravity(Gravity.CENTER);
        // A width of 0 with weight 1 on both buttons splits the row equally between them.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, (int) (36 * density));
        cancelParams.weight = 1;
        buttonLayout.addView(cancelButton, cancelParams);

        TextView agreeButton = new TextView(context);
        agreeButton.setTextSize(16);
        agreeButton.setTextColor(Color.WHITE);
        agreeButton.setText("同意");
        agreeButton.setGravity(Gravity.CENTER);

        int[] colors = new int[]{Color.parseColor("#00BC75"), Color.parseColor("#00BC75")};//分别为开始颜色，结束颜色


        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // The radius is 48 raw pixels, not scaled by density, so corners look rounder on
        // low-density screens.
        shape.setCornerRadius(48);
        agreeButton.setBackground(shape);
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(0, (int) (36 * density));
        agreeParams.weight = 1;

        buttonLayout.addView(agreeButton, agreeParams);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();

        float round = 10 * density;
        float[] outerR = new float[]{round, round, round, round, round, round, round, round};
        RoundRectShape roundRect = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRect);
        shapeDrawable.getPaint().setColor(Color.parseColor("#FFFFFF"));
        alertDialog.getWindow().setBackgroundDrawable(shapeDrawable);
        alertDialog.setView(rootLayout);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Declining ends the whole process, and the stored flag stays true, so the dialog
                // appears again on the next launch.
                System.exit(0);
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // 初始化SDK
                Preferences.putBoolean("BIG_TREE_GAME_AGREE_PROTO", false);
                GPApiFactory.getGPApiForMarshmellow(context, new com.veltevio.sdk.access.Callback() {
                    @Override
                    public void onCallBack(IGPApi iGPApi) {
                        if (callback != null) {
                            SdkInterface sdkInterface = GpSdkAdapter.getInstance(iGPApi);
                            callback.onCallBack(sdkInterface);
                        }
                    }
                });
            }
        });

        alertDialog.show();
        // Like the WebView popup, the grandparent's background is cleared after show() so the
        // rounded white window drawable shows.
        if (rootLayout.getParent() != null && rootLayout.getParent().getParent() != null && rootLayout.getParent().getParent() instanceof ViewGroup) {
            ((ViewGroup) rootLayout.getParent().getParent()).setBackground(null);
        }
    }
}
