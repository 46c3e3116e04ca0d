/*
 * Adds registration and login on top of the ad screens. startRegist listens for SMS through a
 * receiver and a content observer, arms a 30-second timeout and starts a RegisterTask.
 * parseSmsMessage pulls the account and password out of an SMS text, hands them to onAccountParsed
 * and cancels the timeout. doLogin connects through a LoginCallback. onLoginSuccess closes all
 * tracked screens, stores the credentials in AppConfig and ApiClient, opens MainTabActivity,
 * starts the application's background work and the login service, and registers VoIP with the
 * saved account. Subclasses override the empty hooks for register results, parsed accounts and the
 * timeout.
 */
package com.elnetec.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.content.SharedPreferences;
import android.os.Handler;

import com.elnetec.service.ElnetecService;
import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.ServerConnector;
import com.ixrozo.voip.VoipManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseRLActivity extends AdsActivity
{

    private boolean isReceiverRegistered;

    private SmsContentObserver contentObserver;

    private final int mode = 0;

    /**
     * Stores the account in the default preferences and finishes the login.
     */
    void saveAccountAndLogin(final String username, final String phone, final String password,
                             final String firstLogin, final String discountMsg)
    {
        final SharedPreferences.Editor editor = AppUtils.getDefaultPrefs(BaseRLActivity.this).edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putString("phone", phone);
        // Committed synchronously before onLoginSuccess, which reads username and password back
        // from these preferences for VoIP registration.
        editor.commit();
        onLoginSuccess(username, password, phone, firstLogin, discountMsg);
    }

    /**
     * 登陆
     */
    protected final void doLogin(final String username, final String password, final String act)
    {
        // Starts timing the "login" event, labelled with act; it is not ended in this method.
        startPageEvent("login", act);
        final ApiClient apiClient = new ApiClient();
        final LoginCallback callback = new LoginCallback(BaseRLActivity.this, apiClient, username, password);
        final ServerConnector connector = new ServerConnector(BaseRLActivity.this, callback);
        connector.connect();
    }

    /**
     * parseSmsMessage acts only while this is 0 or 1.
     */
    int attemptCount = 0;

    protected void onRegistSucceeded(final String message)
    {
    }

    protected void onRegistFailed(final String message)
    {
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    protected final void onLoginSuccess(final String username, final String password, final String protectedPhone,
                                        final String firstLogin, final String discountMsg)
    {

        // Finishes every tracked activity, this one included, before MainTabActivity is started
        // below.
        BaseActivity.finishActivitiesExcept();

        // refresh the state of the application.
        final AppConfig appConfig = AppConfig.getInstance();
        appConfig.isLogin = true;
        appConfig.password = password;
        appConfig.uid = username;
        appConfig.phone = protectedPhone;
        ApiClient.getInstance().setCredentials(username, password);
        // start login
        final Intent intent = new Intent(BaseRLActivity.this, MainTabActivity.class);
        intent.putExtra("first", firstLogin);
        startActivity(intent);
        overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
        // get balance
        getElnetecApp().updateBalance();
        // start services.
        getElnetecApp().startBackgroundTasks();
        // start connect ElnetecService.
        final Intent serviceIntent = new Intent(BaseRLActivity.this, ElnetecService.class);
        serviceIntent.setAction("cn.tallk.login");
        serviceIntent.putExtra("first", firstLogin);
        serviceIntent.putExtra("msg", discountMsg);
        startService(serviceIntent);
        // These are read from the default preferences, not the parameters. A login that skipped
        // saveAccountAndLogin registers VoIP with the last saved account, or with null values.
        final String savedUser = AppUtils.getDefaultPrefs(BaseRLActivity.this).getString("username", null);
        final String savedPassword = AppUtils.getDefaultPrefs(BaseRLActivity.this).getString("password", null);
        // init the voip module.
        final String sipServer = ApiClient.SERVER_HOST + ":5068";
        if (VoipManager.getInstance().register(savedUser, savedPassword, sipServer))
        {
            // Applied only after registration succeeds. The number is displayed only when
            // call.display is on, and SIP follows call.sip; both default to false.
            final boolean display = AppUtils.getUserPrefs(BaseRLActivity.this).getBoolean("call.display", false);
            VoipManager.getInstance().setDisplayNumber(display ? protectedPhone : null);
            VoipManager.getInstance().setSipEnabled(
                AppUtils.getUserPrefs(BaseRLActivity.this).getBoolean("call.sip", false));
        }
    }

    protected void onAccountParsed(final String username, final String password)
    {
    }

    /**
     * Synchronized, so calls from different threads parse one at a time. Both patterns must match
     * before anything happens; then onAccountParsed runs, the current page event ends with "0" and
     * the timeout is cancelled. A partial match changes nothing.
     */
    protected final synchronized void parseSmsMessage(final String text)
    {
        // ignore some exception message.
        // just when the value less than 2,register successfully action can be
        // valid,otherwise
        // invalid.
        if (attemptCount <= 1)
        {
            if (text != null && text.length() >= 10)
            {
                Matcher matcher;
                String parsedUsername, parsedPassword;
                // 1.parse username
                final String userNameFlag = "多聊帐户：";
                // The username is the digits between the account label and the next full-width
                // comma. For example, "多聊帐户：12345，登录密码：abc，" yields 12345, and the reluctant
                // pattern below yields abc.
                matcher = Pattern.compile(userNameFlag + "(\\d+)" + "，").matcher(text);
                if (matcher.find())
                {
                    parsedUsername = matcher.group(1);
                    // 2.parse password
                    final String passwordFlag = "登录密码：";
                    matcher = Pattern.compile(passwordFlag + "(.+?)" + "，").matcher(text);
                    if (matcher.find())
                    {
                        parsedPassword = matcher.group(1);
                        // 3.login account with username and password.
                        onAccountParsed(parsedUsername, parsedPassword);
                        endPageEvent("0");
                        timeoutHandler.removeCallbacks(timeoutRunnable);
                    }
                }
            }
        }
    }

    Handler timeoutHandler = new SmsChangeHandler(this);

    protected void onTimeout()
    {
    }

    Runnable timeoutRunnable = new TimeoutRunnable(this);

    protected final void startRegist(final String imsi)
    {
        initRegisterLogin();
        // Listeners are registered and the 30000 ms timeout is armed before the task starts, so a
        // reply SMS arriving quickly is still caught. A null imsi labels the event "wap", any
        // other value "device".
        timeoutHandler.postDelayed(timeoutRunnable, 30000);
        // get the flag of was it device.
        final String value = imsi == null ? "wap" : "device";
        startPageEvent("regist", value);
        // register task.
        final ApiClient apiClient = new ApiClient();
        final RegisterTask registTask = new RegisterTask(this, imsi, apiClient);
        registTask.start();
    }

    private BroadcastReceiver smsReceiver = new SmsReceiver(this);

    /**
     * Listens for the SMS that carries the account and the password.
     */
    protected final void initRegisterLogin()
    {
        // Registers the receiver and observer only once per activity; the flag is not reset, so
        // both stay registered until onDestroy.
        if (isReceiverRegistered)
        {
            return;
        }
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        isReceiverRegistered = true;
        contentObserver = new SmsContentObserver(this, timeoutHandler);
        // Also watches the SMS content tree, including descendants, besides the broadcast.
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, contentObserver);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        dismissProgressDialog();
        // Each listener is removed only if it was registered, and the pending timeout runnable is
        // removed so it cannot run after destruction.
        if (isReceiverRegistered)
        {// 取消短信监听
            unregisterReceiver(smsReceiver);
        }
        if (contentObserver != null)
        {
            BaseRLActivity.this.getContentResolver().unregisterContentObserver(contentObserver);
        }
        timeoutHandler.removeCallbacks(timeoutRunnable);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

}
