/*
 * JSP tag that guards a page by module permission. At the start tag it builds the session user's
 * profile, loads a department profile when the session attribute PartAuth names one, and asks
 * PurViewTools.checkModule whether pagePermissionID is granted. A refused request gets a red
 * notice and sets skipRestOfPage, which makes doEndTag stop evaluation of the rest of the page.
 */
package com.almero.base.common.tags.security;

import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;
import com.almero.src.develop.store.part.PartProfileBean;
import com.almero.src.develop.store.user.UserProfile;

import java.io.IOException;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 进行控制页面的用户访问权限的类，只能对.jsp页面进行访问权限控制。
 * 基于模块号进行控制。
 */
public class SecurityTagForPage extends TagSupport {
    
    private static final long serialVersionUID = 1L;
    TraceLog tl = new TraceLog();
    // 作为传递数据用的字段
    private String pagePermissionID;
    // 不允许访问时不再输出页面的其余部分
    private boolean skipRestOfPage;

    public int doStartTag()throws JspException {
        // Reset on every start tag because a container may reuse a handler instance, and a
        // leftover true would cut off a permitted page.
        skipRestOfPage = false;
        // 得到相关的对象本身。
        JspWriter out = pageContext.getOut();
        HttpServletRequest request = ((HttpServletRequest) pageContext
                .getRequest());
        // Creates the session if absent so the later getSession() calls return one.
        request.getSession(true);
        // 得到当前会话用户的权限信息
        UserProfile up = new UserProfile( request , MyTools.getSessionUserCode( request ));
        
        //检查是否含有部门授权
        String PartAuth = MyTools.StrFiltr( request.getSession().getAttribute("PartAuth") );//得到部门授权
        PartProfileBean pt =null;
        // A department profile is loaded only when the session holds a non-empty PartAuth; a
        // failure to load leaves pt null, and the page is then refused.
        if ( PartAuth.length()>0){
        	try {
				pt = new PartProfileBean( request , PartAuth );//读取部门信息
        	} catch (NamingException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }        
        boolean isInRange = false;
        if (up != null) { // 用户没有过期。
        	
        	isInRange=PurViewTools.checkModule(up, this.pagePermissionID);
        	// With a department profile the department's list narrows the user's; without one, the
        	// user's list alone decides, and only when no PartAuth was set.
        	if ( pt != null){
        		isInRange=PurViewTools.checkModule(up,pt, this.pagePermissionID);
        	}else{        		
        		isInRange=PartAuth.length()==0 && PurViewTools.checkModule(up, this.pagePermissionID);
        	}
        	
            // Logs the module number and the access decision.
            TraceLog.Trace("模块号：："+pagePermissionID+"是否可以访问？？===="+ isInRange);
            if (isInRange) {
                // 允许访问；不进行特殊操作。
                return EVAL_PAGE;
            }
            // 不允许访问；输出提示信息。
            skipRestOfPage = true;
            this.printErrInfo();
            // SKIP_BODY drops the tag body; doEndTag then sees skipRestOfPage and returns
            // SKIP_PAGE.
            return SKIP_BODY;
        } else {
            // UserProfile没有创建成功（也许是由于SESSION过期），
            // 在返回一个超时的信息。
            skipRestOfPage = true;
            try {
                out.println("session过期，请重新登陆！");
                return SKIP_BODY;
            } catch (IOException e) {
                e.printStackTrace();
                return SKIP_PAGE;
            }
        }
    }

    public int doEndTag( HttpServletResponse response)
            throws IOException {
        return EVAL_PAGE;
    }

    public int doEndTag() throws JspException {
        // SKIP_PAGE ends JSP evaluation after the refusal or expiry notice, so nothing below the
        // tag is sent.
        if (skipRestOfPage) {
            return SKIP_PAGE;
        }
        return EVAL_PAGE;
    }

    /**
     * @return Returns the pagePermissionID.
     */
    public String getPagePermissionID() {
        return pagePermissionID;
    }

    /**
     * @param pagePermissionID
     *            The pagePermissionID to set.
     */
    public void setPagePermissionID(String pagePermissionID) {
        this.pagePermissionID = pagePermissionID;
    }

    // 输出权限不足的提示信息。
    public void printErrInfo() {
        JspWriter out;
        out = pageContext.getOut();
        try {
            // A write failure is only printed, so the page may end with no notice shown.
            out
                    .println("<font color=red size=8><b>对不起，您在此处没有足够权限！！</b></font>");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void printOkInfo() {
        JspWriter out = pageContext.getOut();
        try {
            UserProfile objUserProfile = (UserProfile) pageContext
                    .getSession().getAttribute("UserProfile");
            // Expects a UserProfile stored under the session key UserProfile; without one the cast
            // yields null and this line throws.
            out.println("<h4>欢迎您：</h4>" + objUserProfile.getUserCode());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
