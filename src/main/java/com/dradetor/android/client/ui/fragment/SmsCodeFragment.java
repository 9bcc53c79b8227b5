/*
 * Collects a six-digit SMS verification code and routes to the next step. The request code in the
 * launching intent picks smsMode: 1 for 7883 and 2 otherwise. The hint passed by the caller is
 * highlighted in the sent-code message. A 60-second ResendTimer keeps the resend button disabled
 * and counting down, the next button is enabled only for a six-character code, and separate
 * listener classes handle the verify and resend clicks. A success for request code 2 opens either
 * the reset-password or the unregister-confirm screen according to the SMS field, and an OK result
 * from that screen is passed back to this screen's caller.
 */
package com.dradetor.android.client.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.ui.SingleFragmentBaseIntentBuilder;
import com.dradetor.android.qhome.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeFragment extends BaseFragment implements TextWatcher,
    View.OnFocusChangeListener {

  private TextView sentHintView;

  EditText codeField;

  TextView nextButton;

  TextView resendButton;
  private int requestCode;
  int smsMode;

  CountDownTimer resendTimer;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View rootView = inflater.inflate(R.layout.activity_account_smscode, container, false);

    requestCode = getActivity().getIntent().getExtras()
        .getInt(IntentExtras.requestCodeExtra);
    smsMode = requestCode == 7883 ? 1 : 2;

    sentHintView = (TextView) rootView.findViewById(R.id.text_send_smscode);
    String userHint = getActivity().getIntent().getStringExtra(IntentExtras.rejectedHintExtra);
    // The hint is wrapped in a font tag with the highlight colour and substituted into the
    // sent-smscode text, which Html.fromHtml renders.
    userHint = String.format("<font color='%s'>%s</font>",
        getActivity().getResources().getColor(R.color.text_highlight),
        userHint);
    sentHintView.setText(Html.fromHtml(String.format(getResources().getString(
        R.string.text_account_sent_smscode), userHint)));

    codeField = (EditText) rootView.findViewById(R.id.edit_account_code);
    codeField.addTextChangedListener(this);
    codeField.setOnFocusChangeListener(this);

    nextButton = (TextView) rootView.findViewById(R.id.button_account_code_next);

    resendButton = (TextView) rootView.findViewById(R.id.button_account_resend);

    // Runs for 60 seconds and ticks once per second.
    resendTimer = new ResendTimer(this, 60000L, 1000L);

    nextButton.setOnClickListener(new VerifyClickListener(this));

    resendButton.setOnClickListener(new ResendClickListener(this));
    // disable button
    setButtonEnabled(false, resendButton);
    // The timer starts as soon as the view exists, so the first resend is possible only after a
    // full minute.
    resendTimer.start();
    return rootView;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any OK result from the next screen, whether reset or unregister confirm, is passed to the
    // caller and this screen closes.
    if (resultCode == Activity.RESULT_OK) {
      getActivity().setResult(Activity.RESULT_OK);
      getActivity().finish();
    }
  }

  @Override
  public void onRejected(int requestCode, Rejection reason, JSONObject packet) {
    // The next button becomes clickable again after either outcome.
    setButtonEnabled(true, nextButton);
    super.onRejected(requestCode, reason, packet);
  }

  @Override
  public void onSuccess(int requestCode, JSONObject packet) {
    setButtonEnabled(true, nextButton);
    if (requestCode == 2) {
      Intent intent = new Intent();
      int smsType = 0;
      intent.putExtra(IntentExtras.codeExtra, codeField
          .getText().toString().trim());
      try {
        // If SMS is missing or not an int, the trace is printed and smsType stays 0, so no screen
        // opens.
        smsType = packet.getInt("SMS");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // go to reset password or unregister confirm
      if (smsType == 1) {
        // 7883 here matches the OK check in onActivityResult, which closes this screen when the
        // reset succeeds.
        new SingleFragmentBaseIntentBuilder(this)
            .withTitle(R.string.title_account_reset_password)
            .withExtras(intent).withFragmentClass(ResetPasswordFragment.class)
            .startForResult(7883);
      } else if (smsType == 2) {
        // onActivityResult here checks only the result code, so an OK from this screen also closes
        // this one.
        new SingleFragmentBaseIntentBuilder(this)
            .withTitle(R.string.title_unregister_confirm).withExtras(intent)
            .withFragmentClass(UnregisterConfirmFragment.class)
            .startForResult(35101);
      }
    }
  }

  /**
   * Marks the button state through clickability and text colour rather than setEnabled.
   */
  public void setButtonEnabled(Boolean able, TextView button) {
    button.setClickable(able);
    int color = getResources().getColor(
        able ? R.color.text_highlight : R.color.text_disable);
    button.setTextColor(color);
  }

  @Override
  public void onCode(int code) {
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancelling stops onTick and onFinish from writing to resendButton after the views are
    // released.
    resendTimer.cancel();
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    String code = codeField.getText().toString().trim();
    // Requires exactly six characters after trimming: " 123456 " enables the button, while "12345"
    // or "1234567" does not.
    setButtonEnabled(code.length() == 6, nextButton);
  }
}
