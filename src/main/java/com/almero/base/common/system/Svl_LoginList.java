/*
 * Servlet that searches the login log view vSys_Log and forwards one page of rows to a JSP. doPost
 * reads the Active action and six filter parameters and copies them into a LoginListBean. When
 * Active is QUERY, it appends one condition for each non-empty filter to a base query ordered
 * newest first. The paged result list from DBSource, with the bean inserted at index 3, is stored
 * as the request attribute LoginListBean and forwarded to the page named by MyTools.getFormURL; an
 * SQL error goes to the error page instead.
 */
package com.almero.base.common.system;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svl_LoginList extends HttpServlet implements Servlet {
    
    public Svl_LoginList(){
        super();
    }

    /**
     * GET requests produce no output; the search runs only on POST.
     */
    public void doGet(HttpServletRequest req,HttpServletResponse resp) throws ServletException,IOException{
    
    }

    public void doPost(HttpServletRequest req,HttpServletResponse resp) throws ServletException,IOException{        
        // These three headers turn off caching so each search reaches the server.
        resp.setHeader("Pragma", "No-Cache");
        resp.setHeader("Cache-Control", "No-Cache");
        resp.setDateHeader("Expires", 0);
        resp.setContentType("text/html;charset=UTF-8");

        //准备返回ajax工具包的字符串
        PrintWriter out = resp.getWriter();

        //初始化数据库帮助对象
        DBSource db = new DBSource(req);        
    
        //获取客户端要求的 事件active, 以及查询参数值
        String active = MyTools.StrFiltr(req.getParameter("Active"));
        String UserAccount = MyTools.StrFiltr(req.getParameter("icUserAccount"));
        String IpAddress = MyTools.StrFiltr(req.getParameter("icIpAddress"));
        String LoginDate_Start = MyTools.StrFiltr(req.getParameter("icLoginDate_Start"));
        String LoginDate_End = MyTools.StrFiltr(req.getParameter("icLoginDate_End"));
        String LogoutDate_Start = MyTools.StrFiltr(req.getParameter("icLogoutDate_Start"));
        String LogoutDate_End = MyTools.StrFiltr(req.getParameter("icLogoutDate_End"));
    
        // 1=1 lets every filter be appended in the same way, as an and clause.
        String sql = "select 用户名, 用户IP地址, 日期, 类型, 操作系统, 浏览器类型  from vSys_Log where 1=1 ";
             
        //将条件放到DataBean中 并传给前台
        LoginListBean clsLogList = new LoginListBean();
        // The bean gets the raw filter values, before any time suffix is added below.
        clsLogList.setUserAccount(UserAccount);
        clsLogList.setIpAddress(IpAddress);
        clsLogList.setLoginDate_Start(LoginDate_Start);
        clsLogList.setLoginDate_End(LoginDate_End);
        clsLogList.setLogoutDate_Start(LogoutDate_Start);
        clsLogList.setLogoutDate_End(LogoutDate_End);
        clsLogList.setActive(active);    
    
            //点击查询按钮
            if(active.equalsIgnoreCase("QUERY") ){        
                                out.println("<font color=red>查询条件不位空</font>");
                                out.println("<font color=red>信息全为空</font>");
        
                 //处理查询条件 和 查询数据库 用户编码
                 if(!UserAccount.equals("")){
                     // Text values are passed through MyTools.fixSql and quoted before they are
                     // joined into the SQL.
                     sql = sql + " and 用户名 ='"+ MyTools.fixSql(UserAccount)+"'";
                 }
                 //处理查询条件 和 查询数据库 用户IP地址
                 if(!IpAddress.equals("")){
                     sql = sql + " and 用户IP地址 ='" + MyTools.fixSql(IpAddress)+"'";
                 }
                 //处理查询条件 和 查询数据库 录入时间起
                 if(!MyTools.StrFiltr(LoginDate_Start).trim().equals("")){
                     // A value of ten characters or fewer is treated as a bare date and gets
                     // 00:00:00, so the range starts at the beginning of that day.
                     if(MyTools.StrFiltr(LoginDate_Start).length() <= 10){
                         LoginDate_Start = LoginDate_Start + " 00:00:00";
                     }
                    // Style 21 is SQL Server's yyyy-mm-dd hh:mi:ss form; start minus 日期 <= 0 keeps
                    // rows at or after the start.
                    sql = sql+" AND convert(datetime,'"+
                    MyTools.fixSql(LoginDate_Start)+"',21) - 日期 <= 0";
                    //处理查询条件 和 查询数据库 录入时间起 还原
                    if(MyTools.StrFiltr(LoginDate_Start).indexOf(" ") > 0){
                        LoginDate_Start = LoginDate_Start.substring(0,MyTools.StrFiltr(LoginDate_Start).indexOf(" "));
                    }
                }
                //处理查询条件 和 查询数据库 录入时间止
                if(!MyTools.StrFiltr(LoginDate_End).trim().equals("")){
                     if(MyTools.StrFiltr(LoginDate_End).length() <= 10){
                         // A bare end date gets 23:59:59 so rows from the whole end day are
                         // included.
                         LoginDate_End = LoginDate_End + " 23:59:59";
                     }
                    // end minus 日期 >= 0 keeps rows at or before the end.
                    sql = sql+" AND convert(datetime,'"+
                    MyTools.fixSql(LoginDate_End)+"',21) - 日期 >= 0";
                     //处理查询条件 和 查询数据库 录入时间止 还原
                     if(MyTools.StrFiltr(LoginDate_End).indexOf(" ") > 0){
                         LoginDate_End = LoginDate_End.substring(0,MyTools.StrFiltr(LoginDate_End).indexOf(" "));
                     }
                }
             
            }
                         
           //系统默认以记录的创建时间做排序 并要求时间值为降序排序
            sql = sql + " order by 日期 desc";
            
        // The do-while(true) serves as a block that break or return leaves, so its body runs once.
        do{
            // With no action only the headers are written; a non-empty action other than QUERY
            // lists all rows unfiltered.
            if(active == null ||  active.equals("")){
                //什么也不做
                break;
            }
            else{
                try{
                    //分页返回查询

                    ArrayList arr = db.getPageContext(sql, req.getParameter("PageNum"));
                    
                    // Inserting at index 3 needs at least three elements in the list returned by
                    // getPageContext.
                    arr.add(3,clsLogList);
                    req.setAttribute("LoginListBean", arr);
            
                    //得到要返回的jsp页面     
                    String url = "";
                    // MyTools.getFormURL picks the JSP to forward to, and the same path is also
                    // exposed as the URL attribute.
                    url = MyTools.getFormURL(req);
            
                    req.setAttribute("URL", url);
                    (req.getRequestDispatcher(url)).forward(req, resp);                    
                    //跳出while循环
                    break;
                }catch(SQLException e){
                    e.printStackTrace();
                    //跳转出错页面
                    String msg = "查询语句出错11："+sql;
                    // The error page message includes the full SQL text.
                    MyTools.GoToErrPage(req,resp,msg);
                    return;
                }
        
            }
        }while(true);//用于根据不同的执行结果，跳转不同页面            
    }
}
