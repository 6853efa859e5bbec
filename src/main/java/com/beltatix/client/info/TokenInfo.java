/*
 * Pairs an account name with an ID as a plain holder, with a getter and setter for each.
 */
package com.beltatix.client.info;

public class TokenInfo {
	private String HuanXinAccount;
	private String ID;
	public String getHuanXinAccount() {
		return HuanXinAccount;
	}
	public void setHuanXinAccount(String huanXinAccount) {
		HuanXinAccount = huanXinAccount;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
}
