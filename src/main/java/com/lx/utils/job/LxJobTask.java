/*
 * Row of table lx_job_task, mapped through the JPA annotations that the tk.mybatis Mapper reads.
 * In the tests, className names a Spring bean, methodName a no-argument method on it, taskCycle a
 * cron expression, and email the address mailed when a run fails. The tests set isOpen and
 * isEnabled to "1" or "0", and only rows with isOpen "1" get scheduled.
 */
package com.lx.utils.job;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 功能描述: 定时任务, 表 lx_job_task
 */
@Table(name = "lx_job_task")
public class LxJobTask {
    /**
     * Primary key; in the tests, a row inserted with a null id is given a 15-digit one.
     */
    @Id
    private String ljtId;
    private String taskName;
    private String className;
    private String methodName;
    private String taskCycle;
    private String email;
    private String isOpen;
    private String isEnabled;

    public String getLjtId() {
        return ljtId;
    }

    public void setLjtId(String ljtId) {
        this.ljtId = ljtId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getTaskCycle() {
        return taskCycle;
    }

    public void setTaskCycle(String taskCycle) {
        this.taskCycle = taskCycle;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public String toString() {
        // Leaves out email and both flags.
        return "LxJobTask{" + ljtId + " " + taskName + " " + className + "." + methodName + " " + taskCycle + "}";
    }
}
