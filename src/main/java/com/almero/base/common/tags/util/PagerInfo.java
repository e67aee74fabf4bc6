/*
 * Holds paging state for a scrollable JDBC ResultSet. It counts the rows, derives the page count
 * from the page size, and moves the cursor to the first row of a requested page. Constructors run
 * init first, so pageSize is set before any count is derived. setDbRs then recomputes the counts,
 * and GotoPage clamps the page and advances the cursor, which a caller then reads with next().
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

/**
 * Class PagerInfo
 * 分页信息
 * 
 */

public class PagerInfo {

	//~Instance fields
	private int currPage;		//当前页码
	private int pageSize;		//每页显示条目数
	private int pageCount;		//总页数
	private int rowCount;		//总记录数
	/**
	 * Must be scrollable, since the row count is read by jumping to the last row.
	 */
	private ResultSet dbRs;		
	private int FirstCur;
	private HttpServletRequest request;
	
	//~Constructors
	public PagerInfo(){
		init();
	}
	public PagerInfo(HttpServletRequest req){
		this.request=req;
		init();
	}
	public PagerInfo(HttpServletRequest req,ResultSet rs,int cPage) throws SQLException{
		this.request=req;
		init();
		setDbRs(rs);
		setCurrPage(cPage);
		GetRSPageInfo();
	}
	public PagerInfo(HttpServletRequest req,int cPage){
		this.request=req;
		init();
		setCurrPage(cPage);
	}
	//~Mthods
	private void init(){
		this.FirstCur	=1;
		this.pageCount	=1;
		// pageSize is still 0 when a constructor calls this, so the Base.PageSize setting, default
		// "20", is always loaded here.
		if(this.getPageSize()<=0){//若未设定，则从资源文件读取
			this.setPageSize(Integer.parseInt(MyTools.getPropForFull(request,"Base.PageSize", "20", "Base")));
		}
	}
	/**
	 * GetRSPageInfo
	 * 计算页数及记录数
	 * @throws SQLException 
	 */
	public void GetRSPageInfo() throws SQLException{
		//移动到末行以取得记录数
		dbRs.last();
		this.rowCount=dbRs.getRow();
		// Rewinds so the cursor sits before row 1, which GotoPage relies on.
		dbRs.beforeFirst();
		// Ceiling division: 45 rows at 20 per page gives 2, and the remainder 5 adds a third page;
		// 0 rows give 0 pages.
		this.pageCount	=this.rowCount/this.pageSize;
		if(this.rowCount%this.pageSize>0) this.pageCount+=1;
	}
	/**
	 * GotoPage
	 * 设定当前记录集
	 * @param cPage 目标显示页码
	 * @throws SQLException 
	 */
	public void GotoPage(int cPage) throws SQLException{
			//移动标记位置
			if(cPage>this.pageCount) cPage=this.pageCount;//超出最大页码则转到末页
			// The lower bound is applied second, so with 0 pages any request becomes page 1.
			if(cPage<this.FirstCur) cPage=this.FirstCur;//超出第一页则转到第一页
			this.setCurrPage(cPage);
			//移动指针
			for(int rowCur=0;rowCur<(cPage-1)*this.pageSize;rowCur++){
				if(!dbRs.isLast()) dbRs.next();
			}
	}
	/**
	 * printPageInfo
	 * 输出当前页面信息
	 */
	public void printPageInfo(){
		TraceLog.Trace("-----PageInfo-----");
		TraceLog.Trace("-当前页码-"+this.currPage);
		TraceLog.Trace("-每页显示条目数-"+this.pageSize);
		TraceLog.Trace("-总页数-"+this.pageCount);
		TraceLog.Trace("-总记录数-"+this.rowCount);		
		TraceLog.Trace("-----PageInfo-----");
	}
	
	//~ methods
	public int getCurrPage() {
		return currPage;
	}
	public int getPageCount() {
		return pageCount;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getRowCount() {
		return rowCount;
	}
	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	public ResultSet getDbRs() {
		return dbRs;
	}
	public void setDbRs(ResultSet dbRs) throws SQLException {
		this.dbRs = dbRs;
		GetRSPageInfo();
	}
	
	public int getFirstCur() {
		return FirstCur;
	}
	public void setFirstCur(int firstCur) {
		FirstCur = firstCur;
	}
}
