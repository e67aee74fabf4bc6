/*
 * Renders a JSP tag as one inline script that builds a WebFXTree of departments, and optionally
 * the users under each department. doStartTag queries SystemClass one department level at a time
 * and turns each row into a WebFXTreeItem variable plus an add call. Everything is collected in
 * one buffer, which is printed only after the loop ends. The tag attributes held in the fields
 * decide the item flags, the click action, the root and whether users are loaded.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;
import com.almero.src.develop.system.SystemClass;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>文件名称：CompanyStruct.java</p>
 * <p>说明：显示企业组织结构树信息</p>
 */
public class CompanyStruct extends TagSupport {

	/**
	 * 0 makes every item a radio item and 1 a checkbox item; any other value turns both flags off.
	 */
	private int selectMode = 0; // 0:单选节点；1:复选节点
	/**
	 * Must be set whenever department rows come back, since it is compared for each node without a
	 * null check; "DeptList" (any case) gives each department a SendValue click action.
	 */
	private String  selectAction; // DeptList表示使用部门列表
	private String  includeUser = "0"; // 0:不包含用户；1:包含用户
	private String  includeSubDept = "1"; // 0:不包含子节点；1:包含子节点
	private String  deptType = ""; // 部门类型
	/**
	 * "1" (any case) adds a returnText="1" line to the script; other values emit nothing.
	 */
	private String  returnText = "0";
	/**
	 * "0" (any case) writes CanSubSelected=false; any other value writes true.
	 */
	private String  canSubSelected = "1";
	/**
	 * Non-empty makes the first GetDeptInfo call start at level -1 with this value, then resets
	 * the level from the first row's [LEVEL]; only an item whose code equals it may then be added
	 * straight to the root.
	 */
	private String  rootType = "";
	public CompanyStruct() {
	}

