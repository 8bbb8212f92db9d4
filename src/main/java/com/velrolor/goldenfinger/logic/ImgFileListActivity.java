/*
 * Lets the user pick up to three gallery images and sends them back to the return application
 * screen. onCreate keeps five extras from the caller, builds the grid and starts loadImages.
 * loadImages walks DCIM and Pictures on a single background thread and posts the sorted paths to
 * the adapter on the main thread. Each grid cell checks the shared image cache for a thumbnail,
 * and otherwise queues loadThumbnail on the same executor. That result is posted back and applied
 * only if the cell still shows the same path. The confirm button opens ReturnApplyActivity again
 * with the original extras plus the chosen paths.
 */
package com.velrolor.goldenfinger.logic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.Activity.ReturnApplyActivity;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.buyers.core.BaseListAdapter;
import com.velrolor.goldenfinger.buyers.core.ViewHolder;
import com.velrolor.goldenfinger.util.LruImageCache;
import com.velrolor.goldenfinger.util.TipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选择退货图片：列出手机相册（DCIM、Pictures）里的图片，最多选 3 张，确定后带着图片回到退货申请
 */
public class ImgFileListActivity extends BaseActivity {

    /**
     * 最多可选的图片数（退货申请界面有 3 个图片位置）
     */
    private static final int MAX_COUNT = 3;
    /**
     * 缩略图边长（像素）
     */
    private static final int THUMBNAIL_SIZE = 200;
    /**
     * 缩略图在图片缓存中的键前缀
     */
    private static final String THUMBNAIL_KEY = "thumbnail:";

    private TextView img_title;
    private ImageButton btn_sys;
    private LinearLayout leftLinLayout;
    private GridView gvContent;
    private TextView tvNull;
    private Button btnOk;

    /**
     * 退货申请界面传来的值，原样带回
     */
    private String mReturnQuantity;
    private String mProductId;
    private String orderNo;
    private String finalPrice;
    private String reason;

