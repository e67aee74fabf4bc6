/*
 * Reads every department row, ordered by deptCode ascending, through a DBSource opened from the
 * caller's request.
 */
package com.almero.src.develop.system;

import com.almero.base.common.db.DBSource;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/**
 * 类用于获取部门信息
 */
public class DeptClass{
    /**
     * 获得部门信息
     * @param req
     * @return
     * @throws NamingException
     * @throws SQLException
     * @see Vector
     */
    public Vector GetDeptInfo(HttpServletRequest req) throws NamingException,SQLException{
        Vector v = new Vector();
        DBSource db = new DBSource(req);
        String sql ="select * from sysDepartment order by deptCode asc";
        // Errors from the query are not caught here and reach the caller.
        v = db.GetContextVector(sql);	
        return v;
    }
}
