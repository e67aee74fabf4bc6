package com.almero.base.common.config;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/**
 * Menu node loaded field by field from sysAuModule. Each setter opens its own DBSource and runs
 * its own query.
 */
public class MenuInfoBean {

	private int id;
	private String parId;
	private String nodeName;
	private String moduleID;
	private String moduleURL;
	private String state;
	private String level;
	private String order;
	private String icon;
	
	private HttpServletRequest request;
	
	/**
	 * Empty bean: id is 0 and every string field is "".
	 */
	public MenuInfoBean(HttpServletRequest req) {

			request = req;
			
			id= 0;
			level="";
			moduleID ="";
			moduleURL="";
			nodeName="";
			order="";
			parId="";
			state="";
			icon="";
		
	}
	/**
	 * Runs eight separate lookups for this id. icon is not loaded and stays null.
	 */
	public MenuInfoBean(int id, HttpServletRequest req) throws SQLException, NamingException {
		
			request = req;
			this.setId(id);
			this.setLevel(id);
			this.setModuleID(id);
			this.setModuleURL(id);
			this.setNodeName(id);
			this.setOrder(id);
			this.setParId(id);
			this.setState(id);

	}

	/**
	 * Returns the id.
	 * @return int
	 */
	public int getId() {
		return id;
	}

	/**
	 * Returns the level.
	 * @return String
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * Returns the moduleID.
	 * @return String
	 */
	public String getModuleID() {
		return moduleID;
	}

	/**
	 * Returns the moduleURL.
	 * @return String
	 */
	public String getModuleURL() {
		return moduleURL;
	}

	/**
	 * Returns the nodeName.
	 * @return String
	 */
	public String getNodeName() {
		return nodeName;
	}

	/**
	 * Returns the order.
	 * @return String
	 */
	public String getOrder() {
		return order;
	}

	/**
	 * Returns the parId.
	 * @return String
	 */
	public String getParId() {
		return parId;
	}

	/**
	 * Returns the state.
	 * @return String
	 */
	public String getState() {
		return state;
	}

	/**
	 * Sets the id.
	 * @param id The id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Loads the level of the module with the given id.
	 * @param id The module id
	 */
	public void setLevel(int id) throws SQLException, NamingException {
		
		DBSource db = new DBSource(request);
		String condition = "where id="+id;
		
		String level = db.GetColValue("sysAuModule","menulevel",condition);
		
		this.level = level;
		
	}

	/**
	 * @param id
	 */
	public void setModuleID(int id) throws SQLException, NamingException {
		DBSource db = new DBSource(request);
		String condition = "where id="+id;
		
		String moduleID = db.GetColValue("sysAuModule","moduleCode",condition);
		this.moduleID = moduleID;
	}

	/**
	 * @param id
	 * @return void 
	 */
	public void setModuleURL(int id) throws SQLException, NamingException {
		DBSource db = new DBSource(request);
		String condition = "where id="+id;
		
		String moduleURL = db.GetColValue("sysAuModule","Name",condition);
		this.moduleURL = moduleURL;
	}

	/**
	 * @param id
	 * @return void 
	 */
	public void setNodeName(int id) throws SQLException, NamingException {
		DBSource db = new DBSource(request);
		// Unlike the other setters, this matches id against the 排序 column and reads 节点名.
		String condition = "where 排序="+id;
		
		// The table name comes from the session language resource. When the lookup gives "" or the
		// key text itself, V_Node_Module is used.
		String sTable = MyTools.getProp(request,MyTools.getSessionLanguage(request),"[LeftMenu_01]");
		if((sTable.length()==0)||(sTable.equalsIgnoreCase("[LeftMenu_01]"))){
			sTable = "V_Node_Module"; //中文
		}
		String nodeName = db.GetColValue(sTable,"节点名",condition);
		this.nodeName = nodeName;
	}

	/**
	 * @param id
	 * @return void 
	 */
	public void setOrder(int id) throws SQLException, NamingException {
		DBSource db = new DBSource(request);
		String condition = "where id="+id;
		
		String order = db.GetColValue("sysAuModule","menuOrder",condition);
		this.order = order;
	}

	/**
	 * @param id
	 * @return void 
	 */
	public void setParId(int id) throws SQLException, NamingException {
		DBSource db = new DBSource(request);
		String condition = "where id="+id;
		
		String parId = db.GetColValue("sysAuModule","parId",condition);
		this.parId = parId;
	}

	/**
	 * @param id
	 * @return void 
	 */
	public void setState(int id) throws SQLException, NamingException {
		DBSource db = new DBSource(request);
		String condition = "where id="+id;
		
		String state = db.GetColValue("sysAuModule","state",condition);
		this.state = state;
	}
	/**
	 * Returns the icon.
	 * @return String
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * Sets the icon.
	 * @param icon The icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

}
