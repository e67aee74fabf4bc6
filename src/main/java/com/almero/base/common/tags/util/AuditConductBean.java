/*
 * Runs a multi-step approval workflow for one business record. doCheck loads the module's
 * versioned approval configuration and reads each step's time, state, opinion and approver plus
 * the record's CK_State column. From these it derives the current step and state and works out
 * which steps the session user may approve now. saveAudit then writes one step's result and a new
 * CK_State, together with configured extra statements, in a single transaction and raises work
 * reminders. Callers set MouldID, OprateID and the other inputs, call doCheck, then use the
 * per-step getters for display or call saveAudit; every stage shares the bean's fields.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.PublicTools;
import com.almero.base.common.tools.TraceLog;
import com.almero.src.develop.manage.workremind.WorkRemind;
import com.almero.src.develop.store.user.UserProfile;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * 工作流审核核心处理类
 */
public class AuditConductBean
{
    /**
     * Supplies the database source and the session user for every query the bean makes.
     */
    private HttpServletRequest req    = null ;        //HTTP解析类
    private boolean isCheck ;           //是否通过设置检测
    /**
     * Parsed from the first two characters of CK_State, e.g. "02N" gives 2.
     */
    private int NowStep     ;           //当前状态 所停留在的状态
    /**
     * The third character of CK_State, as set by setState: E, N, R, P or 0.
     */
    private String NowState ;           //当前状态 其审核的状态  R,P
    /**
     * 1-based step to act on next: 1 after a restart, the first non-skipped step after NowStep
     * while in N, NowStep itself when finished or paused, and 0 before the flow starts.
     */
    private int NowSHStep   ;           //当前审核位置
    private boolean CanSH   ;           //判断当前操作是否可进行审核操作
    /**
     * Filled by setUserAudit only while NowState is N; holds 1-based step numbers as strings.
     */
    private Vector vecUserCanSHStep ;   //当前用户 在此状态下，可以进行的审核步骤
    private int MaxStep     = 0 ;       //最大审核层数
    private int UpStep = 0 ;            //审核往上退的步骤数
    private Vector vecNextStep ;        //指定下一步的审核
    private Vector vecAudit_Title ;     //当前审核目录树的名称
    /**
     * One mode code per step, index 0 for step 1: "0" skip, "1" required, "2" any-of group, "3"
     * all-of group; built by setProptyValues.
     */
    private Vector vecOprateStep ;      //当前操作步骤标记 以0，1，2，3,
    /**
     * Every 1-based step matched by the user's roles or by a special-approver list, before the
     * state filter; the same step can appear more than once.
     */
    private Vector UserStep ;
    private String AuditMode ;          //R,P
    /**
     * Keys ViewTitle, RankTitle, TableName, mainKey, MaxLev and SpecialAuth, filled by
     * initialAuditInfo from one configuration row.
     */
    private HashMap ProptyVal ;         //审核配置参数
    /**
     * Flat record row: four values per step (time, state, opinion, approver) and then CK_State, so
     * MaxLev 2 gives 9 entries with CK_State at index 8.
     */
    private Vector  SQLvec ;            //获取SQL的结果
    private String MouldID ;            //模块编号ID 如markForStock->库存品调价
    private String OprateID ;           //操作单据ID  如SW20040320001
    /**
     * When set before doCheck it overrides the configured step types; one mode character per step.
     */
    private String OprateStep ;         //标记当前模块，各个步骤的运作模式 可没有
    /**
     * Three '|' groups, each split on ';': group 0 is used on N, group 1 on R or P, group 2 on E.
     */
    private String Message    ;         //各个审核步骤的提醒信息集合
    /**
     * Three '|' groups of ';'-separated statements: group 0 runs on N, group 1 on E, group 2 on R.
     */
    private String doTag ;              //执行SQL语句集
    /**
     * Index-aligned with Audit_Control_List_Cols; saveAudit appends these only when both lists
     * have the same nonzero size.
     */
    private Vector Audit_Control_List_Values;   //要附加写入到当前核心表里的值 可没有
    private Vector  Audit_Control_List_Cols;    //要附加写入到当前核心表里的列 可没有

    /**
     * saveAudit sets it to "1" for every approval; getDoTagSql then merges the N and E statement
     * groups.
     */
    private String SHCROSS;    //当前审核是否跨级审核  1(是) /0(否)
    private String AuditContrl;//页面标签自定义参数参数设置
    /**
     * Per step, the text between brackets in the RankTitle entry, or empty.
     */
    private Vector AuditDeptVal;//自定义审核部门
    /**
     * Per step, the role name before any bracket; "*" marks a step whose approvers come from
     * AuditSettingVal or from a record column.
     */
    private Vector AuditAuthVal;//自定义审核角色
    /**
     * Per step, the matching ';' entry of AuditContrl, falling back to the first entry.
     */
    private Vector AuditSettingVal;//自定义审核步骤特殊字段

    /**
     * Per step, the record column that holds the approver codes of a "*" step when no page setting
     * applies.
     */
    private Vector  AuditSpecialUserCode ; //特殊审核人
    /**
     * Flat name/type pairs from the system catalog, loaded once by ColIsString.
     */
    private Vector  ColType ;               //控制字段的类型
    /**
     * Read from the record's AUDITVERSIONID or taken from the newest configuration row; saveAudit
     * writes it back unquoted.
     */
    private String  cVersionID ;//版本号

    /**
     * Per-step column prefixes: the 1-based step number is appended, e.g. lvttime2, lvState2,
     * lvad2 and lvusercode2 for step 2.
     */
    public final String Audit_ColSHTime = "lvttime"     ;
    public final String Audit_ColSHState= "lvState"     ;
    public final String Audit_ColSHIdea = "lvad"        ;
    public final String Audit_ColSHUser = "lvusercode"  ;
    /**
     * Single column holding the record's progress as two step digits plus one state letter.
     */
    public final String Audit_ColCK_State= "CK_State" ;
    public final String Audit_Col_VersionID = "AUDITVERSIONID";//版本号

    /**
     * Step mode codes kept in vecOprateStep.
     */
    public static final String AUDIT_SKIP_STEP = "0" ;
    public static final String AUDIT_NEED_STEP = "1" ;
    public static final String AUDIT_OR_STEP = "2" ;
    public static final String AUDIT_AND_STEP = "3" ;

    /**
     * State letters that form the third character of CK_State.
     */
    public final String Audit_State_Finshed = "E" ;   //审核状态--完成(通过)
    public final String Audit_State_Next = "N" ;      //审核状态--转下一步审核
    public static final String Audit_State_Restart = "R" ;  //审核状态--重新开始
    public static final String Audit_State_Pause = "P" ;        //审核状态--中止
    public final String Audit_State_NoStart = "0" ;   //审核状态--未开始

    /**
     * Only prepares empty containers and defaults; OprateID, OprateStep, Message, doTag and the
     * control lists stay null until set, so callers set them before doCheck or saveAudit. SHCROSS
     * starts at "0".
     */
    public AuditConductBean(HttpServletRequest req)
    {

        this.req = req ;
        ProptyVal = new HashMap();
        MouldID = "";

        isCheck =false ;

        NowStep = 0 ;
        NowSHStep = 0 ;
        CanSH = false ;
        vecUserCanSHStep = new Vector();
        MaxStep = 0 ;
        UpStep = 0 ;
        vecNextStep = new Vector() ;
        vecAudit_Title = new Vector() ;
        vecOprateStep = new Vector() ;
        UserStep = new Vector() ;
        AuditMode = "" ;

        AuditContrl = "";
        AuditAuthVal = new Vector();
        AuditDeptVal = new Vector();
        AuditSettingVal = new Vector();
        ColType = new Vector();

        ProptyVal = new HashMap() ;
        SQLvec = new Vector() ;
        cVersionID ="";
        SHCROSS = "0";
    }

