/*
 * Stand-in for the SwiftPass SDK's payment request (obfuscated b_2): the caller sets the amount,
 * token id, merchant order number and trade type through a(double), e, h and b.
 */
package com.switfpass.pay.a;

public class b_2 {
    private double money;
    private String tokenId;
    private String outTradeNo;
    private String tradeType;

    public void a(double money) {
        this.money = money;
    }

    public void e(String tokenId) {
        this.tokenId = tokenId;
    }

    public void h(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void b(String tradeType) {
        this.tradeType = tradeType;
    }

    public double getMoney() {
        return money;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTradeType() {
        return tradeType;
    }
}
