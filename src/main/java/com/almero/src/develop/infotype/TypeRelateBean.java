/*
 * Holds one type-to-type relation and runs its SQL against V_类别对应关系. It can insert a pair under a
 * new id, delete rows by id, by 类别编号 or by 对应类别, check for an existing pair, and read all rows a
 * page at a time. Each method opens its own DBSource from the stored request. Every SQLException
 * is caught and printed, so outcomes show up in return values and msg rather than as exceptions.
 */
package com.almero.src.develop.infotype;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class TypeRelateBean{
    private String active;
    private String TypeCodeA;
    private String TypeCodeB;
    /**
     * The relation's own 编号, read only by setTypeRelatedDelData.
     */
    private String TypeCode;
    private String Sqlstate;    

    private HttpServletRequest request;
    private String msg;

    public TypeRelateBean(HttpServletRequest req) {
        request=req;
        InitialData();
    }

    /**
     * Sets every string field to empty so the getters never return null before the setters run.
     */
    private void InitialData(){
        setActive("");    
        setTypeCodeA("");    
        setTypeCodeB("");    
        setTypeCode("");

        setMsg("");
        setSqlstate("");
    } 
    //添加方法
    public boolean setTypeRelatedInsertData()
    {
        boolean returnBoolean = false;
        // The SQL, and with it a new id from getMaxCode, is built before the duplicate check, so
        // an id is fetched even when nothing is inserted.
        String strSql = "Insert into V_类别对应关系(编号,类别编号,对应类别,类型,更新状态) values('"+getMaxCode()+"','"+MyTools.fixSql(getTypeCodeA())+"','"+MyTools.fixSql(TypeCodeB)+"','','')";
        DBSource db;
        try {
            // On a duplicate this returns false, msg keeps the already-exists text from
            // isExistRecord, and nothing is logged; if the check fails with an error it reports
            // false, so the insert still goes ahead.
            returnBoolean = !isExistRecord();
            if(returnBoolean)
            {
                db= new DBSource( request );
                returnBoolean = db.executeInsertOrUpdate( strSql );
                if(returnBoolean)
                    setMsg("添加关系成功！");
                else
                    setMsg("添加关系失败！");
                TraceLog.Trace( getMsg() );
            }
        } catch (SQLException e) {
            e.printStackTrace();        
        }
        return returnBoolean;             
    }
    
    public boolean isExistRecord()
    {
        boolean returnBoolean = false;
        DBSource db=new DBSource( request );
        try{            
            // The boolean from getResultFromDB is taken as whether the pair is present.
            returnBoolean = db.getResultFromDB("select count(*) from V_类别对应关系 where 类别编号='"+MyTools.fixSql(getTypeCodeA())+"' and 对应类别='"+MyTools.fixSql(getTypeCodeB())+"'");    
            if(returnBoolean)
                setMsg("相同关系已存在！");
        }catch(SQLException e){
             e.printStackTrace();
        }
        return returnBoolean;
    } 

    public boolean setTypeRelatedDelData()
    {
        boolean returnBoolean = false;
        String strSql = "DELETE from V_类别对应关系 WHERE 编号='"+MyTools.fixSql(getTypeCode())+"'";
        DBSource db=new DBSource(request);       
        try {
            returnBoolean = db.executeInsertOrUpdate(strSql);
            if (returnBoolean)
                setMsg( "删除成功" );
            else 
                setMsg( "删除失败" );
        } catch (SQLException e) {
            // An exception gives the same failure message as a false result.
            setMsg( "删除失败" );
            e.printStackTrace();
        }
        return returnBoolean;
    }

    public void setTypeRelatedDelDataA()
    {
        // Removes the rows where the type appears as 类别编号; the result is ignored and msg is left
        // unchanged.
        String strSql = "DELETE V_类别对应关系 WHERE 类别编号='"+MyTools.fixSql(TypeCodeA)+"'";
        DBSource db=new DBSource(request);       
        try {
            db.executeInsertOrUpdate(strSql);
        } catch (SQLException e) {
            e.printStackTrace();
        }    
    }

    public void setTypeRelatedDelDataB()
    {
        // Same as the A variant, but matches on 对应类别.
        String strSql = "DELETE V_类别对应关系 WHERE 对应类别='"+MyTools.fixSql(TypeCodeB)+"'";
        DBSource db=new DBSource(request);       
        try {
            db.executeInsertOrUpdate(strSql);
        } catch (SQLException e) {
            e.printStackTrace();
        }    
    }

    //分页方式显示
    public ArrayList getRelatedTypeData(String PageNum) {
        ArrayList arr=new ArrayList();

        // No filter is applied, so all relations are listed and PageNum only chooses which page
        // getPageContext returns.
        String strSql = "SELECT 类别编号,对应类别,编号 FROM V_类别对应关系 ";
        TraceLog.Trace( "执行的查询SQL语句为===========================["+strSql+"]" );
        setSqlstate(MyTools.StrFiltr(strSql));

        DBSource db=new DBSource(request);
        try {
            // On failure the empty list created above is returned.
            arr = db.getPageContext( strSql,PageNum );        
        } catch (SQLException e) {
            e.printStackTrace();
        }    
        
        return arr;
    }

    public  String getMaxCode() {//最大编号
        DBSource db=new DBSource(request);    
        String returnString="";
        try {
            // A failure leaves an empty string, which the insert would then write as the id.
            returnString=db.getMaxID("V_类别对应关系","编号", "TR");
        } catch (SQLException e) {
          e.printStackTrace();  
        }
        return returnString;
    }    
    
    public String getActive()
    {
        return active;
    }
    public String getSqlstate()
    {
        return Sqlstate;
    }
    public String getTypeCode()
    {
        return TypeCode;
    }
    public String getTypeCodeA()
    {
        return TypeCodeA;
    }
    public String getTypeCodeB()
    {
        return TypeCodeB;
    }
    
    
    public void setActive(String value)
    {
        active = value;
    }
    public void setSqlstate(String value)
    {
        Sqlstate = value;
    }    
    public void setTypeCode(String value)
    {
        TypeCode = value;
    }    
    public void setTypeCodeA(String value)
    {
        TypeCodeA = value;
    } 
    public void setTypeCodeB(String value)
    {
        TypeCodeB = value;
    } 
    
    /**
     * Holds the outcome text of the last action and stays empty until an action sets it.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msgStr ) {
        this.msg = msgStr;
    }
}
