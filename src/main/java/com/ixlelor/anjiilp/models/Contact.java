/*
 * Serializable record of one contact whose identity is its contactId alone: equality and hashing
 * ignore every other field, and toString prints them all.
 */
package com.ixlelor.anjiilp.models;

import java.io.Serializable;

public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    public int contactId;
    public String contactMobile;
    public String contactName;
    public String contactSex;
    public String createTime;
    public int createUser;
    public String updateTime;
    public int updateUser;
    public int deleteMark;
    public int memberId;
    public int contactIdType;// 联系人证件类型
    public String contactIdNum;

    @Override
    public boolean equals(Object obj) {
        // Two contacts with contactId 5 are equal even if their names or phones differ; any
        // non-Contact, including null, falls through to Object.equals and compares false.
        if (obj instanceof Contact) {
            Contact contact = (Contact)obj;
            return this.contactId == contact.contactId;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Returns contactId directly, e.g. 42 hashes to 42, which keeps equal contacts in the same
        // hash bucket.
        return contactId;
    }

    @Override
    public String toString() {
        return "Contact [contactId=" + contactId + ", contactMobile=" + contactMobile
                + ", contactName=" + contactName + ", contactSex=" + contactSex + ", createTime="
                + createTime + ", createUser=" + createUser + ", updateTime=" + updateTime
                + ", updateUser=" + updateUser + ", deleteMark=" + deleteMark + ", memberId="
                + memberId + ", contactIdType=" + contactIdType + ", contactIdNum=" + contactIdNum
                + "]";
    }

}
