/*
 * Checks a server-hosted JSON file for a newer app version and, if there is one, downloads and
 * installs the APK. start fetches the JSON on the calling thread and compares its verCode with the
 * installed one. It then sends a message to dialogHandler, which runs on the looper of the thread
 * that created this object, to show a prompt or "up to date" dialog or to download silently.
 * downloadApkFile streams the APK to iHome.apk in external storage on a worker thread. It then
 * posts back to request storage permission, checks that the archive's package name matches this
 * app, and launches the system installer.
 */
package com.mivilia.ihome.app.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.AndTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class UpdateView {
	private static final String TAG = "UpdateView";
	public Context mContext;
	public View mView;
	
	private String downloadUrl;
	private ProgressDialog pBar;
	/**
	 * Bound to the looper of the constructing thread; the download thread posts dialog and
	 * permission work through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Version code read from the server; -1 when the JSON lacks a usable verCode, updateDesc or
	 * downloadUrl.
	 */
	private int newVerCode = 0;
	private String newVerName = "";
	/**
	 * When false, no "up to date" dialog is shown, and on Wi-Fi an available update downloads
	 * without asking.
	 */
	private boolean bShow = true;

	public UpdateView(Context context) {
		mContext = context;
		bShow = true;
	}

	public UpdateView(Context context, boolean isShow) {
		mContext = context;
		bShow = isShow;
	}

	/**
	 * Does blocking network I/O through getServerVerCode before any dialog. If the check fails,
	 * nothing is shown at all.
	 */
	public void start() {
		if (getServerVerCode()) {
			int verCode = UpdateConfig.getVerCode(mContext);
			// Example: server verCode 12 and installed code 11 send arg1 1, the update path; 11
			// against 11 sends arg1 2 only if bShow is true.
			if (newVerCode > verCode) {
				Message newMsg = new Message();
				newMsg.arg1 = 1;
				dialogHandler.sendMessage(newMsg);
			} else {
				if(bShow) {
					Message noMsg = new Message();
					noMsg.arg1 = 2;
					dialogHandler.sendMessage(noMsg);
				}
			}
		}
	}

	/**
	 * Returns true only if the JSON parsed and all three fields were read. Any parse or network
	 * error returns false, and newVerCode keeps its previous value unless the inner catch set it
	 * to -1.
	 */
	private boolean getServerVerCode() {
		boolean bFlag = false;
		try {
			String verJson = getContent(mContext.getString(R.string.server_base_url) + "/AppUpdate/iHome/android-update.html");

			JSONObject obj = new JSONObject(verJson);
			if (obj != null) {

				try {
					newVerCode = Integer.parseInt(obj.getString("verCode"));
					newVerName = obj.getString("updateDesc");
					downloadUrl = obj.getString("downloadUrl");
				} catch (Exception e) {
					// A partly filled response is treated as "no version info" and makes start do
					// nothing.
					newVerCode = -1;
					newVerName = "";
					return bFlag;
				}
			}
			bFlag = true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return bFlag;
	}

	/*
	 * 不需要更新
	 */
	private void notNewVersionShow() {
		UpdateConfig.getVerCode(mContext);
		String verName = UpdateConfig.getVerName(mContext);
        StringBuffer sb = new StringBuffer();
		sb.append("当前版本号:");
		sb.append(verName);
		sb.append("\n");
		sb.append("已是最新版,无需更新!");

        // The dialog can't be cancelled by back or outside touch; the only way out is the confirm
        // button, whose callback does nothing beyond the default dismiss.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title("软件更新");
        builder.content(sb);
        builder.positiveText("确定").positiveColor(0xFF333333);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        }).cancelable(false).build();
        builder.show();
	}

    /**
     * Runs after the download and the permission grant. An archive whose package name differs from
     * this app, or that can't be parsed, is deleted instead of installed.
     */
    private void updateApk() {
        File apk = createFile();
        if (!isPackageOfThisApp(apk)) {
            Log.e(TAG, "downloaded package does not match this application");
            apk.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT>=24) {
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName()+".provider", createFile());
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"iHome.apk")),"application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    private File createFile(){
        return new File(Environment.getExternalStorageDirectory(),"iHome.apk");
    }

    /**
     * Reads the package name from the downloaded archive without installing it; null info means
     * the file is not a readable APK.
     */
    private boolean isPackageOfThisApp(File apk) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        return info != null && mContext.getPackageName().equals(info.packageName);
    }
	
	/*
	 * 设置升级消息
	 */
	private void doNewVersionUpdate() {
		UpdateConfig.getVerCode(mContext);
		String verName = UpdateConfig.getVerName(mContext);

		StringBuffer sb = new StringBuffer();
		sb.append("当前版本号:Ver");
		sb.append(verName);
		sb.append("\n");
		sb.append("发现新版本:");
		sb.append(newVerName);
		sb.append("\n");
		sb.append("是否更新?");
		MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
		builder.title("软件更新")
				.content(sb)
				.positiveText("更新")
				.positiveColor(0xFF333333)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {
						// The progress dialog exists only when the user confirms here, so the
						// silent Wi-Fi download path in dialogHandler runs with pBar still null
						// and shows no progress.
						pBar = new ProgressDialog(mContext);
						pBar.setTitle("正在下载软件");
						pBar.setMessage("请稍候...");
						pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pBar.incrementProgressBy(1);
						pBar.setCancelable(false);

						String newPath = downloadUrl;
						downloadApkFile(newPath);
					}
				}).negativeText("暂不更新").negativeColor(0xFF333333)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {
						builder.autoDismiss(true);
					}
				}).build();
		builder.show();
	}

	/**
	 * arg1 1 means an update is available, and 2 means up to date. Off Wi-Fi the user is always
	 * asked first; on Wi-Fi they are asked only when bShow is true.
	 */
	private Handler dialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				if (AndTools.getNetworkType(mContext) != ConnectivityManager.TYPE_WIFI) {
					doNewVersionUpdate();
				} else {
					if (bShow) {
						doNewVersionUpdate();
					} else {
						downloadApkFile(downloadUrl);
					}
				}
				break;
			case 2:
				notNewVersionShow();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs the transfer on a new thread and overwrites the same iHome.apk path that createFile and
	 * updateApk use.
	 */
	private void downloadApkFile(final String url) {
		if (pBar != null) {
			pBar.show();
		}

		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);

				try {
					HttpResponse response = client.execute(get);
					HttpEntity httpEntity = response.getEntity();
					long length = httpEntity.getContentLength();
					InputStream is = httpEntity.getContent();

					FileOutputStream fos = null;
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								"iHome.apk");

						fos = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = 0;
						int count = 0;
						if (pBar != null) {
							// Progress is counted in whole MiB. Example: a 15,728,640-byte entity
							// gives max 15, and after 5,242,880 bytes the progress is 5; an
							// unknown length of -1 gives max 0.
							pBar.setMax((int) (length / 1024 / 1024));
						}

						while ((ch = is.read(buf)) != -1) {
							fos.write(buf, 0, ch);
							count += ch;
							if (pBar != null) {
								pBar.setProgress(count / 1024 / 1024);
							}
						}
					}
					if (fos != null) {
						fos.flush();
					}
					if (fos != null) {
						fos.close();
					}

					// Called only after the stream is written and closed. An IOException skips it
					// and only dismisses the progress dialog.
					downloadSuccess();
				} catch (IOException e) {
					e.printStackTrace();
					// Dismissal is posted to the handler's thread instead of being done on the
					// download thread.
					handler.post(new Runnable() {
						public void run() {
							if (pBar != null) {
								pBar.cancel();
							}
						}
					});
				}
			}
		}.start();
	}

	private void downloadSuccess() {
		handler.post(new Runnable() {
			public void run() {
				if (pBar != null) {
					pBar.cancel();
				}
				// mContext is cast to Activity here, so an UpdateView that reaches this point must
				// have been built with an Activity.
				XXPermissions.with((Activity) mContext)
						.permission(Permission.Group.STORAGE)
						.request(new OnPermission() {
							@Override
							public void hasPermission(List<String> granted, boolean isAll) {
								updateApk();
							}
							@Override
							public void noPermission(List<String> denied, boolean quick) {
								// If storage permission is denied, no install happens; the user is
								// sent to the app's permission settings instead.
								XXPermissions.gotoPermissionSettings(mContext);
							}
						});
			}
		});
	}

	/**
	 * Fetches the body of path as UTF-8 text, with a 3 s connect timeout and a 5 s read timeout.
	 * Each line is followed by "\n", and a response without an entity returns the empty builder's
	 * contents.
	 */
	private static String getContent(String path) throws Exception {
		StringBuilder sb = new StringBuilder();

		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);

		HttpResponse response = client.execute(new HttpGet(path));
		HttpEntity entity = response.getEntity();

		if (entity != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					entity.getContent(), "UTF-8"), 8192);

			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}

			reader.close();
		}

		return sb.toString();
	}
}
