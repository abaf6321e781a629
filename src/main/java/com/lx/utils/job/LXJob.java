/*
 * Keeps cron jobs stored as LxJobTask rows running in-process, and exposes system endpoints to
 * list, add, update and run them once. Spring calls configureTasks, which stores the registrar and
 * installs a one-thread scheduled pool. The startup runner then schedules every enabled, open row
 * through addScheduledTask. Later inserts and updates go through deleteSchedule and
 * addScheduledTask, which share scheduledChannel and grow or shrink the pool by one per task. Each
 * firing runs an LXTask, which takes a lock on the task id and reflectively calls a no-argument
 * method on a named bean.
 */
package com.lx.utils.job;

import static com.lx.utils.constant.DefaultBaseConstant.Enabled.YES;

import com.lx.entity.Result;
import com.lx.util.LX;
import com.lx.utils.EmailUtil;
import com.lx.utils.OS;
import com.lx.utils.lock.LockManager;
import com.lx.utils.lock.RedisLock;
import com.lx.utils.web.annotation.Auth;

import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.logging.LogLevel;
import org.springframework.boot.logging.LoggingSystem;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

import tk.mybatis.mapper.entity.Example;
import tk.mybatis.spring.annotation.MapperScan;

/**
 * 功能描述:定时任务配置,完成定时任务的开启,停止
 */
@ApiIgnore
@Configuration
@EnableScheduling
@RestController
@Auth(isSysMethod = true)
@MapperScan("com.lx.utils.job")
@ConditionalOnProperty(name = "lxjob.enable", havingValue = "true", matchIfMissing = false)
public class LXJob implements SchedulingConfigurer, CommandLineRunner {
    private static final Logger log = LoggerFactory.getLogger(LXJob.class);
    private ScheduledTaskRegistrar scheduledTaskRegistrar;
    private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
    /**
     * Ids of the tasks currently scheduled; addScheduledTask skips ids already here, and
     * deleteSchedule acts only on ids found here.
     */
    public static Set<String> scheduledChannel = new HashSet<>();
    @Autowired
    private LxJobTaskDao lxJobTaskDao;
    @Autowired
    private LockManager lockManager;
    @Autowired
    private Executor executor;

    @GetMapping("/lxjob/queryLxJobTaskListPage")
    @ApiOperation("查询定时任务列表")
    public Result<List<LxJobTask>> queryLxJobTaskListPage() {
        Example example = new Example(LxJobTask.class);
        // Returns every row whose isEnabled is "1", including rows whose isOpen is not "1" and so
        // are not scheduled.
        example.createCriteria().andEqualTo("isEnabled", YES);
        return Result.ok(lxJobTaskDao.selectByExample(example));
    }

    @GetMapping("/lxjob/queryLxJobTaskExecList")
    @ApiOperation("查询定时任务前10次执行列表")
    public Result<String> queryLxJobTaskExecList(String url) {
        if (LX.isEmpty(url) || !url.startsWith("http://" + OS.getProperty("es.esHosts") + "/")) {
            return Result.ok();
        }
        return Result.ok(LX.doGet(url));
    }

    @PostMapping("/lxjob/insertLxJobTask")
    @ApiOperation("新增定时任务")
    public Result insertLxJobTask(@RequestBody LxJobTask dto) {
        // The id is the current time formatted to milliseconds, 15 digits.
        dto.setLjtId(LX.getDate("yyMMddHHmmssSSS"));
        lxJobTaskDao.insertSelective(dto);
        // The scheduling decision reads the request body, so a task is scheduled only when both
        // flags in the body are "1".
        if (YES.equals(dto.getIsOpen()) && YES.equals(dto.getIsEnabled())) {
            addScheduledTask(new LXTask(dto));
        }
        return Result.ok();
    }

    @PostMapping("/lxjob/updateLxJobTask")
    @ApiOperation("更新定时任务")
    public Result updateLxJobTask(@RequestBody LxJobTask dto) {
        // Cancelling first removes the id from scheduledChannel, so the add below is not skipped
        // and picks up a changed cron; if the body's flags are not both "1", the task stays
        // stopped, even when the stored row still has them set.
        deleteSchedule(dto.getLjtId());
        lxJobTaskDao.updateByPrimaryKeySelective(dto);
        if (YES.equals(dto.getIsOpen()) && YES.equals(dto.getIsEnabled())) {
            addScheduledTask(new LXTask(dto));
        }
        return Result.ok();
    }

    @PostMapping("/lxjob/execJob")
    @ApiOperation("执行一次定时任务")
    public Result execJob(@RequestBody LxJobTask dto) {
        // Runs once on the injected Executor, outside the cron schedule, and still goes through
        // the same per-task lock.
        executor.execute(new LXTask(dto));
        return Result.ok();
    }