    /**
     * 选中的图片路径
     */
    private ArrayList<String> files = new ArrayList<String>();
    private ImgAdapter adapter;
    /**
     * One thread runs both the folder scan and every thumbnail decode. Thumbnails therefore queue
     * behind the scan and behind each other in request order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created with the activity on the main thread, so runnables posted to it can touch views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_file_list);
        Intent intent = getIntent();
        // These five extras are not used here. They are only passed back unchanged by the confirm
        // button, and any that are missing go back as null.
        mReturnQuantity = intent.getStringExtra("mReturnQuantity");
        mProductId = intent.getStringExtra("mProductId");
        orderNo = intent.getStringExtra("orderNo");
        finalPrice = intent.getStringExtra("finalPrice");
        reason = intent.getStringExtra("reason");
        initWidget();
        loadImages();
    }

    private void initWidget() {
        img_title = (TextView) findViewById(R.id.img_title);
        btn_sys = (ImageButton) findViewById(R.id.btn_sys);
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);
        gvContent = (GridView) findViewById(R.id.gv_activity_img_file_list_content);
        tvNull = (TextView) findViewById(R.id.tv_activity_img_file_list_null);
        btnOk = (Button) findViewById(R.id.btn_activity_img_file_list_ok);

        img_title.setText("选择图片");
        btn_sys.setImageResource(R.mipmap.arrow);
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called before the grid is filled, so the button shows 0 chosen from the start.
        showCount();

        // Starts empty. loadImages later clears and fills the adapter's own list in place.
        adapter = new ImgAdapter(act, new ArrayList<String>());
        gvContent.setAdapter(adapter);
        gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter list directly, because a GridView has no header
                // rows.
                String path = adapter.getList().get(position);
                // Tapping a chosen image unselects it, and a fourth new pick is refused. Example:
                // with 3 chosen, tapping one of them drops the count to 2, while tapping an
                // unchosen image shows the toast.
                if (files.contains(path)) {
                    files.remove(path);
                } else if (files.size() >= MAX_COUNT) {
                    TipUtil.showToast("最多只能选择" + MAX_COUNT + "张图片", act, Toast.LENGTH_SHORT);
                    // Returning here also skips the count and grid refresh, since nothing changed.
                    return;
                } else {
                    files.add(path);
                }
                showCount();
                // Refreshes the checkboxes, which bindView derives from files on every bind.
                adapter.notifyDataSetChanged();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回到退货申请界面（关掉原来的那个），带回原来的值和选中的图片
                Intent intent = new Intent(act, ReturnApplyActivity.class);
                // CLEAR_TOP removes the activities above an existing ReturnApplyActivity in the
                // task. Without SINGLE_TOP, a standard-mode target is itself recreated with this
                // intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mReturnQuantity", mReturnQuantity);
                intent.putExtra("mProductId", mProductId);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("finalPrice", finalPrice);
                intent.putExtra("reason", reason);
                Bundle bundle = new Bundle();
                // Paths go in as a String ArrayList under the files key. An empty list is sent if
                // nothing was chosen.
                bundle.putStringArrayList("files", files);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }

    private void showCount() {
        // Example: with two images chosen, the label reads 确定(2/3).
        btnOk.setText("确定(" + files.size() + "/" + MAX_COUNT + ")");
    }

    /**
     * 在后台找出相册里的图片，新的在前
     */
    private void loadImages() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<File> images = new ArrayList<File>();
                // Either public folder may not exist. findImages then finds no children and adds
                // nothing.
                findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
                findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
                Collections.sort(images, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // Arguments are swapped to sort newest first. Long.compare avoids the
                        // overflow that subtracting two times could cause.
                        return Long.compare(f2.lastModified(), f1.lastModified());
                    }
                });
                // Results are handed to the main thread, because the adapter list and the views
                // are changed there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.getList().clear();
                        for (File image : images) {
                            adapter.getList().add(image.getAbsolutePath());
                        }
                        adapter.notifyDataSetChanged();
                        // The empty-state text shows only when neither folder gave an image.
                        tvNull.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    private static void findImages(File dir, List<File> images) {
        // listFiles returns null for a missing or unreadable folder, which ends this branch.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Folders whose names start with a dot are skipped, along with everything inside
                // them.
                if (!child.getName().startsWith(".")) {
                    findImages(child, images);
                }
            } else {
                // Lower-casing with a fixed locale makes the extension check case-insensitive, so
                // IMG.JPG matches. Locale.US avoids locale-specific case rules.
                String name = child.getName().toLowerCase(Locale.US);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    images.add(child);
                }
            }
        }
    }

    /**
     * 在后台解码缩略图，完成后交给 callBack
     */
    private void loadThumbnail(final ImageView imageView, final String path, final ImgCallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeThumbnail(path);
                if (bitmap != null) {
                    // Cached under the prefixed key, so later binds of the same path take the
                    // cached bitmap instead of decoding again.
                    LruImageCache.instance().putBitmap(THUMBNAIL_KEY + path, bitmap);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs even with a null bitmap. The adapter's callback ignores null.
                        callBack.resultImgCall(imageView, bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample size doubles while both sides, halved once more, stay at least
        // THUMBNAIL_SIZE. Example: a 4000x3000 photo goes 2, 4, 8 and stops at 8 since 3000/16 is
        // 187, decoding at about 500x375. A file that cannot be decoded reports a size below the
        // limit, so the loop is skipped and the second decode returns null.
        while (options.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE
                && options.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow drops scans and decodes that have not started. A task already running may
        // still post its result.
        executor.shutdownNow();
    }

    /**
     * 图片格子
     */
    private class ImgAdapter extends BaseListAdapter<String> {

        ImgAdapter(Activity context, List<String> list) {
            super(context, list);
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Cells are inflated without a parent. A reused cell keeps its old image until the
                // code below replaces or clears it.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_img_file_list_item, null);
            }
            final String path = list.get(position);
            ImageView ivImg = ViewHolder.get(convertView, R.id.iv_activity_img_file_list_item_img);
            CheckBox cbCheck = ViewHolder.get(convertView, R.id.cb_activity_img_file_list_item_check);
            // The check state is recomputed from files on every bind, so a recycled cell never
            // carries an old check.
            cbCheck.setChecked(files.contains(path));
            // The tag records which path this cell now shows, and the async callback compares
            // against it.
            ivImg.setTag(path);
            Bitmap bitmap = LruImageCache.instance().getBitmap(THUMBNAIL_KEY + path);
            if (bitmap != null) {
                ivImg.setImageBitmap(bitmap);
            } else {
                // Cleared first, so a recycled cell does not show the previous picture while its
                // thumbnail decodes.
                ivImg.setImageDrawable(null);
                loadThumbnail(ivImg, path, new ImgCallBack() {
                    @Override
                    public void resultImgCall(ImageView imgView, Bitmap result) {
                        //格子已换成别的图片时不再设置
                        if (result != null && path.equals(imgView.getTag())) {
                            imgView.setImageBitmap(result);
                        }
                    }
                });
            }
            return convertView;
        }
    }
}
