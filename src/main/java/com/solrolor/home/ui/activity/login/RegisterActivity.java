/*
 * Runs one screen for two account flows, creating a new account or resetting a password, by phone
 * or by email. The mode comes from a stored login-by-email preference and an "is_forget" extra,
 * both read in initData. The user first asks for a code: clickCode sends it and starts the
 * countdown. Then clickRegister checks the form and has the server verify the code, and only a
 * successful check chains into the register or reset request. Every finished flow returns the
 * credentials to the caller with a result code that tells which path ran. The phone dialing code
 * is shared state, set at start-up and again whenever the user picks a country.
 */
package com.solrolor.home.ui.activity.login;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elvishew.xlog.XLog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.api.CheckCaptchaApi;
import com.nortaza.home.http.api.CheckEmailCodeApi;
import com.nortaza.home.http.api.RegisterApi;
import com.nortaza.home.http.api.RegisterEmailApi;
import com.nortaza.home.http.api.ResetPwdApi;
import com.nortaza.home.http.api.SendCaptchaApi;
import com.nortaza.home.http.api.SendEmailCodeApi;
import com.nortaza.home.http.model.Area;
import com.nortaza.home.http.model.ResponseData;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppActivity;
import com.solrolor.home.manager.InputTextManager;
import com.solrolor.home.ui.activity.me.AreaActivity;
import com.solrolor.home.ui.activity.me.PolicyActivity;
import com.solrolor.home.ui.view.PrivacyTextView;
import com.solrolor.home.utils.BoxUtils;
import com.solrolor.home.utils.LocaleHelper;
import com.solrolor.home.utils.StringUtils;
import com.solrolor.home.utils.ViewUtils;
import com.wm.base.view.CountdownView;
import com.wm.base.view.RegexEditText;

import okhttp3.Call;

/**
 * The fields below are filled in initView, and initData reads several of them, so initView has to
 * run before initData and before any click handler.
 */
public class RegisterActivity extends AppActivity {

    private RegexEditText etPassword;
    private RegexEditText etPasswordAgain;
    private CountdownView tvCode;
    private RegexEditText etName;
    private AppCompatEditText etCode;
    /**
     * Numeric dialing code parsed by StringUtils.toInt from the selected country's code string. It
     * is turned back into a string with String.valueOf when sent to the SMS endpoints, so "86"
     * goes out as "86".
     */
    private Integer phoneFlag;
    private CheckBox checkPrivacy;
    private AppCompatButton register;
    private AppCompatTextView title;
    /**
     * Set from the "is_forget" extra in initData. When true, a verified code leads to
     * resetPassword instead of a registration request, for both phone and email.
     */
    private Boolean isForget;
    /**
     * Created as a field initializer because the Activity Result API needs registration before the
     * activity is started. It receives the country picked in AreaActivity.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Any result other than RESULT_OK, or an OK result with no data, leaves the
                // current country and dialing code unchanged.
                if (result.getResultCode() == RESULT_OK) {
                    Intent resultData = result.getData();
                    if (resultData != null) {
                        String countryName = resultData.getStringExtra("country_name");
                        String code = resultData.getStringExtra("country_phone_code");
                        XLog.e("返回的数据为：country_name:" + countryName + "\tcountry_phone_code:" + code);
                        // Both extras are passed on as received; the code string becomes phoneFlag
                        // through updateUIFromCountry.
                        updateUIFromCountry(countryName, code);
                    }
                }
            });
    private AppCompatImageView next;
    private AppCompatImageView ivNext;
    private LinearLayout country;
    private AppCompatTextView tvCountryCode;
    private AppCompatTextView tvCountry;

    /**
     * Single place that keeps the country label, the numeric phoneFlag and the displayed code in
     * step. Both setArea and the picker result go through it; for example, code "1" sets phoneFlag
     * to 1 and shows the code through the phone_flag format string.
     */
    private void updateUIFromCountry(String countryName, String code) {
        tvCountry.setText(countryName);
        phoneFlag = StringUtils.toInt(code);
        tvCountryCode.setText(getString(R.string.phone_flag, code));
    }

