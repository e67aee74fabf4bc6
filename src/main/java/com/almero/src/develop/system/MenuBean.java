/*
 * Holds one sysAuModule menu entry and offers lookups between module id, module code and name. The
 * id constructor loads the row through LoadData. The request-only constructor sets nothing, so its
 * fields stay null until the setters run. The lookup methods use GetColValue on sysAuModule and
 * read no bean fields, so they can be called on any instance.
 */
package com.almero.src.develop.system;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * 功能菜单对象
 */
public class MenuBean{
    private String id;
    private String parId;
    private String nodeName;
    private String moduleID;
    private String moduleURL;
    private String state;
    private String level;
    private String order;
    private HttpServletRequest request;
	    
    /**
     * 初始化request
     * @param req
     */
    public MenuBean(HttpServletRequest req) {
        this.request = req;
    }

    /**
     * 初始化request，并按id读入记录
     * @param req
     * @param id
     */
    public MenuBean(HttpServletRequest req,int id) {
        this.request = req;
        // Zero means no record, and all fields become empty strings. Any other id is loaded; an
        // SQLException there is printed and the fields keep whatever LoadData had set, possibly
        // still null.
        if(id==0){
            InitialData();
        }else{
            try {
				LoadData(req, id);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * 根据参数读入记录
     * @param req
     * @param id
     * @throws SQLException
     */
    private void LoadData(HttpServletRequest req, int id) throws SQLException{
        DBSource db = new DBSource(this.request);
        String sql ="select ModuleCode,Expound,Name,State,menulevel,parId,menuorder from sysAuModule where ID="+MyTools.fixSql(String.valueOf(id));
        Vector v = new Vector();
        TraceLog.Trace("sql @ loadData==" + sql);
        // Unlike the role bean, a query failure here is not caught, so it reaches the constructor.
        v = db.GetContextVector(sql); 
        if (v.size() == 0) {
            //没有取到记录
            InitialData();
        } else {
            //系统功能菜单表信息
            setId(String.valueOf(id));
            setModuleID(MyTools.StrFiltr(v.get(0)));
            setNodeName(MyTools.StrFiltr(v.get(1)));
            setModuleURL(MyTools.StrFiltr(v.get(2)));
            setState(MyTools.StrFiltr(v.get(3)));
            setLevel(MyTools.StrFiltr(v.get(4)));
            setParId(MyTools.StrFiltr(v.get(5)));
            setOrder(MyTools.StrFiltr(v.get(6)));
        } 
    }
    
    /**
     * 根据功能菜单模块代码获取模块名称
     * @param req
     * @param mCode 功能菜单模块代码
     * @return 若指定代码不存在则返回空
     * @throws SQLException
     */
    private String getNameByModuleCode(HttpServletRequest req, String mCode)throws SQLException{
        DBSource db = new DBSource(this.request);
        // Despite the parameter name, the lookup matches the [id] column and returns Expound, the
        // value LoadData stores as nodeName.
        return db.GetColValue("sysAuModule", "Expound", " where [id] = '"+MyTools.fixSql(MyTools.StrFiltr (mCode).trim())+"'");
    }
    /**
     * 根据若干功能菜单模块代码获取若干模块名称
     * @param req
     * @param mCode 多个功能菜单模块代码(,隔开)
     * @return 若指定代码中有不存在的则不添加到结果中
     * @throws SQLException
     */
    public String getNameByModuleCodes(HttpServletRequest req, String mCode)throws SQLException{
        new DBSource(this.request);
        String moduleId="";
        String result ="";
        String temp="";
        moduleId=MyTools.StrFiltr(mCode);        
        // Each comma-separated code is looked up on its own and empty names are skipped. A comma
        // is added before a name whenever it is not at the first position, e.g. "3,7" naming A and
        // B gives "A,B".
        String[] mCodes = MyTools.splitString(moduleId, ",");
        for(int j =0; j<mCodes.length;j++){
            temp =getNameByModuleCode(req,mCodes[j]);
            if(!temp.equals("")){
                if(j>0){
                    result =result +",";
                }
                result = result+temp;
            } 
       }      
       return result;
    }
    
    /**
     * 根据功能菜单模块代码获取模块ID
     * @param req
     * @param mCode 功能菜单模块代码
     * @return 单个模块ID
     * @throws SQLException 
     */
    public String getIdByModuleCode(HttpServletRequest req, String mCode) throws SQLException{
        DBSource db = new DBSource(this.request);
        // Works the other way round from getNameByModuleCode: it matches the ModuleCode column and
        // returns that row's id.
        return db.GetColValue("sysAuModule", "id", " where [ModuleCode] = '"+MyTools.fixSql(MyTools.StrFiltr (mCode).trim())+"'");
    }
    
    /**
     * 初始化各数据项
     *
     */
    private void InitialData(){
        // 系统功能菜单表信息
        setId("");
        setModuleID("");
        setNodeName("");
        setModuleURL("");
        setState("");
        setLevel("");
        setParId("");
        setOrder("");        
    }

    public String getId(){
        return id;
    }

    public String getLevel(){
        return level;
    }

    public String getModuleID() {
        return moduleID;
    }

    public String getModuleURL(){
        return moduleURL;
    }

    public String getNodeName(){
        return nodeName;
    }

    public String getOrder() {
        return order;
    }

    public String getParId(){
        return parId;
    }

    public String getState(){
        return state;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setLevel(String level){
        this.level = level;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public void setModuleURL(String moduleURL){
        this.moduleURL = moduleURL;
    }

    public void setNodeName(String nodeName){
        this.nodeName = nodeName;
    }

    public void setOrder(String order){
        this.order = order;
    }

    public void setParId(String parId){
        this.parId = parId;
    }

    public void setState(String state){
        this.state = state;
    }
}
