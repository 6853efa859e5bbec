/*
 * Holds one measurement record as plain fields with getters and setters: body values and
 * timestamps as strings, and the two blood pressure readings as ints. BloodRecordFragment reads
 * the time and both pressures to fill each child row of its list.
 */
package com.beltatix.client.info;

public class DataInfo {
	private String Weight;
	private String PulesCount,BloodSugarCount,Heavy;
	private String Height;
	private String MBI;
	/**
	 * An int, so a record without this value reads as 0, which the 90 to 140 check in
	 * BloodRecordFragment colours red.
	 */
	private int SBP;
	private int DBP;
	/**
	 * BloodRecordFragment parses this as yyyy/MM/dd HH:mm:ss; text in any other shape fails there,
	 * and the row then shows the last parsed day and time.
	 */
	private String CreateTime;
	private String Stutes;
	private String DoTime;
	private String Customer_ID;
	private String ID;
	public String getWeight() {
		return Weight;
	}
	public void setWeight(String weight) {
		Weight = weight;
	}
	public String getPulesCount() {
		return PulesCount;
	}
	public void setPulesCount(String pulesCount) {
		PulesCount = pulesCount;
	}
	public String getBloodSugarCount() {
		return BloodSugarCount;
	}
	public void setBloodSugarCount(String bloodSugarCount) {
		BloodSugarCount = bloodSugarCount;
	}
	public String getHeight() {
		return Height;
	}
	public void setHeight(String height) {
		Height = height;
	}
	public String getHeavy() {
		return Heavy;
	}
	public void setHeavy(String heavy) {
		Heavy = heavy;
	}
	public String getMBI() {
		return MBI;
	}
	public void setMBI(String mBI) {
		MBI = mBI;
	}
	public int getSBP() {
		return SBP;
	}
	public void setSBP(int sBP) {
		SBP = sBP;
	}
	public int getDBP() {
		return DBP;
	}
	public void setDBP(int dBP) {
		DBP = dBP;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreatTime(String creatTime) {
		CreateTime = creatTime;
	}
	public String getStutes() {
		return Stutes;
	}
	public void setStutes(String stutes) {
		Stutes = stutes;
	}
	public String getDoTime() {
		return DoTime;
	}
	public void setDoTime(String doTime) {
		DoTime = doTime;
	}
	public String getCustomer_ID() {
		return Customer_ID;
	}
	public void setCustomer_ID(String customer_ID) {
		Customer_ID = customer_ID;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	
}
