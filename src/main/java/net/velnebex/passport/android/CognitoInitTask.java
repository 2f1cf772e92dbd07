package net.velnebex.passport.android;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

/**
 * Runs one of two actions on the given activity, picked by taskId.
 */
public final class CognitoInitTask implements Runnable {
   public final int taskId;
   public final MainActivity activity;

   @Override
   public final void run() {
      // Only id 0 sets up the credentials provider; every other id shows the version-up dialog.
      switch (this.taskId) {
         case 0:MainActivity activity = this.activity;
            // The region name comes from a string resource; a name the SDK does not recognise
            // throws here, before initialize runs.
            Regions region = Regions.fromName(activity.getString(2131821495));
            new CognitoCachingCredentialsProvider(activity.getApplicationContext(), activity.getApplicationContext().getString(2131821494), region);
            // Runs only after the provider is built: the account answer then loads the push
            // settings for the Pinpoint endpoint (favoriteCallback, kind 4).
            activity.secondaryNotifier.requestWithCallback(activity.favoriteCallback, false);
            break;
         default:this.activity.showVersionUpDialog();
      }

   }

   public CognitoInitTask(MainActivity activity, int taskId) {
      this.taskId = taskId;
      this.activity = activity;
   }
}
