/*
 * Handles POST requests for the type relation page by copying request fields into a
 * TypeRelateBean. An active value of del or save then deletes or inserts a relation. Next, one
 * page of all relations is loaded and the bean is inserted into that list at index 3. Finally the
 * request is forwarded to the form URL, or to the default relation page.
 */
package com.almero.src.develop.infotype;

import com.almero.base.common.tools.MyTools;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svl_TypeRelate extends HttpServlet implements Servlet
{
  
    public void doGet(HttpServletRequest req, HttpServletResponse resp)throws ServletException,IOException
    {
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp)throws ServletException,IOException
    {
        req.setCharacterEncoding("UTF-8");
        String active = MyTools.StrFiltr(req.getParameter("active")).trim();
        TypeRelateBean cqb = new TypeRelateBean(req);
        cqb = getFormData(cqb,req);                                

        // The comparison is case-sensitive, and any other value only reloads the list.
        if (active.equals("del")) {
            cqb.setTypeRelatedDelData();
        }
        if(active.equals("save")) {
            cqb.setTypeRelatedInsertData();
        }    
        
        ArrayList arr = cqb.getRelatedTypeData(MyTools.StrFiltr(req.getParameter("PageNum")).trim()) ;            
        // add(3, ...) shifts the later entries and needs the list to hold at least three, or it
        // throws IndexOutOfBoundsException; an empty list from a failed query also hits this.
        arr.add(3,cqb);

        req.setAttribute("TypeRelate", arr);
        //无本应用的页面时转回本页
        String url = MyTools.getFormURL(req);
        if ("".equals(url)) url = "/form/infotype/TypeRelate.jsp";
        req.getRequestDispatcher(url).forward(req, resp);
    }

    /**
     * Delete reads the relation id from hid_cuscode, while insert reads the pair from codeA and
     * icCouCode.
     */
    private TypeRelateBean getFormData(TypeRelateBean cqb, HttpServletRequest req ){
        cqb.setActive(MyTools.StrFiltr(req.getParameter("active")).trim() ); 
        cqb.setTypeCodeA(MyTools.StrFiltr(req.getParameter("codeA")).trim());
        cqb.setTypeCodeB(MyTools.StrFiltr(req.getParameter("icCouCode")).trim());
        cqb.setTypeCode(MyTools.StrFiltr(req.getParameter("hid_cuscode")).trim());
        cqb.setSqlstate(MyTools.StrFiltr(req.getParameter("Sqlstate")).trim());
        return cqb;
    }

}
