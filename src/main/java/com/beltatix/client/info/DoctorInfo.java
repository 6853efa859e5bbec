/*
 * Maps the server's envelope; field names match the JSON keys, since Gson matches by field name.
 */
package com.beltatix.client.info;

import java.util.List;

/**
 * 服务器的通用应答：{"Success":..,"ErrorMsg":..,"Rows":[..]}
 */
public class DoctorInfo {
	private boolean Success;
	private String ErrorMsg;
	private List<RowsInfo> Rows;

	public boolean getSuccess() {
		return Success;
	}
	public String getErrorMsg() {
		return ErrorMsg;
	}
	public List<RowsInfo> getRows() {
		return Rows;
	}
}
