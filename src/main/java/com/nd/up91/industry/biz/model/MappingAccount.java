/*
 * Gson-mapped holder for one account name, read from the Passport91UserName JSON field and exposed
 * through a getter and setter.
 */
package com.nd.up91.industry.biz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MappingAccount implements Serializable{

    @SerializedName("Passport91UserName")
    private String passport91UserName;

    public String getPassport91UserName() {
        return passport91UserName;
    }

    public void setPassport91UserName(String passport91UserName) {
        this.passport91UserName = passport91UserName;
    }

}
