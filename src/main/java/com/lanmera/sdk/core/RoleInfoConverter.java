/*
 * Turns a game RoleInfo event into either a platform player-info object or a JSON report. Both
 * methods read the same event codes 102 to 105 and treat any other code as a level-up. Null input
 * yields an empty object.
 */
package com.lanmera.sdk.core;

import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.lanmera.xsdk.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfoConverter {

	public static GPSDKPlayerInfo toPlayerInfo(RoleInfo roleInfo) {
		GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
		if (roleInfo != null) {
			// map the role event type to the platform's player info type
			switch (roleInfo.type) {
			// Codes are not carried over one-to-one: 102 and 104 keep their value, 103 becomes
			// 100, 105 becomes 103, and anything else becomes 101.
			case 102:
				playerInfo.mType = 102;
				break;
			case 103:
				playerInfo.mType = 100;
				break;

			case 104:
				playerInfo.mType = 104;
				break;

			case 105:
				playerInfo.mType = 103;
				break;

			default:
				playerInfo.mType = 101;
			}
			playerInfo.mGameLevel = roleInfo.roleLevel;
			playerInfo.mPlayerId = roleInfo.roleId;
			playerInfo.mPlayerNickName = roleInfo.roleName;
			playerInfo.mServerId = roleInfo.serverId;
			playerInfo.mServerName = roleInfo.serverName;
			playerInfo.mPartyName = roleInfo.rolePartyName;
			playerInfo.mGameVipLevel = roleInfo.roleVip;
			try {
				// A null or non-numeric balance string is swallowed, leaving mBalance as the new
				// object set it. For example, "12.5" parses to 12.5f but "abc" is skipped.
				playerInfo.mBalance = Float.parseFloat(roleInfo.roleBalance);
			} catch (NumberFormatException | NullPointerException e) {
				// ignore
			}
		}
		return playerInfo;
	}

	public static JSONObject toRoleJson(RoleInfo roleInfo) {
		JSONObject roleJson = new JSONObject();
		if (roleInfo != null) {
			String infoType = "roleUplevel";
			// The event names follow the same codes as toPlayerInfo: 102 roleCreate, 103
			// enterGame, 104 changeName and 105 exitGame.
			switch (roleInfo.type) {
			case 102:
				infoType = "roleCreate";
				break;
			case 103:
				infoType = "enterGame";
				break;

			case 104:
				infoType = "changeName";
				break;

			case 105:
				infoType = "exitGame";
				break;

			default:
				infoType = "roleUplevel";
			}
			try {
				roleJson.put("info_type", infoType);
				roleJson.put("server_id", roleInfo.serverId);
				roleJson.put("server_name", roleInfo.serverName);
				roleJson.put("role_id", roleInfo.roleId);
				roleJson.put("role_name", roleInfo.roleName);
				roleJson.put("role_level", roleInfo.roleLevel);
				roleJson.put("role_gender", roleInfo.roleGender);
				roleJson.put("role_vip", roleInfo.roleVip);
				// The balance is sent as the raw string, without the float parsing that
				// toPlayerInfo does.
				roleJson.put("role_balance", roleInfo.roleBalance);
				roleJson.put("role_fightvalue", roleInfo.roleFightValue);
				roleJson.put("role_profession", roleInfo.roleProfession);
				roleJson.put("role_partyname", roleInfo.rolePartyName);

				roleJson.put("role_oldname", roleInfo.roleOldName);

			} catch (JSONException ex) {
				// A put failure is only logged, and keys written earlier stay in the returned
				// object.
				ex.printStackTrace();
			}
		}
		return roleJson;
	}
}
