/*
 * Sends one message described by a MailSenderInfo over SMTP. Both public methods call send. send
 * builds a new JavaMail session from the host, port and auth flag, fills a UTF-8 message and hands
 * it to Transport. JavaMail failures come back as false, not as an exception.
 */
package com.almero.base.common.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 简单邮件发送器：按 MailSenderInfo 中的 SMTP 服务器发送文本或 HTML 邮件
 */
public class SimpleMailSender {

	/**
	 * 以文本格式发送邮件
	 * @param mailInfo 待发送的邮件信息
	 * @return 是否发送成功
	 */
	public boolean sendTextMail(MailSenderInfo mailInfo) {
		return send(mailInfo, false);
	}

	/**
	 * 以HTML格式发送邮件
	 * @param mailInfo 待发送的邮件信息
	 * @return 是否发送成功
	 */
	public static boolean sendHtmlMail(MailSenderInfo mailInfo) {
		return send(mailInfo, true);
	}

	private static boolean send(final MailSenderInfo mailInfo, boolean html) {
		Properties p = new Properties();
		// Properties rejects null values, so an unset host or port throws NullPointerException
		// here, before the try block.
		p.put("mail.smtp.host", mailInfo.getMailServerHost());
		p.put("mail.smtp.port", mailInfo.getMailServerPort());
		p.put("mail.smtp.auth", mailInfo.isValidate() ? "true" : "false");
		Authenticator auth = null;
		// 需要身份认证时创建密码验证器
		if (mailInfo.isValidate()) {
			// The anonymous authenticator reads the user name and password only when the server
			// asks for them, so mailInfo must be final to be captured.
			auth = new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(mailInfo.getUserName(), mailInfo.getPassword());
				}
			};
		}
		// getInstance builds a new session on each call, so settings from one message never carry
		// over to the next.
		Session session = Session.getInstance(p, auth);
		try {
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(mailInfo.getFromAddress()));
			msg.setRecipient(Message.RecipientType.TO, new InternetAddress(mailInfo.getToAddress()));
			msg.setSubject(mailInfo.getSubject(), "UTF-8");
			msg.setSentDate(new Date());
			if (html) {
				msg.setContent(mailInfo.getContent(), "text/html; charset=UTF-8");
			} else {
				msg.setText(mailInfo.getContent(), "UTF-8");
			}
			Transport.send(msg);
			return true;
		} catch (MessagingException ex) {
			// A malformed address raises AddressException, a MessagingException, so it also ends
			// here and yields false.
			ex.printStackTrace();
		}
		return false;
	}
}
