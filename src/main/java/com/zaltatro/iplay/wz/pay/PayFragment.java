/*
 * Shows the goods from the activity's DuoBaoInfo extra and loads the wandou balance through the
 * presenter. The user can pay with wandou, with the Ali, WeChat or Union channel, or with wandou
 * plus a channel for the remainder. The choice lives only in the selected flags of the wandou and
 * channel views; submitPay reads those flags to build a ChargeInfo for presenter.pay. onPayResult
 * completes wandou-only orders at once and hands other orders to PayManager, whose onPaySuccess
 * starts order polling shown in CheckOrderDialog. Success or query timeout dismisses that dialog
 * after 1.5 s and finishes the activity.
 */
package com.zaltatro.iplay.wz.pay;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.game.framework.widget.dialog.LoadingDialog;
import com.zaltatro.game.pay.PayListener;
import com.zaltatro.game.pay.PayManager;
import com.zaltatro.game.pay.PayType;
import com.zaltatro.game.stat.StatPackageFactory;
import com.zaltatro.game.stat.StatReporter;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseFragment;
import com.zaltatro.iplay.wz.b.PopDialog;
import com.zaltatro.iplay.wz.network.response.GoodsOrderResponse;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.pay.charge.ChargeInfo;
import com.zaltatro.iplay.wz.util.NetworkUtils;
import com.zaltatro.iplay.wz.util.TextColorUtil;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

/**
 *
 * 支付页面
 */
