// Stand-in for com.jspsmart.upload.Request (jspSmartUpload, not served):
// the form fields parsed from a multipart request.
package com.jspsmart.upload;

import java.util.HashMap;
import java.util.Map;

public class Request {
	final Map<String, String> fields = new HashMap<String, String>();

	/** 表单字段值，未上传该字段时为 null */
	public String getParameter(String name) {
		return fields.get(name);
	}
}
