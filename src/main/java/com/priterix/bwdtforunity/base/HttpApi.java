/*
 * Retrofit declarations of the server calls, each a GET whose reply is wrapped in BaseResult for
 * HttpObserver to unwrap.
 */
package com.priterix.bwdtforunity.base;

import com.priterix.bwdtforunity.bean.DownloadBean;
import com.priterix.bwdtforunity.bean.TaskInfo;
import com.priterix.bwdtforunity.bean.TaskListModel;
import com.priterix.bwdtforunity.bean.VideoAd;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HttpApi {


    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's path instead of
     * the host root.
     */
    @GET("wall/task_list")
    Observable<BaseResult<TaskListModel>> getTaskList(@Query("uid") String uid);

    @GET("wall/task")
    Observable<BaseResult<TaskInfo>> getTaskInfo(@Query("uid")String uid,@Query("task_id")String id);

    @GET("wall/video")
    Observable<BaseResult<VideoAd>> videoAd(@Query("uid")String uid,@Query("task_id")String id);

    @GET("wall/answer")
    Observable<BaseResult<VideoAd>> answer(@Query("uid")String uid,@Query("task_id")String id, @Query("is")String is,@Query("answer_id")String answerId);

    @GET("wall/draw")
    Observable<BaseResult<VideoAd>> draw(@Query("uid")String uid,@Query("task_id")String id);

    @GET("wall/fetch")
    Observable<BaseResult<VideoAd>> fetch(@Query("uid")String uid);



    /**
     * Under "core/" rather than "wall/", yet still relative to the same base URL.
     */
    @GET("core/v_update")
    Observable<BaseResult<DownloadBean>> getDownloadUrl(@Query("uid") String uid);

}
