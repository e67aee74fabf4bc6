// Stand-in for com.wondertek.esmp.esms.empp.EmppApi (Wondertek EMPP SMS gateway client): the
// gateway cannot be had. connect() succeeds when host and account are given; each submitted
// message is appended as a line (time, number, service id, text) to the UTF-8 outbox file named
// by system property "empp.outbox" (default empp-outbox.txt in the working directory) and printed.
package com.wondertek.esmp.esms.empp;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EmppApi {
	private static int lastId = 0;
	private boolean connected = false;

	public EMPPConnectResp connect(String host, int port, String account, String password) throws Exception {
		connected = host != null && host.length() > 0 && account != null && account.length() > 0;
		return new EMPPConnectResp(connected ? 0 : 1);
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isSubmitable() {
		return connected;
	}

	/** 每个号码写一行到发件箱文件，返回各条短信的编号 */
	public int[] submitMsgAsync(String text, String[] numbers, String serviceId) throws Exception {
		int[] ids = new int[numbers.length];
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		synchronized (EmppApi.class) {
			Writer w = new OutputStreamWriter(new FileOutputStream(System.getProperty("empp.outbox", "empp-outbox.txt"), true), "UTF-8");
			try {
				for (int i = 0; i < numbers.length; i++) {
					String line = time + "\t" + numbers[i] + "\t" + serviceId + "\t" + text;
					w.write(line + "\n");
					System.out.println("EMPP outbox: " + line);
					ids[i] = ++lastId;
				}
			} finally {
				w.close();
			}
		}
		return ids;
	}
}
