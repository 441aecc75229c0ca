/*
 * Lets the user pick a recharge amount and a payment channel, then drives the payment from order
 * creation through confirmation. A tap on the recharge button runs startRecharge, which asks the
 * presenter to create an order. The presenter answers with onPayOrderCreated, which hands the
 * returned parameters to PayManager, and PayManager reports back through the PayListener methods.
 * After a reported success the presenter polls the order status and answers with
 * onRechargeConfirmed or onPayFailed, each shown in one reused status dialog. The chosen amount
 * lives in selectedAmount, and the chosen channel is kept only in the selected state of the three
 * channel views.
 */
package com.zaltatro.iplay.wz.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.game.framework.widget.dialog.LoadingDialog;
import com.zaltatro.game.pay.PayListener;
import com.zaltatro.game.pay.PayManager;
import com.zaltatro.game.pay.PayType;
import com.zaltatro.game.stat.StatPackageFactory;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseFragment;
import com.zaltatro.iplay.wz.b.PopDialog;
import com.zaltatro.iplay.wz.network.response.GoodsOrderResponse;
import com.zaltatro.iplay.wz.pay.charge.ChargeInfo;
import com.zaltatro.iplay.wz.util.NetworkUtils;
import com.zaltatro.iplay.wz.util.UiHandler;

public class RechargeFragment extends BaseFragment implements TextWatcher, View.OnClickListener, PayListener, RechargeContract.RechargeView {

    /**
     * Values for the five preset amount views, in the order left-top, middle-top, right-top,
     * left-bottom, middle-bottom; initViews writes indexes 0 to 4 into those views and the preset
     * selectors read the same indexes.
     */
    private static int[] presetAmounts = new int[]{6, 30, 98, 298, 598, 0};

    RechargeContract.RechargePresenter presenter;
    /**
     * Shows the amount that will be charged; every amount change writes the new selectedAmount
     * into it.
     */
    TextView wandouText;
    TextView rechargeButton;

    private TextView aliPayView;
    private TextView wxPayView;
    private TextView unionPayView;

    private TextView amountLeftTopView;
    private TextView amountMiddleTopView;
    private TextView amountRightTopView;
    private TextView amountLeftBottomView;
    private TextView amountMiddleBottomView;
    private EditText amountInput;
    private CheckOrderDialog payStatusDialog;


