/*
 * Ties a daemon Timer to the web app's lifecycle: startup schedules a noteTimer built from the
 * servlet context at a fixed period, and shutdown cancels the timer.
 */
package com.almero.base.common.db;

import com.almero.src.note.noteTimer;

import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 程序启动时按 web.xml 的 noteTimerPeriod（毫秒）周期运行短信定时发送 noteTimer，停止时取消
 */
public class TimerListener implements ServletContextListener {

	/**
	 * Daemon timer, so its thread does not keep the JVM alive.
	 */
	private Timer timer = new Timer(true);

	public void contextInitialized(ServletContextEvent sce) {
		// A missing or non-numeric init parameter makes parseLong throw NumberFormatException out
		// of contextInitialized; the first run waits one full period.
		long period = Long.parseLong(sce.getServletContext().getInitParameter("noteTimerPeriod"));
		timer.schedule(new noteTimer(sce.getServletContext()), period, period);
	}

	public void contextDestroyed(ServletContextEvent sce) {
		timer.cancel();
	}
}
