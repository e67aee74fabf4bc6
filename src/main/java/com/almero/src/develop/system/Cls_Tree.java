package com.almero.src.develop.system;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/**
 * <p>Title: 本类的目的为生成树或表的查询服务</p>
 * <p>Description: 树或表的查询服务</p> 
 */
public class Cls_Tree { 

	//表名
	private String TableName = "V_Node_Module"; 
	private HttpServletRequest request;
	
	/** 
	 * 构造函数
	 * @param req
	 */
	public Cls_Tree(HttpServletRequest req) {
		this.request = req;
	}	
	
	

	/**
	 * <p>
	 * 根据源父代码、源结点代码、查询层次、过滤SQL语句及排序字段及排序规则进行树或表的查询
	 * </p>
	 * <p>
	 * 查询条件：父结点代码=Key1,结点代码为Key2,层次为Key3,过滤SQL语句Key4、排序字段Key5和排序规则Key6
	 * </p>
	 * <p>
	 * 只有当查询层次为-1，或与查询结点的层次为查询的层次时，才能显示其结点信息。
	 * </p>
	 * <p>
	 * 若结点过滤SQL为空时，不作为过滤条件；若排序字段Key5为空，按[排序]排序； 若排序规则Key6为空，采用[递增]排序.</p>
	 * <p>
	 * 过滤SQL为@@@GetMenuFilterSql@@@时，则为读取取用户权限对应过滤的SQL语句
	 * </p>
	 * 
	 * @param RootCode
	 * @param NodeCode
	 * @param Level
	 * @param NodeType
	 * @param FilterSql
	 * @param Order
	 * @param OrderType
	 * @return Vector
	 * @throws SQLException 
	 * @throws NamingException 
	 */
	public Vector GetNodeInfoByCode(String RootCode, String NodeCode, int Level,
	        String NodeType, String FilterSql, String Order, String OrderType) 
	throws NumberFormatException, NamingException, SQLException {
		
		// 设置结点的基本信息
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		String sql = "";
		// 来处理为空的情况
		if (Order.equals("")){
			Order = "[排序]";
		}
		if (OrderType.equals("")){
			OrderType = "asc";
		}
		//结点过滤SQL语句
		RootCode = MyTools.StrFiltr(RootCode);
		NodeType = MyTools.StrFiltr(NodeType);
		FilterSql = MyTools.StrFiltr(FilterSql);
		NodeCode = MyTools.StrFiltr(NodeCode);
		// 子菜单数 counts the rows whose parent code is this node, which is the number of direct
		// children.
		sql = "select distinct 节点代码,节点名,层次,"
			+ "排序,类型,父节点代码,URL ,(select count(父节点代码) from " + TableName + "  A2 where A2.父节点代码=A1.节点代码 ) AS 子菜单数" + " from "
			+ TableName + "  A1 where 1=1 ";
		// An empty RootCode applies no parent filter.
		if (RootCode.trim().length() > 0) {
			sql += " and 父节点代码='" + RootCode + "'";
		}
		// An empty NodeCode returns an empty vector without running the query.
		if (NodeCode.trim().length() == 0) {
			return v;
		}
		//NodeCode为"ALL"时加载全部信息，构造SQL时不过滤结点代码。
		if (!NodeCode.equalsIgnoreCase("ALL")){
			sql += " and 节点代码='" + NodeCode + "'";
		}
		// Any negative Level, usually -1, removes the level filter.
		if (Level >= 0) {
			sql += " and 层次=" + Level;
		}
		if (NodeType.trim().length() > 0) {
			//NodeType的参数形式一般为AAA,BBB,CCC
			NodeType = MyTools.replaceString(NodeType,",","','");
			sql += " and [类型] in ('" + NodeType + "')";
		}
		if (!FilterSql.trim().equals("")) {
			// The marker is replaced by the current user's menu filter. Any other FilterSql is
			// appended as a raw SQL condition.
			if (FilterSql.trim().equals("@@@GetMenuFilterSql@@@")){
				FilterSql = MyTools.GetMenuFilterSql(request);
			}
			sql += " and " + FilterSql;
		}
		// Order and OrderType are placed into the SQL exactly as given.
		sql += " order by " + Order + " " + OrderType + "";	
		ArrayList arr = db.getArrayPageContext(sql);
		// Only the first element of the returned list is used. A null list gives an empty vector.
		if (arr != null){
			v = (Vector)arr.get(0);
		}
		return v;
	}

