/*
 * Background task that runs the update check off the main thread, records the time on results 0
 * and 1, then releases and stops its service.
 */
package com.easy.ads.cleaner.service;

import android.os.AsyncTask;

import com.easy.ads.cleaner.io.Logger;
import com.easy.ads.cleaner.update.UpdateChecker;
import com.easy.ads.cleaner.prefs.UpdateTimeStore;

final class AdLibUpdateTask extends AsyncTask {
    final AdLibUpdateService owner;

    AdLibUpdateTask(AdLibUpdateService service)
    {
        super();
        owner = service;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return UpdateChecker.checkUpdate(owner);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // Other result values leave the stored update time unchanged.
        Integer result = (Integer)obj;
        if(result == 0){
            UpdateTimeStore.getInstance().setLatestUpdateTime(System.currentTimeMillis());
			Logger.logDebug("AdLibUpdate", "update successed");
        }else if(result == 1){
            UpdateTimeStore.getInstance().setLatestUpdateTime(System.currentTimeMillis());
        }
		Logger.logDebug("AdLibUpdate", "update service stoped");
        // Clearing the owner's reference lets a later start command launch a fresh task before
        // stopSelf ends the service.
        owner.updateTask = null;
        owner.stopSelf();
    }
}
