-- Schema and seed rows of the application, on H2 2.3 in SQL Server mode
-- (MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE;IGNORECASE=TRUE).
-- Written from the SQL the Java sources build; no original schema ships with the code.
-- sqlserver.SqlServerDataSource runs it once, on the first connection after start.
-- Everything lives in schema dbo, because many statements say dbo.X / [dbo].[X] and the rest
-- use bare names; SET SCHEMA makes both resolve.
-- "V_..." objects that the code INSERTs/UPDATEs/DELETEs are plain tables here (H2 views are
-- read-only), except V_Node_Module and V_角色信息: views over one base table, written through
-- sqlserver.ViewRows as SQL Server writes through such views. Objects the code only reads and that
-- are clearly derived from other tables are views.

CREATE SCHEMA dbo;
SET SCHEMA dbo;
-- Columns the code fills with '' from empty form fields are VARCHAR even where they hold dates or numbers.

-- ---------------------------------------------------------------- configuration / infrastructure
-- PropBean: select BP_KEY+'_'+BP_TYPE,BP_VALUE from BASE_PROPERTIES
CREATE TABLE BASE_PROPERTIES (
	BP_KEY VARCHAR(100) NOT NULL,
	BP_TYPE VARCHAR(100) NOT NULL,
	BP_VALUE VARCHAR(1000),
	PRIMARY KEY (BP_KEY, BP_TYPE)
);

-- DBPubOper.getMaxID (non-oracle): one row per (table, prefix); SEQ_VALUE holds a number as text.
-- The code itself creates it with exactly these types when sysobjects says it is missing.
CREATE TABLE SYS_SEQUENCE (
	SEQ_TABLE VARCHAR(40),
	SEQ_LEAD VARCHAR(40),
	SEQ_VALUE VARCHAR(40)
);

-- ---------------------------------------------------------------- users, roles, departments
CREATE TABLE sysUserInfo (
	UserCode VARCHAR(50) NOT NULL PRIMARY KEY,
	UserName VARCHAR(100),
	State VARCHAR(10),              -- 'Y' / 'N'
	Password VARCHAR(200),          -- Base64 text
	email VARCHAR(100),
	mail VARCHAR(100)               -- only SystemClass' search filter names it (inserts use email)
);

CREATE TABLE sysAuthority (
	AuthCode VARCHAR(50) NOT NULL PRIMARY KEY,   -- two-digit '01'..'99' from genNewAuthCode
	State VARCHAR(10),
	AuthDesc VARCHAR(200),
	AuthPicture VARCHAR(200),
	AuthType VARCHAR(20),
	isBasePosition VARCHAR(10)      -- only V_角色信息 (AuthListBean) names it
);

CREATE TABLE sysDepartment (
	DeptCode VARCHAR(50) NOT NULL PRIMARY KEY,
	CName VARCHAR(100),
	EName VARCHAR(100),
	parId VARCHAR(50),
	"Level" INT,                    -- written [Level], read [level]/[LEVEL]
	"Order" INT,
	"Type" VARCHAR(20),
	DeptDesc VARCHAR(500),
	State VARCHAR(10)
);

CREATE TABLE sysUserAuth (
	UserCode VARCHAR(50) NOT NULL,
	AuthCode VARCHAR(50) NOT NULL,
	permissionCode VARCHAR(50),     -- gets the literal text 'null' from Svl_System
	permissionDate DATETIME,
	state VARCHAR(10)
);

-- ID is an identity column: the "sql" branch omits it, the "oracle" branch calls MAXID_SYSUSERDEPT().
CREATE TABLE sysUserDept (
	ID INT IDENTITY PRIMARY KEY,
	UserCode VARCHAR(50) NOT NULL,
	DeptCode VARCHAR(50) NOT NULL,
	permissionCode VARCHAR(50),
	permissionDate DATETIME,
	state VARCHAR(10)
);

CREATE TABLE sysUserMode (
	UserCode VARCHAR(50) NOT NULL,
	UserMode VARCHAR(50)
);

CREATE TABLE sysDeptMode (
	DeptCode VARCHAR(50) NOT NULL,
	DeptMode VARCHAR(50)
);

CREATE TABLE sysPermissionData (
	UserPerCode VARCHAR(50) NOT NULL,
	DataPerCode VARCHAR(50) NOT NULL
);

-- ---------------------------------------------------------------- menus and module rights
-- ID is renumbered by hand (update sysAuModule set ID=...), so it is not an identity column.
-- id/parid are spelled as PublicTools selects them: H2 reports a column by its declared name, and
-- PublicTools.getLeftMenu reads the JSON key "id".
CREATE TABLE sysAuModule (
	id INT NOT NULL PRIMARY KEY,
	ModuleCode VARCHAR(50),
	Name VARCHAR(300),              -- page URL
	Expound VARCHAR(100),           -- menu text
	State VARCHAR(10),              -- 'A' / 'B'
	menulevel INT,
	parid INT NOT NULL DEFAULT 0,   -- Integer.parseInt(rs.getString("parId"))
	menuorder INT,
	icon VARCHAR(100),
	isBuz VARCHAR(10)               -- V_Node_Module.应用于场景 (Svl_System: parameter isBuz)
);

