/*
 * Tests the information-category servlet, which keeps a coded tree in V_信息类别_类别操作. The tests add
 * roots and children, generate child codes, change a code along with its children, delete, reorder
 * siblings and refuse duplicates. act adds a ReqUrl that points at the category page to every form
 * and lazily logs in one session, so each call returns the rendered page with its msg paragraph.
 * row reads a category's name, parent, level and sort as one slash-joined string, which keeps the
 * asserts short.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Svl_InfoTypeManage: the category tree in V_信息类别_类别操作, shown on /form/infotype/InfoTypeManage.jsp. */
public class InfoTypeManageIT {
	/**
	 * Created on the first act call; missingReqUrlShowsTheCategoryPage assigns it directly
	 * instead.
	 */
	private Web w;

	private Web act(String... form) throws Exception {
		// Copies the caller's pairs and puts the ReqUrl pair in the last two slots.
		String[] f = new String[form.length + 2];
		System.arraycopy(form, 0, f, 0, form.length);
		f[form.length] = "ReqUrl";
		f[form.length + 1] = "/form/infotype/InfoTypeManage.jsp";
		if (w == null) w = new Web().login("admin", "admin");
		return w.post("/Svl_InfoTypeManage", f);
	}

	private static String row(String code) throws Exception {
		// The || concatenation gives, for example, 子一/IT8A/2/1: the name, the parent code, level 2
		// under a level-1 parent, and sort 1.
		return Db.value("select 类别名称||'/'||父类别代码||'/'||层次||'/'||排序 from V_信息类别_类别操作 where 类别代码=?", code);
	}

	@Test
	public void addChildrenWithGeneratedCodesModifyAndDelete() throws Exception {
		// An empty CurCode with CurLevel 0 makes the new category a root.
		act("active", "add", "icTypeCodeNew", "IT8A", "icTypeNameNew", "类甲", "icTypeStateNew", "Y", "CurCode", "", "CurLevel", "0");
		assertTrue(w.body, w.body.contains("<p id=\"msg\">添加类别成功。</p>"));
		assertTrue(w.body, w.body.contains("<td align=\"center\">IT8A</td><td align=\"center\">类甲</td>"));
		// producttypeadd: the parent code (it starts with CreateCode) plus a 3-digit number, sorted last
		act("active", "producttypeadd", "CurCode", "IT8A", "CurLevel", "1", "CreateCode", "IT8A", "icTypeNameNew", "子一");
		act("active", "producttypeadd", "CurCode", "IT8A", "CurLevel", "1", "CreateCode", "IT8A", "icTypeNameNew", "子二");
		// The cur paragraph echoes the new current node as code, name, parent, level and sort,
		// here IT8A002 子二 IT8A 2 2.
		assertTrue(w.body, w.body.contains("<p id=\"cur\">IT8A002 子二 IT8A 2 2</p>"));
		assertEquals("子一/IT8A/2/1", row("IT8A001"));
		assertEquals("子二/IT8A/2/2", row("IT8A002"));

		// a new code is carried to the children
		act("active", "mod", "CurCode", "IT8A", "icTypeCode", "IT8B", "icTypeName", "类乙", "icTypeState", "Y");
		assertTrue(w.body, w.body.contains("修改类别成功。"));
		assertEquals("类乙", Db.value("select 类别名称 from V_信息类别_类别操作 where 类别代码='IT8B'"));
		// Both children now point at IT8B, while their own codes still begin with IT8A, which the
		// delete of IT8A002 below relies on.
		assertEquals(2, Db.count("select * from V_信息类别_类别操作 where 父类别代码='IT8B'"));

		act("active", "del", "CurCode", "IT8A002");
		assertTrue(w.body, w.body.contains("删除类别成功。"));
		assertEquals(0, Db.count("select * from V_信息类别_类别操作 where 类别代码='IT8A002'"));
	}

