/*
 * Generates a script function MyMenuBar that builds a menu bar from the sysAuModule rows with
 * state 'A'. WriteMenuJS first loads the distinct parent ids into the shared vParNode field, then
 * PaintMenu walks levels recursively from 0 into one buffer. PaintMenu relies on vParNode, so
 * calling it before WriteMenuJS treats every entry as a leaf. Each id maps to a script variable,
 * e.g. id 5 becomes parMenu5Item5_menu.
 */
package com.almero.base.common.tools;

import com.almero.base.common.db.DBSource;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class ClsXMenu {
	private HttpServletRequest req;

	/**
	 * Ids that occur as some row's parId; membership decides whether an item opens a submenu or a
	 * link.
	 */
	Vector vParNode = new Vector();

	@SuppressWarnings("rawtypes")
	public ClsXMenu(HttpServletRequest req) {
		super();
		this.req=req;
	}

	@SuppressWarnings("rawtypes")
	public String WriteMenuJS() throws NamingException, SQLException { //画出一个菜单
		StringBuffer st=new StringBuffer();
		int menuLevel =0;
		TraceLog.Trace("开始绘制横向菜单=====");
		vParNode=GetParMenuList(); //得到父节点的编号列表
		st.append("<script>").append("\n");
		st.append("function MyMenuBar(){").append("\n");
		st.append("Menu.prototype.cssFile = \""+req.getContextPath()+"/skins/officexp/officexp.css\";").append("\n");
		st.append("//创建父菜单").append("\n");
		st.append("var menubar = new MenuBar();").append("\n");

  		PaintMenu(menuLevel,st);

		st.append("return menubar;").append("\n");
		st.append("}").append("\n");
		st.append("</script>");
		TraceLog.Trace("绘制横向菜单完毕=====");
		return st.toString();
	}

	/**
	 * Declares a Menu for every id on this level, recurses, and only then adds this level's items,
	 * so each parent menu variable exists before a child is added. Recursion stops at the first
	 * empty level. The code reads each row as four entries: k as id, k+1 as link path, k+2 as
	 * parent id and k+3 as label.
	 */
	@SuppressWarnings("rawtypes")
	public void PaintMenu(int menuLevel, StringBuffer st) throws NumberFormatException,
			NamingException, SQLException {
		String id="";
		String menuName="";
		String pid="";
		String menuExpound="";

		st.append("").append("\n");
		Vector v=GetMenu(menuLevel);
		for (int k=0;k<v.size();k=k+4){ //设置多级的按钮图标
			id=MyTools.StrFiltr(v.get(k));
			st.append("var parMenu"+id+"Item"+id+"_menu ="+"new Menu();").append("\n");
		}
		if (v.size()>0){
			PaintMenu(menuLevel+1,st);
		}else{
			return;
		}
		// Level 0 rows become menu bar buttons, each opening its own Menu.
		if (menuLevel==0){ //主菜单
			for (int k=0;k<v.size();k=k+4){ //设置多级的按钮图标
				st.append("var mb_button"+v.get(k)+" = new MenuButton(\""+MyTools.fixJsString(v.get(k+3).toString())+"\", "+"parMenu"+v.get(k)+"Item"+v.get(k)+"_menu"+");").append("\n");
				st.append("menubar.add(mb_button"+v.get(k)+");").append("\n");
			}
			st.append("").append("\n");
			return;
		}else{
			for (int k=0;k<v.size();k=k+4){
				id=MyTools.StrFiltr(v.get(k));
				menuName=MyTools.fixJsString(MyTools.StrFiltr(v.get(k+3)));
				pid=MyTools.StrFiltr(v.get(k+2));
				menuExpound=MyTools.StrFiltr(v.get(k+1));
				if (MyTools.isMulti(id,vParNode)){ //是否是父节点
					st.append("parMenu"+pid+"Item"+pid+"_menu."+"add(tmp = new MenuItem( '"+menuName+"',"+"null,"+"null,"+"parMenu"+id+"Item"+id+"_menu"+"));").append("\n");
				}else{
					// A leaf with parent id 0 is neither redeclared nor attached; it only gets its
					// target set.
					if (MyTools.StringToInt(pid)!=0){
						st.append("var parMenu"+id+"Item"+id+"_menu = new MenuItem(\""+menuName+"\","+"\""+req.getContextPath()+menuExpound+"\");").append("\n");
					}
  					st.append("parMenu"+id+"Item"+id+"_menu.target= \"right\";").append("\n");
					if (MyTools.StringToInt(pid)!=0){
						st.append("parMenu"+pid+"Item"+pid+"_menu."+"add("+"parMenu"+id+"Item"+id+"_menu"+");").append("\n");
					}
				}
				st.append("").append("\n");
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private Vector GetParMenuList() throws NamingException, SQLException{ //得到父节点的编号列表
		DBSource db =new DBSource(req);
		String sql="select distinct parId "+
		" from sysAuModule where state = 'A' order by parId";
		return db.GetContextVector(sql); //得到父节点的编号列表
	}

	@SuppressWarnings("rawtypes")
	private Vector GetMenu(int menuLevel) throws NamingException, SQLException{ //得到某层次的菜单列表
		DBSource db =new DBSource(req);
		String sqlPare="select id,name,parId,Expound"+
		" from sysAuModule where menuLevel="+menuLevel+"  and state = 'A' order by menulevel,id";
		return db.GetContextVector(sqlPare);
	}
}