-- ID: identity ("oracle" branch uses MAXID_SYSAUTHMODULE()).
CREATE TABLE sysAuthModule (
	ID INT IDENTITY PRIMARY KEY,
	permissionCode VARCHAR(50),
	ModuleCode VARCHAR(50),
	ModAreaCode VARCHAR(50),
	AreaName VARCHAR(100)
);

CREATE TABLE sysModuleArea (
	ModuleCode VARCHAR(50) NOT NULL,
	ModAreaCode VARCHAR(50) NOT NULL,
	AreaName VARCHAR(100)
);

-- Menu tree edited by Svl_System.MenuConfig / NodeOper and read by Cls_Tree, MenuInfoBean,
-- BackgMouldSetBean, Svl_UpdateAuth: the menus of sysAuModule under their Chinese names, so a menu
-- added here is one the left menu shows and up/down (sysAuModule ids) moves. [LEVEL]/层次,
-- 父节点代码/[PARID] and [ORDER]/排序 name one column each.
CREATE VIEW V_Node_Module AS
	SELECT id AS 节点代码, ModuleCode AS 模块编号, Name AS URL, Expound AS 节点名, State AS 类型,
		CAST(menulevel AS VARCHAR(10)) AS "LEVEL",  -- takes '' from an empty MenuLevel0
		menulevel AS 层次, parid AS 父节点代码, parid AS PARID, menuorder AS "ORDER", menuorder AS 排序,
		isBuz AS 应用于场景, icon AS 图标
	FROM sysAuModule;
CREATE TRIGGER V_Node_Module_写 INSTEAD OF INSERT, UPDATE, DELETE ON V_Node_Module FOR EACH ROW CALL 'sqlserver.ViewRows';

-- ---------------------------------------------------------------- files, business lookups (Cls_CommonWork)
-- Read through DBSourceFile (JNDI key Base.DB_JNDI_FILE); point it at the same database.
CREATE TABLE sysOaContent (
	FileCode VARCHAR(50),
	FileType VARCHAR(10),           -- 'M' = module file
	ModuleNo VARCHAR(50),
	FileDesc VARCHAR(200),
	ExcelNo VARCHAR(50)
);

CREATE TABLE sysBuzTable (
	BuzName VARCHAR(100),
	TableName VARCHAR(100),
	ViewName VARCHAR(100),
	TableType VARCHAR(10)           -- 'M' main / 'L' list
);

CREATE TABLE workDataSetting (
	SetName VARCHAR(100),
	SettingDesc VARCHAR(200),
	isNecessary VARCHAR(10)
);

CREATE TABLE V_业务_公用存储信息 (
	业务编号 VARCHAR(50),
	文件编号 VARCHAR(50),
	AcceptUserCode VARCHAR(50)
);

-- ---------------------------------------------------------------- messages, help, logs
-- MessageCode/ID come from getMaxID("msgData","MessageCode",""): zero-padded to the column width.
CREATE TABLE msgData (
	ID VARCHAR(10),
	MessageCode VARCHAR(10),
	SendUserCode VARCHAR(50),
	InceptCode VARCHAR(50),
	title VARCHAR(200),
	msg VARCHAR(4000),
	IsNew VARCHAR(10),              -- 'Y' / 'N'
	SendDate DATETIME
);

-- ID: identity ("oracle" branch uses MAXID_BASHELPINFO()).
CREATE TABLE basHelpInfo (
	ID INT IDENTITY PRIMARY KEY,
	ContextPath VARCHAR(300),
	ModuleId VARCHAR(50),
	Title VARCHAR(200),
	Content VARCHAR(8000)
);

-- Login log: written by UserProfile.recordLoginInfo (class not in the sources; column names taken
-- from the SL_* keys SessionListener fills). DBPubOper.DBLog skips SQL containing "SYS_LOG".
CREATE TABLE SYS_LOG (
	SL_USER_ID VARCHAR(50),
	SL_LOG_TIME DATETIME,
	SL_LOG_TYPE VARCHAR(10),        -- 'I' login / 'O' logout
	SL_IE_TYPE VARCHAR(1000),       -- the whole User-Agent header
	SL_OS_NAME VARCHAR(200),
	SL_USER_IP VARCHAR(50)
);

-- DBPubOper.DBLog (when Base.DB_LOG=yes): statement text is cut to 300 / 1500 chars.
CREATE TABLE V_系统_数据库操作记录 (
	执行时间 DATETIME,
	命令语句 VARCHAR(2000),
	用户代码 VARCHAR(50),
	IP地址 VARCHAR(50)
);

-- ---------------------------------------------------------------- HR / SMS reminders
CREATE TABLE V_人力资源_职员信息表 (
	员工编号 VARCHAR(50) NOT NULL,
	姓名 VARCHAR(100),
	状态 VARCHAR(10),               -- '1' active / '2'
	手机号码 VARCHAR(50),
	EMAIL VARCHAR(100)
);

