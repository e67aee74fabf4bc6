package com.almero.src.develop.common;

import com.almero.base.common.tools.MyTools;

import javax.servlet.http.HttpServletRequest;

/**
 * Company contact details and the print path for print pages, read from the Base properties on
 * construction. The fields are package-private, so same-package code can read or change them
 * without the accessors.
 */
public class PrintInfoBean
{
	/**
	 * The only field the constructor does not load; it stays empty until setPROJECT_REMARK is
	 * called.
	 */
	String PROJECT_REMARK="";
	
	String COMPANY_NAME="";		//公司名称
	String COMPANY_NAME_CN="";	//公司名称-中文
	String COMPANY_ADDRESS=""; 	//公司地址
	String COMPANY_ADDRESS_CN=""; 	//公司地址-中文
	String COMPANY_TEL=""; 		//公司电话
	String COMPANY_FAX=""; 		//公司传真
	String COMPANY_POST=""; 		//公司邮编
	String LINKMAN_NAME=""; 		//联系人
		
	String gcPrintPath=""; 		//打印路径

	/**
	 * Values are copied once here, so a later property change does not reach an existing bean. The
	 * setters can still overwrite any of them.
	 */
	public PrintInfoBean(HttpServletRequest req) {
		COMPANY_NAME = MyTools.getProp(req, "Base", "Base.COMPANY_NAME");
		COMPANY_NAME_CN = MyTools.getProp(req, "Base", "Base.COMPANY_NAME_CN");	
		COMPANY_ADDRESS = MyTools.getProp(req, "Base", "Base.COMPANY_ADDRESS");
		COMPANY_ADDRESS_CN = MyTools.getProp(req, "Base", "Base.COMPANY_ADDRESS_CN");
		COMPANY_TEL = MyTools.getProp(req, "Base", "Base.COMPANY_TEL");
		COMPANY_FAX = MyTools.getProp(req, "Base", "Base.COMPANY_FAX");
		COMPANY_POST = MyTools.getProp(req, "Base", "Base.COMPANY_POST");
		LINKMAN_NAME = MyTools.getProp(req, "Base", "Base.LINKMAN_NAME");		
		
		gcPrintPath = MyTools.getProp(req, "Base", "Base.gcPrintPath");
	}
	
	/**
	 * 返回 @.COMPANY_ADDRESS 属性值
	 * @return COMPANY_ADDRESS 
	 */
	public String getCOMPANY_ADDRESS() {
		return COMPANY_ADDRESS;
	}
	/**
	 * @param 对COMPANY_ADDRESS进行赋值
	 */
	public void setCOMPANY_ADDRESS(String aCOMPANY_ADDRESS) {
		// Setters store the argument as given, null included, with no validation.
		COMPANY_ADDRESS = aCOMPANY_ADDRESS;
	}
	/**
	 * 返回 @.COMPANY_ADDRESS_CN 属性值
	 * @return COMPANY_ADDRESS_CN 
	 */
	public String getCOMPANY_ADDRESS_CN() {
		return COMPANY_ADDRESS_CN;
	}
	/**
	 * @param 对COMPANY_ADDRESS_CN进行赋值
	 */
	public void setCOMPANY_ADDRESS_CN(String aCOMPANY_ADDRESS_CN) {
		COMPANY_ADDRESS_CN = aCOMPANY_ADDRESS_CN;
	}
	/**
	 * 返回 @.COMPANY_FAX 属性值
	 * @return COMPANY_FAX 
	 */
	public String getCOMPANY_FAX() {
		return COMPANY_FAX;
	}
	/**
	 * @param 对COMPANY_FAX进行赋值
	 */
	public void setCOMPANY_FAX(String aCOMPANY_FAX) {
		COMPANY_FAX = aCOMPANY_FAX;
	}
	/**
	 * 返回 @.COMPANY_NAME 属性值
	 * @return COMPANY_NAME 
	 */
	public String getCOMPANY_NAME() {
		return COMPANY_NAME;
	}
	/**
	 * @param 对COMPANY_NAME进行赋值
	 */
	public void setCOMPANY_NAME(String aCOMPANY_NAME) {
		COMPANY_NAME = aCOMPANY_NAME;
	}
	/**
	 * 返回 @.COMPANY_NAME_CN 属性值
	 * @return COMPANY_NAME_CN 
	 */
	public String getCOMPANY_NAME_CN() {
		return COMPANY_NAME_CN;
	}
	/**
	 * @param 对COMPANY_NAME_CN进行赋值
	 */
	public void setCOMPANY_NAME_CN(String aCOMPANY_NAME_CN) {
		COMPANY_NAME_CN = aCOMPANY_NAME_CN;
	}
	/**
	 * 返回 @.COMPANY_POST 属性值
	 * @return COMPANY_POST 
	 */
	public String getCOMPANY_POST() {
		return COMPANY_POST;
	}
	/**
	 * @param 对COMPANY_POST进行赋值
	 */
	public void setCOMPANY_POST(String aCOMPANY_POST) {
		COMPANY_POST = aCOMPANY_POST;
	}
	/**
	 * 返回 @.COMPANY_TEL 属性值
	 * @return COMPANY_TEL 
	 */
	public String getCOMPANY_TEL() {
		return COMPANY_TEL;
	}
	/**
	 * @param 对COMPANY_TEL进行赋值
	 */
	public void setCOMPANY_TEL(String aCOMPANY_TEL) {
		COMPANY_TEL = aCOMPANY_TEL;
	}
	/**
	 * 返回 @.gcPrintPath 属性值
	 * @return gcPrintPath 
	 */
	public String getGcPrintPath() {
		return gcPrintPath;
	}
	/**
	 * @param 对gcPrintPath进行赋值
	 */
	public void setGcPrintPath(String agcPrintPath) {
		gcPrintPath = agcPrintPath;
	}
	/**
	 * 返回 @.LINKMAN_NAME 属性值
	 * @return LINKMAN_NAME 
	 */
	public String getLINKMAN_NAME() {
		return LINKMAN_NAME;
	}
	/**
	 * @param 对LINKMAN_NAME进行赋值
	 */
	public void setLINKMAN_NAME(String aLINKMAN_NAME) {
		LINKMAN_NAME = aLINKMAN_NAME;
	}
	/**
	 * 返回 @.PROJECT_REMARK 属性值
	 * @return PROJECT_REMARK 
	 */
	public String getPROJECT_REMARK() {
		return PROJECT_REMARK;
	}
	/**
	 * @param 对PROJECT_REMARK进行赋值
	 */
	public void setPROJECT_REMARK(String aPROJECT_REMARK) {
		PROJECT_REMARK = aPROJECT_REMARK;
	}
	
}
