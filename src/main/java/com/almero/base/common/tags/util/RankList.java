/*
 * JSP tag that writes a JavaScript WebFXTree of permission nodes into the page. doStartTag emits
 * the script prelude and behaviour flags, then calls WriteTree. WriteTree reads every node from
 * the permission view through GetNodeInfoByCode, marks the nodes whose codes appear in the
 * selectSql query from GetSelectedNote, and emits one WebFXTreeItem per code. selectMode picks
 * radio or checkbox items, selectAction supplies each node's click script, and rootType limits
 * which nodes are attached to the root.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;
import com.almero.src.develop.system.Cls_Tree;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Class RankList
 * 权限列表树
 */

public class RankList extends TagSupport {
        //~Instance fields
        private String rootType="";   //初始显示最小值,""为全部
        /**
         * Only 0 and 1 switch the item type; any other value turns both radio and checkbox off.
         */
        private int selectMode=0;       //0单选，1多选,不支持可控多选
        /**
         * Template filled per node from that node's row; the value "NodeList" is replaced by a
         * SendValue call with the node's code.
         */
        private String selectAction; //AUTO节点定义,选择时的行为操作
        private String includeSubNode="1";        //AUTO节点定义,是否选择子结点 "0"为否
        private String nodeType="";             //AUTO节点定义,结点类别
        private String returnText="0";          //AUTO节点定义,"1"为返回文本节点，默认为"0"，即返回原始KEY值
        private String canSubSelected="1";      //AUTO节点定义,是否能选择子节点,默认为可以,"0"为不可以
        private String tableName=""; 		//AUTO节点定义,当前表名
        /**
         * Filter condition for the preselected codes, appended after "and"; when empty, no node is
         * checked.
         */
        private String selectSql="";
        private String filterSql;
        private String order="";        //节点排序使用的字段
        private String orderType=""; 		//排序方式
        private String treeType="";
    //~Constructors
    public RankList(){
    }

    //~Mthods
	