-- Source list for the "import remote staff" job (Svl_System): the remote staff rows, and over them a view
-- joined to sysUserInfo so that usercode is NULL for people not imported yet.
CREATE TABLE SYS_人员信息远程 (
	学工号 VARCHAR(50),
	姓名 VARCHAR(100),
	性别 VARCHAR(10),
	身份证号 VARCHAR(30),
	民族 VARCHAR(50),
	家庭地址 VARCHAR(300),
	联系电话 VARCHAR(50),
	电子信箱 VARCHAR(100),
	学院部门 VARCHAR(100),
	人员类别 VARCHAR(50)
);

CREATE VIEW V_SYS_人员信息远程 AS
	SELECT r.*, u.UserCode AS usercode FROM SYS_人员信息远程 r LEFT JOIN sysUserInfo u ON u.UserCode = r.学工号;

CREATE TABLE V_短信规则表 (
	规则Id VARCHAR(50) NOT NULL PRIMARY KEY,    -- MyTools.GetNewGuid
	生效时间 VARCHAR(30),           -- '' from an empty form field
	周期 VARCHAR(50),               -- e.g. 'yue;5;...' split on ';'
	事务描述 VARCHAR(500),
	短信内容 VARCHAR(500),
	任务期限 VARCHAR(10),           -- parseInt'ed
	提醒对象 VARCHAR(2000),         -- 'xx:code,code' (SubString(..,0,3) / (..,4,len))
	提醒时间 VARCHAR(30),
	最近提醒日期 VARCHAR(30),
	下次提醒日期 VARCHAR(30),       -- RulesBean/noteTimer write 'yyyy-M-d'
	事务类型 VARCHAR(20)
);

-- One GUID is shared by all rows of one send, so id is not unique.
CREATE TABLE V_短信发送表 (
	id VARCHAR(50),
	规则id VARCHAR(50),
	短信内容 VARCHAR(500),
	手机号 VARCHAR(50),
	待发送时间 DATETIME,
	发送时间 DATETIME,
	发送状态 VARCHAR(10)            -- '0' pending / '1' sent
);

CREATE TABLE V_节假日调休表 (
	Id VARCHAR(50) NOT NULL PRIMARY KEY,        -- MyTools.GetNewGuid
	节假日调休 DATETIME
);

-- ---------------------------------------------------------------- work reminders (WorkRemind)
CREATE TABLE V提醒_事务提醒SQL列表 (
	主键 VARCHAR(100) NOT NULL,     -- prefix + '_' + suffix (like 'X__%')
	提醒等级 VARCHAR(10),
	SQL语句 VARCHAR(4000),
	SQL语句参数数量 INT,
	相关链接 VARCHAR(500),
	链接参数数量 INT,
	提醒内容 VARCHAR(500),
	内容参数数量 INT,
	提醒通知人 VARCHAR(500),
	状态 VARCHAR(10)
);

CREATE SEQUENCE 事务提醒编号;
CREATE TABLE V提醒_事务提醒表 (
	编号 VARCHAR(20) DEFAULT NEXT VALUE FOR 事务提醒编号 PRIMARY KEY, -- not inserted; text, as WorkRemind unions it with ''
	主键 VARCHAR(100),
	提醒内容 VARCHAR(500),
	责任人 VARCHAR(50),
	通知人 VARCHAR(2000),           -- code list, searched with like '%code%'
	事务等级 VARCHAR(10),           -- digits '1'..'3' (compared to 1,2,3 and to '..')
	相关链接 VARCHAR(500),
	已阅人 VARCHAR(2000),           -- CHARINDEX(code, 已阅人)
	创建时间 DATETIME,
	状态 VARCHAR(10)
);

CREATE TABLE V日常管理_工作记录 (
	编号 VARCHAR(50),
	下次工作日期 DATETIME,
	状态 VARCHAR(10)
);

-- ---------------------------------------------------------------- category / rank tables
-- Default of config key [Info_Type_01] (InfoTypeBean.getTable).
CREATE TABLE V_信息类别_类别操作 (
	类别代码 VARCHAR(50) NOT NULL,
	类别名称 VARCHAR(100),
	描述 VARCHAR(500),
	父类别代码 VARCHAR(50),
	层次 INT,
	状态 VARCHAR(10),
	排序 INT,
	用户编号 VARCHAR(50),
	类别数据 VARCHAR(200)
);

-- RankInfoBean: 权限代码 is max+1 (numeric, inserted unquoted). The 类别* columns are named
-- by RankInfoBean's child and name helpers, copied from InfoTypeBean.
CREATE TABLE V_信息类别_权限信息 (
	权限代码 INT NOT NULL PRIMARY KEY,
	权限名称 VARCHAR(100),
	权限描述 VARCHAR(500),
	权限排序 INT,
	权限状态 VARCHAR(10),
	用户编号 VARCHAR(50),
	类别代码 VARCHAR(50),
	类别名称 VARCHAR(100),
	类别数据 VARCHAR(200),
	父类别代码 VARCHAR(50)
);

CREATE TABLE RankAuthPart (
	RankCode VARCHAR(50) NOT NULL,
	AuthPartCode VARCHAR(50) NOT NULL
);

