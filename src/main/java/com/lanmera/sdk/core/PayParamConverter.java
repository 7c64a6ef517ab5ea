/*
 * Maps the game's PayParam into two outgoing forms: a platform payment object and a JSON order
 * body. Both methods return an empty result for null input rather than null.
 */
package com.lanmera.sdk.core;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.lanmera.xsdk.PayParam;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PayParamConverter {
	public static GPSDKGamePayment toGamePayment(PayParam payParam) {
		GPSDKGamePayment payment = new GPSDKGamePayment();
		if (payParam != null) {
			payment.mItemName = payParam.productName;
			payment.mPaymentDes = payParam.productDesc;
			// Original and current price both get the unit price, so the platform object carries
			// no discount.
			payment.mItemOrigPrice = payment.mItemPrice = payParam.singlePrice;
			payment.mItemId = payParam.productId;
			payment.mItemCount = payParam.count;
			payment.mSerialNumber = payParam.orderId;
			payment.mReserved = payParam.ext;
			payment.mCurrentActivity = payParam.activity;
			// role info
			payment.mPlayerNickName = payParam.roleName;
			payment.mPlayerId = payParam.roleId;
			payment.mServerId = payParam.serverId;
			payment.mServerName = payParam.serverName;
			payment.mRate = payParam.rate;
		}
		return payment;
	}

	public static JSONObject toOrderJson(PayParam payParam) {
		JSONObject orderJson = new JSONObject();
		if (payParam != null) {
			try {
				orderJson.put("role_id", payParam.roleId);
				orderJson.put("role_name", payParam.roleName);
				orderJson.put("role_level", payParam.roleLevel);
				orderJson.put("server_id", payParam.serverId);
				orderJson.put("server_name", payParam.serverName);

				// total amount in cents, computed in decimal to avoid float rounding
				BigDecimal price = new BigDecimal(Float
						.toString(payParam.singlePrice));
				BigDecimal count = new BigDecimal(payParam.count);
				BigDecimal multiplier = new BigDecimal(100);
				// Example: singlePrice 0.1f becomes "0.1" and count 3 gives 0.3; times 100 that is
				// 30 cents. intValue then drops any fraction below a cent.
				orderJson.put("order_amount",
						price.multiply(count).multiply(multiplier).intValue());
				orderJson.put("goods_id", payParam.productId);
				orderJson.put("goods_name", payParam.productName);
				orderJson.put("goods_desc", payParam.productDesc);
				orderJson.put("order_no", payParam.orderId);
				orderJson.put("game_ext", payParam.ext);
			} catch (JSONException e) {
				// A failed put is only logged, so the returned object may hold just the keys
				// written before the failure.
				e.printStackTrace();
			}
		}
		return orderJson;
	}
}
