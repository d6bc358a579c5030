package com.ixlelor.anjiilpcommon.passport;

/**
 * The logged-in identity: the token the log-in returns and the member it belongs to. Stored as JSON
 * by PassportClientBase.
 */
public class PassportIdentity {
    private String access_token;
    private long expires_in;
    private long expiredTime;
    private UserIdentity user;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public UserIdentity getUser() {
        return user;
    }

    public void setUser(UserIdentity user) {
        this.user = user;
    }

    /**
     * A merchant (dealer) is a member who belongs to a company.
     */
    public boolean isMerchant() {
        return user != null && user.getCompanyId() > 0;
    }
}
