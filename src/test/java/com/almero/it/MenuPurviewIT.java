/*
 * Covers the menu, module-area and data-permission handlers of the system-administration servlet.
 * It also covers the servlet that replaces a role's module list and the one that serves the menu
 * tree as XML. Steps that must succeed go through DeptUserIT.system together with the page they
 * return to. Steps expected to be refused post to Svl_System directly, and the test matches the
 * message in the body. addMenu adds a node and looks up its 节点代码 by module code, and node reads
 * parent, level, name and URL as one pipe-joined string.
 */
package com.almero.it;

import static com.almero.it.DeptUserIT.system;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;

/** Svl_System menus (Menu), module areas (ModuleArea), data permissions (PerData); Svl_UpdateAuth; Svl_Tree. */
public class MenuPurviewIT {
	private static final String MENUS = "/base/purview/MenuList.jsp";
	private final Web w = new Web();

	@Before
	public void login() throws Exception {
		w.login("admin", "admin");
	}

	/** Adds a menu node under parent and returns its 节点代码. */
	private String addMenu(String parent, String module, String level) throws Exception {
		// The add form's field names end in 0, while mod uses the same names without the suffix.
		system(w, MENUS, "hModuleID", "Menu", "type", "add", "ParID0", parent, "NodeName0", "菜单" + module, "ModuleID0", module,
				"ModuleURL0", "/" + module + ".jsp", "State0", "B", "MenuLevel0", level, "MenuIcon", "m.gif");
		// Each test uses module codes of its own, so this lookup picks the node just added.
		return Db.value("select 节点代码 from V_Node_Module where 模块编号=?", module);
	}

	private String node(String id) throws Exception {
		return Db.value("select 父节点代码||'|'||\"LEVEL\"||'|'||节点名||'|'||URL from V_Node_Module where 节点代码=?", id);
	}

	@Test
	public void menuAddModDeleteWithItsChildren() throws Exception {
		String id = addMenu("1", "M7A", "2");
		assertEquals("1|2|菜单M7A|/M7A.jsp", node(id));
		// A new node's ORDER equals its own code, and MenuIcon is stored as its 图标.
		assertEquals(id + "|m.gif", Db.value("select \"ORDER\"||'|'||图标 from V_Node_Module where 节点代码=?", id));
		String child = addMenu(id, "M7A1", "3");
		system(w, MENUS, "hModuleID", "Menu", "type", "mod", "NodeID", id, "ParID", "1", "NodeName", "改名", "ModuleID", "M7A",
				"ModuleURL", "/m7.jsp", "State", "B", "MenuLevel", "2", "MenuOrder", "9");
		assertEquals("1|2|改名|/m7.jsp", node(id));
		w.get(MENUS);
		// The list page shows the new name and draws the child as objTree followed by the child's
		// code.
		assertTrue(w.body.contains("value=\"改名\"") && w.body.contains("objTree" + child + "=new WebFXTreeItem('菜单M7A1'"));
		system(w, MENUS, "hModuleID", "Menu", "type", "del", "NodeID", id);
		// Deleting the parent also removes its child.
		assertEquals(0, Db.count("select * from V_Node_Module where 节点代码 in (?, ?)", id, child));
		// A second delete of the same node is refused with the message that the record no longer
		// exists.
		w.post("/Svl_System", "hModuleID", "Menu", "type", "del", "NodeID", id);
		assertTrue(w.body, w.body.contains("[菜单：" + id + "] 该记录已经不存在，无法删除！"));
	}

	@Test
	public void menuRightGoesUnderASiblingAndLeftComesBack() throws Exception {
		String id = addMenu("1", "M7B", "2");
		// the list's form sends the node's own order (a new node's order is its code)
		system(w, MENUS, "hModuleID", "Menu", "type", "right", "NodeID", id, "ParID", "1", "MenuLevel", "2", "MenuOrder", id);
		// right makes the node a child of a sibling at level 3; the new parent's code is not known
		// in advance, so it is read back from the table.
		String parent = Db.value("select 父节点代码 from V_Node_Module where 节点代码=?", id);
		assertEquals(parent + "|3|菜单M7B|/M7B.jsp", node(id));
		assertEquals("1", Db.value("select 父节点代码 from V_Node_Module where 节点代码=?", parent));
		// left, given the current parent, returns the node under node 1 at level 2.
		system(w, MENUS, "hModuleID", "Menu", "type", "left", "NodeID", id, "ParID", parent, "MenuLevel", "3");
		assertEquals("1|2|菜单M7B|/M7B.jsp", node(id));
	}

