/*
 * Started service that runs a single background update task and lets that task stop the service
 * when it finishes.
 */
package com.easy.ads.cleaner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.easy.ads.cleaner.io.Logger;

public class AdLibUpdateService extends Service {

	AdLibUpdateTask updateTask;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The task clears this field when done, so repeated start commands during a run never
		// launch a second task.
		if(updateTask == null){
			updateTask = new AdLibUpdateTask(this);
			updateTask.execute();
			Logger.logDebug("AdLibUpdate", "start update");
		}
	    return super.onStartCommand(intent, flags, startId);
	}
}
