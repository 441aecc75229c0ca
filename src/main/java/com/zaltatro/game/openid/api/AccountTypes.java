/*
 * Enums that map account concepts to the integer codes sent as request parameters: PlatformType
 * for partnerid, ContactType for the registration type and ActionType for businessid.
 */
package com.zaltatro.game.openid.api;

public class AccountTypes {

    public enum PlatformType {
        /**
         * Built-in login sources use zero or negative ids, while third-party platforms use
         * positive ones.
         */
        SDK(-1002), KGMUSIC(-1001), CELL(-10), ACCOUNT(0), QQ(1), RENREN(2), SINA(
                3), MSN(4), QQ_WEIBO(5), WEIXIN(36);
        private int typeId;

        private PlatformType(int type) {
            this.typeId = type;
        }

        public int getTypeId() {
            return typeId;
        }

    }

    public enum ContactType {
        NORMAL(0), MAIL(1), CELL(2);
        private int flag;

        private ContactType(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }

    }

    public enum ActionType {
        REG(1), BIND(2), FINDPWD(3), VERIFY(4), LOGIN(5);
        private int value;

        ActionType(int typeTag) {
            value = typeTag;
        }

        public int getValue() {
            return value;
        }
    }

}
