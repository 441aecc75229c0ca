/*
 * Hosts the add-address page: onCreate sets the title resource, adds the fragment, then builds a
 * presenter over the AddressRepositories.get() repository and that fragment.
 */
package com.zaltatro.iplay.wz.mine.address;

import android.os.Bundle;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.repository.AddressRepositories;

/**
 * 添加收货地址页
 */
public class AddAddressActivity extends BaseMVPActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.add_address);
        AddAddressFragment fragment = AddAddressFragment.newInstance();
        addFragment(fragment);
        // Created last and not kept in a field, so nothing in this activity touches the presenter
        // after construction.
        new AddAddressPresenter(AddressRepositories.get(), fragment);
    }

}