    /**
     * 检查审核配置是否有效，并初始化审核状态和当前用户可审核的步骤。
     * 包括：读取审核配置、检查配置层数与单据记录是否存在、
     * 读取各步骤审核数据、设置当前状态、计算用户可审核步骤。
     *
     * @return 返回检测是否通过
     * *******************************************************************************************************
     * 参数说明
     *      1 MouldID           //模块编号ID 如markForStock->库存品调价
     *      2 OprateID          //操作单据ID  如SW20040320001
     *      3 OprateStep        //标记当前模块，各个步骤的运作模式 可没有
     *      4 AuditMode         //审核状态--重新开始--R, 审核状态--中止--P
     * *******************************************************************************************************
     */
    public boolean doCheck()
    {
        // One DBSource serves the record count here and setUserAudit later.
        DBSource db = new DBSource(req) ;

        //初始化属性值和信息值
        this.setProptyValues() ;

        // Fails only when both the ViewTitle list and the RankTitle list differ in length from
        // MaxLev; a match in either one lets the check continue.
        if( MyTools.StringToVector( MyTools.StrFiltr(this.getProptyVal().get("ViewTitle")),",").size() != MyTools.StringToInt(MyTools.StrFiltr(this.getProptyVal().get("MaxLev")))
         && MyTools.StringToVector( MyTools.StrFiltr(this.getProptyVal().get("RankTitle")),",").size() != MyTools.StringToInt(MyTools.StrFiltr(this.getProptyVal().get("MaxLev"))))
        {
            isCheck =false ;
            return isCheck ;
        }
        try
        {
            // Counts rows whose key equals OprateID; only exactly one matching row lets the check
            // continue, so a missing or duplicated record fails.
            String tmp = db.GetColValue(
                            MyTools.StrFiltr(this.getProptyVal().get("TableName")),
                            "count("+MyTools.StrFiltr(this.getProptyVal().get("mainKey"))+")" ,
                            " where " + MyTools.StrFiltr(this.getProptyVal().get("mainKey")) + "='"+MyTools.fixSql(MyTools.StrFiltr(this.getOprateID()))+"' ") ;

            if( !tmp.equals("1") )
            {
                isCheck =false ;
                return isCheck ;
            }
        }
        catch (SQLException ex)
        {
            // A failed count query is treated as a failed check.
            isCheck =false ;
            return isCheck ;
        }

        // vecOprateStep is already built at this point, so this only clears the string field when
        // its length differs from MaxStep.
        if( this.OprateStep.length() != this.MaxStep )
            this.OprateStep = "" ;

        System.out.println("AuditMode*************************"+this.AuditMode );
        // An empty mode is treated as R, so a rejection restarts the flow unless the caller asked
        // for P.
        this.AuditMode = this.AuditMode.equals("") ? Audit_State_Restart : this.AuditMode ;

        // Order matters: setState needs SQLvec from setSQLList, and setUserAudit needs NowState
        // from setState.
        isCheck = true ;
        setSQLList();
        setState();
        try
        {
            // Errors while resolving the user's steps are printed and leave doCheck returning true
            // with whatever steps were gathered.
            setUserAudit(db);
        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
        }
        return isCheck ;
    }

    /**
     * 初始化 页面全局需要的属性值，同时对属性处理，包括以下内容：
     * 最大审核层数、各步骤运作模式、审核标题、特殊审核人、
     * 审核角色、审核部门及自定义参数
     *
     * @return 无返回值
     */
    private void setProptyValues()
    {
        // Must run first: it fills ProptyVal and may fill OprateStep and cVersionID.
        initialAuditInfo();

        //核心审核层数
        this.setMaxStep( MyTools.StringToInt( MyTools.StrFiltr(ProptyVal.get("MaxLev")) ) ) ;

        //标记当前模块，各个步骤的运作模式 可没有
        //如没有，将标识符根据纵列审核人员放置成 1
        if ( this.getOprateStep().equals("") )
        {
            // Without a step string every step is required, i.e. MaxStep copies of "1".
            for(int i=0;i<this.MaxStep;i++)
                this.vecOprateStep.add(AUDIT_NEED_STEP);
            TraceLog.Trace("====this.getOprateStep()为空=====");
            TraceLog.PrintVector(this.vecOprateStep);
        }
        else
        {
            // Character i is the mode of step i+1, so "1201" gives required, any-of, skip,
            // required; the string needs at least MaxStep characters.
            for(int i=0;i<this.MaxStep;i++)
                this.vecOprateStep.add( this.OprateStep.substring(i,i+1) );
            TraceLog.Trace("====this.getOprateStep()不为空====="+this.getOprateStep());
            TraceLog.PrintVector(this.vecOprateStep);
        }

        //审核人的权限ViewTitle
        this.vecAudit_Title = MyTools.StringToVector(MyTools.StrFiltr(this.getProptyVal().get("ViewTitle")), ",");        
        //特殊审核人
        this.AuditSpecialUserCode = MyTools.StringToVector( MyTools.StrFiltr(this.getProptyVal().get("SpecialAuth")),",");

        //处理 设置的RankTitle，分出角色和部门信息
        //***********************************************
        Vector vecTmp = MyTools.StringToVector( MyTools.StrFiltr(this.getProptyVal().get("RankTitle")),",");
        // Each RankTitle entry splits into role and department: "Manager[D01]" gives role Manager
        // and department D01. RankTitle needs at least MaxStep entries.
        for(int i = 0;i < this.MaxStep;i++)
        {
            this.AuditAuthVal.add(checkTheProptyAuth(MyTools.StrFiltr(vecTmp.get(i))));
            this.AuditDeptVal.add(checkTheProptyDept(MyTools.StrFiltr(vecTmp.get(i))));
            this.AuditSettingVal.add(getSettingVal(i));
        }
        //***********************************************
    }

    //PAUT===============================================
    //名称:checkTheProptyAuth
    //功能:处理审核角色数据值
    //返回值:(String)
    //进入参数:(str:要处理的数据)
    //PAUT===============================================
    private String checkTheProptyAuth(String str)
    {
        // A bracket at position 0, or none at all, keeps the whole string; "Clerk[D02]" gives
        // "Clerk".
        if(str.indexOf("[") > 0)
        {
            return str.substring(0,str.indexOf("["));
        }
        else
        {
            return str;
        }
    }
    //PAUT===============================================
    //名称:checkTheProptyDept
    //功能:处理审核部门特殊标志值
    //返回值:(String)
    //进入参数:(str:要处理的数据)
    //PAUT===============================================
    private String checkTheProptyDept(String str)
    {
        // Needs both brackets, with '[' after position 0 and before ']'; otherwise empty.
        // "Clerk[D02]" gives "D02", "Clerk" gives "".
        if(str.indexOf("[") > 0 && str.indexOf("]") > 0 && str.indexOf("[") < str.indexOf("]"))
        {
            return str.substring(str.indexOf("[")+1,str.indexOf("]"));

        }
        else
        {
            return "";
        }
    }

    //PAUT===============================================
    //名称:getSettingVal
    //功能:处理审核自定义参数
    //返回值:(String)
    //进入参数:(num:审核步骤序号)
    //PAUT===============================================
    private String getSettingVal(int num)
    {
        // AuditContrl is ';'-separated, one entry per step: with "U001;D02", index 1 gets "D02"
        // while index 3 falls back to "U001"; no entries give "" for every step.
        Vector vec = MyTools.StringToVector(this.AuditContrl,";");
        if( vec != null && vec.size() > 0)
        {
            if( vec.size() > num)
            {
                return MyTools.StrFiltr(vec.get(num));
            }
            else
            {
                return MyTools.StrFiltr(vec.get(0));
            }
        }
        else
        {
            return "";
        }

    }

    /**
     * 查询各审核步骤的时间、状态、意见、审核人及CK_State，
     * 结果保存在SQLvec里。
     *
     * @return 无
     */
    private void setSQLList()
    {
        DBSource db = new DBSource(req) ;
        String sqlstate = "" ;
        // The query shape must match the getters: four columns per step, then CK_State.
        int SHStep = MyTools.StringToInt(MyTools.StrFiltr(ProptyVal.get("MaxLev"))) ;
        sqlstate = "select ";
        for(int i=1 ; i<=SHStep ; i++ )
        {
            // Style 21 cut to char(10) keeps only the yyyy-mm-dd date part; isnull turns nulls
            // into empty strings so every value keeps its position.
            sqlstate = sqlstate + "isnull(convert(char(10)," + this.Audit_ColSHTime + i +",21),''),";
            sqlstate = sqlstate + "isnull(" + this.Audit_ColSHState + i + ",''),";
            sqlstate = sqlstate + "isnull(" + this.Audit_ColSHIdea + i + ",''),";
            sqlstate = sqlstate + "isnull(" + this.Audit_ColSHUser + i + ",''),";
            // CK_State comes last and defaults to '000', which setState reads as step 0 with state
            // 0 (not started).
            if( i== SHStep )
                sqlstate = sqlstate + "isnull(" + this.Audit_ColCK_State + ",'000')" ;
        }
        sqlstate = sqlstate + " from " + MyTools.StrFiltr(this.ProptyVal.get("TableName")) +
                   " where " + MyTools.StrFiltr(this.ProptyVal.get("mainKey")) + "='" + MyTools.fixSql(MyTools.StrFiltr(this.OprateID)) + "'";

        try
        {
            SQLvec = db.GetContextVector(sqlstate) ;
        }
        catch (SQLException ex)
        {
            // On a query error SQLvec is left empty, and every per-step getter then returns empty
            // text.
            SQLvec = new Vector() ;
        }
    }

