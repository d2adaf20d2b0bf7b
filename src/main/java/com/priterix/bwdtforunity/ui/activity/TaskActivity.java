/*
 * Lists the user's tasks, lets them start one after storage permissions are granted, and offers a
 * button that withdraws the balance. onStart and pull-to-refresh call resetData, which fetches the
 * list, drops entries for this app, puts finished tasks last and fills the adapter. Tapping an
 * item opens TaskInfoActivity with request code 200 and remembers its id in thisRunTaskId. While
 * that id is set, tapping another task asks through ContinueTaskDialog whether to drop or resume
 * the tracked one, and onActivityResult clears it when the result code is 10001.
 */
package com.priterix.bwdtforunity.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.priterix.bwdtforunity.R;
import com.priterix.bwdtforunity.SPUtil;
import com.priterix.bwdtforunity.base.Http;
import com.priterix.bwdtforunity.base.HttpResult;
import com.priterix.bwdtforunity.bean.TaskListModel;
import com.priterix.bwdtforunity.bean.VideoAd;
import com.priterix.bwdtforunity.permission.Permission;
import com.priterix.bwdtforunity.permission.PermissionRequestBuilder;
import com.priterix.bwdtforunity.ui.ToastUtils;
import com.priterix.bwdtforunity.ui.dialog.ContinueTaskDialog;
import com.priterix.bwdtforunity.ui.dialog.LoadingDialog;
import com.priterix.bwdtforunity.ui.dialog.ReadPermissionDialog;

import java.util.ArrayList;
import java.util.List;

