/*
 * Demo entry point that fills a MailSenderInfo with SMTP server, port, authentication flag,
 * credentials, sender, recipient, subject and body, then sends the same message as plain text and
 * as HTML.
 */
package com.almero.base.common.mail;

public class sendMailDemo {
	public static void main(String[] args) {
        //这个类主要是设置邮件
        MailSenderInfo mailInfo = new MailSenderInfo();
        mailInfo.setMailServerHost("smtp.126.com");
        mailInfo.setMailServerPort("25");
        mailInfo.setValidate(true);
        mailInfo.setUserName("demo_sender@mail.example");
        mailInfo.setPassword("YOUR_PASSWORD");//您的邮箱密码
        mailInfo.setFromAddress("demo_sender@mail.example");
        mailInfo.setToAddress("demo_recipient@mail.example");
        mailInfo.setSubject("设置邮箱标题 如http://www.company.example 示例科技有限公司");
        mailInfo.setContent("设置邮箱内容 如http://www.company.example 示例科技有限公司==");
       //这个类主要来发送邮件
       SimpleMailSender sms = new SimpleMailSender();
        sms.sendTextMail(mailInfo);//发送文体格式
        // HTML sending is called statically on the class, while text sending goes through the
        // instance created above.
        SimpleMailSender.sendHtmlMail(mailInfo);//发送html格式
   }
}
