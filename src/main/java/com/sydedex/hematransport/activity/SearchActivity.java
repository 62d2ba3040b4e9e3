/*
 * Each text change reruns the search. In city mode it loads matching AreaBeans through
 * DB_AreaBean.selectListByStr and shows their names; otherwise it scans every MediumBean from
 * DB_MediumBean.selectAll for a name containing the text or an szm equal to it ignoring case, then
 * sorts the names. areaList and nameList are refilled in place because the adapter wraps nameList
 * itself, and a tapped row is returned through setResult(RESULT_OK) and finish.
 */
package com.sydedex.hematransport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.sydedex.hematransport.BaseActivity;
import com.sydedex.hematransport.R;
import com.sydedex.hematransport.bean.AreaBean;
import com.sydedex.hematransport.bean.MediumBean;
import com.sydedex.hematransport.database.DB_AreaBean;
import com.sydedex.hematransport.database.DB_MediumBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 搜索地区（type "city"，返回 int "id"）或品类（type "medium"，返回品类名 "select"）
 */
public class SearchActivity extends BaseActivity implements TextWatcher {
    /**
     * Any type other than "city", including a missing extra, selects medium mode.
     */
    private boolean isCity;
    private ArrayList<AreaBean> areaList = new ArrayList<>();
    private ArrayList<String> nameList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        isCity = "city".equals(getIntent().getStringExtra("type"));
        setTitle(isCity ? "搜索地区" : "搜索品类");
        EditText mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setHint(isCity ? "请输入地区名字" : "请输入品类名字");
        mEtSearch.addTextChangedListener(this);
        ListView mLvSearch = (ListView) findViewById(R.id.lv_search);
        mAdapter = new ArrayAdapter<>(this, R.layout.item_text, nameList);
        mLvSearch.setAdapter(mAdapter);
        mLvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (isCity) {
                    // The position is valid in areaList because nameList was filled from it in the
                    // same order and city results are never sorted.
                    intent.putExtra("id", areaList.get(position).getId());
                } else {
                    intent.putExtra("select", nameList.get(position));
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so whitespace-only input counts as empty.
        String text = s.toString().trim();
        // Both lists are cleared every time so results from the previous text never remain.
        areaList.clear();
        nameList.clear();
        // 输入为空时不列出结果
        if (text.length() > 0) {
            if (isCity) {
                areaList.addAll(DB_AreaBean.selectListByStr(this, text));
                for (AreaBean area : areaList) {
                    nameList.add(area.getName());
                }
            } else {
                // The full medium table is read on every change and its grouping is flattened.
                for (ArrayList<MediumBean> letterList : DB_MediumBean.selectAll(this).values()) {
                    for (MediumBean medium : letterList) {
                        // 品类名字或拼音首字母（不分大小写）
                        if (medium.getName().contains(text) || text.equalsIgnoreCase(medium.getSzm())) {
                            nameList.add(medium.getName());
                        }
                    }
                }
                // Sorting happens only in medium mode; sorting city names would break their
                // alignment with areaList.
                Collections.sort(nameList);
            }
        }
        // Runs even for empty input so the cleared list is shown.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getActivityTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivityTitle());
    }
}
