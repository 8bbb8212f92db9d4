/*
 * Shows an invitation card image whose URL and tenant identifiers arrive as Intent extras. The
 * user can go on to BecomeSellerActivity with those identifiers, or confirm a dialog and return to
 * MainActivity. The image is fetched through a Volley queue that this activity creates in onCreate
 * and stops in onDestroy.
 */
package com.velrolor.goldenfinger.seller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.util.LruImageCache;

public class InvitationCardActivity extends BaseActivity {

    private Button btnOK;
    private Button btnFinish;
    /**
     * Created per activity instance, so its worker threads should live only as long as this
     * screen.
     */
    private RequestQueue mQueue;
    /**
     * getStringExtra gives null for any of these extras that the starting Intent did not supply.
     */
    private String tenantId;
    private String invationImage;
    private String recommandId;
    private NetworkImageView niInvationImage;
    private String tenantShopkeeperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_invitation_card);
        mQueue = Volley.newRequestQueue(this);
        Intent intent = getIntent();
        tenantId = intent.getStringExtra("tenantId");
        invationImage = intent.getStringExtra("invationImage");
        recommandId = intent.getStringExtra("recommandId");
        tenantShopkeeperId = intent.getStringExtra("tenantShopkeeperId");

        btnOK = (Button) findViewById(R.id.btn_seller_activity_invitation_card_ok);
        btnFinish = (Button) findViewById(R.id.btn_seller_activity_invitation_card_finish);
        niInvationImage = (NetworkImageView) findViewById(R.id.ni_seller_activity_invitation_card_invation_image);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the three identifiers unchanged; the image URL is not passed on.
                Intent intent = new Intent(InvitationCardActivity.this, BecomeSellerActivity.class);
                intent.putExtra("tenantId",tenantId);
                intent.putExtra("recommandId",recommandId);
                intent.putExtra("tenantShopkeeperId",tenantShopkeeperId);
                Log.e("邀请函界面",tenantId);
                startActivity(intent);
            }
        });
        // A View keeps only one click listener, so this replaces the one set above, and tapping
        // finish opens the dialog instead of closing the screen directly.
        btnFinish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(InvitationCardActivity.this);
                builder.setTitle("提示");
                builder.setMessage("暂不成为VIP");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SharedPreferences sharedPreferences = MainActivity.mainSharedPreferences;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("loginType", "0");
                        // commit writes synchronously, so loginType already holds "0" in the
                        // shared preferences when MainActivity starts.
                        editor.commit();

                        Intent intent = new Intent(InvitationCardActivity.this, MainActivity.class);
                        // If MainActivity is already in the task, CLEAR_TOP finishes the
                        // activities above it, this one included, instead of stacking a new copy
                        // on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });
                builder.setCancelable(false);//点击其他区域不能取消对话框
                Dialog noticeDialog = builder.create();
                noticeDialog.show();

            }
        });
        // 加载邀请函图片
        niInvationImage.setDefaultImageResId(R.mipmap.bg_banner_2);
        // The same banner shows while loading, when the URL is null or empty, and when the
        // download fails, so these cases look alike on screen.
        niInvationImage.setErrorImageResId(R.mipmap.bg_banner_2);

        String imgUrl = invationImage;
        LruImageCache lruImageCache = LruImageCache.instance();
        // The loader checks the shared LRU cache first and queues a network request on mQueue only
        // on a miss, so reopening with the same URL can skip the download.
        ImageLoader mImageLoader = new ImageLoader(mQueue, lruImageCache);

        niInvationImage.setImageUrl(imgUrl, mImageLoader);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so a pending image request is not delivered
        // after the activity is gone.
        mQueue.stop();
    }
}
