/*
 * Describes one row of a server list, with getters and setters over many string fields covering a
 * person's profile, health history, doctor details, pressure and glucose readings and an account
 * token. A row can also carry a nested list of DataInfo records; BloodRecordFragment shows each
 * row as a group titled by GroupName, with those records as its children. Most values are strings,
 * while PulesCount is an int and MainNumber a boolean, so these two read 0 and false when unset.
 */
package com.beltatix.client.info;

import java.util.List;

/**
 * Plain mutable holder with no validation; every setter stores its argument as given, null
 * included.
 */
public class RowsInfo {
	
	private String PID;
	private String Gender;
	private String ID;
	private String Name;
	private String Age;
	private String MobilePhone;
	private String Phone;
	private String SigningTime;
	private String DueDate;
	private String Remark;
	private String Weight;
	private String Height;
	private String Address;
	private String Version;
	private String BloodGlucoseNo;
	private String BloodPressureNo;
	/**
	 * Held as a string rather than a boolean, so whatever value is set is kept unchanged.
	 */
	private String IsVIP;
	//健康档案
	private String FamilyHistory;
	private String AllergyHistory;
	private String Medications;
	private String Surgery;
	private String HeadPortrait;
	private String HospitalName;
	/**
	 * Stored as BMI but reached only through getMBI and setMBI.
	 */
	private String BMI;
	private String CreateTime;
	/**
	 * The getter and setter pass the array itself, so changing an element through either side
	 * changes what this row holds.
	 */
	private String ImgURL[];
	/**
	 * Unlike DataInfo, both pressure values here are strings, so no numeric comparison can be made
	 * on them without parsing.
	 */
	private String SBP;
	private String DBP;
	private String BloodSugarCount;
	private String Num;
	/**
	 * An int here, while DataInfo keeps a field of the same name as a string; an unset value reads
	 * 0.
	 */
	private int  PulesCount;
	private String TreatmentTime;
	private String Summary;
	private String Position;
	private String GoodAt;
	/**
	 * Account name kept beside the doctor fields; TokenInfo carries the same field together with
	 * an ID.
	 */
	private String HuanXinAccount;
	private String Hospital;
	private String Readed;
	/**
	 * Child records of this row; BloodRecordFragment takes each group's child count and child
	 * items from this list, so it must be non-null for any row shown there.
	 */
	private List<DataInfo> data;
	/**
	 * Text shown as the group header in BloodRecordFragment.
	 */
	private String GroupName;
	/**
	 * Primitive, so an unset flag is false; it is read through isMainNumber.
	 */
	private boolean MainNumber;
	/**
	 * code and token use lowercase names while the other fields are capitalised; any name-based
	 * mapping must match each spelling as written.
	 */
	private String code;
	private String token;
	
	public String getHuanXinAccount() {
		return HuanXinAccount;
	}
	public void setHuanXinAccount(String huanXinAccount) {
		HuanXinAccount = huanXinAccount;
	}
	public String getGoodAt() {
		return GoodAt;
	}
	public String getReaded() {
		return Readed;
	}
	public void setReaded(String readed) {
		Readed = readed;
	}
	public void setGoodAt(String goodAt) {
		GoodAt = goodAt;
	}
	public String getPosition() {
		return Position;
	}
	public void setPosition(String position) {
		Position = position;
	}
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	public String getHospital() {
		return Hospital;
	}
	public void setHospital(String hospital) {
		Hospital = hospital;
	}
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}
	public String getMBI() {
		return BMI;
	}
	public void setMBI(String mBI) {
		BMI = mBI;
	}
	public String getBloodSugarCount() {
		return BloodSugarCount;
	}
	public void setBloodSugarCount(String bloodSugarCount) {
		BloodSugarCount = bloodSugarCount;
	}
	public String[] getImgURL() {
		return ImgURL;
	}
	public void setImgURL(String[] imgURL) {
		ImgURL = imgURL;
	}
	public String getSBP() {
		return SBP;
	}
	public void setSBP(String sBP) {
		SBP = sBP;
	}
	public String getDBP() {
		return DBP;
	}
	public void setDBP(String dBP) {
		DBP = dBP;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	public int getPulesCount() {
		return PulesCount;
	}
	public void setPulesCount(int pulesCount) {
		PulesCount = pulesCount;
	}
	public String getTreatmentTime() {
		return TreatmentTime;
	}
	public void setTreatmentTime(String treatmentTime) {
		TreatmentTime = treatmentTime;
	}
	public String getHospitalName() {
		return HospitalName;
	}
	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}
	public List<DataInfo> getData() {
		return data;
	}
	public void setData(List<DataInfo> data) {
		this.data = data;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	/**
	 * Accessor pair for the FamilyHistory field under the FamilyHistroy spelling, which callers
	 * must use.
	 */
	public String getFamilyHistroy() {
		return FamilyHistory;
	}
	public void setFamilyHistroy(String familyHistroy) {
		this.FamilyHistory = familyHistroy;
	}
	public String getAllergyHistory() {
		return AllergyHistory;
	}
	public void setAllergyHistory(String allergyHistory) {
		this.AllergyHistory = allergyHistory;
	}
	public String getMedications() {
		return Medications;
	}
	public void setMedications(String medications) {
		this.Medications = medications;
	}
	public String getSurgery() {
		return Surgery;
	}
	public void setSurgery(String surgery) {
		this.Surgery = surgery;
	}
	public String getHeight() {
		return Height;
	}
	public void setHeight(String height) {
		Height = height;
	}
	public String getHeadPortrait() {
		return HeadPortrait;
	}
	public void setHeadPortrait(String headPortrait) {
		HeadPortrait = headPortrait;
	}
	public String getWeight() {
		return Weight;
	}
	public void setWeight(String weight) {
		Weight = weight;
	}
	public boolean isMainNumber() {
		return MainNumber;
	}
	public void setMainNumber(boolean mainNumber) {
		MainNumber = mainNumber;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAge() {
		return Age;
	}
	public void setAge(String age) {
		Age = age;
	}
	public String getMobilePhone() {
		return MobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getBloodPressureNo() {
		return BloodPressureNo;
	}
	public void setBloodPressureNo(String bloodPressureNo) {
		this.BloodPressureNo = bloodPressureNo;
	}
	public String getBloodGlucoseNo() {
		return BloodGlucoseNo;
	}
	public void setBloodGlucoseNo(String bloodGlucoseNo) {
		this.BloodGlucoseNo = bloodGlucoseNo;
	}
	public String getIsVIP() {
		return IsVIP;
	}
	public void setIsVIP(String isVIP) {
		IsVIP = isVIP;
	}
	
	public String getSigningTime() {
		return SigningTime;
	}
	public void setSigningTime(String signingTime) {
		SigningTime = signingTime;
	}
	public String getDueDate() {
		return DueDate;
	}
	public void setDueDate(String dueDate) {
		DueDate = dueDate;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}


}
