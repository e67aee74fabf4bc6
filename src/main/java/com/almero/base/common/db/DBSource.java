/*
 * Subclass of DBPubOper that only picks what the base class is built with: the key "Base.DB_JNDI"
 * by default, a name the caller gives, or a servlet context.
 */
package com.almero.base.common.db;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class DBSource extends DBPubOper {
	public DBSource(HttpServletRequest req)
    {
		super(req, "Base.DB_JNDI");
    }
	
	public DBSource(HttpServletRequest req, String sJndi)
    {
        super(req, sJndi);
    }
	
	public DBSource(ServletContext conf)
	{
	    super(conf);
	}
}
