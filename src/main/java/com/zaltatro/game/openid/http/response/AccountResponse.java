/*
 * Parses a response body into an Account and keeps it for callers. BaseResponse drives parseData,
 * which builds the Account from the whole JSON object and stores it through setAccount.
 */
package com.zaltatro.game.openid.http.response;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.openid.plugins.kugou.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountResponse extends BaseResponse {
    private Account account ;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account accountInfo) {
        this.account = accountInfo;
    }

    @Override
    protected void parseData(String responseResult) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseResult);
        Account account = Account.fromJson(jsonObject);
        setAccount(account);

    }
}
