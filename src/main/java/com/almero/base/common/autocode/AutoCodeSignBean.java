/*
 * Generates source text from templates by swapping marker strings for values that describe one
 * database table and the function being built. initParameter reads the marker strings from the
 * autoCode properties and resets the values. Callers then fill the values through the v-prefixed
 * setters, chiefly setVTableFileds and setVDisFiledsCName, which also derive the key column, the
 * column lists and the counts. dealSpecSign_loop expands each loop block once per field and then
 * passes the text to replaceCommonSignValue. That method swaps the single-value markers and
 * inserts the HTML form table and the insert, update, delete and select statements built from
 * vTableFileds. Those statements and conditions are emitted as Java string-literal fragments, so
 * their embedded quotes close and reopen a literal in the generated code.
 */
package com.almero.base.common.autocode;

import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * Built per request: the constructor needs the HttpServletRequest to read the properties, the
 * session user code and the real path, and the later methods work from the fields it sets.
 */
public class AutoCodeSignBean extends HttpServlet implements Servlet {
	
	/**
	 * Fields with a v prefix hold the values put into templates; the unprefixed fields from Author
	 * on hold the marker strings that are searched for.
	 */
	private String vAuthor;
	
	private String vCreateDate;
	
	private String vFunctionCName;
	
	private String vFunctionEName;
	
	private String vFunctionSimpleEName;
	
	private String vPackageName;
	
	private String vTableName;
	
	/**
	 * One HashMap per table column, in the order the columns are emitted. The code reads the keys
	 * "类型" (compared against SQL Server type names), "字段名" (the column name written into SQL),
	 * "VAR_NAME" (the Java variable and getter suffix), "占用字节数" (used as the input maxlength) and
	 * "主键" (compared with "Y" to pick the key).
	 */
	private Vector vTableFileds;
	
	/**
	 * Display column names, one String each; their count sets the repeat count of DfieldsCName
	 * loop blocks and vDfieldsSize.
	 */
	private Vector vDisFiledsCName;
	
	/**
	 * Counts are kept as strings because they are substituted straight into templates;
	 * setVTableFileds and setVDisFiledsCName set them.
	 */
	private String vQfieldsSize;
	
	private String vDfieldsSize;
	
	/**
	 * Key column name and its VAR_NAME, taken from the entry flagged "主键" = Y; they form the where
	 * clause of the update, delete and select statements.
	 */
	private String vKeyCName;
	
	private String vKeyEName;
	
	/**
	 * Comma list of all columns for a query, with date columns converted to text; setVTableFileds
	 * builds it.
	 */
	private String vQueryFields;
	
	private String vDisFields;
	
	/**
	 * Java snippet that gives empty uniqueidentifier variables a new GUID; it is filled as a side
	 * effect of dealSpecSign_insertSql.
	 */
	private String vGuidCondition;
	
	/**
	 * These query vectors are only stored and returned through accessors; no method in this class
	 * reads them.
	 */
	private Vector vQueryFieldsEName;
	
	private Vector vQueryFieldsCName;
	
	private Vector vQueryMainFields;
	
	private Vector vQueryFieldsType;
	
	private Vector vQueryFieldsDefault;
	
	private Vector vQueryFieldsSize;
	
	/**
	 * Folder prefix for generated JSP output, read from the property key ServerRealPath, which has
	 * no brackets, unlike the marker keys.
	 */
	private String ServerRealPath;

	private String CreateJspFilePath;

	/**
	 * Template paths for the JSP, servlet and bean modules; they depend on the mType in force when
	 * initParameter ran.
	 */
	private String JspModulePath;
	
	private String SvlModulePath;
	
	private String BeanModulePath;
	
	private String vUseJspFolder;
	
	//以下是特殊替换参数
	
	private String Author;
	
	private String CreateDate;
	
	private String FunctionCName;
	
	private String FunctionEName;
	
	private String FunctionSimpleEName;
	
	private String PackageName;
	
	private String TableName;
	
	private String FieldsQueryCondition;
	
	private String InsertSql;
	
	private String UpdateSql;
	
	private String DeleteSql;
	
	private String SelectSql;
	
	private String KeyCName;
	
	private String KeyEName;
	
	private String QueryFields;
	
	private String DisFields;
	
	private String QfieldsCName;
	
	private String QfieldsEName;
	
	private String DfieldsCName;
	
	private String DfieldsEName;
	
	private String QfieldsSize;
	
	private String DfieldsSize;
	
	private String GuidCondition;
	
	private String UseJspFolder;
	
	/**
	 * Start and end markers of a repeatable block handled by dealSpecSign_loop; each pass pairs
	 * the first start marker with the first end marker, so blocks are not nested.
	 */
	private String loop;
	
	private String loopend;
	
	/**
	 * Marker replaced by the zero-based field index inside a loop block.
	 */
	private String auto;
	
	private String FieldsMeta;
	
	/**
	 * Holds the configured number of fields per form row, not a marker; dealSpecSign_FieldsMeta
	 * parses it, and it is also substituted for the literal text [FieldsMetaNum].
	 */
	private String FieldsMetaNum;
	
	/**
	 * Template variant; "Query" turns date inputs into Begin/End pairs and selects the Query
	 * variants of the module path keys.
	 */
	private String mType;
	
	/**
	 * All setup is done in initParameter, so calling that method again resets this instance for
	 * another request or mType.
	 */
	public AutoCodeSignBean(HttpServletRequest req,String MType) {
		initParameter(req,MType);
	}
	