    /**
     * 设置 整个单据的现状态 包括以下内容：
     * 当前停留的状态，当前审核的状态：如 2,R / 5,P
     * 当前审核的步骤，为当前所在位置以后的第一个需要审核的步骤
     *
     * @return 无返回值
     */
    private void setState()
    {
        // The last SQLvec entry is CK_State: "03N" gives NowStep 3 and NowState N.
        String _NowStep = MyTools.StrFiltr(SQLvec.get(this.SQLvec.size()-1)) ;
        this.setNowStep(MyTools.StringToInt(_NowStep.substring(0,2)));
        this.setNowState(_NowStep.substring(2,3)) ;

        //处理完成和中止
        if( this.getNowState().equals(Audit_State_Finshed) )
        {
            // Finished and paused records cannot be approved; NowSHStep stays at the stored step.
            this.setCanSH(false) ;
            this.setNowSHStep(this.getNowStep()) ;
            this.setVecUserCanSHStep(new Vector());
        }
        if( this.getNowState().equals(Audit_State_Pause) )
        {
            this.setCanSH(false) ;
            this.setNowSHStep(this.getNowStep()) ;
            this.setVecUserCanSHStep(new Vector());
        }
        if( this.getNowState().equals(Audit_State_Restart) )
        {
            // After a restart the flow begins at step 1; no user steps are listed because
            // setUserAudit filters out R.
            this.setCanSH(true) ;
            this.setNowSHStep(1) ;
            this.setVecUserCanSHStep(new Vector());
        }
        if( this.getNowState().equals(this.Audit_State_Next) )
        {
            // In N the next step is the first non-skipped one after NowStep: modes "1","0","1"
            // with "01N" pass index 1 and give NowSHStep 3. If every later step is skipped
            // NowSHStep keeps its earlier value.
            this.setCanSH(true);
            TraceLog.Trace("当前步骤====="+this.getNowStep());
            for(int i= this.getNowStep(); i<this.getMaxStep();i++)
            {
                if ( !this.getVecOprateStep().get(i).equals(AUDIT_SKIP_STEP) )
                {
                    this.setNowSHStep(i+1) ;
                    break;
                }
            }
        }

        if( this.getNowState().equals(Audit_State_NoStart) )
        {
            // State 0 is what the '000' default produces.
            this.setCanSH(false) ;
            this.setNowSHStep(0) ;
            this.setVecUserCanSHStep(new Vector());
        }

    }

    /**
     * 设置用户可操作的审核步骤，并将其放到 vecUserCanSHStep 里
     *
     * @param db DB连接数据库
     * @return 无返回值
     */
    private void setUserAudit(DBSource db) throws Exception
    {
        //得到相关权限和步骤信息
        UserProfile up = new UserProfile(req,MyTools.getSessionUserCode(req)) ;
        // Role codes are turned into their authdesc texts, because AuditAuthVal holds role names
        // taken from RankTitle, not codes.
        Vector _userAuth = up.getUserAuth() ;
        String _usercodeArr = MyTools.VectorToStringArr(_userAuth) ;
        TraceLog.Trace("当前用户["+up.getUserName()+"],角色为["+_usercodeArr+"]");

        // Builds the IN list: "A1,A2" becomes A1','A2 inside the surrounding quotes.
        _usercodeArr = MyTools.replaceString(_usercodeArr, ",", "','") ;
        try
        {
            _userAuth = db.GetContextVector("select authdesc from sysAuthority where authcode in ('"+_usercodeArr+"')") ;
        }
        catch (SQLException ex)
        {
            // If the lookup fails the list is empty, and the role loop below then adds no steps at
            // all.
            _userAuth = new Vector() ;
            ex.printStackTrace();
        }

        String tableUserCode = "" ;               //数据表指定的审核人
        // Keys are 0-based step indexes as strings; values are the approver-code text later tested
        // with MyTools.StringIn.
        HashMap tableUserCodeHM = new HashMap() ; //指定审核人的HashMap集合，按审核步骤存放

        //判断是否为特殊审核人
        String SpecialCode = "" ;
        Vector tVec = null ;
        String sql = "" ;
        try
        {
            for (int i=0; i < this.getAuditAuthVal().size() ; i++)
            {
                // Only "*" steps get a special approver list.
                if( "*".equals(this.getAuditAuthVal().get(i)) )
                {
                    // When AuditSettingVal has one entry per step, as setProptyValues builds it,
                    // the page setting decides: a value starting with U names user codes directly,
                    // one starting with D names a department whose users are looked up in
                    // V_USER_DEPT, and an empty value adds no approvers.
                    if( null != this.AuditSettingVal && this.AuditSettingVal.size() == this.getAuditAuthVal().size() )
                    {
                        TraceLog.Trace("页面指定角色");
                        SpecialCode = MyTools.StrFiltr(this.AuditSettingVal.get(i)) ;
                        TraceLog.Trace("页面指定审核人  步骤:"+i+"  指定字段="+SpecialCode);

                        if( !"".equals(SpecialCode) )
                        {
                            if( SpecialCode.charAt(0) == 'U' )
                            {
                                tableUserCodeHM.put(""+i,MyTools.subs(SpecialCode,1)) ;
                            }
                            else if( SpecialCode.charAt(0) == 'D' )
                            {
                                sql = "SELECT DISTINCT UserCode FROM V_USER_DEPT WHERE DeptCode='"+ MyTools.subs(SpecialCode,1) +"'" ;
                                tVec = db.GetContextVector(sql) ;
                                tableUserCodeHM.put(""+i,MyTools.VectorToStringArr(tVec)) ;

                            }
                        }
                    }
                    else
                    {
                        // Otherwise the approver codes are read from the record itself, in the
                        // column that SpecialAuth names for this step.
                        tableUserCode = db.GetColValue( MyTools.StrFiltr(this.ProptyVal.get("TableName")),
                                                        MyTools.StrFiltr(this.AuditSpecialUserCode.get(i)),
                                                        "where "+this.ProptyVal.get("mainKey")+"='"+MyTools.fixSql(MyTools.StrFiltr(this.OprateID))+"'" ) ;
                        TraceLog.Trace("===数据角色==="+i+"==="+tableUserCode);
                        tableUserCodeHM.put(""+i,tableUserCode);
                    }
                }
            }
        }
        catch (SQLException ex1)
        {ex1.printStackTrace();}

        //步骤的权限处理
        for (int i=0; i< _userAuth.size() ; i++)
        {
            // Special steps are tested inside the role loop, so a special step is added once for
            // each role the user holds.
            for(int j = 0;j < this.getAuditAuthVal().size();j++)
            {
                if( "*".equals(this.getAuditAuthVal().get(j)) )      //如果是特殊审核人
                {
                    TraceLog.Trace("当前人员编号 特殊审核人员= <"+MyTools.StrFiltr(up.getUserCode())+"|"+MyTools.StrFiltr(tableUserCodeHM.get(""+j))+">");

                    // The step is the user's when the session user code is found in that step's
                    // approver text.
                    if( MyTools.StringIn(MyTools.StrFiltr(tableUserCodeHM.get(""+j)),MyTools.StrFiltr(up.getUserCode()) ))
                    {
                        TraceLog.Trace("可进行特殊审核步骤"+(j+1));
                        this.UserStep.add(""+(j+1)) ;
                    }
                }
                else //标准角色获取相关的步骤信息
                {
                    // Standard steps match when a role description equals the trimmed role name of
                    // the step.
                    if( _userAuth.get(i).equals( MyTools.StrFiltr(this.getAuditAuthVal().get(j)).trim() ) )
                    {
                        TraceLog.Trace("标准审核步骤"+(j+1));
                        this.UserStep.add(""+(j+1)) ;
                    }
                }
            }
        }
        TraceLog.Trace("用户可进行的审核步骤-全部：");
        TraceLog.PrintVector(this.UserStep);

        //当前状态下步骤可审核时才放入
        this.vecUserCanSHStep = new Vector() ;
        int _userStep = 0 ;
        for(int i = 0 ; i< this.getUserStep().size() ; i++ )
        {
            _userStep = MyTools.StringToInt( MyTools.StrFiltr(this.getUserStep().get(i)) ) ;

            // Only state N passes this filter, and only for steps getSHState allows: with all
            // steps required and CK_State "01N", step 2 qualifies once step 1 is stored as "1".
            if( this.getSHState(_userStep) && !this.NowState.equals(Audit_State_Restart) && !this.NowState.equals(Audit_State_Pause) && !this.NowState.equals(Audit_State_Finshed) && !this.NowState.equals(Audit_State_NoStart) )
                this.vecUserCanSHStep.add(""+ _userStep) ;

            TraceLog.Trace("用户可进行的审核--当前状态下：");
            TraceLog.PrintVector(this.vecUserCanSHStep);
        }
    }

