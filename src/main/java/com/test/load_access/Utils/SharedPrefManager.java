/*
 * Wraps one private SharedPreferences file that holds the logged-in user's session: login flag,
 * user id, names, email, company id, user type, active flag and pickup status. Each setter writes
 * synchronously with commit, while Logout clears the whole file with apply. Getters return null
 * for unset strings, -1 for unset ints and false for unset booleans. Every instance opens the same
 * file, so values written through one instance are seen through the others.
 */
package com.test.load_access.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    private static final String PREF_NAME = "LoadAccess";

    private static final String IS_LOGIN = "IsLogin";
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    Context _context;
    SharedPreferences.Editor editor;
    SharedPreferences pref;

    /**
     * These are the key names in the file; renaming one leaves values saved under the old key
     * unread.
     */
    String USER_ID="userID";
    String USER_EMAIL="userEmail";
    String FIRST_NAME="firstName";
    String LAST_NAME="lastName";
    String IS_ACTIVE="isActive";
    String USER_TYPE="UserType";
    String USER_COMPANY_ID="UserCompanyId";
    String PICKUP_STATUS_INT="PickupStatus";

    public SharedPrefManager (Context context)
    {
        this._context=context;
        pref=_context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        // One editor is created per instance and reused by every setter, each of which commits its
        // change immediately.
        editor=pref.edit();
    }
    public void Logout()
    {
        // Removes every key, not just the login flag; apply writes to disk in the background, but
        // reads of this file see the cleared values at once.
        this.editor.clear();
        this.editor.apply();
    }
    public void setLogin(boolean isFirstTime)
    {
        // The argument is stored as the login flag itself, and isLogin returns it.
        this.editor.putBoolean(IS_LOGIN,isFirstTime);
        this.editor.commit();
    }
    public boolean isLogin()
    {
        return this.pref.getBoolean(IS_LOGIN,false);
    }
    public void  setUserId(String userId)
    {
        this.editor.putString(USER_ID,userId);
        this.editor.commit();
    }
    public String getUserId()
    {
        return this.pref.getString(USER_ID,null);
    }
    public void setFirstName(String firstName)
    {
        this.editor.putString(FIRST_NAME,firstName);
        this.editor.commit();
    }
    public String getFirstName()
    {
        return this.pref.getString(FIRST_NAME,null);
    }
    public void setLastName(String lastName)
    {
        this.editor.putString(LAST_NAME,lastName);
        this.editor.commit();
    }
    public String getLastName()
    {
        return this.pref.getString(LAST_NAME,null);
    }
    public void setCompanyId(String companyId)
    {
        this.editor.putString(USER_COMPANY_ID,companyId);
        this.editor.commit();
    }
    public String getCompanyId()
    {
        return this.pref.getString(USER_COMPANY_ID,null);
    }
    public void setUserEmail(String userEmail)
    {
        this.editor.putString(USER_EMAIL,userEmail);
        this.editor.commit();
    }
    public String getUserEmail()
    {
        return this.pref.getString(USER_EMAIL,null);
    }
    public void setPickupStatus(int pickUpStatus)
    {
        this.editor.putInt(PICKUP_STATUS_INT,pickUpStatus);
        this.editor.commit();
    }
    public int getPickupStatus()
    {
        // -1 means no pickup status has been stored yet.
        return this.pref.getInt(PICKUP_STATUS_INT,-1);
    }
    public void setIsActive(Boolean isActive)
    {
        this.editor.putBoolean(IS_ACTIVE,isActive);
        this.editor.commit();
    }
    public Boolean getIsActive()
    {
        return this.pref.getBoolean(IS_ACTIVE,false);
    }

    public void setUserType(int userType){
        this.editor.putInt(USER_TYPE,userType);
        this.editor.commit();
    }
    public int getUserType()
    {
        // -1 means no user type has been stored, matching neither USER_ADMIN (1) nor USER_DRIVER
        // (2).
        return this.pref.getInt(USER_TYPE,-1);
    }

}
