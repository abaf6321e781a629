package com.lx.utils.job;

import tk.mybatis.mapper.common.Mapper;

/**
 * 功能描述: 定时任务表 lx_job_task 的数据访问
 */
public interface LxJobTaskDao extends Mapper<LxJobTask> {
}
