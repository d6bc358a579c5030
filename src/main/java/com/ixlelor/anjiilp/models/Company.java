/*
 * Plain holder for a company record; the Integer ids stay null when absent.
 */
package com.ixlelor.anjiilp.models;

/**
 * 公司信息
 *
 */

public class Company {
    public Integer companyTypeId;
    public Integer companyId;
    public String companyCode;
    public String companyName;
    public String shortName;
    public String orgCode;
    public String updateTime;
}
