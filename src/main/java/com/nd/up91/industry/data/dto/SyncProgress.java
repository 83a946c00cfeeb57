/*
 * Counts a sync job's progress and successes against a fixed total, with failures derived as
 * progress minus success. addProgress clamps both counters to total, and finishWithStatus uses it
 * to add whatever remains.
 */
package com.nd.up91.industry.data.dto;

public class SyncProgress {
    private int progress;
    private int success;
    private int total;

    /**
     * 创建同步进度对象。
     */
    public SyncProgress(int total) {
        this.total = total;
    }

    /**
     * 设置同步进度，不影响成功量。
     *
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * 获取进度
     *
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 获取总量
     *
     */
    public int getTotal() {
        return total;
    }

    /**
     * 增加进度。
     *
     * @param success 成功了吗？成功则影响后续调用{@link SyncProgress#getSuccess()}的返回值。
     */
    public void addProgress(boolean success){
    	addProgress(1, success);
    }

    /**
     * 增加进度。
     *
     * @param success 成功了吗？成功则影响后续调用{@link SyncProgress#getSuccess()}的返回值。
     */
    public void addProgress(int num, boolean success) {
        // Both counters are capped at total, so over-reporting never pushes progress past 100% or
        // success above total.
        progress += num;
        if (progress > total) progress = total;

        if (success) {
            this.success += num;
            if (this.success > total) this.success = total;
        }
    }

    /**
     * 修改进度为总量，使进度百分比为100%,使{@link #isFinish()}方法返回true。
     *
     * @param success 剩余部分是否成功
     */
    public void finishWithStatus(boolean success) {
        // Example: total 10, progress 7 gives num 3, so progress becomes 10 and, if success is
        // true, success grows by 3.
        int num = this.total - this.progress;
        addProgress(num, success);
    }

    /**
     * 获取成功量
     */
    public int getSuccess() {
        return success;
    }

    /**
     * 查询是否完成
     *
     * @return 当进度等于总量时，方法返回true，否则返回false。
     */
    public boolean isFinish() {
        return progress == total;
    }

    /**
     * 设置进度与总进度相等
     */
    public void finish() {
        // Success is left unchanged, so the remainder counts toward getFailNum.
        progress = total;
    }

    /**
     * 获取失败量
     *
     */
    public int getFailNum() {
        return progress - success;
    }
}
