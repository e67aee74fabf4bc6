// Stand-in for com.jspsmart.upload.SmartUploadException (jspSmartUpload, not served):
// the failure SmartUpload.upload()/save() report.
package com.jspsmart.upload;

public class SmartUploadException extends Exception {
	private static final long serialVersionUID = 1L;

	public SmartUploadException(String message, Throwable cause) {
		super(message, cause);
	}
}
