// Stand-in of the game's mid-platform SDK: the user that the game is told about.
package com.obvadex.union.api;

public class UserInfo {
	private final String userId;
	private final String token;

	public UserInfo(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