	/**
	 * mType must be assigned before the module paths are built from it. The value fields are reset
	 * to empty strings, "0" counts and new empty Vectors, so setters that append, such as
	 * setVDisFiledsCName and setVTableFileds, start from an empty state.
	 */
	public void initParameter(HttpServletRequest req,String MType){
		//初始化系统资源文件定义的特殊符号
		Author = MyTools.getProp(req, "autoCode", "[Author]");
		CreateDate = MyTools.getProp(req, "autoCode", "[CreateDate]");
		FunctionCName = MyTools.getProp(req, "autoCode", "[FunctionCName]");
		FunctionEName = MyTools.getProp(req, "autoCode", "[FunctionEName]");
		FunctionSimpleEName = MyTools.getProp(req, "autoCode", "[FunctionSimpleEName]");
		PackageName = MyTools.getProp(req, "autoCode", "[PackageName]");
		QueryFields = MyTools.getProp(req, "autoCode", "[QueryFields]");
		DisFields = MyTools.getProp(req, "autoCode", "[DisFields]");
		QfieldsCName = MyTools.getProp(req, "autoCode", "[QfieldsCName]");
		QfieldsEName = MyTools.getProp(req, "autoCode", "[QfieldsEName]");
		DfieldsCName = MyTools.getProp(req, "autoCode", "[DfieldsCName]");
		DfieldsEName = MyTools.getProp(req, "autoCode", "[DfieldsEName]");
		QfieldsSize = MyTools.getProp(req, "autoCode", "[QfieldsSize]");
		DfieldsSize = MyTools.getProp(req, "autoCode", "[DfieldsSize]");
		TableName = MyTools.getProp(req, "autoCode", "[TableName]");
		FieldsQueryCondition = MyTools.getProp(req, "autoCode", "[FieldsQueryCondition]");
		InsertSql = MyTools.getProp(req, "autoCode", "[InsertSql]");
		UpdateSql = MyTools.getProp(req, "autoCode", "[UpdateSql]");
		DeleteSql = MyTools.getProp(req, "autoCode", "[DeleteSql]");
		SelectSql = MyTools.getProp(req, "autoCode", "[SelectSql]");
		KeyCName = MyTools.getProp(req, "autoCode", "[KeyCName]");
		KeyEName = MyTools.getProp(req, "autoCode", "[KeyEName]");
		GuidCondition = MyTools.getProp(req, "autoCode", "[GuidCondition]");
		UseJspFolder = MyTools.getProp(req, "autoCode", "[UseJspFolder]");
		loop = MyTools.getProp(req, "autoCode", "[loop]");
		loopend = MyTools.getProp(req, "autoCode", "[loopend]");
		auto = MyTools.getProp(req, "autoCode", "[auto]");
		FieldsMeta = MyTools.getProp(req, "autoCode", "[FieldsMeta]");
		FieldsMetaNum = MyTools.getProp(req, "autoCode", "[FieldsMetaNum]");
		//初始化系统常量定义值
		vAuthor = MyTools.getSessionUserCode(req);
		vCreateDate = MyTools.getNowDate(req);
		// Function, package, table and key values stay empty until their setters run, so markers
		// replaced before then become empty text.
		vFunctionCName = "";
		vFunctionEName = "";
		vFunctionSimpleEName = "";
		vPackageName = "";
		vTableName = "";
		vKeyCName = "";
		vKeyEName = "";
		mType = MType;
		vDisFields="";
		vQueryFields = "";
		vGuidCondition="";
		vUseJspFolder="";
		// The generated-JSP path is rooted at the ServerRealPath folder setting. The module template paths are
		// rooted at the web application's real path. The property key includes mType, so an mType
		// of "Query" reads keys such as [JspQueryPath].
		ServerRealPath = MyTools.getProp(req,"autoCode","ServerRealPath");
		CreateJspFilePath = ServerRealPath+MyTools.getProp(req,"autoCode","[CreateJspFilePath]");
		JspModulePath = req.getRealPath("/") + MyTools.getProp(req,"autoCode","[Jsp"+mType+"Path]");
		SvlModulePath = req.getRealPath("/") + MyTools.getProp(req,"autoCode","[Svl"+mType+"Path]");
		BeanModulePath = req.getRealPath("/") + MyTools.getProp(req,"autoCode","[Bean"+mType+"Path]");
		// Counts start at "0" so templates get a number even if no field list is ever set.
		vQfieldsSize = "0";
		vDfieldsSize = "0";
		vTableFileds = new Vector();
		vQueryFieldsEName = new Vector();
		vQueryFieldsCName = new Vector();
		vQueryMainFields = new Vector();
		vQueryFieldsType = new Vector();
		vQueryFieldsDefault = new Vector();
		vQueryFieldsSize = new Vector();
		vDisFiledsCName = new Vector();
	}
	
	/**
	 * Replaces each listed marker in turn and rebuilds the SQL and form snippets from the current
	 * fields on every call, so it must run after the setters have filled the values.
	 */
	public String replaceCommonSignValue(String content)
	{
		content=MyTools.replaceString(content,Author,vAuthor);
		content=MyTools.replaceString(content,CreateDate,vCreateDate);
		content=MyTools.replaceString(content,FunctionCName,vFunctionCName);
		content=MyTools.replaceString(content,FunctionEName,vFunctionEName);
		content=MyTools.replaceString(content,FunctionSimpleEName,vFunctionSimpleEName);
		content=MyTools.replaceString(content,PackageName,vPackageName);
		//替换字段列表
		content=MyTools.replaceString(content,FieldsMeta,dealSpecSign_FieldsMeta());
		content=MyTools.replaceString(content,QfieldsSize,vQfieldsSize);
		content=MyTools.replaceString(content,DfieldsSize,vDfieldsSize);
		// InsertSql must be replaced before GuidCondition: building the insert statement is what
		// adds to vGuidCondition, so moving this below the GuidCondition line would substitute
		// vGuidCondition before this call adds to it.
		content=MyTools.replaceString(content,InsertSql,dealSpecSign_insertSql());
		content=MyTools.replaceString(content,UpdateSql,dealSpecSign_updateSql());
		content=MyTools.replaceString(content,DeleteSql,dealSpecSign_deleteSql());
		content=MyTools.replaceString(content,SelectSql,dealSpecSign_selectSql());
		content=MyTools.replaceString(content,GuidCondition,vGuidCondition);		
		content=MyTools.replaceString(content,KeyCName,vKeyCName);
		content=MyTools.replaceString(content,KeyEName,vKeyEName);
		content=MyTools.replaceString(content,DisFields,vDisFields);
		content=MyTools.replaceString(content,QueryFields,vQueryFields);
		content=MyTools.replaceString(content,TableName,vTableName);
		content=MyTools.replaceString(content,UseJspFolder,vUseJspFolder);
		// These two use fixed marker texts rather than property-defined ones; the FieldsMetaNum
		// value put in is the configured row width.
		content=MyTools.replaceString(content,"[FieldsMetaNum]",FieldsMetaNum);
		content=MyTools.replaceString(content,"[CreateJspFilePath]",CreateJspFilePath);
		
		return content;
	}
	