    /**
     * Amount sent with the order; zero means nothing is chosen, and startRecharge refuses to
     * create an order while it is zero. Preset views set it from presetAmounts and the text
     * watcher sets it from the typed text.
     */
    private int selectedAmount = 0;
    private LoadingDialog progressDialog;


    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    private PayManager payManager;
    /**
     * Out-order id of the latest created order, kept so onPaySuccess can start polling its status;
     * it stays null until an order has been created.
     */
    private String orderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        initViews(view);
        // PayManager gets this fragment as its PayListener, so the pay outcome comes back through
        // onPaySuccess and onPayResult; onDestroyView releases it.
        payManager = new PayManager(getActivity(), this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the status dialog here also makes any pending auto-dismiss runnable find null
        // and do nothing.
        if (payStatusDialog != null) {
            payStatusDialog.dismiss();
            payStatusDialog = null;
        }
        payManager.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so PayManager can read the results of payment screens it launched from this
        // fragment.
        payManager.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews(View view) {
        wandouText = (TextView) view.findViewById(R.id.tv_get_wandou);

        rechargeButton = (TextView) view.findViewById(R.id.btn_recharge);
        rechargeButton.setOnClickListener(this);

        amountLeftTopView = (TextView) view.findViewById(R.id.tv_recharge_money_left_top);
        amountMiddleTopView = (TextView) view.findViewById(R.id.tv_recharge_money_middle_top);
        amountRightTopView = (TextView) view.findViewById(R.id.tv_recharge_money_right_top);
        amountLeftBottomView = (TextView) view.findViewById(R.id.tv_recharge_money_left_bottom);
        amountMiddleBottomView = (TextView) view.findViewById(R.id.tv_recharge_money_middle_bottom);
        amountInput = (EditText) view.findViewById(R.id.et_recharge_money);
        // Runs before the text watcher is attached below, so clearing the input here cannot reset
        // selectedAmount; the first preset starts selected.
        selectAmountLeftTop();
        amountInput.setCursorVisible(false);
        // Enter on the custom amount field only closes the keyboard and drops focus; returning
        // true consumes the key so no other handler acts on it.
        amountInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    UiHandler.hideKeyboard(getActivity());
                    amountInput.clearFocus();
                    result = true;
                }
                return result;
            }
        });
        // Presets are shown as plain numbers, so the first view reads 6.
        amountLeftTopView.setText("" + presetAmounts[0]);
        amountMiddleTopView.setText("" + presetAmounts[1]);
        amountRightTopView.setText("" + presetAmounts[2]);
        amountLeftBottomView.setText("" + presetAmounts[3]);
        amountMiddleBottomView.setText("" + presetAmounts[4]);

        amountLeftTopView.setOnClickListener(this);
        amountMiddleTopView.setOnClickListener(this);
        amountRightTopView.setOnClickListener(this);
        amountLeftBottomView.setOnClickListener(this);
        amountMiddleBottomView.setOnClickListener(this);
        amountInput.setOnClickListener(this);
        amountInput.addTextChangedListener(this);

        aliPayView = (TextView) view.findViewById(R.id.tv_ali_pay);
        aliPayView.setOnClickListener(this);
        wxPayView = (TextView) view.findViewById(R.id.tv_wx_pay);
        wxPayView.setOnClickListener(this);
        unionPayView = (TextView) view.findViewById(R.id.tv_union_pay);
        unionPayView.setOnClickListener(this);
        // Ali pay starts as the selected channel, which also enables the recharge button.
        selectAliPay();
    }

    @Override
    public void setPresenter(RechargeContract.RechargePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ali_pay:
                selectAliPay();
                break;
            case R.id.tv_wx_pay:
                selectWxPay();
                break;
            case R.id.tv_union_pay:
                selectUnionPay();
                break;
            case R.id.tv_recharge_money_left_top:
                selectAmountLeftTop();
                break;
            case R.id.tv_recharge_money_middle_top:
                selectAmountMiddleTop();
                break;
            case R.id.tv_recharge_money_right_top:
                selectAmountRightTop();
                break;
            case R.id.tv_recharge_money_left_bottom:
                selectAmountLeftBottom();
                break;
            case R.id.tv_recharge_money_middle_bottom:
                selectAmountMiddleBottom();
                break;
            case R.id.et_recharge_money:
                selectCustomAmount();
                break;
            case R.id.btn_recharge:
                startRecharge(v.getContext());
                break;
        }
    }

    /**
     * Each channel selector marks exactly one channel view selected and clears the other two;
     * startRecharge reads that selected flag to choose the charge type.
     */
    private void selectAliPay() {
        aliPayView.setSelected(true);
        wxPayView.setSelected(false);
        unionPayView.setSelected(false);
        setPayButtonEnabled(Boolean.TRUE);
    }

    private void selectWxPay() {
        aliPayView.setSelected(false);
        wxPayView.setSelected(true);
        unionPayView.setSelected(false);
        setPayButtonEnabled(Boolean.TRUE);
    }

    private void selectUnionPay() {
        aliPayView.setSelected(false);
        wxPayView.setSelected(false);
        unionPayView.setSelected(true);
        setPayButtonEnabled(Boolean.TRUE);
    }

    private void selectAmountLeftTop() {
        amountLeftTopView.setSelected(true);
        amountMiddleTopView.setSelected(false);
        amountRightTopView.setSelected(false);
        amountLeftBottomView.setSelected(false);
        amountMiddleBottomView.setSelected(false);
        // Clearing the input fires afterTextChanged, which sets selectedAmount to 0, so the preset
        // value has to be assigned after this call or it would be lost; the other preset selectors
        // keep the same order.
        amountInput.setText("");
        amountInput.setSelected(false);
        amountInput.setCursorVisible(false);
        amountInput.clearFocus();
        UiHandler.hideKeyboard(getActivity());
        // With the first preset, selectedAmount becomes 6 and the wandou text shows 6.
        selectedAmount = presetAmounts[0];
        wandouText.setText(String.valueOf(presetAmounts[0]));
    }

    private void selectAmountMiddleTop() {
        amountLeftTopView.setSelected(false);
        amountMiddleTopView.setSelected(true);
        amountRightTopView.setSelected(false);
        amountLeftBottomView.setSelected(false);
        amountMiddleBottomView.setSelected(false);
        amountInput.setText("");
        amountInput.setSelected(false);
        amountInput.setCursorVisible(false);
        amountInput.clearFocus();
        UiHandler.hideKeyboard(getActivity());
        selectedAmount = presetAmounts[1];
        wandouText.setText(String.valueOf(presetAmounts[1]));
    }

    private void selectAmountRightTop() {
        amountLeftTopView.setSelected(false);
        amountMiddleTopView.setSelected(false);
        amountRightTopView.setSelected(true);
        amountLeftBottomView.setSelected(false);
        amountMiddleBottomView.setSelected(false);
        amountInput.setText("");
        amountInput.setSelected(false);
        amountInput.setCursorVisible(false);
        amountInput.clearFocus();
        UiHandler.hideKeyboard(getActivity());
        selectedAmount = presetAmounts[2];
        wandouText.setText(String.valueOf(presetAmounts[2]));
    }

    private void selectAmountLeftBottom() {
        amountLeftTopView.setSelected(false);
        amountMiddleTopView.setSelected(false);
        amountRightTopView.setSelected(false);
        amountLeftBottomView.setSelected(true);
        amountMiddleBottomView.setSelected(false);
        amountInput.setText("");
        amountInput.setSelected(false);
        amountInput.setCursorVisible(false);
        amountInput.clearFocus();
        UiHandler.hideKeyboard(getActivity());
        selectedAmount = presetAmounts[3];
        wandouText.setText(String.valueOf(presetAmounts[3]));
    }

    private void selectAmountMiddleBottom() {
        amountLeftTopView.setSelected(false);
        amountMiddleTopView.setSelected(false);
        amountRightTopView.setSelected(false);
        amountLeftBottomView.setSelected(false);
        amountMiddleBottomView.setSelected(true);
        amountInput.setText("");
        amountInput.setSelected(false);
        amountInput.setCursorVisible(false);
        amountInput.clearFocus();
        UiHandler.hideKeyboard(getActivity());
        selectedAmount = presetAmounts[4];
        wandouText.setText(String.valueOf(presetAmounts[4]));
    }

    /**
     * Selecting the field keeps the typed value instead of clearing it: typed text 50 makes
     * selectedAmount 50, and empty text makes it 0. Unlike afterTextChanged, the text is parsed
     * here without trimming.
     */
    private void selectCustomAmount() {
        amountLeftTopView.setSelected(false);
        amountMiddleTopView.setSelected(false);
        amountRightTopView.setSelected(false);
        amountLeftBottomView.setSelected(false);
        amountMiddleBottomView.setSelected(false);
        amountInput.setSelected(true);
        amountInput.setCursorVisible(true);
        if (!TextUtils.isEmpty(amountInput.getText().toString())) {
            selectedAmount = Integer.parseInt(amountInput.getText().toString());
        } else {
            selectedAmount = 0;
        }
        wandouText.setText(String.valueOf(selectedAmount));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Keeps selectedAmount in step with every edit, including the clear done by the preset
     * selectors; typed text 120 gives 120, and empty text gives 0.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            selectedAmount = 0;
        } else {
            selectedAmount = Integer.parseInt(s.toString().trim());
        }
        wandouText.setText(String.valueOf(selectedAmount));
    }

    @Override
    public void onPayOrderCreated(GoodsOrderResponse payResp) {
        // Both the pay type code and the parameter data come from the server response, not from
        // the channel view that is selected.
        payManager.pay(PayType.fromCode(payResp.getPayType()), payResp.getParamData());
        orderId = payResp.getOutOrderId();
    }

    @Override
    public void onPaySuccess(final PayType payType) {
        if (isActivityValid()) {
            if (orderId != null) {
                // Polling ends in onRechargeConfirmed or onPayFailed, which replace this dialog's
                // state with the success or failed view.
                presenter.pollOrderStatus(orderId);
                showCheckingOrderDialog();
            }
            // The button is enabled again whether or not polling started.
            setPayButtonEnabled(Boolean.TRUE);
            // The reported value is the amount times 100, so a recharge of 30 is sent as 3000.
            StatPackageFactory.create().setPageId(10038).setActionId(10015).setPayType(payType.getCode()).setValue(selectedAmount * 100).send();
        }
    }

    /**
     * Status 3 maps to the loading view in showPayStatus and is not auto-dismissed, so it stays up
     * until polling replaces it with a final state.
     */
    public void showCheckingOrderDialog() {
        showPayStatus(3, false);
    }

    @Override
    public void onRechargeConfirmed() {
        // After a confirmed recharge the form goes back to the first preset amount and the Ali pay
        // channel.
        showPayStatus(1, true);
        if (isActivityValid()) {
            selectAmountLeftTop();
            selectAliPay();
        }
    }

    @Override
    public void onPayFailed() {
        showPayStatus(2, true);
    }

    /**
     * Reuses one CheckOrderDialog across calls and creates it on first use. Status 1 shows
     * success, 2 failure and 3 loading, and any other value just shows the dialog in its current
     * state. The final states pass autoDismiss, so the dialog closes 1500 ms later.
     */
    private void showPayStatus(int status, boolean autoDismiss) {
        if (isActivityValid()) {
            if (payStatusDialog == null) {
                payStatusDialog = new CheckOrderDialog(getActivity());
            }
            switch (status) {
                case 1:
                    payStatusDialog.showLoadSuccess();
                    break;
                case 2:
                    payStatusDialog.showLoadFail();
                    break;
                case 3:
                    payStatusDialog.showLoading();
                    break;
            }

            payStatusDialog.show();

            if (autoDismiss) {
                UiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The null check covers the dialog having been dropped in onDestroyView
                        // before the delay ran out.
                        if (payStatusDialog != null) {
                            payStatusDialog.dismiss();
                        }
                    }
                }, 1500L);
            }
        }
    }

    @Override
    public void onPayResult(final PayType payType, int resultCode, String resultMessage) {
        // Every reported result is shown to the user and re-enables the button; only result codes
        // -1 and 0 also send a stat event, each with its own action id.
        if (isActivityValid()) {
            showMessage(resultMessage);
            setPayButtonEnabled(Boolean.TRUE);
            if (resultCode == -1) {
                StatPackageFactory.create().setPageId(10038).setActionId(10022).setPayType(payType.getCode()).send();
            }
            if (resultCode == 0) {
                StatPackageFactory.create().setPageId(10038).setActionId(10021).setPayType(payType.getCode()).send();
            }
        }
    }

    /**
     * Creates the loading dialog once and reuses it afterwards; touches outside the dialog do not
     * cancel it.
     */
    public void showProgress() {
        if (isActivityValid()) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(getActivity());
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setDescription(R.string.user_info_wait);
            }
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Does nothing if showProgress never created the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setPayButtonEnabled(Boolean enabled) {
        // Does nothing before initViews has found the button.
        if (rechargeButton != null) {
            rechargeButton.setEnabled(enabled);
        }
    }

    /**
     * Shows progress and disables the button first, so a second tap cannot start another order.
     * Each early exit (no network, zero amount) undoes both, while the order path leaves them for
     * the presenter and pay callbacks to undo.
     */
    private void startRecharge(Context context) {
        showProgress();
        setPayButtonEnabled(Boolean.FALSE);
        if (!NetworkUtils.isNetworkAvailable(context)) {
            hideProgress();
            setPayButtonEnabled(Boolean.TRUE);
            showMessage(getString(R.string.check_network));
            return;
        }
        // The stat event is sent only after the network check passes, so offline taps are not
        // counted.
        StatPackageFactory.create().setPageId(10038).setActionId(10014).send();
        if (selectedAmount == 0) {
            hideProgress();
            setPayButtonEnabled(Boolean.TRUE);
            showMessage(getString(R.string.recharge_tips_no_money));
        } else if (aliPayView.isSelected()) {
            ChargeInfo params = new ChargeInfo();
            params.setChargeType(ChargeInfo.PayType.ALI.getValue());
            params.setMoney(selectedAmount);
            presenter.createOrder(params);
        } else if (wxPayView.isSelected()) {
            ChargeInfo params = new ChargeInfo();
            params.setChargeType(ChargeInfo.PayType.WECHAT.getValue());
            params.setMoney(selectedAmount);
            presenter.createOrder(params);
        } else if (unionPayView.isSelected()) {
            ChargeInfo params = new ChargeInfo();
            params.setChargeType(ChargeInfo.PayType.UNION.getValue());
            params.setMoney(selectedAmount);
            presenter.createOrder(params);
        }
    }

    /**
     * Each call opens a new PopDialog, and nothing is shown once the activity is no longer valid.
     */
    private void showMessage(String message) {
        if (isActivityValid()) {
            PopDialog dialog = new PopDialog(getActivity());
            dialog.setButtonMode(1);
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.setMessage(message);
            dialog.show();
        }
    }
}
