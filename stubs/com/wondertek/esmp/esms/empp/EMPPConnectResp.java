// Stand-in for com.wondertek.esmp.esms.empp.EMPPConnectResp (Wondertek EMPP SMS gateway
// client, not available): the answer to EmppApi.connect; status 0 means accepted.
package com.wondertek.esmp.esms.empp;

public class EMPPConnectResp {
	private final int status;

	EMPPConnectResp(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public String toString() {
		return "EMPPConnectResp[status=" + status + "]";
	}
}
