/*
 * Checks the pure conversions from game-side RoleInfo and PayParam objects into the plugin's
 * player info and the JSON the SDK sends, and PayParam's validity check, which both rejects
 * missing required fields and rewrites null optional fields to empty strings. Robolectric is
 * needed only for the Application that checkIsValid takes.
 */
package com.lanmera.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmera.xsdk.PayParam;
import com.lanmera.xsdk.RoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {

    @Test
    public void roleTypesMapToPlayerTypesAndReportNames() throws Exception {
        // The three arrays are index-aligned and must stay the same length: case i feeds types[i]
        // in and expects playerTypes[i] and names[i] out, and the last case shows a value outside
        // the 102 to 105 run still gets a mapping.
        int[] types = {102, 103, 104, 105, 7};
        int[] playerTypes = {102, 100, 104, 103, 101};
        String[] names = {"roleCreate", "enterGame", "changeName", "exitGame", "roleUplevel"};
        for (int i = 0; i < types.length; i++) {
            RoleInfo role = new RoleInfo();
            role.type = types[i];
            assertEquals(playerTypes[i], RoleInfoConverter.toPlayerInfo(role).mType);
            assertEquals(names[i], RoleInfoConverter.toRoleJson(role).getString("info_type"));
        }
    }

    @Test
    public void orderAmountIsExactCents() throws Exception {
        PayParam param = new PayParam();
        // 19.99f is really about 19.9899998, so 100 times it is just under 1999 and plain
        // truncation would give 1998; the assert requires the converter to round to the nearest
        // cent.
        param.singlePrice = 19.99f;
        param.count = 1;
        assertEquals(1999, PayParamConverter.toOrderJson(param).getInt("order_amount"));
    }

    @Test
    public void payParamNeedsNameIdAndOrderButResetsOptionalNulls() {
        PayParam param = new PayParam();
        param.productName = "Gems";
        param.productId = "gems_60";
        param.orderId = "o1";
        param.productDesc = null;
        param.roleName = null;
        // checkIsValid has a side effect: it writes "" into the null optional fields, and the next
        // two asserts depend on that.
        assertTrue(param.checkIsValid(RuntimeEnvironment.getApplication()));
        assertEquals("", param.productDesc);
        assertEquals("", param.roleName);

        // An empty order id alone makes the same object invalid, so an empty string counts as
        // missing, not only null.
        param.orderId = "";
        assertFalse(param.checkIsValid(RuntimeEnvironment.getApplication()));
    }
}
