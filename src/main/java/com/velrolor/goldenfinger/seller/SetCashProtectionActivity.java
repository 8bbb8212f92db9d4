/*
 * Screen where a seller either sets up withdrawal protection, by choosing a family relation and
 * naming a beneficiary, or continues a forgotten-password flow. onCreate reads two intent extras
 * and binds the views. The settingpasswordtype extra then sets the title and whether the relation
 * row is shown, and it is checked again on every save click to decide what the click does. For
 * type "1" the click calls optionsCashPwd, which posts the token, relation, name and passed-in
 * password, and on success returns to CashManagementActivity. Type "3" forwards the typed name to
 * SetCashPasswordActivity. The Volley queue built in onCreate is stopped in onDestroy.
 */
package com.velrolor.goldenfinger.seller;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrolor.goldenfinger.MainActivity;
import com.velrolor.goldenfinger.R;
import com.velrolor.goldenfinger.buyers.core.BaseActivity;
import com.velrolor.goldenfinger.util.TipUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import com.velrolor.goldenfinger.util.Constant;

/**
 * 设置提现保障
 */

public class SetCashProtectionActivity extends BaseActivity {
    // 全局volley请求队列
    private RequestQueue mQueue;

    /**
     * Left part of the header bar; clicking it finishes this screen and returns to the previous
     * one.
     */
    private LinearLayout leftLinLayout;
    private TextView mPageTitle;
    private ImageButton btnsys;

    //设置提现保障:保存设置按钮
    private Button btnSave;

    //设置提现保障:家庭关系
    private Spinner spFamilyType;

    //设置提现保障:指定受益人的姓名
    private EditText etFamilyName;

    //设置、修改、忘记提现密码的类型，1是设置，2是修改，3是忘记
    private String settingpasswordtype;

    //设置提现保障:指定受益人的姓名以下的linearlayout
    private LinearLayout llFamilyType;

    /**
     * Withdrawal password received as the optionsCashPwd extra. It is never typed on this screen
     * and is posted unchanged as the cashPwd form field.
     */
    private String optionsCashPwd;


    /**
     * Binds the views and fixes the layout from the extras. The save behaviour is chosen later, on
     * each click, from the same extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_activity_set_cash_protection);

         /* 接收传值 */
        Intent intent = getIntent();
        // Both extras are read once, at creation. settingpasswordtype is compared again at click
        // time, so this one value fixes both the initial layout and the later save behaviour.
        settingpasswordtype = intent.getStringExtra("settingpasswordtype");
        optionsCashPwd = intent.getStringExtra("optionsCashPwd");

        //设置、修改、忘记密码，volley请求
        mQueue = Volley.newRequestQueue(this);

        //设置提现密码、修改提现密码、忘记提现密码、设置提现保障
        mPageTitle = (TextView) findViewById(R.id.img_title);

        //前进图标
        btnsys = (ImageButton) findViewById(R.id.btn_sys);

        //最左边返回部分
        leftLinLayout = (LinearLayout) findViewById(R.id.leftLinLayout);

        //保存
        btnSave = (Button) findViewById(R.id.btn_activity_set_cash_protection_save);

        //家庭关系
        spFamilyType = (Spinner) findViewById(R.id.sp_activity_set_cash_protection_family_type);

        //指定受益人的姓名
        etFamilyName = (EditText) findViewById(R.id.et_activity_set_cash_protection_family_name);

        //设置提现保障:指定受益人的姓名以下的linearlayout
        llFamilyType = (LinearLayout) findViewById(R.id.ll_activity_set_cash_protection_family_type);

        /* 初始化视觉界面，设置箭头，begin */
        btnsys.setImageResource(R.mipmap.arrow);
        /* 设置箭头，end */

