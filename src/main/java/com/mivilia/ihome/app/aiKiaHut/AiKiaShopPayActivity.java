/*
 * Shows a payment-method picker for one shop order and starts the chosen payment. On creation it
 * reads the order, item and type extras from the launching intent. It then asks the shop API for
 * pay info and fills in the bill name, the amount and one inflated row per pay partner. The chosen
 * partner is kept in payPartnerTo, which the confirm button reads. For an "ALIPAY" partner it
 * opens AiKiaPayBillActivity; for an "ALIPAY_WALLET" partner it runs the Alipay SDK on a worker
 * thread. The SDK result returns to the main thread through mHandler, which sets mPayStatus to
 * "1", so back no longer asks for confirmation.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.ShopApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.alipay.PayResult;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.module.shop.ShopOrderPayParam;
import com.mivilia.ihome.module.shop.ShopPayInfoTo;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles taps on the back and confirm buttons itself; listeners for the partner rows are built on
 * the fly in initData.
 */
public class AiKiaShopPayActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBillName;
    private TextView mBillMoney;
    /**
     * Overwritten in getIntentData by getStringExtra, which gives null rather than "" when the
     * launching intent has no such extra.
     */
    private String _orderSid = "";
    private String _itemSid = "";
    private LinearLayout mViewGroup;
    /**
     * Stays null until pay info arrives with at least one partner; the confirm branch checks for
     * null before using it.
     */
    private PayPartnerTo payPartnerTo = null;
    /**
     * Only "0" (no SDK result yet) and "1" (SDK returned) are compared; it decides whether back
     * shows the leave dialog or goes straight to goods details.
     */
    private String mPayStatus = "0";
    /**
     * Read in goToDialog to pick where to return: "detail", "cart" or "order"; any other value
     * just closes the dialog.
     */
    private String mType = "";
    /**
     * The what code on the Message that the payment thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_choice);
        findById();
        getIntentData();
        initData();
    }

    /**
     * Sends back and confirm taps to onClick and hides the user row, which this screen does not
     * use.
     */
    private void findById() {
        super.findViewById(R.id.back).setOnClickListener(this);
        mBillName = (TextView) super.findViewById(R.id.bill_name);
        mBillMoney = (TextView) super.findViewById(R.id.bill_money);
        super.findViewById(R.id.btn_confirm).setOnClickListener(this);
        mViewGroup = (LinearLayout) super.findViewById(R.id.viewGroup);

        super.findViewById(R.id.user).setVisibility(View.GONE);
    }

    private void getIntentData() {
        _orderSid = getIntent().getStringExtra("orderSid");
        _itemSid = getIntent().getStringExtra("itemSid");
        mType = getIntent().getStringExtra("type");
    }

    /**
     * Builds the request from the apartment sid, the user sid and the order sid. A loading dialog
     * fragment stays up until either callback closes it.
     */
    private void initData() {
        ShopApi api = ApiClient.create(ShopApi.class);
        ShopOrderPayParam param = new ShopOrderPayParam();
        param.setApartmentSid(mHelper.getSid());
        param.setUserSid(mUserHelper.getSid());
        param.setOrderSid(_orderSid);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.payInfo(param, new HttpCallback<MessageTo<ShopPayInfoTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<ShopPayInfoTo> msg, Response response) {
                // The allowing-state-loss form avoids an IllegalStateException if the response
                // arrives after the activity has saved its state.
                dialogFragment.dismissAllowingStateLoss();
                // Here a success code of 0 means the call worked; any other code shows the
                // server's message. Data with an empty partner list leaves payPartnerTo null.
                if (msg.getSuccess() == 0) {
                    if (msg.getData() != null) {
                        Log.d("支付方式", msg.getData().toString());
                        mBillName.setText(msg.getData().getName());
                        mBillMoney.setText("￥" + msg.getData().getMoney());
                        List<PayPartnerTo> payPartnerToList = msg.getData().getPayPartners();
                        if (payPartnerToList != null && payPartnerToList.size() > 0) {
                            // Clears rows from an earlier load so partners are not listed twice.
                            if (mViewGroup.getChildCount() > 0) {
                                mViewGroup.removeAllViews();
                            }
                            DisplayMetrics metrics = new DisplayMetrics();
                            AiKiaShopPayActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            float density = metrics.density;
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewGroup.getLayoutParams();
                            // Sizes the container at 100 dp per row. For example, a density of 2.0
                            // and 3 partners gives 600 px. The cast needs the container's parent
                            // to be a RelativeLayout.
                            params.height = (int) (100 * density * payPartnerToList.size());
                            mViewGroup.setLayoutParams(params);
                            LayoutInflater inflater = LayoutInflater.from(getThisContext());
                            // Maps each row index to that row's check image, so a click can reset
                            // every mark and then set one.
                            final SparseArray<ImageView> sparseArray = new SparseArray<>();

                            for (int i = 0; i < payPartnerToList.size(); i++) {
                                View mView = inflater.inflate(R.layout.list_item_pay, null);
                                ImageView mPayIcon = (ImageView) mView.findViewById(R.id.payIcon);
                                TextView mPayName = (TextView) mView.findViewById(R.id.payName);
                                TextView mPayDesc = (TextView) mView.findViewById(R.id.payDesc);
                                final ImageView mSelectPay = (ImageView) mView.findViewById(R.id.select_pay);
                                displayImage(mPayIcon, payPartnerToList.get(i).getPayIcon());
                                mPayName.setText(payPartnerToList.get(i).getPayName());
                                mPayDesc.setText(payPartnerToList.get(i).getPayDesc());
                                // The first partner is preselected and stored, so confirm works
                                // without any tap.
                                if (i == 0) {
                                    mSelectPay.setImageResource(R.drawable.check_press_ic);
                                    payPartnerTo = payPartnerToList.get(0);
                                } else {
                                    mSelectPay.setImageResource(R.drawable.check_ic);
                                }
                                // Using the index as the id lets the click handlers match the
                                // tapped view to its key in sparseArray.
                                mSelectPay.setId(i);
                                mSelectPay.setTag(payPartnerToList.get(i));
                                mView.setTag(payPartnerToList.get(i));
                                mView.setId(i);
                                sparseArray.put(i, mSelectPay);
                                mViewGroup.addView(mView);
                                // A row tap unchecks every image, checks the one whose index
                                // equals the row id, and stores that row's tagged partner.
                                mView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        for (int j = 0; j < sparseArray.size(); j++) {
                                            ImageView imageView = sparseArray.get(j);
                                            imageView.setImageResource(R.drawable.check_ic);
                                            if (j == view.getId()) {
                                                imageView.setImageResource(R.drawable.check_press_ic);
                                            }
                                        }
                                        payPartnerTo = (PayPartnerTo) view.getTag();
                                    }
                                });

                                // Same selection logic for a tap on the check image itself; the
                                // partner comes from the image's own tag.
                                mSelectPay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        for (int j = 0; j < sparseArray.size(); j++) {
                                            ImageView imageView = sparseArray.get(j);
                                            imageView.setImageResource(R.drawable.check_ic);
                                            if (j == v.getId()) {
                                                imageView.setImageResource(R.drawable.check_press_ic);
                                            }
                                            payPartnerTo = (PayPartnerTo) v.getTag();
                                        }
                                    }
                                });

                            }
                        }
                    }
                } else {
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Closes the loading dialog first; the base callback then handles the error.
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Before any SDK result this asks for confirmation. After one, it reopens goods
                // details; CLEAR_TOP finishes any activities above an existing instance in the
                // task.
                if (TextUtils.equals(mPayStatus, "0")) {
                    goToDialog();
                } else if (TextUtils.equals(mPayStatus, "1")) {
                    Intent intent = new Intent(getThisContext(), AiKiaGoodsDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("itemSid", _itemSid);
                    intent.putExtra("tag", "tag");
                    startActivity(intent);
                }
                break;
            case R.id.btn_confirm:
                // Null only if pay info never delivered a partner.
                if (payPartnerTo == null) {
                    Toast.makeText(getThisContext(), "请选择支付方式", Toast.LENGTH_LONG).show();
                } else {
                    // Hands the payment to AiKiaPayBillActivity, passing the order sid as billSid,
                    // the partner object and the origin type.
                    if (TextUtils.equals(payPartnerTo.getPayPartner(), "ALIPAY")) {
                        Intent intent = new Intent(getThisContext(), AiKiaPayBillActivity.class);
                        intent.putExtra("billSid", _orderSid);
                        intent.putExtra("payPartner", payPartnerTo);
                        intent.putExtra("type", mType);
                        intent.putExtra("itemSid", _itemSid);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (TextUtils.equals(payPartnerTo.getPayPartner(), "ALIPAY_WALLET")) {
                        // The partner's pay url is what PayTask.pay receives as its order string.
                        final String payPartner = payPartnerTo.getPayUrl();
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // PayTask.pay blocks until the SDK returns, so it runs on a new
                                // thread. The result goes back through mHandler instead of
                                // touching views from this thread.
                                PayTask alipay = new PayTask(AiKiaShopPayActivity.this);
                                String result = alipay.pay(payPartner);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a leave-confirmation dialog that back and outside taps cannot dismiss. Cancel only
     * closes it; confirm returns to the screen given by mType.
     */
    private void goToDialog() {
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_goto_activtiy, R.style.myDialogTheme);
        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each destination uses CLEAR_TOP so an existing copy of that screen comes to the
                // front.
                if (TextUtils.equals(mType, "detail")) {
                    Intent intent = new Intent(getThisContext(), AiKiaGoodsDetailsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("itemSid", _itemSid);
                    intent.putExtra("tag", "tag");
                    startActivity(intent);
                } else if (TextUtils.equals(mType, "cart")) {
                    Intent intent = new Intent(getThisContext(), ShoppingCartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("itemSid", _itemSid);
                    intent.putExtra("tag", "tag");
                    startActivity(intent);
                } else if (TextUtils.equals(mType, "order")) {
                    Intent intent = new Intent(getThisContext(), MyOrderActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        // Both calls make the two buttons the only way to close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * handle the alipay interaction
     */
    private Handler mHandler = new Handler() {

        // Runs on the main thread with the string returned by PayTask.pay.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Set first, so any later back press skips the leave dialog.
                    mPayStatus = "1";
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 														   对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     														 */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // Goes to goods details whatever the result; the toast below only reports the
                    // status.
                    Intent intent = new Intent(getThisContext(), AiKiaGoodsDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("itemSid", _itemSid);
                    intent.putExtra("tag", "tag");
                    startActivity(intent);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(getThisContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // A status of 8000 gets its own message, separate from both success and
                        // failure.
                        Toast.makeText(getThisContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(getThisContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Back before any SDK result shows the dialog and consumes the event. After a result it starts
     * goods details and then falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.equals(mPayStatus, "0")) {
                goToDialog();
                return true;
            } else if (TextUtils.equals(mPayStatus, "1")) {
                Intent intent = new Intent(getThisContext(), AiKiaGoodsDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("itemSid", _itemSid);
                intent.putExtra("tag", "tag");
                startActivity(intent);
            }
        }

        // Other keys, and back once a result exists, get the default behaviour.
        return super.onKeyDown(keyCode, event);
    }
}
