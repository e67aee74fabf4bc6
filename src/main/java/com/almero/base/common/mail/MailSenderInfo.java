/*
 * Holds the settings SimpleMailSender reads for one message: SMTP host and port, whether to log
 * in, the credentials, one sender, one recipient, subject and body. Every field is a plain get/set
 * pair with no checks.
 */
package com.almero.base.common.mail;

/**
 * 邮件发送信息：SMTP 服务器、认证、收发件人、标题与内容
 */
public class MailSenderInfo {
	// 发送邮件的服务器地址和端口
	private String mailServerHost;
	/**
	 * Kept as text because it goes straight into the mail.smtp.port property; "25" applies unless
	 * a caller sets another value.
	 */
	private String mailServerPort = "25";
	// 是否需要身份验证
	private boolean validate = false;
	// 登录邮件服务器的用户名和密码
	private String userName;
	/**
	 * Read only when validate is true, when the authenticator hands it to the server together with
	 * userName.
	 */
	private String password;
	// 发件人、收件人地址
	private String fromAddress;
	private String toAddress;
	// 邮件标题、内容
	private String subject;
	/**
	 * Sent as plain text or as HTML, depending on which send method is called.
	 */
	private String content;

	public String getMailServerHost() {
		return mailServerHost;
	}
	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}
	public String getMailServerPort() {
		return mailServerPort;
	}
	public void setMailServerPort(String mailServerPort) {
		this.mailServerPort = mailServerPort;
	}
	public boolean isValidate() {
		return validate;
	}
	public void setValidate(boolean validate) {
		this.validate = validate;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getFromAddress() {
		return fromAddress;
	}
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}
	public String getToAddress() {
		return toAddress;
	}
	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
