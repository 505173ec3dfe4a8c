/*
 * Builds and shows the app's pop-up dialogs (photo source choice, camera and gallery intents, the
 * door-open advert, confirmations, share and report menus, list pickers, a lost-property filter
 * panel, and wheel pickers for a list value or a date) and hands each user choice back through a
 * small callback interface. Each show method inflates one layout through CustomDialog, looks up
 * its views, wires click listeners that usually call the callback first and then dismiss, and
 * finally shows the dialog. Most dialogs keep no state between calls. The door-open advert keeps
 * one MediaPlayer in a static field, and the date picker keeps the current and selected year and
 * month in static fields, so both of these are shared by every call.
 */
package com.mivilia.ihome.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.CommonApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.bean.LostPropertyCategoryTo;
import com.mivilia.common.widget.UploadImage;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.aiKiaHut.adapter.FailureAdapter;
import com.mivilia.ihome.app.apartment.adapter.HouseMemberAdapter;
import com.mivilia.ihome.app.common.adapter.DialTelephoneAdapter;
import com.mivilia.ihome.app.common.adapter.MapInfoAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.community.adapter.ScreenAdapter;
import com.mivilia.ihome.app.door.ApartmentAdvertising;
import com.mivilia.ihome.app.home.AdvertisingActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.neighborhood.adapter.NeighborPostCategoryAdapter;
import com.mivilia.ihome.app.wheelview.CustomWheelView;
import com.mivilia.ihome.app.wheelview.OnWheelScrollListener;
import com.mivilia.ihome.app.wheelview.WheelView;
import com.mivilia.ihome.app.wheelview.adapter.NumericWheelAdapter;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.mivilia.ihome.module.neighbor.NeighborPostCategoryTo;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.ihome.module.shop.StoreCartTo;
import com.mivilia.library.utils.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.RandomUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <strong>扩展Dialog弹出框</strong>
 */

public class DialogShowUtils {

