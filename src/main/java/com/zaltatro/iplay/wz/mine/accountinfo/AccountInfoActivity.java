/*
 * Hosts the account-information screen: onCreate sets a fixed title, adds a fragment through
 * addFragment, then builds a presenter from AccountInfoRepositories.get() and that same fragment.
 */
package com.zaltatro.iplay.wz.mine.accountinfo;

import android.os.Bundle;

import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.repository.AccountInfoRepositories;

public class AccountInfoActivity extends BaseMVPActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("王者荣耀账号信息");
        AccountInfoFragment fragment = AccountInfoFragment.newInstance();
        addFragment(fragment);
        // The presenter is not stored in a field; it is built only after addFragment, so it
        // receives the fragment already added.
        new AccountInfoPresenter(AccountInfoRepositories.get(), fragment);
    }
}
