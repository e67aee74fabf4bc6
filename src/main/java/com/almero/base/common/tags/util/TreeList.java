/*
 * Renders a JSP tag as an inline script that builds a client-side tree and writes it into the
 * page. doStartTag emits shared setup variables, then picks one body: WriteTree queries Cls_Tree
 * level by level and emits every node now, while WriteAjaxTree emits only a loader URL to Svl_Tree
 * carrying the tag attributes. Both bodies must define a script variable named tree, because
 * doStartTag always ends with document.write(tree).
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;
import com.almero.src.develop.system.Cls_Tree;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class TreeList extends TagSupport
{
	/**
	 * Empty starts the walk at level 0 and attaches every level-0 node to the root.
	 */
	private String rootType="";
	private int	   selectMode=0; //0=radio 1=checkbox  2=normal
	/**
	 * Either a template filled per row by MyTools.replaceVar, or the literal NodeList; it has no
	 * default.
	 */
	private String selectAction;
	private String includeSubNode="1"; //把子节点包含进去
	private String nodeType="";  //节点类型
	private String returnText="0";  //树的返回文本
	private String canSubSelected="1";
	private String tableName=""; //Tree层次表
	private String selectSql="";
	/**
	 * Unlike the other attributes it starts as null; the Ajax path concatenates a null as the text
	 * null.
	 */
	private String filterSql; //过滤SQL
	private String order=""; //排序字段
	private String orderType=""; //排序方式
	/**
	 * Any case of AJAX selects WriteAjaxTree; anything else builds the full tree in WriteTree.
	 */
	private String treeType=""; //树的类型

	public TreeList()
	{
	}

    public int doStartTag()
    {
    	HttpServletRequest req = (HttpServletRequest) this.pageContext.getRequest();
    	JspWriter out = pageContext.getOut();
        StringBuffer html = new StringBuffer();
        TraceLog.Trace("开始输出 树HTML........");
        html.append("").append("\n");
        html.append("\t\t\t<script  language=\"javascript\">").append("\n");
        // treeRootDir is set only when the page left it empty, so a value the page assigned
        // earlier wins.
        html.append("if (treeRootDir==''){  ").append("\n");
        html.append("treeRootDir=\""+req.getContextPath()+"/script/tree/\";").append("\n");
        html.append("} ").append("\n");
        html.append("\t\t\t\tReSetInco(); //重新设定目录").append("\n");
        // Only 0 turns sub-selection off; any other value, empty included, leaves it on. This runs
        // before WriteTree fills in defaults, so it sees the raw attribute.
        if (getCanSubSelected().equalsIgnoreCase("0"))
        	html.append("\tCanSubSelected=false;").append("\n");
        else
        	html.append("\tCanSubSelected=true;").append("\n");

        if (getReturnText().equalsIgnoreCase("1"))
        	html.append(" \treturnText=\"1\"; //返回文本").append("\n");

        if (this.getTreeType().equalsIgnoreCase("AJAX")){
        	html.append(WriteAjaxTree()).append("\n");
        }else{
        	html.append(WriteTree()).append("\n");
        }

        html.append("\tdocument.write(tree);").append("\n");
        html.append("\t</script>").append("\n");
        // A write failure is only printed; the tag still returns normally.
        try {
			out.print(html);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        return EVAL_PAGE;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
	public String WriteTree(){
    	HttpServletRequest req = (HttpServletRequest) this.pageContext.getRequest();
    	String sTitle="";
		String sValue="";
		String sParId="";
		Vector vDefault = new Vector();
		Cls_Tree sysCompany = new Cls_Tree(req);
		int NodeLevel=0;
		Vector v=new Vector();
		StringBuffer html = new StringBuffer();
		String sTreeId="";//Tree ID
		String sAction="";
		String sRadio="";
		String sCheckbox="";

		// Empty attributes fall back to the values the fields start with.
		if (getIncludeSubNode().length()==0){
			setIncludeSubNode("1"); //把子节点包含进去
		}

		if (getReturnText().length()==0){
			setReturnText("0"); //树的返回文本
		}

		if (getCanSubSelected().length()==0){
			setCanSubSelected("1");
		}

		// selectMode 0 gives radio true and checkbox false, 1 gives the reverse, and 2 or any
		// other value gives both false.
		if (getSelectMode()==0){ //0=radio 1=checkbox  2=normal
			sRadio="true";
		}else{
			sRadio="false";
		}

		if (getSelectMode()==1){
			sCheckbox="true";
		}else{
			sCheckbox="false";
		}

		if (getTableName().length()>0){
			sysCompany.setTableName(getTableName()); //Tree层次表
		}

		// If this query fails, vDefault stays empty and no item starts checked.
		if(getSelectSql().length()>0){
			try {
				vDefault = sysCompany.GetSelectedNote(getSelectSql(),getOrder(),getOrderType());// 当前是否被选上了
			} catch (SQLException e2) {
				e2.printStackTrace();
			} catch (NamingException e) {
				e.printStackTrace();
			} //把默认需要选取的节点放入到Vector中,以此Vector为基准来进行设置 TreeItem的选上或Checkbox的Checked属性
		}
		TraceLog.Trace("默认的节点是==="+vDefault);
		html.append("\t\t\t\tvar tree = new WebFXTree('"+MyTools.getProp(req, "[Company]")+"','javascript:doSelectRoot();'); //根节点").append("\n");
		html.append("\t\t\t\ttree.setBehavior('classic');").append("\n");

		try {
			// With rootType the first batch comes from GetNodeInfoByCode and NodeLevel jumps to
			// its 层次 value, so a root at level 2 makes the next query ask for level 3. If the code
			// is not found, v is empty and NodeLevel stays 0.
			if (getRootType().length()>0){ //从指定的节点初始化
				v = sysCompany.GetNodeInfoByCode(getRootType(),getOrder(),getOrderType());
				if (v.size()>0){ //说明找到了
					NodeLevel=MyTools.StringToInt(MyTools.StrFiltr(((HashMap)v.get(0)).get("层次")));
				}
			}else{ //从第一层开始初始化 //查出下级分类
				v = sysCompany.GetNodeInfo(NodeLevel, getNodeType(), filterSql,getOrder(),getOrderType()); //第一层次
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (NamingException e) {
			e.printStackTrace();
		}

		// Records each tree variable already written, so a repeated node code is declared once and
		// later levels can tell whether a parent exists.
		Vector vListNode=new Vector();
		vListNode.add(""); //初始化
		while (true){
			// The walk ends only when a level returns no rows and NodeLevel is at least 8; empty
			// levels below 8 do not stop it, so without rootType levels 0 through 8 are always
			// queried.
			if (v.size()==0&&NodeLevel>=8){ //没有子节点了，并且已到第8层
				break;
			}
			sTitle="";
			sValue="";
			sParId="";
			sTreeId="";
			sAction="";
			String sChecked="false";
	        for(int i=0;i<v.size();i++) {
	        	sTitle=MyTools.fixJsString(MyTools.StrFiltr(((HashMap)v.get(i)).get("节点名")));
	        	sValue=MyTools.StrFiltr(((HashMap)v.get(i)).get("节点代码"));
	        	sParId=MyTools.StrFiltr(((HashMap)v.get(i)).get("父节点代码"));
	        	sTreeId="objTree" + sValue; //树的ID
	        	if (!MyTools.isMulti(sTreeId,vListNode)){
	        		vListNode.add(sTreeId);
		        	sAction=MyTools.replaceVar(getSelectAction(),(HashMap)v.get(i));
		        	if (getSelectAction().equalsIgnoreCase("NodeList")){ //返回节点代码
		        		sAction="SendValue(\"" + sValue + "\",\"" + "" + "\");";
		        	}
		        	html.append("var " + sTreeId + ";").append("\n");
		        	sChecked="false"; //默认没有被选取
		        	if(getSelectSql().length()>0){
			        	for (int k=0;k<vDefault.size();k++){
			        		// The trailing comma keeps code 1 from matching a row whose text holds
			        		// 节点代码=10, and the match index must be greater than 0.
			        		if (MyTools.StrFiltr(vDefault.get(k)).indexOf("节点代码="+sValue+",")>0){
			        			sChecked="true";
			        		}
			        	}
		        	}
		        	html.append(sTreeId+"=new WebFXTreeItem('" + sTitle + "', '" +sAction + "','', '', '','"+sRadio+"','"+sCheckbox+"','"+sValue+"','"+sChecked+"');").append("\n");
		        	// Nodes at level 0 always take the else branch. A node whose parent was never
		        	// emitted and whose code is not rootType is declared but attached nowhere.
		        	if (NodeLevel!=0 && MyTools.isMulti("objTree"+sParId,vListNode)){
			        	html.append("objTree"+sParId+".add("+sTreeId+");").append("\n");
		        	}else if (getRootType().length()==0||getRootType().equalsIgnoreCase(sValue)){
		        		html.append("tree.add("+sTreeId+");").append("\n");
		        	}
	        	}
	        }
	        NodeLevel=NodeLevel+1; //层次+1
			// Cleared before the query so a failed query yields no rows instead of reprocessing
			// the previous level.
			v=new Vector();
			try {
				v = sysCompany.GetNodeInfo(NodeLevel, getNodeType(), filterSql,getOrder(),getOrderType());
			} catch (SQLException e1) {
				e1.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}
        return html.toString();
    }

    /**
     * Passes the tag attributes to Svl_Tree in the URL instead of querying nodes here.
     */
    public String WriteAjaxTree(){
    	HttpServletRequest req = (HttpServletRequest) this.pageContext.getRequest();
    	StringBuffer html = new StringBuffer();
        String sAjaxPara="";

        // canSubSelected and treeType are not sent; the former reaches the client through the
        // CanSubSelected variable from doStartTag.
        sAjaxPara="rootType="+this.getRootType();
        sAjaxPara=sAjaxPara+"&selectMode="+getSelectMode();
        sAjaxPara=sAjaxPara+"&nodeType="+this.getNodeType();
        sAjaxPara=sAjaxPara+"&selectAction="+getSelectAction();
        sAjaxPara=sAjaxPara+"&includeSubNode="+this.getIncludeSubNode();
        sAjaxPara=sAjaxPara+"&returnText="+this.getReturnText();
        sAjaxPara=sAjaxPara+"&selectSql="+this.getSelectSql();
        sAjaxPara=sAjaxPara+"&order="+this.getOrder();
        sAjaxPara=sAjaxPara+"&orderType="+this.getOrderType();
        sAjaxPara=sAjaxPara+"&tableName="+this.getTableName();
        sAjaxPara=sAjaxPara+"&filterSql="+this.getFilterSql();
        // Separators are encoded too, so rootType=A&selectMode=0 becomes
        // rootType%3DA%26selectMode%3D0, leaving no raw & or = in the URL.
        sAjaxPara=URLEncoder.encode(sAjaxPara);
        sAjaxPara=MyTools.fixJsString(sAjaxPara);

		html.append("var tree = new WebFXLoadTree('"+MyTools.getProp(req, "[Company]")+"','"+req.getContextPath()+"/Svl_Tree?"+sAjaxPara+"'); //根节点").append("\n");

		return html.toString();
    }

    /**
     * All output happens in doStartTag, so closing the tag only continues the page.
     */
    public int doEndTag()
    {
    	return EVAL_PAGE;
    }


	public int getSelectMode() {
		return selectMode;
	}


	public void setSelectMode(int selectMode) {
		this.selectMode = selectMode;
	}

	public String getSelectAction() {
		return selectAction;
	}


	public void setSelectAction(String selectAction) {
		this.selectAction = selectAction;
	}


	public String getNodeType() {
		return nodeType;
	}

	public String getIncludeSubNode() {
		return includeSubNode;
	}


	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}


	public void setIncludeSubNode(String includeSubNode) {
		this.includeSubNode = includeSubNode;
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
