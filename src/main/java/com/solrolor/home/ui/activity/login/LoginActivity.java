/*
 * Signs a user in with a phone number or an email address and a password. initView binds the
 * views, restores the last login name, links both fields to the login button through
 * InputTextManager, wires the password visibility and privacy checkboxes and a hidden tap counter
 * that opens a server host menu, then builds the clickable policy text. initData reads the stored
 * login mode into loginType, which onClick and clickLogin later read. clickLogin validates the
 * input, builds a device id, posts LoginApi, and on success stores the token, user id and user
 * JSON before opening MainActivity.
 */
package com.solrolor.home.ui.activity.login;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.elvishew.xlog.XLog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.api.LoginApi;
import com.nortaza.home.http.model.LoginResponse;
import com.nortaza.home.http.model.ResponseData;
import com.nortaza.home.http.model.User;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppActivity;
import com.solrolor.home.manager.InputTextManager;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.me.PolicyActivity;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.ui.view.PrivacyTextView;
import com.solrolor.home.utils.HostUtils;
import com.solrolor.home.utils.LocaleHelper;
import com.solrolor.home.utils.StringUtils;
import com.wm.base.view.RegexEditText;

import java.util.UUID;

public class LoginActivity extends AppActivity {

    private RegexEditText et;
    private RegexEditText etPassword;
    private AppCompatButton login;
    private AppCompatTextView tvForget;
    private CheckBox checkPrivacy;
    private AppCompatTextView loginStyle;

    /**
     * Counts taps on the t1 view; the eleventh tap opens the host menu, and dismissing that menu
     * resets the count to 0.
     */
    private Integer count = 0;
    private AppCompatTextView tvRegister;

