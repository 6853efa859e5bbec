package com;

public class RowsInfo1 {
    private String ID;
    private String PID;
    private String Name;
    private String Gender;
    private String Age;
    private String MobilePhone;
    private String Phone;
    private String BloodPressureNo;
    private String BloodGlucoseNo;
    private String IsVIP;
    private String SigningTime;
    private String DueDate;
    private String Remark;
    private String Address;
    private String code;
    private String Height;
    private String Weight;
    private boolean MainNumber;
    private String HeadPortrait;
    private String[] ImgURL;
    //健康档案
    private String FamilyHistory;
    private String AllergyHistory;
    private String Medications;
    private String Surgery;

    private String Version;
    private String BloodSugarCount;
    private String SBP;
    private String DBP;
    private int PulesCount;
    private String Num;
    private String token;
    private String CreateTime;
    private String TreatmentTime;
    private String HospitalName;
    private String GroupName;
    private String BMI;
    private String Hospital;
    private String Position;
    private String GoodAt;
    private String Summary;
    private String HuanXinAccount;

    public String getHuanXinAccount() {
        return HuanXinAccount;
    }

    public void setHuanXinAccount(String huanXinAccount) {
        HuanXinAccount = huanXinAccount;
    }


    public String getGoodAt() {
        return GoodAt;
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

    public void setMBI(String MBI) {
        this.BMI = MBI;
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

    public void setSBP(String SBP) {
        this.SBP = SBP;
    }

    public String getDBP() {
        return DBP;
    }

    public void setDBP(String DBP) {
        this.DBP = DBP;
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

    public String getFamilyHistroy() {
        return FamilyHistory;
    }

    public void setFamilyHistroy(String familyHistroy) {
        FamilyHistory = familyHistroy;
    }

    public String getAllergyHistory() {
        return AllergyHistory;
    }

    public void setAllergyHistory(String allergyHistory) {
        AllergyHistory = allergyHistory;
    }

    public String getMedications() {
        return Medications;
    }

    public void setMedications(String medications) {
        Medications = medications;
    }

    public String getSurgery() {
        return Surgery;
    }

    public void setSurgery(String surgery) {
        Surgery = surgery;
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

    public void setPID(String PID) {
        this.PID = PID;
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

    public void setID(String ID) {
        this.ID = ID;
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
        BloodPressureNo = bloodPressureNo;
    }

    public String getBloodGlucoseNo() {
        return BloodGlucoseNo;
    }

    public void setBloodGlucoseNo(String bloodGlucoseNo) {
        BloodGlucoseNo = bloodGlucoseNo;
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
