/*
 * Hosts the delivery-address list: onCreate sets a fixed title, adds the fragment and builds a
 * presenter from AddressRepositories.get() and that fragment, keeping no reference to it.
 */
package com.zaltatro.iplay.wz.mine.address;

import android.os.Bundle;

import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.repository.AddressRepositories;

public class AddressActivity extends BaseMVPActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("实物收货地址");
        AddressFragment fragment = AddressFragment.newInstance();
        addFragment(fragment);
        new AddressPresenter(AddressRepositories.get(), fragment);
    }
}
