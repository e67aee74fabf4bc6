/*
 * Tracks paging over a scrollable JDBC ResultSet by moving its cursor with next(). GetPageNum must
 * run first, since it sets the row count and LastCur, which LastPage and GotoPage use. Failures
 * are printed and swallowed.
 */
package com.almero.base.common.tools;

import java.sql.ResultSet;

public class PageMgr
{
	private int PageCur = 1;// 当前页面号
	private int LastCur;// 最后一页的页面号
	private int FirstCur;// 第一页的页面号
	private int PageSize = 1;// 每页的条数，可动态设定
	private int rowCount;// 取得的记录数

	public int GetPageNum(ResultSet dbRs)
	{
		try
		{
			dbRs.last();
			rowCount = dbRs.getRow();
			dbRs.beforeFirst();
			// Page count rounds up: 25 rows at size 10 gives 2, plus 1 for the remainder, so 3; a
			// size of 0 throws ArithmeticException, which is caught and returns 0.
			LastCur = rowCount / PageSize;
			if (rowCount % PageSize > 0)
				LastCur++;// 计算页面总数
		} catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}

		return LastCur;
	}

	public int GetRowCount()
	{
		return rowCount;
	}

	public void setPageSize(int Size)
	{
		PageSize = Size;
	}

	public int GetPageSize()
	{
		return PageSize;
	}

	public int GetCurrentPage()
	{
		return PageCur;
	}

	public PageMgr(int Size)
	{
		FirstCur = 1;// 初始化第一页的页面号为1
		setPageSize(Size);// 初始化页面大小
	}

	public void nextPage(ResultSet dbRs)// 将记录集向后移动一页
	{
		try
		{
			for (int rowCur = 0; rowCur < PageSize; rowCur++)
			{
				if (!dbRs.isLast())
					dbRs.next();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		PageCur++;
	}

	public void FirstPage(ResultSet dbRs)// 将记录集指向第一项记录
	{
		try
		{
			dbRs.first();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		PageCur = 1;
	}

	public void LastPage(ResultSet dbRs)// 将记录集移动到最后一页
	{
		try
		{
			for (int rowCur = 0; rowCur < (LastCur - 1) * PageSize; rowCur++)
			{
				if (!dbRs.isLast())
					dbRs.next();
			}
			PageCur = LastCur;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clamps PageNum to 1..LastCur, then advances (PageNum-1)*PageSize rows from the current
	 * cursor position, stopping at the last row.
	 */
	public void GotoPage(int PageNum, ResultSet dbRs)// 将记录集转到需要显示的第一项记录，从页面号1开始
	{
		try
		{
			if (PageNum > LastCur)
				PageNum = LastCur;
			if (PageNum < 1)
				PageNum = 1;
			PageCur = PageNum;
			PageNum--;
			for (int rowCur = 0; rowCur < PageNum * PageSize; rowCur++)
			{
				if (!dbRs.isLast())
					dbRs.next();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
