/*
 * Reads and writes key=value settings in one properties file. Its path is built from a root
 * directory, the fixed folder "properties" and a file name. Both setters for the root and the file
 * name rebuild propFullName, and every read or write reopens the file by that path, so nothing is
 * cached between calls. checkPropFile creates the folder and the file and seeds the default keys.
 * The Configer overloads then update existing keys by rewriting the whole file and add new keys by
 * appending lines at its end.
 */
package com.almero.base.common.config;

import com.almero.base.common.tools.MyTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class GetProp {

	// default properties catalogue and file name
	public final String propCatalogue = "properties";
	public final String propFileName = "Base.properties";
	/**
	 * Parallel to propDefaultValue: entry i of each array forms one default pair, so both arrays
	 * must keep the same length (eight now).
	 */
	public final String propDefaultKey[] = {"Base.isTrace",
								"Base.TraceLevel","Base.PageSize",
								"Base.DB_JNDI","Base.smtpAddress","Base.smtpUser",
								"Base.smtpPass","Base.DBLog"};
	public final String propDefaultValue[] = {"on","1",
								"20","","","","","on"};

	/**
	 * Stays empty with the no-argument constructor, which makes propFullName
	 * "/properties/Base.properties".
	 */
	public String systemRootPath = "";

	public String propOperName = "Base.properties";
	public String propFullName = "";

	/**
	 * Short name the servlet passes to MyTools.getProp; it plays no part in building propFullName.
	 */
	public static final String pFileName = "Base";

	public GetProp() {
		combinePropFullPath();
	}

	/**
	 * setSystemRootPath also rebuilds propFullName from the real path of the web root.
	 */
	public GetProp(HttpServletRequest req) {
		// get system root path
		setSystemRootPath(req.getRealPath("/"));
	}
	// configure the property file
	public boolean Configer(String propKey, String propValue) {
		FileInputStream in = null;
		try {
			Properties pr = new Properties();
			in = new FileInputStream(propFullName);
			pr.load(in);
			in.close();
			// A new key is appended as a raw line rather than through Properties.store, so the
			// rest of the file keeps its layout; writeBytes keeps only the low byte of each char,
			// so the key and value must be ISO-8859-1 text.
			if (pr.getProperty(propKey) == null) {
				// combine property file's field
				RandomAccessFile rf = new RandomAccessFile(propFullName,"rw");

				rf.seek(rf.length());
				rf.writeBytes("\n" + propKey + "=" + propValue);

				rf.close();
			} else {
				// An existing key forces a full rewrite: store writes every loaded entry back with
				// its own escaping and a timestamp comment, replacing the file's earlier comments
				// and order.
				pr.setProperty(propKey, propValue);
				FileOutputStream out = new FileOutputStream(propFullName);
				pr.store(new OutputStreamWriter(out, "ISO-8859-1"), null);
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns true even when the file is missing or an I/O step fails, so callers cannot tell
		// success from failure by the result.
		return true;
	}
	/**
	 * <p>Description: configurate the properties array</p>
	 * @param propKey
	 * @param propValue
	 * @return boolean - operation succeed's status 
	 */
	public boolean Configer(String propKey[], String propValue[]) {
		FileInputStream in = null;
		try {
			Properties pr = new Properties();
			in = new FileInputStream(propFullName);
			pr.load(in);
			in.close();
			// combine property file's field
			String writeStr = "";
			boolean changed = false;
			// propValue must have at least as many entries as propKey; keys absent from the file
			// are gathered into one appended block, and keys already present are updated in
			// memory.
			for (int i = 0; i < propKey.length; i++) {
				if (pr.getProperty(propKey[i]) == null) {
					writeStr += "\n" + propKey[i] + "=" + propValue[i];
				} else {
					pr.setProperty(propKey[i], propValue[i]);
					changed = true;
				}
			}
			// The rewrite must come before the append: store writes only what pr holds, and the
			// new keys were never put into pr, so storing after appending would drop them.
			if (changed) {
				FileOutputStream out = new FileOutputStream(propFullName);
				pr.store(new OutputStreamWriter(out, "ISO-8859-1"), null);
				out.close();
			}
			if (!writeStr.equals("")) {
				// write properties to file
				RandomAccessFile rf = new RandomAccessFile(propFullName,"rw");

				rf.seek(rf.length());
				rf.writeBytes(writeStr);

				rf.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                in = null;
            }
        }
		// Reached only after an exception, so this overload also reports true on failure.
		return true;
	}

	public String getProp(String propKey, String defaultValue) {
		String retVal = "";
		FileInputStream in = null;
		try {
			Properties pr = new Properties();
			// The rewritten path is kept in the field, so later calls use it too.
			propFullName = MyTools.replaceString(propFullName,"\\", "/");
			in = new FileInputStream(propFullName);
			pr.load(in);
			if (pr.getProperty(propKey) == null) {
				retVal = defaultValue;
			} else {
				// Properties.load reads the stream as ISO-8859-1, one char per byte; turning those
				// chars back into bytes and decoding them as UTF-8 recovers multi-byte text. For
				// example, the bytes C3 A9 load as two chars and come back as the single char é.
				retVal = new String(pr.getProperty(propKey).getBytes("ISO-8859-1"), "UTF-8");
			}
		} catch (FileNotFoundException e) {
			// On a read failure retVal stays "" rather than taking defaultValue.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                in = null;
            }
        }
		return retVal;
	}

	/**
	 * <p>Description: check the existence of the properties file</p>
	 * @return void 
	 */
	public void checkPropFile() {
		try {
			// check the existence of /properties
			File f = new File(systemRootPath + "/" + propCatalogue);
			if (!f.exists()) {
				f.mkdir();
			}
			// check the existence of /properties/{FileName}
			f = new File(propFullName);
			// Seeding only a freshly created, empty file means all eight default keys are absent,
			// so the array Configer appends them all and skips the rewrite.
			if (!f.exists()) {
				f.createNewFile();
				// add the default items
				Configer(propDefaultKey,propDefaultValue);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>Description: Combine all the elements of the whole properties file</p>
	 * @return void 
	 */
	private void combinePropFullPath() {
		// Called by both setters below, so setting the root or the file name discards any path
		// given earlier through setPropFullName.
		setPropFullName(systemRootPath + "/" + propCatalogue + "/" + propOperName);
	}
	/**
	 * Returns the propFullName.
	 * @return String
	 */
	public String getPropFullName() {
		return propFullName;
	}

	/**
	 * Returns the propOperName.
	 * @return String
	 */
	public String getPropOperName() {
		return propOperName;
	}
	
	/**
	 * Returns the systemRootPath.
	 * @return String
	 */
	public String getSystemRootPath() {
		return systemRootPath;
	}

	/**
	 * Sets the propFullName.
	 * @param propFullName The propFullName to set
	 */
	public void setPropFullName(String propFullName) {
		this.propFullName = propFullName;
	}

	/**
	 * Sets the propOperName.
	 * @param propOperName The propOperName to set
	 */
	public void setPropOperName(String propOperName) {
		this.propOperName = propOperName;

		combinePropFullPath();
	}
	
	/**
	 * Sets the systemRootPath.
	 * @param systemRootPath The systemRootPath to set
	 */
	public void setSystemRootPath(String systemRootPath) {
		this.systemRootPath = systemRootPath;
		
		combinePropFullPath();
	}
	
    /**
     * Keys used by Svl_BaseConfig; checkPropFile does not seed these, so the first Configer call
     * for one of them appends it.
     */
    public final String propName1 = "Base.isDebug";
    public final String propName2 = "Trace.isPrint";
    public final String propName3 = "Trace.TraceLevel";
    public final String propName4 = "Base.PageSize";
    public final String propName5 = "Base.smtpAddress";
    public final String propName6 = "Base.smtpUser";
    public final String propName7 = "Base.smtpPass";
    public final String propName8 = "Transcation.Server.Days";
    public final String propName9 = "Transcation.Server.afterdays";
    public final String propName10 = "Transcation.Server.lastdays";
    public final String propName11 = "Transcation.Enquire.Days";
    public final String propName12 = "Transcation.Enquire.afterdays";
    public final String propName13 = "Transcation.Enquire.lastdays";

}