    /**
     * 根据各步骤的运作模式和之前步骤的审核状态，
     * 判断指定步骤当前是否可进行审核.
     *
     * @param  Num 审核步骤(从1开始)
     * @return  是否可审核
     */
    private boolean getSHState(int Num)
    {
        Vector vec = new Vector() ;
        String state = "" ;
        String flag = "" ;
        boolean skipFlag = false ;

        if( Num > this.getMaxStep() )
            return false ;

        // A step whose stored state is already "1" (approved) cannot be approved again.
        if( this.getUserStateByFlag(Num).equals("1") )
            return false ;

        // The step's mode decides which earlier steps must be finished; each branch walks backward
        // from the previous step.
        state = MyTools.StrFiltr( this.getVecOprateStep().get(Num-1) );

        //当前位置不可审核，返回不可审核结果
        if( state.equals(AUDIT_SKIP_STEP) )
            return false ;

        //当前位置为独立的必须审核
        if( state.equals(AUDIT_NEED_STEP) )
        {
            // Required step: the nearest earlier step or group decides. A required step must be
            // approved, a run of any-of steps needs one approval, and an all-of run must hold no
            // "0". A single skipped step is passed over.
            for( int i = Num-2 ; i >= 0 ; i -- )
            {
                //步骤不审核，跳过
                if( this.getVecOprateStep().get(i).equals(AUDIT_SKIP_STEP) )
                {
                    if( !flag.equals("") || skipFlag )
                        break ;
                    else
                        flag = "SKIP" ;
                            continue;
                }

                //步骤审核时
                if( this.getVecOprateStep().get(i).equals(AUDIT_NEED_STEP) )
                {
                    // An approved required step ends the walk: with no skip seen it gives true;
                    // after a skip the SKIP result applies, so modes "1","0","1" open step 3 once
                    // step 1 is "1". An unapproved required step gives false.
                    if( this.getUserStateByFlag(i+1).equals("1") )
                    {
                        if( flag.equals("")  )
                            return true ;
                        else
                            break ;
                    }
                    else
                        return false ;
                }

                //步骤存在多选
                if( this.getVecOprateStep().get(i).equals(AUDIT_OR_STEP) )
                {
                    // Any-of steps are collected only while no other kind has been seen; each
                    // records whether it is approved.
                    if( !flag.equals("OR") && !flag.equals("") )
                        break ;

                    if( this.getUserStateByFlag(i+1).equals("1") )
                        vec.add("true") ;
                    else
                        vec.add("false") ;
                    flag = "OR" ;
                    skipFlag = true ;
                }

                //步骤存在主管理员
                if( this.getVecOprateStep().get(i).equals(AUDIT_AND_STEP) )
                {
                        if( !flag.equals("AND") && !flag.equals("") )
                            break ;

                        // In an all-of run only a stored "0" refuses; any other value, including
                        // empty, is recorded as true.
                        if( this.getUserStateByFlag(i+1).equals("0") )
                            return false ;
                        else
                        {
                            vec.add("true") ;
                            flag = "AND" ;
                            skipFlag = true ;
                        }
                }
            }

            // Step 1 has no predecessor, so it is open whenever it is neither skipped nor
            // approved.
            if( Num -2 < 0 )
                return true ;

            // Example: modes "2","2","1" and step 3, with step 2 empty and step 1 "1", collect
            // ["false","true"] under OR, so step 3 opens.
            if( vec.size() > 0 )
            {
                if( flag.equals("AND"))
                {
                    if( MyTools.StringInVector(vec,"false") >= 0 )
                        return false ;
                    else
                        return true ;
                }
                else if( flag.equals("OR") )
                {
                    if( MyTools.StringInVector(vec,"true") >= 0 )
                        return true ;
                    else
                        return false ;
                }
            }
            else if( flag.equals("SKIP") ) //之前的步骤均为跳过
            {
                // Only a skipped step was met before the walk ended.
                return true ;
            }
            else
                return false ;
        }

        //当前位置为多选必须审核
        if( state.equals(AUDIT_OR_STEP) )
        {
            // Any-of step: sibling any-of steps right before it are passed over, so every member
            // of a group opens together once the step before the group is approved; modes
            // "1","2","2" open steps 2 and 3 when step 1 is "1".
            for( int i = Num-2 ; i >= 0 ; i -- )
            {
                if( this.getVecOprateStep().equals(state) && !skipFlag )
                    continue;
                //步骤不审核，跳过
                if( this.getVecOprateStep().get(i).equals(AUDIT_SKIP_STEP) )
                {
                    // The first skipped step is passed over; a further skip, or one after a group
                    // has been collected, ends the walk.
                    if( flag.equals("") && !skipFlag )
                        skipFlag = true ;
                    else
                        break ;
                            continue;
                }

                //步骤审核时
                if( this.getVecOprateStep().get(i).equals(AUDIT_NEED_STEP) )
                {
                    if( !flag.equals("") )
                        break ;

                    if( this.getUserStateByFlag(i+1).equals("1") )
                        return true ;
                    else
                        return false ;
                }

                //步骤存在多选
                if( this.getVecOprateStep().get(i).equals(AUDIT_OR_STEP) )
                {
                    // Earlier any-of steps are collected only after a skipped step or an all-of
                    // run has been passed.
                    if( skipFlag )
                    {
                        if( !flag.equals("OR") && !flag.equals("") )
                            break ;

                        if( this.getUserStateByFlag(i+1).equals("1") )
                            vec.add("true") ;
                        else
                            vec.add("false") ;
                        flag = "OR" ;
                        skipFlag = true ;
                    }
                    else
                        continue ;
                }

                //步骤存在主管理员
                if( this.getVecOprateStep().get(i).equals(AUDIT_AND_STEP) )
                {
                        if( !flag.equals("AND") && !flag.equals("") )
                            break ;

                        if( this.getUserStateByFlag(i+1).equals("0") )
                            return false ;
                        else
                        {
                            vec.add("true") ;
                            flag = "AND" ;
                            skipFlag = true ;
                        }
                }
            }

            // Step 1 is always open here; otherwise a collected OR group needs one approval and an
            // AND group must hold no "false".
            if( Num -2 < 0 )
                return true ;

            if( vec.size() > 0 )
            {
                if( flag.equals("AND"))
                {
                    if( MyTools.StringInVector(vec,"false") >= 0 )
                        return false ;
                }
                else if( flag.equals("OR") )
                {
                    if( MyTools.StringInVector(vec,"true") < 0 )
                        return false ;
                }
            }

            //审核完成重审时，判断后面是否已审核
            for( int i=Num;i<this.MaxStep;i++ )
            {
                if( this.getVecOprateStep().get(i).equals(state) )
                {
                    continue;
                }
                else
                {
                    if( this.getUserStateByFlag(Num).equals("1") )
                        return false ;
                }
            }

            return true ;
        }

        //当前位置为主管理员必须审核
        if( state.equals(AUDIT_AND_STEP) )
        {
            // All-of step: the same walk as the any-of branch, except that sibling all-of steps
            // directly before it are passed over and earlier any-of steps are collected at once;
            // modes "1","3","3" open steps 2 and 3 together once step 1 is approved.
            for( int i = Num-2 ; i >= 0 ; i -- )
            {
                if( this.getVecOprateStep().get(i).equals(state) && !skipFlag )
                    continue;
                //步骤不审核，跳过
                if( this.getVecOprateStep().get(i).equals(AUDIT_SKIP_STEP) )
                {
                    if( flag.equals("") && !skipFlag )
                        skipFlag = true ;
                    else
                        break ;
                            continue;
                }

                //步骤审核时
                if( this.getVecOprateStep().get(i).equals(AUDIT_NEED_STEP) )
                {
                    if( !flag.equals("") )
                        break ;

                    if( this.getUserStateByFlag(i+1).equals("1") )
                        return true ;
                    else
                        return false ;
                }

                //步骤存在多选
                if( this.getVecOprateStep().get(i).equals(AUDIT_OR_STEP) )
                {
                    if( flag.equals("OR") || flag.equals("") )
                    {
                        if( this.getUserStateByFlag(i+1).equals("1") )
                            vec.add("true") ;
                        else
                            vec.add("false") ;
                        flag = "OR" ;
                        skipFlag = true ;
                    }
                    else
                        break  ;
                }

                //步骤存在主管理员
                if( this.getVecOprateStep().get(i).equals(AUDIT_AND_STEP) && skipFlag)
                {
                        if( !flag.equals("AND") && !flag.equals("") )
                            break ;

                        if( this.getUserStateByFlag(i+1).equals("0") )
                            return false ;
                        else
                        {
                            vec.add("true") ;
                            flag = "AND" ;
                            skipFlag = true ;
                        }
                }
            }

            // Step 1 is always open; later checks mirror the any-of branch.
            if( Num -2 < 0 )
                return true ;

            if( vec.size() > 0 )
            {
                if( flag.equals("AND"))
                {
                    if( MyTools.StringInVector(vec,"false") >= 0 )
                        return false ;
                }
                else if( flag.equals("OR") )
                {
                    if( MyTools.StringInVector(vec,"true") < 0 )
                        return false ;
                }
            }

            //审核完成重审时，判断后面是否已审核
            for( int i=Num;i<this.MaxStep;i++ )
            {
                if( this.getVecOprateStep().get(i).equals(state) )
                {
                    continue;
                }
                else
                {
                    if( this.getUserStateByFlag(Num).equals("1") )
                        return false ;
                }
            }

            return true ;
        }

        // Any other mode code can never be approved.
        return false ;
    }

