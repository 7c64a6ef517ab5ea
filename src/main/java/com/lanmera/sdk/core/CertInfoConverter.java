/*
 * Converts platform certification query results into the game SDK's message and info objects. Each
 * method returns a new object and copies fields only when the input is non-null, so callers get an
 * empty object rather than null.
 */
package com.lanmera.sdk.core;

import com.veltevio.sdk.access.GPQueryCertInfo;
import com.veltevio.sdk.access.GPQueryCertResult;
import com.lanmera.xsdk.QueryCertInfo;
import com.lanmera.xsdk.QueryCertInfoMessage;

public class CertInfoConverter {

	public static QueryCertInfoMessage toCertMessage(
			GPQueryCertResult certResult) {
		QueryCertInfoMessage certInfoMessage = new QueryCertInfoMessage();
		if (certResult != null) {
			certInfoMessage.mMessageCode = certResult.mErrCode;
		}
		return certInfoMessage;
	}

	public static QueryCertInfo toCertInfo(GPQueryCertInfo certInfo) {
		QueryCertInfo queryCertInfo = new QueryCertInfo();
		if (certInfo != null) {
			queryCertInfo.mAge = certInfo.mAge;
			queryCertInfo.mHasCertified = certInfo.mHasCertified;
		}
		return queryCertInfo;
	}
}
