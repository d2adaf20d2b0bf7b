/*
 * Gson maps the wall/task reply into a task header plus a list of quiz entries. Field names must
 * match the server's snake_case keys exactly, because a renamed field is silently left at its
 * default.
 */
package com.priterix.bwdtforunity.bean;

import java.util.List;

/**
 * wall/task: one task and its questions.
 */
public class TaskInfo {
    private TaskInfoBean task_info;
    /**
     * Named answer on the wire, but each entry holds one question, its options and the user's
     * result.
     */
    private List<AnswerBean> answer;

    public TaskInfoBean getTask_info() {
        return task_info;
    }

    public List<AnswerBean> getAnswer() {
        return answer;
    }

    public static class TaskInfoBean {
        private int id;
        private String title;
        private String icon;
        /**
         * A string, kept exactly as the server formats it.
         */
        private String award;
        private String build_id;
        //安装包下载地址
        private String url;
        //试玩时长，分钟
        private int play_time;
        /**
         * Plain counts as the server sends them; nothing here relates video_num to already_video.
         */
        private int video_num;
        private int already_video;
        //已答题数
        private int answer_num;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getAward() {
            return award;
        }

        public String getBuild_id() {
            return build_id;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Minutes, so a value of 3 means 180 seconds of play.
         */
        public int getPlay_time() {
            return play_time;
        }

        public int getVideo_num() {
            return video_num;
        }

        public int getAlready_video() {
            return already_video;
        }

        public int getAnswer_num() {
            return answer_num;
        }
    }

    /**
     * One question. succ indexes into check, so a valid value runs from 0 to check.size() - 1;
     * with three options that is 0 to 2.
     */
    public static class AnswerBean {
        private int id;
        //题目
        private String answer;
        //选项
        private List<String> check;
        //正确选项的下标
        private int succ;
        //1 = 答对
        private int is;

        public int getId() {
            return id;
        }

        public String getAnswer() {
            return answer;
        }

        public List<String> getCheck() {
            return check;
        }

        public int getSucc() {
            return succ;
        }

        /**
         * A missing key leaves 0, which is not the value 1 that marks a right answer.
         */
        public int getIs() {
            return is;
        }
    }
}
