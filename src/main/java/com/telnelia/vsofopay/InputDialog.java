/*
 * Shows a modal input dialog whose type decides its behaviour. Type 1001 asks for a phone number
 * and checks it with RegexUtils, type 1002 asks for an SMS code, and any other type just closes on
 * confirm. Views and texts are resolved by name through ResourceUtils. After the dialog is
 * dismissed, callers read isConfirmed and getResult; show resets both so that a reused instance
 * starts clean.
 */
package com.telnelia.vsofopay;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

class InputDialog extends BaseDialog{

	private Button confirmButton;
	private Button cancelButton;
	private TextView infoText;
	private TextView infoMoreText;
	private EditText numberInput;
	
	private String tag = "ConfirmDialog";


	private String message;
	//是否确认了操作
	private boolean confirmed = false;
	
	//如果是输入法操作，存放输入的内容
	private String result = "";
	
	private Context context = null;
	
	private int dialogType2;
	
	/**
	 * The type is kept here as well as in BaseDialog, and the click handler and onCreate branch on
	 * this copy.
	 */
	InputDialog(Context context,String message,int dialogType){
		super(context, ResourceUtils.getStyleResId(context, "CustomDialog"),dialogType);
		this.context = context;
		this.message = message;
		this.dialogType2 = dialogType;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(ResourceUtils.getLayoutResId(context, "alert_dialog"));
		confirmButton = (Button) findViewById(ResourceUtils.getViewResId(context, "confirm_btn"));
		cancelButton = (Button) findViewById(ResourceUtils.getViewResId(context, "cancel_btn"));
		infoText = (TextView) findViewById(ResourceUtils.getViewResId(context, "txt_info"));
		infoMoreText = (TextView) findViewById(ResourceUtils.getViewResId(context, "txt_info_more"));
		numberInput = (EditText) findViewById(ResourceUtils.getViewResId(context, "number_txt"));
		//设置基本的信息
		infoText.setText(message);
		infoMoreText.setVisibility(View.GONE);
		
		confirmed = false;
		//确认按钮
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Set before validation. If the entry is rejected, the dialog stays open with
				// confirmed still true until cancel or the next show resets it.
				confirmed = true;
				if(dialogType2 == 1001){
					submitPhoneNumber();
				}else if(dialogType2 == 1002){
					submitSmsCode();
				}else{
					confirmed = false;
					dismiss();
				}
			}
			
		});
		//取消按钮
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmed = false;
				dismiss();
			}
		});
		//如果是手机号
		if(dialogType2 == 1001){
			infoText.setText(ResourceUtils.getStringResId(context, "phone_info"));
			infoMoreText.setVisibility(View.VISIBLE);
			numberInput.setHint(ResourceUtils.getStringResId(context, "phone_number"));
		}//如果是短信验证码
		else if(dialogType2 == 1002){
			infoText.setText(ResourceUtils.getStringResId(context, "smscode_info"));
			infoMoreText.setVisibility(View.GONE);
			numberInput.setHint(ResourceUtils.getStringResId(context, "sms_code"));
		}else{
			numberInput.setHint("");
		}
		
		numberInput.requestFocus();
	}
	//默认情况下不处理任何的物理按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	//用来展示对话框
	@Override
	public void show() {
		super.show();
		// Reset after super.show so that values from an earlier use of the same dialog do not
		// carry into the new one.
		confirmed = false;
		result = "";
	}


	/**
	 * 用户点击确认后提交手机号
	 */
	private void submitPhoneNumber(){
		String phoneNum = numberInput.getText().toString();
		// The keyboard is hidden before validation, so it also closes when the number is rejected.
		if(this.getCurrentFocus() != null){
			((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// This check must come first: matchRegex returns "" when nothing matches, so an empty
		// entry would otherwise equal the failed match and be accepted.
		if(phoneNum.equals("")){
			Toast.makeText(context,context.getString(ResourceUtils.getStringResId(context, "input_phonenum")), Toast.LENGTH_SHORT).show();
			
			return;
		}
		LogUtils.logInfo(tag, "get phoneNum = " + phoneNum);
		// Accepts an optional +86 or 86 prefix followed by 1 and ten digits: "12345678901" and
		// "+8612345678901" pass, while "2345678901" fails. Because the pattern is anchored, a
		// match always equals the whole input.
		String getPhoneNum = RegexUtils.matchRegex("^((\\+86)|(86))?(1)\\d{10}$", phoneNum);
		if(getPhoneNum.equals(phoneNum)){
			result = phoneNum;
			dismiss();
		}else{
			Toast.makeText(context,context.getString(ResourceUtils.getStringResId(context, "phone_error")), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 提交短信验证码
	 */
	private void submitSmsCode(){
		String subcode = numberInput.getText().toString();
		if(this.getCurrentFocus() != null){
			((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		LogUtils.logInfo(tag, "get code = " + subcode);
		// Any non-empty text is accepted as the code, with no length or digit check.
		if(!"".equals(subcode)){
			result = subcode;
			dismiss();
		}else{
			Toast.makeText(context,context.getString(ResourceUtils.getStringResId(context, "input_smscode")), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 是否点击了确认按钮
	 */
	boolean isConfirmed(){
		return confirmed;
	}
	
	/**
	 * 存放输入的内容
	 */
	String getResult(){
		return result;
	}
}
