package com.almero.src.note;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/**
 * One instance per request. Set ID and LEAVE through the setters before calling editRec or delRec.
 * MSG holds the result text once a call returns.
 */
public class HolidaysBean {
	private String ID="";
	private String LEAVE="";
	protected HttpServletRequest request;
	private String MSG;
	public HolidaysBean(HttpServletRequest request) {
		super();
		this.request = request;
	}
	/**
	 * 方法描述：节假日调休表-查询
	 * @Title: queryRec
	 * @param @param pageNum
	 * @param @param rows
	 * @param @return
	 * @param @throws SQLException    设定文件
	 * @return Vector    返回类型
	 */
	public Vector queryRec(int pageNum,int rows) throws SQLException{
		//取得共用变量及对象
		DBSource db = new DBSource(request);
		String sql = "";
		Vector vec = null;
		//数据SQL
		sql = "SELECT [Id],convert(varchar(10),[节假日调休],21) as 节假日调休,datename(weekday, [节假日调休]) as 星期  FROM [V_节假日调休表] where 1 = 1 ";
		// Style 21 cut to ten characters gives yyyy-mm-dd. The weekday name from datename follows
		// the server's language setting.
		vec = db.getConttexJONSArr(sql, pageNum, rows);
		//返回查询结果
		return vec;
	}
	/**
	 * 方法描述：节假日调休表-新增
	 * @Title: addRec
	 * @param @throws WrongSQLException
	 * @param @throws SQLException
	 * @param @throws NamingException    设定文件
	 * @return void    返回类型
	 */
	public void addRec() throws WrongSQLException, SQLException, NamingException{
		//取得共用变量及对象
		DBSource db = new DBSource(request);
		// addRec replaces any ID set earlier with a new GUID, so getID returns the new key
		// afterwards.
		String sql = "";
		//取得主键
		setID(MyTools.GetNewGuid(request));	
		//插入数据
		sql = "INSERT INTO dbo.V_节假日调休表(" +
              "[Id]," +
              "[节假日调休]) " +
              "VALUES(" +
              "'"+MyTools.fixSql(this.getID())+"'," +
              "'"+MyTools.fixSql(this.getLEAVE())+"'" +
              ")";
		// MSG is set only after the statement returns. If it throws, MSG keeps its previous value.
		db.executeInsertOrUpdate(sql); //执行sql
		//结果消息
		MSG="保存成功";
	}
	/**
	 * 方法描述：节假日调休表-修改
	 * @Title: editRec
	 * @param @throws WrongSQLException
	 * @param @throws SQLException
	 * @param @throws NamingException    设定文件
	 * @return void    返回类型
	 */
	public void editRec() throws WrongSQLException, SQLException, NamingException{
		//取得共用变量及对象
		DBSource db = new DBSource(request);
		String sql = "";
		//更新SQL
		sql = "update dbo.V_节假日调休表 set " +
		      "节假日调休='"+MyTools.fixSql(this.getLEAVE())+"'"+
		      " where Id='"+MyTools.fixSql(this.getID())+"'";
		// Only the row whose Id equals the current ID is changed.
		db.executeInsertOrUpdate(sql); //执行sql
	    MSG="修改成功";
	}
	/**
	 * 方法描述：节假日调休表-删除
	 * @Title: delRec
	 * @param @throws WrongSQLException
	 * @param @throws SQLException
	 * @param @throws NamingException    设定文件
	 * @return void    返回类型
	 */
	public void delRec() throws WrongSQLException, SQLException, NamingException{
		//取得共用变量及对象
		DBSource db = new DBSource(request);
		String sql = "";
		//删除数据
		sql = "delete dbo.V_节假日调休表  where Id='"+MyTools.fixSql(this.getID())+"'";
		// Uses only ID. LEAVE is ignored when deleting.
		db.executeInsertOrUpdate(sql); //执行sql	
		MSG="删除成功";
	}
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getLEAVE() {
		return LEAVE;
	}
	public void setLEAVE(String lEAVE) {
		LEAVE = lEAVE;
	}
	public String getMSG() {
		return MSG;
	}
	public void setMSG(String mSG) {
		MSG = mSG;
	}
	
	

}
