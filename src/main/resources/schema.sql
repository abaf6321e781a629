CREATE TABLE IF NOT EXISTS lx_job_task (
    ljt_id VARCHAR(32) PRIMARY KEY,
    task_name VARCHAR(100),
    class_name VARCHAR(100),
    method_name VARCHAR(100),
    task_cycle VARCHAR(50),
    email VARCHAR(500),
    is_open CHAR(1),
    is_enabled CHAR(1)
);
