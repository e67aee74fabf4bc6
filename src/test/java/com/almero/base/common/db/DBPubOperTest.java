/*
 * Runs DBPubOper's SQL rewriting and DBSourceFile's grouped query and CLOB reading against an
 * in-memory H2 database. The class is its own JNDI InitialContextFactory: the system property set
 * in database() makes each new InitialContext come from getInitialContext, whose proxy returns the
 * shared data source for every lookup. Table t7 is created once before all tests, and
 * DB_CLOSE_DELAY=-1 keeps it alive after the setup connection closes.
 */
package com.almero.base.common.db;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/** DBPubOper and DBSourceFile over an in-memory H2 database, handed out through JNDI by this class. */
public class DBPubOperTest implements InitialContextFactory {
	/**
	 * Shared by the JNDI proxy and the setup; its URL has to be set before any lookup reaches for
	 * a connection.
	 */
	private static final JdbcDataSource ds = new JdbcDataSource();

	public Context getInitialContext(Hashtable<?, ?> env) {
		return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Context.class}, (p, m, a) -> ds);
	}

	/**
	 * Builds a proxy of interface c whose every method returns answer, giving the servlet objects
	 * one fixed reply.
	 */
	private static <T> T stub(Class<T> c, Object answer) {
		return c.cast(Proxy.newProxyInstance(DBPubOperTest.class.getClassLoader(), new Class[] {c}, (p, m, a) -> answer));
	}

	@BeforeClass
	public static void database() throws Exception {
		// This has to run before any InitialContext is created, or JNDI will not pick this class
		// as the factory.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, DBPubOperTest.class.getName());
		ds.setURL("jdbc:h2:mem:dbpuboper;DB_CLOSE_DELAY=-1");
		try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
			// Rows a1 and a2 share group g1 and a3 alone forms g2. a3's body repeats a
			// four-character text 5000 times, giving 20000 characters, so the length check shows
			// the whole CLOB was read.
			s.execute("create table t7(a varchar(10), g varchar(10), body clob)");
			s.execute("insert into t7 values('a1','g1',null),('a2','g1',null),('a3','g2',repeat('文档正文',5000))");
		}
	}

	/** The where clause goes before group by or order by, which stay. */
	@Test
	public void limitedSqlWithoutWhere() throws Exception {
		DBPubOper db = new DBPubOper(stub(ServletContext.class, "sql"));
		assertEquals("select a from t where UserCode in('u') order by a", db.AnalysisSql("select a from t order by a", "('u')"));
		// The three- and four-argument AnalysisSql overloads cannot be reached from here, so they
		// are called by reflection. The extra arguments are the alias that qualifies UserCode and,
		// with four, a second alias joined by or.
		Method m3 = DBPubOper.class.getDeclaredMethod("AnalysisSql", String.class, String.class, String.class);
		Method m4 = DBPubOper.class.getDeclaredMethod("AnalysisSql", String.class, String.class, String.class, String.class);
		m3.setAccessible(true);
		m4.setAccessible(true);
		assertEquals("select a from t where t.UserCode in('u') group by a", m3.invoke(db, "select a from t group by a", "('u')", "t"));
		assertEquals("select a from t where (t.UserCode in ('u') or s.UserCode in ('u')) group by a order by a",
				m4.invoke(db, "select a from t group by a order by a", "('u')", "t", "s"));
	}

	@Test
	public void groupsAndClob() throws Exception {
		DBSourceFile db = new DBSourceFile(stub(HttpServletRequest.class, "src/main/webapp"));
		// Rows ordered by g then a come back as one list per g value: [a1, a2] for g1 and [a3] for
		// g2.
		assertEquals("[[a1, a2], [a3]]", db.getGroupContext("select a, g from t7 order by g, a").toString());
		String body = db.readClob("t7", "body", "a", "a3");
		assertEquals(20000, body.length());
		assertEquals(true, body.startsWith("文档正文文档正文") && body.endsWith("文档正文"));
		// A null CLOB comes back as an empty string, not null.
		assertEquals("", db.readClob("t7", "body", "a", "a1"));
	}
}
