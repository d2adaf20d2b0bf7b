/*
 * Singleton wrapper over httpApi: each method starts one request on an io thread, delivers it on
 * the main thread and forwards HttpObserver's outcome to the caller's HttpResult. A 200 reply with
 * data calls success(data), and one without data calls success(). over() follows when the stream
 * completes or fails. Every method but getTaskList reads the user id from SPUtil "uid", defaulting
 * to an empty string.
 */
package com.priterix.bwdtforunity.base;

import com.priterix.bwdtforunity.SPUtil;
import com.priterix.bwdtforunity.bean.DownloadBean;
import com.priterix.bwdtforunity.bean.TaskInfo;
import com.priterix.bwdtforunity.bean.TaskListModel;
import com.priterix.bwdtforunity.bean.VideoAd;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Http extends BaseHttp {

    private static Http http;

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized Http getInstance() {
        if (http == null) {
            http = new Http();
        }
        return http;
    }

    public void getTaskList(String uid,HttpResult<TaskListModel> result) {
        // The no-argument HttpObserver has no Activity or Dialog to check, so results arrive even
        // after the caller's screen is gone.
        httpApi.getTaskList(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<TaskListModel>() {
            @Override
            protected void onResult(TaskListModel data) {
                result.success(data);
            }

            @Override
            protected void onResult() {
                result.success();
            }

            @Override
            protected void onOver() {
                // Called on completion after any success, or on its own after a failed request or
                // a non-200 code.
                result.over();
            }
        });
    }

    /**
     * The task id goes in as "task_id"; the user id comes from SPUtil, so an unset "uid" sends an
     * empty one.
     */
    public void getTaskInfo(String id,HttpResult<TaskInfo> result) {
        httpApi.getTaskInfo(SPUtil.getString("uid",""),id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<TaskInfo>() {
            @Override
            protected void onResult(TaskInfo data) {
                result.success(data);
            }

            @Override
            protected void onResult() {
                result.success();
            }

            @Override
            protected void onOver() {
                result.over();
            }
        });
    }

    /**
     * Same flow as getTaskInfo, against "wall/video" for that task.
     */
    public void videoAd(String id,HttpResult<VideoAd> result) {
        httpApi.videoAd(SPUtil.getString("uid",""), id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<VideoAd>() {
            @Override
            protected void onResult(VideoAd data) {
                result.success(data);
            }

            @Override
            protected void onResult() {
                result.success();
            }

            @Override
            protected void onOver() {
                result.over();
            }
        });
    }


    /**
     * is and answer_id pass through unchanged as query values next to the task id.
     */
    public void answer(String id,String is,String answer_id,HttpResult<VideoAd> result) {
        httpApi.answer(SPUtil.getString("uid",""), id,is,answer_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<VideoAd>() {
            @Override
            protected void onResult(VideoAd data) {
                result.success(data);
            }

            @Override
            protected void onResult() {
                result.success();
            }

            @Override
            protected void onOver() {
                result.over();
            }
        });
    }




    /**
     * Same flow for "wall/draw", with the reply read as VideoAd.
     */
    public void draw(String id,HttpResult<VideoAd> result) {
        httpApi.draw(SPUtil.getString("uid",""), id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<VideoAd>() {
            @Override
            protected void onResult(VideoAd data) {
                result.success(data);
            }

            @Override
            protected void onResult() {
                result.success();
            }

            @Override
            protected void onOver() {
                result.over();
            }
        });
    }


    /**
     * Takes no task id; only the stored uid is sent to "wall/fetch".
     */
    public void fetch(HttpResult<VideoAd> result) {
        httpApi.fetch(SPUtil.getString("uid","")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<VideoAd>() {
            @Override
            protected void onResult(VideoAd data) {
                result.success(data);
            }

            @Override
            protected void onResult() {
                result.success();
            }

            @Override
            protected void onOver() {
                result.over();
            }
        });
    }


    /**
     * Reads the update info from "core/v_update" as a DownloadBean.
     */
    public void getDownloadUrl(HttpResult<DownloadBean> result) {
        httpApi.getDownloadUrl(SPUtil.getString("uid","")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<DownloadBean>() {
            @Override
            protected void onResult(DownloadBean data) {
                result.success(data);
            }

            @Override
            protected void onResult() {
                result.success();
            }

            @Override
            protected void onOver() {
                result.over();
            }
        });
    }

}