    /**
     * 查看该步骤之后是否还有需要审核的步骤
     *
     * @param Num 步骤
     * @return 是否存在下一审核步骤
     */
    private boolean lookAfter(int Num)
    {
        TraceLog.Trace("开始判断是否可以继续审核: 当前步骤:"+Num+"  最大步骤:"+MaxStep+" 当前位置状态:"+getUserStateByFlag(Num));

        // The last step has nothing after it.
        if(Num == this.MaxStep)
            return false;

        String state = "" ;
        if( Num > this.getMaxStep() )
            return false ;

        state = MyTools.StrFiltr( this.getVecOprateStep().get(Num-1) );

        //当前位置不可审核，返回不可审核结果
        if( state.equals(AUDIT_SKIP_STEP) )
        {
            System.out.println("this way is wrong");
            return false ;
        }
        // A later step counts as further work when it is required, all-of, or the first member of
        // an any-of group. Modes "1","2","2": lookAfter(2) is false because step 3 continues step
        // 2's group; modes "2","2","1": lookAfter(1) is true through step 3.
        for(int i = Num;i < this.getMaxStep();i++)
        {
            TraceLog.Trace("步骤 "+i+" 是否需要审核？"+this.getVecOprateStep().get(i));

            String sNextOprateStep = MyTools.StrFiltr(this.getVecOprateStep().get(i));
            String sNowOprateStep = MyTools.StrFiltr(this.getVecOprateStep().get(i-1));

            if(sNextOprateStep.equals(AUDIT_NEED_STEP) || sNextOprateStep.equals(AUDIT_AND_STEP) || (sNextOprateStep.equals(AUDIT_OR_STEP) && !sNowOprateStep.equals(AUDIT_OR_STEP) ))
                return true;
        }
        return false;
    }

    /**
     * 保存审核结果：判断审核后的状态，写入审核数据，
     * 执行附加语句，并产生事务提醒
     *
     * @param vec 传入一个Vector 数据，其中包括步骤,意见,...,审核结果
     * @return 是否审核成功
     */
    public boolean saveAudit(Vector vec) throws WrongSQLException, SQLException
    {
        // vec[0] is the 1-based step, vec[1] the opinion and vec[3] the result ("1" approve, "0"
        // reject); vec[2] is not read here.
        UserProfile up = new UserProfile(req,MyTools.getSessionUserCode(req)) ;
        DBSource db = new DBSource(req) ;

        System.out.println("AuditMode======================="+this.AuditMode);

        //审核步骤状态设置
        String _State = ( MyTools.StrFiltr(vec.get(0)).length() > 1  )? MyTools.StrFiltr(vec.get(0))+"" : "0" + MyTools.StrFiltr(vec.get(0)) ;
        // _State is the step padded to two digits ("3" becomes "03"). An approval gains N when
        // getSHState still allows this step and lookAfter finds later work, otherwise E: with
        // three required steps, approving step 2 gives "02N" and step 3 gives "03E". Both checks
        // use the states doCheck loaded, before this update.
        if( MyTools.StrFiltr(vec.get(3)).equals("1") )
        {
            this.SHCROSS = "1";
            TraceLog.Trace("当前步骤是否允许审核 = "+this.getSHState(MyTools.StringToInt(MyTools.StrFiltr(vec.get(0)))));
            TraceLog.Trace("是否存在下一审核步骤 = "+this.lookAfter(MyTools.StringToInt(MyTools.StrFiltr(vec.get(0)))));

            if( getSHState(MyTools.StringToInt(MyTools.StrFiltr(vec.get(0)))) && lookAfter(MyTools.StringToInt(MyTools.StrFiltr(vec.get(0)))) ) //当前进入：下一次审核步骤
            {
                _State = _State + this.Audit_State_Next ;
            }
            else //当前进入：完成步骤
            {
                _State = _State + this.Audit_State_Finshed ;
                if( this.getSHState(MyTools.StringToInt(MyTools.StrFiltr(vec.get(0)))) && lookAfter(MyTools.StringToInt(MyTools.StrFiltr(vec.get(0)))) )
                    _State = _State + this.Audit_State_Next ;
            }
        }
        else if( MyTools.StrFiltr(vec.get(3)).equals("0") && AuditMode.equals(Audit_State_Pause) )
        {
            // A rejection pauses the record when the bean's mode is P and restarts it in any other
            // mode.
            _State = _State + Audit_State_Pause ;
        }
        else if( MyTools.StrFiltr(vec.get(3)).equals("0") && !AuditMode.equals(Audit_State_Pause) )
        {
            _State = _State + Audit_State_Restart ;
        }
        TraceLog.Trace("审核状态======== = "+_State);

        //附加字段处理
        String OtherSql = "" ;
        // Extra columns are written only when both lists line up; empty and "undefined" values are
        // left out. Columns [Amount, Note] with values [100, ok], Amount numeric, give "
        // ,Amount=100 ,Note='ok'".
        if( this.getAudit_Control_List_Values().size() == this.getAudit_Control_List_Cols().size() && this.getAudit_Control_List_Values().size() > 0 )
        {
            for(int i  = 0 ; i< this.getAudit_Control_List_Cols().size() ; i++)
            {
                if( !this.getAudit_Control_List_Values().get(i).equals("") && !this.getAudit_Control_List_Values().get(i).equals("undefined") )
                {
                    OtherSql = OtherSql + " ," + this.getAudit_Control_List_Cols().get(i) + "=" ;
                    // ColIsString decides quoting from the column's SQL type; quoted values are
                    // escaped with fixSql, unquoted ones go in as given.
                    if( this.ColIsString( MyTools.StrFiltr(this.getAudit_Control_List_Cols().get(i)) ) )
                        OtherSql = OtherSql + "'" + MyTools.fixSql(MyTools.StrFiltr(this.getAudit_Control_List_Values().get(i))) + "'" ;
                    else
                        OtherSql = OtherSql + this.getAudit_Control_List_Values().get(i) ;
                }
            }
            TraceLog.Trace("(即附字段)处理完毕 = "+OtherSql);

        }

        //生成SQL语句
        Vector vecSql = new Vector() ;
        String sql = "" ;
        System.out.println("++**********************++");
        // One UPDATE writes this step's opinion, raw result, server time from getdate() and
        // approver, the new CK_State and the version id, plus the extra columns, for the row whose
        // key is OprateID.
        sql = "update " + getProptyVal().get("TableName") + " set " +
                              " " + this.Audit_ColSHIdea + MyTools.StrFiltr(vec.get(0)) + "='" + MyTools.fixSql(MyTools.StrFiltr(vec.get(1))) + "', " +
                              " " + this.Audit_ColSHState + MyTools.StrFiltr(vec.get(0)) + "='" + MyTools.fixSql(MyTools.StrFiltr(vec.get(3))) + "', " +
                              " " + this.Audit_ColSHTime + MyTools.StrFiltr(vec.get(0)) + "=getdate(), " +
                              " " + this.Audit_ColSHUser + MyTools.StrFiltr(vec.get(0)) + "='" + MyTools.fixSql(up.getUserCode()) + "', " +
                              " " + this.Audit_ColCK_State + "='"+_State+"'" + ", " +
                              this.Audit_Col_VersionID + "=" + this.cVersionID + " "  +
                              OtherSql +
                              " where " + getProptyVal().get("mainKey") + "='" + MyTools.fixSql(MyTools.StrFiltr(this.getOprateID())) + "'" ;
        System.out.println("++**********************++=======" + sql);
        vecSql.add(sql);

        //加入外置语句
        Vector vectmp = this.getDoTagSql(_State) ;
        for (int i=0; vectmp != null && i < vectmp.size() ; i++)
        {
            if (!MyTools.StrFiltr(vectmp.get(i)).trim().equals(""))
                vecSql.add(vectmp.get(i));
        }

        TraceLog.Trace("审核工作准备完毕，即将执行：");
        TraceLog.PrintVector(vecSql);

        //执行返回,同时可做事务操作
        if( db.executeInsertOrUpdateTransaction(vecSql) )
        {
            // Reminders run only after the whole batch succeeds; a failed batch returns false
            // without any reminder.
            TraceLog.Trace("开始判断事务提醒");

            // vec[0], used as a 0-based index, points at the step after the saved one, and the
            // loop finds the first later step that is not skipped. Modes "1","0","1" after saving
            // step 1: index 1 is skipped, index 2 is chosen and its role name is passed on.
            int i = MyTools.StringToInt(MyTools.StrFiltr(vec.get(0))) ;
            for(i = MyTools.StringToInt(MyTools.StrFiltr(vec.get(0))) ; i< this.MaxStep ; i++)
            {
                if( !this.getVecOprateStep().get(i).equals(AUDIT_SKIP_STEP) )
                {
                    TraceLog.Trace("当前需要提醒第 :"+i+" 步审核人！");
                    break;
                }
            }

            // "0" is passed as the role when no later step remains; the reminder result does not
            // change the return value.
            this.RunRemind( _State, MyTools.StrFiltr( i < this.MaxStep ?  MyTools.StrFiltr(this.AuditAuthVal.get(i)) : "0" ) ) ;

            return true ;
        }
        else
            return false ;
    }

