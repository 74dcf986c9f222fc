/*
 * Gives every screen helpers that start other screens with one extra under the key "data", read or
 * clear the stored user through UserUtil, and show a pick-list or confirm dialog that reports back
 * through the OnItemClick and OnSurePress callbacks.
 */
package com.dradebex.zhaisong.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.SelectDialogAdapter;
import com.dradebex.zhaisong.model.User;
import com.dradebex.zhaisong.util.DisplayUtils;
import com.dradebex.zhaisong.util.UserUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Base of every screen. The subclass passes its layout to the constructor; onCreate sets it and
 * then calls initViews, initData and bindViews in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set once by the subclass constructor and read only in onCreate.
     */
    private final int layoutId;

    /**
     * False on a page that back must not leave (the home pages).
     */
    protected boolean pageCanBack = true;

    public BaseActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so that view lookups made there find its views.
        setContentView(layoutId);
        initViews();
        initData();
        bindViews();
    }

    public abstract void initViews();

    public abstract void initData();

    public abstract void bindViews();

    @Override
    public void onBackPressed() {
        // When false, back is swallowed: the screen neither finishes nor passes the press on.
        if (!pageCanBack) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 打开一个新的界面,不传递数据
     */
    public void JumpToActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 打开一个新的界面,传递Bean数据 (Serializable, under "data")
     */
    public void JumpToActivity(Class<?> cls, Object obj) {
        startActivity(dataIntent(cls, obj));
    }

    /**
     * 打开一个新的界面,传递int数据 (under "data", read with getIntExtra)
     */
    public void JumpToActivity(Class<?> cls, int data) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * 打开一个新的界面,不传递数据 并设置返回值
     */
    public void JumpToActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * 打开一个新的界面,传递int数据 并设置返回值
     */
    public void JumpToActivityForResult(Class<?> cls, int data, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("data", data);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 打开一个新的界面,传递Bean数据 并设置返回值
     */
    public void JumpToActivityForResult(Class<?> cls, Object obj, int requestCode) {
        startActivityForResult(dataIntent(cls, obj), requestCode);
    }

    /**
     * obj must be Serializable, or the cast throws ClassCastException; a null obj gives an intent
     * with no "data" extra, so getSerializableExtra("data") returns null on the other side.
     */
    private Intent dataIntent(Class<?> cls, Object obj) {
        Intent intent = new Intent(this, cls);
        if (obj != null) {
            intent.putExtra("data", (Serializable) obj);
        }
        return intent;
    }

    /**
     * The stored user, or null when nobody is logged in.
     */
    public User getUser_2() {
        return UserUtil.getUser(this);
    }

    /**
     * Logs out: forgets the stored user.
     */
    public void clearUser() {
        UserUtil.saveUser(this, null);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public int getResColor(int colorId) {
        return getResources().getColor(colorId);
    }

    public View getResLayout(int layoutId, ViewGroup root) {
        // With a non-null root, inflate attaches the new view to root and returns root rather than
        // the inflated view.
        return getLayoutInflater().inflate(layoutId, root);
    }

    public void showSelectDialog(String[] items, OnItemClick onItemClick) {
        // Arrays.asList wraps the array as a fixed-size list backed by it.
        showSelectDialog(Arrays.asList(items), onItemClick);
    }

    /**
     * A list of the items; a tap closes it and reports the item's position.
     */
    public void showSelectDialog(List<String> items, final OnItemClick onItemClick) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        ListView listView = new ListView(this);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new SelectDialogAdapter(this, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is closed before reporting, so whatever the callback opens does not sit
                // under it.
                dialog.dismiss();
                // position is the row index in items, so the first item reports 0.
                onItemClick.onClick(view, position);
            }
        });
        dialog.setContentView(listView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The size is set after show, once the window exists; on a 1080 px wide screen the dialog
        // is 1080 * 4 / 5 = 864 px wide, and its height follows the list.
        dialog.getWindow().setLayout(DisplayUtils.getScreenWidth(this) * 4 / 5,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A confirm dialog; OK calls onSurePress, cancel just closes it.
     */
    public void showSureDialog(String title, String msg, final OnSurePress onSurePress) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the positive button's id, so the callback receives the OK
                        // button view.
                        onSurePress.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface OnItemClick {
        void onClick(View view, int position);
    }

    public interface OnSurePress {
        void onClick(View view);
    }
}