    /**
     * Offers camera, album or cancel; the chosen callback runs before the dialog closes, so the
     * caller can launch the matching intent (see openCamera and openAlbum) while the dialog is
     * still on screen, and cancel calls nothing.
     */
    public static void imageDialogShow(Context context, Callback callback) {
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_pic_type, R.style.myDialogTheme);
        TextView btnCamera = dialog.findViewById(R.id.btn_camera);
        TextView btnAlbum = dialog.findViewById(R.id.btn_album);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callAlbum();
                dialog.dismiss();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callCamera();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 打开相册
     */
    public static void openAlbum(Context context, CallbackAlbum callback) {
        // Only builds the gallery intent when FileUtil reports external storage present; otherwise
        // the user sees a toast and the callback is never called. The intent is handed back rather
        // than started, so the caller starts it and receives the result.
        if (FileUtil.isExistsSDCard()) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Extra passed along to the picking app; the result still arrives through the caller's
            // activity result.
            intent.putExtra("return_data", true);
            callback.openAlbum(intent);
        } else {
            AndTools.showToast(context, "sdcard无效或没有插入");
        }
    }

    /**
     * 打开相机
     */
    public static void openCamera(Context context, CallbackCamera callback) {
        // The capture intent gets an output location, so the camera app writes the full image to
        // photoPath; the caller must keep that path to read the photo once the result comes back.
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Only a path is made here: no file is created yet, just a name based on the current time
        // in milliseconds inside the upload directory.
        File photoFile = createImageFile();
        String photoPath = photoFile.getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                    photoFile);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            Uri uri = Uri.fromFile(photoFile);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        intentCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intentCamera.putExtra("mime_type", "image/jpg");
        // Both the intent and the path go back to the caller, which starts the camera and later
        // reads the file at photoPath.
        callback.openCamera(intentCamera, photoPath);
    }

    /**
     * Returns a not-yet-existing .jpg File under UploadImage.getSDPATH(). mkdir only makes the
     * last directory level, so the parent of that path must already exist for the directory to be
     * created.
     */
    private static File createImageFile() {
        File mPhotoFile = new File(UploadImage.getSDPATH());
        if (!mPhotoFile.exists()) {
            mPhotoFile.mkdir();
        }
        // Naming by System.currentTimeMillis() keeps names distinct between captures taken at
        // least a millisecond apart.
        mPhotoFile = new File(UploadImage.getSDPATH(), System.currentTimeMillis() + ".jpg");
        return mPhotoFile;
    }

    /**
     * 点击home屏开门，自动开门页面
     */
    private static MediaPlayer cachedMediaPlayer;

    /**
     * Shows the door-open dialog with one randomly chosen advert and, when that advert names a
     * media file, plays it from the cache directory through the static cachedMediaPlayer, which is
     * shared by every call and set back to null once playback ends or setup fails. The dialog
     * cannot be closed by back or an outside touch; it closes through the close button, the label
     * area, or a click on an advert that has content or a link.
     */
    public static void openDoorSuccessDialog(Context context, ICallback callback) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        // The advert list comes from ApartmentAdvertising; when it is empty the image gets an
        // empty URI and no sound or click handler is set up.
        final List<AdInfoTo> infoToList = ApartmentAdvertising.getAdInfoToList();
        final CustomDialog dialog = new CustomDialog(context, R.layout.dialog_open_success, R.style.myDialogTheme);
        ImageButton btnClose = dialog.findViewById(R.id.btn_cancel);
        LinearLayout mLayout = dialog.findViewById(R.id.label);
        ShapedImageView adImage = dialog.findViewById(R.id.adv_image);
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Size comes from LayoutParamsUtil, and FIT_XY stretches the image to fill it regardless
        // of aspect ratio.
        adImage.setLayoutParams(LayoutParamsUtil.getLayoutParam2(adImage, context));
        if (infoToList.size() > 0) {
            // RandomUtils.nextInt includes the start and excludes the end, so with 3 adverts index
            // is 0, 1 or 2 and always in range.
            int index = RandomUtils.nextInt(0, infoToList.size());
            mImageLoader.displayImage(MainApp.getImagePath(infoToList.get(index).getAdImage()), new ImageViewAware(adImage, false), MainApp.mAdImage);
            //判断是否有缓存音频文件
            File mediaFile = new File(ApartmentAdvertising.getMediaCacheDirPath() + infoToList.get(index).getAdMedia());
            String mediaPathStr = mediaFile.getAbsolutePath();
            // Playback is attempted only when the advert has a media name; the contains test
            // compares the built path against that same name.
            if (!TextUtils.isEmpty(infoToList.get(index).getAdMedia()) && mediaPathStr.contains(infoToList.get(index).getAdMedia())) {
                try {
                    // The player is reused if a previous call left one alive, and created only
                    // when the field is null.
                    if (null == cachedMediaPlayer) {
                        cachedMediaPlayer = new MediaPlayer();
                    }
                    cachedMediaPlayer.setDataSource(mediaPathStr);
                    // prepareAsync returns at once; playback starts later in onPrepared, which
                    // checks the field again because completion or an error may have cleared it
                    // meanwhile.
                    cachedMediaPlayer.prepareAsync();
                    cachedMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            if (null != cachedMediaPlayer) {
                                cachedMediaPlayer.start();
                            }
                        }
                    });
                    // After one play-through the player is stopped, reset and released and the
                    // field is cleared, so the next door-open dialog builds a fresh player.
                    cachedMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.seekTo(0);
                            mp.stop();
                            mp.reset();
                            mp.release();
                            cachedMediaPlayer = null;
                        }
                    });
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    cachedMediaPlayer = null;
                }
            }

            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only adverts with text content or a link lead anywhere; the index was
                    // captured when the dialog was built, so the click opens the same advert that
                    // is displayed.
                    if (!TextUtils.isEmpty(infoToList.get(index).getAdContent()) || !TextUtils.isEmpty(infoToList.get(index).getAdUrl())) {
                        Intent intent = new Intent(context, AdvertisingActivity.class);
                        intent.putExtra("AdInfoTo", (Serializable) infoToList.get(index));
                        // The intent is returned rather than started, so the caller chooses how to
                        // open AdvertisingActivity. callDismiss then runs twice on this path, once
                        // here and again from the dismiss listener.
                        callback.callback(intent);
                        callback.callDismiss();
                        dialog.dismiss();
                    }
                }
            });
        } else {
            // Loads an empty URI with the same display options, leaving what is shown to those
            // options.
            mImageLoader.displayImage("", adImage, MainApp.mAdImage);
        }
        mLayout.setOnClickListener(v -> dialog.dismiss());
        // Every way of closing (button, label, advert click) ends in dismiss, so callDismiss
        // reaches the caller whatever closed the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.callDismiss();
            }
        });
        btnClose.setOnClickListener(v -> dialog.dismiss());
        // Back key and outside touches are blocked, so the dialog only closes through the views
        // wired above.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (context != null) {
            dialog.show();
        }
    }

    /**
     * 自定义 点击领取弹框
     */
    public static void customObtainCoupon(Context context, Call callback) {
        // Tapping the coupon image reports the claim through the callback and closes; the close
        // button closes without a callback.
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_coustom_obtain_coupon, R.style.myDialogTheme);
        ImageView imageView = dialog.findViewById(R.id.image_obtain_coupon);
        ImageButton btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.callback();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 自定义 删除
     */
    public static void customDeleteDialog(Context context, Call call) {
        // Delete calls the callback before dismissing; cancel only dismisses, so the caller hears
        // about confirmed deletions only.
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_custom_delete, R.style.myDialogTheme);
        TextView btnDelete = dialog.findViewById(R.id.btn_delete);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.callback();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @param context 上下文
     * @param title   标题
     * @param content 内容
     * @param call    回调
     * @see 双按钮
     */
    public static void customViewDialog(Context context, String title, String content, Call call) {
        // Two-button confirmation: only confirm calls back, and cancel simply closes.
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_custom_view, R.style.myDialogTheme);
        TextView mTextTitle = dialog.findViewById(R.id.text_title);
        TextView mTextContent = dialog.findViewById(R.id.text_content);
        mTextTitle.setText(title);
        mTextContent.setText(content);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call.callback();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @param context 上下文
     * @param title   标题
     * @param content 内容
     * @param call    回调
     */
    public static void butlerViewDialog(Context context, String title, String edit_content, String content, CallButler call) {
        // edit_content is set as the input's hint, not its text, so the field starts empty;
        // confirm passes whatever was typed, an empty string included, and cancel passes nothing.
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_custom_view_butler, R.style.myDialogTheme);
        TextView mTextTitle = dialog.findViewById(R.id.text_title);
        TextView mTextContent = dialog.findViewById(R.id.text_content);
        EditText mEditContent = dialog.findViewById(R.id.edit_content);
        mTextTitle.setText(title);
        mTextContent.setText(content);
        mEditContent.setHint(edit_content);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call.callback(mEditContent.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @param title   标题
     * @param content 内容
     * @param call    回调
     */
    public static void customViewDialogButton(Context context, String title, String content, String cancel, String confirm, CallButton call) {
        // Button labels come from the caller. The left button (btn_cancel) calls
        // CallButton.confirm() and the right one (btn_confirm) calls CallButton.callback(), so
        // callers must implement the two methods in that crossed sense.
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_custom_view_button, R.style.myDialogTheme);
        TextView mTextTitle = dialog.findViewById(R.id.text_title);
        TextView mTextContent = dialog.findViewById(R.id.text_content);
        Button mBtnCancel = dialog.findViewById(R.id.btn_cancel);
        Button mBtnConfirm = dialog.findViewById(R.id.btn_confirm);
        mTextTitle.setText(title);
        mTextContent.setText(content);
        mBtnCancel.setText(cancel);
        mBtnConfirm.setText(confirm);
        // Looks up the same view as mBtnCancel again; both variables refer to one button.
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call.confirm();
                dialog.dismiss();
            }
        });
        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call.callback();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @param title   标题
     * @param call    回调
     */
    public static void customViewDialogButtonLine(Context context, String title, String cancel, String confirm, CallButton call) {
        // Same crossed mapping as customViewDialogButton with no body text: btn_cancel triggers
        // confirm(), btn_confirm triggers callback().
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_custom_view_button_line, R.style.myDialogTheme);
        TextView mTextTitle = dialog.findViewById(R.id.text_title);
        Button mBtnCancel = dialog.findViewById(R.id.btn_cancel);
        Button mBtnConfirm = dialog.findViewById(R.id.btn_confirm);
        mTextTitle.setText(title);
        mBtnCancel.setText(cancel);
        mBtnConfirm.setText(confirm);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call.confirm();
                dialog.dismiss();
            }
        });
        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call.callback();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @param drawable 图片
     * @param content  内容
     * @param call     回调
     * @see 图片diolog
     */
    public static void customViewDialogImageView(Context context, int drawable, String content, String confirm, Call call) {
        // drawable is a resource id resolved through ContextCompat, so it must name a drawable
        // resource; the single button calls back and closes.
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_custom_view_image, R.style.myDialogTheme);
        ImageView mImg = dialog.findViewById(R.id.img);
        TextView mTextContent = dialog.findViewById(R.id.text_content);
        Button mBtnConfirm = dialog.findViewById(R.id.btn_confirm);
        mImg.setImageDrawable(ContextCompat.getDrawable(context, drawable));
        mTextContent.setText(content);
        mBtnConfirm.setText(confirm);
        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call.callback();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Image-only notice; the single button just closes and nothing is reported back.
     */
    @SuppressLint("SetTextI18n")
    public static void imgButtonDialog(Context context, int drawable) {
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_img_button, R.style.myDialogTheme);
        ImageView img = dialog.findViewById(R.id.img);
        Button mCancelButton = dialog.findViewById(R.id.cancel_button);
        img.setImageDrawable(ContextCompat.getDrawable(context, drawable));
        mCancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 券码弹框
     */
    @SuppressLint("SetTextI18n")
    public static void customCouponV2Dialog(Context context, String title, String number, Bitmap bitmap, String descripiton) {
        // Shows a coupon code both as text with a fixed prefix and as the caller-supplied bitmap.
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_coupon_haishang, R.style.myDialogTheme);
        TextView mTopTitle = dialog.findViewById(R.id.title_top);
        ImageView mV2Img = dialog.findViewById(R.id.v2_img);
        TextView mCouponNumber = dialog.findViewById(R.id.coupon_number);
        Button mCancelButton = dialog.findViewById(R.id.cancel_button);
        View mLine = dialog.findViewById(R.id.dialog_line);
        TextView mTextTip = dialog.findViewById(R.id.text_tip);

        mTopTitle.setText(title);
        mCouponNumber.setText("券号：" + number);
        mV2Img.setImageBitmap(bitmap);
        // A null or empty description hides both the divider and the tip, so the dialog shrinks
        // instead of showing an empty row.
        if (descripiton != null && !descripiton.isEmpty()) {
            mTextTip.setText(descripiton);
        } else {
            mLine.setVisibility(View.GONE);
            mTextTip.setVisibility(View.GONE);
        }
        mCancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * flag chooses the label only: true shows the follow label, false the unfollow label. Both
     * labels route to callback.follow(), so the caller decides between following and unfollowing
     * from its own state.
     */
    public static void reportAndFollowDialog(Context context, boolean flag, IReportAndFollow callback) {
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_report_user, R.style.myDialogTheme);
        TextView textReport = dialog.findViewById(R.id.text_report);
        TextView textFollow = dialog.findViewById(R.id.text_follow);
        TextView textCancel = dialog.findViewById(R.id.text_cancel);
        RelativeLayout layout = dialog.findViewById(R.id.layout);
        // The root layout closes the dialog when tapped, which acts as the outside area.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        if (flag) {
            textFollow.setText("关注");
        } else {
            textFollow.setText("取消关注");
        }
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        textReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.report();
                dialog.dismiss();
            }
        });
        textFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.follow();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * flag decides whether the delete entry is shown; GONE removes it from the layout. Each entry
     * maps to one IShareAndOther method.
     */
    public static void customShareAndOther(Context context, boolean flag, IShareAndOther shareAndOther) {
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_share_and_other, R.style.myDialogTheme);
        TextView btnCancel = dialog.findViewById(R.id.text_cancel);
        TextView textQQShare = dialog.findViewById(R.id.text_qq_share);
        TextView textWeChatShare = dialog.findViewById(R.id.text_wechat_share);
        TextView textMomentsShare = dialog.findViewById(R.id.text_moment_share);
        TextView textDelete = dialog.findViewById(R.id.text_delete);
        TextView textReport = dialog.findViewById(R.id.text_report);
        if (flag) {
            textDelete.setVisibility(View.VISIBLE);
        } else {
            textDelete.setVisibility(View.GONE);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textQQShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAndOther.shareToQQ();
                dialog.dismiss();
            }
        });
        textWeChatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAndOther.shareToWeChat();
                dialog.dismiss();
            }
        });
        // Unlike the other entries, this share leaves the dialog open after calling back.
        textMomentsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAndOther.shareToMoment();
            }
        });
        textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAndOther.deleteThis();
                dialog.dismiss();
            }
        });
        textReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAndOther.reportThis();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists categories with a vertical LinearLayoutManager; choosing one returns that category
     * object and closes, and the close button returns nothing.
     */
    public static void customNeighborhoodPostType(Context context, List<NeighborPostCategoryTo> categoryToList, PostCategoryCallback categoryCallback) {
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_neigbor_post_type, R.style.myDialogTheme);
        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        ImageButton btnCancel = dialog.findViewById(R.id.btn_cancel);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        NeighborPostCategoryAdapter mAdapter = new NeighborPostCategoryAdapter(context);
        // The list is handed to the adapter before it is attached, so the first layout already
        // shows every item.
        mAdapter.setList(categoryToList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setiOnItemClick(new NeighborPostCategoryAdapter.IOnItemClick() {
            @Override
            public void onItemClick(NeighborPostCategoryTo postCategory) {
                categoryCallback.postCategoryCallback(postCategory);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 保存草稿
    public static void isSavePostContentDialog(Context context, ISave call) {
        // Three outcomes: save and don't-save each call their method and close, while cancel
        // closes without calling either, leaving the caller where it was.
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_save_content, R.style.myDialogTheme);
        TextView btnSave = dialog.findViewById(R.id.btn_save);
        TextView btnNotSave = dialog.findViewById(R.id.btn_not_save);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnNotSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.notSave();
                dialog.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.save();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the given numbers; tapping one passes that exact string to telephone() and closes.
     * Dialling is left to the caller.
     */
    public static void isDialTelephoneDialog(Context context, String[] list, ICallTelephone call) {
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_dial_telephone, R.style.myDialogTheme);
        TextView mTextCancel = dialog.findViewById(R.id.text_cancel);
        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mTextCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        DialTelephoneAdapter mAdapter = new DialTelephoneAdapter(context);
        mAdapter.setList(list);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(String item) {
                call.telephone(item);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Single share target; the callback fires only when that entry is tapped.
     */
    public static void shareActivityDialog(Context context, Call call) {
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_activity_share, R.style.myDialogTheme);
        TextView mTextCancel = dialog.findViewById(R.id.text_cancel);
        TextView mTextShareNeighbor = dialog.findViewById(R.id.text_neighbor);
        mTextCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mTextShareNeighbor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.callback();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reuses the phone-list layout with its title replaced. Each ResolveInfo is one installed
     * navigation app; tapping passes it back but leaves the dialog open, so the caller must
     * dismiss or leave it.
     */
    public static void installedMapList(Context context, List<ResolveInfo> packageInfoList, IMapCallBack callBack) {
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_dial_telephone, R.style.myDialogTheme);
        TextView mTextTitle = dialog.findViewById(R.id.text_title);
        TextView mTextCancel = dialog.findViewById(R.id.text_cancel);
        RecyclerView mRecyclerView = dialog.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mTextCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mTextTitle.setText("请选择导航方式");
        MapInfoAdapter mAdapter = new MapInfoAdapter(context);
        mAdapter.setList(packageInfoList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new OnItemClickListener<ResolveInfo>() {
            @Override
            public void onItemClick(ResolveInfo item) {
                callBack.mapCallback(item);
            }
        });
        dialog.show();
    }

    /**
     * flag false makes the message entry INVISIBLE, which keeps its space in the layout, unlike
     * GONE. That entry calls shareToMoment(), so IShareAndOther's method names do not match the
     * labels here.
     */
    public static void isShareCardToOther(Context context, boolean flag, IShareAndOther callback) {
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_share_visitor_card, R.style.myDialogTheme);
        TextView mWeChat = dialog.findViewById(R.id.wechat);
        TextView mQQ = dialog.findViewById(R.id.qq);
        TextView mMsg = dialog.findViewById(R.id.msg);
        Button btnCancel = dialog.findViewById(R.id.cancel);
        if (flag) {
            mMsg.setVisibility(View.VISIBLE);
        } else {
            mMsg.setVisibility(View.INVISIBLE);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.shareToWeChat();
                dialog.dismiss();
            }
        });
        mQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.shareToQQ();
                dialog.dismiss();
            }
        });
        mMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.shareToMoment();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the failure reason and the affected cart items; remove hands back the same list it was
     * given, unchanged, for the caller to act on.
     */
    public static void showTransactionFailure(Context context, String reason, List<StoreCartTo> cartList, IFailureCallback callback) {
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_failure_recyce_view, R.style.myDialogTheme);
        TextView mTextTitle = dialog.findViewById(R.id.text_title);
        AppCompatButton mBtnCancel = dialog.findViewById(R.id.btn_cancel);
        AppCompatButton mBtnRemove = dialog.findViewById(R.id.btn_remove);
        TextView mTextFailureReason = dialog.findViewById(R.id.text_failure_reason);
        RecyclerView mRecyclerView = dialog.findViewById(R.id.recycler_view);
        // FullyLinearLayoutManager is used for the item list instead of the plain
        // LinearLayoutManager used elsewhere.
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mBtnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.removeCallback(cartList);
                dialog.dismiss();
            }
        });
        mTextTitle.setText("交易失败");
        mTextFailureReason.setText(reason);
        FailureAdapter mAdapter = new FailureAdapter(context);
        mAdapter.setList(cartList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * Read-only member list in the phone-list layout; nothing is reported back.
     */
    public static void showHouseMemberDialog(Context context, List<UserInfoTo> userList) {
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_dial_telephone, R.style.myDialogTheme);
        TextView mTextTitle = dialog.findViewById(R.id.text_title);
        TextView mTextCancel = dialog.findViewById(R.id.text_cancel);
        RecyclerView mRecyclerView = dialog.findViewById(R.id.recycler_view);
        // From six members up the list is fixed at 288dp so the dialog stops growing and the list
        // scrolls; fewer keep the layout's own height. The cast requires the RecyclerView's parent
        // in that layout to be a LinearLayout.
        if (userList.size() >= 6) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            params.height = AndTools.dp2px(context, 288.0f);
            mRecyclerView.setLayoutParams(params);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mTextCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mTextTitle.setText("当前房屋成员");
        HouseMemberAdapter mAdapter = new HouseMemberAdapter(context);
        mAdapter.setList(userList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * Confirmation that blocks back and outside touches, so the user must pick one of the two
     * buttons; only confirm calls back.
     */
    public static void showConfirmDialog(Context context, String title, Call callback) {
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_goto_activtiy, R.style.myDialogTheme);
        TextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        TextView mTextTitle = dialog.findViewById(R.id.text_title);
        mTextTitle.setText(title);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.callback();
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 面板筛选
     */
    public static void screeningDialog(Context context, List<String> categoryList, ICallback2<List<String>> callback) {
        // Filter panel for lost-property categories. The adapter is bound to mCategoryList while
        // it is still empty, the category names are fetched from the server, and names present in
        // categoryList start selected. categoryList must be non-null; size() is called on it.
        ScreenAdapter screenAdapter = new ScreenAdapter(context);
        List<LostPropertyCategoryTo> mCategoryList = new ArrayList<>();
        // Uses the right-side dialog style rather than myDialogTheme.
        CustomDialog dialog = new CustomDialog(context, R.layout.dialog_screening, R.style.mySideRightDialogTheme);
        RecyclerView mRecyclerView = dialog.findViewById(R.id.recycler_view_02);
        TextView mTextReset = dialog.findViewById(R.id.text_reset);
        TextView mTextConfirm = dialog.findViewById(R.id.text_confirm);


        screenAdapter.setList(mCategoryList);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        mRecyclerView.setAdapter(screenAdapter);

        CommonApi api = ApiClient.create(CommonApi.class);
        // The request is asynchronous, so the dialog is shown first with an empty grid and filled
        // when the response arrives; if it fails the grid stays empty and confirm returns an empty
        // list.
        api.findByDictKey("HOME_LOST_PROPERTY", new HttpCallback<MessageTo<List<String>>>(context) {
            @Override
            public void success(MessageTo<List<String>> msg, Response response) {
                // getSuccess() of 0 counts as success; any other value, or a null message, shows
                // the server message (or null) as a toast and leaves the list as it was.
                if (msg != null && msg.getSuccess() == 0) {
                    // The list is cleared before rebuilding, so the adapter, which holds this same
                    // list object, never shows a mix of old and new entries.
                    mCategoryList.clear();
                    if (msg.getData() != null) {
                        for (String s : msg.getData()) {
                            LostPropertyCategoryTo to = new LostPropertyCategoryTo();
                            to.setIsSelect(0);
                            to.setName(s);
                            mCategoryList.add(to);
                        }
                    }
                    // Marks pre-selections by exact name match; with caller names ["A"] and server
                    // names ["A", "B"], A starts selected and B does not. Caller names the server
                    // did not return are dropped.
                    if (categoryList.size() > 0) {
                        for (String str : categoryList) {
                            for (LostPropertyCategoryTo to : mCategoryList) {
                                if (TextUtils.equals(str, to.getName())) {
                                    to.setIsSelect(1);
                                }
                            }
                        }
                    }
                    screenAdapter.notifyDataSetChanged();
                } else {
                    AndTools.showToast(context, msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });

        screenAdapter.setOnItemClickListener(new OnItemClickListener<LostPropertyCategoryTo>() {
            @Override
            public void onItemClick(LostPropertyCategoryTo item) {
                // Matches by name rather than by object, so if the server returns the same name
                // twice, both entries flip together.
                for (LostPropertyCategoryTo to : mCategoryList) {
                    if (TextUtils.equals(item.getName(), to.getName())) {
                        if (to.getIsSelect() == 0) {
                            to.setIsSelect(1);
                        } else {
                            to.setIsSelect(0);
                        }
                    }
                }
                screenAdapter.notifyDataSetChanged();
            }
        });
        mTextReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every selection but keeps the dialog open and calls nothing back.
                for (LostPropertyCategoryTo to : mCategoryList) {
                    to.setIsSelect(0);
                }
                screenAdapter.notifyDataSetChanged();
            }
        });

        mTextConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local shadows the parameter, so the caller's list is left untouched; the
                // result holds the selected names in server order.
                List<String> categoryList = new ArrayList<>();
                for (LostPropertyCategoryTo to : mCategoryList) {
                    if (to.getIsSelect() == 1) {
                        categoryList.add(to.getName());
                    }
                }
                callback.callback(categoryList);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 通用滚轮选择框
     *
     * @param context  上下文
     * @param dataList 数据集合
     */
    public static void commonShowWheelViewDialog(Context context, ArrayList<String> dataList, ICallback2<String> callback) {
        // The wheel starts at its first entry; confirm returns the text under the wheel's
        // selection, cancel returns nothing.
        CustomDialog dialog = new CustomDialog(context, R.layout.wheel_view_comment, R.style.myDialogTheme);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        TextView btnAdd = dialog.findViewById(R.id.btn_confirm);
        CustomWheelView wheelView = dialog.findViewById(R.id.wheel_view);
        wheelView.setData(dataList);
        wheelView.setDefault(0);
        btnCancel.setOnClickListener((view) -> {
            dialog.dismiss();
        });
        btnAdd.setOnClickListener((view) -> {
            callback.callback(wheelView.getSelectedText());
            dialog.dismiss();
        });
        dialog.show();
    }


    //根据日期选择弹框

    private static int norYear;
    /**
     * These statics are shared by every date picker and are overwritten on each call to
     * choiceByDateDialogShow; they hold the state the scroll listeners read.
     */
    private static int mSelectYear;
    private static int mSelectMonth;
    private static int mCurrentMonth;
    private static int mCurrentDay;

    /**
     * Date picker with year, month and day wheels. Confirm returns the date as yyyy-MM-dd, built
     * from the wheel positions alone; the static fields only decide how many days the day wheel
     * offers.
     */
    public static void choiceByDateDialogShow(Context context, ICallback2<String> callback) {
        //初始化当前年，月，日
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

        // Calendar.MONTH counts from 0, so mCurrentMonth is already the month wheel's index, while
        // Calendar.DATE counts from 1.
        norYear = calendar.get(Calendar.YEAR);
        mCurrentMonth = calendar.get(Calendar.MONTH);
        mCurrentDay = calendar.get(Calendar.DATE);

        // 赋初值，方便选择器移动后的初始化日期
        mSelectMonth = mCurrentMonth;
        // Without this seed, a month change made before any year scroll would build the day wheel
        // from whatever an earlier picker left in mSelectYear.
        mSelectYear = norYear;


        CustomDialog dialog = new CustomDialog(context, R.layout.wheel_date_picker, R.style.myDialogTheme);
        final WheelView mYear = dialog.findViewById(R.id.wheel_year);
        final WheelView mMonth = dialog.findViewById(R.id.wheel_month);
        final WheelView mDay = dialog.findViewById(R.id.wheel_day);
        final TextView mBtnCancel = dialog.findViewById(R.id.btn_cancel);
        final TextView mBtnAdd = dialog.findViewById(R.id.btn_add);


        // 设置可见条目数量
        mYear.setVisibleItems(7);
        // Seven rows are visible on each wheel.
        mMonth.setVisibleItems(7);
        mDay.setVisibleItems(7);

        NumericWheelAdapter numericWheelAdapter1;

        // 年
        numericWheelAdapter1 = new NumericWheelAdapter(context, 2014, norYear);
        // An empty label means items show numbers only.
        numericWheelAdapter1.setLabel("");
        mYear.setViewAdapter(numericWheelAdapter1);
        // Years run from 2014 up to the current year, so a year's wheel index is year minus 2014
        // and 2014 sits at index 0; the current year is always the last index.
        int yearValue = norYear - 2014;
        // 设置初始值
        mYear.setCurrentItem(yearValue);
        //设置是否循环滚动
        mYear.setCyclic(true);
        // Only when the year wheel settles is the chosen year stored. Changing the year alone does
        // not rebuild the day wheel; the day count follows the year last stored here and is
        // recomputed only when the month wheel settles.
        mYear.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                // Turns the index back into a year by adding 2014.
                mSelectYear = (mYear.getCurrentItem() + 2014);
            }
        });

        NumericWheelAdapter numericWheelAdapter2;
        // 月
        numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12, "%02d");
        // Months show as two digits, 01 to 12, with index = month - 1.
        numericWheelAdapter2.setLabel("");
        mMonth.setViewAdapter(numericWheelAdapter2);
        mMonth.setCurrentItem(mCurrentMonth);
        mMonth.setCyclic(true);
        mMonth.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                // mSelectMonth now holds a 1-based month, the form getDay expects, whereas its
                // seed value was the 0-based Calendar month.
                mSelectMonth = (mMonth.getCurrentItem() + 1);
                // Rebuilding the day wheel here gives it the right length for the new month, and
                // it resets the selection to today's day.
                initDay(context, mSelectYear, mSelectMonth, mDay, mCurrentDay);
            }
        });

        // 日
        initDay(context, norYear, mCurrentMonth + 1, mDay, mCurrentDay);
        // Initial day wheel for the current year and month; mCurrentMonth + 1 turns the 0-based
        // Calendar month into the 1-based month getDay expects.
        mDay.setCyclic(true);
        mDay.addScrollingListener(new OnWheelScrollListener() {

            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                int n_day = mDay.getCurrentItem() + 1;
                Calendar c = Calendar.getInstance();
                int mCurrentDay = c.get(Calendar.DAY_OF_MONTH);
            }
        });


        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every part is read from wheel indices: year index 3, month index 0 and day index
                // 8 give "2017-01-09". Month and day are zero-padded, and the year needs no
                // padding.
                String mDateString = (mYear.getCurrentItem() + 2014) + "-" + getFormat("%02d", mMonth.getCurrentItem() + 1) + "-" + getFormat("%02d", mDay.getCurrentItem() + 1);
                callback.callback(mDateString);
                dialog.dismiss();
            }
        });

        // The window animation is applied after show(), since getWindow() is asserted non-null
        // before it is used.
        dialog.show();
        Window window = dialog.getWindow();
        assert window != null;
        window.setWindowAnimations(R.style.dialogWindowAnim);
    }

    /**
     * A null format falls back to plain Integer.toString; otherwise String.format uses the default
     * locale, so "%02d" with 7 gives "07".
     */
    private static String getFormat(String format, int value) {
        return format != null ? String.format(format, value) : Integer.toString(value);

    }

    // 按年月重建日滚轮
    private static void initDay(Context context, int year, int month, WheelView mDay, int mCurrentDay) {
        // The day wheel always runs from 1 to the month's length, so the wheel index is day - 1.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(context, 1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel("");
        mDay.setViewAdapter(numericWheelAdapter);
        // Selects today's day in the rebuilt wheel; for day 15 that is index 14.
        mDay.setCurrentItem(mCurrentDay - 1);
    }

    /**
     * Returns the number of days in a 1-based month of the given year.
     */
    private static int getDay(int year, int month) {
        int day;
        // GregorianCalendar expects a 0-based month, hence month - 1; the day is fixed to 1, so
        // the date is valid in any month.
        Calendar mCalendar = new GregorianCalendar(year, month - 1, 1);
        // getActualMaximum follows leap years: month 2 gives 29 in a leap year and 28 otherwise,
        // and month 4 gives 30.
        day = mCalendar.getActualMaximum(Calendar.DATE);
        return day;
    }


    /**
     * Used by the door-open dialog: callback receives the advert intent for the caller to start,
     * and callDismiss runs on every dismissal, possibly twice for one advert click.
     */
    public interface ICallback {
        void callback(Intent intent);

        void callDismiss();
    }

    /**
     * Answers from imageDialogShow: one method per choice, and nothing is called on cancel.
     */
    public interface Callback {
        abstract void callAlbum();

        abstract void callCamera();
    }

    /**
     * Receives the gallery intent from openAlbum; the implementer starts it for a result.
     */
    public interface CallbackAlbum {
        abstract void openAlbum(Intent intent);
    }

    /**
     * Receives the capture intent and the absolute path the camera will write to; the path is
     * needed to read the photo afterwards.
     */
    public interface CallbackCamera {
        abstract void openCamera(Intent intent, String photoPath);
    }

    /**
     * Single-action callback shared by the confirm-style dialogs; it runs before the dialog
     * dismisses.
     */
    public interface Call {
        abstract void callback();
    }

    /**
     * In both button dialogs, confirm() is wired to the btn_cancel view and callback() to
     * btn_confirm.
     */
    public interface CallButton {
        abstract void callback();

        abstract void confirm();
    }

    /**
     * Receives the text typed in butlerViewDialog, which may be empty.
     */
    public interface CallButler {
        abstract void callback(String content);
    }

    /**
     * Shared by customShareAndOther and isShareCardToOther. In the card dialog, shareToMoment is
     * triggered by the message entry, and deleteThis and reportThis are never called.
     */
    public interface IShareAndOther {

        void shareToQQ();

        void shareToWeChat();

        void shareToMoment();

        void deleteThis();

        void reportThis();

    }

    /**
     * follow() covers both the follow and unfollow labels; the flag given to reportAndFollowDialog
     * decides which label the user saw.
     */
    public interface IReportAndFollow {

        void report();

        void follow();

    }

    /**
     * Receives the category object the adapter reports for the tapped row.
     */
    public interface PostCategoryCallback {
        void postCategoryCallback(NeighborPostCategoryTo categoryTo);
    }

    /**
     * save and notSave match the two active buttons; cancel calls neither.
     */
    public interface ISave {
        void save();

        void notSave();
    }

    /**
     * Receives the number string exactly as it appeared in the array given to
     * isDialTelephoneDialog.
     */
    public interface ICallTelephone {
        void telephone(String number);
    }

    /**
     * Receives the ResolveInfo of the chosen navigation app; the dialog stays open after this
     * call.
     */
    public interface IMapCallBack {
        void mapCallback(ResolveInfo resolveInfo);
    }

    /**
     * Receives the cart list passed into showTransactionFailure, the same list reference.
     */
    public interface IFailureCallback {
        void removeCallback(List<StoreCartTo> cartList);
    }

    /**
     * Generic result callback: a list of selected category names for screeningDialog, and a String
     * for the wheel and date pickers.
     */
    public interface ICallback2<T> {
        void callback(T t);
    }

}
