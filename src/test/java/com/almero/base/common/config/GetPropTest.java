/*
 * Checks GetProp against a web root made in a temporary folder. The request handed to GetProp is a
 * proxy that returns the folder's path from every method it is asked, so any path lookup GetProp
 * makes lands in that folder. The test writes two keys through Configer and reads them back with
 * getProp.
 */
package com.almero.base.common.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetPropTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	/** Configer with key and value arrays saves the keys the file holds and adds the others. */
	@Test
	public void arrayConfigerSavesExistingAndNewKeys() throws Exception {
		File dir = root.newFolder("properties");
		try (FileWriter w = new FileWriter(new File(dir, "Base.properties"))) {
			w.write("Base.PageSize=20\n");
		}
		// Every method on this proxy returns the root path as an Object, so a call expecting
		// another return type, such as int, would fail instead of answering.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletRequest.class}, (p, m, a) -> root.getRoot().getPath());
		GetProp gp = new GetProp(req);
		// Base.PageSize already holds 20 in the file, so reading back 16 shows an existing key is
		// replaced; Base.smtpUser is absent and must be added.
		gp.Configer(new String[] {"Base.PageSize", "Base.smtpUser"}, new String[] {"16", "it7"});
		assertEquals("16", gp.getProp("Base.PageSize", ""));
		assertEquals("it7", gp.getProp("Base.smtpUser", ""));
	}
}
