/*
 * Base fragment that links the screen to its BaseActivity, a shared progress dialog and a
 * SubscriptionContainter. Creation runs in this order: onCreate stores the activity and builds the
 * dialog; onCreateView then inflates getLayoutId, reads the application and calls initialize
 * before initView. Subscriptions are cancelled in onDestroy. Activity launches made through this
 * fragment get FLAG_ACTIVITY_NO_USER_ACTION added.
 */
package com.lorvinex.taogg.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.maning.mndialoglibrary.MProgressDialog;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.http.SubscriptionContainter;
import com.lorvinex.taogg.utils.ToastUtils;

public abstract class BaseMainFragment extends Fragment {
    protected View fragmentView;
    protected BaseActivity baseActivity;
    /**
     * Collects the requests this fragment starts so that onDestroy can cancel all of them
     * together.
     */
    protected SubscriptionContainter mSubscriptionContainter=new SubscriptionContainter();
    protected TaoggApp application;

    public void showMessage(String msg) {
       ToastUtils.showShortToast(msg);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity=(BaseActivity)getActivity();
        createProgressDialog();
    }

    @Override
    public void onDestroy() {
        mSubscriptionContainter.cancleAll();
        super.onDestroy();
    }

    private MProgressDialog mProgressDialog;

    /**
     * Relies on the dialog that onCreate builds, so the show and hide methods only work after
     * onCreate has run.
     */
    public void showLoadingProgressBar()
    {
        mProgressDialog.show();
    }

    public void hideLoadingProgressBar()
    {

        mProgressDialog.dismiss();
    }

    private void createProgressDialog()
    {
        mProgressDialog = new MProgressDialog.Builder(getContext())
                .isCanceledOnTouchOutside(false)
                .setBackgroundWindowColor(ContextCompat.getColor(getContext(), R.color.loading_pb_window_bg))
                .setBackgroundViewColor(ContextCompat.getColor(getContext(), R.color.loading_pb_bg))
                .setCornerRadius(5)
                .setStrokeColor(ContextCompat.getColor(getContext(), R.color.transparent))
                .setStrokeWidth(2)
                .setProgressColor(ContextCompat.getColor(getContext(), R.color.white))
                .setProgressWidth(3)
                .setProgressRimColor(0)
                .setProgressRimWidth(0)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.white))
                .build();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 leaves fragmentView null, so the fragment returns no view and
        // findViewById reports an error. initialize and initView are still called.
        if(getLayoutId()!=0)
        {
            fragmentView = inflater.inflate(getLayoutId(),container,false);
        }
        // The activity is read again here because the application field is only filled in at this
        // point; both initialize and initView can rely on it.
        baseActivity=(BaseActivity)getActivity();
        application=baseActivity.application;
        initialize();
        initView();
        return fragmentView;

    }

    /**
     * Looks up a view inside the inflated layout. Before inflation, or when there is no layout, it
     * prints the class name to stderr and returns null instead of throwing.
     */
    public <T extends View> T findViewById(int id)
    {
        if(fragmentView==null)
        {
            System.err.println(getClass().getSimpleName()+" fragmentView isNull");
            return null;
        }
        return fragmentView.findViewById(id);
    }

    public void debugInfo(Object content)
    {
        Log.i(getClass().getSimpleName(),String.valueOf(content));
    }

    public void debugError(Object content)
    {
        Log.e(getClass().getSimpleName(),String.valueOf(content));
    }

    public void debugVerbose(Object content)
    {
        Log.v(getClass().getSimpleName(), String.valueOf(content));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void startActivity(Intent intent) {
        // FLAG_ACTIVITY_NO_USER_ACTION stops the launch from counting as a user action, so the
        // current activity does not receive onUserLeaveHint. startActivityForResult adds the same
        // flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivityForResult(intent,requestCode);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            if (menuVisible) {
                getView().setVisibility(View.VISIBLE);
            }else{
                getView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty hook that subclasses may override to start their work later than view creation.
     */
    public void init()
    {

    }

    public abstract int getLayoutId();
    protected abstract void initialize();
    protected abstract void initView();
}