    //事务提醒
    private boolean RunRemind(String State,String Auth)
        throws WrongSQLException,SQLException
    {
        TraceLog.Trace("审核后，产生事务提醒");

        // Message groups: group 0 is used on N, group 1 on R or P, group 2 on E; the chosen
        // group's ';' parts, with OprateID appended last, go to WorkRemind.
        Vector vecMessage = MyTools.StringToVector(this.Message,"|") ;
        TraceLog.Trace("本次审核提醒设置为：");
        TraceLog.PrintVector(vecMessage);


        //第一个事务
        //当前审核通过 ==> 下一个事务 （第一个事务）
        if( State.substring(2, 3).equals( this.Audit_State_Next ) )
        {
            TraceLog.Trace("第一个事务 - 审核中，当前步骤审核通过");

            // Only the N reminder is addressed to a role, that of the next step; the other
            // reminders pass an empty role.
            if( vecMessage.size() > 0 )
            {
                try
                {
                    vecMessage = MyTools.StringToVector(MyTools.StrFiltr(vecMessage.get(0)) , ";") ;
                    vecMessage.add(getOprateID()) ;
                    TraceLog.PrintVector(vecMessage);
                }
                catch (Exception ex)
                {
                    // A failure while building the list returns false without a reminder.
                    ex.printStackTrace();
                    return false ;
                }

                WorkRemind wr = new WorkRemind(req);
                TraceLog.Trace("审核中，需要提醒 :"+Auth);
                return wr.MakeRemind(vecMessage, Auth) ;
            }
            else
                return false ;
        }

        //第二个事务
        //当前驳回 ==> 驳回第一个事务
        else if( (State.substring(2, 3).equals( Audit_State_Restart )) || ( State.substring(2, 3).equals( Audit_State_Pause )) )
        {
            TraceLog.Trace("第二个事务 - 审核中，当前步骤审核驳回");

            // R and P share group 1.
            if( vecMessage.size() >= 2 )
            {
                try
                {
                    vecMessage = MyTools.StringToVector(MyTools.StrFiltr(vecMessage.get(1)),";") ;
                    vecMessage.add(getOprateID()) ;
                    TraceLog.PrintVector(vecMessage);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    return false ;
                }

                WorkRemind wr = new WorkRemind(req);
                return wr.MakeRemind(vecMessage, "");
            }
            else
                return false ;
        }

        //第三个事务
        //最后通过(审核完成)
        else if( State.substring(2, 3).equals( this.Audit_State_Finshed ) )
        {
            TraceLog.Trace("第三个事务 - 审核最终通过！");

            if( vecMessage.size() >= 1  )
            {
                try
                {
                    // The third group is needed; without it the exception path returns false.
                    vecMessage = MyTools.StringToVector(MyTools.StrFiltr(vecMessage.get(2)),";") ;
                    vecMessage.add(getOprateID()) ;
                    TraceLog.PrintVector(vecMessage);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    return false ;
                }

                WorkRemind wr = new WorkRemind(req);
                return wr.MakeRemind( vecMessage , "");
            }
            else
                return false ;
        }

        // State letters other than N, R, P and E produce no reminder.
        return false ;
    }

