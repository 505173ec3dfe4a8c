package com.mivilia.ihome.app.door;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixnotia.toppush.core.TopPushIntentService;
import com.ixnotia.toppush.core.TopPushMessage;

import java.util.List;

/**
 * Push消息处理
 */
public class DemoIntentService extends TopPushIntentService {


    /**
     * Pass-through pushes are forwarded as a broadcast with action MY_BROADCAST, with the content
     * in the "hello" extra. A null content sends nothing.
     */
    @Override
    public void onReceivePassThroughMessage(TopPushMessage message) {

        String content = message.getContent();
        message.getPlatform();

        String packageName="com.mivilia.ihome";
        // The app's alive state is written to the "programSurvival" preferences before the
        // broadcast is sent, so receivers can read it.
        getAppSatus(getApplicationContext(),packageName);
        if (content != null) {
            Intent broadcast = new Intent();
            broadcast.setAction("com.mivilia.ihome.app.door.MY_BROADCAST");

            broadcast.putExtra("hello",content.toString());
            sendBroadcast(broadcast);

        }

    }

    @Override
    public void onNotificationMessageClicked(TopPushMessage message) {


    }

    /**
     * 遍历所有启动的任务
     */
    public void getAppSatus(Context context, String pageName) {
        //判断当前程序是否存活
        SharedPreferences sharedPreferences1 = DemoIntentService.this.getSharedPreferences("programSurvival", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedPreferences1.edit();

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 40 running tasks. Index 0 is the foreground task.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(40);
        // If the package is on top of the foreground task, "Result" is set to true. Otherwise any
        // task topped by the package sets "Result" to true, and "programSurvival" is written as
        // false. With no task at all (the push woke the app) the list is empty: no foreground task.
        if (!list.isEmpty() && list.get(0).topActivity.getPackageName().equals(pageName)) {
            editor1.putBoolean("Result", true);
        } else {
            editor1.putBoolean("Result", false);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(pageName)) {
                    editor1.putBoolean("Result", true);
                }
            }
            editor1.putBoolean("programSurvival", false);
        }
        // commit writes synchronously, so the flags are stored before the broadcast goes out.
        editor1.commit();
    }


    private void isExistMainActivity(Class<?> cls) {
        SharedPreferences sharedPreferences2 = DemoIntentService.this.getSharedPreferences("programSurvival", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
        Intent intent = new Intent(DemoIntentService.this, cls);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(40);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    editor2.putBoolean("Result", true);
                    editor2.commit();
                    return;
                }
            }
            editor2.putBoolean("Result", true);
            editor2.commit();
        } else { // 系统中不存在这个activity
            editor2.putBoolean("Result", true);
            editor2.commit();
        }
    }
}
