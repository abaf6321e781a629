/*
 * Sends a plain-text UTF-8 mail over authenticated SMTP, reading host and port from the Spring
 * environment through OS. The context must be running and both email.smtpHost and email.smtpPort
 * must be set, because Properties rejects null values.
 */
package com.lx.utils;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述: 通过SMTP(email.smtpHost:email.smtpPort)发送邮件
 */
public class EmailUtil {
    private static final Logger log = LoggerFactory.getLogger(EmailUtil.class);

    public static void sendEmail(String from, String password, String subject, String content, String... to) {
        Properties props = new Properties();
        props.put("mail.smtp.host", OS.getProperty("email.smtpHost"));
        props.put("mail.smtp.port", OS.getProperty("email.smtpPort"));
        props.put("mail.smtp.auth", "true");
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(props));
            message.setFrom(new InternetAddress(from));
            // Each address is trimmed; a malformed one raises AddressException, which, like any
            // send failure, is logged and not rethrown, so no mail goes out.
            for (String address : to) {
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(address.trim()));
            }
            message.setSubject(subject, "UTF-8");
            message.setText(content, "UTF-8");
            // The sender address doubles as the SMTP login name.
            Transport.send(message, from, password);
        } catch (MessagingException e) {
            log.error("发送邮件失败!", e);
        }
    }
}
