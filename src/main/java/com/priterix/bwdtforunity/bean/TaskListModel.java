/*
 * Gson target for wall/task_list: the balance as a server-formatted string plus one ListBean per
 * task row, keyed in the server's snake_case.
 */
package com.priterix.bwdtforunity.bean;

import java.util.List;

/**
 * wall/task_list: the user's money and the tasks of the wall.
 */
public class TaskListModel {
    /**
     * Kept as a string, so no rounding happens on the way in.
     */
    private String money;
    private List<ListBean> list;

    public String getMoney() {
        return money;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        //2 = 已领奖，任务完成
        private int is_draw;
        private String icon;
        private String title;
        private String desc;
        private String award;
        //任务应用的包名
        private String build_id;

        public int getId() {
            return id;
        }

        /**
         * Values other than 2, including the 0 left when the key is missing, are not the finished
         * state.
         */
        public int getIs_draw() {
            return is_draw;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getAward() {
            return award;
        }

        /**
         * Compared as a package name.
         */
        public String getBuild_id() {
            return build_id;
        }
    }
}
