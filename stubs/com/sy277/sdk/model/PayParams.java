// Stand-in of the SY277 channel SDK: the order that it is asked to bill.
package com.sy277.sdk.model;

public class PayParams {
	public String extendsinfo, username, token, serverid, role_id, role_name, product_name, servername, out_trade_no;
	public float amount;
}
