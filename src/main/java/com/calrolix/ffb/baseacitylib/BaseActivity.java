package com.calrolix.ffb.baseacitylib;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.allenliu.versionchecklib.a.a;
import com.example.zhangshangchelian.R;

/**
 * Activity base: a title bar (back button, title, right button) above a content container.
 * onCreate runs beforeInitView(Bundle), initView(Bundle), onCreateContent(Bundle), initView(),
 * initData() and initListener(), in that order.
 */
public abstract class BaseActivity extends Activity {

    private static final int PERMISSIONS_REQUEST = 1;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS};

    protected ActivityStack helper = ActivityStack.getInstance();
    private Button leftButton;
    private Button rightButton;
    private TextView titleText;
    private RadioGroup titleGroup;
    private ViewGroup content;
    /** Handed to onRightButtonClick; set by setRightButton. */
    private int rightIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
        leftButton = (Button) findViewById(R.id.base_btn_left);
        rightButton = (Button) findViewById(R.id.base_btn_right);
        titleText = (TextView) findViewById(R.id.base_tv_title);
        titleGroup = (RadioGroup) findViewById(R.id.base_rg_title);
        content = (ViewGroup) findViewById(R.id.base_content);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick(rightIndex);
            }
        });
        beforeInitView(savedInstanceState);
        initView(savedInstanceState);
        onCreateContent(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onActivityDestroy();
    }

    public void beforeInitView(Bundle savedInstanceState) {
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void onActivityDestroy() {
    }

    /** No message is sent to it by this base; subclasses keep it as their message hook. */
    public void handleMessage(int what) {
    }

    public void onRightButtonClick(int index) {
    }

    /** The title bar's back button; closes the screen unless overridden. */
    public void onBackAction() {
        finish();
    }

    /** Inflates the layout into the content container under the title bar. */
    public View setContentLayout(int layoutRes) {
        return getLayoutInflater().inflate(layoutRes, content, true);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public TextView getBackTextView() {
        return leftButton;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        rightButton.setVisibility(View.VISIBLE);
        return rightButton;
    }

    /** Shows or hides the right button; a click then reaches onRightButtonClick(index). */
    public Button setRightButton(int visibility, int index) {
        rightIndex = index;
        rightButton.setVisibility(visibility);
        return rightButton;
    }

    /** Back to a plain title: the text shown, the radio group and right button hidden. */
    public void initTitle() {
        titleText.setVisibility(View.VISIBLE);
        titleGroup.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    /** Shows the title's two-choice group (rb_one, rb_other) in place of the title text. */
    public RadioGroup getTitleRadioGroup(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.GONE);
        titleGroup.setVisibility(View.VISIBLE);
        return titleGroup;
    }

    public Context getContext() {
        return this;
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        getFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /** Starts cls; an Intent passed in carries the extras and flags. */
    public void openActivity(Context context, Class<?> cls, Intent intent) {
        if (intent == null) intent = new Intent();
        intent.setClass(context, cls);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks for location and contacts. Already granted: onPermissionsChecked(); otherwise the answer
     * gives onPermissionsGranted() or onPermissionsDenied(). Exactly one of the three is called.
     */
    public void locationAndContactsTask() {
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(PERMISSIONS, PERMISSIONS_REQUEST);
                return;
            }
        }
        onPermissionsChecked();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST) return;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) onPermissionsGranted();
        else onPermissionsDenied();
    }

    public void onPermissionsGranted() {
    }

    public long onPermissionsChecked() {
        return 0;
    }

    public void onPermissionsDenied() {
    }

    /** The update prompt; showIgnore adds the "don't remind" action. */
    public a showUpdateDialog(String url, String title, String msg, boolean showIgnore) {
        return new a(this, url, title, msg, showIgnore);
    }
}
