/*
 * Handles POST submissions from the type management form: the active parameter picks one action, a
 * new InfoTypeBean is filled from request fields and the session user, and one bean method runs
 * for that action. After any branch, the bean (or null) is put on the request as InfoType and the
 * session is flagged for refresh. The request is then forwarded to the form URL from MyTools, or
 * to the default management page.
 */
package com.almero.src.develop.infotype;

import com.almero.base.common.tools.MyTools;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svl_InfoTypeManage extends HttpServlet implements Servlet {

    String msg = "";
    String id = "";

    public Svl_InfoTypeManage(){}
    
    /**
     * GET requests are accepted but write nothing, so every action must arrive by POST.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
        
    }

    
    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
        
        // The encoding must be set before the first getParameter call, or non-ASCII form values
        // are decoded with the container default.
        req.setCharacterEncoding("UTF-8");
        resp.setContentType("text/html;charset=UTF-8");
        InfoTypeBean itb=null;

        //当前的动作
        String active = MyTools.StrFiltr( req.getParameter("active") ).trim();
        // Matching ignores case, so add and ADD both take this branch; an active value that
        // matches no branch leaves itb null.
        if(active.equalsIgnoreCase("add")){
            //类别添加
            itb = new InfoTypeBean(req);
            itb.setTypeCode(MyTools.StrFiltr(req.getParameter("icTypeCodeNew")).trim());
            // For a new record the old code equals the new one, both taken from icTypeCodeNew.
            itb.setOldTypeCode(MyTools.StrFiltr(req.getParameter("icTypeCodeNew")).trim());
            itb.setTypeName(MyTools.StrFiltr(req.getParameter("icTypeNameNew")).trim());
            itb.setTypeDesc(MyTools.StrFiltr(req.getParameter("icTypeDescNew")).trim());
            itb.setTypeValue(MyTools.StrFiltr(req.getParameter("icTypeValueNew")).trim());
            itb.setTypeState(MyTools.StrFiltr(req.getParameter("icTypeStateNew")).trim());
            itb.setParCode(MyTools.StrFiltr(req.getParameter("CurCode")).trim());
            // The parent code is set on the line before this call, and the record sorts one past
            // the returned maximum: a maximum of 4 gives sort 5.
            itb.setTypeSort(itb.getMaxSortFromLevel()+1);
            // CurLevel 2 gives level 3.
            itb.setTypeLevel(MyTools.parseInt(req.getParameter("CurLevel"))+1);
            itb.setUserCode(MyTools.getSessionUserCode(req));
            itb.insertRecord();
        }else if(active.equalsIgnoreCase("mod")){
            //类别修改
            itb = new InfoTypeBean(MyTools.StrFiltr(req.getParameter("CurCode")).trim(),req);
            // The bean is built from CurCode while the code comes from icTypeCode, so the two can
            // differ; no old code, parent, sort or level is set here.
            itb.setTypeCode(MyTools.StrFiltr(req.getParameter("icTypeCode")).trim());
            itb.setTypeName(MyTools.StrFiltr(req.getParameter("icTypeName")).trim());
            itb.setTypeDesc(MyTools.StrFiltr(req.getParameter("icTypeDesc")).trim());
            itb.setTypeValue(MyTools.StrFiltr(req.getParameter("icTypeValue")).trim());
            itb.setTypeState(MyTools.StrFiltr(req.getParameter("icTypeState")).trim());
            itb.setUserCode(MyTools.getSessionUserCode(req));
            itb.updateRecord();
        }else if(active.equalsIgnoreCase("del")){
            //类别删除
            itb = new InfoTypeBean(req);
            itb.setTypeCode(MyTools.StrFiltr(req.getParameter("CurCode")).trim());
            itb.setOldTypeCode(MyTools.StrFiltr(req.getParameter("CurCode")).trim());
            itb.deleteRecord();
        }else if(active.equalsIgnoreCase("up")){
            itb = new InfoTypeBean(req);
            itb.setTypeCode(MyTools.StrFiltr(req.getParameter("CurCode")).trim());
            itb.setParCode(MyTools.StrFiltr(req.getParameter("ParCode")).trim());
            // MyTools.parseInt turns the CurSort text into the int that the move methods start
            // from.
            itb.setTypeSort(MyTools.parseInt(req.getParameter("CurSort")));
            itb.moveRecordUp();
        }else if(active.equalsIgnoreCase("down")){
            itb = new InfoTypeBean(req);
            itb.setTypeCode(MyTools.StrFiltr(req.getParameter("CurCode")).trim());
            itb.setParCode(MyTools.StrFiltr(req.getParameter("ParCode")).trim());
            itb.setTypeSort(MyTools.parseInt(req.getParameter("CurSort")));            
            itb.moveRecordDown();            
        }else if(active.equalsIgnoreCase("left")){            
            //类别左移
            
        }else if(active.equalsIgnoreCase("right")){            
            //类别右移
            
        }else if(active.equalsIgnoreCase("producttypeadd")){            
            //子类别添加
            itb = new InfoTypeBean(req);
            itb.setParCode(MyTools.StrFiltr(req.getParameter("CurCode")).trim());
            itb.setTypeName(MyTools.StrFiltr(req.getParameter("icTypeNameNew")).trim());
            itb.setTypeDesc(MyTools.StrFiltr(req.getParameter("icTypeDescNew")).trim());
            itb.setTypeState(MyTools.StrFiltr(req.getParameter("icTypeStateNew")).trim());
            itb.setTypeSort(itb.getMaxSortFromLevel()+1);
            itb.setTypeLevel(MyTools.parseInt(req.getParameter("CurLevel"))+1);
            itb.setUserCode(MyTools.getSessionUserCode(req));
            // The code is not typed in: once the count length 3 and the CreateCode lead string are
            // set, createTypeCodeFromDB supplies it, and that value fills both the code and the
            // old code before saveRecord.
            itb.setCountLength(3);
            itb.setLeadStr(MyTools.StrFiltr(req.getParameter("CreateCode")).trim());
            String tempCode = itb.createTypeCodeFromDB();
            itb.setTypeCode(tempCode);
            itb.setOldTypeCode(tempCode);
            itb.saveRecord();
        }

        // This runs for every action that gets this far, unmatched ones included; putValue is the
        // older servlet API name for setAttribute.
        req.getSession().putValue("needRefresh","true");
        // The JSP receives null here when no branch built a bean.
        req.setAttribute("InfoType",itb);
        //无本应用的页面时转回本页
        String url = MyTools.getFormURL(req);
        if ("".equals(url)) url = "/form/infotype/InfoTypeManage.jsp";
        req.getRequestDispatcher(url).forward(req, resp);
    }
}
