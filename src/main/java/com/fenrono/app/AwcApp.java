/*
 * Application object that, at startup, records the installed version code and package name in
 * Configure's static fields and then starts JPush with a debug mode read from Configure. It also
 * holds one Blog and one SubBlog under edit, shared with any component that reaches the
 * application object; both start as null.
 */
package com.fenrono.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.blogclass.SubBlog;
import com.fenrono.app.unit.Configure;

public class AwcApp extends Application {

    private Blog editingBlog = null;
    private SubBlog editingSubBlog = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before JPush is set up, so Configure's version fields are filled first.
        getLocalVersion();

        //JPush
        JPushInterface.setDebugMode(Configure.GetJPushDebugMode());
        JPushInterface.init(this);

    }

    //取得應用程式版本號碼
    public void getLocalVersion() {
        try {
            PackageInfo packageInfo = getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getPackageName(), 0);

            Configure.localVersion = packageInfo.versionCode;
            Configure.packageName = packageInfo.packageName;

        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the Configure fields keep whatever they held before.
            e.printStackTrace();
        }
    }

    public Blog getEditingBlog() {
        return editingBlog;
    }

    public void setEditingBlog(Blog editingBlog) {
        this.editingBlog = editingBlog;
    }

    public SubBlog getEditingSubBlog() {
        return editingSubBlog;
    }

    public void setEditingSubBlog(SubBlog editingSubBlog) {
        this.editingSubBlog = editingSubBlog;
    }

}
