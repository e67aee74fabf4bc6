package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Svl_TypeRelate: category relations in V_类别对应关系, listed page by page on /form/infotype/TypeRelate.jsp. */
public class TypeRelateIT {
	private static final String PAGE = "/form/infotype/TypeRelate.jsp";

	@Test
	public void saveListAndDeleteARelation() throws Exception {
		Web w = new Web().login("admin", "admin");
		// PageNum and ReqUrl tell the servlet which list page to render after saving.
		w.post("/Svl_TypeRelate", "active", "save", "codeA", "TR8A", "icCouCode", "TR8B", "PageNum", "1", "ReqUrl", PAGE);
		assertTrue(w.body, w.body.contains("<p id=\"msg\">添加关系成功！</p>"));
		// 编号 from getMaxID: "TR" and a number padded to the column's 12 characters
		String id = Db.value("select 编号 from V_类别对应关系 where 类别编号='TR8A' and 对应类别='TR8B'");
		// "TR" plus 10 digits fills the 12-character column.
		assertTrue(id, id.matches("TR\\d{10}"));
		assertTrue(w.body, w.body.contains("<tr><td>TR8A</td><td>TR8B</td><td>" + id + "</td></tr>"));
		assertTrue(w.body, w.body.contains("第1页"));

		w.post("/Svl_TypeRelate", "active", "del", "hid_cuscode", id, "PageNum", "1", "ReqUrl", PAGE);
		assertTrue(w.body, w.body.contains("<p id=\"msg\">删除成功</p>"));
		assertEquals(0, Db.count("select * from V_类别对应关系 where 编号=?", id));
	}

	@Test
	public void sameRelationIsRefused() throws Exception {
		Web w = new Web().login("admin", "admin");
		w.post("/Svl_TypeRelate", "active", "save", "codeA", "TR8D", "icCouCode", "TR8E", "PageNum", "1", "ReqUrl", PAGE);
		// The second identical save is refused, and only one row remains.
		w.post("/Svl_TypeRelate", "active", "save", "codeA", "TR8D", "icCouCode", "TR8E", "PageNum", "1", "ReqUrl", PAGE);
		assertTrue(w.body, w.body.contains("<p id=\"msg\">相同关系已存在！</p>"));
		assertEquals(1, Db.count("select * from V_类别对应关系 where 类别编号='TR8D' and 对应类别='TR8E'"));
	}

	@Test
	public void pagerFieldsPostTheListBack() throws Exception {
		Web w = new Web().login("admin", "admin");
		w.get(PAGE);
		// These hidden fields are what the pager posts back to the servlet.
		assertTrue(w.body, w.body.contains("<input type=\"hidden\" name=\"PageNum\" value=\"1\"><input type=\"hidden\" name=\"ReqUrl\" value=\"" + PAGE + "\">"));
		// PagerTag's hidden ReqUrl starts with "//", and its "previous" link on page 1 asks for page 0
		w.post("/Svl_TypeRelate", "active", "", "PageNum", "0", "ReqUrl", "/" + PAGE);
		assertEquals(200, w.status);
		assertTrue(w.body, w.body.contains("第1页"));
		// Page 0 is shown as page 1, and the pager echoes the "//" ReqUrl back unchanged.
		assertTrue(w.body, w.body.contains("<input type=\"hidden\" name=PageNum  value=\"1\"><input type=\"hidden\" name=ReqUrl  value=\"/" + PAGE + "\">"));
		// a ReqUrl that is no page of the program shows the relations page
		w.post("/Svl_TypeRelate", "active", "", "PageNum", "1", "ReqUrl", "/WEB-INF/web.xml");
		// The answer must be the relations list, not the web.xml content.
		assertTrue(w.body, w.status == 200 && w.body.contains("第1页") && !w.body.contains("<web-app"));
	}
}