	public int doStartTag() {

		 HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
		 JspWriter out = pageContext.getOut();
		 StringBuffer html = new StringBuffer("");
		 String sTitle = "";
		 String sValue = "";
		 String sParId = "";
		 String sTreeId = "";
		 String sAction = "";
		 Vector v = new Vector();
		 Vector vPersonal = new Vector();
		 SystemClass sysCompany = new SystemClass(req);
		 String sRadio="";
		 String sCheckbox="";
		 int DeptLevel = 0; //节点层次

		 if(this.getSelectMode() == 0){
		 	sRadio = "true";
		 } else{
		 	sRadio = "false";
		 }

		 if(this.getSelectMode() == 1){
			 sCheckbox = "true";
		 } else{
			 sCheckbox = "false";
		 }

		 TraceLog.Trace("开始输出 组织结构图HTML........");

		 html.append("").append("\n");
		 html.append("			<script  language=\"javascript\">").append("\n");
		 // Tree image paths are resolved under the web application's context path.
		 html.append("treeRootDir=\"" + req.getContextPath() +"/script/tree/\";").append("\n");
		 html.append("				ReSetInco(); //重新设定目录").append("\n"); //恢复默认的目录图标
		 if(this.getCanSubSelected().equalsIgnoreCase("0")){  //是否可选择子公司
		 	html.append("				CanSubSelected=false;").append("\n");
		 }else{
		 	html.append("				CanSubSelected=true;").append("\n");
		 }
		 if(this.getReturnText().equalsIgnoreCase("1")){  //函数返回文本
		 	html.append("				returnText=\"1\"; //返回文本").append("\n");
		 }

		 html.append("				var tree = new WebFXTree('" + MyTools.getProp(req, "[Company]") + "','javascript:doSelectRoot();'); //根节点").append("\n");
		 html.append("				tree.setBehavior('classic');").append("\n");

		 if(MyTools.StrFiltr(this.rootType).length()>0){
		 	DeptLevel = -1;
		 }

		 // SQLException ends the tag with nothing printed, because the buffer is written only at
		 // the end; the other two exceptions leave v empty and the tag carries on.
		 try {
			 v = sysCompany.GetDeptInfo(this.rootType, DeptLevel, this.getDeptType());
		 } catch (SQLException e1) {
			 e1.printStackTrace();
			 return EVAL_PAGE;
		 } catch (NumberFormatException e) {
			 e.printStackTrace();
		 } catch (NamingException e) {
			 e.printStackTrace();
		 }

		 if(MyTools.StrFiltr(this.rootType).length()>0 && v.size()>0){
		 	// Example: a first row whose [LEVEL] is 3 makes this batch count as level 3, so level
		 	// 4 is fetched next.
		 	DeptLevel = MyTools.StringToInt(MyTools.StrFiltr(((HashMap)v.get(0)).get("[LEVEL]")));
		 }
		 // Starts with one empty entry and receives each department's variable name as it is
		 // emitted, so the MyTools.isMulti checks below see every name written so far, including
		 // the current one.
		 Vector vListNode = new Vector();
		 vListNode.add("");
		 // Runs until both the level has reached 20 and the last fetch came back empty. With no
		 // rootType, levels 0 to 20 are always queried, and the loop goes on past 20 while levels
		 // still return rows.
		 while ((v.size() > 0) || (DeptLevel < 20)) {
			  for (int i = 0; i < v.size(); i++) {

			  		// Text placed inside quoted script literals goes through fixJsString; values
			  		// that become parts of script variable names go through delJsString.
			  		sTitle = MyTools.fixJsString(MyTools.StrFiltr(((HashMap)v.get(i)).get("CNAME")));
			  		sValue = MyTools.fixJsString(MyTools.StrFiltr(((HashMap)v.get(i)).get("DEPTCODE")));
				    sParId = MyTools.delJsString(MyTools.StrFiltr(((HashMap)v.get(i)).get("PARID")));
				    sTreeId = MyTools.delJsString("objTree" + sValue);
					vListNode.add(sTreeId);
					// Reset for each node so a click action never carries over to the next
					// department.
					sAction = "";
				   if (this.getSelectAction().equalsIgnoreCase("DeptList")) {  //需要生成部门列表的导航树
				  	 sAction = "SendValue(\"" + sValue + "\",\"\");";
				   }

					 html.append("var " + sTreeId + ";").append("\n");
					 // The item is then attached under objTree plus its PARID when DeptLevel is
					 // not 0 and MyTools.isMulti accepts that name against vListNode. Otherwise it
					 // goes under the root only when no rootType is set or its code equals
					 // rootType; in every other case it is declared but attached nowhere. Levels
					 // run in increasing order, so a parent's variable is declared before a
					 // child's add call refers to it.
					 html.append(sTreeId + "=new WebFXTreeItem('" + sTitle + "', '" + sAction + "','', '', '',\"" + sRadio +
							"\",\"" + sCheckbox +  "\",'" + sValue + "',\"" + "false" + "\");").append("\n");

					 //目录结构需要
					 if (DeptLevel != 0 && MyTools.isMulti("objTree"+sParId,vListNode)) {
						html.append("objTree" + sParId + ".add(" + sTreeId + ");").append("\n");
					 } else if( MyTools.StrFiltr(this.rootType).length()==0 || sValue.equalsIgnoreCase(this.getRootType())){
						html.append("tree.add(" + sTreeId + ");").append("\n");
					 }
					 //是否需要加上用户信息
					   if (this.getIncludeUser().equalsIgnoreCase("1") ) {
							   // Users are loaded only when MyTools.isMulti accepts this
							   // department's own variable name, which vListNode already holds
							   // from above.
							   if(MyTools.isMulti(sTreeId,vListNode)){
									  vPersonal = new Vector();
									  try {
									   // SQLException again drops all output; the other exceptions
									   // leave vPersonal empty, so the department gets no users.
									   vPersonal = sysCompany.GetUserInfo(sValue);
									  } catch (SQLException e2) {
										 e2.printStackTrace();
										 return EVAL_PAGE;
									  } catch (NumberFormatException e) {
										 e.printStackTrace();
									   } catch (NamingException e) {
										 e.printStackTrace();
									   }
										for (int j = 0; j < vPersonal.size(); j++) {
										   // sTitle and sValue are reused for user rows and are
										   // overwritten with department values at the next row.
										   // Each user item is added inline without a variable of
										   // its own.
										   sTitle = MyTools.fixJsString(MyTools.StrFiltr(((HashMap)vPersonal.get(j)).get("USERNAME")));
										   sValue = MyTools.fixJsString(MyTools.StrFiltr(((HashMap)vPersonal.get(j)).get("USERCODE")));
										   html.append(sTreeId + ".add(new WebFXTreeItem('" + sTitle + "', '','', '', '',\"" + sRadio +
															"\",\"" + sCheckbox +  "\",'" + sValue + "',\"" + "false" + "\"));").append("\n");
										  }
							   }
					   } //End if include user

			    } //End for

				DeptLevel++;
				v = new Vector();
				try {
					// The follow-up query takes only the level and deptType, not rootType.
					v = sysCompany.GetDeptInfo(DeptLevel,this.getDeptType());
				 } catch (SQLException e1) {
					 e1.printStackTrace();
					 return EVAL_PAGE;
				 } catch (NumberFormatException e) {
					 e.printStackTrace();
				 } catch (NamingException e) {
					 e.printStackTrace();
				 }

		 } //end while


		 TraceLog.Trace("部门的总层次为===========" + DeptLevel + "===rootType=" + rootType);

		 // Writes the finished tree into the page at the tag's position.
		 html.append("				document.write(tree);").append("\n");
		 html.append("			</script>").append("\n");

		 try {
			 out.print(html);
		 } catch (IOException e) {
			 e.printStackTrace();
		 }

		 return EVAL_PAGE;
	}

	 public int doEndTag() {
		 return EVAL_PAGE;
	 }

	 //get the property
	public int getSelectMode() {
		return selectMode;
	}

	public void setSelectMode(int mode) {
		selectMode = mode;
	}

	public String getSelectAction() {
		return selectAction;
	}

	public void setSelectAction(String value) {
		selectAction = value;
	}

	public String getIncludeUser(){
		return includeUser;
	}

	public void setIncludeUser(String value){
		includeUser = value;
	}

	public String getDeptType(){
		return deptType;
	}

	public String getIncludeSubDept(){
		return includeSubDept;
	}

	public void setDeptType(String value){
		deptType = value;
	}

	public void setIncludeSubDept(String value){
		includeSubDept = value;
	}

	public String getReturnText(){
		return returnText;
	}

	public void setReturnText(String value){
		returnText = value;
	}

	public String getCanSubSelected(){
			return canSubSelected;
		}

	public void setCanSubSelected(String value){
			canSubSelected = value;
	}
	public String getRootType(){
			return rootType;
		}

	public void setRootType(String value){
			rootType = value;
	}
}
