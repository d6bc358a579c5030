package com.ixlelor.anjiilp.models;

/**
 * One complaint type from the dictionary (ilprs/common/data/complainType): the name shown in the
 * type list and the code sent as complainType.
 */
public class ComplaintType {

    private String dictCode;

    private String dictName;

    public String getDictCode() {
        return dictCode;
    }

    public String getDictName() {
        return dictName;
    }
}
