package com.zaltatro.iplay.wz.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.iplay.wz.common.GameApplication;

/**
 * Base fragment that passes arguments to onInitData from onCreate and calls onVisibleToUser when
 * setUserVisibleHint reports visibility, and again from onResume.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitData(getArguments());
    }

    /**
     * The first call to onResume only clears firstPause. Later calls rerun onVisibleToUser if the
     * last value from setUserVisibleHint was visible.
     */
    protected boolean firstPause = true;
    protected boolean isUserVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    protected void onInitData(Bundle arguments){}

    /**
     * 在本fragment克制查找view
     *
     * @param id
     * @return
     */
    protected View findViewInRoot(int id) {
        // Returns null before the view is created or after it is gone.
        return getView() != null ? getView().findViewById(id) : null;
    }

    protected View inflateLayout(int layoutId) {
        return inflateLayout(layoutId,null);
    }

    protected View inflateLayout(int layoutId,ViewGroup parent) {
        // Returns null when no activity is attached.
        return getActivity() != null ? View.inflate(getActivity(), layoutId, parent) : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GameApplication.log(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        if(isVisibleToUser){
            onVisibleToUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(firstPause){
            firstPause = false;
            return;
        }
        if(isUserVisible){
            onVisibleToUser();
        }
    }

    protected void onVisibleToUser(){}

    protected boolean isActivityValid(){
        // True only when isAdded() holds, isDetached() and isRemoving() do not, and the activity exists and is not
        // finishing.
        return isAdded() && ! isDetached() && ! isRemoving() && getActivity() != null && ! getActivity().isFinishing();
    }
    protected void finishActivity(){
        if(getActivity() != null){
            getActivity().finish();
        }
    }
}
