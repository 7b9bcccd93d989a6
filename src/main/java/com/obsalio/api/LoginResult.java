/*
 * Mutable holder for the outcome of a login: a message plus uid, user name, nickname and token
 * strings. A field can stay null, because each constructor fills only some fields and the setters
 * fill the rest later. toString renders all five fields, and a null field appears as the text
 * null.
 */
package com.obsalio.api;

public class LoginResult {
	private String msg;
	private String uid, userName, nickName, token;
	
	public LoginResult() {
	}

	/**
	 * Sets only the message and leaves every identity field null.
	 */
	public LoginResult(String msg) {
		this.msg = msg;
	}

	/**
	 * The nickname is not taken here, so it stays null unless setNickName is called.
	 */
	public LoginResult(String uid, String userName, String token) {
		this.uid = uid;
		this.userName = userName;
		this.token = token;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public void setToken(String token) {
		this.token = token;
	}

	public String getMsg() {
		return msg;
	}
	
	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}
	
	public String getNickName() {
		return nickName;
	}
	
	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		// The token is printed in full along with the other fields.
		StringBuilder builder = new StringBuilder();
		builder.append("LoginResult{");
		builder.append("msg='").append(msg).append('\'');
		builder.append(", uid='").append(uid).append('\'');
		builder.append(", userName='").append(userName).append('\'');
		builder.append(", nickName='").append(nickName).append('\'');
		builder.append(", token='").append(token).append('\'');
		builder.append('}');
		return builder.toString();
	}
}