    /**
     * 0 means phone login and any other value means email. It must be set by initData before any
     * click reaches onClick or clickLogin, because the == comparisons unbox it and a null would
     * throw.
     */
    private Integer loginType;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        tvRegister = findViewById(R.id.tvRegister);
        et = findViewById(R.id.et);
        etPassword = findViewById(R.id.etPassword);
        CheckBox checkPassword = findViewById(R.id.checkPassword);
        tvForget = findViewById(R.id.tvForget);
        checkPrivacy = findViewById(R.id.checkPrivacy);
        login = findViewById(R.id.login);
        String loginName = SPUtils.getInstance().getLoginName();
        // Pre-fills the account with the name saved by the last login attempt, so the user only
        // has to type the password.
        if (!StringUtils.isEmpty(loginName)) {
            et.setText(loginName);
        }
        loginStyle = findViewById(R.id.loginStyle);
        setOnClickListener(tvRegister, tvForget, login,loginStyle);
        InputTextManager.with(this).addView(et).addView(etPassword).setMain(login).build();
        // When checked, the password shows as plain text, and when unchecked it is masked again;
        // the selection call keeps the cursor at the end of the text after the display changes.
        checkPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (etPassword.getText() != null) {
                etPassword.setSelection(etPassword.getText().toString().length());
            }
        });
        checkPrivacy.setChecked(SPUtils.getInstance().getLoginChecked());
        checkPrivacy.setOnCheckedChangeListener((buttonView, isChecked) -> SPUtils.getInstance().setLoginChecked(isChecked));
        findViewById(R.id.t1).setOnClickListener(v -> {
            count = count + 1;
            if (count == 11) {
                showListDialog();
            }
        });
        initAgree();
    }

    /**
     * Finds each policy phrase inside the localized agree sentence and covers it with an orange,
     * non-underlined clickable span. The privacy phrase opens PolicyActivity with 1 and the user
     * agreement phrase opens it with 2. Both phrases must appear in the agree string: indexOf
     * would return -1, and setSpan rejects a negative start.
     */
    private void initAgree() {
        PrivacyTextView privacyTv = findViewById(R.id.privacy_tv);
        String agreeString = getString(R.string.agree);
        SpannableString spannableString = new SpannableString(agreeString);
        String privacyText = getString(R.string.privacy_policy);
        int startPrivacy = agreeString.indexOf(privacyText);
        int endPrivacy = startPrivacy + privacyText.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PolicyActivity.start(getContext(), 1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.orange));
                ds.setUnderlineText(false);
            }
        }, startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.orange)), startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String userAgreement = getString(R.string.user_agreement);
        int startUser = agreeString.indexOf(userAgreement);
        int endUser = startUser + userAgreement.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PolicyActivity.start(getContext(), 2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.orange));
                ds.setUnderlineText(false);
            }
        }, startUser, endUser, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.orange)), startUser, endUser, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan onClick
        // handlers.
        privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTv.setText(spannableString);
    }

    private void showListDialog() {
        // The order of these labels must match the position checks below, where position 0 calls
        // setPublicWBW and so on through position 7, setPublicSouthEast.
        String[] list = new String[]{getString(R.string.public_wbw), getString(R.string.public_test), getString(R.string.public_net_hint), getString(R.string.intranet_hint), getString(R.string.pre_release_hint), getString(R.string.public_america), getString(R.string.public_middle_east), getString(R.string.public_southeast_asia)};
        new MenuDialog.Builder(this).setList(list).setListener((dialog, position, string) -> {
            if (position == 0) {
                HostUtils.setPublicWBW();
            } else if (position == 1) {
                HostUtils.setPublicTest();
            } else if (position == 2) {
                HostUtils.setPublicHost();
            } else if (position == 3) {
                HostUtils.setInHost();
            } else if (position == 4) {
                HostUtils.setPreHost();
            } else if (position == 5) {
                HostUtils.setPublicAmerica();
            }else if (position == 6) {
                HostUtils.setPublicMiddleEast();
            }else if (position == 7) {
                HostUtils.setPublicSouthEast();
            }
        }).setCanceledOnTouchOutside(false)
                .addOnDismissListener(dialog -> count = 0).show();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == login) {
            clickLogin();
        } else if (v == tvRegister) {
            // Registration reports its result by code: 1 returns an email and password, and 3
            // returns a phone and password. Both are filled into the form so the user can log in
            // at once; any other code, or missing data, leaves the form untouched.
            startActivityForResult(RegisterActivity.class, (resultCode, data) -> {
                if (data != null) {
                    if (resultCode == 1) {
                        et.setText(data.getStringExtra("email"));
                        etPassword.setText(data.getStringExtra("password"));
                    } else if (resultCode == 3) {
                        et.setText(data.getStringExtra("phone"));
                        etPassword.setText(data.getStringExtra("password"));
                    }
                }
            });
        } else if (v == tvForget) {
            //忘记密码
            Intent intent = new Intent(getContext(), RegisterActivity.class);
            // The same registration screen opens in forget-password mode; only result code 2 with
            // data fills in the returned phone and password.
            intent.putExtra("is_forget", true);
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == 2 && data != null) {
                    et.setText(data.getStringExtra("phone"));
                    etPassword.setText(data.getStringExtra("password"));
                }
            });
        } else if(v== loginStyle) {
            // Flips the stored mode, from email (1) to phone (0) and from anything else to email,
            // then restarts this activity so initData applies the new hints and labels.
            if(loginType==1) {
                SPUtils.getInstance().setLoginByEmail(0);
            }else {
                SPUtils.getInstance().setLoginByEmail(1);
            }
            startActivity(LoginActivity.class);
            finish();
        }
    }

    /**
     * The checks run in order: privacy consent, non-empty trimmed account, then a trimmed password
     * of 6 to 16 characters, and the first failure shows a toast and stops. If getText returns
     * null, that check is skipped and the value stays an empty string.
     */
    private void clickLogin() {
        if (!checkPrivacy.isChecked()) {
            toast(getString(R.string.agree_privacy_policy_hint));
            return;
        }
        String account = "";
        if (et.getText() != null) {
            account = et.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                if(loginType==0) {
                    toast(getString(R.string.phone_hint));
                }else {
                    toast(getString(R.string.email_hint));
                }
                return;
            }
        }
        String password = "";
        if (etPassword.getText() != null) {
            password = etPassword.getText().toString().trim();
            if (password.length() < 6 || password.length() > 16) {
                toast(getString(R.string.please_enter_password_hint));
                return;
            }
        }
        String randomNumberByUUID = SPUtils.getInstance().getRandomNumberByUUID();
        // The random suffix is created once and stored, so later logins from this install reuse
        // the same device id suffix for a given account.
        if (TextUtils.isEmpty(randomNumberByUUID)) {
            randomNumberByUUID = getFlagByUUID();
            SPUtils.getInstance().setRandomNumberByUUID(randomNumberByUUID);
        }
        // For an account "demo" and the stored suffix "a1b2c3d4e5f6", this gives
        // "QU_APP-AN-demo-a1b2c3d4e5f6".
        String devUuid = "QU_APP-AN-" + account + "-" + randomNumberByUUID;
        // The login name is saved before the request, so it is pre-filled next time even if this
        // login fails.
        SPUtils.getInstance().setLoginName(account);
        EasyHttp.post(this)
                .api(new LoginApi()
                        .setUsername(account)
                        .setPassword(password)
                        .setDevUuid(devUuid)
                        .setLanguage(LocaleHelper.getLanguageAndRegion(LoginActivity.this))
                )
                .request(new HttpCallbackProxy<ResponseData<Object>>(this) {
                    @Override
                    public void onHttpSuccess(ResponseData<Object> responseData) {
                        // Codes 200 and 1 both count as success. The untyped data is turned back
                        // into JSON and parsed as LoginResponse. If the data, the parsed response
                        // or its user object is missing, the flow falls through to the no-data
                        // toast.
                        int code = responseData.getCode();
                        if (code == 200 || code == 1) {
                            Object data = responseData.getData();
                            if (data != null) {
                                String dataJson = GsonFactory.getSingletonGson().toJson(data);
                                if (!TextUtils.isEmpty(dataJson)) {
                                    LoginResponse loginResponse = GsonFactory.getSingletonGson().fromJson(dataJson, LoginResponse.class);
                                    if (loginResponse != null) {
                                        User user = loginResponse.getDigihome();
                                        if (user != null) {
                                            XLog.e("Username:%s  uuid:%s", user.getUsername(), user.getDevUuid());
                                            // The access token, user id, serialized user and
                                            // logged-in flag are all stored before MainActivity
                                            // starts. The return stops the code from reaching the
                                            // no-data toast below.
                                            SPUtils.getInstance().setAccessToken(loginResponse.getAccessToken());
                                            SPUtils.getInstance().setUserId(user.getUserId());
                                            String userStr = GsonFactory.getSingletonGson().toJson(user);
                                            SPUtils.getInstance().setUser(userStr);
                                            SPUtils.getInstance().setLoginState(true);
                                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                            finish();
                                            return;
                                        }
                                    }
                                }
                            }
                            toast(getString(R.string.common_no_data));
                        } else if (code == 41) {
                            hideDialog();
                            toast(getString(R.string.account_error));
                        } else if(code==400) {
                            hideDialog();
                            toast(getString(R.string.toaster_no_user));
                        }else if(code==5) {
                            hideDialog();
                            toast(getString(R.string.password_error));
                        }else {
                            hideDialog();
                            toast(getString(R.string.toaster_error_msg, code, responseData.getMsg()));
                        }
                    }

                });
    }

    /**
     * A random UUID has hyphen-separated groups of 8, 4, 4, 4 and 12 hex characters. The
     * substrings join the groups without hyphens, and the first 12 characters are kept, which are
     * the first two groups. For example, "123e4567-e89b-12d3-a456-426614174000" yields
     * "123e4567e89b".
     */
    private String getFlagByUUID() {
        String uuid = UUID.randomUUID().toString();
        String uuid1 = uuid.substring(0, 8);
        String uuid2 = uuid.substring(9, 13);
        String uuid3 = uuid.substring(14, 18);
        String uuid4 = uuid.substring(19, 23);
        String uuid5 = uuid.substring(24);
        String flag = uuid1 + uuid2 + uuid3 + uuid4 + uuid5;
        return flag.substring(0, 12);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void initData() {
        // Mode 0 hints for a phone number and offers a switch to email login; any other value
        // hints for an email address and offers a switch to phone login.
        loginType = SPUtils.getInstance().getLoginByEmail();
        if(loginType==0) {
            et.setHint(getString(R.string.phone_hint));
            loginStyle.setText(getString(R.string.email_login));
        }else {
            et.setHint(getString(R.string.email_hint));
            loginStyle.setText(getString(R.string.phone_login));
        }
    }

    @Override
    protected void initImmersionBar() {
        // The status bar font follows isStatusBarDarkFont, the navigation bar uses the screen
        // color, and fitsSystemWindows(false) lets the layout extend under the system bars.
        ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarColor(R.color.screen)
                .autoDarkModeEnable(true, 0.2f)
                .fitsSystemWindows(false)
                .init();
    }
}