-- 编号 from getMaxID("V_类别对应关系","编号","TR"): 'TR' + zero-padded number to the column width.
CREATE TABLE V_类别对应关系 (
	编号 VARCHAR(12) NOT NULL,
	类别编号 VARCHAR(50),
	对应类别 VARCHAR(50),
	类型 VARCHAR(20),
	更新状态 VARCHAR(10)
);

-- Roles as AuthListBean/AuthListQueryBean read and write them: the rows of sysAuthority (Svl_System).
CREATE VIEW V_角色信息 AS
	SELECT AuthCode AS 角色代码, State AS 角色状态, AuthDesc AS 角色描述, isBasePosition,
		AuthPicture AS 角色图标, AuthType AS 角色类型
	FROM sysAuthority;
CREATE TRIGGER V_角色信息_写 INSTEAD OF INSERT, UPDATE, DELETE ON V_角色信息 FOR EACH ROW CALL 'sqlserver.ViewRows';

-- Read with select * ... order by 编号; no other column is named in the code.
CREATE TABLE V_文字描述和显示图片 (
	编号 INT NOT NULL PRIMARY KEY
);

-- ---------------------------------------------------------------- background / exercise setup
CREATE TABLE V_背景主表 (
	背景编号 VARCHAR(50) NOT NULL PRIMARY KEY,  -- MyTools.GetNewGuid
	背景标题 VARCHAR(200),
	背景描述 VARCHAR(2000),
	是否为公开信息 VARCHAR(10),     -- checkboxes: '' when unchecked
	是否应用于考试模式 VARCHAR(10), -- compared with =1 in BackgQuerybean
	是否应用于练习模式 VARCHAR(10),
	是否应用于教学模式 VARCHAR(10),
	临时角色 VARCHAR(50),
	参考答案编号 VARCHAR(12)        -- getMaxID(...,"参考答案编号","AN")
);

CREATE TABLE V_背景步骤表 (
	步骤编号 VARCHAR(50) NOT NULL PRIMARY KEY,  -- MyTools.GetNewGuid
	背景编号 VARCHAR(50),
	步骤号 NUMERIC(10,2),           -- StringToDouble(...)
	步骤描述 VARCHAR(500),
	模块编号 VARCHAR(50),
	模块名称 VARCHAR(100),
	访问路径 VARCHAR(300)
);

-- ---------------------------------------------------------------- approval workflow (AuditConductBean1, PublicTools)
CREATE TABLE V_模块初始化定义 (
	模块编号 VARCHAR(50) NOT NULL,
	模块名称 VARCHAR(100),
	相关视图 VARCHAR(100),
	主键名称 VARCHAR(100),
	审核地址 VARCHAR(300)
);

CREATE TABLE V_审核标签配置 (
	模块编号 VARCHAR(50),
	版本号 INT,
	开启时间 DATETIME,
	审核方式 VARCHAR(10),
	重复提交 VARCHAR(10),
	审核编号 VARCHAR(50),
	编号 VARCHAR(50),
	编号类型 VARCHAR(10),
	步骤 INT,
	角色名称 VARCHAR(100),
	审核名称 VARCHAR(100),
	字段名称 VARCHAR(100),
	人员名称 VARCHAR(100),
	审核提醒 VARCHAR(10),
	审核类型 VARCHAR(10),
	是否跳步 VARCHAR(10)
);

CREATE TABLE V_审核前置条件配置 (
	审核编号 VARCHAR(50),
	特殊字段 VARCHAR(100),
	条件编号 VARCHAR(20),
	数值 VARCHAR(100),
	所需激活编号 VARCHAR(200)       -- ';n;' list, searched with like '%;n;%'
);

CREATE TABLE V_审核通过条件配置 (
	审核编号 VARCHAR(50),
	通过人员编号 VARCHAR(500)
);

CREATE TABLE V_审核流程记录表 (
	业务主键 VARCHAR(50),
	开启状态 VARCHAR(10),           -- 'Y' / 'N'
	模块编号 VARCHAR(50),
	审核方式 VARCHAR(10),
	重复提交 VARCHAR(10),
	审核编号 VARCHAR(50),
	编号 VARCHAR(50),
	编号类型 VARCHAR(10),
	步骤 INT,
	角色名称 VARCHAR(100) DEFAULT '',  -- doCheck joins 角色名称+人员名称+字段名称; addaudit fills only 人员名称
	审核名称 VARCHAR(100),
	字段名称 VARCHAR(100) DEFAULT '',
	人员名称 VARCHAR(100),
	提醒内容 VARCHAR(500),
	审核提醒 VARCHAR(10),
	审核类型 VARCHAR(10),           -- 'sh' / 'sp'
	是否跳步 VARCHAR(10),
	创建时间 DATETIME DEFAULT CURRENT_TIMESTAMP -- PublicTools' insert...select leaves it out
);

CREATE TABLE V_审核意见表 (
	业务主键 VARCHAR(50),
	审核人 VARCHAR(50),
	审核意见 VARCHAR(1000),
	审核结果 VARCHAR(10),           -- '0' rejected / '1'
	审核时间 DATETIME,
	审核编号 VARCHAR(50)
);

CREATE TABLE V_审核意见历史表 (
	业务主键 VARCHAR(50),
	审核人 VARCHAR(50),
	审核意见 VARCHAR(1000),
	审核结果 VARCHAR(10),
	审核时间 DATETIME,
	审核次数 INT
);

