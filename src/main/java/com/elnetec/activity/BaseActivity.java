/*
 * Common base for the app's activities. Each instance adds itself to a static list in onCreate and
 * removes itself in onDestroy. Static helpers use that list to finish every tracked activity
 * except given classes, kill the process, or route a class name or link to a screen. Instances set
 * up the action bar by reflection, wrap toasts, message and progress dialogs, and start calls
 * either through the application's dialNumber or the CallingActivity screen. Lifecycle hooks
 * report resume, pause and destroy to the analytics agents, and startPageEvent and endPageEvent
 * time one event between them.
 */
package com.elnetec.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetec.social.R;
import com.elnetec.util.ActionBarCompat;
import com.elnetec.util.AppUtils;
import com.stat.agent.core.Analytics;
import com.umeng.analytics.MobclickAgent;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.extralib.core.CallManager;
import com.ixrozo.extralib.core.PageEvent;
import com.ixrozo.lib.ServerConnector;
import com.ixrozo.lib.core.PhoneUtils;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity
{

    private PageEvent pageEvent;

    public abstract int getTitleRes();

    private ProgressDialog progressDialog; // 线程圆圈

    /**
     * Shared by all instances for the life of the process. It holds each activity until that
     * activity's onDestroy removes it.
     */
    private static ArrayList<Activity> activityStack = new ArrayList<Activity>();

    /**
     * Returns true only when android.app.ActionBar has a public setTabsShowAtBottom(boolean). Any
     * reflection failure, including a missing class or method, yields false.
     */
    protected static boolean supportsActionBarTabs()
    {
        boolean supportsTabs = true;
        try
        {
            final Class<?> actionbarClass = Class.forName("android.app.ActionBar");
            actionbarClass.getMethod("setTabsShowAtBottom", new Class[]{
                boolean.class
            });
        }
        catch (final Exception e)
        {
            supportsTabs = false;
        }
        return supportsTabs;
    }

    /**
     * The dialog is built only while the activity is not finishing, so the result may be null. The
     * second check skips show() if finishing began while the dialog was being set up.
     */
    protected final com.elnetec.view.MessageDialog showMultiButtonDialog(final String msg, String confirmText,
                                                                          final String... buttons)
    {
        final String title = getResources().getString(R.string.comm_pro);
        com.elnetec.view.MessageDialog msgDialog = null;
        if (!isFinishing())
        {
            msgDialog = new com.elnetec.view.MessageDialog(this);
            msgDialog.setTitle(title);
            msgDialog.setMessage("\n" + msg + "\n");
            msgDialog.setConfirmButton(confirmText);
            msgDialog.setButtons(buttons);
            if (!isFinishing())
            {
                msgDialog.show();
            }
        }
        return msgDialog;
    }

    /**
     * Long toast for a resource id; the String overload below shows a short one.
     */
    public final void showToast(final int resId)
    {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Clears AppConfig's running flag, then finishes every tracked activity, since an empty except
     * list spares none.
     */
    public static void finishAllActivities()
    {
        AppConfig.getInstance().isRunning = false;
        finishActivitiesExcept();
    }

    /**
     * Unlike showMultiButtonDialog, the dialog is always built and returned even while finishing;
     * only show() is skipped then.
     */
    protected final com.elnetec.view.MessageDialog showOkDialog(final String title, final String msg)
    {
        final com.elnetec.view.MessageDialog msgDialog = new com.elnetec.view.MessageDialog(this);
        msgDialog.setTitle(title);
        msgDialog.setMessage("\n" + msg + "\n");
        msgDialog.setConfirmButton(R.string.comm_ok);
        if (!isFinishing())
        {
            msgDialog.show();
        }
        return msgDialog;
    }

    /**
     * Methods for manage activities
     */
    protected static void addActivity(final Activity activity)
    {
        activityStack.add(activity);
    }

    /**
     * With tab support on API 14 or newer, the action bar is set up, hasActionBar is set in
     * AppConfig and display options are set to DISPLAY_USE_LOGO. Otherwise the title feature is
     * dropped and, on API 14+, the window's UI options are reset to 0. All calls are reflective,
     * and any failure is only logged.
     */
    protected void initActionBar()
    {
        try
        {
            if (supportsActionBarTabs() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                final Object actionBar = getActionBarObject(this);
                ActionBarCompat.setup(actionBar);
                AppConfig.getInstance().hasActionBar = true;
                actionBar.getClass().getMethod("setDisplayOptions", new Class[]{
                    int.class
                }).invoke(actionBar, new Object[]{
                    ActionBar.DISPLAY_USE_LOGO
                });
            }
            else
            {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                {
                    getWindow()
                        .getClass()
                        .getMethod("setUiOptions", new Class[]{
                            int.class
                        })
                        .invoke(getWindow(), new Object[]{
                            0
                        });
                }
            }
        }
        catch (final Exception e)
        {
            Log.e("BaseActivity", "initActionBar exception:" + e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Any menu item finishes every tracked activity, including this one, resets AppConfig and
        // asks for the options menu to be rebuilt before default handling.
        finishActivitiesExcept();
        AppConfig.getInstance().reset();
        try
        {
            getClass().getMethod("invalidateOptionsMenu").invoke(this);
        }
        catch (final Exception e)
        {
            Log.e("BaseActivity", "onOptionsItemSelected exception:" + e.toString());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        boolean result = false;
        // The settings menu is inflated only when initActionBar has set the process-wide
        // hasActionBar flag; nothing here clears it.
        if (AppConfig.getInstance().hasActionBar)
        {
            getMenuInflater().inflate(R.menu.menu_settings, menu);
            result = true;
        }
        else
        {
            result = super.onCreateOptionsMenu(menu);
        }
        return result;
    }

    /**
     * Returns null when the object has no public getActionBar or the call throws.
     */
    protected static Object getActionBarObject(final Object obj)
    {
        Object result = null;
        try
        {
            final Method method = obj.getClass().getMethod("getActionBar");
            result = method.invoke(obj);
        }
        catch (final Exception e)
        {
            Log.e("BaseActivity", "getActionBarObject exception:" + e.toString());
        }
        return result;
    }

    /**
     * Wi-Fi counts as available when its connection info has a non-zero IP address. Otherwise only
     * an active network of TYPE_MOBILE counts, so any other active type returns false.
     */
    public static boolean isNetworkAvailable(final Context context)
    {

        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        boolean isNetAvailable = wifiManager != null && wifiManager.getConnectionInfo().getIpAddress() != 0;
        // 如果当前是2g网络
        if (!isNetAvailable)
        {
            final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            isNetAvailable =
                activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        return isNetAvailable;
    }

    /**
     * Matches by identity and removes only the first match; the break stops the loop right after
     * the list shifts.
     */
    protected static void removeActivity(final Activity activity)
    {
        for (int i = 0; i < activityStack.size(); i++)
        {
            final Activity act = activityStack.get(i);
            if (act == activity)
            {
                activityStack.remove(act);
                break;
            }
        }
    }

    /**
     * Finishes each tracked activity whose exact class is not listed, so subclasses of an excepted
     * class are still finished. finish() only requests the finish; entries leave the list later in
     * onDestroy, so this index loop sees a stable list.
     */
    protected static void finishActivitiesExcept(final Class<?>... classes)
    {
        for (int i = 0; i < activityStack.size(); i++)
        {
            final Activity act = activityStack.get(i);
            boolean excepted = false;
            for (final Class<?> klass : classes)
            {
                if (act.getClass() == klass)
                {
                    excepted = true;
                    break;
                }
            }
            if (!excepted)
            {
                act.finish();
            }
        }
    }

    /**
     * For a tab class name, broadcasts the tab to select, finishes everything except the tab
     * activities and MainTabActivity, and starts MainTabActivity. Returns false for other names.
     * If a tab name fails to load as a class, it also returns false, though the broadcast has
     * already been sent.
     */
    protected static boolean slideToMainTab(final Context context, final String className)
    {
        boolean result = false;
        if (MainTabActivity.isTab(className))
        {
            final Intent intent = new Intent("cn.tallk.slide.tab");
            intent.putExtra("tab", className);
            context.sendBroadcast(intent);
            try
            {
                // One slot for each tab name plus one for MainTabActivity itself.
                final Class<?>[] classes = new Class<?>[MainTabActivity.tabNames.length + 1];
                int i = 0;
                for (final String ac : MainTabActivity.tabNames)
                {
                    final Class<?> klass = Class.forName("com.elnetec.activity." + ac);
                    classes[i++] = klass;
                }
                classes[i++] = MainTabActivity.class;
                finishActivitiesExcept(classes);
                context.startActivity(new Intent(context, MainTabActivity.class));
                result = true;
            }
            catch (final Exception e)
            {
                Log.e("BaseActivity", "slideToMainTab exception:" + e.toString());
            }
        }
        return result;
    }

    public static void open(final Context context, final String className)
    {
        if (className != null && className.startsWith("http://"))
        {
            AppUtils.openUrl(context, className);
        }
        else if (AppConfig.getInstance().isLogin)
        {
            if (!slideToMainTab(context, className))
            {
                try
                {
                    final Class<?> clazz = Class.forName("com.elnetec.activity." + className);
                    context.startActivity(new Intent(context, clazz));
                }
                catch (final Exception e)
                {
                    Log.e("BaseActivity", "slideActivity exception:" + e.toString());
                }
            }
        }
    }

    /**
     * Requests every tracked activity to finish, then sleeps 200 ms on the caller's thread before
     * killing the process.
     */
    public static void exitApp()
    {
        finishActivitiesExcept();
        try
        {
            Thread.sleep(200);
        }
        catch (final Exception e1)
        {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Reads the raw charge resource with a single read into a buffer sized by available(), decoded
     * with the platform default charset. Returns null on any error.
     */
    public final String readChargeText()
    {
        String chargeText = null;
        final Resources res = getResources();
        try (final InputStream in = res.openRawResource(R.raw.charge))
        {
            final byte[] b = new byte[in.available()];
            in.read(b);
            chargeText = new String(b);
        }
        catch (final Exception e)
        {
        }
        return chargeText;
    }

    /**
     * Gets current ElnetecApplication instance.
     */
    public final ElnetecApplication getElnetecApp()
    {
        return (ElnetecApplication) getApplication();
    }

    /**
     * Controls dialog
     */
    public final void showProgressDialog(final String title, final String message, final boolean cancelable)
    {
        // One progress dialog at a time: a new one replaces one still shown.
        dismissProgressDialog();
        // Indeterminate dialog held in progressDialog; cancelable decides whether the user can
        // dismiss it.
        progressDialog = ProgressDialog.show(BaseActivity.this, title, message, true, cancelable);
    }

    public final void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Default and user shared preferences.
     */
    public final SharedPreferences getDefaultPrefs()
    {
        return AppUtils.getDefaultPrefs(this);
    }

    public final SharedPreferences getSessionPrefs()
    {
        return AppUtils.getUserPrefs(this);
    }

    /**
     * The layout must contain iv_title_back whichever way isBackAble is set, while tv_title is
     * optional. When isBackAble is false, the back icon is hidden.
     */
    protected final void setTitleBar(final int resId, final boolean isBackAble)
    {
        final View title = findViewById(R.id.tv_title);
        if (title != null)
        {
            ((TextView) title).setText(resId);
        }
        if (isBackAble)
            findViewById(R.id.iv_title_back).setOnClickListener(new TitleBackListener(this));
        else
            findViewById(R.id.iv_title_back).setVisibility(View.GONE);
    }

    protected final void setTitleText(final String text)
    {
        final View title = findViewById(R.id.tv_title);
        if (title != null)
        {
            ((TextView) title).setText(text);
        }
    }

    public final void showToast(final String text)
    {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dialogs
     */
    protected final void showNoNetDialog(final boolean forceQuit)
    {
        // Not cancelable. Its one extra button and the forceQuit choice are handled by
        // NoNetListener.
        final com.elnetec.view.MessageDialog msgDialog = new com.elnetec.view.MessageDialog(this);

        msgDialog.setCancelable(false);
        msgDialog.setTitle(R.string.noNet);
        msgDialog.setConfirmButton(R.string.know);
        msgDialog.setButtons(new int[]{
            R.string.netSet
        });
        msgDialog.setOnButtonClickListener(new NoNetListener(this, forceQuit));

        if (!isFinishing())
        {
            msgDialog.show();
        }
    }

    /**
     * Shows a cancelable progress dialog and starts timing the "update" event before connecting;
     * neither is closed in this method.
     */
    protected final void checkUpdate(final Context context)
    {
        showProgressDialog("", "正在检测新版本, 请稍候...", true);
        startPageEvent("update", "normal");
        final UpgradeCallback callback = new UpgradeCallback(this, context);
        final ServerConnector connector = new ServerConnector(this, callback);
        connector.connect();
    }

    /**
     * One fixed number always goes straight to CallManager. Otherwise, with call.sip on and a
     * network available, numbers ending in 95105105 get a toast and all others go to dialNumber.
     * Without that, the number goes to CallingActivity.
     */
    public final void callPhone(String phone)
    {
        final SharedPreferences userPrefs = AppUtils.getUserPrefs(BaseActivity.this);
        final boolean callByWlan = userPrefs.getBoolean("call.sip", false);
        if ("4000000000".equals(phone))
        {
            CallManager.getInstance().call(this, "4000000000");
        }
        else
        {
            if (callByWlan && isNetworkAvailable(this))
            {
                if (phone.endsWith("95105105"))
                {
                    showToast("请使用回拨呼叫");
                }
                else
                {
                    getElnetecApp().dialNumber(phone);
                }
            }
            else
            {
                // endsWith plus a length of 8 means the number is exactly 95105105. The area code
                // comes from the prefix of AppConfig's phone, or stays 0755 when the prefix is
                // null, which gives 075595105105.
                if (phone.endsWith("95105105") && phone.length() == 8)
                {
                    final String phoneFrom = AppConfig.getInstance().phone;
                    String prefix = PhoneUtils.getPrefix(phoneFrom);
                    String areaNumber = "0755";
                    if (prefix != null)
                    {
                        areaNumber = PhoneUtils.getAreaCode(prefix);
                    }
                    phone = areaNumber + phone;
                }
                final Intent intent = new Intent(this, CallingActivity.class);
                intent.putExtra("phone", phone);
                startActivityWithAnim(intent);
            }
        }
    }

    /**
     * Shows the long toast, plays the shake animation on the given view and moves focus to it.
     */
    protected final void showShakeError(final View errorView, final int resId)
    {

        showToast(resId);
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        errorView.startAnimation(anim);
        errorView.requestFocus();
    }

    protected final void startActivityByClass(final Class<?> clazz)
    {
        startActivityWithAnim(new Intent(this, clazz));
    }

    protected final String getResString(final int id)
    {
        return getResources().getString(id);
    }

    protected final com.elnetec.view.MessageDialog showSimpleDialog(final String msg)
    {
        return showMessageDialog(msg);
    }

    /**
     * Titles the OK dialog with comm_pro; showSimpleDialog just forwards here.
     */
    protected final com.elnetec.view.MessageDialog showMessageDialog(final String msg)
    {
        final String title = getResString(R.string.comm_pro);
        return showOkDialog(title, msg);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // Runs before any subclass calls setContentView, which requestWindowFeature needs to take
        // effect.
        initActionBar();
        BaseActivity.addActivity(this);
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();

        BaseActivity.removeActivity(this);
        // Dismisses without clearing the field, unlike dismissProgressDialog.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        Analytics.onPageEnd();
    }

    /**
     * Only one event is timed at a time; a new start replaces an unfinished one, which is then
     * never reported.
     */
    protected final void startPageEvent(final String event, final String act)
    {
        pageEvent = new PageEvent();
        pageEvent.eventId = event;
        pageEvent.label = act;
        pageEvent.extras = null;
        pageEvent.startTime = System.currentTimeMillis();
    }

    /**
     * Does nothing without a started event, and clears it after, so a second end is a no-op. For a
     * "device" event ended with "0" after 4.7 s, the result is device(0) and the duration text
     * device(4s), while MobclickAgent gets 4700 ms.
     */
    protected final void endPageEvent(final String label)
    {
        if (pageEvent != null)
        {
            pageEvent.result = pageEvent.label + "(" + label + ")";
            pageEvent.endTime = System.currentTimeMillis();
            pageEvent.duration = pageEvent.label + "(" + (pageEvent.endTime - pageEvent.startTime) / 1000 + "s)";
            MobclickAgent.onEventDuration(this, pageEvent.eventId, pageEvent.getAttributes(),
                pageEvent.endTime - pageEvent.startTime);
            pageEvent = null;
        }
    }

    protected final void startActivityWithAnim(final Intent intent)
    {
        startActivity(intent);
        // The slide transition applies to this start only; startActivityByClass and the
        // CallingActivity path both go through here.
        overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
    }

    @Override
    protected void onPause()
    {

        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {

        super.onResume();
        MobclickAgent.onResume(this);
        // getTitleRes is resolved on every resume, so each subclass must return a valid string
        // resource.
        Analytics.onPageStart(this, getString(getTitleRes()));
    }

}
