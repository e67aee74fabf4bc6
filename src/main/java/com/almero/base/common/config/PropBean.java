/*
 * Loads all rows of BASE_PROPERTIES once into a HashMap kept as the "Properties" attribute of the
 * servlet context, so later requests in the same web application can read them without a query.
 * The key, value and type fields are plain holders that this load does not use.
 */
package com.almero.base.common.config;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.DBTools;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class PropBean {
	
	private String key;
	private String value;
	private String type;
	private HttpServletRequest request;
		
	public PropBean() {
			super();		
	}
	
	public PropBean(HttpServletRequest req) {
		request = req;		
	}

	/**
	 * Needs a request, so an instance made by the no-argument constructor must get one through
	 * setRequest first. If the load fails or returns nothing, no attribute is set and the next
	 * call queries again.
	 */
	public void PutProperties() {
		// Put the properties into Application
    	if(request.getSession().getServletContext().getAttribute("Properties")==null)
		{

		    DBSource db= new DBSource(request);
		    // Built before the static DBTools.type is read below; the instance itself is not kept.
		    new DBTools(request);

		    String sql = "";
		    // Map keys have the form BP_KEY + "_" + BP_TYPE. The "sql" type joins strings with +,
		    // and any other type gets the same text from two nested two-argument concat calls.
		    if (DBTools.type.equalsIgnoreCase("sql"))
		    {	
		    	sql = "select BP_KEY+'_'+BP_TYPE,BP_VALUE from BASE_PROPERTIES";
		    }
		    else {
		    	sql = "select concat(concat(BP_KEY,'_'),BP_TYPE),BP_VALUE from BASE_PROPERTIES";    	
		    }		    
		    Vector v = new Vector();
		    try {
				v = db.getPropRecord(sql);
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		    if(v.size()>0)
		    {	    	
		    	// Only the first element of the record vector is used, cast to HashMap.
		    	request.getSession().getServletContext().setAttribute("Properties",(HashMap)v.get(0));
		    }
		}
		
	}

	public String getKey() {
		return key;
	}
	
	public String getType(){
		return type;
	}

	public String getValue(){
		return value;
	}

	public void setKey(String string) {
		key = string;
	}

	public void setType(String string) {
		type = string;
	}

	public void setValue(String string) {
		value = string;
	}

	/**
	 * Returns the request.
	 * @return HttpServletRequest
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * Sets the request.
	 * @param request The request to set
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

}