CREATE TABLE V_公共审核标签_审核信息 (
	模块编号 VARCHAR(50),
	显示名称 VARCHAR(500),
	角色名称 VARCHAR(500),
	表名 VARCHAR(100),
	主关键字 VARCHAR(100),
	最大步骤 INT,
	版本号 INT,
	特殊审核角色 VARCHAR(500),
	审核步骤类型 VARCHAR(50)
);

CREATE TABLE V_人员审核绑定 (
	人员编号 VARCHAR(50) NOT NULL,
	审核人员编号 VARCHAR(50)
);

CREATE TABLE V_公文流转指令表 (
	指令ID VARCHAR(50) NOT NULL,    -- MyTools.GetNewGuid
	文件处理员 VARCHAR(50),
	类型 VARCHAR(10),               -- '0'..'4'
	公文ID VARCHAR(50),
	父节点 VARCHAR(50),
	反馈 VARCHAR(10)
);

CREATE TABLE V_公文执行情况表 (
	下发ID VARCHAR(50) NOT NULL,    -- MyTools.GetNewGuid
	下发人员 VARCHAR(50),
	类型 VARCHAR(10),
	公文ID VARCHAR(50),
	指令ID VARCHAR(50),
	是否接受反馈 VARCHAR(10),
	反馈内容 VARCHAR(2000)
);

-- ---------------------------------------------------------------- document templates / editing
CREATE TABLE V_模版配置表 (
	模版编号 VARCHAR(50) NOT NULL PRIMARY KEY,
	模版前缀 VARCHAR(50),
	模板名称 VARCHAR(200),
	模版使用部门编号 VARCHAR(500),
	模版使用部门名称 VARCHAR(1000),
	路径 VARCHAR(500),
	状态 VARCHAR(10),               -- '0' / '1' deleted
	模版序号 VARCHAR(50),
	创建时间 DATETIME,
	发起部门 VARCHAR(50),
	创建用户 VARCHAR(50),
	模版代号 VARCHAR(50)
);

CREATE TABLE V_文档编辑 (
	文档编号 VARCHAR(50) NOT NULL PRIMARY KEY,
	引用模版编号 VARCHAR(50),
	文档名称 VARCHAR(200),
	文档编辑部门编号 VARCHAR(500),
	文档编辑部门名称 VARCHAR(1000),
	路径 VARCHAR(500),
	状态 VARCHAR(10),
	文档序号 VARCHAR(50),
	创建时间 DATETIME,
	创建用户 VARCHAR(50)
);

-- ---------------------------------------------------------------- report designer (com.pageoffice.*)
CREATE TABLE V_报表信息主表 (
	模版id VARCHAR(50) NOT NULL PRIMARY KEY,    -- GetNewGuid
	模版名称 VARCHAR(200),
	描述 VARCHAR(500),
	用户编号 VARCHAR(50),
	创建时间 DATETIME,
	状态 VARCHAR(10)
);

CREATE TABLE V_报表样式信息 (
	主键 VARCHAR(50) NOT NULL PRIMARY KEY,      -- GetNewGuid
	模版id VARCHAR(50),
	类型 VARCHAR(50),
	字体 VARCHAR(50),
	字体颜色 VARCHAR(50),
	字体大小 VARCHAR(20),
	是否倾斜 VARCHAR(10),
	是否加粗 VARCHAR(10),
	背景色 VARCHAR(50),
	边框大小 VARCHAR(20),
	边框线型 VARCHAR(50),
	边框样式 VARCHAR(50),
	边框类型 VARCHAR(50),
	垂直排列 VARCHAR(20),
	水平排列 VARCHAR(20),
	样式 VARCHAR                    -- generated style text, unbounded
);

CREATE TABLE V_自定义报表主表 (
	报表id VARCHAR(50) NOT NULL PRIMARY KEY,    -- GetNewGuid
	报表名称 VARCHAR(200),
	描述 VARCHAR(500),
	用户编号 VARCHAR(50),
	创建时间 DATETIME,
	状态 VARCHAR(10)                -- '1' / '2'
);

CREATE TABLE V_自定义报表数据对象 (
	对象id VARCHAR(50) NOT NULL PRIMARY KEY,    -- GetNewGuid
	报表id VARCHAR(50),
	视图名 VARCHAR(100),
	类型 VARCHAR(10),               -- '001' / '002'
	描述 VARCHAR(500)
);

-- No INSERT into this table exists in the Java code: the trigger below adds a row per view column
-- when a data object is added (sqlserver.ReportColumns).
CREATE TABLE V_自定义报表信息 (
	信息id VARCHAR(50) NOT NULL PRIMARY KEY,
	报表id VARCHAR(50),
	对象id VARCHAR(50),
	数据列 VARCHAR(100),
	筛选方式 VARCHAR(10),
	排序方式 VARCHAR(10),           -- '001' none / '002' asc / '003' desc
	数据格式 VARCHAR(50),
	是否分组 VARCHAR(10),
	汇总方式 VARCHAR(10),           -- '001' none / '002' sum / '003' avg / '004' max / else min
	是否选择 VARCHAR(10),
	默认值 VARCHAR(200),
	权限 VARCHAR(200)
);
CREATE TRIGGER 报表数据对象_列 AFTER INSERT, UPDATE, DELETE ON V_自定义报表数据对象 FOR EACH ROW CALL 'sqlserver.ReportColumns';

