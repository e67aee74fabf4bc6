/*
 * Reads and writes one CLOB column of one row, found by table, column, key column and key value.
 * readClob runs a select through getResult and copies the whole CLOB into a String. WriteClob
 * first selects the row with for update, then updates the column from a character stream on the
 * connection held in myConn and commits. Both methods call closeConn in finally, so it runs
 * however the call exits.
 */
package com.almero.base.common.db;

import com.almero.base.common.tools.DBTools;
import com.almero.base.common.tools.MyTools;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

public class DBSourceFile extends DBPubOper {
	private DBTools dt;

	public DBSourceFile(HttpServletRequest req)
    {
		super(req, "Base.DB_JNDI_FILE");
    }
	
	public DBSourceFile(HttpServletRequest req, String sJndi)
    {
        super(req, sJndi);
    }
	
	public String readClob(String sTableName,String sFieldName,String sPk,String sPkValue) throws SQLException,
    IOException
	{
		String rtn = "";
		Clob clob = null;
		String sql = "select "+sPk+","+sFieldName+" from "+sTableName+" where "+sPk+"='"+MyTools.fixSql(sPkValue)+"'";
		ResultSet rs = null;
		try{
			rs = getResult(sql);
			// A missing row and a null CLOB both give the empty string, not null.
			if(!rs.next()) return rtn;
			clob = rs.getClob(sFieldName);
			if(clob==null) return rtn;
			Reader input = clob.getCharacterStream();
			int len = (int)clob.length();
			char[] by = new char[len];
			int i = 0;
			int n = 0;

			// The buffer is sized from the CLOB length cast to int; read may return fewer chars
			// than asked, so the loop keeps filling from offset i until len chars are in or the
			// stream ends.
			while (i < len && -1 != (n = input.read(by, i, len - i))) {
				i += n;
			}

			rtn=new String(by);
		}finally{
			if(rs!=null)rs.close();
			closeConn();
		}
		return rtn;
	}

	private Connection myConn = null;
	
	public boolean WriteClob(String sTableName,String sFieldName,String sPk,
			String sPkValue,String sClobValue) throws SQLException,
			IOException
	{
		// A null value returns false before any database call; a key with no matching row also
		// returns false, after the select.
		if(sClobValue==null) return false;
		
		String sql = "select "+sPk+","+sFieldName+" from "+sTableName+" where "+sPk+"='"+MyTools.fixSql(sPkValue)+"' for update ";
		ResultSet rs = null;
			
		try{
			myConn = getConnection();
			rs = getResult(sql);
			if(!rs.next()) return false;
			
			sql = "update "+sTableName+" set  "+sFieldName+"=? where "+sPk+"='"+MyTools.fixSql(sPkValue)+"'";
			PreparedStatement pstmt = myConn.prepareStatement(sql);
			Reader clobReader = new StringReader(sClobValue);
			pstmt.setCharacterStream(1,clobReader, sClobValue.length());
	     
			pstmt.executeUpdate();
			pstmt.close();

			// Commits on the connection from getConnection; closeConn in finally still runs on the
			// early false return.
			myConn.commit();

		}finally{
			if(rs!=null) rs.close();
			closeConn();
		}
		return true;
	}
}