	@Test
	public void menuAddedThroughTheFormMovesUpAndDownAndShowsInTheLeftMenu() throws Exception {
		String parent = addMenu("1", "M7U", "2"), first = addMenu(parent, "M7U1", "3"), second = addMenu(parent, "M7U2", "3");
		// Lists the module codes of the children in node-code order, so exchanged rows show up as
		// a changed order.
		String order = "select listagg(模块编号, ',') within group (order by 节点代码) from V_Node_Module where 父节点代码=?";
		// up/down swap the ids of two neighbours in sysAuModule, whose rows V_Node_Module shows
		system(w, MENUS, "hModuleID", "Menu", "type", "down", "NodeID", first);
		assertEquals("M7U2,M7U1", Db.value(order, parent));
		// After down, the row with the second node's id holds M7U1, so the two rows kept their ids
		// and exchanged their contents.
		assertEquals("M7U1", Db.value("select ModuleCode from sysAuModule where id=?", second));
		system(w, MENUS, "hModuleID", "Menu", "type", "up", "NodeID", second);
		assertEquals("M7U1,M7U2", Db.value(order, parent));
		// first is back at the top, so up is refused, and second is at the bottom, so down is
		// refused.
		w.post("/Svl_System", "hModuleID", "Menu", "type", "up", "NodeID", first);
		assertTrue(w.body, w.body.contains("已经是最前端，无法上移。"));
		w.post("/Svl_System", "hModuleID", "Menu", "type", "down", "NodeID", second);
		assertTrue(w.body, w.body.contains("已经是最下端，无法下移。"));
		// the main page's left menu (PublicTools.getLeftMenu): admin holds no right to them
		w.get("/mainframe.jsp");
		// The left-menu JSON nests the two children under M7U in node order, each with auth false.
		assertTrue(w.body, w.body.contains("{\"menuid\":\"M7U\",\"icon\":\"m.gif\",\"menuname\":\"菜单M7U\",\"url\":\"/M7U.jsp\",\"auth\":\"false\",\"menus\":["
				+ "{\"menuid\":\"M7U1\",\"menuname\":\"菜单M7U1\",\"icon\":\"m.gif\",\"url\":\"/M7U1.jsp\",\"auth\":\"false\"},"
				+ "{\"menuid\":\"M7U2\",\"menuname\":\"菜单M7U2\",\"icon\":\"m.gif\",\"url\":\"/M7U2.jsp\",\"auth\":\"false\"}]}"));
	}

	@Test
	public void moduleAreaAddModDeleteAndRefusals() throws Exception {
		// Adds area A7 to SYS_MENU; mod then finds it by oldAreaCode and renames it to B7 / 区域八.
		system(w, MENUS, "hModuleID", "ModuleArea", "type", "add", "ModuleCode", "SYS_MENU", "AreaCode", "A7", "AreaName", "区域七");
		system(w, MENUS, "hModuleID", "ModuleArea", "type", "mod", "ModuleCode", "SYS_MENU", "oldAreaCode", "A7", "AreaCode", "B7", "AreaName", "区域八");
		assertEquals("B7|区域八", Db.value("select ModAreaCode||'|'||AreaName from sysModuleArea where ModuleCode='SYS_MENU'"));
		w.get(MENUS);
		assertTrue(w.body.contains("name=\"AreaName\" value=\"区域八\""));
		// Adding an area the module already has, or adding to a module code that does not exist,
		// is refused with its own message.
		w.post("/Svl_System", "hModuleID", "ModuleArea", "type", "add", "ModuleCode", "SYS_MENU", "AreaCode", "B7");
		assertTrue(w.body, w.body.contains("[模块区域:B7] 该区域已经属于模块[SYS_MENU]，没必要再添加！"));
		w.post("/Svl_System", "hModuleID", "ModuleArea", "type", "add", "ModuleCode", "M7NONE", "AreaCode", "B7");
		assertTrue(w.body, w.body.contains("[模块代码:M7NONE] 该记录已经不存在，无法为该模块添加区域！"));
		system(w, MENUS, "hModuleID", "ModuleArea", "type", "del", "ModuleCode", "SYS_MENU", "AreaCode", "B7");
		assertEquals(0, Db.count("select * from sysModuleArea where ModuleCode='SYS_MENU'"));
	}

	@Test
	public void dataPermissionAddDeleteAndRefusals() throws Exception {
		String page = "/base/purview/AuthDeptList.jsp?PerCode=7D";
		system(w, "/base/purview/AuthList.jsp", "hModuleID", "Auth", "type", "add", "AuthCode", "7D", "AuthState", "Y", "AuthDesc", "数据");
		// PerCode adds a department code, and the ownCompany and ownDept flags add the codes * and
		// **, as the listagg below shows.
		system(w, page, "hModuleID", "PerData", "type", "add", "hPerCode", "7D", "PerCode", "001");
		system(w, page, "hModuleID", "PerData", "type", "add", "hPerCode", "7D", "ownCompany", "company");
		system(w, page, "hModuleID", "PerData", "type", "add", "hPerCode", "7D", "ownDept", "dept");
		assertEquals("*,**,001", Db.value("select listagg(DataPerCode, ',') within group (order by DataPerCode) from sysPermissionData where UserPerCode='7D'"));
		w.post("/Svl_System", "hModuleID", "PerData", "type", "add", "hPerCode", "7D", "PerCode", "001");
		assertTrue(w.body, w.body.contains("[权限代码:001] 已经在权限代码[7D]的可访问范围内。"));
		// The & in the unknown code comes back as &amp;, so the message is HTML-escaped.
		w.post("/Svl_System", "hModuleID", "PerData", "type", "add", "hPerCode", "7D", "PerCode", "Z&7");
		assertTrue(w.body, w.body.contains("该权限代码[Z&amp;7]已经不存在，无法完成操作。"));
		// Deleting ** leaves 001 in the list page.
		system(w, page, "hModuleID", "PerData", "type", "del", "hPerCode", "7D", "PerCode", "**");
		w.get(page);
		assertTrue(w.body.contains("<tr><td>001</td>") && !w.body.contains("<tr><td>**</td>"));
	}

