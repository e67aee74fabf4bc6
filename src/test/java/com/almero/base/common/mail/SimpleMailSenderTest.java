/*
 * Sends mail through SimpleMailSender to a GreenMail SMTP server that is started fresh for each
 * test on a free port and holds one account the sender must log in to. info builds the
 * MailSenderInfo both tests use, which differ only in the password. The delivery test checks the
 * headers, body and MIME type of the two messages sent. The other test checks that a wrong
 * password makes both send methods return false and deliver nothing.
 */
package com.almero.base.common.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** SimpleMailSender sends what sendMailDemo sets up to an SMTP server on this machine (GreenMail, with login). */
public class SimpleMailSenderTest {
	private GreenMail smtp;

	@Before
	public void start() {
		// Port 0 with dynamicPort lets the server take a free port, which info reads back through
		// getSmtp().getPort().
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
		smtp.start();
		smtp.setUser("sender@mail.test", "sender", "secret");
	}

	@After
	public void stop() {
		smtp.stop();
	}

	private MailSenderInfo info(String password) {
		MailSenderInfo mailInfo = new MailSenderInfo();
		mailInfo.setMailServerHost("127.0.0.1");
		mailInfo.setMailServerPort(String.valueOf(smtp.getSmtp().getPort()));
		mailInfo.setValidate(true);
		mailInfo.setUserName("sender");
		mailInfo.setPassword(password);
		mailInfo.setFromAddress("sender@mail.test");
		mailInfo.setToAddress("receiver@mail.test");
		mailInfo.setSubject("设置邮箱标题");
		mailInfo.setContent("<b>设置邮箱内容</b>");
		return mailInfo;
	}

	@Test
	public void textAndHtmlMailAreDelivered() throws Exception {
		assertTrue(new SimpleMailSender().sendTextMail(info("secret")));
		assertTrue(SimpleMailSender.sendHtmlMail(info("secret")));
		MimeMessage[] got = smtp.getReceivedMessages();
		assertEquals(2, got.length);
		for (MimeMessage m : got) {
			assertEquals("设置邮箱标题", m.getSubject());
			assertEquals("sender@mail.test", m.getFrom()[0].toString());
			assertEquals("receiver@mail.test", m.getAllRecipients()[0].toString());
			assertEquals("<b>设置邮箱内容</b>", m.getContent().toString().trim());
		}
		// The text mail is sent first, so it is expected as message 0 and the HTML mail as message
		// 1; the content type serves as the failure message.
		assertTrue(got[0].getContentType(), got[0].isMimeType("text/plain"));
		assertTrue(got[1].getContentType(), got[1].isMimeType("text/html"));
	}

	@Test
	public void refusedLoginSendsNothing() throws Exception {
		assertFalse(new SimpleMailSender().sendTextMail(info("wrong")));
		assertFalse(SimpleMailSender.sendHtmlMail(info("wrong")));
		assertEquals(0, smtp.getReceivedMessages().length);
	}
}
