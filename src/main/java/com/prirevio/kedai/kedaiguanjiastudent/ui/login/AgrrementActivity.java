/*
 * Shows the service agreement page: it inflates its layout, enables the back action and sets the
 * page title.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.login;

import android.os.Bundle;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;

public class AgrrementActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agrrement);
        initView();
    }

    private void initView() {
        backActivity();
        TextView tvHtml = findViewById(R.id.tv_html);
        setPageTitle("课袋管家服务协议");
    }
}
