/*
 * Country entry with a code, names in several languages, an SMS area code and a server type, all
 * read and written through plain accessors.
 */
package com.nortaza.home.http.model;

/**
 * One country of the area list. The server type picks the regional server: 2 South-East Asia,
 * 3 North America, 4 Middle East.
 */
public class Area {

    /**
     * The string fields stay null until set, because the class has only the default constructor.
     */
    private String countryCode;
    private String countryName;
    private String countryNameEn;
    private String countryNameTw;
    private String countryNameAr;
    /**
     * Kept as a String, so a leading zero or a plus sign stays exactly as given.
     */
    private String smsAreaCode;
    /**
     * Primitive int, so a reply that omits it leaves 0, which matches none of the server types
     * listed in the class comment.
     */
    private int serverType;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryNameEn() {
        return countryNameEn;
    }

    public void setCountryNameEn(String countryNameEn) {
        this.countryNameEn = countryNameEn;
    }

    public String getCountryNameTw() {
        return countryNameTw;
    }

    public void setCountryNameTw(String countryNameTw) {
        this.countryNameTw = countryNameTw;
    }

    public String getCountryNameAr() {
        return countryNameAr;
    }

    public void setCountryNameAr(String countryNameAr) {
        this.countryNameAr = countryNameAr;
    }

    public String getSmsAreaCode() {
        return smsAreaCode;
    }

    public void setSmsAreaCode(String smsAreaCode) {
        this.smsAreaCode = smsAreaCode;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }
}
