/*
 * Sends text messages within the constructor. The gateway host, port, account, password and
 * service id are read through GetProp with Base keys and empty defaults. SendMessages then sends
 * the two lists.
 */
package com.almero.src.note;

import com.almero.base.common.config.GetProp;
import com.almero.base.common.modem.SendMessages;
import com.almero.base.common.tools.MyTools;

import java.util.ArrayList;

import javax.servlet.ServletContext;

/**
 * 短信发送：按 properties/Base.properties 中的短信网关设置，逐条发送手机号与短信内容
 */
public class NoteSend {

	/**
	 * @param ctx 用于定位 properties/Base.properties（无请求时，如定时任务）
	 * @param phones 手机号
	 * @param messages 短信内容，与手机号一一对应
	 */
	public NoteSend(ServletContext ctx, ArrayList phones, ArrayList messages) {
		GetProp gp = new GetProp();
		gp.setSystemRootPath(ctx.getRealPath("/"));
		SendMessages send = new SendMessages();
		send.setHost(gp.getProp("Base.Host", ""));
		// A missing port reads as "" and becomes 0; non-numeric text throws NumberFormatException.
		send.setPort(MyTools.parseInt(gp.getProp("Base.Port", "")));
		send.setAccountId(gp.getProp("Base.AccountId", ""));
		send.setPassword(gp.getProp("Base.Password", ""));
		send.setServiceId(gp.getProp("Base.ServiceId", ""));
		send.Send(phones, messages);
	}
}
