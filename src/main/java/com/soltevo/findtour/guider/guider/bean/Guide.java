/*
 * Holds a profile record as String fields, filled by Gson from JSON through their @SerializedName
 * keys and carried between Android components as a Parcelable. Gson leaves a field null when its
 * key is absent, and a JSON number or boolean bound to one of these String fields arrives as its
 * text, so a price of 120 reads as "120". writeToParcel and CREATOR.createFromParcel form a pair:
 * both handle the values with writeValue/readValue in one fixed order, so a field added to one
 * side must be added to the other at the same position. The four static audit codes are plain
 * ints, apart from the String fields.
 */
package com.soltevo.findtour.guider.guider.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Guide implements Parcelable{
    //未提交审核
    public static int NOT_AUDIT = 1;
    //等待审核
    public static int WAIT_AUDIT = 2;
    //审核成功
    public static int SUCCESS_AUDIT = 3;
    //审核失败
    public static int FAIL_AUDIT = 4;

    /**
     * Reads servicecitycode, whose field is declared near the end of the class beside
     * activityStatus; methods may use a field declared below them.
     */
    public String getServicecitycode() {
        return servicecitycode;
    }

    /**
     * Stores the value as given, with no trimming or null check; it goes out as parcel slot 58,
     * the last value written.
     */
    public void setServicecitycode(String servicecitycode) {
        this.servicecitycode = servicecitycode;
    }

    /**
     * JSON key hobby; parcel slot 57, written just before servicecitycode.
     */
    @Expose
    @SerializedName("hobby")
    private String hobby;
    /**
     * JSON key inreview, kept as text like the other fields.
     */
    @Expose
    @SerializedName("inreview")
    private String inreview;
    /**
     * JSON key cert_head maps to the camel-case name certHead; parcel slot 53, first of the three
     * cert values written together.
     */
    @Expose
    @SerializedName("cert_head")
    private String certHead;

    /**
     * JSON key cert_body; parcel slot 54, between certHead and certTail.
     */
    @Expose
    @SerializedName("cert_body")
    private String certBody;

    /**
     * JSON key cert_tail; parcel slot 55.
     */
    @Expose
    @SerializedName("cert_tail")
    private String certTail;

    /**
     * JSON key ali_banknumber; parcel slot 56, so only hobby and servicecitycode are written after
     * it.
     */
    @Expose
    @SerializedName("ali_banknumber")
    private String aliBanknumber;

    /**
     * JSON key video; parcel slot 47, the first value written after the run from id to user.
     */
    @Expose
    @SerializedName("video")
    private String video;

    /**
     * JSON key remarks; parcel slot 49, right after activityStatus.
     */
    @Expose
    @SerializedName("remarks")
    private String remarks;

    /**
     * JSON key passdate; parcel slot 50.
     */
    @Expose
    @SerializedName("passdate")
    private String passdate;

    /**
     * JSON key blockstatus; parcel slot 51.
     */
    @Expose
    @SerializedName("blockstatus")
    private String blockstatus;

    /**
     * JSON key stick; parcel slot 52.
     */
    @Expose
    @SerializedName("stick")
    private String stick;

    /**
     * JSON key id; slot 1, the first value written to and read from the parcel.
     */
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * JSON key token; parcel slot 2.
     */
    @Expose
    @SerializedName("token")
    private String token;
    /**
     * JSON key wxopenid; parcel slot 3.
     */
    @Expose
    @SerializedName("wxopenid")
    private String wxopenid;
    /**
     * JSON key weibouid; parcel slot 4.
     */
    @Expose
    @SerializedName("weibouid")
    private String weibouid;
    /**
     * JSON key rytoken; parcel slot 5.
     */
    @Expose
    @SerializedName("rytoken")
    private String rytoken;
    /**
     * JSON key mobile; parcel slot 6, kept as text.
     */
    @Expose
    @SerializedName("mobile")
    private String mobile;
    /**
     * JSON key name; parcel slot 7.
     */
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * JSON key sex; parcel slot 8, stored as whatever text the JSON carries.
     */
    @Expose
    @SerializedName("sex")
    private String sex;
    /**
     * JSON key price; parcel slot 9. A numeric JSON value lands here as text, so arithmetic needs
     * a parse first.
     */
    @Expose
    @SerializedName("price")
    private String price;
    /**
     * JSON key experience; parcel slot 10.
     */
    @Expose
    @SerializedName("experience")
    private String experience;
    /**
     * JSON key banner; parcel slot 11.
     */
    @Expose
    @SerializedName("banner")
    private String banner;
    /**
     * JSON key portrait; parcel slot 12.
     */
    @Expose
    @SerializedName("portrait")
    private String portrait;
    /**
     * JSON key star; parcel slot 13, text even when the JSON sends a number.
     */
    @Expose
    @SerializedName("star")
    private String star;
    /**
     * JSON key signature; parcel slot 14.
     */
    @Expose
    @SerializedName("signature")
    private String signature;
    /**
     * JSON key likes_num maps to likesNum; parcel slot 15.
     */
    @Expose
    @SerializedName("likes_num")
    private String likesNum;
    /**
     * JSON key selfinfo; parcel slot 16.
     */
    @Expose
    @SerializedName("selfinfo")
    private String selfinfo;
    /**
     * JSON key jobaptitude; parcel slot 17.
     */
    @Expose
    @SerializedName("jobaptitude")
    private String jobaptitude;
    /**
     * JSON key recommend; parcel slot 18.
     */
    @Expose
    @SerializedName("recommend")
    private String recommend;
    /**
     * JSON key servicecity, a separate field from servicecitycode; the two travel at parcel slots
     * 19 and 58.
     */
    @Expose
    @SerializedName("servicecity")
    private String servicecity;
    /**
     * JSON key serviceprovince; parcel slot 20.
     */
    @Expose
    @SerializedName("serviceprovince")
    private String serviceprovince;
    @Expose
    @SerializedName("urrentaddress")
    private String urrentaddress;
    /**
     * JSON key urrentprovince; parcel slot 22.
     */
    @Expose
    @SerializedName("urrentprovince")
    private String urrentprovince;
    /**
     * JSON key recommendlanguage; parcel slot 23.
     */
    @Expose
    @SerializedName("recommendlanguage")
    private String recommendlanguage;
    /**
     * JSON key tag, held as one String; parcel slot 24.
     */
    @Expose
    @SerializedName("tag")
    private String tag;
    /**
     * JSON key address; parcel slot 25.
     */
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * JSON key age; parcel slot 26, text even for numeric JSON.
     */
    @Expose
    @SerializedName("age")
    private String age;
    /**
     * JSON key cert_pic maps to certPic; parcel slot 27.
     */
    @Expose
    @SerializedName("cert_pic")
    private String certPic;
    /**
     * JSON key cert_number maps to certNumber; parcel slot 28.
     */
    @Expose
    @SerializedName("cert_number")
    private String certNumber;
    /**
     * JSON key card_pic_face maps to cardPicFace; parcel slot 29.
     */
    @Expose
    @SerializedName("card_pic_face")
    private String cardPicFace;
    /**
     * JSON key card_pic_back maps to cardPicBack; parcel slot 30.
     */
    @Expose
    @SerializedName("card_pic_back")
    private String cardPicBack;
    /**
     * JSON key card; parcel slot 31.
     */
    @Expose
    @SerializedName("card")
    private String card;
    /**
     * JSON key level; parcel slot 32.
     */
    @Expose
    @SerializedName("level")
    private String level;
    /**
     * JSON key status, a String; parcel slot 33.
     */
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * JSON key statusign; parcel slot 34, right after status.
     */
    @Expose
    @SerializedName("statusign")
    private String statusign;
    /**
     * JSON key sort; parcel slot 35.
     */
    @Expose
    @SerializedName("sort")
    private String sort;
    /**
     * JSON key praise; parcel slot 36.
     */
    @Expose
    @SerializedName("praise")
    private String praise;
    /**
     * JSON key praiseno; parcel slot 37.
     */
    @Expose
    @SerializedName("praiseno")
    private String praiseno;
    /**
     * JSON key volume; parcel slot 38.
     */
    @Expose
    @SerializedName("volume")
    private String volume;
    /**
     * JSON key income; parcel slot 39, text that needs parsing before arithmetic.
     */
    @Expose
    @SerializedName("income")
    private String income;
    /**
     * JSON key deposit; parcel slot 40.
     */
    @Expose
    @SerializedName("deposit")
    private String deposit;
    /**
     * JSON key total_balance maps to totalBalance; parcel slot 41.
     */
    @Expose
    @SerializedName("total_balance")
    private String totalBalance;
    /**
     * JSON key alipay_account maps to alipayAccount; parcel slot 42.
     */
    @Expose
    @SerializedName("alipay_account")
    private String alipayAccount;
    /**
     * JSON key cdate; parcel slot 43, kept as the raw text sent.
     */
    @Expose
    @SerializedName("cdate")
    private String cdate;
    /**
     * JSON key last_login maps to lastLogin; parcel slot 44.
     */
    @Expose
    @SerializedName("last_login")
    private String lastLogin;
    /**
     * JSON key comment; parcel slot 45.
     */
    @Expose
    @SerializedName("comment")
    private String comment;
    /**
     * JSON key user; parcel slot 46, and video follows it at 47.
     */
    @Expose
    @SerializedName("user")
    private String user;

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getInreview() {
        return inreview;
    }

    public void setInreview(String inreview) {
        this.inreview = inreview;
    }

    public String getCertHead() {
        return certHead;
    }

    public void setCertHead(String certHead) {
        this.certHead = certHead;
    }

    public String getCertBody() {
        return certBody;
    }

    public void setCertBody(String certBody) {
        this.certBody = certBody;
    }

    public String getCertTail() {
        return certTail;
    }

    public void setCertTail(String certTail) {
        this.certTail = certTail;
    }

    public String getAliBanknumber() {
        return aliBanknumber;
    }

    public void setAliBanknumber(String aliBanknumber) {
        this.aliBanknumber = aliBanknumber;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getBlockstatus() {
        return blockstatus;
    }

    public void setBlockstatus(String blockstatus) {
        this.blockstatus = blockstatus;
    }

    public String getPassdate() {
        return passdate;
    }

    public void setPassdate(String passdate) {
        this.passdate = passdate;
    }

    public String getStick() {
        return stick;
    }

    public void setStick(String stick) {
        this.stick = stick;
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The token
     */
    public String getToken() {
        return token;
    }

    /**
     * 
     * @param token
     *     The token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 
     * @return
     *     The wxopenid
     */
    public String getWxopenid() {
        return wxopenid;
    }

    /**
     * 
     * @param wxopenid
     *     The wxopenid
     */
    public void setWxopenid(String wxopenid) {
        this.wxopenid = wxopenid;
    }

    /**
     * 
     * @return
     *     The weibouid
     */
    public String getWeibouid() {
        return weibouid;
    }

    /**
     * 
     * @param weibouid
     *     The weibouid
     */
    public void setWeibouid(String weibouid) {
        this.weibouid = weibouid;
    }

    /**
     * 
     * @return
     *     The rytoken
     */
    public String getRytoken() {
        return rytoken;
    }

    /**
     * 
     * @param rytoken
     *     The rytoken
     */
    public void setRytoken(String rytoken) {
        this.rytoken = rytoken;
    }

    /**
     * 
     * @return
     *     The mobile
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * 
     * @param mobile
     *     The mobile
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The sex
     */
    public String getSex() {
        return sex;
    }

    /**
     * 
     * @param sex
     *     The sex
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * 
     * @return
     *     The price
     */
    public String getPrice() {
        return price;
    }

    /**
     * 
     * @param price
     *     The price
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * 
     * @return
     *     The experience
     */
    public String getExperience() {
        return experience;
    }

    /**
     * 
     * @param experience
     *     The experience
     */
    public void setExperience(String experience) {
        this.experience = experience;
    }

    /**
     * 
     * @return
     *     The banner
     */
    public String getBanner() {
        return banner;
    }

    /**
     * 
     * @param banner
     *     The banner
     */
    public void setBanner(String banner) {
        this.banner = banner;
    }

    /**
     * 
     * @return
     *     The portrait
     */
    public String getPortrait() {
        return portrait;
    }

    /**
     * 
     * @param portrait
     *     The portrait
     */
    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * 
     * @return
     *     The star
     */
    public String getStar() {
        return star;
    }

    /**
     * 
     * @param star
     *     The star
     */
    public void setStar(String star) {
        this.star = star;
    }

    /**
     * 
     * @return
     *     The signature
     */
    public String getSignature() {
        return signature;
    }

    /**
     * 
     * @param signature
     *     The signature
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * 
     * @return
     *     The likesNum
     */
    public String getLikesNum() {
        return likesNum;
    }

    /**
     * 
     * @param likesNum
     *     The likes_num
     */
    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    /**
     * 
     * @return
     *     The selfinfo
     */
    public String getSelfinfo() {
        return selfinfo;
    }

    /**
     * 
     * @param selfinfo
     *     The selfinfo
     */
    public void setSelfinfo(String selfinfo) {
        this.selfinfo = selfinfo;
    }

    /**
     * 
     * @return
     *     The jobaptitude
     */
    public String getJobaptitude() {
        return jobaptitude;
    }

    /**
     * 
     * @param jobaptitude
     *     The jobaptitude
     */
    public void setJobaptitude(String jobaptitude) {
        this.jobaptitude = jobaptitude;
    }

    /**
     * 
     * @return
     *     The recommend
     */
    public String getRecommend() {
        return recommend;
    }

    /**
     * 
     * @param recommend
     *     The recommend
     */
    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    /**
     * 
     * @return
     *     The servicecity
     */
    public String getServicecity() {
        return servicecity;
    }

    /**
     * 
     * @param servicecity
     *     The servicecity
     */
    public void setServicecity(String servicecity) {
        this.servicecity = servicecity;
    }

    /**
     * 
     * @return
     *     The serviceprovince
     */
    public String getServiceprovince() {
        return serviceprovince;
    }

    /**
     * 
     * @param serviceprovince
     *     The serviceprovince
     */
    public void setServiceprovince(String serviceprovince) {
        this.serviceprovince = serviceprovince;
    }

    /**
     * 
     * @return
     *     The urrentaddress
     */
    public String getUrrentaddress() {
        return urrentaddress;
    }

    /**
     * 
     * @param urrentaddress
     *     The urrentaddress
     */
    public void setUrrentaddress(String urrentaddress) {
        this.urrentaddress = urrentaddress;
    }

    /**
     * 
     * @return
     *     The urrentprovince
     */
    public String getUrrentprovince() {
        return urrentprovince;
    }

    /**
     * 
     * @param urrentprovince
     *     The urrentprovince
     */
    public void setUrrentprovince(String urrentprovince) {
        this.urrentprovince = urrentprovince;
    }

    /**
     * 
     * @return
     *     The recommendlanguage
     */
    public String getRecommendlanguage() {
        return recommendlanguage;
    }

    /**
     * 
     * @param recommendlanguage
     *     The recommendlanguage
     */
    public void setRecommendlanguage(String recommendlanguage) {
        this.recommendlanguage = recommendlanguage;
    }

    /**
     * 
     * @return
     *     The tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * 
     * @param tag
     *     The tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 
     * @return
     *     The address
     */
    public String getAddress() {
        return address;
    }

    /**
     * 
     * @param address
     *     The address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 
     * @return
     *     The age
     */
    public String getAge() {
        return age;
    }

    /**
     * 
     * @param age
     *     The age
     */
    public void setAge(String age) {
        this.age = age;
    }

    /**
     * 
     * @return
     *     The certPic
     */
    public String getCertPic() {
        return certPic;
    }

    /**
     * 
     * @param certPic
     *     The cert_pic
     */
    public void setCertPic(String certPic) {
        this.certPic = certPic;
    }

    /**
     * 
     * @return
     *     The certNumber
     */
    public String getCertNumber() {
        return certNumber;
    }

    /**
     * 
     * @param certNumber
     *     The cert_number
     */
    public void setCertNumber(String certNumber) {
        this.certNumber = certNumber;
    }

    /**
     * 
     * @return
     *     The cardPicFace
     */
    public String getCardPicFace() {
        return cardPicFace;
    }

    /**
     * 
     * @param cardPicFace
     *     The card_pic_face
     */
    public void setCardPicFace(String cardPicFace) {
        this.cardPicFace = cardPicFace;
    }

    /**
     * 
     * @return
     *     The cardPicBack
     */
    public String getCardPicBack() {
        return cardPicBack;
    }

    /**
     * 
     * @param cardPicBack
     *     The card_pic_back
     */
    public void setCardPicBack(String cardPicBack) {
        this.cardPicBack = cardPicBack;
    }

    /**
     * 
     * @return
     *     The card
     */
    public String getCard() {
        return card;
    }

    /**
     * 
     * @param card
     *     The card
     */
    public void setCard(String card) {
        this.card = card;
    }

    /**
     * 
     * @return
     *     The level
     */
    public String getLevel() {
        return level;
    }

    /**
     * 
     * @param level
     *     The level
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The statusign
     */
    public String getStatusign() {
        return statusign;
    }

    /**
     * 
     * @param statusign
     *     The statusign
     */
    public void setStatusign(String statusign) {
        this.statusign = statusign;
    }

    /**
     * 
     * @return
     *     The sort
     */
    public String getSort() {
        return sort;
    }

    /**
     * 
     * @param sort
     *     The sort
     */
    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * 
     * @return
     *     The praise
     */
    public String getPraise() {
        return praise;
    }

    /**
     * 
     * @param praise
     *     The praise
     */
    public void setPraise(String praise) {
        this.praise = praise;
    }

    /**
     * 
     * @return
     *     The praiseno
     */
    public String getPraiseno() {
        return praiseno;
    }

    /**
     * 
     * @param praiseno
     *     The praiseno
     */
    public void setPraiseno(String praiseno) {
        this.praiseno = praiseno;
    }

    /**
     * 
     * @return
     *     The volume
     */
    public String getVolume() {
        return volume;
    }

    /**
     * 
     * @param volume
     *     The volume
     */
    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * 
     * @return
     *     The income
     */
    public String getIncome() {
        return income;
    }

    /**
     * 
     * @param income
     *     The income
     */
    public void setIncome(String income) {
        this.income = income;
    }

    /**
     * 
     * @return
     *     The deposit
     */
    public String getDeposit() {
        return deposit;
    }

    /**
     * 
     * @param deposit
     *     The deposit
     */
    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    /**
     * 
     * @return
     *     The totalBalance
     */
    public String getTotalBalance() {
        return totalBalance;
    }

    /**
     * 
     * @param totalBalance
     *     The total_balance
     */
    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    /**
     * 
     * @return
     *     The alipayAccount
     */
    public String getAlipayAccount() {
        return alipayAccount;
    }

    /**
     * 
     * @param alipayAccount
     *     The alipay_account
     */
    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    /**
     * 
     * @return
     *     The cdate
     */
    public String getCdate() {
        return cdate;
    }

    /**
     * 
     * @param cdate
     *     The cdate
     */
    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    /**
     * 
     * @return
     *     The lastLogin
     */
    public String getLastLogin() {
        return lastLogin;
    }

    /**
     * 
     * @param lastLogin
     *     The last_login
     */
    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    /**
     * 
     * @return
     *     The comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * 
     * @param comment
     *     The comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * 
     * @return
     *     The user
     */
    public String getUser() {
        return user;
    }

    /**
     * 
     * @param user
     *     The user
     */
    public void setUser(String user) {
        this.user = user;
    }

    @SerializedName("activitystatus")
    private String activityStatus;
    /**
     * JSON key servicecitycode; parcel slot 58, the last value written and read. Its accessors sit
     * at the top of the class.
     */
    @Expose
    @SerializedName("servicecitycode")
    private String servicecitycode;

    public  void setActivityStatus(String activityStatus){
        this.activityStatus=activityStatus;
    }
    public String getActivityStatus(){
        return this.activityStatus;
    }
    /**
     * Returns 0 because the parcel holds only String values and no file descriptors, so the
     * CONTENTS_FILE_DESCRIPTOR bit stays clear.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes each value with writeValue, which stores a type tag before each String and a null tag
     * for null, so null fields come back as null. flags is not consulted. This order is the wire
     * format: createFromParcel reads the same 58 values in the same sequence, and an insert,
     * removal or swap on one side alone shifts every later value into the wrong field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Slot 1; from here to user at slot 46 the order follows the field declarations from id to
        // user.
        dest.writeValue(id);
        dest.writeValue(token);
        dest.writeValue(wxopenid);
        dest.writeValue(weibouid);
        dest.writeValue(rytoken);
        dest.writeValue(mobile);
        dest.writeValue(name);
        dest.writeValue(sex);
        dest.writeValue(price);
        dest.writeValue(experience);
        dest.writeValue(banner);
        dest.writeValue(portrait);
        dest.writeValue(star);
        dest.writeValue(signature);
        dest.writeValue(likesNum);
        dest.writeValue(selfinfo);
        dest.writeValue(jobaptitude);
        dest.writeValue(recommend);
        dest.writeValue(servicecity);
        dest.writeValue(serviceprovince);
        dest.writeValue(urrentaddress);
        dest.writeValue(urrentprovince);
        dest.writeValue(recommendlanguage);
        dest.writeValue(tag);
        dest.writeValue(address);
        dest.writeValue(age);
        dest.writeValue(certPic);
        dest.writeValue(certNumber);
        dest.writeValue(cardPicFace);
        dest.writeValue(cardPicBack);
        dest.writeValue(card);
        dest.writeValue(level);
        dest.writeValue(status);
        dest.writeValue(statusign);
        dest.writeValue(sort);
        dest.writeValue(praise);
        dest.writeValue(praiseno);
        dest.writeValue(volume);
        dest.writeValue(income);
        dest.writeValue(deposit);
        dest.writeValue(totalBalance);
        dest.writeValue(alipayAccount);
        dest.writeValue(cdate);
        dest.writeValue(lastLogin);
        dest.writeValue(comment);
        dest.writeValue(user);
        // From slot 47 on, the order no longer follows declaration order, so video,
        // activityStatus, remarks and the rest must be matched by hand against createFromParcel.
        dest.writeValue(video);
        dest.writeValue(activityStatus);
        dest.writeValue(remarks);
        dest.writeValue(passdate);
        dest.writeValue(blockstatus);
        dest.writeValue(stick);
        dest.writeValue(certHead);
        dest.writeValue(certBody);
        dest.writeValue(certTail);
        dest.writeValue(aliBanknumber);
        dest.writeValue(hobby);
        // Slot 58 and last; a value appended after it needs a matching read appended after
        // servicecitycode in createFromParcel.
        dest.writeValue(servicecitycode);
    }

    /**
     * Android looks up this public static final field named CREATOR to rebuild a Guide from a
     * Parcel; renaming it or dropping static breaks unparceling of this type.
     */
    public final static Parcelable.Creator<Guide> CREATOR = new Creator<Guide>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Guide createFromParcel(Parcel in) {
            // Uses the implicit no-arg constructor, so a field not assigned below keeps null.
            Guide instance = new Guide();
            // Each readValue returns the next tagged value; the cast to String succeeds for a
            // String or for null. Reading id first matches slot 1 in writeToParcel.
            instance.id = ((String) in.readValue((String.class.getClassLoader())));
            instance.token = ((String) in.readValue((String.class.getClassLoader())));
            instance.wxopenid = ((String) in.readValue((String.class.getClassLoader())));
            instance.weibouid = ((String) in.readValue((String.class.getClassLoader())));
            instance.rytoken = ((String) in.readValue((String.class.getClassLoader())));
            instance.mobile = ((String) in.readValue((String.class.getClassLoader())));
            instance.name = ((String) in.readValue((String.class.getClassLoader())));
            instance.sex = ((String) in.readValue((String.class.getClassLoader())));
            instance.price = ((String) in.readValue((String.class.getClassLoader())));
            instance.experience = ((String) in.readValue((String.class.getClassLoader())));
            instance.banner = ((String) in.readValue((String.class.getClassLoader())));
            instance.portrait = ((String) in.readValue((String.class.getClassLoader())));
            instance.star = ((String) in.readValue((String.class.getClassLoader())));
            instance.signature = ((String) in.readValue((String.class.getClassLoader())));
            instance.likesNum = ((String) in.readValue((String.class.getClassLoader())));
            instance.selfinfo = ((String) in.readValue((String.class.getClassLoader())));
            instance.jobaptitude = ((String) in.readValue((String.class.getClassLoader())));
            instance.recommend = ((String) in.readValue((String.class.getClassLoader())));
            instance.servicecity = ((String) in.readValue((String.class.getClassLoader())));
            instance.serviceprovince = ((String) in.readValue((String.class.getClassLoader())));
            instance.urrentaddress = ((String) in.readValue((String.class.getClassLoader())));
            instance.urrentprovince = ((String) in.readValue((String.class.getClassLoader())));
            instance.recommendlanguage = ((String) in.readValue((String.class.getClassLoader())));
            instance.tag = ((String) in.readValue((String.class.getClassLoader())));
            instance.address = ((String) in.readValue((String.class.getClassLoader())));
            instance.age = ((String) in.readValue((String.class.getClassLoader())));
            instance.certPic = ((String) in.readValue((String.class.getClassLoader())));
            instance.certNumber = ((String) in.readValue((String.class.getClassLoader())));
            instance.cardPicFace = ((String) in.readValue((String.class.getClassLoader())));
            instance.cardPicBack = ((String) in.readValue((String.class.getClassLoader())));
            instance.card = ((String) in.readValue((String.class.getClassLoader())));
            instance.level = ((String) in.readValue((String.class.getClassLoader())));
            instance.status = ((String) in.readValue((String.class.getClassLoader())));
            instance.statusign = ((String) in.readValue((String.class.getClassLoader())));
            instance.sort = ((String) in.readValue((String.class.getClassLoader())));
            instance.praise = ((String) in.readValue((String.class.getClassLoader())));
            instance.praiseno = ((String) in.readValue((String.class.getClassLoader())));
            instance.volume = ((String) in.readValue((String.class.getClassLoader())));
            instance.income = ((String) in.readValue((String.class.getClassLoader())));
            instance.deposit = ((String) in.readValue((String.class.getClassLoader())));
            instance.totalBalance = ((String) in.readValue((String.class.getClassLoader())));
            instance.alipayAccount = ((String) in.readValue((String.class.getClassLoader())));
            instance.cdate = ((String) in.readValue((String.class.getClassLoader())));
            instance.lastLogin = ((String) in.readValue((String.class.getClassLoader())));
            instance.comment = ((String) in.readValue((String.class.getClassLoader())));
            instance.user = ((String) in.readValue((String.class.getClassLoader())));
            instance.video = ((String) in.readValue((String.class.getClassLoader())));
            // Slot 48; activityStatus is restored from the parcel whatever Gson's @Expose handling
            // did.
            instance.activityStatus = ((String) in.readValue((String.class.getClassLoader())));
            instance.remarks = ((String) in.readValue((String.class.getClassLoader())));
            instance.passdate = ((String) in.readValue((String.class.getClassLoader())));
            instance.blockstatus = ((String) in.readValue((String.class.getClassLoader())));
            instance.stick = ((String) in.readValue((String.class.getClassLoader())));
            instance.certHead = ((String) in.readValue((String.class.getClassLoader())));
            instance.certBody = ((String) in.readValue((String.class.getClassLoader())));
            instance.certTail = ((String) in.readValue((String.class.getClassLoader())));
            instance.aliBanknumber = ((String) in.readValue((String.class.getClassLoader())));
            instance.hobby = ((String) in.readValue((String.class.getClassLoader())));
            // Slot 58, the final read; stopping here leaves the parcel position just past this
            // object's data, which matters when a Guide is nested inside a larger parcel.
            instance.servicecitycode = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        // Allocates an array of the requested size with every entry null, which Parcel fills when
        // reading Guide arrays.
        public Guide[] newArray(int size) {
            return (new Guide[size]);
        }

    };
}
