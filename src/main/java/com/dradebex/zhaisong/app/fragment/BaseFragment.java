package com.dradebex.zhaisong.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.dradebex.zhaisong.model.User;
import com.dradebex.zhaisong.util.UserUtil;

import java.io.Serializable;

/**
 * Base of the fragments. The subclass sets mView in its onCreateView; once the activity is created,
 * initViews, initData and bindViews run in that order. Serializable, because FragmentHomeActivity
 * receives its fragment as an Intent extra.
 */
public abstract class BaseFragment extends Fragment implements Serializable {
    private static final long serialVersionUID = 1L;

    protected View mView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        bindViews();
    }

    public abstract void initViews();

    public abstract void initData();

    public abstract void bindViews();

    public View findViewById(int id) {
        return mView.findViewById(id);
    }

    /**
     * The stored user, or null when nobody is logged in.
     */
    public User getUser() {
        return UserUtil.getUser(getActivity());
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void JumpToActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }
}
