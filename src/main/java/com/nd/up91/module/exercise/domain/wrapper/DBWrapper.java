package com.nd.up91.module.exercise.domain.wrapper;

import com.nd.up91.component.db.annotation.Column;

/**
 * exercise.db 中各表的基类, 持有自增主键 id (0 表示尚未保存), 由 DbUtils 读写;
 * DbUtils.update 按此 id 更新行。
 */
public abstract class DBWrapper {
    /**
     * The field is private with no accessor here; subclasses cannot read or set it directly.
     */
    @Column(column = "id")
    private int id;
}
