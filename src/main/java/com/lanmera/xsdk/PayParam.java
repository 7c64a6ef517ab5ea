/*
 * Holds one purchase request's product, order, role and server fields and checks it before use.
 * checkIsValid requires non-empty productName, productId and orderId, and turns null optional
 * strings into empty strings so later string building never sees null. Problems are reported as
 * main-thread toasts or error logs. toString prints every field, activity included, for debugging.
 */
package com.lanmera.xsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * 充值信息
 */

public class PayParam {
    private static final String TAG = "PayParam";
    /**
     * 商品名称
     */
    public String productName = "";
    /**
     * 商品描述（可选）
     */
    public String productDesc = "";
    /**
     * 商品单价
     */
    public float singlePrice;
    /**
     * 商品id
     */
    public String productId = "";
    /**
     * 购买数量
     */
    public int count = 1;
    /**
     * 订单号
     */
    public String orderId = "";
    /**
     * 扩展字段
     */
    public String ext = "";
    /**
     * 玩家角色名字
     */
    public String roleName = "";
    /**
     * 玩家id
     */
    public String roleId = "";

    /**
     * 玩家等级
     */
    public String roleLevel = "";

    /**
     * 服务器id
     */
    public String serverId = "";

    /**
     * 服务器名字
     */
    public String serverName = "";

    /**
     * 充值费率
     */
    public float rate = 10;

    public Activity activity;

    /**
     * Posting through a Handler on the context's main looper lets this be called from any thread,
     * because toasts must be shown from a looper thread.
     */
    private void showToast(Context ctx, CharSequence text) {
        Handler handler = new Handler(ctx.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every check runs even after one fails, so several toasts can appear in a row; only the three
     * required fields can make the result false. For example, a null roleName with all required
     * fields set logs an error, becomes "", and the method still returns true. ext, singlePrice,
     * count and rate are not checked at all.
     */
    public boolean checkIsValid(Context ctx) {
        boolean isValid = true;
        if (TextUtils.isEmpty(productName)) {
            showToast(ctx, "productName empty");
            isValid = false;
        }

        // An empty (not null) productDesc passes untouched; only null is replaced with "", and
        // that alone never makes the request invalid.
        if (productDesc == null) {
            showToast(ctx, "productDesc empty");
            productDesc = "";
        }


        if (TextUtils.isEmpty(productId)) {
            showToast(ctx, "productId empty");
            isValid = false;
        }
        if (TextUtils.isEmpty(orderId)) {
            showToast(ctx, "orderId empty");
            isValid = false;
        }
        // Role and server fields are only logged, not toasted, and are normalised to "" instead of
        // failing validation.
        if (roleName == null) {
            Log.e(TAG, "roleName empty");
            roleName = "";
        }
        if (roleId == null) {
            Log.e(TAG, "roleId empty");
            roleId = "";
        }
        if (roleLevel == null) {
            Log.e(TAG, "roleLevel empty");
            roleLevel = "";
        }
        if (serverId == null) {
            Log.e(TAG, "serverId empty");
            serverId = "";
        }
        if (serverName == null) {
            Log.e(TAG, "serverName empty");
            serverName = "";
        }

        return isValid;
    }

    @Override
    public String toString() {
        return "PayParam{"
                + "productName='" + productName + "'"
                + ", productDesc='" + productDesc + "'"
                + ", singlePrice=" + singlePrice
                + ", productId='" + productId + "'"
                + ", count=" + count
                + ", orderId='" + orderId + "'"
                + ", ext='" + ext + "'"
                + ", activity=" + activity
                + ", roleName='" + roleName + "'"
                + ", roleId='" + roleId + "'"
                + ", roleLevel='" + roleLevel + "'"
                + ", serverId='" + serverId + "'"
                + ", serverName='" + serverName + "'"
                + ", rate='" + rate + "'"
                + "}";
    }
}
