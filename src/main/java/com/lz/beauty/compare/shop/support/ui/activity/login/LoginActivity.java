/*
 * Posts the entered phone and password to the login endpoint with this activity as the callback.
 * If the response's success field is true, the whole response is parsed into AccountModel and
 * stored, and the screen ends with RESULT_OK. Any other response shows its error_message in a
 * toast.
 */
package com.lz.beauty.compare.shop.support.ui.activity.login;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.model.profile.AccountModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.*;

import org.json.JSONObject;

import java.util.*;

/** @Description: 登录 */
public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initActionBar(R.drawable.xt_ico44, true, 0, false, 0, false, R.string.page_login);
        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put("phone", ((EditText) findViewById(R.id.etPhone)).getText().toString());
            params.put("password", ((EditText) findViewById(R.id.etPassword)).getText().toString());
            HttpRequestClient.doPost(this, "http://shop.example/merchants/api/front/1.9/customers/login", params, this, 0);
        });
    }

    @Override
    public <T> void processData(T object, boolean isTrue, int action) {
        JSONObject json = Utils.toJson(object);
        // optBoolean yields false when success is missing, so such a response takes the toast
        // path.
        if (json.optBoolean("success")) {
            // The account fields are read from the top level of the same JSON.
            PrefController.storeAccount(new Gson().fromJson(json.toString(), AccountModel.class));
            setResult(RESULT_OK);
            finish();
        } else {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, json.optString("error_message"));
        }
    }
}
