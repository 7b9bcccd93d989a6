/*
 * Reports a player's game role: server, role name and level. It sends it to AnalyAgent, then as a
 * game_role_info event through AppLogNewUtils, then sets the TeaAgent user ID.
 */
package com.obsalio.analytics;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import org.json.JSONException;
import org.json.JSONObject;

final class RoleInfoTask
    implements Runnable
{


    RoleInfoTask(Analytics analytics, String accountId, String account, String serverId, String roleName, int roleLevel)
    {
        this.analytics = analytics;
        this.accountId = accountId;
        this.account = account;
        this.serverId = serverId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public final void run()
    {
        // The role ID slot is left empty, and the level goes as a string, so level 35 is sent as
        // "35".
        AnalyAgent.setGameRoleInfo(accountId, account, serverId, "", roleName, String.valueOf(roleLevel));
		
		// Here the level is stored as a JSON number, while game_role_id and score are empty
		// strings.
		JSONObject jsonInfo = new JSONObject();
		try {
			jsonInfo.put("user_id", accountId);
			jsonInfo.put("user_name", account);
			jsonInfo.put("game_server_id", serverId);
			jsonInfo.put("game_role_id", "");//游戏角色ID
			jsonInfo.put("game_role_name", roleName);
			jsonInfo.put("game_role_level", roleLevel);
			jsonInfo.put("score", "");

			AppLogNewUtils.onEventV3("game_role_info", jsonInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        // Runs whether or not the JSON event above was sent, since the exception is caught before
        // this line.
        TeaAgent.setUserUniqueID(accountId);
    }
    final Analytics analytics;

    private final String accountId;
    private final String account;
	private final String serverId;
    private final String roleName;
    private final int roleLevel;

}
