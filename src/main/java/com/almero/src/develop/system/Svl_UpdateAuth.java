/*
 * Shows or replaces the modules granted to a permission code, depending on hOpType. "show"
 * redirects to the module tree page with the permission code. "update" maps the selected tree node
 * codes to module numbers through V_Node_Module. It then queues one delete of the code's
 * sysAuthModule rows plus one insert per module, passes them together to
 * executeInsertOrUpdateTransaction and redirects to the permission list page. Any other hOpType
 * value writes no response.
 */
package com.almero.src.develop.system;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.DBTools;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***************************************************************
 * Description：显示或更新权限所对应的模块
 * 
 ***************************************************************
 */
public class Svl_UpdateAuth extends HttpServlet implements Servlet
{

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		this.doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// 构造 DBTools，下面要用到 DBTools.type
		new DBTools(request);
		String type = request.getParameter("hOpType");
		if (type.equalsIgnoreCase("show"))
		{
			String perCode = MyTools.StrFiltr(request.getParameter("hPerCode"));
			String url = request.getContextPath() + "/base/purview/ModuleTree.jsp?PerCode=" + perCode + "&OpType=" + type;
			response.sendRedirect(url);
		}
		else if (type.equalsIgnoreCase("update"))
		{
			DBSource db = new DBSource(request);
			Vector v = new Vector();
			Vector vList = new Vector();
			String item = MyTools.StrFiltr(request.getParameter("icSelValue"));
			String perCode = MyTools.StrFiltr(request.getParameter("icPerCode"));
			String sql = "";
			// With no selection the lookup is skipped and vList stays empty, so only the delete
			// runs and every module of that permission code is cleared.
			if (item.length() > 0)
			{
				sql = "SELECT 模块编号 FROM V_Node_Module WHERE len(模块编号)>0 and 节点代码 IN (" + toSqlInList(item) + ")";
				try
				{
					vList = db.GetContextVector(sql);
				}
				catch (SQLException e1)
				{
					e1.printStackTrace();
					// A failed lookup goes to the error page and returns before any statement is
					// queued.
					MyTools.GoToErrPage(request, response, e1.getMessage());
					return;
				}
			}
			TraceLog.Trace("权限代码:::" + perCode + " == 被选择的模块有：" + vList.size() + "个。");
			String delSql = "delete from sysAuthModule where permissionCode ='" + MyTools.fixSql(perCode) + "'";
			// The delete is queued ahead of the inserts so the list is rebuilt from scratch within
			// the same batch.
			v.addElement(delSql);
			for (int i = 0; i < vList.size(); i++)
			{
				// For oracle the ID value comes from MAXID_SYSAUTHMODULE(); the other form leaves
				// the ID column out.
				if (MyTools.StrFiltr(DBTools.type).equalsIgnoreCase("oracle"))
				{
					sql = "insert into sysAuthModule(ID,permissionCode,ModuleCode) values(MAXID_SYSAUTHMODULE(),'" + MyTools.fixSql(perCode) + "','" + MyTools.fixSql(MyTools.StrFiltr(vList.get(i))) + "');";
				}
				else
				{
					sql = "insert into sysAuthModule(permissionCode,ModuleCode) values('" + MyTools.fixSql(perCode) + "','" + MyTools.fixSql(MyTools.StrFiltr(vList.get(i))) + "');";
				}
				v.addElement(sql);
			}
			TraceLog.Trace("准备执行：" + v);
			try
			{
				db.executeInsertOrUpdateTransaction(v);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				MyTools.GoToErrPage(request, response, e.getMessage());
				return;
			}
			String Message = "更新完成！";
			request.setAttribute("MSG", Message);
			String url = request.getContextPath() + "/base/purview/AuthDeptList.jsp";
			response.sendRedirect(url);
		}
	}

	/**
	 * 将逗号分隔的节点代码（可带单引号）整理为 IN 子句中的字符串列表
	 */
	private static String toSqlInList(String item)
	{
		// Example: "'N01', N02" splits into "'N01'" and " N02". Trimming and stripping one pair of
		// outer quotes leaves N01 and N02, each passed through fixSql, wrapped in single quotes
		// and joined with commas. The length check keeps a lone ' from reaching substring(1, 0),
		// which would throw.
		String[] codes = item.split(",");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < codes.length; i++)
		{
			String code = codes[i].trim();
			if (code.length() >= 2 && code.startsWith("'") && code.endsWith("'"))
			{
				code = code.substring(1, code.length() - 1);
			}
			if (sb.length() > 0)
			{
				sb.append(",");
			}
			sb.append("'").append(MyTools.fixSql(code)).append("'");
		}
		return sb.toString();
	}
}