	/**
	 * Replaces each loop block in place with one copy per field, then runs replaceCommonSignValue
	 * over the whole text; null or empty input returns an empty string. Example: a block holding
	 * only the auto marker, with 3 table fields and no display fields, becomes three copies
	 * carrying 0, 1 and 2.
	 */
	public String dealSpecSign_loop(String content)
	{
		if(content!=null&&!content.equals(""))
		{
			String resultContent = content;
			// Positions are searched again after each replacement, because the expanded text
			// shifts every later offset; the loop stops once either marker is missing.
			int posLoop = content.indexOf(loop);
			int posLoopend = content.indexOf(loopend);
			
			while(posLoop!=-1&&posLoopend!=-1){
				String loopContent = resultContent.substring(posLoop+loop.length(),posLoopend);
				TraceLog.Trace("循环替换内容："+loopContent);
				// Choosing the repeat count j. If the block uses a query-field marker (the
				// condition marker is one), j is the table field count, so no table fields give
				// no copies. If it also uses DfieldsCName, j is reduced to the display
				// field count when that is smaller. If it uses only DfieldsCName, j is the display
				// field count. If the block uses none of these markers, j is the larger of the two
				// counts. For example, with 5 table fields and 3 display fields, a block using
				// both kinds of marker repeats 3 times.
				int j=0;
				boolean queryBlock=loopContent.indexOf(QfieldsCName)!=-1||loopContent.indexOf(QfieldsEName)!=-1||loopContent.indexOf(FieldsQueryCondition)!=-1;
				if(queryBlock)
				{
					j=vTableFileds.size();
				}
				if(loopContent.indexOf(DfieldsCName)!=-1)
				{
					if(vDisFiledsCName.size()<j&&j!=0)
					{
						j=vDisFiledsCName.size();
					}else if(j==0){
						j=vDisFiledsCName.size();
					}
				}
				
				if(j==0&&!queryBlock){
					if(vTableFileds.size()<vDisFiledsCName.size()){
						j = vDisFiledsCName.size();
					}else{
						j = vTableFileds.size();
					}
						
				}
				String replaceContent = loopContent;
				
				TraceLog.PrintVector(vDisFiledsCName);
				TraceLog.Trace("j=="+j);
				
				// When j is 0, a block without query-field markers is kept once unexpanded, with
				// only the loop markers removed. Otherwise the body is rebuilt from the per-field
				// copies.
				if(j>0||queryBlock)
				{
					replaceContent="";
				}
				
				TraceLog.Trace("vTableFileds.size()==="+vTableFileds.size());
				for(int i=0;i<j;i++)
				{
					// Each copy starts from the raw block; DfieldsCName becomes the i-th display
					// name, which requires i to be below the display count whenever display names
					// exist.
					String fieldText = loopContent;
					if(vDisFiledsCName.size()>0)
					{
						if(fieldText.indexOf(DfieldsCName)!=-1){
							fieldText = MyTools.replaceString(loopContent,DfieldsCName,(String)vDisFiledsCName.get(i));
						}
					}
					// auto becomes the zero-based copy index, for example 0, 1, 2 for three
					// copies.
					if(fieldText.indexOf(auto)!=-1)
					{
						fieldText = MyTools.replaceString(fieldText,auto,i+"");
					}
					// When the block has both the variable marker and the condition marker, a date
					// column emits three copies, for VAR_NAME, VAR_NAME+"Begin" and
					// VAR_NAME+"End", each with its matching =, >= or <= condition; any other
					// column emits one copy.
					if(fieldText.indexOf(QfieldsEName)!=-1&&fieldText.indexOf(FieldsQueryCondition)!=-1){
						String temp = (String)((HashMap)vTableFileds.get(i)).get("类型");
						if(MyTools.isMulti(temp,new String[]{"datetime","smalldatetime"}))
						{
							String tempStr=fieldText;
							fieldText = MyTools.replaceString(tempStr,QfieldsEName,(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME"));
							String condition = dealSpecSign_queryCondition((String)((HashMap)vTableFileds.get(i)).get("字段名"),(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME"),(String)((HashMap)vTableFileds.get(i)).get("类型"));
							fieldText = MyTools.replaceString(fieldText,FieldsQueryCondition,condition);
							String tempStrb = MyTools.replaceString(tempStr,QfieldsEName,(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME")+"Begin");
							String conditionb = dealSpecSign_queryCondition((String)((HashMap)vTableFileds.get(i)).get("字段名"),(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME")+"Begin",(String)((HashMap)vTableFileds.get(i)).get("类型"));
							fieldText += MyTools.replaceString(tempStrb,FieldsQueryCondition,conditionb);
							String tempStre = MyTools.replaceString(tempStr,QfieldsEName,(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME")+"End");
							String conditione = dealSpecSign_queryCondition((String)((HashMap)vTableFileds.get(i)).get("字段名"),(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME")+"End",(String)((HashMap)vTableFileds.get(i)).get("类型"));
							fieldText += MyTools.replaceString(tempStre,FieldsQueryCondition,conditione);
						}else
						{
							String tempStr = dealSpecSign_queryCondition((String)((HashMap)vTableFileds.get(i)).get("字段名"),(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME"),(String)((HashMap)vTableFileds.get(i)).get("类型"));
							fieldText = MyTools.replaceString(fieldText,FieldsQueryCondition,tempStr); 
							fieldText = MyTools.replaceString(fieldText,QfieldsEName,(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME"));
						}
									 
					}else if(fieldText.indexOf(FieldsQueryCondition)==-1){
						// With no condition marker, the column-name and variable markers are
						// filled; a date column again yields plain, Begin and End copies of the
						// block.
						if(fieldText.indexOf(QfieldsCName)!=-1){
							fieldText = MyTools.replaceString(fieldText,QfieldsCName,(String)((HashMap)vTableFileds.get(i)).get("字段名"));
						}
						if(fieldText.indexOf(QfieldsEName)!=-1){
							String temp = (String)((HashMap)vTableFileds.get(i)).get("类型");
							if(MyTools.isMulti(temp,new String[]{"datetime","smalldatetime"}))
							{
								String tempStr=fieldText;
								fieldText = MyTools.replaceString(tempStr,QfieldsEName,(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME"));
								fieldText += MyTools.replaceString(tempStr,QfieldsEName,(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME")+"Begin");
								fieldText += MyTools.replaceString(tempStr,QfieldsEName,(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME")+"End");
							}else
							{
								fieldText = MyTools.replaceString(fieldText,QfieldsEName,(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME"));	
							} 
						}
					}else{
						// With a condition but no variable marker, a date column yields only the
						// Begin (>=) and End (<=) copies, forming a range; any other column yields
						// one copy with its condition.
						if(fieldText.indexOf(FieldsQueryCondition)!=-1){
							String temp = (String)((HashMap)vTableFileds.get(i)).get("类型");
							if(MyTools.isMulti(temp,new String[]{"datetime","smalldatetime"}))
							{
								String tempStr=fieldText;
								String tempStrb = dealSpecSign_queryCondition((String)((HashMap)vTableFileds.get(i)).get("字段名"),(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME")+"Begin",(String)((HashMap)vTableFileds.get(i)).get("类型"));
								fieldText = MyTools.replaceString(tempStr,FieldsQueryCondition,tempStrb);
								String tempStre = dealSpecSign_queryCondition((String)((HashMap)vTableFileds.get(i)).get("字段名"),(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME")+"End",(String)((HashMap)vTableFileds.get(i)).get("类型"));
								fieldText += MyTools.replaceString(tempStr,FieldsQueryCondition,tempStre);	
							}else
							{
								String tempStr = dealSpecSign_queryCondition((String)((HashMap)vTableFileds.get(i)).get("字段名"),(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME"),(String)((HashMap)vTableFileds.get(i)).get("类型"));
								fieldText = MyTools.replaceString(fieldText,FieldsQueryCondition,tempStr);
							}
						}
					}
					
					replaceContent += fieldText;
				}

				// Splices the expansion over the whole block, markers included, so the same block
				// is not found again on the next search.
				resultContent = resultContent.substring(0,posLoop) + replaceContent + resultContent.substring(posLoopend + loopend.length());
				posLoop = resultContent.indexOf(loop);
				posLoopend = resultContent.indexOf(loopend);
			}
			
			resultContent=replaceCommonSignValue(resultContent);
			
			return resultContent;
		}else
		{
			return "";
		}
	}
	
	/**
	 * Builds the HTML form table with FieldsMetaNum fields per row, as label and input cell pairs.
	 * Missing cells at the end are padded with &nbsp; pairs. uniqueidentifier fields become hidden
	 * inputs collected in a single trailing hidden row whose colspan is FieldsMetaNum*2. A
	 * FieldsMetaNum of 0 or less makes i never advance, so it must be positive.
	 */
	public String dealSpecSign_FieldsMeta()
	{
		String content = "";
		TraceLog.Trace("================dealSpecSign==================");
		int s = MyTools.StringToInt(FieldsMetaNum);
		int b = 0;
		String hiddenCotent="<tr class=\"trstyle\" style=\"display:none\"><td colspan=\""+(s*2)+"\">";
		// Example with FieldsMetaNum 2 and fields [id uniqueidentifier, name, age]: at i=0 the id
		// is hidden, t grows to 3 and b to 1, so the row holds name and age; i then moves on by b
		// and by s to 3, and the loop ends.
		for(int i=0;i<vTableFileds.size();i=i+s)
		{
			TraceLog.Trace("i=="+i);
			int t = s;
			content += "<tr class=\"trstyle\">";
			for(int j=0;j<t;j++)
			{
				if((i+j)>=vTableFileds.size())
				{
					TraceLog.Trace("[blank]i=="+i+";j=="+j);
					content+="<td>&nbsp;</td>";
					content+="<td>&nbsp;</td>";
				}else{
					TraceLog.Trace("j=="+j);
					String temptype=(String)((HashMap)vTableFileds.get(i+j)).get("类型");
					if(temptype.equalsIgnoreCase("uniqueidentifier"))//guid隐藏
					{
						TraceLog.Trace("[hidden]i=="+i+";j=="+j+";t=="+t);
						hiddenCotent+=checkFieldTypeToMeta(temptype,i+j);
						// A hidden field takes no visible cell, so the row is widened by one and
						// the extra index is skipped after the row.
						t++;
						b++;
					}else{
						TraceLog.Trace("i=="+i+";j=="+j);
						content+="<td>";
						
						content+=(String)((HashMap)vTableFileds.get(i+j)).get("字段名")+"：";
						
						content+="</td>";
						
						content+="<td>";
						
						content+=checkFieldTypeToMeta(temptype,i+j);
						
						content+="</td>";
					}

				}
			}
			i+=b;
			b=0;
			content+="</tr>";
		}
		// The hidden row is appended even when no field was hidden, in which case it is empty.
		content+=hiddenCotent+"</td></tr>";

		TraceLog.Trace("---------------------------------------------");
		
		return content;
	}
	
	/**
	 * Returns the input for the field at index, named "ic"+VAR_NAME and pre-filled by a JSP
	 * expression that calls get+VAR_NAME on the bean variable vFunctionSimpleEName+"qb". The type
	 * picks the control: a hidden input for uniqueidentifier, a read-only date box that calls
	 * setday(this) on focus, a 1/0 select for char, number boxes tagged with validator and cnName,
	 * a textarea for text and ntext, and otherwise a plain text box. Only the textarea and plain
	 * text box values pass through MyTools.convertChar.
	 */
	public String checkFieldTypeToMeta(String typename,int index)
	{
		String strMeta="";
		if(typename.equalsIgnoreCase("uniqueidentifier"))
		{
			strMeta="<input type=\"hidden\" name=\"ic"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"\""+
			" value=\"<%="+vFunctionSimpleEName+"qb.get"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"()%>\""+
			" size=\"15\" maxlength=\""+((HashMap)vTableFileds.get(index)).get("占用字节数")+"\">";
		}else if(MyTools.isMulti(typename,new String[]{"datetime","smalldatetime"}))
		{
			// In Query mode a date field becomes a from/to pair named with Begin and End suffixes,
			// matching the range conditions built by dealSpecSign_queryCondition.
			if(mType.equals("Query")){
				strMeta = "<input type=\"text\" name=\"ic"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"Begin\""+
				" value=\"<%="+vFunctionSimpleEName+"qb.get"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"Begin()%>\""+
				" onfocus=\"setday(this)\" size=\"8\" readonly>";
				strMeta +="-<input type=\"text\" name=\"ic"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"End\""+
				" value=\"<%="+vFunctionSimpleEName+"qb.get"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"End()%>\""+
				" onfocus=\"setday(this)\" size=\"8\" readonly>";
			}else{
				strMeta = "<input type=\"text\" name=\"ic"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"\""+
				" value=\"<%="+vFunctionSimpleEName+"qb.get"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"()%>\""+
				" onfocus=\"setday(this)\" size=\"10\" readonly>";
			}
		}else if(typename.equalsIgnoreCase("char"))
		{
			strMeta = "<select name=\"ic"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"\""+" style=\"width:100%\">";
			strMeta+="<option value=\"\">请选择</option>\n";
			strMeta+="<option value=\"1\" <%=MyTools.WriteSelect(\"1\","+vFunctionSimpleEName+"qb.get"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"())%>>是</option>";
			strMeta+="<option value=\"0\" <%=MyTools.WriteSelect(\"0\","+vFunctionSimpleEName+"qb.get"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"())%>>否</option>";
			strMeta+="</select>";
		}else if(MyTools.isMulti(typename,new String[]{"int","smallint","bigint","tinyint"}))
		{
			strMeta = "<input type=\"text\" name=\"ic"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"\""+" value=\"<%="+vFunctionSimpleEName+"qb.get"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"()%>\" size=\"15\" maxlength=\""+((HashMap)vTableFileds.get(index)).get("占用字节数")+"\" validator=\"numberPat\" cnName=\""+(String)((HashMap)vTableFileds.get(index)).get("字段名")+"\">";
		}else if(MyTools.isMulti(typename,new String[]{"float","decimal","money","numeric","real","smallmoney"}))
		{
			strMeta = "<input type=\"text\" name=\"ic"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"\""+" value=\"<%="+vFunctionSimpleEName+"qb.get"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"()%>\" size=\"15\" maxlength=\""+((HashMap)vTableFileds.get(index)).get("占用字节数")+"\" validator=\"floatPat\" cnName=\""+(String)((HashMap)vTableFileds.get(index)).get("字段名")+"\">";
		}else if(MyTools.isMulti(typename,new String[]{"text","ntext"}))
		{
			strMeta = "<textarea  name=\"ic"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"\""+" cols=\"30\" rows=\"4\">";
			strMeta += "<%=MyTools.convertChar("+vFunctionSimpleEName+"qb.get"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"())%>";
			strMeta += "</textarea>";
		}else{
			strMeta = "<input type=\"text\" name=\"ic"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"\""+" value=\"<%=MyTools.convertChar("+vFunctionSimpleEName+"qb.get"+(String)((HashMap)vTableFileds.get(index)).get("VAR_NAME")+"())%>\" size=\"15\" maxlength=\""+((HashMap)vTableFileds.get(index)).get("占用字节数")+"\">";
		}
		
		return strMeta;
	}
	
	/**
	 * Returns a SQL condition on column field as Java source text, where the quotes close and
	 * reopen a Java string around a call to this.get+var(). Date columns compare the yyyy-mm-dd
	 * text produced by SQL Server's convert style 21, cut to 10 characters. Example: field
	 * BirthDate with var BirthBegin gives
	 * convert(nvarchar(10),BirthDate,21)>='"+MyTools.fixSql(this.getBirthBegin())+"'.
	 */
	public String dealSpecSign_queryCondition(String field,String var,String typename)
	{
		String condition="";
		if(MyTools.isMulti(typename,new String[]{"datetime","smalldatetime"}))
		{
			// The suffix test runs only when var is longer than 5 characters, so a var of 5
			// characters or fewer, such as "Begin" itself, always compares with =.
			if(var.length()>5){
				if(var.substring(var.length()-5).equalsIgnoreCase("Begin"))
				{
					condition = "convert(nvarchar(10),"+field+",21)>='\"+MyTools.fixSql(this.get"+var+"())+\"'";
				}else if(var.substring(var.length()-3).equalsIgnoreCase("End")){
					condition = "convert(nvarchar(10),"+field+",21)<='\"+MyTools.fixSql(this.get"+var+"())+\"'";
				}else{
					condition = "convert(nvarchar(10),"+field+",21)='\"+MyTools.fixSql(this.get"+var+"())+\"'";
				}
			}else{
				condition = "convert(nvarchar(10),"+field+",21)='\"+MyTools.fixSql(this.get"+var+"())+\"'";
			}
		}else if(MyTools.isMulti(typename,new String[]{"int","smallint","bigint","tinyint"}))
		{
			condition = field+"=\"+MyTools.StringToInt(this.get"+var+"())+\"";
		}else if(MyTools.isMulti(typename,new String[]{"float","decimal","money","numeric","real","smallmoney"}))
		{
			condition = field+"=\"+MyTools.StringToDouble(this.get"+var+"())+\"";
		}else{
			// Any other type, char and text included, matches by substring: a charindex above 0
			// means the column contains the value.
			condition = " charindex('\"+MyTools.fixSql(this.get"+var+"())+\"',"+field+")>0";
		}
		return condition;
	}
	
	/**
	 * Builds the insert statement as Java source, reading the variables named by VAR_NAME directly
	 * rather than through getters. Integers go through StringToInt and decimals through
	 * StringToDouble, both unquoted; dates become the literal null when the variable is empty,
	 * otherwise a quoted fixSql string; anything else is quoted through fixSql. For an int column
	 * qty the value fragment is "+MyTools.StringToInt(qty)+", before the list passes through
	 * MyTools.getPLAN_CODE.
	 */
	public String dealSpecSign_insertSql()
	{
		String fields="";
		String values="";
		for(int i=0;i<vTableFileds.size();i++)
		{
			fields += (String)((HashMap)vTableFileds.get(i)).get("字段名")+",";
			String temp=(String)((HashMap)vTableFileds.get(i)).get("类型");
			String tempValue=(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME");
			// Each uniqueidentifier column appends an if block to vGuidCondition that assigns
			// MyTools.GetNewGuid() when its variable is empty.
			if(temp.equalsIgnoreCase("uniqueidentifier")){
				vGuidCondition+="if("+tempValue+".equals(\"\")){";
				vGuidCondition+="\t"+tempValue+"=MyTools.GetNewGuid();";
				vGuidCondition+="}";
			}
			if(MyTools.isMulti(temp,new String[]{"int","smallint","bigint","tinyint"})){
				values += "\"+MyTools.StringToInt("+tempValue+")+\",";
			}else if(MyTools.isMulti(temp,new String[]{"float","decimal","money","numeric","real","smallmoney"}))
			{
				values += "\"+MyTools.StringToDouble("+tempValue+")+\",";
			}else if(MyTools.isMulti(temp,new String[]{"datetime","smalldatetime"}))
			{
				values += "\"+("+tempValue+".equals(\"\")?\"null\":\"'\"+MyTools.fixSql("+tempValue+")+\"'\")+\",";
			}else{
				values += "'\"+MyTools.fixSql("+tempValue+")+\"',";
			}
		}
		return "insert "+ vTableName + "("+MyTools.getPLAN_CODE(fields)+") Values(" + MyTools.getPLAN_CODE(values) + ")";
	}
	
	/**
	 * Applies the same type rules as the insert, but as column=value pairs. The where clause
	 * compares vKeyCName as a quoted string with vKeyEName; if no entry was flagged as key, both
	 * are the empty strings left by initParameter.
	 */
	public String dealSpecSign_updateSql()
	{
		String values="";
		for(int i=0;i<vTableFileds.size();i++)
		{
			String temp=(String)((HashMap)vTableFileds.get(i)).get("类型");
			if(MyTools.isMulti(temp,new String[]{"int","smallint","bigint","tinyint"}))
			{
				values += (String)((HashMap)vTableFileds.get(i)).get("字段名")+"=\"+MyTools.StringToInt("+(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME")+")+\",";
			}else if(MyTools.isMulti(temp,new String[]{"float","decimal","money","numeric","real","smallmoney"}))
			{
				values += (String)((HashMap)vTableFileds.get(i)).get("字段名")+"=\"+MyTools.StringToDouble("+(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME")+")+\",";
			}else if(MyTools.isMulti(temp,new String[]{"datetime","smalldatetime"}))
			{
				values += (String)((HashMap)vTableFileds.get(i)).get("字段名")+"=\"+("+
				(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME")+".equals(\"\")?\"null\":\"'\"+MyTools.fixSql("+
				(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME")+")+\"'\")+\",";	
			}else{
				values += (String)((HashMap)vTableFileds.get(i)).get("字段名")+"='\"+MyTools.fixSql("+
				(String)((HashMap)vTableFileds.get(i)).get("VAR_NAME")+")+\"',";
			}
		}
		
		return "update "+ vTableName + " set "+MyTools.getPLAN_CODE(values) + " where "+vKeyCName+"='\"+MyTools.fixSql("+vKeyEName+")+\"'";
	}
	
	/**
	 * Needs only the table and key names, not the field list.
	 */
	public String dealSpecSign_deleteSql()
	{
		return "delete from "+ vTableName + " where "+vKeyCName+"='\"+MyTools.fixSql("+vKeyEName+")+\"'";
	}
	
	/**
	 * Lists every column, with date columns converted to their 10-character text and aliased back
	 * to their own name, the same shape as vQueryFields.
	 */
	public String dealSpecSign_selectSql()
	{
		String fields="";
		for(int i=0;i<vTableFileds.size();i++)
		{
			String temp=(String)((HashMap)vTableFileds.get(i)).get("类型")+",";
			if(MyTools.isMulti(temp,new String[]{"datetime","smalldatetime"})){
				fields += "convert(nvarchar(10),"+(String)((HashMap)vTableFileds.get(i)).get("字段名")+",21) as "+(String)((HashMap)vTableFileds.get(i)).get("字段名")+",";
			}else{
				fields += (String)((HashMap)vTableFileds.get(i)).get("字段名")+",";
			}
		}
		
		return "select "+MyTools.getPLAN_CODE(fields)+" from "+ vTableName + " where "+vKeyCName+"='\"+MyTools.fixSql("+vKeyEName+")+\"'";
				
	}
	
	/**
	 * Unprefixed accessors expose the marker strings; changing one changes what
	 * replaceCommonSignValue and dealSpecSign_loop search for.
	 */
	public String getAuthor() {
		return Author;
	}

	public String getAuto() {
		return auto;
	}

	public String getBeanModulePath() {
		return BeanModulePath;
	}

	public String getCreateDate() {
		return CreateDate;
	}
	
	public String getCreateJspFilePath() {
		return CreateJspFilePath;
	}
	
	public String getDfieldsCName() {
		return DfieldsCName;
	}

	public String getDfieldsEName() {
		return DfieldsEName;
	}

	public String getDisFields() {
		return DisFields;
	}

	public String getFieldsMeta() {
		return FieldsMeta;
	}

	public String getFieldsMetaNum() {
		return FieldsMetaNum;
	}

	public String getFunctionCName() {
		return FunctionCName;
	}

	public String getFunctionEName() {
		return FunctionEName;
	}

	public String getFunctionSimpleEName() {
		return FunctionSimpleEName;
	}

	public String getJspModulePath() {
		return JspModulePath;
	}

	public String getLoop() {
		return loop;
	}

	public String getLoopend() {
		return loopend;
	}

	public String getPackageName() {
		return PackageName;
	}

	public String getQfieldsCName() {
		return QfieldsCName;
	}

	public String getQfieldsEName() {
		return QfieldsEName;
	}

	public String getQueryFields() {
		return QueryFields;
	}

	public String getServerRealPath() {
		return ServerRealPath;
	}

	public String getSvlModulePath() {
		return SvlModulePath;
	}

	/**
	 * v-prefixed accessors read and set the values that are substituted.
	 */
	public String getVAuthor() {
		return vAuthor;
	}

	public String getVCreateDate() {
		return vCreateDate;
	}

	/**
	 * Returns the stored Vector itself, so changes made through it are seen by later loop
	 * expansions without updating vDfieldsSize or vDisFields.
	 */
	public Vector getVDisFiledsCName() {
		return vDisFiledsCName;
	}

	public String getVFunctionCName() {
		return vFunctionCName;
	}

	public String getVFunctionEName() {
		return vFunctionEName;
	}

	public String getVFunctionSimpleEName() {
		return vFunctionSimpleEName;
	}

	public String getVPackageName() {
		return vPackageName;
	}

	public Vector getVQueryFieldsCName() {
		return vQueryFieldsCName;
	}

	public Vector getVQueryFieldsDefault() {
		return vQueryFieldsDefault;
	}

	public Vector getVQueryFieldsEName() {
		return vQueryFieldsEName;
	}

	public Vector getVQueryFieldsSize() {
		return vQueryFieldsSize;
	}

	public Vector getVQueryFieldsType() {
		return vQueryFieldsType;
	}

	public Vector getVQueryMainFields() {
		return vQueryMainFields;
	}

	public Vector getVTableFileds() {
		return vTableFileds;
	}

	public String getVTableName() {
		return vTableName;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public void setAuto(String auto) {
		this.auto = auto;
	}

	public void setBeanModulePath(String beanModulePath) {
		BeanModulePath = beanModulePath;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public void setCreateJspFilePath(String createJspFilePath) {
		CreateJspFilePath = createJspFilePath;
	}
	
	public void setDfieldsCName(String dfieldsCName) {
		DfieldsCName = dfieldsCName;
	}

	public void setDfieldsEName(String dfieldsEName) {
		DfieldsEName = dfieldsEName;
	}

	public void setDisFields(String disFields) {
		DisFields = disFields;
	}

	public void setFieldsMeta(String fieldsMeta) {
		FieldsMeta = fieldsMeta;
	}

	public void setFieldsMetaNum(String fieldsMetaNum) {
		FieldsMetaNum = fieldsMetaNum;
	}

	public void setFunctionCName(String functionCName) {
		FunctionCName = functionCName;
	}

	public void setFunctionEName(String functionEName) {
		FunctionEName = functionEName;
	}

	public void setFunctionSimpleEName(String functionSimpleEName) {
		FunctionSimpleEName = functionSimpleEName;
	}

	public void setJspModulePath(String jspModulePath) {
		JspModulePath = jspModulePath;
	}

	public void setLoop(String loop) {
		this.loop = loop;
	}

	public void setLoopend(String loopend) {
		this.loopend = loopend;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	public void setQfieldsCName(String qfieldsCName) {
		QfieldsCName = qfieldsCName;
	}

	public void setQfieldsEName(String qfieldsEName) {
		QfieldsEName = qfieldsEName;
	}

	public void setQueryFields(String queryFields) {
		QueryFields = queryFields;
	}
	
	public void setServerRealPath(String serverRealPath) {
		ServerRealPath = serverRealPath;
	}

	public void setSvlModulePath(String svlModulePath) {
		SvlModulePath = svlModulePath;
	}

	public void setVAuthor(String author) {
		vAuthor = author;
	}

	public void setVCreateDate(String createDate) {
		vCreateDate = createDate;
	}

	/**
	 * Records the display-name count as a string and appends the names to vDisFields as a comma
	 * list, adding to whatever vDisFields already holds.
	 */
	public void setVDisFiledsCName(Vector disFiledsCName) {
		vDisFiledsCName = disFiledsCName;
		vDfieldsSize = disFiledsCName.size()+"";
		for(int i=0;i<disFiledsCName.size();i++)
		{
			vDisFields += (String)disFiledsCName.get(i)+",";
		}
		vDisFields = MyTools.getPLAN_CODE(vDisFields);
	}

	public void setVFunctionCName(String functionCName) {
		vFunctionCName = functionCName;
	}

	public void setVFunctionEName(String functionEName) {
		vFunctionEName = functionEName;
	}

	public void setVFunctionSimpleEName(String functionSimpleEName) {
		vFunctionSimpleEName = functionSimpleEName;
	}

	public void setVPackageName(String packageName) {
		vPackageName = packageName;
	}

	public void setVQueryFieldsCName(Vector queryFieldsCName) {
		vQueryFieldsCName = queryFieldsCName;
	}

	public void setVQueryFieldsDefault(Vector queryFieldsDefault) {
		vQueryFieldsDefault = queryFieldsDefault;
	}

	public void setVQueryFieldsEName(Vector queryFieldsEName) {
		vQueryFieldsEName = queryFieldsEName;
	}
	
	public void setVQueryFieldsSize(Vector queryFieldsSize) {
		vQueryFieldsSize = queryFieldsSize;
	}

	public void setVQueryFieldsType(Vector queryFieldsType) {
		vQueryFieldsType = queryFieldsType;
	}

	public void setVQueryMainFields(Vector queryMainFields) {
		vQueryMainFields = queryMainFields;
	}
	
	/**
	 * Stores the column list and derives vQfieldsSize, the key names and vQueryFields. Each entry
	 * needs non-null "主键" and "类型" strings; when several are flagged Y, the last one becomes the
	 * key. Example: a datetime column Created adds convert(nvarchar(10),Created,21) as Created, to
	 * the list.
	 */
	public void setVTableFileds(Vector tableFileds) {
		vTableFileds = tableFileds;
		vQfieldsSize = tableFileds.size()+"";
		TraceLog.PrintVector(tableFileds);
		for(int i=0;i<tableFileds.size();i++)
		{
			String temp=(String)((HashMap)tableFileds.get(i)).get("主键");
			String tempType=(String)((HashMap)tableFileds.get(i)).get("类型");
			if(temp.equalsIgnoreCase("Y")){
				vKeyEName = (String)((HashMap)tableFileds.get(i)).get("VAR_NAME");
				vKeyCName = (String)((HashMap)tableFileds.get(i)).get("字段名");
			}
			if(MyTools.isMulti(tempType,new String[]{"datetime","smalldatetime"})){
				vQueryFields+= "convert(nvarchar(10),"+(String)((HashMap)tableFileds.get(i)).get("字段名")+",21) as "+(String)((HashMap)tableFileds.get(i)).get("字段名")+",";
			}else{
				vQueryFields+= (String)((HashMap)tableFileds.get(i)).get("字段名")+",";
			}
		}
		vQueryFields = MyTools.getPLAN_CODE(vQueryFields);
		
		TraceLog.PrintVector(tableFileds);
	}

	/**
	 * Sets the table name used in every generated statement and substituted for the TableName
	 * marker; call before replaceCommonSignValue.
	 */
	public void setVTableName(String tableName) {
		vTableName = tableName;
	}

	public String getDfieldsSize() {
		return DfieldsSize;
	}

	public String getQfieldsSize() {
		return QfieldsSize;
	}

	/**
	 * DfieldsSize and QfieldsSize are the marker strings; the counts substituted for them are
	 * vDfieldsSize and vQfieldsSize.
	 */
	public void setDfieldsSize(String dfieldsSize) {
		DfieldsSize = dfieldsSize;
	}

	public void setQfieldsSize(String qfieldsSize) {
		QfieldsSize = qfieldsSize;
	}

	public String getVDfieldsSize() {
		return vDfieldsSize;
	}

	public String getVQfieldsSize() {
		return vQfieldsSize;
	}

	/**
	 * Overrides the count that setVDisFiledsCName derived; loop expansion still uses the Vector
	 * sizes.
	 */
	public void setVDfieldsSize(String dfieldsSize) {
		vDfieldsSize = dfieldsSize;
	}

	public void setVQfieldsSize(String qfieldsSize) {
		vQfieldsSize = qfieldsSize;
	}

	public String getMType() {
		return mType;
	}

	/**
	 * Changing mType after construction affects only checkFieldTypeToMeta; the module paths keep
	 * the mType that initParameter used.
	 */
	public void setMType(String type) {
		mType = type;
	}

	public String getTableName() {
		return TableName;
	}

	/**
	 * Sets the marker text for the table name, not the table name itself, which setVTableName
	 * holds.
	 */
	public void setTableName(String tableName) {
		TableName = tableName;
	}

	public String getVUseJspFolder() {
		return vUseJspFolder;
	}

	/**
	 * Value substituted for the UseJspFolder marker.
	 */
	public void setVUseJspFolder(String useJspFolder) {
		vUseJspFolder = useJspFolder;
	}
}
