/*
 * Public callback reporting one result as an integer flag, serial and invoice code.
 */
package com.telnelia.vsofopay;

/**
 * 提供给外部的接口
 * <p><strong>Description</strong>:接收返回的信息等</p>
 *
 */
public interface PayCallback {
	
	void onResult(int flag, String serial, String invoiceCode);
}
