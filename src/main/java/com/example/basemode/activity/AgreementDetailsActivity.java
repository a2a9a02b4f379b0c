/*
 * Shows the text of one agreement, chosen by the int extra "agreementType". BaseActivity.onCreate
 * sets the layout and then calls initView, which fills in both the title and the body.
 */
package com.example.basemode.activity;

import android.widget.TextView;

import com.example.basemode.base.BaseActivity;
import com.smail.androidlibrary.R;

/**
 * Shows one agreement: the privacy policy for agreementType 2, else the user agreement.
 */
public class AgreementDetailsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initView() {
        // A missing extra falls back to 1, so only an explicit 2 picks the privacy policy. A value
        // of 1 or 3, or no extra at all, shows the user agreement.
        boolean privacy = getIntent().getIntExtra("agreementType", 1) == 2;
        ((TextView) findViewById(R.id.tv_agreement_title)).setText(privacy ? R.string.privacy_policy : R.string.user_agreement);
        ((TextView) findViewById(R.id.tv_agreement_content)).setText(privacy ? R.string.privacy_policy_text : R.string.user_agreement_text);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void afterInit() {
    }

    @Override
    public void onDataLoaded(Object result, boolean fromCache, int code) {
    }
}