    /**
     * WriteTree
     * 输出【树】的原始代码
     */
    public String WriteTree(){
    	HttpServletRequest req=(HttpServletRequest) pageContext.getRequest();
        Vector vDefault=new Vector();
        Cls_Tree sysCompany=new Cls_Tree(req);
        int NodeLevel=0;        
        Vector v=new Vector();
        StringBuffer html=new StringBuffer();
        // Empty attributes fall back to their defaults, so doStartTag's flag checks always see a
        // value.
        if(this.getIncludeSubNode().length()==0) this.setIncludeSubNode("1");//子结点包含状态
        if(this.getReturnText().length()==0) this.setReturnText("0");//返回类型文本或原始值
        if(this.getCanSubSelected().length()==0) this.setCanSubSelected("1");//默认可以选择子类

		String sRadio = "";//单选
		if(getSelectMode()==0){
			sRadio="true";
		} else 	sRadio="false";
		
		String sCheckbox = "";//多选
		if(getSelectMode()==1){
			sCheckbox="true";
		} else 	sCheckbox="false";

		// Passed on only when non-empty.
		if(this.getTableName().length()>0) sysCompany.setTableName(this.getTableName());

		if(this.getSelectSql().length()>0){
			try {
				// A query error is printed and leaves vDefault empty, so no node starts checked.
				vDefault=this.GetSelectedNote(this.getSelectSql());
			} catch (SQLException e2) {
				e2.printStackTrace();
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}
		TraceLog.Trace("默认的节点是==="+vDefault);
		
		// The root label comes from the [Company] resource, and clicking it calls doSelectRoot().
		html.append("var tree = new WebFXTree('"+MyTools.getProp(req,"[Company]")+"','javascript:doSelectRoot();'); //根节点").append("\n");
		html.append("tree.setBehavior('classic');").append("\n");
		try {
			// On any error v stays empty, and only the root node is written.
			v=this.GetNodeInfoByCode();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (NamingException e) {
			e.printStackTrace();
		} //获取所有权限节点
		Vector vListNode=new Vector();
		// Holds the JavaScript ids already emitted; the empty first entry only seeds the list.
		vListNode.add("");
	
		String sTitle="";//节点描述
		String sValue="";//节点编码
		String sParId="";//父节点编码
		String sTreeId="";//元素ID
		String sAction="";//动作代码
		String sChecked="false";//默认未选
		for(int i=0;i<v.size();i++){
			sTitle=MyTools.fixJsString(MyTools.StrFiltr(((HashMap)v.get(i)).get("权限名称")));
			sValue=MyTools.StrFiltr(((HashMap)v.get(i)).get("权限代码"));
			sTreeId="objTree"+sValue;
			// A code repeated in the view yields one variable, and later rows with the same code
			// are skipped.
			if(MyTools.isMulti(sTreeId, vListNode)) continue;
			vListNode.add(sTreeId);//标记已处理
			sAction=MyTools.replaceVar(this.getSelectAction(), (HashMap)v.get(i));
			if(this.getSelectAction().equalsIgnoreCase("NodeList")) sAction="SendValue(\""+sValue+"\",\"\");";

			html.append("var "+sTreeId+";").append("\n");
			sChecked="false";
			if(this.getSelectSql().length()>0){
				for(int k=0;k<vDefault.size();k++){
					// Rows from GetSelectedNote are keyed RANKCODE; any match checks the node, and
					// the loop keeps scanning.
					if(MyTools.StrFiltr(((HashMap)vDefault.get(k)).get("RANKCODE")).equals(sValue)){
						sChecked="true";
					}
				}
			}
			//相应节点赋值
			html.append(sTreeId+"=new WebFXTreeItem('"+sTitle+"', '"+sAction+"','', '', '','"+sRadio+"','"+sCheckbox+"','"+sValue+"','"+sChecked+"');").append("\n");
            
			// NodeLevel stays 0 here, so the else branch always runs. A node is added to the root
			// when rootType is empty or equals its code; other nodes are declared but never added.
			if(NodeLevel!=0&&MyTools.isMulti("objTree"+sParId,vListNode)){
				html.append("objTree"+sParId+".add("+sTreeId+");").append("\n");
			} else {
				//选择起始项
				if(this.getRootType().length()==0||this.getRootType().equalsIgnoreCase(sValue)){//有起始值
					html.append("tree.add("+sTreeId+");").append("\n");
				}
			}
		}
        return html.toString();
    }
    
    /**
     * 取得默认选中的权限代码
     * @throws NumberFormatException
     * @throws NamingException
     * @throws SQLException
     */
    public Vector GetSelectedNote(String filterSql) throws NumberFormatException, NamingException, SQLException{
    	HttpServletRequest req=(HttpServletRequest) pageContext.getRequest();
    	Vector v=new Vector();
		DBSource db=new DBSource(req);
		String sql="";
		// The parameter, not the filterSql field, is used here.
		filterSql=MyTools.StrFiltr(filterSql);
		// "where 1=1" lets each condition be appended with a leading "and".
		sql="select distinct A1.RankCode  from RankAuthPart A1 where 1=1 ";

		if(!filterSql.trim().equals("")) {
			// This exact token is swapped for the menu filter built from the request.
			if(filterSql.trim().equals("@@@GetMenuFilterSql@@@")){
				filterSql=MyTools.GetMenuFilterSql(req);
			}
			sql+=" and "+filterSql;
		}
		ArrayList arr=db.getArrayPageContext(sql);
		// The first element holds the row list; a null result returns an empty Vector.
		if(arr!=null) v=(Vector)arr.get(0);
		return v;
    }
    /**
     * 取得所有权限节点信息
     */
    public Vector GetNodeInfoByCode() throws NumberFormatException, NamingException, SQLException{
    	Vector v=new Vector();
    	HttpServletRequest req=(HttpServletRequest) pageContext.getRequest();
		DBSource db=new DBSource(req);
		String sql="";
		// WriteTree reads the rows by the column names 权限代码 and 权限名称; ordering by 权限排序 fixes the
		// node order.
		sql="select distinct 权限代码,权限名称,权限排序 from V_信息类别_权限信息 A1 where 1=1 ";
		
		sql+=" order by 权限排序 ";//按权限排序
		ArrayList arr=db.getArrayPageContext(sql);
		if(arr!=null) v=(Vector)arr.get(0);
		return v;
    }
    
	//~methods
	public int doStartTag() {
		HttpServletRequest req=(HttpServletRequest) pageContext.getRequest();
		JspWriter out = pageContext.getOut();
		StringBuffer html = new StringBuffer();
		TraceLog.Trace("开始输出 树HTML........");
		html.append("").append("\n");
		html.append("\t\t\t<script  language=\"javascript\">").append("\n");
		// The tree script directory is set only if the page has not already set treeRootDir.
		html.append("if (treeRootDir==''){  ").append("\n");
		html.append("treeRootDir=\""+req.getContextPath()+"/script/tree/\";").append("\n");
		html.append("} ").append("\n");
		html.append("\t\t\t\tReSetInco(); //重新设定目录").append("\n");
		// Flags are written before the tree code; returnText is emitted only for "1", leaving the
		// script default otherwise.
		if (getCanSubSelected().equalsIgnoreCase("0")) html.append("\tCanSubSelected=false;").append("\n"); else html.append("\tCanSubSelected=true;").append("\n");
		if (getReturnText().equalsIgnoreCase("1")) html.append(" \treturnText=\"1\"; //返回文本").append("\n");
		html.append(WriteTree()).append("\n");
		// Renders the finished tree where the script element sits.
		html.append("\tdocument.write(tree);").append("\n");
		html.append("\t</script>").append("\n");
		try {
			out.print(html);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return EVAL_PAGE;
	}
	public int doEndTag() {
		return EVAL_PAGE;
	}

	/**
	 * 返回选择模式：0单选，1多选
	 */
	public int getSelectMode(){
		return selectMode;
	}
	/**
	 * 设置选择模式
	 * @param i
	 */
	public void setSelectMode(int i){
		selectMode=i;
	}
	/**
	 * getSelectAction
	 * 操作
	 * Action
	 */
	public String getSelectAction(){
		return selectAction;
	}
	/**
	 * setSelectAction
	 * 操作
	 * Action
	 * @param i
	 */
	public void setSelectAction(String i){
		selectAction=i;
	}
	
	/**
	 * @return nodeType
	 */
	public String getNodeType(){
		return nodeType;
	}
	/**
	 * @return includeSubNode
	 */
	public String getIncludeSubNode(){
		return includeSubNode;
	}
	/**
	 * @param 设置 String nodeType
	 */
	public void setNodeType(String value){
		nodeType=value;
	}
	/**
	 * @param 设置 String includeSubNode
	 */
	public void setIncludeSubNode(String value){
		includeSubNode=value;
	}
	public String getReturnText() {
		return returnText;
	}
	public void setReturnText(String returnText) {
		this.returnText = returnText;
	}

	public String getCanSubSelected() {
		return canSubSelected;
	}

	public void setCanSubSelected(String canSubSelected) {
		this.canSubSelected = canSubSelected;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getRootType() {
		return rootType;
	}
	public void setRootType(String rootType) {
		this.rootType = rootType;
	}
	public String getSelectSql() {
		return selectSql;
	}
	public void setSelectSql(String selectSql) {
		this.selectSql = selectSql;
	}
	public String getFilterSql() {
		return filterSql;
	}
	public void setFilterSql(String filterSql) {
		this.filterSql = filterSql;
	}
	public String getOrder() {
		return order;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getTreeType() {
		return treeType;
	}
	public void setTreeType(String treeType) {
		this.treeType = treeType;
	}
}
