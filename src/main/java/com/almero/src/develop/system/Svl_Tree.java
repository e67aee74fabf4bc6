/*
 * Builds one level of a tree as XML and writes it to the response. Both doGet and doPost end in
 * createTree. It reads its settings from the query string, fetches the child rows of rootType
 * through Cls_Tree and emits one TreeNode element per row. A row with children gets a src URL back
 * to this servlet, carrying the same settings with rootType set to that row's code, so each deeper
 * level is fetched by a further request; a row without children gets an action attribute instead.
 */
package com.almero.src.develop.system;

import com.almero.base.common.tools.MyTools;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***************************************************************
 * Description：生成树形节点的 XML 并写入响应，有子节点的节点通过 src 再次请求本 Servlet 加载
 * 
 ***************************************************************
 */
public class Svl_Tree extends HttpServlet implements Servlet
{

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		this.doPost(request, response);
	}

	/**
	 * Parse and database failures are answered with an empty body. No call in the try block except
	 * MyTools.writeResponse declares IOException, so for that case the stack trace is only printed
	 * and no second write is attempted.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			MyTools.writeResponse(request, response, createTree(request));
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			MyTools.writeResponse(request, response, "");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (NamingException e)
		{
			e.printStackTrace();
			MyTools.writeResponse(request, response, "");
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			MyTools.writeResponse(request, response, "");
		}
	}

	/**
	 * 组织树形
	 * 
	 * @param request
	 * @return String
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public String createTree(HttpServletRequest request) throws NumberFormatException, NamingException, SQLException
	{
		String sSelect = "";
		// The whole query string is URL-decoded before it is split. This undoes the single
		// URLEncoder.encode applied to the child src links built below, whose separators arrive as
		// %26 and %3D.
		HashMap hm = MyTools.SplitQueryString(URLDecoder.decode(request.getQueryString()));
		String rootType = MyTools.StrFiltr(hm.get("rootType"));
		// A missing rootType starts the tree at node code "0". A missing selectMode means 2, which
		// adds neither radio nor checkbox.
		if (MyTools.StrFiltr(rootType).trim().length() == 0)
		{
			rootType = "0";
		}
		int selectMode;
		if (MyTools.StrFiltr(hm.get("selectMode")).trim().length() == 0)
		{
			selectMode = 2;
		}
		else
		{
			selectMode = MyTools.parseInt(MyTools.StrFiltr(hm.get("selectMode")));
		}
		String nodeType = MyTools.StrFiltr(hm.get("nodeType"));
		String selectAction = MyTools.StrFiltr(hm.get("selectAction"));
		String includeSubNode = MyTools.StrFiltr(hm.get("includeSubNode"));
		String returnText = MyTools.StrFiltr(hm.get("returnText"));
		String selectSql = MyTools.StrFiltr(hm.get("selectSql"));
		String order = MyTools.StrFiltr(hm.get("order"));
		String orderType = MyTools.StrFiltr(hm.get("orderType"));
		String tableName = MyTools.StrFiltr(hm.get("tableName"));
		String filterSql = MyTools.StrFiltr(hm.get("filterSql"));
		String sAjaxPara = "";
		// 表名、排序和过滤条件只取树形菜单表所提供的
		String sMenu = MyTools.getProp(request, MyTools.getSessionLanguage(request), "[LeftMenu_01]");
		// Values outside these fixed sets are blanked rather than rejected. An empty tableName
		// skips setTableName, so Cls_Tree keeps the table it was built with; an empty order,
		// orderType or filterSql is passed on as an empty string.
		if (!tableName.equalsIgnoreCase("V_Node_Module") && !tableName.equalsIgnoreCase(sMenu)) tableName = "";
		if (!order.matches("\\[?(节点代码|节点名|层次|排序|类型|父节点代码|URL)\\]?")) order = "";
		if (!orderType.equalsIgnoreCase("asc") && !orderType.equalsIgnoreCase("desc")) orderType = "";
		if (!filterSql.equals("1=1") && !filterSql.equals("@@@GetMenuFilterSql@@@")) filterSql = "";

		Vector v = new Vector();

		Cls_Tree sysCompany = new Cls_Tree(request);
		if (tableName.length() > 0)
		{
			sysCompany.setTableName(tableName);
		}
		// Each element of the returned Vector is treated as a HashMap row keyed by column name.
		// The keys 节点名, 节点代码 and 子菜单数 are read below, and the whole row feeds replaceVar.
		v = sysCompany.GetNodeInfoByCode(MyTools.fixSql(rootType), "ALL", -1, MyTools.fixSql(nodeType), filterSql, order, orderType);
		StringBuffer st = new StringBuffer();
		String sTitle = "";
		String sValue = "";
		String sAction = "";
		boolean bSubMenu = true;
		st.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		st.append("<TreeNode>").append("\n");
		if (v.size() > 0)
		{
			for (int i = 0; i < v.size(); i++)
			{
				// The title sits inside a double-quoted XML attribute, so &, < and the double
				// quote are escaped. & is replaced first so the entities added after it are not
				// escaped again.
				sTitle = MyTools.StrFiltr(((HashMap) v.get(i)).get("节点名")).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
				sValue = MyTools.StrFiltr(((HashMap) v.get(i)).get("节点代码"));
				sAction = "";
				sAction = MyTools.replaceVar(selectAction, (HashMap) v.get(i));
				// The literal selectAction NodeList replaces the replaceVar result with a
				// SendValue call on the node code.
				if (selectAction.equalsIgnoreCase("NodeList"))
				{
					sAction = "SendValue(\"" + sValue + "\",\"\");";
				}
				// selectMode 0 makes a radio item and 1 a checkbox item, both carrying the node
				// code as value; any other number adds only a space.
				if (selectMode == 0)
				{
					sSelect = " radio=\"true\"  value=\"" + sValue + "\"";
				}
				else if (selectMode == 1)
				{
					sSelect = " checkbox=\"true\" value=\"" + sValue + "\"";
				}
				else
				{
					sSelect = " ";
				}
				// A child count of zero makes a leaf with an action, and any other number makes a
				// branch with a src.
				if (MyTools.StringToInt(MyTools.StrFiltr(((HashMap) v.get(i)).get("子菜单数"))) == 0)
				{
					bSubMenu = false;
				}
				else
				{
					bSubMenu = true;
				}
				// 假如有子菜单
				if (bSubMenu)
				{
					sAjaxPara = "rootType=" + sValue;
					sAjaxPara += "&selectMode=" + selectMode;
					sAjaxPara += "&nodeType=" + nodeType;
					sAjaxPara += "&selectAction=" + selectAction;
					sAjaxPara += "&includeSubNode=" + includeSubNode;
					sAjaxPara += "&returnText=" + returnText;
					sAjaxPara += "&selectSql=" + selectSql;
					sAjaxPara += "&order=" + order;
					sAjaxPara += "&orderType=" + orderType;
					sAjaxPara += "&tableName=" + tableName;
					sAjaxPara += "&filterSql=" + filterSql;
					// The joined string is encoded as one value, which turns & and = into %26 and
					// %3D, so the src attribute holds no raw ampersand. For node A01 in mode 1 it
					// starts rootType%3DA01%26selectMode%3D1.
					sAjaxPara = URLEncoder.encode(sAjaxPara);
					sAjaxPara = MyTools.fixJsString(sAjaxPara);
					st.append("<TreeNode text=\"" + sTitle + "\" " + sSelect + "  src=\"" + request.getContextPath() + "/Svl_Tree?" + sAjaxPara + "\" />").append(
							"\n");
					sAjaxPara = "";
				}

				// 假如没有子菜单
				else
				{
					// Leaf actions get & and < escaped for the XML attribute before fixJsString is
					// applied.
					st.append("<TreeNode text=\"" + sTitle + "\" " + sSelect + "  action=\"" + MyTools.fixJsString(sAction.replace("&", "&amp;").replace("<", "&lt;")) + "\" />").append("\n");
				}
			}
		}
		st.append("</TreeNode>").append("\n");
		return st.toString();
	}
}
