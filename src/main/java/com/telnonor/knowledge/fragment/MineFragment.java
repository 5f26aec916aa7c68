/*
 * Shows the profile screen: the stored account and nickname, the cache size, the update state and
 * a badge with the count of unread replies. It also has rows that open web pages, clear the cache,
 * check for updates or log out. onActivityCreated binds the views, loads the user and sets the
 * first values, while onResume refreshes the update label from UpdateManager's static flag and
 * re-requests the badge count each time the fragment comes back. onClick dispatches on the clicked
 * row's id, and the user-specific pages add the user id to a base URL.
 */
package com.telnonor.knowledge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnonor.knowledge.Constant;
import com.telnonor.knowledge.R;
import com.telnonor.knowledge.activity.LoginActivity;
import com.telnonor.knowledge.activity.WebviewActivity;
import com.telnonor.knowledge.util.DataCleanManager;
import com.telnonor.knowledge.util.OkHttpClientManager;
import com.telnonor.knowledge.util.UniversUtils;
import com.telnonor.knowledge.util.UpdateManager;
import com.telnonor.knowledge.view.AlertDialog;
import com.telnonor.knowledge.vo.UserVo;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Set on the first newInstance call and never reset in this class, so later calls return the
     * same fragment.
     */
    public static MineFragment fragment;
    private View view = null;
    private RelativeLayout rl_knowledge_lib;
    private RelativeLayout rl_question;
    private RelativeLayout rl_clear;
    private RelativeLayout rl_out;
    private RelativeLayout rl_collection;
    private RelativeLayout rl_knowledge;
    private RelativeLayout rl_update;

    private TextView clear_size;
    private TextView account;
    private TextView tab_activity_count;
    private TextView nickName;
    private TextView mine_update_state;
    /**
     * Last cache size text read from DataCleanManager; it stays unchanged if a read fails.
     */
    private String size = null;
    private boolean isChanged = false;
    private String myAccout;//账户名
    private String myNick;  //昵称
    /**
     * Null when UniversUtils.getUserInfo returns no user; the badge request and the user-specific
     * rows then do nothing.
     */
    private UserVo userVo;
    private UpdateManager mUpdateManager;
    /**
     * Copy of UpdateManager.isUpdate, taken each time the update label is refreshed.
     */
    private boolean isUpdate;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static MineFragment newInstance() {
        if (fragment == null) {
            fragment = new MineFragment();
        }
        return fragment;
    }

    /**
     * Can run before onActivityCreated has bound the views, so the label is updated only when it
     * exists and the size is non-empty. A failed read is printed and leaves the previous size in
     * place.
     */
    public void getSize() {
        try {
            size = DataCleanManager.getTotalCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clear_size != null) {
            if (!TextUtils.isEmpty(size)){
                clear_size.setText(size);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rl_knowledge_lib = getView().findViewById(R.id.mine_knowledge_lib);
        rl_question = getView().findViewById(R.id.mine_question_lib);
        rl_clear = getView()
                .findViewById(R.id.mine_clear);
        rl_out = getView().findViewById(R.id.mine_out);
        rl_collection = getView()
                .findViewById(R.id.mine_collection);
        rl_knowledge = getView().findViewById(
                R.id.mine_knowledge);
        rl_update = getView().findViewById(R.id.mine_update);
        clear_size = getView().findViewById(R.id.mine_clear_size);
        account = getView().findViewById(R.id.mine_account);
        nickName = getView().findViewById(R.id.mine_nickname);
        mine_update_state = getView().findViewById(R.id.mine_update_state);
        tab_activity_count = getView().findViewById(R.id.tab_activity_count);
        userVo = UniversUtils.getUserInfo(getActivity());
        if (userVo != null) {
            myAccout = userVo.getUsername();
            myNick = userVo.getName();
        }
        // The account label reads 账号: followed by the username; empty values leave the layout's
        // default text.
        if (!TextUtils.isEmpty(myAccout)){
            account.setText("账号:"+myAccout);
        }
        if (!TextUtils.isEmpty(myNick)){
            nickName.setText(myNick);
        }
        try {
            size = DataCleanManager.getTotalCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(size)){
            clear_size.setText(size);
        }

        mUpdateManager = new UpdateManager(getActivity());
        // The label shows whatever UpdateManager.isUpdate holds right after this call; onResume
        // and the update row read the flag again.
        mUpdateManager.checkUpdate(getActivity());
        isUpdate = UpdateManager.isUpdate;
        if(isUpdate){
            mine_update_state.setText("检测到新版本");
        }else{
            mine_update_state.setText("当前是最新版本");
        }

        rl_clear.setOnClickListener(this);
        rl_out.setOnClickListener(this);
        rl_collection.setOnClickListener(this);
        rl_knowledge.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        rl_knowledge_lib.setOnClickListener(this);
        rl_question.setOnClickListener(this);
    }

    private void getQuestionNumber() {
        if (userVo != null) {
            // The user id goes into the query string; for an id u1, the request is the base URL
            // followed by ?userId=u1.
            OkHttpClientManager.getAsyn(Constant.getUnReadReplyNum + "?userId=" + userVo.getUserid()
                    , new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("wdw",response);
                            try {
                                JSONObject resp = new JSONObject(response);
                                // Converted to text so that both a numeric and a string code can
                                // be compared; only the exact text 000 counts as success.
                                String code = "" + resp.get("code");
                                if (!TextUtils.isEmpty(code) && code.equals("000")) {
                                    int number = Integer.valueOf("" + resp.get("total"));
                                    // A total of 3 shows the badge with 3. Zero or less hides it
                                    // with INVISIBLE, which keeps its space in the layout.
                                    if (number > 0) {
                                        tab_activity_count.setVisibility(View.VISIBLE);
                                        tab_activity_count.setText(number + "");
                                    } else {
                                        tab_activity_count.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isUpdate = UpdateManager.isUpdate;
        if(isUpdate){
            mine_update_state.setText("检测到新版本");
        }else{
            mine_update_state.setText("当前是最新版本");
        }
        getQuestionNumber();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_knowledge_lib:
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // Unlike the rows below, this row needs no user, and it passes isHidden to the web
                // page activity.
                intent.putExtra("webUrl", Constant.KnowLibUrl);
                intent.putExtra("isHidden", true);
                startActivity(intent);
                break;
            case R.id.mine_question_lib:
                if (userVo != null) {
                    Intent intent1 = new Intent(getActivity(), WebviewActivity.class);
                    // For a user id u1 the page URL is Constant.myQuestion_ followed by u1; with
                    // no stored user the click does nothing.
                    intent1.putExtra("webUrl", Constant.myQuestion_ + userVo.getUserid());
                    intent1.putExtra("title", "我的问题");
                    startActivity(intent1);
                }
                break;
            case R.id.mine_knowledge:
                if (userVo != null) {
                    Intent intent2 = new Intent(getActivity(), WebviewActivity.class);
                    intent2.putExtra("webUrl", Constant.KnowLedgeUrl + userVo.getUserid());
                    startActivity(intent2);
                }
                break;
            case R.id.mine_collection:
                if (userVo != null) {
                    Intent intent3 = new Intent(getActivity(), WebviewActivity.class);
                    intent3.putExtra("webUrl", Constant.CollectionUrl + userVo.getUserid());
                    startActivity(intent3);
                }
                break;

            case R.id.mine_clear:
                try {
                    // The cache is cleared only when the label shows a size. An exception shows a
                    // failure toast, and its break skips resetting the label and showing the
                    // dialog.
                    if (!TextUtils.isEmpty(clear_size.getText()))
                        DataCleanManager.clearAllCache(getActivity());
                } catch (Exception e) {
                    UniversUtils.showToast(getActivity(), "清理失败!");
                    break;
                }
                clear_size.setText("");
                new AlertDialog(getActivity()).builder()
                        .setMsg("清理成功")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();

                break;
            case R.id.mine_update:
                if (mUpdateManager != null) {
                    mUpdateManager = new UpdateManager(getActivity());
                }
                // Runs a fresh check and sets the label from the static flag it leaves; the toast
                // appears only when no new version is flagged.
                mUpdateManager.checkUpdate(getActivity());
                if (!UpdateManager.isUpdate) {
                    UniversUtils.showToast(getActivity(), "当前是最新版本");
                    mine_update_state.setText("当前是最新版本");
                } else {
                    mine_update_state.setText("检测到新版本");
                }
                break;
            case R.id.mine_out:
                UniversUtils.LogOut(getActivity());
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
                // Finishing the host activity after starting the login screen keeps Back from
                // returning to the profile after logout.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

}