public class TaskActivity extends FragmentActivity {
    /**
     * Counts granted permissions across checkPermission calls; it is reset to zero only once it
     * reaches 2.
     */
    private int permissionNumber = 0;
    private RecyclerView list;
    private Adapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Time of the last accepted item tap, used for a one-second debounce.
     */
    private long downItemTime;
    private SwipeRefreshLayout refresh_layout;
    private Button cashBtn;
    /**
     * Id of the task last launched, or 0 when none is tracked. It is cleared only by the dialog's
     * close choice or by result code 10001.
     */
    private int thisRunTaskId = 0;
    private ImageView back_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        initView();
    }

    private void initView() {
        cashBtn = findViewById(R.id.cashBtn);
        back_btn = findViewById(R.id.back_btn);
        refresh_layout = findViewById(R.id.refresh_layout);
        list = findViewById(R.id.list);
        initData();
    }

    private void initData() {
        // Created here because resetData, run from onStart after onCreate, shows the dialog only
        // when it exists.
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        adapter = new Adapter(R.layout.item_task_list);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));
        initListener();


    }

    private void initListener() {
        refresh_layout.setOnRefreshListener(this::resetData);
        back_btn.setOnClickListener(v -> finish());
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            TaskListModel.ListBean data = adapter.getData().get(position);
            // Finished tasks are rejected before the debounce, so they show the toast on every tap
            // and do not reset downItemTime.
            if(data.getIs_draw() == 2) {
                ToastUtils.makeToast(TaskActivity.this, "任务已经完成啦～");
                return;
            }
            // Example: a tap at 5000 ms is accepted, one at 5800 is ignored and one at 6000 is
            // accepted.
            if (System.currentTimeMillis() - downItemTime < 1000) {
                return;
            }
            downItemTime = System.currentTimeMillis();
            if (thisRunTaskId == 0) {
                checkPermission(data.getId());
            } else {
                // Tapping the tracked task again goes through the permission check and relaunches
                // it. A different task is blocked until the user decides about the tracked one.
                if (thisRunTaskId != data.getId()) {
                    new ContinueTaskDialog(this , v -> {
                        // The close choice only clears the tracked id; the tapped task is not
                        // started, so the user must tap it again.
                        if (v.equals("close")) {
                            thisRunTaskId = 0;

                        } else {
                            startActivityForResult(new Intent(this, TaskInfoActivity.class).putExtra("taskId", thisRunTaskId), 200);
                        }
                    }).show();
                } else {
                    checkPermission(data.getId());
                }
            }
        });
        cashBtn.setOnClickListener(v -> {
            // Each of the three callbacks calls resetData, so the balance and the list reload
            // however the request ends, and more than once if several callbacks fire.
            Http.getInstance().fetch(new HttpResult<VideoAd>() {
                @Override
                public void success(VideoAd model) {
                    ToastUtils.makeToast(TaskActivity.this, "提现发起成功");
                    resetData();
                }

                @Override
                public void success() {
                    resetData();
                }

                @Override
                public void over() {
                    resetData();
                }
            });

        });
    }

    private void checkPermission(int taskId) {
        ReadPermissionDialog readPermissionDialog = new ReadPermissionDialog(this);
        PermissionRequestBuilder builder = new PermissionRequestBuilder(this);
        // Two permissions are requested, and the success callback counts grants one at a time,
        // which is why it waits for a count of 2.
        builder.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        builder.request(new PermissionRequestBuilder.Call() {
            @Override
            public void success(Permission permission) {
                // Start the task only once both storage permissions have been granted
                permissionNumber++;
                if (permissionNumber == 2) {
                    permissionNumber = 0;
                    startActivityForResult(new Intent(TaskActivity.this, TaskInfoActivity.class).putExtra("taskId", taskId), 200);
                    // The main thread cannot deliver a result before this line runs, so the id is
                    // always set before onActivityResult could clear it.
                    thisRunTaskId = taskId;
                }
            }

            @Override
            public void refuse(Permission permission) {

            }

            @Override
            public void refuseForever(Permission permission) {
                // The isShowing check stops a second permanent refusal from calling show on the
                // dialog again.
                if (!readPermissionDialog.isShowing()) {
                    readPermissionDialog.show();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading in onStart also refreshes the list and balance when the user returns from
        // TaskInfoActivity.
        resetData();
    }

    public class Adapter extends BaseQuickAdapter<TaskListModel.ListBean, BaseViewHolder> {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TaskListModel.ListBean item) {
            ImageView icon = helper.getView(R.id.icon);
            TextView title = helper.getView(R.id.title);
            TextView dict = helper.getView(R.id.dict);
            TextView money = helper.getView(R.id.money);
            RelativeLayout over_task = helper.getView(R.id.over_task);
            Glide.with(TaskActivity.this).load(item.getIcon()).into(icon);
            title.setText(item.getTitle());
            money.setText(item.getAward());
            dict.setText(item.getDesc());
            // Visibility is set in both branches because RecyclerView reuses item views, and a
            // reused row would otherwise keep the previous item's overlay.
            if(item.getIs_draw() == 2) {
                over_task.setVisibility(View.VISIBLE);
            } else {
                over_task.setVisibility(View.GONE);
            }
        }
    }
    final void resetData() {
        if(loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // An empty uid is sent when none is stored.
        Http.getInstance().getTaskList(SPUtil.getString("uid", ""), new HttpResult<TaskListModel>() {
            @Override
            public void success(TaskListModel model) {
                List<TaskListModel.ListBean> newData = new ArrayList<>();

                // Skip tasks that point at this app itself
                for(int j = 0; j < model.getList().size(); j++) {
                    // Compares each task's build id with this app's package name, so a task that
                    // points at this app never shows.
                    if(!(getApplication().getPackageName().equals(model.getList().get(j).getBuild_id())))
                        newData.add(model.getList().get(j));
                }

                // Unfinished tasks first, finished ones after
                List<TaskListModel.ListBean> realData = new ArrayList<>();
                // Two passes keep the server's order inside each group: is_draw values 2, 0, 2, 1
                // come out as 0, 1, 2, 2.
                for(int j = 0; j < 2; j++) {
                    for(int i = 0; i < newData.size(); i++) {
                        if(j == 0) {
                            if(newData.get(i).getIs_draw() != 2) {
                                realData.add(newData.get(i));
                            }
                        } else {
                            if(newData.get(i).getIs_draw() == 2) {
                                realData.add(newData.get(i));
                            }
                        }
                    }
                }

                cashBtn.setText(model.getMoney() + "元  全部提现");
                adapter.setNewData(realData);
            }

            @Override
            public void success() {

            }

            @Override
            public void over() {
                // Guarded so over works whether or not the dialog is open.
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (refresh_layout != null){
                    refresh_layout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any launched activity that returns 10001 clears the
        // tracked task, and the next tap goes straight to the permission check.
        if (resultCode == 10001) {
            thisRunTaskId = 0;
        }
    }
}
