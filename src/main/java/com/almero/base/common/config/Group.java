/*
 * Loads rows of sysAuModule into Group tree nodes holding an id, a parent id, a name and, for the
 * left menu, a URL. getGroups picks a query by the type string and maps each row to a Group in
 * menulevel, id order. It returns them as an array after closing the result set and the
 * connection. The three-argument overload passes no permission codes, turns checked exceptions
 * into a printed stack trace and returns null in that case.
 */
package com.almero.base.common.config;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.purview.TreeNode;
import com.almero.base.common.tools.MyTools;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class Group implements TreeNode {
	private int id;
	private int parentId;
	private String name;
	private String url;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the ModuleCode of the first row found, passed through MyTools.StrFiltr, or "" when
	 * no row comes back.
	 */
	public String GetModuleID(int id, HttpServletRequest req)throws NamingException, SQLException
	{
		String moduleid = "";
		String sql = "select ModuleCode from sysAuModule where id ="+id+"order by menuorder";
		DBSource db = new DBSource(req);
		Vector v = db.GetContextVector(sql);
		if(v.size()>0)
		{
			moduleid =MyTools.StrFiltr(v.get(0));
		}
		return moduleid;

	} 
	/**
	 * Returns null for any type other than Module, menuConfig or leftmenu, which are compared
	 * ignoring case.
	 */
	public static Group[] getGroups(String type, String code, Vector vecUserAuth, HttpServletRequest req)throws InstantiationException,IllegalAccessException, NamingException, SQLException {
		Group[] groups = null;

		DBSource db = new DBSource(req);
		
		String sql = "";
		ResultSet rs = null;

		// Module and menuConfig run the same query over every module, so both yield the full tree.
		if (type.equalsIgnoreCase("Module")) {				
				sql = "select * from sysAumodule order by menulevel,id"; 
				rs = db.getResult(sql);

				ArrayList list = new ArrayList();
				while(rs!=null&&rs.next()) {
					Group g = new Group();
					// parseInt throws NumberFormatException for a null or non-numeric id or parId;
					// this exception is unchecked, so neither overload catches it.
					g.setId(Integer.parseInt(rs.getString("id")));
					g.setParentId(Integer.parseInt(rs.getString("parId")));
					g.setName(rs.getString("Expound"));
					list.add(g);
				}
				groups = new Group[list.size()];
				for (int i = 0; i < list.size(); i++) {
					groups[i] = (Group) list.get(i);
				}				
			} else{
			if (type.equalsIgnoreCase("menuConfig")) {
				sql = "select * from sysAuModule "
					+" order by menulevel,id";
				rs = db.getResult(sql);
	
				ArrayList list = new ArrayList();
				while(rs!=null&&rs.next()) {
					Group g = new Group();
					g.setId(Integer.parseInt(rs.getString("id")));
					g.setParentId(Integer.parseInt(rs.getString("parId")));
					g.setName(rs.getString("Expound"));
					list.add(g);
				}
				groups = new Group[list.size()];
				for (int i = 0; i < list.size(); i++) {
					groups[i] = (Group) list.get(i);
				}				
			} else{
				if (type.equalsIgnoreCase("leftmenu")) {
					String ct = "";
					// Each permission code becomes one " permissionCode = '...' or " clause, with
					// its value escaped by MyTools.fixSql. With no codes, ct stays empty, no where
					// clause is added, and the sysAuthModule subquery covers every row.
					for (int i = 0; i < vecUserAuth.size(); i++) {
						ct = ct + " permissionCode = '"
								+ MyTools.fixSql((String) vecUserAuth.get(i))
								+ "' or ";
					}
					if (ct.length() > 0) {
						ct = "where " + MyTools.getPLAN_CODE(ct, 3);
					}
					// Keeps modules in state 'B' that either are the parent of some module or are
					// linked to one of the given permission codes, so parent entries appear even
					// without a permission of their own.
					sql = "select * from sysAuModule "
						+"where state = 'B' and (ModuleCode in " 
						+"(select ModuleCode from sysAuModule where id in "
						+"(select parId from sysAuModule)) or ModuleCode in "
						+"(select ModuleCode from sysAuthModule "+ct+")) order by menulevel,id";
	
					rs = db.getResult(sql);
	
					ArrayList list = new ArrayList();
					while(rs!=null&&rs.next()) {
						Group g = new Group();
						g.setId(Integer.parseInt(rs.getString("id")));
						g.setParentId(Integer.parseInt(rs.getString("parId")));
						g.setName(rs.getString("Expound"));
						// Only the left menu fills url, from the Name column; the other types
						// leave it null.
						g.setUrl(rs.getString("Name"));
						list.add(g);
					}
					groups = new Group[list.size()];
					for (int i = 0; i < list.size(); i++) {
						groups[i] = (Group) list.get(i);
					}			
				}		
			}
		}	
		if (rs != null) {
			rs.close();
		}
		db.closeConn();
		return groups;
	}

	/**
	 * <p>Description: </p>
	 * @param type
	 * @param code
	 * @param req
	 * @return Group[] 
	 */
	public static Group[] getGroups(String type, String code, HttpServletRequest req) {
		Group[] groups = null;
		try {
			// An empty Vector means the leftmenu query has no permission filter.
			groups = getGroups(type, code, new Vector(), req);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NamingException e) {
			e.printStackTrace();
		}		
		return groups;
	}

	/**
	 * Returns the url.
	 * @return String
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the url.
	 * @param url The url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
