/*
 * Holds the member profile filled from a server reply, read through getters only; PassportIdentity
 * treats a companyId above 0 as a merchant.
 */
package com.ixlelor.anjiilpcommon.passport;

/**
 * The member's profile as the server returns it.
 */
public class UserIdentity {
    private int memberId;
    /**
     * Stays 0 when the reply leaves it out, which counts as no company.
     */
    private int companyId;
    private String mobileNum;
    private String userName;
    private String userLevelName;
    private String idNum;
    private int sex;
    private String email;

    public int getMemberId() {
        return memberId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserLevelName() {
        return userLevelName;
    }

    public String getIdNum() {
        return idNum;
    }

    public int getSex() {
        return sex;
    }

    public String getEmail() {
        return email;
    }
}
