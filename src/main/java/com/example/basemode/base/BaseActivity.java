/*
 * Template for library screens. onCreate runs a fixed sequence of optional hooks (theme, full
 * screen) and required ones (layout, views, listeners, data, after-init), and onDestroy undoes
 * what onCreate set up. Subclasses also receive network answers through onDataLoaded, which
 * HttpClient.request calls on the main thread.
 */
package com.example.basemode.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.smail.androidlibrary.R;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the library's screens: runs the init steps in order, registers with EventBus when the
 * screen has @Subscribe methods, and offers a loading dialog and toasts.
 */
public abstract class BaseActivity extends Activity {

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a theme that a subclass sets here applies to the inflated
        // layout.
        setupTheme();
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
        // EventBus.register throws for a class with no @Subscribe methods, so registration is
        // skipped for screens without them.
        if (hasSubscribers()) {
            EventBus.getDefault().register(this);
        }
        // Order matters: views are found before listeners are attached to them, and data loads
        // only after both are in place.
        initView();
        initListener();
        initData();
        afterInit();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog first, so a showing dialog is not left attached to a destroyed
        // window.
        hideLoading();
        // Checks registration first, so screens that never registered are torn down without
        // calling unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private boolean hasSubscribers() {
        // getMethods returns public methods, inherited ones included, so a public @Subscribe
        // method declared on a superclass also counts.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    protected void setupTheme() {
    }

    protected void initData() {
    }

    protected boolean isFullScreen() {
        return false;
    }

    public void showLoading() {
        // The dialog is built once and reused. It cannot be cancelled by the back button, so only
        // hideLoading or onDestroy takes it away.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initListener();

    public abstract void afterInit();

    /**
     * Answer of a request made through HttpClient.request: the result (null when the call failed)
     * and the code that the request was made with.
     */
    public abstract void onDataLoaded(Object result, boolean fromCache, int code);
}
