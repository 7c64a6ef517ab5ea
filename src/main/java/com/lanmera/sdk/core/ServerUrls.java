/*
 * Holds the backend endpoint URLs. The test or release host is chosen from SdkConfig.isTest when
 * the class is initialized.
 */
package com.lanmera.sdk.core;

public class ServerUrls {
	public static String testBaseUrl = "http://api.testing.sdk-backend.example/";
	public static String releaseBaseUrl = "https://publish-api.sdk-backend.example/";

	/**
	 * baseUrl and the endpoints are built when the class loads, so reassigning testBaseUrl or
	 * releaseBaseUrl afterwards does not change them.
	 */
	public static final String baseUrl = SdkConfig.isTest ? ServerUrls.testBaseUrl : ServerUrls.releaseBaseUrl;
	public static String userInitUrl = baseUrl + "api/user_init/";
	public static String userLoginUrl = baseUrl + "api/user_login/";
	public static String payOrderUrl = baseUrl + "pay/parnter_order/";

	public static String gameReportUrl = baseUrl + "api/ff_game_report/";
	public static String userInitAltUrl = baseUrl + "api/user_init/";

	public static String onlineReportUrl = baseUrl + "api/ff_online_report/";
}