CREATE TABLE V_自定义报表关联 (
	关联id VARCHAR(50) NOT NULL PRIMARY KEY,    -- GetNewGuid
	报表id VARCHAR(50),
	表1 VARCHAR(100),
	列1 VARCHAR(100),
	关系 VARCHAR(50),
	表2 VARCHAR(100),
	列2 VARCHAR(100)
);

CREATE TABLE V_自定义报表权限设置 (
	权限id VARCHAR(50) NOT NULL PRIMARY KEY,    -- GetNewGuid
	报表id VARCHAR(50),
	字段id VARCHAR(50),
	访问对象 VARCHAR(500),
	所能访问方式 VARCHAR(50),
	状态 VARCHAR(10)
);

CREATE TABLE V_用户定义报表主表 (
	用户报表id VARCHAR(50) NOT NULL PRIMARY KEY, -- GetNewGuid
	报表id VARCHAR(50),
	名称 VARCHAR(200),
	描述 VARCHAR(500),
	用户编号 VARCHAR(50),           -- user code or 'all'
	样式id VARCHAR(50),
	创建时间 DATETIME,
	状态 VARCHAR(10)
);

-- Cells of a user report. 行/结束行 hold the sheet column letter, 列/结束列 the grid row number as
-- text (the code orders by convert(int,列) and builds cell addresses as 行+(列-n)).
CREATE TABLE V_用户报表信息 (
	详情id VARCHAR(50) NOT NULL,    -- newid()
	用户报表id VARCHAR(50),
	行 VARCHAR(10),
	列 VARCHAR(10),
	数据 VARCHAR(4000),
	类型 VARCHAR(50),
	区域 VARCHAR(20),               -- 'title' / 'main' / 'list' / 'collect'
	结束行 VARCHAR(10),             -- end of the cell's range (JSON ex/ey; its own 行/列 when not merged)
	结束列 VARCHAR(10)
);

CREATE TABLE V_自定义报表筛选 (
	用户筛选id VARCHAR(50) NOT NULL PRIMARY KEY, -- newid()
	用户报表id VARCHAR(50),
	筛选字段 VARCHAR(200),
	筛选方式 VARCHAR(20),
	值 VARCHAR(500)
);

CREATE TABLE V_用户报表历史记录 (
	主键 VARCHAR(50) NOT NULL PRIMARY KEY,      -- GetNewGuid
	用户报表id VARCHAR(50),
	名称 VARCHAR(200),
	地址 VARCHAR(500),
	用户编号 VARCHAR(50),
	创建时间 DATETIME
);

CREATE TABLE V_图表信息表 (
	图表id VARCHAR(50) NOT NULL PRIMARY KEY,    -- newid()
	用户报表id VARCHAR(50),
	图表名称 VARCHAR(200),
	创建时间 DATETIME,
	用户编号 VARCHAR(50),
	图表输出 VARCHAR,               -- chart XML, unbounded
	图表类型 VARCHAR(50),
	查询语句 VARCHAR(8000)
);

CREATE TABLE V_图表信息历史表 (
	图表id VARCHAR(50) NOT NULL PRIMARY KEY,    -- newid()
	用户报表id VARCHAR(50),
	图表名称 VARCHAR(200),
	创建时间 DATETIME,
	用户编号 VARCHAR(50),
	图表输出 VARCHAR,
	图表类型 VARCHAR(50)
);

CREATE TABLE V_用户权限范围 (
	主键 VARCHAR(50) NOT NULL PRIMARY KEY,      -- GetNewGuid
	列id VARCHAR(50),
	用户 VARCHAR(500),
	值 VARCHAR(500),
	列名 VARCHAR(200)
);

-- Portal layout per user (PublicTools, Svl_Chart).
CREATE TABLE myWellDesk (
	ikey VARCHAR(50),
	id VARCHAR(10),                 -- 'p1'..'p4'
	title VARCHAR(200),
	height VARCHAR(100),            -- a JavaScript expression
	collapsible VARCHAR(10),
	href VARCHAR(500),
	usercode VARCHAR(50)
);

CREATE TABLE myWellState (
	state VARCHAR(100),             -- e.g. 'p1,p2:p3,p4'
	usercode VARCHAR(50)
);

-- ---------------------------------------------------------------- read-only derived views
CREATE VIEW V_USERINFO AS
	SELECT UserCode, UserName, State FROM sysUserInfo;

CREATE VIEW V_USER_AUTH AS
	SELECT u.UserCode, u.UserName, a.AuthCode, h.手机号码 AS MOBILENO
	FROM sysUserInfo u
	LEFT JOIN sysUserAuth a ON a.UserCode = u.UserCode
	LEFT JOIN V_人力资源_职员信息表 h ON h.员工编号 = u.UserCode;

CREATE VIEW V_USER_DEPT AS
	SELECT UserCode, DeptCode FROM sysUserDept;

