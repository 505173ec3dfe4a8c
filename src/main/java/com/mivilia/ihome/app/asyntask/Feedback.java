/*
 * Callbacks a running task uses to report to a user-facing indicator: a start message, progress
 * updates, then cancel, success or failure, plus an availability check and an indeterminate
 * toggle.
 */
package com.mivilia.ihome.app.asyntask;

/**
 * 关于任务的反馈交互
 */
public interface Feedback {

    /**
     * 任务开始
     */
    public void start(CharSequence message);

    /**
     * 更新信息
     */
    public void update(Object message);

    /**
     * 任务取消
     */
    public void cancel(CharSequence message);

    /**
     * 任务成功反馈
     */
    public void success(CharSequence message);

    /**
     * 任务失败反馈
     */
    public void failed(CharSequence resultMsg);

    /**
     * 是否可用
     */
    public boolean isAvailable();


    public void setIndeterminate(boolean bool);
}