	@Test
	public void updateAuthShowsTheTreeAndReplacesTheModules() throws Exception {
		w.post("/Svl_UpdateAuth", "hOpType", "show", "hPerCode", "7T");
		assertEquals(Web.BASE + "/base/purview/ModuleTree.jsp?PerCode=7T&OpType=show", w.location);
		// Node ids 2 and 3, one of them quoted, are stored as module codes SYS_AUTH and SYS_DEPT,
		// and the tree page shows the selection back as 2,3.
		w.post("/Svl_UpdateAuth", "hOpType", "update", "icPerCode", "7T", "icSelValue", "2,'3'");
		assertEquals(Web.BASE + "/base/purview/AuthDeptList.jsp", w.location);
		assertEquals("SYS_AUTH,SYS_DEPT", Db.value("select listagg(ModuleCode, ',') within group (order by ModuleCode) from sysAuthModule where permissionCode='7T'"));
		w.get("/base/purview/ModuleTree.jsp?PerCode=7T&OpType=show");
		assertTrue(w.body, w.body.contains("name=\"icSelValue\" value=\"2,3\"") && w.body.contains("new WebFXLoadTree("));
		// An empty selection removes every module of the role.
		w.post("/Svl_UpdateAuth", "hOpType", "update", "icPerCode", "7T", "icSelValue", "");
		assertEquals(0, Db.count("select * from sysAuthModule where permissionCode='7T'"));
	}

	@Test
	public void treeGivesOneLevelOfNodesAsXml() throws Exception {
		String id = addMenu("1", "M7T", "2");
		Db.exec("update sysAuModule set Expound='R&D <7>' where id=?", id);
		// The whole query string is URL-encoded as one piece, with = and & included.
		w.get("/Svl_Tree?" + URLEncoder.encode("rootType=&selectMode=1&selectAction=NodeList&filterSql=1=1", "UTF-8"));
		assertTrue(w.body, w.body.startsWith("<?xml version=\"1.0\" encoding=\"gb2312\"?>\n<TreeNode>\n"));
		// The link from the root node to its children is expected with every parameter in this
		// order, encoded the same way.
		String sub = "/Svl_Tree?" + URLEncoder.encode("rootType=1&selectMode=1&nodeType=&selectAction=NodeList&includeSubNode=&returnText="
				+ "&selectSql=&order=&orderType=&tableName=&filterSql=1=1", "UTF-8");
		assertTrue(w.body, w.body.contains("<TreeNode text=\"系统管理\"  checkbox=\"true\" value=\"1\"  src=\"" + sub + "\" />"));
		w.get(sub);
		assertTrue(w.body, w.body.contains("<TreeNode text=\"部门管理\"  checkbox=\"true\" value=\"2\"  action=\"SendValue(&quot;2&quot;,&quot;&quot;);\" />"));
		// Node text escapes & and < but leaves > as it is.
		assertTrue(w.body, w.body.contains("<TreeNode text=\"R&amp;D &lt;7>\"  checkbox=\"true\" value=\"" + id + "\""));
		// no node is of a type with an apostrophe
		w.get("/Svl_Tree?" + URLEncoder.encode("rootType=1&selectMode=1&nodeType=O'Neil", "UTF-8"));
		// A node type containing an apostrophe yields an empty tree rather than an error page.
		assertEquals("<?xml version=\"1.0\" encoding=\"gb2312\"?>\n<TreeNode>\n</TreeNode>\n", w.body);
		// the user's own menus: admin holds no right to M7T
		w.get("/Svl_Tree?" + URLEncoder.encode("rootType=1&selectMode=0&selectAction=go([URL])&filterSql=@@@GetMenuFilterSql@@@", "UTF-8"));
		// selectMode 0 gives radio nodes, [URL] in the action is replaced by the node's URL, and
		// the placeholder filter limits the nodes to the admin's own menus.
		assertTrue(w.body, w.body.contains("<TreeNode text=\"部门管理\"  radio=\"true\"  value=\"2\"  action=\"go(/base/purview/DeptList.jsp)\" />"));
		assertFalse(w.body.contains("value=\"" + id + "\""));
	}
}
