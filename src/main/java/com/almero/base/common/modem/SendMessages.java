/*
 * Sends SMS messages through EmppApi, pairing the number at index i with the message at index i.
 * Each number gets its own connection, built from the host, port, account, password and serviceId
 * fields, so those must be set through the setters before Send is called. Send returns false on
 * the first connect timeout, connect failure or submit exception; messages submitted earlier in
 * the loop stay submitted. It returns true when the loop finishes, including for an empty number
 * list, where no connection is made.
 */
package com.almero.base.common.modem;

import com.wondertek.esmp.esms.empp.EMPPConnectResp;
import com.wondertek.esmp.esms.empp.EmppApi;

import java.util.ArrayList;

public class SendMessages {
	
	/**
	 * Server host passed to connect; it starts empty, like the other connection fields.
	 */
	private String host = "";
	/**
	 * 端口号
	 */
	private int port = 0;
	/**
	 * 账户名
	 */
	private String accountId = "";
	/**
	 * 密码
	 */
	private String password = "";
	/**
	 * 服务编号
	 */
	private String serviceId= "";
	
	/**
	 * 向指定号码发送指定的内容
	 * @param telno 电话号码
	 * @param message 发送内容
	 */
	public boolean Send(ArrayList telno,ArrayList message){
		// The loop is bounded by the number list, so the message list must have at least as many
		// entries or message.get(i) throws.
		for(int i = 0;i < telno.size();i++)
		{
			// A new API object and connection for every number; no connection is reused or
			// reported back.
			EmppApi emppApi = new EmppApi();
			try
			{
				EMPPConnectResp response = emppApi.connect(host, port, accountId, password);
				System.out.println(response);
				// A null response is treated as a connection timeout.
				if (null == response)
				{
					System.out.println("连接超时失败");
					return false;
				}
				else if (!emppApi.isConnected())
				{
					System.out.println("连接失败:响应包状态位=" + response.getStatus());
					return false;
				}
			}
			catch (Exception e)
			{
				System.out.println("发生异常，导致连接失败");
				e.printStackTrace();
				return false;
			}
			// When the connection is not ready for submission, this number is skipped without
			// error and the loop moves on.
			if (emppApi.isSubmitable())
			{
				try
				{
					// The number is wrapped in a one-element array, so each submit call goes to
					// exactly one recipient.
					emppApi.submitMsgAsync(message.get(i).toString(), new String[]{ telno.get(i).toString()}, serviceId);
					System.out.println("循环了"+(i+1)+"次,"+"电话号码为：" +telno.get(i).toString()+"短信内容为：" +message.get(i).toString());
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}


	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

}