    @Override
    protected void initView() {
        next = findViewById(R.id.next);
        checkPrivacy = findViewById(R.id.checkPrivacy);
        title = findViewById(R.id.title);
        ivNext = findViewById(R.id.ivNext);
        country = findViewById(R.id.country);
        tvCountryCode = findViewById(R.id.tvCountryCode);
        tvCountry = findViewById(R.id.tvCountry);
        etName = findViewById(R.id.etName);
        etCode = findViewById(R.id.etCode);
        etPassword = findViewById(R.id.etPassword);
        etPasswordAgain = findViewById(R.id.etPasswordAgain);
        register = findViewById(R.id.register);
        tvCode = findViewById(R.id.tvCode);
        // Routes taps on these four views to onClick, which compares the view reference to pick
        // the action.
        setOnClickListener(tvCode, register, next, country);
        ((CheckBox) findViewById(R.id.checkPassword)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (etPassword.getText() != null) {
                // Moves the cursor to the end of the text after the transformation changes, so the
                // user keeps typing where they left off.
                etPassword.setSelection(etPassword.getText().toString().length());
            }
        });
        ((CheckBox) findViewById(R.id.checkPassword2)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (etPasswordAgain.getText() != null) {
                etPasswordAgain.setSelection(etPasswordAgain.getText().toString().length());
            }
        });
        // Registers the four inputs with the register button as the main view.
        InputTextManager.with(this)
                .addView(etName)
                .addView(etCode)
                .addView(etPassword)
                .addView(etPasswordAgain)
                .setMain(register)
                .build();
        initAgree();
    }

    /**
     * Builds the consent line from the agree string and makes its two embedded phrases clickable.
     * The agree text must contain both the privacy_policy and user_agreement strings in the
     * current locale. If one is missing, indexOf returns -1 and the span range starts before the
     * text.
     */
    private void initAgree() {
        PrivacyTextView tv = findViewById(R.id.privacy_tv);
        String text = getString(R.string.agree);
        SpannableString spannableString = new SpannableString(text);
        String privacyText = getString(R.string.privacy_policy);
        // The end offset is the start plus the phrase length. If the phrase sits at index 10 and
        // is 14 characters long, the span covers 10 to 24, exclusive at both ends.
        int startPrivacy = text.indexOf(privacyText);
        int endPrivacy = startPrivacy + privacyText.length();
        // Opens PolicyActivity with type 1 for the privacy policy; the user-agreement span below
        // uses type 2.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PolicyActivity.start(getContext(), 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.orange));
                ds.setUnderlineText(false);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at its edges.
        spannableString.setSpan(privacySpan, startPrivacy, endPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The foreground color span repeats the orange set in updateDrawState, so the phrase is
        // colored through both paths.
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.orange)), startPrivacy, endPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String userAgreement = getString(R.string.user_agreement);
        int startUser = text.indexOf(userAgreement);
        int endUser = startUser + userAgreement.length();
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PolicyActivity.start(getContext(), 2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.orange));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(agreementSpan, startUser, endUser, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.orange)), startUser, endUser, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, and
        // the two phrases would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannableString);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Each branch matches the exact view reference registered in initView.
        if (view == tvCode) {
            clickCode();
        } else if (view == register) {
            clickRegister();
        } else if (view == next) {
            finish();
        } else if (view == country) {
            // Passes "from" = 1 to AreaActivity and waits for the result through
            // activityResultLauncher rather than a plain startActivity.
            Intent intent = new Intent(this, AreaActivity.class);
            intent.putExtra("from", 1);
            activityResultLauncher.launch(intent);
        }

    }

    /**
     * 是否使用发邮箱（邮箱登录的情况下）
     */
    private Integer loginType;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 注册
     */
    private void clickRegister() {
        // The checks run in order, and the first one that fails shows its own hint and stops. The
        // order is consent, account, code, password length, then matching passwords.
        if (!checkPrivacy.isChecked()) {
            toast(getString(R.string.agree_privacy_policy_hint));
            return;
        }
        // Each check runs only when getText() is non-null. Otherwise the empty default is carried
        // on to the next step.
        String account = "";
        if (etName.getText() != null) {
            account = etName.getText().toString().trim();
            if (loginType == 0) {
                if (TextUtils.isEmpty(account)) {
                    toast(getString(R.string.phone_hint));
                    return;
                }
            } else {
                if (TextUtils.isEmpty(account)) {
                    toast(getString(R.string.email_hint));
                    return;
                }
            }
        }

        String code = "";
        if (etCode.getText() != null) {
            code = etCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                toast(getString(R.string.input_code));
                return;
            }
        }

        String password = "";
        if (etPassword.getText() != null) {
            password = etPassword.getText().toString();
            // Accepts lengths 6 to 16 inclusive. A 5-character password is rejected and a
            // 16-character one passes.
            if (password.length() < 6 || password.length() > 16) {
                toast(getString(R.string.please_enter_password_hint));
                return;
            }
        }

        String password2 = "";
        if (etPasswordAgain.getText() != null) {
            password2 = etPasswordAgain.getText().toString();
        }
        // Compared exactly, so surrounding spaces count, unlike the account, which is trimmed.
        if (!password.equals(password2)) {
            toast(getString(R.string.password_different));
            return;
        }
        XLog.e("loginType:%d", loginType);
        // A loginType of 0 means phone. Any other value uses the email verification endpoint.
        if (loginType == 0) {
            sendCheckCode(account, code, password);
        } else {
            checkEmailCode(account, code, password);
        }
    }

    /**
     * 使用邮箱注册验证码
     *
     * @param email    邮件
     * @param code     验证码
     * @param password 密码
     */
    private void checkEmailCode(String email, String code, String password) {
        // Verifies the emailed code for the account. Only server code 1 counts as success here;
        // the phone check also accepts 200.
        EasyHttp.post(this)
                .api(new CheckEmailCodeApi()
                        .setUsername(email)
                        .setEmailCode(code)
                )
                .request(new OnHttpListener<ResponseData<?>>() {
                    @Override
                    public void onHttpStart(Call call) {
                        showDialog();
                    }

                    // Because this does nothing, each non-success path hides the dialog itself. On
                    // success the dialog stays up while the chained reset or register request
                    // runs.
                    @Override
                    public void onHttpEnd(Call call) {
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        toast(getString(R.string.toaster_error, e.getMessage()));
                    }

                    @Override
                    public void onHttpSuccess(ResponseData<?> result) {
                        int code = result.getCode();
                        if (code == 1) {
                            // The same verified code feeds either the reset or the new-account
                            // request, depending on the mode read in initData.
                            if (isForget) {
                                resetPassword(email, password);
                            } else {
                                sendRegisterByEmail(email, password);
                            }
                        } else {
                            try {
                                hideDialog();
                                toast("error:code:" + code + "\n" + result.getMsg());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 注册操作 邮箱注册
     */
    private void sendRegisterByEmail(String email, String password) {
        // Creates the email account and sends the current language-and-country setting saved in
        // preferences.
        EasyHttp.post(this)
                .api(new RegisterEmailApi()
                        .setUsername(email)
                        .setPassword(password)
                        .setLanguage(SPUtils.getInstance().getCurrentLanguageAndCountry())
                )
                .request(new OnHttpListener<ResponseData<?>>() {
                    @Override
                    public void onHttpStart(Call call) {
                        showDialog();
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        tvCode.stop();
                        hideDialog();
                    }

                    @Override
                    public void onHttpSuccess(ResponseData<?> result) {
                        int code = result.getCode();
                        // Either 200 or 1 is success. The caller gets result code 1 with the
                        // "email" and "password" extras, and the screen closes.
                        if (code == 200 || code == 1) {
                            toast(getString(R.string.register_success));
                            setResult(1, new Intent()
                                    .putExtra("email", email)
                                    .putExtra("password", password));
                            finish();
                        } else if (code == 40 || code == 7) {
                            hideDialog();
                            toast(getString(R.string.user_name_exist));
                        } else {
                            hideDialog();
                            toast(getString(R.string.toaster_error_msg, code, result.getMsg()));
                        }
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        toast(getString(R.string.toaster_error, e.getMessage()));
                    }
                });
    }

    /**
     * 发送验证码检查
     * @param phone
     * @param code
     * @param password
     */
    private void sendCheckCode(String phone, String code, String password) {
        // Verifies the SMS code against the phone number and the current phoneFlag as the area
        // code. If the user changes country after requesting a code, the check uses the new code.
        EasyHttp.post(this)
                .api(new CheckCaptchaApi()
                        .setPhoneNo(phone)
                        .setVerifyCode(code)
                        .setSmsAreaCode(String.valueOf(phoneFlag))
                )
                .request(new OnHttpListener<ResponseData<?>>() {
                    @Override
                    public void onHttpStart(Call call) {
                        showDialog();
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideDialog();
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        toast(getString(R.string.toaster_error, e.getMessage()));
                    }

                    @Override
                    public void onHttpSuccess(ResponseData<?> result) {
                        int code = result.getCode();
                        // Either 200 or 1 passes the check and chains into the next request, while
                        // 0 means the code is invalid.
                        if (code == 200 || code == 1) {
                            if (isForget) {//跳转到重置密码的
                                resetPassword(phone, password);
                            } else {
                                sendRegister(phone, password);
                            }
                        } else if (code == 0) {//验证码无效
                            hideDialog();
                            toast(getString(R.string.code_invalid));
                        } else {
                            hideDialog();
                            toast("error code:" + code + "\n" + result.getMsg());
                        }
                    }
                });
    }

    /**
     * 注册操作
     */
    private void sendRegister(String phone, String password) {
        // Creates the phone account and sends the saved language setting, as the email variant
        // does.
        EasyHttp.post(this)
                .api(new RegisterApi()
                        .setUsername(phone)
                        .setPassword(password)
                        .setLanguage(SPUtils.getInstance().getCurrentLanguageAndCountry())
                )
                .request(new OnHttpListener<ResponseData<?>>() {
                    @Override
                    public void onHttpStart(Call call) {
                        showDialog();
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideDialog();
                        tvCode.stop();
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        toast(getString(R.string.toaster_error, e.getMessage()));
                    }

                    @Override
                    public void onHttpSuccess(ResponseData<?> result) {
                        int code = result.getCode();
                        // On success the caller gets result code 3 with "phone" and "password"
                        // extras, which tells it apart from the email result 1.
                        if (code == 200 || code == 1) {
                            toast(getString(R.string.register_success));
                            setResult(3, new Intent()
                                    .putExtra("phone", phone)
                                    .putExtra("password", password));
                            finish();
                        } else if (code == 40 || code == 7) {
                            hideDialog();
                            toast(getString(R.string.user_name_exist));
                        } else {
                            hideDialog();
                            toast(getString(R.string.toaster_error_msg, code, result.getMsg()));
                        }
                    }
                });
    }


    /**
     * Shared by the phone and email paths, so the first argument may hold either a phone number or
     * an email. Either way it is sent as the username.
     */
    private void resetPassword(String phone, String password) {
        EasyHttp.post(this)
                .api(new ResetPwdApi()
                        .setUsername(phone)
                        .setNewPassword(password)
                )
                .request(new OnHttpListener<ResponseData<?>>() {
                    @Override
                    public void onHttpStart(Call call) {
                        showDialog();
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideDialog();
                        tvCode.stop();
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        hideDialog();
                        toast(getString(R.string.toaster_error, e.getMessage()));
                    }

                    @Override
                    public void onHttpSuccess(ResponseData<?> result) {
                        int code = result.getCode();
                        if (code == 200 || code == 1) {
                            toast(getString(R.string.reset_password_success));
                            // Result code 2 marks a reset. The account goes under the "phone" key
                            // even when it is an email.
                            setResult(2, new Intent()
                                    .putExtra("phone", phone)
                                    .putExtra("password", password));
                            finish();
                        } else if (code == 6) {
                            hideDialog();
                            toast(getString(R.string.toaster_no_user));
                        } else {
                            hideDialog();
                            toast(getString(R.string.toaster_error_msg, code, result.getMsg()));
                        }
                    }
                });
    }

    /**
     * 发送验证码
     */
    private void clickCode() {
        // Starts the countdown right after firing the request, without waiting for the reply. The
        // send methods stop it again on failure or a rejecting code so the user can retry.
        if (etName.getText() != null) {
            String phone = etName.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                if (loginType == 0) {
                    sendPhoneCode(phone);
                } else {
                    sendEmailCode(phone);
                }
                // The countdown starts only when the account field is non-empty. An empty field
                // shows the phone or email hint instead.
                tvCode.start();
            } else {
                if (loginType == 0) {
                    toast(getString(R.string.phone_hint));
                } else {
                    toast(getString(R.string.email_hint));
                }
            }
        }
    }


    /**
     * Chooses the starting country in order: a saved Area from preferences, otherwise the device
     * locale. The locale gives 86 for text starting "zh_CN" and 1 for anything else, including an
     * empty locale.
     */
    private void setArea() {
        Area area = SPUtils.getInstance().getArea();
        if (area == null) {
            String lang = LocaleHelper.getLanguageAndRegion(this);
            if (!TextUtils.isEmpty(lang)) {
                // The match is a prefix test, so "zh_CN" and any longer value starting with it
                // pick 86. Values such as "zh_TW" or "en_US" fall through to 1.
                if (lang.startsWith("zh_CN")) {
                    updateUIFromCountry(getString(R.string.china), "86");
                } else {
                    updateUIFromCountry(getString(R.string.america_flag), "1");
                }
            } else {
                updateUIFromCountry(getString(R.string.america_flag), "1");
            }
        } else {
            // A saved Area supplies both the display name, through BoxUtils, and its SMS area code
            // string.
            updateUIFromCountry(BoxUtils.getCountryName(area), area.getSmsAreaCode());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {
        // setArea runs first so phoneFlag holds a value before any code can be requested.
        setArea();
        // Read once per initData call. Changing the preference later does not switch this screen
        // between phone and email.
        loginType = SPUtils.getInstance().getLoginByEmail();
        if (loginType == 0) {
            etName.setHint(getString(R.string.phone_hint));
            // The area code label stays visible in phone mode. In email mode it becomes INVISIBLE,
            // which keeps its layout space.
            tvCountryCode.setVisibility(View.VISIBLE);//显示区号
        } else {
            etName.setHint(getString(R.string.email_hint));
            tvCountryCode.setVisibility(View.INVISIBLE);//不显示区号
        }
        isForget = getBoolean("is_forget");
        // Reset mode renames the title, hides the country row and the ivNext view, and pushes the
        // account field down by 88 dp. ViewUtils.dp2px converts the margin to pixels.
        if (isForget) {
            title.setText(getString(R.string.reset_password));
            country.setVisibility(View.GONE);
            ivNext.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) etName.getLayoutParams()).topMargin = ViewUtils.dp2px(getContext(), 88.0F);
        }
    }


    /**
     * 发送邮箱验证码
     */
    private void sendEmailCode(String email) {
        // Requests an emailed code for the account. The dialog is hidden in onHttpEnd, so no
        // callback below has to hide it.
        EasyHttp.post(this)
                .api(new SendEmailCodeApi()
                        .setUsername(email)
                )
                .request(new OnHttpListener<ResponseData<?>>() {
                    @Override
                    public void onHttpStart(Call call) {
                        showDialog();
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideDialog();
                    }

                    // A network failure stops the countdown so the send button can be used again,
                    // and shows the exception message.
                    @Override
                    public void onHttpFail(Exception e) {
                        try {
                            tvCode.stop();
                            toast("connect fail:\n" + e.getMessage());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onHttpSuccess(ResponseData<?> result) {
                        XLog.e("onHttpSuccess");
                        int code = result.getCode();
                        // Only code 1 counts as sent. Code 11 gets the email format message; every
                        // other code shows its number and server message, and both stop the
                        // countdown.
                        if (code == 1) {
                            toast(getString(R.string.send_email_success));
                        } else {
                            if (code == 11) {
                                tvCode.stop();//停止
                                toast(getString(R.string.email_format_error));
                            } else {
                                try {
                                    tvCode.stop();
                                    toast("error:code:" + code + "\n" + result.getMsg());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }


    /**
     * 发送电话验证码
     */
    private void sendPhoneCode(String phone) {
        // Requests an SMS code, using phoneFlag as the area code, so the selected country decides
        // where the message goes.
        EasyHttp.post(this)
                .api(new SendCaptchaApi()
                        .setPhoneNo(phone)
                        .setSmsAreaCode(String.valueOf(phoneFlag))
                )
                .request(new OnHttpListener<ResponseData<?>>() {
                    @Override
                    public void onHttpStart(Call call) {
                        showDialog();
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideDialog();
                    }

                    @Override
                    public void onHttpFail(Exception e) {
                        try {
                            tvCode.stop();
                            toast("connect fail:\n" + e.getMessage());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onHttpSuccess(ResponseData<?> result) {
                        int code = result.getCode();
                        if (code == 1) {
                            toast(getString(R.string.get_code_send));
                        } else {
                            // Codes 11, 0 and 10001 all show the email_format_error string and
                            // stop the countdown.
                            if (code == 11 || code == 0 || code == 10001) {
                                tvCode.stop();//停止
                                toast(getString(R.string.email_format_error));
                            } else {
                                try {
                                    tvCode.stop();
                                    toast("error code:" + code + "\n" + result.getMsg());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }


    @Override
    protected void initImmersionBar() {
        // Configures the system bars through ImmersionBar. The status bar font follows
        // isStatusBarDarkFont, and the navigation bar takes the screen color. Auto dark mode is on
        // with a 0.2 threshold, and fitsSystemWindows is off.
        ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarColor(R.color.screen) // 设置导航栏颜色
                .autoDarkModeEnable(true, 0.2f) // 自动字体颜色
                .fitsSystemWindows(false)
                .init();
    }
}