CREATE VIEW V_UserDeptAuth AS
	SELECT d.UserCode, d.DeptCode, a.AuthCode
	FROM sysUserDept d JOIN sysUserAuth a ON a.UserCode = d.UserCode;

CREATE VIEW V_PermissionData AS
	SELECT UserPerCode, DataPerCode FROM sysPermissionData;

CREATE VIEW 部门人员表 AS
	SELECT ud.UserCode AS 人员代码, ud.DeptCode AS 部门代码, u.UserName AS 用户名, d.CName AS 部门中文名称
	FROM sysUserDept ud
	LEFT JOIN sysUserInfo u ON u.UserCode = ud.UserCode
	LEFT JOIN sysDepartment d ON d.DeptCode = ud.DeptCode;

-- Roles and departments of a person, in one column (menu rights in PublicTools).
CREATE VIEW V_人员部门角色关系 AS
	SELECT UserCode AS 人员编号, AuthCode AS 角色部门 FROM sysUserAuth
	UNION
	SELECT UserCode, DeptCode FROM sysUserDept;

-- Every role or department code (Svl_System checks a code exists here).
CREATE VIEW V_角色部门 AS
	SELECT AuthCode AS perCode FROM sysAuthority
	UNION
	SELECT DeptCode FROM sysDepartment;

CREATE VIEW V_角色部门权限 AS
	SELECT am.permissionCode AS 权限代码, am.ModuleCode AS 模块代码, m.ID AS 模块ID
	FROM sysAuthModule am LEFT JOIN sysAuModule m ON m.ModuleCode = am.ModuleCode;

-- Roles offered as "temporary roles" for a background setup; the original filter is unknown.
CREATE VIEW V_SYS_临时角色 AS
	SELECT AuthCode AS 角色代码, AuthDesc AS 角色描述, AuthPicture AS 图片 FROM sysAuthority;

-- BackgQuerybean compares the flags with =1; '' (an unchecked box) must read as no, not fail.
CREATE VIEW V_背景查询 AS
	SELECT m.背景编号, m.背景标题, s.模块编号,
		CAST(NULLIF(m.是否应用于教学模式, '') AS INT) AS 是否应用于教学模式,
		CAST(NULLIF(m.是否应用于练习模式, '') AS INT) AS 是否应用于练习模式,
		CAST(NULLIF(m.是否应用于考试模式, '') AS INT) AS 是否应用于考试模式
	FROM V_背景主表 m LEFT JOIN V_背景步骤表 s ON s.背景编号 = m.背景编号;

CREATE VIEW vSys_Log AS
	SELECT SL_USER_ID AS 用户名, SL_USER_IP AS 用户IP地址, SL_LOG_TIME AS 日期,
		SL_LOG_TYPE AS 类型, SL_OS_NAME AS 操作系统, SL_IE_TYPE AS 浏览器类型
	FROM SYS_LOG;

-- ---------------------------------------------------------------- SQL Server catalog stand-ins
-- sysobjects is required: getMaxID always asks it whether SYS_SEQUENCE exists. ids are table names,
-- and OBJECT_ID() below returns the same string, so "id = object_id('X')" works.
CREATE VIEW sysobjects AS
	SELECT TABLE_NAME AS id, TABLE_NAME AS name,
		CASE WHEN TABLE_TYPE = 'VIEW' THEN 'V' ELSE 'U' END AS xtype,
		CASE WHEN TABLE_TYPE = 'VIEW' THEN 'V' ELSE 'U' END AS type
	FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'dbo'
	UNION ALL -- primary keys, named as their index in sysindexes (Cls_DBStructAnalyze)
	SELECT INDEX_NAME, INDEX_NAME, 'PK', 'K' FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS
	WHERE TABLE_SCHEMA = 'dbo' AND CONSTRAINT_TYPE = 'PRIMARY KEY';

-- Name is spelt as Svl_columnscon/Svl_columnsinfo select it, the key of their JSON answer.
CREATE VIEW syscolumns AS
	SELECT TABLE_NAME AS id, COLUMN_NAME AS Name, ORDINAL_POSITION AS colid, ORDINAL_POSITION AS colorder,
		DATA_TYPE AS xusertype, CASE WHEN IS_NULLABLE = 'YES' THEN 1 ELSE 0 END AS isnullable,
		CASE WHEN COLUMN_DEFAULT IS NOT NULL THEN TABLE_NAME || '.' || COLUMN_NAME END AS cdefault
	FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'dbo';

-- Indexes, their columns, column defaults and column comments, as the code generator reads them
-- (Cls_DBStructAnalyze, Cls_DBStruct). indid is the index name, unique in the schema.
CREATE VIEW sysindexes AS
	SELECT TABLE_NAME AS id, INDEX_NAME AS indid, INDEX_NAME AS name FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_SCHEMA = 'dbo';

CREATE VIEW sysindexkeys AS
	SELECT k.TABLE_NAME AS id, k.INDEX_NAME AS indid, c.ORDINAL_POSITION AS colid
	FROM INFORMATION_SCHEMA.INDEX_COLUMNS k JOIN INFORMATION_SCHEMA.COLUMNS c
		ON c.TABLE_SCHEMA = k.TABLE_SCHEMA AND c.TABLE_NAME = k.TABLE_NAME AND c.COLUMN_NAME = k.COLUMN_NAME
	WHERE k.TABLE_SCHEMA = 'dbo';

