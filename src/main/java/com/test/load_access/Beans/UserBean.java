/*
 * Holds the logged-in user as fields set one by one through setters, with no checks. Ids and the
 * user type are ints, names and contact details stay text, and Status is a plain boolean. Several
 * fields have a setter but no getter in this class, so once set they cannot be read back through
 * it.
 */
package com.test.load_access.Beans;

/**
 * The logged-in user as the Login call returns it.
 */
public class UserBean {

    int UserId;
    int CompanyId;
    String CompanyName;
    String UserName;
    int UserType;
    String Phone;
    String Fax;
    String EmailId;
    /**
     * Held as plain text, with a setter and no getter in this class.
     */
    String SSN;
    String CreatedDate;
    String FirstName;
    String LastName;
    /**
     * A boolean field, so it reads false until setStatus is called. isStatus cannot tell an unset
     * status from a false one.
     */
    boolean Status;
    String BussinessCat;
    String UserGroup;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(int companyId) {
        CompanyId = companyId;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setFax(String fax) {
        Fax = fax;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public void setSSN(String SSN) {
        this.SSN = SSN;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public void setBussinessCat(String bussinessCat) {
        BussinessCat = bussinessCat;
    }

    public void setUserGroup(String userGroup) {
        UserGroup = userGroup;
    }
}