public class PayFragment extends BaseFragment implements View.OnClickListener, PayListener,
        PayContract.PayView {
    private PayContract.PayPresenter presenter;
    /**
     * Runs channel payments and reports back through this fragment as its PayListener; it is
     * created in onCreateView and destroyed in onDestroyView.
     */
    private PayManager payHelper;

    private DuoBaoInfo duoBaoInfo;

    /**
     * Tracks whether the channel list is visible; the channel row toggles it and expandPayTypes
     * sets it.
     */
    private boolean payTypeExpanded = false;

    /**
     * Set by every showBalance; it stays 0 until the first balance arrives, and while it is 0
     * onClick ignores the wandou row.
     */
    private int wandouBalance;
    /**
     * The goods' join number, which is also the full order amount; 0 without the extra.
     */
    private int wandouPrice;
    /**
     * Response of the last channel order, used for the stats and observer notice in onPaySuccess
     * and onPayFailed; createPayParams clears it before each new order.
     */
    private GoodsOrderResponse payResult;
    /**
     * Out-order id of the last channel order; onPaySuccess polls it.
     */
    private String orderId;

    //订单状态提示框
    private CheckOrderDialog checkOrderDialog;
    //加载提示框
    private LoadingDialog loadingDialog;
    //商品名字
    private TextView wareNameText;
    //商品价格
    private TextView warePriceText;
    //当前玩豆
    private TextView balanceText;
    //玩豆支付
    private TextView wandouText;
    //其他支付方式金额显示
    private TextView otherPayText;
    //其他支付方式选中状态
    private LinearLayout payTypeLayout;
    private TextView aliPayView;
    private TextView wxPayView;
    private TextView unionPayView;
    //提交支付按钮
    private TextView submitButton;
    private RelativeLayout balanceRefreshLayout;
    private RelativeLayout payTypeItemLayout;
    //玩豆支付选项
    private RelativeLayout wandouLayout;
    private ImageView balanceLoadingIcon;
    private ImageView balanceRefreshIcon;
    private ImageView otherPayIndexIcon;
    private ObjectAnimator loadingAnimator;

    public static PayFragment newInstance() {
        return new PayFragment();
    }

    @Override
    public void setPresenter(PayContract.PayPresenter payPresenter) {
        this.presenter = payPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        // Read again from the activity intent; the selection and pay methods that dereference
        // duoBaoInfo require it to be present.
        duoBaoInfo = getActivity().getIntent().getParcelableExtra("DuobaoInfo");

        if (duoBaoInfo != null) {
            wandouPrice = duoBaoInfo.getJoinNum();
        }
        initViews(view);

        // Created after initViews; PayManager gets this fragment as its PayListener.
        payHelper = new PayManager(getActivity(), this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (checkOrderDialog != null) {
            // Set to null so that showPayState and showWaitDialog build new dialogs if the view is
            // created again.
            checkOrderDialog.dismiss();
            checkOrderDialog = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        payHelper.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PayActivity forwards its results here, and they are passed on to PayManager.
        payHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first balance load uses isRefresh false, so showBalance applies the default
        // selection.
        refreshBalance();
    }

    private void initViews(View view) {
        wareNameText = (TextView) view.findViewById(R.id.tv_ware_name);
        warePriceText = (TextView) view.findViewById(R.id.tv_ware_price);
        balanceText = (TextView) view.findViewById(R.id.tv_balance_num);
        otherPayIndexIcon = (ImageView) view.findViewById(R.id.tv_other_pay_index);
        wandouText = (TextView) view.findViewById(R.id.tv_pay_wandou_num);
        otherPayText = (TextView) view.findViewById(R.id.tv_other_pay_num);
        wandouLayout = (RelativeLayout) view.findViewById(R.id.rl_pay_wandou);
        wandouLayout.setOnClickListener(this);
        submitButton = (TextView) view.findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        payTypeItemLayout = (RelativeLayout) view.findViewById(R.id.rl_pay_type_item);
        payTypeItemLayout.setOnClickListener(this);
        payTypeLayout = (LinearLayout) view.findViewById(R.id.layout_pay_type);
        aliPayView = (TextView) view.findViewById(R.id.tv_ali_pay);
        aliPayView.setOnClickListener(this);
        wxPayView = (TextView) view.findViewById(R.id.tv_wx_pay);
        wxPayView.setOnClickListener(this);
        unionPayView = (TextView) view.findViewById(R.id.tv_union_pay);
        unionPayView.setOnClickListener(this);
        balanceRefreshLayout = (RelativeLayout) view.findViewById(R.id.rl_balance_refresh);
        balanceRefreshLayout.setOnClickListener(this);
        balanceRefreshIcon = (ImageView) view.findViewById(R.id.iv_balance_refresh);
        balanceLoadingIcon = (ImageView) view.findViewById(R.id.iv_balance_loading);
        // The icon makes one full turn every 5 s and repeats until stopBalanceLoading cancels it.
        loadingAnimator = ObjectAnimator.ofFloat(balanceLoadingIcon, "rotation", 0f, 360f);
        loadingAnimator.setDuration(5000);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setStartDelay(0);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        otherPayIndexIcon.getDrawable().setColorFilter(TextColorUtil.getColorFilter(getResources().getColor(R.color.color_1fb98f)));

        //初始化price
        if (duoBaoInfo != null) {
            wareNameText.setText(duoBaoInfo.getTitle());
            warePriceText.setText(duoBaoInfo.getJoinNum() + "玩豆");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submitPay();
                break;
            case R.id.rl_pay_wandou:
                // The wandou row does nothing until a positive balance is known.
                if (wandouBalance > 0) {
                    toggleWandou();
                    updatePayAmount();
                }
                break;
            case R.id.rl_balance_refresh:
                refreshBalance();
                break;
            case R.id.rl_pay_type_item:
                // The list visibility, the index icon's selected state and the flag change
                // together.
                if (payTypeExpanded) {
                    payTypeLayout.setVisibility(View.GONE);
                    otherPayIndexIcon.setSelected(false);
                    payTypeExpanded = false;
                } else {
                    payTypeLayout.setVisibility(View.VISIBLE);
                    otherPayIndexIcon.setSelected(true);
                    payTypeExpanded = true;
                }
                break;
            case R.id.tv_ali_pay:
                // Each channel click selects that channel, then recomputes the amounts for the new
                // combination.
                selectAliPay();
                updatePayAmount();
                break;
            case R.id.tv_wx_pay:
                selectWechatPay();
                updatePayAmount();
                break;
            case R.id.tv_union_pay:
                selectUnionPay();
                updatePayAmount();
                break;
        }
    }

    /**
     * Applies the default selection for a freshly loaded balance. With a price of 100: balance 0
     * hides wandou, opens the list and picks Ali. Balance 30 selects wandou plus Ali, with Ali
     * paying the other 70. Balance 150 selects wandou alone, because showBalance has already
     * cleared the channels. Requires duoBaoInfo.
     */
    private void updateWandouState() {
        if (wandouBalance == 0) {
            wandouText.setSelected(false);
            wandouText.setVisibility(View.GONE);
            expandPayTypes();
            selectAliPay();
        } else {
            wandouText.setVisibility(View.VISIBLE);
        }

        if (wandouBalance > 0 && wandouBalance < wandouPrice) {
            wandouText.setSelected(true);
            selectAliPay();
        }

        if (wandouBalance >= duoBaoInfo.getJoinNum()) {
            wandouText.setSelected(true);
        }
    }

    /**
     * Turning wandou off clears its amount and falls back to Ali. Turning it on when the balance
     * covers the full price clears every channel and hides the other amount, since wandou then
     * pays alone. With a smaller balance the selected channel stays for the remainder.
     */
    private void toggleWandou() {
        setSubmitEnabled(true);
        if (wandouText.isSelected()) {
            wandouText.setSelected(false);
            wandouText.setText("");
            selectAliPay();
        } else {
            wandouText.setSelected(true);

            if (wandouBalance >= duoBaoInfo.getJoinNum()) {
                aliPayView.setSelected(false);
                wxPayView.setSelected(false);
                unionPayView.setSelected(false);
                otherPayText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes Ali the only selected channel. If the balance covers the full price, wandou is
     * deselected so the channel pays everything; with a smaller balance wandou stays selected and
     * pays part.
     */
    private void selectAliPay() {
        setSubmitEnabled(true);
        aliPayView.setSelected(true);
        wxPayView.setSelected(false);
        unionPayView.setSelected(false);

        if (wandouBalance >= duoBaoInfo.getJoinNum()) {
            wandouText.setSelected(false);
        }
    }

    /**
     * Same rule as selectAliPay, for WeChat.
     */
    private void selectWechatPay() {
        setSubmitEnabled(true);
        aliPayView.setSelected(false);
        wxPayView.setSelected(true);
        unionPayView.setSelected(false);

        if (wandouBalance >= duoBaoInfo.getJoinNum()) {
            wandouText.setSelected(false);
        }
    }

    /**
     * Same rule as selectAliPay, for Union, except that it leaves the submit button's state as it
     * is.
     */
    private void selectUnionPay() {
        aliPayView.setSelected(false);
        wxPayView.setSelected(false);
        unionPayView.setSelected(true);

        if (wandouBalance >= duoBaoInfo.getJoinNum()) {
            wandouText.setSelected(false);
        }
    }

    private void showWandouAmount(int wandouNum) {
        wandouText.setText(wandouNum + "玩豆");
    }

    /**
     * Recomputes both amount labels from the balance, the price and whether wandou is selected.
     * With a price of 100: balance 30 with wandou selected shows 30 for wandou and 70 for the
     * channel. Balance 30 without wandou shows 100 for the channel. Balance 150 with wandou
     * selected shows 100 as wandou and hides the channel amount. A negative balance matches no
     * branch.
     */
    private void updatePayAmount() {
        if (wandouBalance == 0) {
            showPayAmount(wandouPrice);
        } else if (wandouBalance > 0 && wandouBalance < wandouPrice) {
            if (wandouText.isSelected()) {
                showWandouAmount(wandouBalance);
                showPayAmount(wandouPrice - wandouBalance);
            } else {
                showPayAmount(wandouPrice);
            }
        } else if (wandouBalance >= wandouPrice) {
            if (wandouText.isSelected()) {
                showWandouAmount(wandouPrice);
                otherPayText.setVisibility(View.GONE);
            } else {
                wandouText.setText("");
                otherPayText.setVisibility(View.VISIBLE);
                showPayAmount(wandouPrice);
            }
        }
    }

    private void showPayAmount(int payAmount) {
        otherPayText.setText(payAmount + "玩豆");
    }

    private void expandPayTypes() {
        payTypeLayout.setVisibility(View.VISIBLE);
        payTypeExpanded = true;
    }

    /**
     * 显示当前玩豆
     *
     * @param balance 玩豆
     */
    @Override
    public void showBalance(int balance, boolean isRefresh) {
        // A non-zero balance clears the channel selection only when the defaults are re-applied
        // (isRefresh false); a refresh, e.g. after a failed channel payment, keeps the choice.
        wandouBalance = balance;
        if (balance != 0 && !isRefresh) {
            clearPayTypeSelection();
        }
        balanceText.setText(balance + "玩豆");
        // A successful load hides the whole refresh row; only the error path, through
        // stopBalanceLoading, cancels the animator and brings back the refresh icon.
        balanceRefreshLayout.setVisibility(View.GONE);
        if (!isRefresh) {
            updateWandouState();
            updatePayAmount();
        }
    }

    /**
     * Empties the channel amount and deselects all three channels; the wandou state is left for
     * updateWandouState.
     */
    private void clearPayTypeSelection() {
        otherPayText.setText("");
        aliPayView.setSelected(false);
        wxPayView.setSelected(false);
        unionPayView.setSelected(false);
    }

    @Override
    public void stopBalanceLoading() {
        balanceLoadingIcon.setVisibility(View.GONE);
        loadingAnimator.cancel();
        balanceRefreshIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Always loads with isRefresh false, so even a manual refresh re-applies the defaults and, for
     * a non-zero balance, clears the channel choice.
     */
    public void refreshBalance() {
        balanceLoadingIcon.setVisibility(View.VISIBLE);
        loadingAnimator.start();
        balanceRefreshIcon.setVisibility(View.GONE);
        getPresenter().loadBalance(false);
    }

    /**
     * Loading panel without auto-dismiss. It stays until success or timeout replaces it, or until
     * the dialog's own 60 s countdown switches it to fail.
     */
    public void showPayingState() {
        showPayState(3, false);
    }

    @Override
    public void showPaySuccess() {
        showPayState(1, true);
    }

    @Override
    public void showQueryTimeout() {
        showPayState(2, true);
    }

    /**
     * The state codes map to panels through the switch: 1 success, 2 fail, 3 loading. With
     * autoDimiss, the dialog is dismissed after 1500 ms and the activity is finished. Nothing
     * happens while the activity is not valid.
     */
    private void showPayState(int state, boolean autoDimiss) {
        if (isActivityValid()) {
            // Built on first use and reused until onDestroyView drops it.
            if (checkOrderDialog == null) {
                checkOrderDialog = new CheckOrderDialog(getActivity());
            }
            switch (state) {
                case 1:
                    checkOrderDialog.showLoadSuccess();
                    break;
                case 2:
                    checkOrderDialog.showLoadFail();
                    break;
                case 3:
                    checkOrderDialog.showLoading();
                    break;
            }
            checkOrderDialog.show();

            if (autoDimiss) {
                UiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (checkOrderDialog != null) {
                            checkOrderDialog.dismiss();
                        }
                        // Finishes the activity even when onDestroyView has already dropped the
                        // dialog.
                        finishActivity();
                    }
                }, 1500);
            }
        }
    }

    /**
     * 订单创建成功后返回的信息
     *
     * @param payResp 返回的订单信息
     */
    @Override
    public void onPayResult(GoodsOrderResponse payResp) {
        if (payResp != null) {
            // A wandou-only order is already paid when it is created. The code reloads the balance
            // while keeping the selection, tells observers the new remaining count, sends a stat
            // valued at money times 100 (5 becomes 500), and shows success.
            if (payResp.getPayType() == PayType.WANDOU.getCode()) {
                getPresenter().loadBalance(true);
                setSubmitEnabled(true);

                //商品的购买者数量更新
                ObserverManager.getInstance().notifyPeriodGoodsChanged(payResp.getPeriodId(), payResp.getGoodsId(),
                        payResp.getRemainNum());
                //发送商品支付成功的统计
                StatPackageFactory.create().setPageId(10039).setEventId(10017).setType(10001).setItemId(payResp.getGoodsId())
                        .setSubItemId(payResp.getPeriodId()).setValue(payResp.getMoney() * 100).send();
                showPaySuccess();
            } else {
                // Any other order goes to PayManager with the server's param data for that
                // channel; the order id and response are kept for the PayListener callbacks.
                payHelper.pay(PayType.fromCode(payResp.getPayType()), payResp.getParamData());
                orderId = payResp.getOutOrderId();
                payResult = payResp;
            }
        }

    }

    /**
     * 出现错误时，会弹出此提示框
     *
     * @param msg 提示内容
     */
    @Override
    public void showMessage(String msg) {
        if (isActivityValid()) {
            PopDialog popDialog = new PopDialog(getActivity());
            popDialog.setButtonMode(1);
            popDialog.setMessageGravity(Gravity.CENTER);
            popDialog.setMessage(msg);
            popDialog.show();
        }
    }

    public void showWaitDialog() {
        if (isActivityValid()) {
            // Built once and reused; hideLoading only dismisses it and keeps the instance.
            if (loadingDialog == null) {

                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setDescription(R.string.user_info_wait);
            }
            loadingDialog.show();
        }

    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void setSubmitEnabled(Boolean enabled) {
        if (submitButton != null) {
            submitButton.setEnabled(enabled);
        }
    }

    /**
     * 创建支付需要的玩豆参数
     *
     * @param isUseWD true为使用玩豆支付，否则不使用
     */
    private void createPayParams(boolean isUseWD, PayType payType) {
        // Cleared so stats for this order never use the previous order's response.
        payResult = null;
        ChargeInfo chargeInfo = new ChargeInfo();
        // Wandou plus Ali gives chargeType WANDOU and chargeType2 ALI. Ali alone gives chargeType
        // ALI. Wandou alone arrives with payType WANDOU and isUseWD false, so chargeType is also
        // WANDOU.
        if (isUseWD) {
            chargeInfo.setChargeType(PayType.WANDOU.getCode());
            chargeInfo.setChargeType2(payType.getCode());
        } else {
            chargeInfo.setChargeType(payType.getCode());
        }
        // The full join number is sent whatever the split between wandou and channel.
        chargeInfo.setMoney(duoBaoInfo.getJoinNum());
        getPresenter().pay(chargeInfo, duoBaoInfo);
    }

    private void submitPay() {
        // Disabled before the request. Each outcome enables it again: the network-error branch
        // here, the presenter's onError, onPayResult, or the PayListener callbacks.
        setSubmitEnabled(false);
        //显示加载框
        showWaitDialog();
        boolean isUseWD = false;
        PayType payType = PayType.WANDOU;


        //发送支付开始的统计
        StatPackageFactory.create().setPageId(10039).setEventId(10016).send();

        // Goes ahead when the network is available, or when no activity is attached.
        if (getActivity() == null || NetworkUtils.isNetworkAvailable(getActivity())) {

            // isUseWD ends up true only when wandou and at least one channel are both selected.
            if (wandouText.isSelected()) {
                if (aliPayView.isSelected() || wxPayView.isSelected() || unionPayView.isSelected())
                    isUseWD = true;
                else
                    isUseWD = false;
            }

            // Later checks win, so Union would override the others; the select methods leave only
            // one channel selected.
            if (aliPayView.isSelected()) payType = PayType.ALI;
            if (wxPayView.isSelected()) payType = PayType.WECHAT;
            if (unionPayView.isSelected()) payType = PayType.UNION;

            createPayParams(isUseWD, payType);

        } else {
            showMessage(getString(R.string.network_error));
            hideLoading();
            setSubmitEnabled(true);
        }
    }

    /**
     * The order is polled only when a channel order id is known. The balance reloads with
     * isRefresh true, so the user's selection stays.
     */
    @Override
    public void onPaySuccess(PayType payType) {
        if (orderId != null) {
            getPresenter().queryOrder(orderId);
            showPayingState();
        }
        getPresenter().loadBalance(true);
        setSubmitEnabled(true);
        StatReporter.StatPackage statPackage = StatPackageFactory.create().setPageId(10039).setEventId(10017).setType(payType.getCode());
        if (payResult != null) {
            statPackage.setItemId(payResult.getGoodsId()).setSubItemId(payResult.getPeriodId()).setValue(payResult.getMoney() * 100);
            ObserverManager.getInstance().notifyPeriodGoodsChanged(payResult.getPeriodId(), payResult.getGoodsId(),
                    payResult.getRemainNum());
        }

        statPackage.send();
    }

    /**
     * Shows the error and reloads the balance with the selection kept. Status -1 and status 0 send
     * different stat events, and any other status sends none.
     */
    @Override
    public void onPayFailed(PayType payType, int status, String errorMsg) {
        showMessage(errorMsg);
        getPresenter().loadBalance(true);
        setSubmitEnabled(true);
        if (status == -1) {
            StatReporter.StatPackage statPackage = StatPackageFactory.create().setPageId(10039).setEventId(10022).setType(payType.getCode());
            if (payResult != null) {
                statPackage.setItemId(payResult.getGoodsId()).setSubItemId(payResult.getPeriodId());
            }
            statPackage.send();
        }
        if (status == 0) {
            StatReporter.StatPackage statPackage = StatPackageFactory.create().setPageId(10039).setEventId(10021).setType(payType.getCode());
            if (payResult != null) {
                statPackage.setItemId(payResult.getGoodsId()).setSubItemId(payResult.getPeriodId());
            }
            statPackage.send();
        }
    }

    /**
     * Builds a presenter lazily if none was set; its constructor calls setPresenter, which stores
     * that same instance.
     */
    private PayContract.PayPresenter getPresenter() {
        if (presenter == null) {
            presenter = new PayPresenterImpl(PayModel.getInstance(), this);
        }
        return presenter;
    }
}
