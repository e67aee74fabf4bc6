/*
 * Holds the login-log search form values so that Svl_LoginList can pass them back to the results
 * page along with the query rows.
 */
package com.almero.base.common.system;

import com.almero.base.common.tools.MyTools;

public class LoginListBean {
    
    /**
     * The filter fields start as empty strings so a page can show them before any search; active
     * starts as null.
     */
    private String UserAccount = "";
    private String IpAddress = "";
    /**
     * Receives the date filters exactly as typed, because the servlet's 00:00:00 or 23:59:59
     * padding builds new strings that never reach the bean.
     */
    private String LoginDate_Start = "";
    private String LoginDate_End = "";
    private String LogoutDate_Start = "";
    private String LogoutDate_End = "";
    
        /**
         * Copy of the Active request parameter; QUERY is the value that turns on filtering.
         */
        private String active;
        
        MyTools mt = new MyTools();
        public LoginListBean(){

        }
        
        public String getActive(){
                return active;
        }
        
        public String getIpAddress(){
                return IpAddress;
        }
        
        public String getLoginDate_End(){
                return LoginDate_End;
        }
    
        public String getLoginDate_Start(){
                return LoginDate_Start;
        }
    
        public String getLogoutDate_End(){
                return LogoutDate_End;
        }
    
        public String getLogoutDate_Start(){
                return LogoutDate_Start;
        }
    
        public String getUserAccount(){
                return UserAccount;
        }
    
        public void setActive(String value){
                active = value;
        }
    
        public void setIpAddress(String value){
                IpAddress = value;
        }
    
        public void setLoginDate_End(String value){
                LoginDate_End = value;
        }
    
        public void setLoginDate_Start(String value){
                LoginDate_Start = value;
        }
    
        public void setLogoutDate_End(String value){
                LogoutDate_End = value;
        }
    
        
        public void setLogoutDate_Start(String value){
                LogoutDate_Start = value;
        }
    
        public void setUserAccount(String value){
                UserAccount = value;
        }
    
}