    //取其执行的sql
    private Vector getDoTagSql(String State)
    {
        // doTag groups, '|'-separated: group 0 for N, group 1 for E, group 2 for R, nothing for P;
        // "A1;A2|B1|C1" yields A1 and A2 on N and C1 on R.
        Vector vecDoTag = MyTools.StringToVector(this.doTag,"|");
        TraceLog.Trace("当前审核状态位 为:"+State.substring(2, 3));

        //第一个事务
        //当前审核通过 ==> 下一个事务 （第一个事务）
        if( State.substring(2, 3).equals( this.Audit_State_Next ) )
        {
            if( vecDoTag.size() >= 0 )
            {
                try
                {
                    TraceLog.Trace("返回审核中SQL");
                    // A missing group is caught below and yields an empty list.
                    return MyTools.StringToVector(MyTools.StrFiltr(vecDoTag.get(0)),";") ;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    return new Vector() ;
                }
            }
            else
                return new Vector() ;
        }

        //最后通过(审核完成)
        else if( State.substring(2, 3).equals( this.Audit_State_Finshed ) )
        {
            if( vecDoTag.size() >= 1  )
            {
                try
                {
                    //跨级审核时，合并审核中与审核通过的语句
                    if("1".equalsIgnoreCase(this.SHCROSS))
                    {
                        // With SHCROSS "1", which saveAudit sets on every approval, group 0 is
                        // combined with group 1 through MyTools.CombineVector, so the finishing
                        // step also runs the in-progress statements.
                        TraceLog.Trace("返回审核通过SQL");
                        return MyTools.CombineVector(MyTools.StringToVector(MyTools.StrFiltr(vecDoTag.get(0)),";"),MyTools.StringToVector(MyTools.StrFiltr(vecDoTag.get(1)),";"));
                    }
                    else
                    {
                        return MyTools.StringToVector(MyTools.StrFiltr(vecDoTag.get(1)),";") ;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    return new Vector() ;
                }
            }
            else
                return new Vector() ;
        }

        //第二个事务
        //当前驳回 ==> 驳回第一个事务
        else if( (State.substring(2, 3).equals( Audit_State_Restart )) || ( State.substring(2, 3).equals( Audit_State_Pause )) )
        {
            if( vecDoTag.size() >= 2 )
            {
                try
                {
                    TraceLog.Trace("返回审核驳回SQL");
                    // P returns no statements even when a third group exists.
                    if(Audit_State_Restart.equals(State.substring(2, 3)))
                    {
                        return MyTools.StringToVector(MyTools.StrFiltr(vecDoTag.get(2)),";") ;
                    }
                    else
                        return new Vector();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    return new Vector() ;
                }
            }
            else
                return new Vector() ;
        }
        else
            return new Vector() ;
    }

    //判断列类型是否为numeric,int等数值性列.数值列不加单引号,其它列加单引号
    private boolean ColIsString(String colName) throws SQLException
    {
        // Types are loaded once per bean, for all control columns together, as flat name/type
        // pairs.
        if( ColType.size() == 0 )
        {
            DBSource db = new DBSource(req) ;

            String _str = MyTools.VectorToStringArr(this.getAudit_Control_List_Cols()) ;
            _str = MyTools.replaceString(_str,",","','") ;

            ColType = db.GetContextVector("select a.[name],b.[name]  from syscolumns a left join systypes b on a.xusertype=b.xusertype  where a.[id]=object_id('testAdudit') and a.[name] in ('"+_str+"')") ;
        }

        String _type = "" ;
        // Steps by two through the pairs; a column not found keeps an empty type and is therefore
        // quoted.
        for(int i = 0 ; i < ColType.size() ; i+=2 )
        {
            if( MyTools.StrFiltr(ColType.get(i)).equals(colName) )
            {
                _type = MyTools.StrFiltr(ColType.get(i+1));
                break;
            }
        }

        // Numeric, bit and binary types are written unquoted; every other type, including an
        // unknown one, is quoted.
        if( _type.equalsIgnoreCase("bigint") ) return false;
        if( _type.equalsIgnoreCase("binary") ) return false;
        if( _type.equalsIgnoreCase("bit") ) return false;
        if( _type.equalsIgnoreCase("decimal") ) return false;
        if( _type.equalsIgnoreCase("float") ) return false;
        if( _type.equalsIgnoreCase("int") ) return false;
        if( _type.equalsIgnoreCase("money") ) return false;
        if( _type.equalsIgnoreCase("numeric") ) return false;
        if( _type.equalsIgnoreCase("real") ) return false;
        if( _type.equalsIgnoreCase("smallint") ) return false;
        if( _type.equalsIgnoreCase("smallmoney") ) return false;
        if( _type.equalsIgnoreCase("tinyint") ) return false;
        if( _type.equalsIgnoreCase("varbinary") ) return false;

        return true ;
    }

    /**
     * Display title of 1-based step Num from the ViewTitle list; steps above MaxStep or without a
     * title give empty text.
     */
    public String getUserAuth(int Num)
    {
        if( Num > this.getMaxStep() )
            return "";
        else
            if( this.getVecAudit_Title().size() > Num-1 )
                return MyTools.StrFiltr(this.getVecAudit_Title().get(Num-1));
            else
                return ""  ;
    }

    /**
     * Opinion of step Num at SQLvec index (Num-1)*4+2, so step 2 reads index 6; an SQLvec of
     * 3*MaxStep entries or fewer gives empty text.
     */
    public String getUserIdea(int Num)
    {
        if( Num > this.getMaxStep() )
            return "";
        else
            if( this.getSQLvec().size() > this.getMaxStep()*3 )
                return MyTools.StrFiltr(this.getSQLvec().get( (Num-1)*4 + 2 ));
            else
                return "" ;
    }

    /**
     * Date of step Num at index (Num-1)*4, already cut to yyyy-mm-dd by the query.
     */
    public String getUserTime(int Num)
    {
        if( Num > this.getMaxStep() )
            return "";
        else
            if( this.getSQLvec().size() > this.getMaxStep()*3 )
                return MyTools.StrFiltr(this.getSQLvec().get( (Num-1)*4 )) ;
            else
                return "";
    }

    /**
     * HTML signature image: with context /app, approver U01 and state "1" it yields an img tag for
     * /app/images/Names/U01Y.jpg; any other non-empty state picks the N image, and no state gives
     * empty text.
     */
    public String getUserState(int Num)
    {
        if( Num > this.getMaxStep() )
            return "";
        else
            if( this.getSQLvec().size() > this.getMaxStep()*3 )
                if (MyTools.StrFiltr(this.getSQLvec().get( (Num-1)*4 + 1 )).equals(""))
                    return "";
                else
                    return "<img width='55px' height='30px' src='"+req.getContextPath()+"/images/Names/"+
                           MyTools.StrFiltr(getUserCode(Num))+
                           (MyTools.StrFiltr(this.getSQLvec().get( (Num-1)*4 + 1 )).equals("1") ? "Y" : "N")+
                           ".jpg'>";
            else
                return "" ;
    }

    /**
     * Raw state of step Num at index (Num-1)*4+1: "1" approved, "0" rejected, empty when never
     * acted on; getSHState relies on these values.
     */
    public String getUserStateByFlag(int Num)
    {
        if( Num > this.getMaxStep() )
            return "";
        else
            if( this.getSQLvec().size() > this.getMaxStep()*3 )
                return MyTools.StrFiltr(this.getSQLvec().get( (Num-1)*4 + 1 )) ;
            else
                return "";
    }

    /**
     * Approver code of step Num at index (Num-1)*4+3.
     */
    public String getUserCode(int Num)
    {
        if( Num > this.getMaxStep() )
            return "";
        else
            if( this.getSQLvec().size() > this.getMaxStep()*3 )
                return MyTools.StrFiltr(this.getSQLvec().get( (Num-1)*4 + 3 ));
            else
                return "" ;
    }

    /**
     * Reads the session user's department code and name rows as one flat Vector.
     */
    public Vector getUserDepts() throws SQLException
    {
        UserProfile up = new UserProfile(req,MyTools.getSessionUserCode(req)) ;
        DBSource db = new DBSource(req) ;

        return db.GetContextVector("select 部门代码,部门中文名称 from 部门人员表 where 人员代码='"+up.getUserCode()+"' ");
    }

    /**
     * 初始化审核信息
     */
    private void initialAuditInfo()
    {
        // Rows from loadAuditInfo arrive flattened, eight values per version: title list, role
        // list, table, key column, step count, version, special-approver columns, step types.
        DBSource db = new DBSource(req) ;
        Vector vec = null ;
        int len = 0;

        try
        {
            vec = this.loadAuditInfo(MouldID);
            if( vec != null && vec.size() > 0 )
            {
                //取业务表的被审核记录所属版本id
                if(!"".equals(this.OprateID))
                {
                    // The record's version is read with the table and key of the first (newest)
                    // row, before any version is chosen.
                    this.cVersionID = MyTools.StrFiltr( db.GetColValue( MyTools.StrFiltr(vec.get(2)),"AUDITVERSIONID", "WHERE "+MyTools.StrFiltr(vec.get(3))+"='"+MyTools.fixSql(MyTools.StrFiltr(this.OprateID))+"'"  ) );
                }
                TraceLog.Trace("loadAuditInfo-cVersionID=="+this.cVersionID);

                //取版本信息
                if( !"".equals(this.cVersionID) )
                {
                    // Walks the rows eight values at a time to find the version the record was
                    // started under; versions 3, 2, 1 and a record on 2 match the row at offset 8.
                    len = vec.size();
                    TraceLog.Trace("loadAuditInfo-len==="+len);

                    //找到业务表字段AUDITVERSIONID对应的审核信息
                    for(int i = 0;i < len;i+=8)
                    {
                        if( this.cVersionID.equals(MyTools.StrFiltr(vec.get( i + 5) ))  )
                        {
                            //显示名称
                            this.ProptyVal.put("ViewTitle",MyTools.StrFiltr(vec.get(i + 0)));
                            this.ProptyVal.put("TableName",MyTools.StrFiltr(vec.get(i + 2)));
                            this.ProptyVal.put("mainKey",MyTools.StrFiltr(vec.get(i + 3)));
                            this.ProptyVal.put("MaxLev",MyTools.StrFiltr(vec.get(i + 4)));
                            this.ProptyVal.put("RankTitle",MyTools.StrFiltr(vec.get(i + 1)));
                            this.ProptyVal.put("SpecialAuth",MyTools.StrFiltr(vec.get(i + 6)));
                            // Step types from configuration apply only when the caller has not set
                            // OprateStep.
                            if( "".equals(this.OprateStep) )
                            {
                                this.OprateStep = MyTools.StrFiltr(vec.get(i + 7));
                            }
                            break;
                        }
                    }
                }

                //未取到对应版本时-执行最新版本
                if( "".equals(this.cVersionID) || this.ProptyVal.size() == 0 )
                {
                    // With no recorded version or no matching row, the newest version (first row)
                    // is used and its id becomes cVersionID, which saveAudit then writes to the
                    // record.
                    TraceLog.Trace("loadAuditInfo-cVersionID为空或者ProptyVal为空");
                    this.cVersionID = MyTools.StrFiltr(vec.get(5));
                    this.ProptyVal.put("ViewTitle",MyTools.StrFiltr(vec.get(0)));
                    this.ProptyVal.put("TableName",MyTools.StrFiltr(vec.get(2)));
                    this.ProptyVal.put("mainKey",MyTools.StrFiltr(vec.get(3)));
                    this.ProptyVal.put("MaxLev",MyTools.StrFiltr(vec.get(4)));
                    this.ProptyVal.put("RankTitle",MyTools.StrFiltr(vec.get(1)));
                    this.ProptyVal.put("SpecialAuth",MyTools.StrFiltr(vec.get(6)));
                    if( "".equals(this.OprateStep) )
                    {
                        this.OprateStep = MyTools.StrFiltr(vec.get(7));
                    }
                }
                TraceLog.Trace("特殊审核角色 ="+this.ProptyVal.get("SpecialAuth"));
            }
        }
        catch (SQLException ex)
        {
            // A failed query is printed and leaves ProptyVal as it was.
            ex.printStackTrace();
        }
    }

    /**********************************
     * 提取模块的审核信息，按版本号降序排列.
     *********************************/
    public Vector loadAuditInfo(String pMouldID)
    {
        DBSource db = new DBSource(req) ;
        Vector vec = null ;
        // Newest version first; the fallback to row 0 in initialAuditInfo and currentUserIsAudit
        // depends on that order. A query error returns null.
        String sql = "SELECT 显示名称,角色名称,表名,主关键字,最大步骤,版本号,特殊审核角色,审核步骤类型 FROM V_公共审核标签_审核信息 WHERE 模块编号='"+MyTools.fixSql(MyTools.StrFiltr(pMouldID))+"'"+ " ORDER BY 版本号 DESC" ;
        try
        {
            vec = db.GetContextVector(sql) ;
        } catch (SQLException ex)
        {
            ex.printStackTrace();
        }
        return vec;
    }

    /*******************************************
     * 当前用户是否拥有当前审核按钮的权限
     * 按照审核的版本提取限定的角色范围，同时按照CK_State来区分当前的审核级别
     * 进行匹配，返回是否拥有当前级别的审核权限
     *
     * @param pAuditInfo loadAuditInfo方法的返回结果
     * @param pVersionID 版本号
     * @param pCK_State 审核所在级别
     * @return 是否拥有当前级别的审核权限
     */
    public boolean currentUserIsAudit(Vector pAuditInfo,String pVersionID,String pCK_State)
    {
        boolean flag = false;
        String auditAuth = "";
        String myAuth = "";
        int len = 0;
        int indexs = 0;
        UserProfile up = null;

        // Nothing to approve when the state is empty, "000", matched by MyTools.StringIn against
        // E, or when no configuration was given.
        if( "".equals(pCK_State) || "000".equals(pCK_State) ||
            MyTools.StringIn(pCK_State,Audit_State_Finshed) ||
            pAuditInfo == null || pAuditInfo.size() == 0 )
        {
            return flag;
        }

        //根据版本号提取当前的审核角色范围
        if(!"".equals(pVersionID))
        {
            len = pAuditInfo.size();
            // Scans every row, so the last row with this version supplies the role list; without a
            // match the newest row's list at index 1 is used.
            for(int i = 0;i < len;i += 8)
            {
                if( pVersionID.equals(MyTools.StrFiltr(pAuditInfo.get(i + 5))) )
                {
                    auditAuth = MyTools.StrFiltr(pAuditInfo.get(i + 1));
                }
            }
        }

        //版本号没有匹配到时,就以最大版本号为标准
        if( "".equals(auditAuth) )
        {
            auditAuth = MyTools.StrFiltr(pAuditInfo.get(1));
        }

        //匹配当前用户的角色
        up = new UserProfile(req,MyTools.getSessionUserCode(req)) ;
        // The user's role codes go through PublicTools.getDeptNames, and PublicTools.compareVector
        // compares that list with the configured roles.
        myAuth = PublicTools.getDeptNames(req, MyTools.VectorToStringArr( up.getUserAuth() ));
        indexs = MyTools.parseInt( PublicTools.compareVector(MyTools.StringToVector(auditAuth,","),MyTools.StringToVector(myAuth,",")) );

        TraceLog.Trace("auditAuth ==="+auditAuth);
        TraceLog.Trace("myAuth ==="+myAuth);
        TraceLog.Trace("pCK_State[1] ==="+pCK_State.charAt(1));
        TraceLog.Trace("indexs ==="+indexs);

        // Grants access when that result equals the second character of CK_State, the ones digit
        // of the current step: "02N" needs 2.
        if( (indexs+"").equals(""+pCK_State.charAt(1)) )
        {
            flag = true;
        }

        TraceLog.Trace("flag === "+flag );
        return flag;
    }

    /************************************************************************
     ****************************** Set And Get *****************************
     ***********************************************************************/
    public String getMouldID()
    {
        return this.MouldID;
    }
    /**
     * Selects the configuration rows in loadAuditInfo; set before doCheck.
     */
    public void setMouldID(String value)
    {
        this.MouldID = value;
    }

    public String getDoTag()
    {
        return this.doTag;
    }
    public String getMessage()
    {
        return this.Message;
    }
    public String getOprateID()
    {
        return this.OprateID;
    }
    public String getOprateStep()
    {
        return this.OprateStep;
    }
    /**
     * '|'-separated statement groups read by getDoTagSql; set before saveAudit.
     */
    public void setDoTag(String value)
    {
        this.doTag = value;
    }
    /**
     * '|'-separated reminder groups read by RunRemind; set before saveAudit.
     */
    public void setMessage(String value)
    {
        this.Message = value;
    }
    /**
     * Key value of the record under approval; every record query escapes it with fixSql.
     */
    public void setOprateID(String value)
    {
        this.OprateID = value;
    }
    /**
     * Set before doCheck to override the configured step types; one mode character per step.
     */
    public void setOprateStep(String value)
    {
        this.OprateStep = value;
    }

    /**
     * True in states R and N once doCheck has run.
     */
    public boolean isCanSH()
    {
        return CanSH;
    }
    public boolean isCheck()
    {
        return isCheck;
    }
    public int getMaxStep()
    {
        return MaxStep;
    }
    public Vector getVecNextStep()
    {
        return this.vecNextStep ;
    }
    /**
     * Meaningful only after doCheck.
     */
    public int getNowSHStep()
    {
        return NowSHStep;
    }
    public String getNowState()
    {
        return NowState;
    }
    public int getNowStep()
    {
        return NowStep;
    }
    /**
     * Returns the live map, not a copy.
     */
    public HashMap getProptyVal()
    {
        return ProptyVal ;
    }
    /**
     * Flat record row: four values per step, then CK_State.
     */
    public Vector getSQLvec()
    {
        return this.SQLvec ;
    }
    public int getUpStep()
    {
        return this.UpStep ;
    }
    public Vector getVecAudit_Title()
    {
        return this.vecAudit_Title ;
    }
    /**
     * Index 0 holds step 1's mode.
     */
    public Vector getVecOprateStep()
    {
        return this.vecOprateStep ;
    }

    public void setCanSH(boolean value)
    {
        this.CanSH = value;
    }
    public void setCheck(boolean value)
    {
        this.isCheck = value;
    }
    public void setMaxStep(int i)
    {
        this.MaxStep = i;
    }
    public void setVecNextStep(Vector vec)
    {
        this.vecNextStep = vec ;
    }
    public void setNowSHStep(int i)
    {
        this.NowSHStep = i;
    }
    public void setNowState(String value)
    {
        this.NowState = value;
    }
    public void setNowStep(int i)
    {
        this.NowStep = i;
    }
    public void setProptyVal(HashMap vector)
    {
        this.ProptyVal = vector;
    }
    public void setSQLvec(Vector vector)
    {
        this.SQLvec = vector;
    }
    public void setUpStep(int i)
    {
        this.UpStep = i;
    }
    public void setVecAudit_Title(Vector vector)
    {
        vecAudit_Title = vector;
    }
    public void setVecOprateStep(Vector vector)
    {
        this.vecOprateStep = vector ;
    }

    /**
     * May contain the same step more than once.
     */
    public Vector getUserStep()
    {
        return UserStep;
    }
    public void setUserStep(Vector vec)
    {
        UserStep = vec ;
    }
    /**
     * Empty unless NowState is N.
     */
    public Vector getVecUserCanSHStep()
    {
        return vecUserCanSHStep;
    }
    public void setVecUserCanSHStep(Vector vector)
    {
        vecUserCanSHStep = vector;
    }
    public String getAuditMode()
    {
        return AuditMode;
    }
    /**
     * Only P changes rejection handling in saveAudit; doCheck turns an empty mode into R.
     */
    public void setAuditMode(String value)
    {
        AuditMode = value;
    }
    public Vector getAudit_Control_List_Cols()
    {
        return this.Audit_Control_List_Cols ;
    }
    public Vector getAudit_Control_List_Values()
    {
        return this.Audit_Control_List_Values ;
    }
    /**
     * Column names go into the UPDATE as given and must line up with the values list.
     */
    public void setAudit_Control_List_Cols(Vector vector)
    {
        this.Audit_Control_List_Cols = vector;
    }
    public void setAudit_Control_List_Values(Vector vector)
    {
        this.Audit_Control_List_Values = vector;
    }

    public String getAuditContrl()
    {
        return AuditContrl;
    }

    /**
     * ';'-separated per-step settings; set before doCheck, since setProptyValues reads it.
     */
    public void setAuditContrl(String auditContrl)
    {
        this.AuditContrl = auditContrl;
    }

    public Vector getAuditDeptVal()
    {
        return AuditDeptVal;
    }

    public void setAuditDeptVal(Vector auditDeptVal)
    {
        this.AuditDeptVal = auditDeptVal;
    }

    public Vector getAuditSettingVal()
    {
        return AuditSettingVal;
    }

    public void setAuditSettingVal(Vector auditSettingVal)
    {
        this.AuditSettingVal = auditSettingVal;
    }

    /**
     * One role name per step after doCheck; "*" marks special-approver steps.
     */
    public Vector getAuditAuthVal()
    {
        return AuditAuthVal;
    }

    public void setAuditAuthVal(Vector auditAuthVal)
    {
        this.AuditAuthVal = auditAuthVal;
    }
}