	/**
	 * 重载GetSelectedNote，按过滤SQL查询全部结点
	 * 
	 * @param FilterSql
	 * @return
	 * @throws SQLException 
	 * @throws NamingException 
	 */
	public Vector GetSelectedNote(String FilterSql) 
			throws NamingException, SQLException{
		return GetSelectedNote(FilterSql, "", "");
	}

	/**
	 * 重载GetSelectedNote，按过滤SQL及排序查询全部结点
	 * 
	 * @param FilterSql
	 * @param Order
	 * @param OrderType
	 * @return Vector
	 * @throws SQLException 
	 * @throws NamingException 
	 */
	public Vector GetSelectedNote(String FilterSql, String Order,
	        String OrderType) throws NamingException, SQLException{
		// Returns every node at every level and of every type, narrowed only by FilterSql.
		return GetNodeInfoByCode("", "ALL", -1, "", FilterSql, Order,
		        OrderType);
	}

	/**
	 * 重载GetNodeInfoByCode
	 * 
	 * @param NodeCode
	 * @param Order
	 * @param OrderType
	 * @return
	 * @throws SQLException 
	 * @throws NamingException 
	 * @throws NumberFormatException 
	 */
	public Vector GetNodeInfoByCode(String NodeCode, String Order, String OrderType) 
									throws NumberFormatException, NamingException, SQLException{
		return GetNodeInfoByCode("", NodeCode, -1, "", "", Order, OrderType);

	}


	/**
	 * 重载GetNodeInfoByCode
	 * 
	 * @param NodeCode
	 * @return
	 * @throws SQLException 
	 * @throws NamingException 
	 * @throws NumberFormatException 
	 */
	public Vector GetNodeInfoByCode(String NodeCode)
			throws NumberFormatException, NamingException, SQLException {
		return GetNodeInfoByCode(NodeCode,"","");
	}
		
	/**
	 * 重载GetNodeInfo
	 * 
	 * @param NodeType
	 * @return
	 * @throws SQLException 
	 * @throws NamingException 
	 * @throws NumberFormatException 
	 */
	public Vector GetNodeInfo(String NodeType)
			throws NumberFormatException, NamingException, SQLException {
		return GetNodeInfo(-1,NodeType);
	}	
	
	
	/**
	 * 重载GetNodeInfo
	 * 
	 * @param Level
	 * @return
	 * @throws SQLException 
	 * @throws NamingException 
	 * @throws NumberFormatException 
	 */
	public Vector GetNodeInfo(int Level)
			throws NumberFormatException, NamingException, SQLException {
		return GetNodeInfo(Level, "");
	}

	/**
	 * 重载GetNodeInfo
	 * 
	 * @param Level
	 * @param NodeType
	 * @return
	 * @throws SQLException 
	 * @throws NamingException 
	 * @throws NumberFormatException 
	 */
	public Vector GetNodeInfo(int Level, String NodeType)
			throws NumberFormatException, NamingException, SQLException {
		return GetNodeInfo(Level, NodeType, "");
	}

	/**
	 * 重载GetNodeInfo
	 * 
	 * @param Level
	 * @param NodeType
	 * @param FilterSql
	 * @return
	 * @throws SQLException 
	 * @throws NamingException 
	 * @throws NumberFormatException 
	 */
	public Vector GetNodeInfo(int Level, String NodeType, String FilterSql)
			throws NumberFormatException, NamingException, SQLException {
		return GetNodeInfo(Level, NodeType, FilterSql, "", "");
	}

	/**
	 * 重载GetNodeInfo
	 * 
	 * @param Level
	 * @param NodeType
	 * @param FilterSql
	 * @param Order
	 * @param OrderType
	 * @return
	 * @throws SQLException 
	 * @throws NamingException 
	 * @throws NumberFormatException 
	 */
	public Vector GetNodeInfo(int Level, String NodeType, String FilterSql,
	        String Order, String OrderType)
			throws NumberFormatException, NamingException, SQLException {

		/**
		 * 如果Level=-1 ,则返回所有的满足Nodetype的东东否则返回满足Level和Nodetype的东东
		 */
		Vector v = new Vector();
		v = GetNodeInfoByCode("", "ALL", Level, NodeType, FilterSql, Order,
		        OrderType);
		return v;
	}
	
	/**
	 * @return 返回 TableName。
	 */
	public String getTableName() {
		return TableName;
	}
	/**
	 * @param TableName 要设置的 TableName。
	 */
	public void setTableName(String TableName) {
		// The new table name is used for both the outer query and the child-count subquery.
		this.TableName = TableName;
	}
}