CREATE VIEW syscomments AS
	SELECT TABLE_NAME || '.' || COLUMN_NAME AS id, COLUMN_DEFAULT AS text
	FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'dbo' AND COLUMN_DEFAULT IS NOT NULL;

CREATE VIEW sysproperties AS
	SELECT TABLE_NAME AS id, ORDINAL_POSITION AS smallid, REMARKS AS value
	FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'dbo' AND REMARKS IS NOT NULL;

-- Type names are mapped to SQL Server's: the code generator, AuditConductBean.ColIsString and
-- DBPubOper.getSql (through V_视图系统结构) test for them.
CREATE VIEW systypes AS
	SELECT DISTINCT DATA_TYPE AS xusertype,
		CASE DATA_TYPE WHEN 'INTEGER' THEN 'int' WHEN 'NUMERIC' THEN 'decimal' WHEN 'VARCHAR_IGNORECASE' THEN 'varchar'
			WHEN 'CHARACTER VARYING' THEN 'varchar' WHEN 'CHARACTER' THEN 'char' WHEN 'TIMESTAMP' THEN 'datetime'
			WHEN 'DOUBLE PRECISION' THEN 'float' WHEN 'BOOLEAN' THEN 'bit' ELSE LOWER(DATA_TYPE) END AS name
	FROM INFORMATION_SCHEMA.COLUMNS;

-- The app's own column catalogues: V_视图系统结构 (DBPubOper.getSql) and V_数据表结构 ("oracle"
-- branch of getMaxID).
CREATE VIEW V_视图系统结构 AS
	SELECT c.TABLE_NAME AS 表名, c.COLUMN_NAME AS 字段名, t.name AS 类型, c.CHARACTER_MAXIMUM_LENGTH AS 长度
	FROM INFORMATION_SCHEMA.COLUMNS c JOIN systypes t ON t.xusertype = c.DATA_TYPE WHERE c.TABLE_SCHEMA = 'dbo';

CREATE VIEW V_数据表结构 AS
	SELECT 表名, 字段名, 类型, 长度 FROM V_视图系统结构;

-- ---------------------------------------------------------------- functions H2 lacks
CREATE ALIAS OBJECT_ID FOR "sqlserver.SqlServerDataSource.objectId";

-- dbo.getUserName(codes): the names of a comma-separated list of user codes (DefUserBean, AuditConductBean1).
CREATE ALIAS getUserName FOR "sqlserver.SqlServerDataSource.getUserName";

-- COLUMNPROPERTY(id, column, 'PRECISION' | 'Scale') (Cls_DBStructAnalyze).
CREATE ALIAS COLUMNPROPERTY FOR "sqlserver.SqlServerDataSource.columnProperty";

-- ---------------------------------------------------------------- seed: what the program needs to be used at all
-- The administrator: log in as admin / admin (Password is Base64 of UTF-8 "admin"), role 01, department 001.
INSERT INTO sysUserInfo (UserCode, UserName, State, Password) VALUES ('admin', '系统管理员', 'Y', 'YWRtaW4=');
INSERT INTO sysAuthority (AuthCode, State, AuthDesc) VALUES ('01', 'Y', '系统管理员');
INSERT INTO sysUserAuth (UserCode, AuthCode, state) VALUES ('admin', '01', 'Y');
-- Not two characters long: PurviewTag takes a two-character code for a role.
INSERT INTO sysDepartment (DeptCode, CName, parId, "Level", "Order", State) VALUES ('001', '系统管理部', '', 0, 1, 'Y');
INSERT INTO sysUserDept (UserCode, DeptCode, state) VALUES ('admin', '001', 'Y');

-- Menus of the administration pages. A user "has" a module when sysAuthModule links its code to one of
-- the user's roles or departments; SecurityTagForPage lets a page through when its pagePermissionID is one.
-- State 'B': the menus PublicTools and Group show; V_Node_Module shows the same rows.
INSERT INTO sysAuModule (id, ModuleCode, Name, Expound, State, menulevel, parid, menuorder) VALUES
	(1, 'SYS', '', '系统管理', 'B', 1, 0, 1),
	(2, 'SYS_DEPT', '/base/purview/DeptList.jsp', '部门管理', 'B', 2, 1, 1),
	(3, 'SYS_AUTH', '/base/purview/AuthList.jsp', '角色管理', 'B', 2, 1, 2),
	(4, 'SYS_USER', '/base/purview/UserList.jsp', '用户管理', 'B', 2, 1, 3),
	(5, 'SYS_MENU', '/base/purview/MenuList.jsp', '菜单管理', 'B', 2, 1, 4),
	(6, 'SYS_PURVIEW', '/base/purview/AuthDeptList.jsp', '权限分配', 'B', 2, 1, 5);
INSERT INTO sysAuthModule (permissionCode, ModuleCode) SELECT '01', ModuleCode FROM sysAuModule;
