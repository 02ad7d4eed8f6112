// Stand-in for the channel SDK's game role report (com.datasdk).
package com.datasdk.entity;

public class GameRoleInfo {

	private String serverID, serverName, gameRoleName, gameRoleID, gameRoleLevel, vipLevel, gameBalance,
			roleCreateTime, partyName;

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setGameRoleName(String gameRoleName) {
		this.gameRoleName = gameRoleName;
	}

	public void setGameRoleID(String gameRoleID) {
		this.gameRoleID = gameRoleID;
	}

	public void setGameRoleLevel(String gameRoleLevel) {
		this.gameRoleLevel = gameRoleLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setGameBalance(String gameBalance) {
		this.gameBalance = gameBalance;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	@Override
	public String toString() {
		return "role{serverID=" + serverID + ", serverName=" + serverName + ", gameRoleName=" + gameRoleName
				+ ", gameRoleID=" + gameRoleID + ", gameRoleLevel=" + gameRoleLevel + ", vipLevel=" + vipLevel
				+ ", gameBalance=" + gameBalance + ", roleCreateTime=" + roleCreateTime + ", partyName=" + partyName + "}";
	}
}
