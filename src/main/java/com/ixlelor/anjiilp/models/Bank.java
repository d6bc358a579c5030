/*
 * Bank record with public fields and no accessors; callers read and write fields directly, and all
 * fields start at Java defaults.
 */
package com.ixlelor.anjiilp.models;

public class Bank {

    /**
     * 银行编码
     */
    public String bankCode;

    /**
     * 银行id
     */
    public int bankId;

    /**
     * 银行名称
     */
    public String bankName;

    /**
     * 银行类型
     */
    public String bankType;

    public String createTime;
    public int createUser;
    /**
     * 删除标记
     */
    public int deleteMark;

    public int pidMark;

    public String updateTime;
    public int updateUser;
}
