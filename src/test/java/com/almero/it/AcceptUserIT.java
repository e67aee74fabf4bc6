/*
 * Runs against the started application through Web (an HTTP session) and Db (its database). data
 * adds module ACCEPT, department AcceptOne with code AUD1, and three business rows: AUG1, whose
 * department resolves; AUG3, whose department does not; and AUG2, used with an unconfigured
 * module. Each test reads AcceptUserCode back through accept.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Svl_updateAcceptUser / Svl_clearAcceptUser: the module ACCEPT is added to properties/Module.properties
 * ([ACCEPT(table)] = V_业务_受理信息, [ACCEPT(field)] = 受理部门, the English name of the department).
 */
public class AcceptUserIT {
	@BeforeClass
	public static void data() throws Exception {
		// the module's lines, added as a user adds them to the started copy's Module.properties
		Files.write(Paths.get("target/almero/properties/Module.properties"), "\n[ACCEPT(table)]=V_业务_受理信息\n[ACCEPT(field)]=受理部门\n"
				.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		// EName AcceptOne is the value AUG1's 受理部门 carries, which is how AUG1 ends up with AUD1.
		Db.exec("insert into sysDepartment(DeptCode,CName,EName,parId,State) values('AUD1','受理一部','AcceptOne','','Y')");
		Db.exec("create table V_业务_受理信息(operationGuid varchar(50), 受理部门 varchar(100))");
		Db.exec("insert into V_业务_受理信息 values('AUG1','AcceptOne'),('AUG3','Nowhere')");
		// Each row starts with a non-empty code, so a clear or an update is visible; AUG3 keeps z
		// when its department is unknown.
		Db.exec("insert into V_业务_公用存储信息(业务编号,文件编号,AcceptUserCode) values('AUG1','F1','x'),('AUG2','F2','y'),('AUG3','F3','z')");
	}

	static String accept(String guid) throws Exception {
		return Db.value("select AcceptUserCode from V_业务_公用存储信息 where 业务编号=?", guid);
	}

	@Test
	public void routeToTheDepartmentThenClear() throws Exception {
		Web w = new Web().login("admin", "admin").get("/Svl_updateAcceptUser?operationGuid=AUG1&modCode=ACCEPT");
		assertTrue(w.body, w.body.contains("<p class=\"info\">处理完成！！！</p>"));
		assertEquals("AUD1", accept("AUG1"));
		w.get("/Svl_clearAcceptUser?operationGuid=AUG1&modCode=ACCEPT");
		assertTrue(w.body, w.body.contains("处理完成！！！"));
		assertEquals("", accept("AUG1"));
	}

	@Test
	public void unconfiguredModuleClearsAndUnknownDepartmentFails() throws Exception {
		// A module with no table and field lines still answers done, but it empties
		// AcceptUserCode.
		Web w = new Web().login("admin", "admin").get("/Svl_updateAcceptUser?operationGuid=AUG2&modCode=NONE");
		assertTrue(w.body, w.body.contains("处理完成！！！"));
		assertEquals("", accept("AUG2"));
		w.get("/Svl_updateAcceptUser?operationGuid=AUG3&modCode=ACCEPT");
		assertTrue(w.body, w.body.contains("<p class=\"err\">未获得部门代码！！！</p>"));
		assertEquals("z", accept("AUG3"));
		// Without operationGuid the servlet answers with its missing business number message.
		w.get("/Svl_updateAcceptUser?modCode=ACCEPT");
		assertTrue(w.body, w.body.contains("未获得业务编号"));
	}
}
