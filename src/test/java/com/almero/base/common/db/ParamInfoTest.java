/*
 * Checks that ParamInfo.getSqlDB, given a request, takes sql_db_file from properties/db.properties
 * under the folder the request proxy reports, here a temporary folder.
 */
package com.almero.base.common.db;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParamInfoTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	/** The request-based getSqlDB reads properties/db.properties of the web application, call after call. */
	@Test
	public void requestBasedGetSqlDBReadsTheWebAppFile() throws Exception {
		File dir = root.newFolder("properties");
		try (FileWriter w = new FileWriter(new File(dir, "db.properties"))) {
			w.write("sql_db_file=files7\n");
		}
		// Every method on this proxy returns the temporary folder's path.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletRequest.class}, (p, m, a) -> root.getRoot().getPath());
		assertEquals("files7", ParamInfo.getSqlDB(req, "file"));
		// A second identical call must still give files7, whatever ParamInfo keeps between calls.
		assertEquals("files7", ParamInfo.getSqlDB(req, "file"));
	}
}
