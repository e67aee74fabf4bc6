/*
 * A timer task that sends pending text messages from a database view and then advances the
 * reminder dates of the rules behind them. Each run calls notesend, then status, then clears
 * ruleIds, and that order matters: notesend fills the shared ruleIds set while it marks up to 50
 * due rows as sent, and status reads that set. For each gathered rule that the count check does
 * not flag, date works out the next reminder day from the rule's cycle, skipping weekends and
 * consulting the holiday table, and writes it back to the rule view.
 */
package com.almero.src.note;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;
import java.util.Vector;

import javax.servlet.ServletContext;

public class noteTimer extends TimerTask {
	
	private DBSource db;
	
	private ServletContext servletContext;
	
	private Set<String> ruleIds=new HashSet<String>();

	
	public noteTimer(ServletContext servletContext){
		db=new DBSource(servletContext);
		
		this.servletContext=servletContext;
	}
	@Override
	public void run() {
		notesend();
		status();
		ruleIds.clear();
	}
    /**
     * 发送短信
     */
	public void notesend(){
		ArrayList message = new ArrayList();
		ArrayList phone = new ArrayList();
		Vector vec=null;
		String ids="";
		String sql="select top(50)id,短信内容,手机号,规则id from dbo.V_短信发送表 where 待发送时间<=getdate() and 发送状态='0'";
		try {
			vec=db.GetContextVector(sql);
			if(vec!=null&&vec.size()>0){
				// The vector is flat, four values per row (id, content, phone, rule id), so i
				// steps by 4 and i+1..i+3 address the same row.
				for(int i=0;i<vec.size();i+=4){
					// Builds a quoted, comma-separated id list whose trailing comma is cut off by
					// the substring in the update below.
					ids+="'"+MyTools.StrFiltr(vec.get(i))+"',";
					message.add(MyTools.StrFiltr(vec.get(i+1)));
					phone.add(MyTools.StrFiltr(vec.get(i+2)));
					ruleIds.add(MyTools.StrFiltr(vec.get(i+3)));
				}
				// phone and message are filled in step, so index k of each list belongs to the
				// same row.
				new NoteSend(servletContext,phone,message);
				sql="update V_短信发送表 set 发送状态='1'"+
					"where id in("+ids.substring(0,ids.length()-1)+")";
				db.executeInsertOrUpdate(sql);
				if(vec.size()==50){
					notesend();
				}
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
    }
	/**
	 * 获取规则id到下次提醒日期
	 */
	public void status(){
		String sql="";
		try {
			for(String ruleId:ruleIds){
				sql="select count(*) from V_短信发送表 where 规则id='"+MyTools.StrFiltr(ruleId)+"' and"+
					" 发送状态='0'";
				// When this count check returns true the rule is skipped and its dates stay as
				// they are.
				if(db.getResultFromDB(sql)){
					continue;
				}
				date(ruleId);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 下一次提醒日期
	 * @param ggid
	 */
	@SuppressWarnings("static-access")
	private void date(String ggid){
		Vector vec=null;
		String rule="";
		String limit="";
		String nextDate="";
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String time=sdf.format(new Date());
		Calendar c=Calendar.getInstance();
		String sql="select 周期,任务期限 from dbo.V_短信规则表 where 规则id='"+ggid+"'";
		try {
			// Formatting today and parsing it back sets the calendar to midnight, dropping the
			// time of day.
			c.setTime(sdf.parse(time));
			vec=db.GetContextVector(sql);
			if(vec.isEmpty()) return;	//无此规则（规则已删除，或即时发送的短信）
			rule=MyTools.StrFiltr(vec.get(0));
			limit=MyTools.StrFiltr(vec.get(1));
			// bs[0] "yue" picks the monthly branch, bs[2] "tian" the day branch, and anything else
			// adds bs[1] minutes.
			String bs[]=rule.split(";");
			if("yue".equals(bs[0])){
				// Sets the day of month to bs[1] first and then moves one month ahead, e.g. bs[1]
				// 8 gives the 8th of next month.
				c.set(c.DATE, MyTools.parseInt(bs[1]));
				c.add(c.MONTH, +1);
				int year = c.get(c.YEAR);
				int	month=c.get(c.MONTH)+1;
				int day=c.get(c.DATE);
				nextDate=year+"-"+month+"-"+day;
				int co=0;
				// Walks back one day at a time, counting co for a weekend day listed in the
				// holiday table or a weekday not listed. With limit 1 and a target on an unlisted
				// Sunday, it steps back to Saturday, then to Friday, counts it and stops there.
				while(true){
					year = c.get(c.YEAR);
					month=c.get(c.MONTH)+1;
					day=c.get(c.DATE);
					nextDate=year+"-"+month+"-"+day;
					System.out.println("Date========"+c.get(c.DATE));
					sql="select count(*) from dbo.V_节假日调休表 where 节假日调休='"+nextDate+"'";
					if(db.getResultFromDB(sql)){
						if(c.get(c.DAY_OF_WEEK)==7||c.get(c.DAY_OF_WEEK)==1){
							co++;
						}else{
							c.add(Calendar.DAY_OF_MONTH, -1);
							continue;
						}
					}else{
						System.out.println("不存在");
						if(c.get(c.DAY_OF_WEEK)==7||c.get(c.DAY_OF_WEEK)==1){
							c.add(Calendar.DAY_OF_MONTH, -1);
							continue;
						}else{
							co++;
						}
					}
					if(co>=MyTools.parseInt(limit)){
						year = c.get(c.YEAR);
						month=c.get(c.MONTH)+1;
						day=c.get(c.DATE);
						nextDate=year+"-"+month+"-"+day;
						break;
					}
					c.add(Calendar.DAY_OF_MONTH, -1);
				}
			}else if(bs.length>2&&"tian".equals(bs[2])){
				// Adds bs[1] days, then steps back until reaching a day the same weekend and
				// holiday-table rules count.
				c.add(c.DATE, MyTools.parseInt(bs[1]));
				int year = c.get(c.YEAR);
				int	month=c.get(c.MONTH)+1;
				int day=c.get(c.DATE);
				nextDate=year+"-"+month+"-"+day;
				while(true){
					sql="select count(*) from dbo.V_节假日调休表 where 节假日调休='"+nextDate+"'";
					if(db.getResultFromDB(sql)){
						if(c.get(c.DAY_OF_WEEK)==7||c.get(c.DAY_OF_WEEK)==1){
							break;
						}else{
							c.add(Calendar.DAY_OF_MONTH, -1);
						}
					}else{
						System.out.println("不存在");
						if(c.get(c.DAY_OF_WEEK)==7||c.get(c.DAY_OF_WEEK)==1){
							c.add(Calendar.DAY_OF_MONTH, -1);
						}else{
							break;
						}
					}
					year = c.get(c.YEAR);
					month=c.get(c.MONTH)+1;
					day=c.get(c.DATE);
					nextDate=year+"-"+month+"-"+day;
				}
			}else{
				// Only the date part is kept, so the added minutes change nextDate only when they
				// cross midnight.
				c.add(c.MINUTE, MyTools.parseInt(bs[1]));
				int year = c.get(c.YEAR);
				int	month=c.get(c.MONTH)+1;
				int day=c.get(c.DATE);
				nextDate=year+"-"+month+"-"+day;
			}
			sql="update dbo.V_短信规则表 set 最近提醒日期=下次提醒日期,下次提醒日期='"+nextDate+"' where"+
				" 规则id='"+ggid+"'";
			db.executeInsertOrUpdate(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	
}
