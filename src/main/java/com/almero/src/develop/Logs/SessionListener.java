/*
 * Keeps a static count of bound instances and logs user logins and logouts. Binding raises the
 * count. Unless privateInfo is "count", binding then reads the UserProfile attribute from the
 * session, prints a timestamped LOGIN line and calls recordLoginInfo("I"). Unbinding lowers the
 * count and, for instances other than "count", uses the profile kept in up to print LOGOUT and
 * call recordLoginInfo("O"). A logging instance therefore needs valueBound to store up before
 * valueUnbound runs.
 */
package com.almero.src.develop.Logs;

import com.almero.base.common.tools.DBTools;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;
import com.almero.src.develop.store.user.UserProfile;

import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * 当该对象绑定到session或从session解绑时收到通知
 * 绑定时在线连接数加一，解绑时减一，并记录登陆、注销信息
 */


public class SessionListener implements HttpSessionBindingListener{
    //标识当前的页面是哪个页面
    public String privateInfo = "";
    private String logString = "";
    /**
     * Static, so one total covers all instances of this class. For example, three bindings and one
     * unbinding leave 2.
     */
    private static int count = 0;
    private DBTools dt = new DBTools("oracle", "test");
    private UserProfile up = null;
    TraceLog tl=new TraceLog();
  
   public SessionListener() {
     
   }
   public SessionListener(String info){
    privateInfo = info;
   }

   public static int getCount(){
    return count;
   }

   public void valueBound(HttpSessionBindingEvent event){
    count++;
   
    //如果是count则只统计在线人数，不记录日志
       if( privateInfo.equals("count") ) return;

    //登陆时放入session的用户对象，注销时仍使用它
      up = (UserProfile) event.getSession().getAttribute("UserProfile");
     
      // If the session holds no profile, nothing is logged and up is left null.
      if(up == null) return;
   
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = new Date();
    String logTime = sdf.format(date);
    System.out.println( "LOGIN:" + up.getUserCode() + "-" + privateInfo + " TIME:" + logTime);
    logString = "\nLOGIN:" + up.getUserCode() + "-" + privateInfo + " TIME:"
      + logTime + "\n";
    HashMap hm = new HashMap();
    hm.put("SL_USER_ID", up.getUserCode());
    hm.put("SL_LOG_TIME", logTime);
    hm.put("SL_LOG_TYPE", "I");
    hm.put("SL_IE_TYPE", up.getIeType());
    hm.put("SL_OS_NAME", up.getOsName());
    hm.put("SL_USER_IP", up.getIp());
    // Failures in recordLoginInfo are printed and swallowed, so binding still completes.
    try {
     up.recordLoginInfo("I");
    } catch (SQLException e) {
     e.printStackTrace();
     System.err.println("日志更新错误。" + this.getClass().getMethods());
    } catch (UnknownHostException e) {
     e.printStackTrace();
    } catch (NamingException e) {
     e.printStackTrace();
    }
   
   }
   public void valueUnbound(HttpSessionBindingEvent event){
    count--;

    if( privateInfo.equals("count") )   return;
   
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = new Date();
    String logoutTime = sdf.format(date);
   
    // up is the profile saved at bind time and is not re-read from the session.
    System.out.println( "LOGOUT:" + up.getUserCode() + " - " + privateInfo + " TIME:" + logoutTime);
    logString = "\nLOGOUT:" + up.getUserCode() + "-" + privateInfo + " TIME:"
      + logoutTime + "\n";
    HashMap hm = new HashMap();
    hm.put("SL_USER_ID", up.getUserCode());
    hm.put("SL_LOG_TIME", logoutTime);
    hm.put("SL_LOG_TYPE", "O");
    hm.put("SL_IE_TYPE", up.getIeType());
    hm.put("SL_OS_NAME", up.getOsName());
    hm.put("SL_USER_IP", up.getIp());
    try {
          up.recordLoginInfo("O");
    } catch (SQLException e) {
          e.printStackTrace();
          System.err.println("日志更新错误。" + this.getClass().getMethods());
    } catch (UnknownHostException e) {
          e.printStackTrace();
    } catch (NamingException e) {
          e.printStackTrace();
    }
   }
  }
