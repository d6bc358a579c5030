package com.ixlelor.anjiilp.models;

/**
 * One entry of a server dictionary, e.g. a reason for cancelling transport: its shown name and its code.
 */
public class DictBean {
    private String dictName;
    private String dictCode;

    public String getDictName() {
        return dictName;
    }

    public String getDictCode() {
        return dictCode;
    }
}
