/*
 * Order-status dialog with three mutually exclusive panels: loading with a seconds countdown,
 * fail, and success. The constructor sets the layout, and the onContentChanged callback binds the
 * panel fields; only after that does it call showLoading, so the fields are set before the first
 * panel switch. Each showLoading restarts one shared 60-second timer. When that timer runs out it
 * switches the dialog to the fail panel, and onStop cancels it.
 */
package com.zaltatro.iplay.wz.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.util.UiHandler;

public class CheckOrderDialog extends Dialog
{
  /**
   * Null until the runnable posted by the first startCountDown has run; onStop checks for that.
   */
  private CountDownTimer countDownTimer;

    private LinearLayout loadingLayout;
    private TextView countDownText;
    private LinearLayout failLayout;
    private LinearLayout successLayout;
    private TextView loadingTipsText;
    private TextView failTipsText;

  public CheckOrderDialog(Context context)
  {
    super(context);
    requestWindowFeature(1);
    setCanceledOnTouchOutside(false);
    getWindow().setBackgroundDrawableResource(17170445);
    // Must come before showLoading: setContentView triggers onContentChanged, which fills the
    // panel fields that showLoading uses.
    initLayout();
    showLoading();
  }

  private void initLayout()
  {
    setContentView(R.layout.dialog_check_order);
  }

    /**
     * Runs on every setContentView, so the fields always point at views of the current layout.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        loadingTipsText = (TextView) findViewById(R.id.tv_loading_tips);
        countDownText = (TextView) findViewById(R.id.tv_loading_count_down);
        failLayout = (LinearLayout) findViewById(R.id.layout_load_fail);
        failTipsText = (TextView) findViewById(R.id.tv_load_fail_tips);
        successLayout = (LinearLayout) findViewById(R.id.layout_load_success);
    }

    /**
     * Also restarts the 60 s countdown on each call; the constructor's call and the callers' share
     * one timer.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        startCountDown();
    }

    /**
     * The timer's onFinish also calls this; it leaves the timer itself as it is.
     */
    public void showLoadFail() {
        failLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    public void showLoadSuccess() {
        successLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
    }

  /**
   * The timer is cancelled, replaced and started inside a runnable posted to UiHandler, so this
   * happens when that runnable runs, not inside the caller's call.
   */
  private void startCountDown() {
      UiHandler.post(new Runnable() {
          @Override
          public void run() {
              // Only one timer may run, so onStop's cancel reaches it and no earlier one can
              // switch a later order's panel to fail.
              if (countDownTimer != null) {
                  countDownTimer.cancel();
              }
              // 60 s in total, with a tick every second.
              countDownTimer = new CountDownTimer(60000, 1000) {
                  public void onTick(long millisUntilFinished) {
                      // Integer division drops the remainder: 59,999 ms left shows "(59s)".
                      countDownText.setText("(" + millisUntilFinished / 1000L + "s)");
                  }

                  public void onFinish() {
                      showLoadFail();
                  }
              };
              countDownTimer.start();
          }
      });
    }

  protected void onStop()
  {
    super.onStop();
    // Stops the countdown so the fail panel is not switched on after the dialog stops; the field
    // is still null if no posted runnable has run yet.
    if (countDownTimer != null)
      countDownTimer.cancel();
  }
}
