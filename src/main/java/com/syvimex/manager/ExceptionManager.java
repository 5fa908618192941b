/*
 * enableAutoCatchException makes a Recorder the process-wide default handler and wraps whatever
 * default was there before. The Recorder appends each crash to a file, then passes it on. The
 * context is taken from the controller when this is enabled, so SyvimexPlatform.init must have run
 * first.
 */
package com.syvimex.manager;

import android.content.Context;
import android.util.Log;

import com.syvimex.engine.controller.SyvimexController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Records uncaught exceptions in the app's file syvimex_crash.log, then hands them on.
 */
public class ExceptionManager {

	public void enableAutoCatchException() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Only a Recorder already on top is detected, so a second call does not stack another one.
		if (!(current instanceof Recorder)) {
			Thread.setDefaultUncaughtExceptionHandler(new Recorder(SyvimexController.getInstance().getContext(), current));
		}
	}

	private static class Recorder implements Thread.UncaughtExceptionHandler {
		private final Context context;
		private final Thread.UncaughtExceptionHandler next;

		Recorder(Context context, Thread.UncaughtExceptionHandler next) {
			this.context = context;
			this.next = next;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			try {
				// Opened in append mode, so the log keeps every recorded crash.
				PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "syvimex_crash.log"), true));
				out.println(new Date() + " in thread " + thread.getName() + ":");
				e.printStackTrace(out);
				out.close();
			} catch (IOException io) {
				Log.e("Syvimex", "cannot record the crash", io);
			}
			// The previous handler still gets the exception, so the platform's usual crash
			// handling goes on. With no previous handler, the method just returns.
			if (next != null) {
				next.uncaughtException(thread, e);
			}
		}
	}
}