    public class LXTask implements Runnable {
        private LxJobTask task;
        public LXTask(LxJobTask task) {
            this.task = task;
        }
        @Override
        public void run() {
            // Tags this run's log lines with the task id plus a suffix from LX.uuid32(3); the
            // failure email quotes the same trace id.
            OS.setLogTraceId(task.getLjtId() + LX.uuid32(3));
            RedisLock lock = lockManager.getLock("joblock:" + task.getLjtId(), 60);
            try {
                // When lock() returns false the run is skipped without a log line.
                if (lock.lock()) {
                    log.info("开始执行任务" + task);
                    Object bean = OS.getBean(task.getClassName());
                    // Looks the bean up by the stored className and invokes the declared
                    // no-argument method named by methodName; a missing bean or method, or an
                    // exception from the method, ends up in the catch below.
                    bean.getClass().getDeclaredMethod(task.getMethodName()).invoke(bean);
                    log.info("结束执行任务" + task);
                }
            } catch (Exception e) {
                log.error("执行定时任务出错!", e);
                // Mails only when both a sender (email.sendMember) and the task's comma-separated
                // recipient list are set.
                if (LX.isNotEmpty(OS.getProperty("email.sendMember")) && LX.isNotEmpty(task.getEmail())) {
                    EmailUtil.sendEmail(OS.getProperty("email.sendMember"), OS.getProperty("email.smtpPassword"), LX.LOCALHOST_IP  + " 任务执行失败!==>" + task.getLjtId() + " : " + task.getTaskName(), e.getMessage() + "\n" + OS.getProperty("es.esHosts") + " : " + OS.getLogTraceId(), task.getEmail().split(","));
                }
            } finally {
                // Runs on every path, including when lock() returned false.
                lock.unlock();
            }
        }

        public LxJobTask getTask() {
            return task;
        }
    }

    @Override
    public void run(String... args) throws Exception {
        // Raises this package's log level to DEBUG at startup.
        OS.getBean(LoggingSystem.class).setLogLevel("com.lx.utils.job", LogLevel.DEBUG);

        Example example = new Example(LxJobTask.class);
        // Rows must be both enabled and open to be scheduled at startup.
        example.createCriteria().andEqualTo("isEnabled", YES).andEqualTo("isOpen", YES);
        List<LxJobTask> tasks = lxJobTaskDao.selectByExample(example);
        if (LX.isNotEmpty(tasks)) {
            tasks.forEach(task -> addScheduledTask(new LXTask(task)));
        }
    }

    @Override
    public void configureTasks(ScheduledTaskRegistrar scheduledTaskRegistrar) {
        this.scheduledTaskRegistrar = scheduledTaskRegistrar;
        // The registrar and the executor must both be set here before addScheduledTask is called,
        // because it uses both fields.
        this.scheduledTaskRegistrar.setScheduler(setTaskExecutors());
    }

    @Bean
    public Executor setTaskExecutors() {
        // The pool starts with one core thread; each added task raises the core size by one and
        // each removal lowers it. Because the class is a @Configuration, the call from
        // configureTasks goes through Spring's proxy and returns the singleton bean.
        scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        return scheduledThreadPoolExecutor;
    }

    //动态添加任务
    public synchronized void addScheduledTask(LXTask lxTask) {
        if (!scheduledChannel.contains(lxTask.getTask().getLjtId())) {
            scheduledThreadPoolExecutor.setCorePoolSize(scheduledThreadPoolExecutor.getCorePoolSize() + 1);
            // Emptying the registrar's task maps before afterPropertiesSet makes that call
            // schedule only the cron task added below, so tasks already running are not scheduled
            // a second time.
            scheduledTaskRegistrar.setTriggerTasks(new HashMap<>());
            scheduledTaskRegistrar.setCronTasks(new HashMap<>());
            scheduledTaskRegistrar.setFixedRateTasks(new HashMap<>());
            scheduledTaskRegistrar.setFixedDelayTasks(new HashMap<>());
            // The task's cron expression comes from taskCycle.
            scheduledTaskRegistrar.addCronTask(lxTask, lxTask.getTask().getTaskCycle());
            scheduledTaskRegistrar.afterPropertiesSet();
            scheduledChannel.add(lxTask.getTask().getLjtId());
            log.info("定时任务{}启动成功!", lxTask.getTask());
        }
    }

    //动态删除任务
    public synchronized void deleteSchedule(String ljtId) {
        // Only ids recorded in scheduledChannel are looked for among the registrar's scheduled
        // tasks.
        if (scheduledChannel.contains(ljtId)) {
            scheduledTaskRegistrar.getScheduledTasks().forEach(v -> {
                if (v.getTask().getRunnable() instanceof LXTask) {
                    LXTask t = (LXTask) v.getTask().getRunnable();
                    if (t.getTask().getLjtId().equals(ljtId)) {
                        v.cancel();
                        scheduledChannel.remove(ljtId);
                        scheduledThreadPoolExecutor.setCorePoolSize(scheduledThreadPoolExecutor.getCorePoolSize() - 1);
                        log.info("定时任务{}停止成功!", ljtId);
                        // This return only leaves the lambda for the current element; forEach goes
                        // on to the remaining scheduled tasks.
                        return;
                    }
                }
            });
        }
    }
}