	@Test
	public void moveSwapsSortsAndRefusesAtTheEnds() throws Exception {
		// IT8M is used as a parent without ever being added; the asserts after the move show these
		// two children held sorts 1 and 2 in the order they were added.
		act("active", "add", "icTypeCodeNew", "IT8M1", "icTypeNameNew", "一", "CurCode", "IT8M", "CurLevel", "1");
		act("active", "add", "icTypeCodeNew", "IT8M2", "icTypeNameNew", "二", "CurCode", "IT8M", "CurLevel", "1");
		// down exchanges the sort values of the node and its next sibling, so IT8M1 goes from 1 to
		// 2 and IT8M2 from 2 to 1.
		act("active", "down", "CurCode", "IT8M1", "ParCode", "IT8M", "CurSort", "1");
		assertEquals("一/IT8M/2/2", row("IT8M1"));
		assertEquals("二/IT8M/2/1", row("IT8M2"));

		// CurSort 1 is the first place, so up is refused; CurSort 2 with two siblings is the last
		// place, so down is refused, and neither refusal changes the sorts.
		act("active", "up", "CurCode", "IT8M2", "ParCode", "IT8M", "CurSort", "1");
		assertTrue(w.body, w.body.contains("<p id=\"msg\">已经是最前端，无法上移。</p>"));
		act("active", "down", "CurCode", "IT8M1", "ParCode", "IT8M", "CurSort", "2");
		assertTrue(w.body, w.body.contains("<p id=\"msg\">已经是最下端，无法下移。</p>"));
		assertEquals("一/IT8M/2/2", row("IT8M1"));
		assertEquals("二/IT8M/2/1", row("IT8M2"));
	}

	@Test
	public void addRefusesAnExistingCodeOrTypeValue() throws Exception {
		act("active", "add", "icTypeCodeNew", "IT8D", "icTypeNameNew", "原", "icTypeValueNew", "V8", "CurCode", "", "CurLevel", "0");
		// Lower-case it8d is refused as an existing code, so the code check ignores case.
		act("active", "add", "icTypeCodeNew", "it8d", "icTypeNameNew", "重", "CurCode", "", "CurLevel", "0");
		assertTrue(w.body, w.body.contains("<p id=\"msg\">类别代码it8d已存在或类别数据重复。</p>"));
		// A new code whose type value V8 is already in use is refused with the same message, and
		// only IT8D exists afterwards.
		act("active", "add", "icTypeCodeNew", "IT8E", "icTypeNameNew", "另", "icTypeValueNew", "V8", "CurCode", "", "CurLevel", "0");
		assertTrue(w.body, w.body.contains("<p id=\"msg\">类别代码IT8E已存在或类别数据重复。</p>"));
		assertEquals(1, Db.count("select * from V_信息类别_类别操作 where 类别代码 in ('IT8D','IT8E')"));
	}

	/** A child code counts on from the last three digits, and a code prefix longer than the parent code starts the codes. */
	@Test
	public void childCodesPastNinetyNineAndALongerPrefix() throws Exception {
		// With existing children 001 and 100, the next generated code is 101, one past the highest
		// last-three-digit number rather than past the number of children, and its sort is 3.
		act("active", "add", "icTypeCodeNew", "IT8C001", "icTypeNameNew", "旧一", "CurCode", "IT8C", "CurLevel", "1");
		act("active", "add", "icTypeCodeNew", "IT8C100", "icTypeNameNew", "一百", "CurCode", "IT8C", "CurLevel", "1");
		act("active", "producttypeadd", "CurCode", "IT8C", "CurLevel", "1", "CreateCode", "IT8C", "icTypeNameNew", "新");
		assertEquals("新/IT8C/2/3", row("IT8C101"));
		assertEquals("旧一/IT8C/2/1", row("IT8C001"));

		// With CreateCode IT8FX the generated code starts from that prefix as IT8FX001, while the
		// parent stays IT8F.
		act("active", "producttypeadd", "CurCode", "IT8F", "CurLevel", "1", "CreateCode", "IT8FX", "icTypeNameNew", "前缀");
		assertEquals("前缀/IT8F/2/1", row("IT8FX001"));
	}

	/** Without ReqUrl the category page is shown. */
	@Test
	public void missingReqUrlShowsTheCategoryPage() throws Exception {
		// This post leaves out ReqUrl, so it goes through Web directly instead of through act.
		w = new Web().login("admin", "admin").post("/Svl_InfoTypeManage", "active", "add", "icTypeCodeNew", "IT8G", "icTypeNameNew", "无页",
				"CurCode", "", "CurLevel", "0");
		assertTrue(w.body, w.status == 200 && w.body.contains("<p id=\"msg\">添加类别成功。</p>"));
	}
}
