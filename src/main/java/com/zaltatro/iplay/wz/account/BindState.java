/*
 * Maps BIND and UNBIND to tags read from ErrorCodes when the enum initializes.
 */
package com.zaltatro.iplay.wz.account;

public enum BindState {
    BIND(ErrorCodes.CODE_1007),
    UNBIND(ErrorCodes.CODE_1008);

    private int tag;

    public int getTag() {
        return this.tag;
    }

    private BindState(int tag) {
        this.tag = tag;
    }

}
