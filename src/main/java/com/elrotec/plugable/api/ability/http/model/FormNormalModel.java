/*
 * Holds one text part of a form request: the key name and its already-encoded string value, both
 * null until set.
 */
package com.elrotec.plugable.api.ability.http.model;

public class FormNormalModel {

    /**
     * 按照Key-Value的要求,输入Key值
     */
    private String mName;

    /**
     * 类型为String类型,已经经过编码.
     */
    private String mNormalData;


    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }


    public String getmNormalData() {
        return mNormalData;
    }

    public void setmNormalData(String mNormalData) {
        this.mNormalData = mNormalData;
    }


}
