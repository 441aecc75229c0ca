/*
 * Holds a charge's money amount and two charge-type codes as a plain BaseEntity bean, with a
 * nested PayType enum that pairs each payment method with a fixed integer code read through
 * getValue().
 */
package com.zaltatro.iplay.wz.pay.charge;

import com.zaltatro.framework.base.BaseEntity;

public class ChargeInfo implements BaseEntity {

    private int money;
    private int chargeType;
    /**
     * Starts at -2 until set, a value that differs from every PayType code (-1, 46, 50, 48).
     */
    private int chargeType2 = -2;
    private int status = 0;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public int getChargeType2() {
        return chargeType2;
    }

    public void setChargeType2(int chargeType2) {
        this.chargeType2 = chargeType2;
    }

    /**
     * 支付方式
     */
    public enum PayType {
        /**
         * Each constant keeps its code in the value field; getValue() is the only way to read it.
         */
        WANDOU(-1), // 玩豆支付
        ALI(46),   // 支付宝支付
        WECHAT(50), // 微信支付
        UNION(48);

        private int value;

        private PayType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
