/*
 * Plain data holder for the logged-in user; UniversUtils.getUserInfo returns it and
 * CustomApplication.userInfo keeps it. All ten fields are strings with a plain getter and setter
 * and no validation, so any of them is null until set.
 */
package com.telnonor.knowledge.vo;

/**
 * 登录用户信息
 */
public class UserVo {
    /**
     * userid and username are separate values; after the test login they hold "1001" and
     * "zhangsan".
     */
    private String userid;
    private String username;
    private String password;
    private String name;
    private String phone;
    /**
     * orgCode, orgName and parentOrgCode are stored as received, with no link checked between
     * them.
     */
    private String orgCode;
    private String orgName;
    private String parentOrgCode;
    private String ou;
    private String email;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getParentOrgCode() {
        return parentOrgCode;
    }

    public void setParentOrgCode(String parentOrgCode) {
        this.parentOrgCode = parentOrgCode;
    }

    public String getOu() {
        return ou;
    }

    public void setOu(String ou) {
        this.ou = ou;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