         /* 左上角返回按钮，begin */
        leftLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//onclick事件
                SetCashProtectionActivity.this.finish();
            }
        });
        /* 左上角返回按钮，end */

        /* 保存，begin */
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//onclick事件
                //跳转至我的提现管理
                Intent intent = new Intent();
                // With CLEAR_TOP, an existing CashManagementActivity in the task is brought
                // forward and every activity above it, this one included, is finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(SetCashProtectionActivity.this, CashManagementActivity.class);
                startActivity(intent);
            }
        });
        /* 保存，end */

        //根据不同的情况，做不同的展示
        if (settingpasswordtype.equals("1")) {
            //设置提现保障
            mPageTitle.setText("设置提现保障");
            //指定受益人的姓名以下的linearlayout显示
            llFamilyType.setVisibility(View.VISIBLE);
        } else if (settingpasswordtype.equals("2")) {
            //修改提现密码或者设置提现保障
            //指定受益人的姓名以下的linearlayout不显示
            llFamilyType.setVisibility(View.GONE);
            // Type "2" shows the same title as type "1" but hides llFamilyType.
            mPageTitle.setText("设置提现保障");
        } else if (settingpasswordtype.equals("3")) {
            //忘记提现密码
            //指定受益人的姓名以下的linearlayout不显示
            llFamilyType.setVisibility(View.GONE);
            mPageTitle.setText("忘记提现密码");
        } else {
            //不是提现，也不是修改密码
            Log.e("settingpasswordtype", "不是提现，也不是修改密码");
        }

         /* 保存，根据类型处理，begin */
        btnSave.setOnClickListener(new View.OnClickListener() {
            // The branch is chosen when the button is pressed. Type "2" does nothing on click, and
            // any other unknown type only writes a log line.
            @Override
            public void onClick(View v) {//onclick事件
                if (settingpasswordtype.equals("1")) {
                    //设置提现保障
                    optionsCashPwd();
                } else if (settingpasswordtype.equals("2")) {
                    //修改提现密码，不做处理
                } else if (settingpasswordtype.equals("3")) {
                    //忘记提现密码
                    String familyName = etFamilyName.getText().toString().trim();
                    //跳至设置提现密码
                    Intent intent = new Intent();
                    intent.putExtra("settingpasswordtype", "3");
                    // The forgotten-password path hands the trimmed name on as familyName,
                    // together with type "3", without contacting the server from this screen.
                    intent.putExtra("familyName", familyName);
                    intent.setClass(SetCashProtectionActivity.this, SetCashPasswordActivity.class);
                    startActivity(intent);
                } else {
                    //不是提现，也不是修改密码
                    Log.e("settingpasswordtype", "不是提现，也不是修改密码");
                }
            }
        });
    }

    /**
     * 设置提现保障
     */
    private void optionsCashPwd() {
        // POST to URL_OPTIONS_CASH_PWD. The anonymous subclass below supplies the form fields, and
        // both callbacks close the progress dialog before showing their toast.
        StringRequest stringRequestOptionsCashPwd = new StringRequest(Request.Method.POST, Constant.URL_OPTIONS_CASH_PWD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    TipUtil.closeProgressDialog();
                    JSONTokener jsonTokener = new JSONTokener(response);
                    Log.e("设置提现密码", response);
                    // The cast expects the reply body to be a JSON object. An array, a bare value
                    // or malformed text throws instead, lands in the catch below and shows the
                    // error_service text.
                    JSONObject res = (JSONObject) jsonTokener.nextValue();
                    String message = res.getString("message");
                    // getString renders a JSON boolean true as "true", so both a boolean and a
                    // string pass this check. Any other value shows the server's message and keeps
                    // the user on this screen.
                    if (res.getString("success").equals("true")) {
                        TipUtil.showToast(message, SetCashProtectionActivity.this, Toast.LENGTH_LONG);
                        //跳转至我的提现管理
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(SetCashProtectionActivity.this, CashManagementActivity.class);
                        startActivity(intent);
                    } else {
                        TipUtil.showToast(message, SetCashProtectionActivity.this, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    TipUtil.closeProgressDialog();
                    TipUtil.showToast(getResources().getString(R.string.error_service), SetCashProtectionActivity.this, Toast.LENGTH_LONG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipUtil.closeProgressDialog();
                // Volley reports timeouts and failing HTTP statuses here rather than in
                // onResponse, so they get the generic network message.
                TipUtil.showToast(getResources().getString(R.string.error_network), SetCashProtectionActivity.this, Toast.LENGTH_LONG);
            }
        }) {
            // The fields are read when Volley builds the request body, so they reflect the spinner
            // and text contents at send time. The token falls back to an empty string when none is
            // stored.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //获取token，
                // 默认值为空字符串
                String token = MainActivity.mainSharedPreferences.getString("token", "");
                //设置提现保障:家庭关系
                String familyType = spFamilyType.getSelectedItem().toString();
                //设置提现保障:指定受益人的姓名
                String familyName = etFamilyName.getText().toString().trim();
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("familyType", familyType);
                map.put("familyName", familyName);
                map.put("cashPwd", optionsCashPwd);
                return map;
            }
        };
        mQueue.add(stringRequestOptionsCashPwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still pending from this screen are
        // not processed after it is gone.
        mQueue.stop();
    }
}
