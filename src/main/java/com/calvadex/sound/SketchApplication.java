/*
 * Installs a process-wide handler for uncaught exceptions that schedules DebugActivity with the
 * error's stack trace in an "error" extra, then kills the process. The alarm's trigger time is
 * 1000 ms of elapsed time since boot, which is already past, so it fires as soon as possible and
 * relaunches into the debug screen.
 */
package com.calvadex.sound;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class SketchApplication extends Application {
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
	
	@Override
	public void onCreate() {
		// Keeps the handler that was in place before this one is installed.
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable _error) {
					Intent intent = new Intent(getApplicationContext(), DebugActivity.class);
					// Starts the activity in a new task and clears any existing one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("error", getStackTrace(_error));
					// A one-shot PendingIntent can be sent only once.
					PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 11111, intent, PendingIntent.FLAG_ONE_SHOT);
					AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, pendingIntent);
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(2);
					uncaughtExceptionHandler.uncaughtException(thread, _error);
				}
			});
		super.onCreate();
	}
	
	/**
	 * Prints each throwable in the cause chain into one string, outermost first.
	 */
	private String getStackTrace(Throwable _error) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		Throwable error = _error;
		while (error != null) {
			error.printStackTrace(printWriter);
			error = error.getCause();
		}
		final String stacktraceAsString = result.toString();
		printWriter.close();
		return stacktraceAsString;
	}
}
